/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.ixlefen.push.constant;

public class SpConstants {
}
