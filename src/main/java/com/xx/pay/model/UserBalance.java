/*
 * Declares an empty model class with no fields, constructors or methods.
 */
package com.xx.pay.model;

public class UserBalance {
}
