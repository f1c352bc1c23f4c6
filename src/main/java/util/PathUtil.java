package util;

/**
 * Joins URL and path pieces on a StringBuilder.
 */
public class PathUtil {

    public static StringBuilder buildUrl(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b);
    }

    public static String join(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
