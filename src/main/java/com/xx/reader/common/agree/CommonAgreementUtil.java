/*
 * Class with no members and a private constructor; its static initializer builds one instance that
 * is thrown away.
 */
package com.xx.reader.common.agree;

public final class CommonAgreementUtil {
    static {
        new CommonAgreementUtil();
    }

    private CommonAgreementUtil() {
    }
}
