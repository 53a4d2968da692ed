/*
 * Reads a text file into one string, trimming each line and joining the lines with no separator,
 * so line breaks are lost. A directory gives null, and a read error gives whatever text was
 * gathered before it.
 */
package com.weldera.union.fido.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils2 {

    static {
        String sdcardPath = File.separator + Environment.getExternalStorageDirectory() + File.separator;
    }

    public static String readFile(String path) {
        String result = "";
        File lf = new File(path);
        // A directory path returns null rather than an empty string, so callers must tell the two
        // apart.
        if (lf.isDirectory()) {
            Log.d("FileUtil", path + " is directory");
            return null;
        }
        InputStream is = null;
        try {

            is = new FileInputStream(lf);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Trimming both the running text and each new line joins lines directly; for
                // example, " a " then "b " gives "ab".
                result = result.trim();
                line = line.trim();
                result = result + line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether reading finished or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing file or a read error only prints the exception, and the empty or partial text
        // is still returned.
        return result;
    }


}
