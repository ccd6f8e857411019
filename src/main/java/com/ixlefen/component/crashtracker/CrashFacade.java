/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.ixlefen.component.crashtracker;

public class CrashFacade {
}
