/*
 * Declares a class whose companion object has no members.
 */
package com.ixlefen.baseutil.livedatabus

class DataBusCommonConstant {
    companion object
}
