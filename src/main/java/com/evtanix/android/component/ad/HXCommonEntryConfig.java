/*
 * Keeps a JSON config file in the app cache directory, downloaded from the survey_url string
 * resource and refreshed once it is older than two hours. requestConfigData checks the file's age
 * on a pool thread and calls doNet to download and overwrite the file when it is missing or stale.
 * getConfigData reads the whole file, parses it as a JSON object and returns the sub-object stored
 * under the given key.
 */
package com.evtanix.android.component.ad;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThreadPoolManager;

/**
 * 公共的开户入口使用的
 *
 */
public class HXCommonEntryConfig {

    /**
     * The same file name is used by the reader, the age check and the writer.
     */
    public static final String CONFIG_FILE_NAME = "common_config.txt";
    public static final String ENTRY_TYPE_WTLOGIN = "wtlogin";
    public static final String ENTRY_TYPE_MGWTLOGIN = "hkuswtlogin";
    public static final String ENTRY_TYPE_LGTOPTION = "openlungugphone";
    public File mCacheFilePath;
    public String mFileUrl;
    
    /**缓存2小时*/
    public static final long REQUEST_INTERVAL_TIME = 1000 * 60 * 60 * 2;
    public static HXCommonEntryConfig mInstance;

    /**
     * With no application instance, both fields stay null, so getConfigData returns null and
     * requestConfigData and doNet return at once.
     */
    public HXCommonEntryConfig() {
        if (null != HexinApplication.getHxApplication()) {
            mCacheFilePath = HexinApplication.getHxApplication().getCacheDir();
            mFileUrl = HexinApplication.getHxApplication().getResources().getString(R.string.survey_url);
        }
    }

    public static HXCommonEntryConfig getInstance() {
        if (null == mInstance) {
            mInstance = new HXCommonEntryConfig();
        }
        return mInstance;
    }

    /**
     * 获取数据有效性
     * @param configFile
     * @return
     */
    private boolean isFileValid(File configFile) {
        if (null == configFile || !configFile.exists()) {
            return false;
        }
        // The Calendar round trip keeps the value equal to lastModified. A file modified 90
        // minutes ago gives 5,400,000 ms and counts as fresh. A future timestamp gives a negative
        // interval and also counts as fresh.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(configFile.lastModified());
        long lastModified = calendar.getTimeInMillis();
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        long internal = currentTimeMillis - lastModified;
        boolean isTimeValid = (internal <= REQUEST_INTERVAL_TIME);
        return isTimeValid;
    }
    
    /**
     * 获取配置的数据，成功则返回对应数据，否则为null
     * @param type 类型
     * @return 配置数据
     */
    public JSONObject getConfigData(String type){
        if (mCacheFilePath == null) {
            return null;
        }
        File file = new File(mCacheFilePath, CONFIG_FILE_NAME);
        try {
            FileInputStream fis = new FileInputStream(file);
            // available() is taken as the whole file length and filled by a single read call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String configData = new String(buffer,"UTF-8");
            JSONObject jsonParser = new JSONObject(configData.trim());
            // optJSONObject returns null when the key is missing or its value is not an object; a
            // missing file or unparsable content also ends in null through the catch blocks.
            return jsonParser.optJSONObject(type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public void requestConfigData(){
        if (mCacheFilePath == null) {
            return;
        }
        // The age check and the download run off the calling thread, and the caller is not told
        // when they finish, so getConfigData may still read the old file or find none.
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // 最终存在的文件配置
                File configFile = new File(mCacheFilePath, CONFIG_FILE_NAME);

                boolean fileValid = isFileValid(configFile);
                if (!fileValid) {
                    // 文件无效 下载对应的文件
                    doNet();
                }
            }
        });
    }

    /**
     * 执行网络请求，成功则存在对应的文件配置，不成功则不做处理
     */
    private void doNet() {
        // Runs on the pool thread started by requestConfigData and needs both the cache directory
        // and the URL.
        if (null == mCacheFilePath || null == mFileUrl) {
            return;
        }

        File file = null;
        FileWriter fileWriter = null;

        file = new File(mCacheFilePath, CONFIG_FILE_NAME);

        try {
            String pageInfo = HexinUtils.requestJsonString(mFileUrl);
            // Creates the cache directory if it is absent, before any write.
            if (!mCacheFilePath.exists()) {
                mCacheFilePath.mkdirs();
            }
            // A null or empty response leaves any existing file untouched, so a stale copy keeps
            // being served.
            if (null == pageInfo || "".equals(pageInfo.toString())) {
                return;
            }
            file.createNewFile();
            // FileWriter replaces the old contents with the full response text.
            fileWriter = new FileWriter(file);
            fileWriter.write(pageInfo.toString());
            fileWriter.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so that the writer is released after success and after any caught
            // exception.
            if (null != fileWriter) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
