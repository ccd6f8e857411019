package b.a.a;

/**
 * Number parsing of the login SDK's models that never throws.
 */
public class NumberParser {

    /**
     * The decimal value of text, or fallback when text is null or not a number.
     */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
