/*
 * An empty public class with no fields or methods.
 */
package com.ixlefen.dreamer.login.client.api;

public class LoginInfoKey {
}
