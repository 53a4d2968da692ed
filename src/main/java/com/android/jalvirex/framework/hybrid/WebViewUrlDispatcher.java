package com.android.jalvirex.framework.hybrid;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewUrlDispatcher implements IDispatch {

    /**
     * Path of the files directory with a trailing separator, so a relative asset path can be
     * appended to it directly.
     */
    public String fileDir;

    public static WebViewUrlDispatcher mDispatcher;

    /**
     * Creates the shared instance on the first call and reuses it afterwards; the constructor is
     * public, so other instances can also exist.
     */
    public static WebViewUrlDispatcher getInstance() {
        if (mDispatcher == null) {
            mDispatcher = new WebViewUrlDispatcher();
        }
        return mDispatcher;
    }

    /**
     * Needs JalvirexInitializer to hold a context already, or construction fails.
     */
    public WebViewUrlDispatcher() {
        fileDir = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator;
    }

    @Override
    public WebResourceResponse dispatchUrl(@NonNull String url) {
        WebResourceResponse response = null;
        if (url.startsWith("thinkivenative://")) {
            response = dispatchSelfProtocolUrl(url);
        } else {
            response = doUrlFilter(url);
        }
        return response;
    }

    /**
     * @param url 自定义协议的 url
     */
    private WebResourceResponse dispatchSelfProtocolUrl(@NonNull String url) {
        // 根据 url 后缀判断文件类型
        String mineType = getMineTypeWithUrl(url);
        // 处理来自 "thinkivenative" 的资源请求,比如 thinkivenative://static/aaa.js or thinkivenative://static/js/aaa.js
        String assetUrl = url.replace("thinkivenative://", "");
        // Example: "static/index.html#!/home" becomes "static/index.html", and "static/a.js?v=2"
        // becomes "static/a.js". When "#!/" is present it wins, so in "a?b#!/c" the "?" is kept
        // and the result is "a?b".
        int singleIndex = assetUrl.indexOf("#!/");
        int doubleIndex = assetUrl.lastIndexOf("?");
        // 去掉 "#!/" 或 "?" 之后的部分，得到资源路径
        if (singleIndex != -1) {
            assetUrl = assetUrl.substring(0, assetUrl.lastIndexOf("#!/"));
        } else if (doubleIndex != -1) {
            assetUrl = assetUrl.substring(0, assetUrl.lastIndexOf("?"));
        }
        try {
            String fileAssetsPath = this.fileDir + assetUrl;
            Log.w(String.format("assetUrl : %s  filePath : %s", assetUrl, fileAssetsPath));
            // Canonical paths resolve ".." segments and symbolic links first, so a path such as
            // "static/../../x" that lands outside the files directory returns null here.
            if (!isInsideFileDir(new File(fileAssetsPath))) {
                Log.w(fileAssetsPath + "<<<<<>>>> 资源路径不在 data 目录下");
                return null;
            }
            // 需要再次添加路径前缀后，进行过滤， "file://" 使用该前缀
            String fileFullPath = "file://" + fileAssetsPath;
            // 所有的资源都会经过过滤器过滤一次
            WebResourceResponse filterWebResourceResponse = doUrlFilter(fileFullPath);
            if (null != filterWebResourceResponse) { // 经过过滤后不为空，说明经过过滤器处理，直接返回该对象
                Log.w(fileAssetsPath + "<<<<<>>>>  有过滤结果，载入过滤完成的资源");
                return filterWebResourceResponse;
            }
            // 根据 url 生成本地的 data 路径
            File file = new File(fileAssetsPath);
            WebResourceResponse webResourceResponse = null;
            if (file.exists()) {
                Log.w(fileAssetsPath + "<<<<<>>>>  data 目录下有该资源，载入 file 资源");
                webResourceResponse = fileToWebResource(mineType, file);
            } else {
                Log.w(fileAssetsPath + "<<<<<>>>> data 目录下没有有该资源，载入 asset 资源");
                // Falls back to the assets using the same relative path; a missing asset throws,
                // and the catch below returns null.
                webResourceResponse = new WebResourceResponse(mineType, "UTF-8", JalvirexInitializer.getInstance().getContext().getAssets().open(assetUrl));
            }
            return webResourceResponse;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("自定义协议：" + url + "<<<<<>>>>>>派发行为发生异常异常 ！！！");
        }
        return null;
    }

    /**
     * 该方法直接校验，请求的路径是否在过滤器中，然后再决定如何获取该资源
     */
    private WebResourceResponse doUrlFilter(@NonNull String url) {
        String tempUrlRemoteParamsUrl = url;
        int doubleIndex = url.lastIndexOf("?");
        if (doubleIndex != -1) {
            tempUrlRemoteParamsUrl = url.substring(0, url.lastIndexOf("?"));
        }
        // 对远端资源进行防护处理
        String finalUrl = WebViewUrlFilter.getInstance().filter(tempUrlRemoteParamsUrl);
        // A null or empty filter result means no replacement, and the caller falls back to its own
        // handling.
        if (!TextUtils.isEmpty(finalUrl)) {
            WebResourceResponse response = getWebResourceResponseWithUrlConnection(finalUrl);
            return response;
        }
        return null;
    }

    /**
     * @param url 根据资源请求的 url 智能匹配文件类型
     * @return 返回资源类型
     */
    private String getMineTypeWithUrl(@NonNull String url) {
        // The whole lowercased URL, query included, is tested by substring in this order, and the
        // first match wins. For example, "x.json" matches ".js" and gets text/javascript, ".html"
        // matches ".htm", and an unknown type also gets text/javascript.
        String mineType = null;
        url = url.toLowerCase();
        if (url.contains(".js")) {
            mineType = "text/javascript";
        } else if (url.contains(".htm")) {
            mineType = "text/html";
        } else if (url.contains(".css")) {
            mineType = "text/css";
        } else if (url.contains(".png")) {
            mineType = "image/png";
        } else if (url.contains(".gif")) {
            mineType = "image/gif";
        } else if (url.contains(".jpg") || url.contains(".jpeg")) {
            mineType = "image/jpeg";
        } else if (url.contains(".mp3")) {
            mineType = "audio/mpeg";
        } else if (url.contains(".mp4")) {
            mineType = "video/mp4";
        } else {
            mineType = "text/javascript";
        }
        return mineType;
    }


    private boolean isInsideFileDir(@NonNull File file) throws IOException {
        // The appended separator stops a sibling directory whose name starts with the same text,
        // such as "files2" next to "files", from passing the prefix test.
        String basePath = new File(this.fileDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * The stream is handed to the response to read, not closed here; returns null if the file
     * cannot be opened.
     */
    private WebResourceResponse fileToWebResource(@NonNull String mineType, @NonNull File file) {
        WebResourceResponse webResourceResponse = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            webResourceResponse = new WebResourceResponse(mineType, "UTF-8", inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    /**
     * Returns null for any status other than 200 or on error; the connection is not disconnected
     * on success because the response keeps reading its stream.
     */
    private WebResourceResponse getWebResourceResponseWithUrlConnection(@NonNull String urlStr) {
        WebResourceResponse response = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = null;
            conn = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds to connect and 100 seconds for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(100000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                String fSplits[];
                // A missing content type defaults to text/javascript. Parameters are dropped, so
                // "text/css; charset=utf-8" becomes "text/css", and the encoding is always
                // reported as UTF-8 whatever the server sent.
                String contentType = TextUtils.isEmpty(conn.getContentType()) ? "text/javascript" : conn.getContentType();
                if ((fSplits = contentType.split(";")).length > 1) {
                    contentType = fSplits[0];
                }
                InputStream inputStream = conn.getInputStream();
                response = new WebResourceResponse(contentType, "UTF-8", inputStream);
            } else {
                conn.disconnect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }
}
