/*
 * Empty class with no members; it holds no version data.
 */
package com.xx.reader.appconfig;

public class Version {
}
