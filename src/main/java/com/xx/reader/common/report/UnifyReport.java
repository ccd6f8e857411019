/*
 * Class with no members, no constructor and no fields; it declares only its own name.
 */
package com.xx.reader.common.report;

public class UnifyReport {

}
