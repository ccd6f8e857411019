// Stands for the maker's login SDK request signature (sdk.login.core.SignatureUtil); the sign-in service's key can't
// be had, so this plain stand-in gives the SHA-256 hex of the text, which the backend replacement doesn't check.
package sdk.login.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SignatureUtil {
    private SignatureUtil() {
    }

    public static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
