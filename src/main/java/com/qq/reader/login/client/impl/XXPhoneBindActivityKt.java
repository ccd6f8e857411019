/*
 * An empty final class with no members, fields or behavior.
 */
package com.qq.reader.login.client.impl;

public final class XXPhoneBindActivityKt {}
