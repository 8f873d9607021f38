package com.netease.nim.uikit.my.file;

import com.netease.nim.uikit.R;

import java.util.Locale;

/**
 * A file's kind and icon, told from the extension of its name (case-insensitive).
 */
public class FileIcons {

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    /**
     * The office documents opened inside the app; every other kind is opened by another app.
     */
    private static final String[] WPS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};

    /**
     * The drawable of a file's small icon; an unknown kind gets the plain file icon.
     */
    public static int smallIcon(String fileName) {
        String ext = extension(fileName);
        if ("doc".equals(ext) || "docx".equals(ext)) {
            return R.drawable.file_ic_doc;
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            return R.drawable.file_ic_xls;
        } else if ("ppt".equals(ext) || "pptx".equals(ext)) {
            return R.drawable.file_ic_ppt;
        } else if ("pdf".equals(ext)) {
            return R.drawable.file_ic_pdf;
        } else if (isMp3File(fileName)) {
            return R.drawable.file_ic_mp3;
        } else if (isMp4File(fileName)) {
            return R.drawable.file_ic_video;
        } else if (isImgFile(fileName)) {
            return R.drawable.file_ic_image;
        }
        return R.drawable.file_ic_other;
    }

    public static boolean isImgFile(String fileName) {
        return isOneOf(extension(fileName), IMAGE);
    }

    public static boolean isMp4File(String fileName) {
        return "mp4".equals(extension(fileName));
    }

    public static boolean isMp3File(String fileName) {
        return "mp3".equals(extension(fileName));
    }

    public static boolean isWPSFile(String fileName) {
        return isOneOf(extension(fileName), WPS);
    }

    private static boolean isOneOf(String ext, String[] extensions) {
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lower-cased text after the last dot, or "" when there is none.
     */
    private static String extension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
