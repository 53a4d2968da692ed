/*
 * Handles a message carrying a "url". If the download manager already holds a finished download
 * for that URL, the saved file goes straight to a send chooser; otherwise a download starts and
 * the chooser opens from its finish callback. On API 24 and later the file is first copied into a
 * "shareData" folder under the app's external files dir and turned into a FileProvider content
 * URI, with read access granted to one fixed package. The context from the latest call is kept in
 * mContext for every later step, and success code 1 is returned once sharing or downloading has
 * started.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.jalvirex.framework.download.DownloadItemBean;
import com.android.jalvirex.framework.download.DownloadListener;
import com.android.jalvirex.framework.download.DownloadManager;
import com.android.jalvirex.framework.download.DownloadStatus;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Message60395 implements IMessageHandler {

    /**
     * Set on every handlerMessage call and read later by the download callback, so a newer message
     * replaces the context that an earlier pending download will use.
     */
    public Context mContext;


    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        mContext = context;
        String pdfUrl = appMessage.getContent().optString("url");
        // optString gives an empty string when "url" is absent, so a missing URL and an empty URL
        // both end here with -5024001.
        if (TextUtils.isEmpty(pdfUrl)) {
            return MessageManager.getInstance().buildMessageReturn(-5024001, "pdf文件链接不能为空", null);
        }
        DownloadItemBean info = DownloadManager.getInstance().getDownloadItemInfo(pdfUrl);
        // If there is no record, or the record has any status other than finished, a new download
        // task is started.
        if (info != null && info.getStatus() == DownloadStatus.STATUS_FINISHED) {
            String path = info.getSavePath();
            Log.d(" 500041 open pdf ========== ");
            sharePDF(path);
        } else {
            Log.d(" 500041 download pdf ========== ");
            loadPdf(pdfUrl);
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    private void loadPdf(String pdfUrl) {

        // Only the finished callback acts; a failed, paused or canceled download sends nothing
        // further back to the caller.
        DownloadManager.getInstance().startDownloadTask(pdfUrl, new DownloadListener() {
            @Override
            public void onDownloadStarted(DownloadItemBean downloadItemBean) {

            }

            @Override
            public void onProgressUpdate(DownloadItemBean downloadItemBean) {

            }

            @Override
            public void onDownloadPaused(DownloadItemBean downloadItemBean) {

            }

            @Override
            public void onDownloadCanceled(DownloadItemBean downloadItemBean) {

            }

            @Override
            public void onDownLoadFinished(DownloadItemBean downloadItemBean) {
                String path = downloadItemBean.getSavePath();
                sharePDF(path);
            }

            @Override
            public void onDownloadFailed(DownloadItemBean downloadItemBean, String s) {

            }

            @Override
            public void onDownloadResumed(DownloadItemBean downloadItemBean) {

            }
        });
    }

    /**
     * Copies the file to <external files dir>/shareData/<same file name> and returns a content URI
     * string for the copy, so /x/y/a.pdf becomes .../shareData/a.pdf; a file already there under
     * that name is overwritten by copyFile.
     */
    private String shareInAndroidN(String path) throws IOException {
        File file = new File(path);
        //构建新的文件路径
        String dir = mContext.getExternalFilesDir(null) + "/shareData";
        //创建新的路径
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String newPath = mContext.getExternalFilesDir(null) + "/shareData/" + file.getName();
        //创建新文件
        File newFile = new File(newPath);
        //判断文件是否存在，不存在就重新创建
        if (!newFile.exists()) {
            newFile.createNewFile();
        }
        copyFile(path, newPath);
        // 将文件路径转换成uri，具体转换规则在特定的方法中
        File newFile1 = new File(newPath);
        // Yields null if the copy step left no existing file behind.
        String newUrl = Message60395.this.getFileUri(mContext, newFile1);
        return newUrl;
    }

    private void sharePDF(String path) {
        try {
            // Below API 24 the plain file path string itself is parsed as the stream URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                path = shareInAndroidN(path);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            // A wildcard application type makes the chooser list targets that accept any
            // application document.
            intent.setType("application/*");
            mContext.startActivity(Intent.createChooser(intent, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 复制单个文件
     *
     * @param srcFileName 原文件路径 eg: d:/a/a.txt
     * @param dstFileName 目标文件路径 eg: d:/b/b.txt
     * @return 如果复制成功，则返回true，否则返回false
     */
    public boolean copyFile(String srcFileName, String dstFileName) {
        try {
            File oldFile = new File(srcFileName);
            // The source must exist, be a regular file and be readable; each check logs and
            // returns false before any stream is opened.
            if (!oldFile.exists()) {
                Log.e("copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("copyFile:  oldFile cannot read.");
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(srcFileName);
            FileOutputStream fileOutputStream = new FileOutputStream(dstFileName);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Copies in 1 KB chunks; read returns -1 at end of stream, and only byteRead bytes of
            // a final partial chunk are written.
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getFileUri(Context context, File file) {
        // A null or missing file returns null rather than throwing.
        if (file != null && file.exists()) {
            // This authority must match a provider declared in the app manifest, or getUriForFile
            // throws IllegalArgumentException.
            String authority = "com.android.jalvirex.framework.fileprovider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            String weChat = "com.tencent.mm";
            // The send intent sets no grant flags, so this explicit read grant covers only this
            // one package; other chooser targets get no grant from this code.
            context.grantUriPermission(weChat, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }
}
