package com.my.adpoymer.util;

import java.io.File;

public class FileUtil {

    /**
     * The size of a file in bytes, 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }
}
