/*
 * Class with no members and a private constructor; loading it creates one discarded instance.
 */
package com.xx.reader.common.constant;

public final class ActivityCodeConstant {
    static {
        new ActivityCodeConstant();
    }

    private ActivityCodeConstant(){}
}
