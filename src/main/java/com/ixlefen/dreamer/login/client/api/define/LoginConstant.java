/*
 * Declares no members and carries no constants or behaviour.
 */
package com.ixlefen.dreamer.login.client.api.define;

public class LoginConstant {
}
