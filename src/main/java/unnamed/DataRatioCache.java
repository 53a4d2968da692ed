/*
 * Keeps one DataRatioModel per account as a Java-serialized file in the app's files directory,
 * named by buildCacheKey, and reads it back. Callers are expected to load a model and pass it to
 * isModelExpired to decide whether it is still usable. Each save replaces the previous file for
 * that account. Write and read failures are only logged, so a failed save leaves nothing new and a
 * failed load returns null.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.view.chicang.DataRatioModel;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * DataRatioModel 的文件缓存
 *
 */
public class DataRatioCache {

    /**
     * 缓存时长
     */
    public static final long CACHE_EXPIRE_MILLIS = 2 * 60 * 60 * 1000L;


    /**
     * The File is assigned before createNewFile runs, so if creating it on disk throws IOException
     * the same File object is still returned.
     */
    private File createCacheFile(String name) {
        File cacheFile = null;
        try {
            cacheFile = new File(HexinApplication.getHxApplication().getFilesDir(), name);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile;
    }

    /**
     * 缓存数据
     */
    public void saveModel(DataRatioModel dataRatioModel,String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // An empty account has already returned, so buildCacheKey cannot yield null here.
        File cacheFile = createCacheFile(buildCacheKey(account));
        if (cacheFile == null) {
            return;
        }
        ObjectOutputStream oos = null;
        try {
            // Opening a FileOutputStream truncates the file, so the old model is fully replaced
            // rather than appended to.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(dataRatioModel);
            oos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the wrapped file stream.
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 读取缓存
     *
     * @return DataRatioModel
     */
    public DataRatioModel loadModel(String account) {
        String fileName = buildCacheKey(account);
        // buildCacheKey returns null for a null or empty account, which makes this check the
        // account guard.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // A missing file is created empty here, so a first load opens a zero-length file; the
        // ObjectInputStream constructor then throws EOFException, an IOException that is caught,
        // and null is returned.
        File cacheFile = createCacheFile(buildCacheKey(account));
        if (cacheFile == null) {
            return null;
        }
        DataRatioModel cache = null;
        ObjectInputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            inputStream = new ObjectInputStream(fileInputStream);
            // If the file holds some other class, the cast fails with ClassCastException, which
            // the generic catch absorbs.
            cache = (DataRatioModel) inputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the outermost opened stream is closed, because closing the object stream closes
            // the file stream under it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }

    public String buildCacheKey(String account){
        if (!TextUtils.isEmpty(account)){
            return "str_fund_trade_" + account;
        }
        return null;
    }
    /**
     * Null, a model failing isDataLegal, or one older than two hours counts as expired. Example:
     * refreshed at t, checked at t + 7,200,000 ms gives a difference equal to the limit, so not
     * expired; one ms later it is. A refresh time in the future gives a negative difference and
     * counts as fresh.
     */
    public boolean isModelExpired(DataRatioModel cache) {
        if (cache == null) {
            return true;
        }
        return !(cache.isDataLegal()
                && (System.currentTimeMillis() - cache.getRefreshTime()) <= DataRatioCache.CACHE_EXPIRE_MILLIS);
    }
}
