/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixlefen.reader.login.server.impl.phone;

public final class PhoneLoginHelperKt {
}
