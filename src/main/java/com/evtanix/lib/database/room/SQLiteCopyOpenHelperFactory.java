package com.evtanix.lib.database.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打开数据库前，若数据库文件还不存在，先从预置的数据库复制一份：copyFile 优先，其次是 assets 中的
 * assetPath，再次是 assets 中名为 name 的文件。没有可复制的来源时由 Room 新建。之后交给 delegate 打开。
 */
public class SQLiteCopyOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    public final String name;
    public final String assetPath;
    public final File copyFile;
    public final SupportSQLiteOpenHelper.Factory delegate;

    public SQLiteCopyOpenHelperFactory(String name, String assetPath, File copyFile,
                                       @NonNull SupportSQLiteOpenHelper.Factory delegate) {
        this.name = name;
        this.assetPath = assetPath;
        this.copyFile = copyFile;
        this.delegate = delegate;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        if (configuration.name != null) {
            copyIfMissing(configuration.context, configuration.context.getDatabasePath(configuration.name));
        }
        return delegate.create(configuration);
    }

    private void copyIfMissing(Context context, File databaseFile) {
        if (databaseFile.exists()) {
            return;
        }
        InputStream input = null;
        try {
            if (copyFile != null && copyFile.exists()) {
                input = new FileInputStream(copyFile);
            } else if (!TextUtils.isEmpty(assetPath)) {
                input = context.getAssets().open(assetPath);
            } else if (!TextUtils.isEmpty(name)) {
                input = context.getAssets().open(name);
            }
        } catch (IOException e) {
            input = null;
        }
        if (input == null) {
            return;
        }
        File parent = databaseFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(databaseFile.getPath() + ".tmp");
        OutputStream output = null;
        try {
            output = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.close();
            output = null;
            if (!temp.renameTo(databaseFile)) {
                temp.delete();
            }
        } catch (IOException e) {
            temp.delete();
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
