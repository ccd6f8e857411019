/*
 * Empty marker interface that declares no methods.
 */
package com.ixlefen.component.router.inject;

public interface YWRouterCallback {
}
