/*
 * Answers a web page's request to write text into a file in the current user's folder beneath the
 * app root directory. onEventAction takes filename and content from the JSON data. saveFile
 * creates the folder if needed, checks with isInsideDirectory that root/userId/filename stays
 * within it, and writes the content. getResponseJsonObj builds the code-and-name reply that is
 * passed to onActionCallBack. The request's values are held in mFilename and mContent, which are
 * replaced on every call.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveFile extends BaseJavaScriptInterface {

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = -1;

    public static final String CODE = "code";
    public static final String CONTENT = "content";
    public static final String FILENAME = "filename";

    public String mFilename;
    public String mContent;

    /**
     * 写文件
     * @param fileName 文件名
     * @param content 文件内容
     * @return 是否成功
     */
    private boolean saveFile(String fileName, String content) {
        // Null input, a missing root directory or a missing user id returns false before the disk
        // is touched.
        if (fileName == null || content == null || FileUtils.getRootDirectory() == null
                || MiddlewareProxy.getUserInfo() == null
                || MiddlewareProxy.getUserInfo().getUserId() == null) {
            return false;
        }
        String filePath = FileUtils.getRootDirectory().getAbsolutePath() + File.separator
                + MiddlewareProxy.getUserInfo().getUserId();

        FileOutputStream fos = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                // The user folder is created on the first save. The mkdirs result is not checked,
                // so a failure shows up as an exception when the stream opens.
                dir.mkdirs();
            }
            File file = new File(filePath + File.separator + fileName);
            // A name that resolves outside the user folder, for example ../x, returns false and
            // nothing is written.
            if (!isInsideDirectory(dir, file)) {
                return false;
            }
            // FileOutputStream truncates an existing file, so a save replaces the earlier content
            // instead of appending to it.
            fos = new FileOutputStream(file);
            // The text is encoded with the platform default charset.
            fos.write(content.getBytes());
            fos.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * This is the same canonical prefix check as in ReadFile: the trailing separator stops /root/1
     * from matching /root/12/x.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 封装写文件回调数据
     * newCode  -1 失败， 1成功
     * 例： {"code": "1", "filename": "string_filename"}
     * @param newCode 返回码
     */
    public JSONObject getResponseJsonObj(int newCode, String filename) {
        // Unlike the read reply, this one has no content key. The code is a string, so success is
        // sent as "1".
        JSONObject json = new JSONObject();
        try {
            json.put(CODE, "" + newCode);
            json.put(FILENAME, filename);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onEventAction(WebView view, String action, String data) {
        super.onEventAction(view, action, data);
        if (data == null || "".equals(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // optString gives "" for absent keys; a parse failure ends the call without a
            // callback.
            mFilename = json.optString(FILENAME);
            mContent = json.optString(CONTENT);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        // A missing filename ends the call without any callback.
        if (mFilename == null || "".equals(mFilename)) {
            return;
        }
        // Empty content is answered with CODE_ERROR before saveFile runs, so this handler never
        // writes an empty file.
        if (mContent == null || "".equals(mContent)) {
            onActionCallBack(getResponseJsonObj(CODE_ERROR, mFilename));
            return;
        }
        if (saveFile(mFilename, mContent)) {
            onActionCallBack(getResponseJsonObj(CODE_SUCCESS, mFilename));
        } else {
            onActionCallBack(getResponseJsonObj(CODE_ERROR, mFilename));
        }
    }

}
