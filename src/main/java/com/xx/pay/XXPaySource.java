/*
 * Empty class with no fields or methods.
 */
package com.xx.pay;

public class XXPaySource {
}
