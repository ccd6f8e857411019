package com.ixlefen.ywlogin.login;

/**
 * Image verification handed to a callback when the server asks for one.
 */
public interface ImgValidateInterface {
    void reGetImgValidateCode(YWCallBack callback);

    void doValidate(String sessionKey, String inputCode, YWCallBack callback);
}
