/*
 * Zips a directory tree into one file. zipFolder opens the output and calls addToZip, which walks
 * subdirectories recursively and writes each file as an entry named by its path relative to the
 * root. Any IOException is logged, and the partly written zip is deleted.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具：把一个目录（含子目录）打成zip文件
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 压缩目录下的全部文件，条目路径相对于该目录；目录不存在时不生成文件，失败时删除不完整的zip
     *
     * @param srcDir      待压缩的目录
     * @param zipFilePath 生成的zip文件路径
     */
    public static void zipFolder(String srcDir, String zipFilePath) {
        if (srcDir == null || zipFilePath == null) {
            return;
        }
        File dir = new File(srcDir);
        if (!dir.isDirectory()) {
            return;
        }
        File zipFile = new File(zipFilePath);
        ZipOutputStream out = null;
        boolean success = false;
        try {
            // Creates the file, or truncates one that is already there, before anything is
            // written.
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            addToZip(out, dir, "");
            // finish writes the archive's closing directory before success is set, so a failure
            // here also removes the file.
            out.finish();
            success = true;
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            IoUtils.close(out);
            // Reached on any IOException, leaving no unreadable zip behind.
            if (!success) {
                zipFile.delete();
            }
        }
    }

    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        // listFiles returns null when the directory cannot be read; that directory is skipped
        // silently.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // One buffer is shared by all files at this level; each recursive call allocates its own.
        byte[] buffer = new byte[BUFFER_SIZE];
        for (File file : files) {
            // Names use '/' separators: root/a/b.txt becomes "a/b.txt". An empty subdirectory adds
            // no entry at all.
            String entryName = prefix + file.getName();
            if (file.isDirectory()) {
                addToZip(out, file, entryName + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(entryName));
            InputStream in = new FileInputStream(file);
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                IoUtils.close(in);
            }
            out.closeEntry();
        }
    }
}
