// Stands for the maker's login SDK password/sign encryption (sdk.login.core.CryptoUtil), whose key only the sign-in
// service knows; this plain stand-in encodes the text as Base64 so the backend replacement can compare it.
package sdk.login.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
