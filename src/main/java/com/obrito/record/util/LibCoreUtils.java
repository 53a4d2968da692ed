/*
 * Makes sure a file path's parent directory exists; a bare file name or an existing directory
 * leaves the disk untouched.
 */
package com.obrito.record.util;

import java.io.File;

/**
 * 文件工具
 */
public class LibCoreUtils {
    /**
     * 建好 path 所在的目录
     */
    public static void createParentDir(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
