/*
 * Declares an empty class; it has no fields or methods.
 */
package com.qq.reader.login.client.impl;

public class LoginRDMEvent {
}
