/*
 * Declares an empty class, visible only inside its package, with no members.
 */
package com.ixlefen.component.tracker.utils;

class MacUtils {

}
