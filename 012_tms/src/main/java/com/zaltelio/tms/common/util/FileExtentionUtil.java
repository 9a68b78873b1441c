/*
 * Checks an uploaded file's name against fixed sets of allowed extensions, one for all attachments
 * and one for images only; both checks go through the same extension extraction.
 */
package com.zaltelio.tms.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Allowed extensions of uploaded attachments: e-mail attachments (documents, archives, images) and
 * MMS images.
 */
public class FileExtentionUtil {

    private static final Set<String> IMAGE_EXTENTIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));

    /**
     * This set repeats every image extension, so any name that passes the image check also passes
     * isValidExtention.
     */
    private static final Set<String> VALID_EXTENTIONS = new HashSet<>(Arrays.asList(
            "txt", "csv", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "hwp", "zip",
            "jpg", "jpeg", "png", "gif", "bmp"));

    public static boolean isValidExtention(String fileName) {
        return VALID_EXTENTIONS.contains(getExtention(fileName));
    }

    public static boolean isImageFileExtention(String fileName) {
        return IMAGE_EXTENTIONS.contains(getExtention(fileName));
    }

    private static String getExtention(String fileName) {
        if (fileName == null) {
            return "";
        }
        int idx = fileName.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased: "Photo.JPG" gives "jpg" and
        // "a.tar.gz" gives "gz". A null name or one without a dot gives "", which neither set
        // contains.
        return idx < 0 ? "" : fileName.substring(idx + 1).toLowerCase();
    }
}
