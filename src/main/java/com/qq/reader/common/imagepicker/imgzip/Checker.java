/*
 * Classifies image paths by the text after their last dot: whether the format is supported,
 * whether it is JPEG, and which extension an output file gets. The size check is the only one that
 * touches the file system, and it decides whether an image is compressed or passed through.
 */
package com.qq.reader.common.imagepicker.imgzip;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class Checker {

    /**
     * Lowercase and without the dot; isSupportedImage lowercases the path's extension before the
     * lookup.
     */
    private static List<String> SUPPORTED_EXTENSIONS = new ArrayList<>();

    static {
        SUPPORTED_EXTENSIONS.add("jpg");
        SUPPORTED_EXTENSIONS.add("jpeg");
        SUPPORTED_EXTENSIONS.add("png");
        SUPPORTED_EXTENSIONS.add("webp");
        SUPPORTED_EXTENSIONS.add("gif");
        SUPPORTED_EXTENSIONS.add("heic");
    }

    /**
     * Returns the extension of {@param imagePath}, including the dot.
     * Defaults to ".jpg" for an empty path; heic images map to ".jpg".
     */
    static String getFileExtension(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return ".jpg";

        int extensionIndex = imagePath.lastIndexOf(".");
        String extension = imagePath.substring(extensionIndex, imagePath.length());
        // The check is case-sensitive, so only a lowercase heic suffix is renamed to .jpg.
        if(extension.endsWith("heic")){
            return ".jpg";
        }
        return extension;
    }

    static boolean isSupportedImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return false;
        int extensionIndex = imagePath.lastIndexOf(".");
        String extension = imagePath.substring(extensionIndex + 1, imagePath.length());
        return SUPPORTED_EXTENSIONS.contains(extension.toLowerCase());
    }

    /**
     * Whether the image is JPG.
     */
    static boolean isJpeg(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return false;

        int extensionIndex = imagePath.lastIndexOf(".");
        String extension = imagePath.substring(extensionIndex, imagePath.length()).toLowerCase();
        return extension.contains("jpg") || extension.contains("jpeg") ;
    }

    /**
     * Returns a boolean signifying if the image has size greater than the threshold value.
     */
    static boolean isOverSizeLimit(int thresholdKb, String imageSource) {
        if (thresholdKb > 0) {

            File imageFile = new File(imageSource);
            if (!imageFile.exists()) {
                return false;
            }
            // heic files always count as oversized, whatever their length.
            if(imageSource.endsWith("heic")){
                return true;
            }
            // thresholdKb << 10 turns kilobytes into bytes, so 100 gives 102400.
            return imageFile.length() > (thresholdKb << 10);
        }

        // A threshold of zero or less marks every path as oversized, even one whose file is
        // missing.
        return true;
    }
}
