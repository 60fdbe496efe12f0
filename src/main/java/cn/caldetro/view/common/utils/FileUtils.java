package cn.caldetro.view.common.utils;

/**
 * File name helpers of the IM part.
 */
public class FileUtils {

    /**
     * The extension with its leading ".", e.g. ".png" for "a/b.png"; "" when the last path segment
     * has no "." or the name is null.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        if (dot < 0 || dot < filename.lastIndexOf('/')) {
            return "";
        }
        return filename.substring(dot);
    }
}
