/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixlefen.push.logreport;

public class ReportConstants {
}
