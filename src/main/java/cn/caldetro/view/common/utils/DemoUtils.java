package cn.caldetro.view.common.utils;

/**
 * Helpers of the IM part.
 */
public class DemoUtils {

    /**
     * Keeps only the digits of a phone number, e.g. "138-0013 8000" gives "13800138000". null stays
     * null.
     */
    public static String filterUnNumber(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
