/*
 * Declares an empty class with no constants or other members.
 */
package com.ixlefen.reader.login.server.impl;

public class LoginCommonConstant {
}
