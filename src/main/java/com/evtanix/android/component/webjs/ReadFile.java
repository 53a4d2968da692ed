/*
 * Answers a web page's request to read a text file kept in the current user's folder beneath the
 * app root directory. onEventAction parses the JSON data for a filename. readFile builds
 * root/userId/filename, checks with isInsideDirectory that the resolved path stays within that
 * user folder, and loads the bytes into mContent. getResponseJsonObj then wraps the outcome,
 * content and name into the JSON passed to onActionCallBack. mFileName and mContent are instance
 * fields shared by these steps, so each request overwrites the previous one's values.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadFile extends BaseJavaScriptInterface {

    /**
     * Sent as the string "1" in the code field, and CODE_ERROR as "-1", because getResponseJsonObj
     * concatenates the int with "".
     */
    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = -1;

    public static final String CODE = "code";
    public static final String CONTENT = "content";
    public static final String FILENAME = "filename";

    public String mFileName;
    public String mContent;

    /**
     * 读文件
     * @param fileName 文件名
     * @return 是否成功
     */
    private boolean readFile(String fileName) {
        // If any part of the path is missing, the method returns false, so the caller answers with
        // CODE_ERROR instead of building a path that contains "null".
        if (fileName == null || FileUtils.getRootDirectory() == null || MiddlewareProxy.getUserInfo() == null
                || MiddlewareProxy.getUserInfo().getUserId() == null) {
            return false;
        }
        String filePath = FileUtils.getRootDirectory().getAbsolutePath() + File.separator
                + MiddlewareProxy.getUserInfo().getUserId();

        FileInputStream fis = null;
        try {
            File dir = new File(filePath);
            // A missing user folder counts as a failed read, because reading never creates the
            // folder.
            if (!dir.exists()) {
                return false;
            } else {
                File file = new File(filePath + File.separator + fileName);
                // A name such as ../other/x resolves outside the user folder and is refused before
                // any stream is opened.
                if (!isInsideDirectory(dir, file)) {
                    return false;
                }
                fis = new FileInputStream(file);
                // The file is read into one buffer sized by available() with a single read, then
                // decoded with the platform default charset.
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                mContent = new String(bytes);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator added
     * to the folder path keeps a sibling from matching: "/root/12/a".startsWith("/root/1/") is
     * false, while without the slash "/root/1" would match.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 封装读文件回调数据
     * newCode  -1 失败， 1成功， newContent 是读取到的内容
     * 读取文件失败，content 为空
     * 例： {"code": "1", "content": "这里是文件内容", "filename": "string_filename"}
     * @param content 读取到的文件内容
     */
    public JSONObject getResponseJsonObj(String content, int newCode, String filename) {
        JSONObject json = new JSONObject();
        String newContent = content;
        // A failed read passes null, which becomes an empty string, so the reply still has a
        // content key.
        if (content == null) {
            newContent = "";
        }
        try {
            json.put(CODE, "" + newCode);
            json.put(CONTENT, newContent);
            json.put(FILENAME, filename);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onEventAction(WebView view, String action, String data) {
        super.onEventAction(view, action, data);
        // Null or empty data ends the call with no callback at all, as does a missing filename
        // below.
        if (data == null || "".equals(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // optString gives "" for an absent key, and a parse failure clears the name,
            // so the check below decides whether to answer.
            mFileName = json.optString(FILENAME);
        } catch (JSONException e) {
            e.printStackTrace();
            mFileName = null;
        }

        if (mFileName == null || "".equals(mFileName)) {
            return;
        }

        // The reply carries the requested name whether the read succeeded or failed.
        if (readFile(mFileName)) {
            onActionCallBack(getResponseJsonObj(mContent, CODE_SUCCESS, mFileName));
        } else {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR, mFileName));
        }
    }

}
