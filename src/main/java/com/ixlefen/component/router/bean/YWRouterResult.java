/*
 * Empty class with no fields or methods that carries no result.
 */
package com.ixlefen.component.router.bean;

public class YWRouterResult {
}
