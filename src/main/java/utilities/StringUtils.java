package utilities;

public class StringUtils {

    /**
     * True for text that is not null and not blank.
     */
    public static boolean textValid(String text) {
        return text != null && !text.isBlank();
    }
}
