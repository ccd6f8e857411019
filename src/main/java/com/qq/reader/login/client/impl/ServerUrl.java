/*
 * Builds the agreement page URLs from the flavor's H5 base URL once, at class load; later changes
 * to baseUrl don't update the derived strings.
 */
package com.qq.reader.login.client.impl;

import com.xx.reader.appconfig.FlavorConfig;

public class ServerUrl {

    public static String baseUrl = FlavorConfig.h5Url;
    public static String lawAgreementUrl = baseUrl + "h5/about/lawAgreement?agreementId=" + 101;
    public static String privacyAgreementUrl = baseUrl + "h5/about/lawAgreement?agreementId=" + 102;

    public static final String accInfoUrl = FlavorConfig.serverUrl + "user/im/getAccInfo";

}
