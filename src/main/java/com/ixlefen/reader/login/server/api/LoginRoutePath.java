/*
 * Declares an empty class with no route paths or other members.
 */
package com.ixlefen.reader.login.server.api;

public class LoginRoutePath {
}
