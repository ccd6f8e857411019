/*
 * Empty class with no members; GSONToStringDeserialize extends it.
 */
package com.xx.reader.api;

public class IgnoreProguard {
}
