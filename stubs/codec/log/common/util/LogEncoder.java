// Stand-in for the log codec library: the log is sent as plain text.
package codec.log.common.util;

public class LogEncoder {
    public static String encode(String log) {
        return log;
    }
}
