/*
 * Keeps a per-user list of stock diary reminders in the app cache directory, schedules a wake-up
 * alarm for each one, and shows a reminder as a dialog plus a notification when its alarm fires.
 * Server JSON comes in through saveAllStockDiary, a wrapped list that replaces the stored file, or
 * saveStockDiary, one entry merged into the stored list by id. Both paths parse into
 * StockDiaryInfo objects, write the list as a bare JSON array to "<userId>_stock_diary.txt", and
 * register alarms whose PendingIntent targets CommunicationService. receiveStockDiaryClock takes
 * the fired intent and shows the diary only if it belongs to the cached user and its id is still
 * in that user's file. The file is the only shared state; every method is static and works through
 * the application context.
 */
package com.evtanix.android.component.stockdiary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.NotificationChannelUtil;

/**
 * Stateless helper: the stored diary file is the record of which alarms are still meaningful,
 * since a fired alarm is checked against it before anything is shown.
 */
public class StockDiaryManager {
    public static final String TAG = "StockDiary";

    /**
     * Extra key under which the StockDiaryInfo travels in the alarm intent; written in
     * getStockDiaryPendingIntent and read back in receiveStockDiaryClock.
     */
    public static final String INTENT_BUNDLE_KEY = "intent_bundle";

    /**
     * Appended to the user id to name that user's file, e.g. user "123" is stored in
     * "123_stock_diary.txt".
     */
    public static final String FILE_SUFFIX = "_stock_diary.txt";

    public static final String DIR_NAME = "stockdiary";

    /**
     * Wrapper key used only by parseStockDiaryJsonStr for the full-list payload; the file on disk
     * and the single-entry payload have no such wrapper.
     */
    public static final String JSON_LIST_KEY = "list";

    /**
     * Id, message and url are read with getInt/getString and so are required; title and time use
     * optString and become "" when absent.
     */
    public static final String JSON_ID_KEY = "id";

    public static final String JSON_TITLE_KEY = "title";

    public static final String JSON_MESSAGE_KEY = "message";

    public static final String JSON_TIME_KEY = "time";

    public static final String JSON_URL_KEY = "url";

    /**
     * 打开日记页面
     */
    public static void openStockDiaryPage(StockDiaryInfo stockDiaryInfo) {
        jumpToHexinPage(stockDiaryInfo);
    }

    /**
     * 获得所有存在本地的日记信息
     */
    public static ArrayList<StockDiaryInfo> getUserStockDiaryList(String userId) {
        Logger2.info(TAG, "getUserStockDiaryList");
        // Same path rule as saveStockDiaryToFile and deleteStockDiaryFile, so all three touch the
        // same file for a given user.
        String fileName = userId + FILE_SUFFIX;
        String fileString = getStockDiaryDir() + fileName;
        File file = new File(fileString);
        // Stays empty, never null, when the file is missing, unreadable or not parseable.
        ArrayList<StockDiaryInfo> stockDiaryList = new ArrayList<StockDiaryInfo>();
        if (file.exists()) {
            String contentJsonStr = FileUtils.readFile(file);
            if (contentJsonStr != null) {
                // The file holds the bare array written by saveStockDiaryToFile; user ids are not
                // stored in it, so each entry gets the userId argument attached again here.
                stockDiaryList = parseStockDiaryJsonArray(contentJsonStr, userId);
            }
        }
        return stockDiaryList;
    }

    /**
     * 获得日记的PendingIntent
     */
    public static PendingIntent getStockDiaryPendingIntent(StockDiaryInfo stockDiaryInfo) {
        Logger2.info(TAG, "getStockDiaryPendingIntent");
        PendingIntent pendingIntent = null;
        // Only positive ids get an intent; for null input or id 0 or below the method returns
        // null.
        if (stockDiaryInfo != null && stockDiaryInfo.getId() > 0) {
            Intent stockDiaryIntent = new Intent(HexinApplication.getHxApplication(), CommunicationService.class);
            stockDiaryIntent.putExtra("hexin_connect_stock_diary_key", "hexin_connect_stock_diary_flag");
            stockDiaryIntent.putExtra(INTENT_BUNDLE_KEY, stockDiaryInfo);
            // The diary id is the request code, so each id has its own PendingIntent, and
            // FLAG_UPDATE_CURRENT swaps in the newest extras. Scheduling id 7 twice therefore
            // updates the one alarm for id 7 rather than adding a second.
            pendingIntent = PendingIntent.getService(HexinApplication.getHxApplication(), stockDiaryInfo.getId(),
                    stockDiaryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * 判断日记是否属于当前用户并存在本地
     */
    public static boolean isStockDiaryValid(StockDiaryInfo stockDiaryInfo) {
        Logger2.info(TAG, "isStockDiaryValid");
        if (stockDiaryInfo == null) {
            return false;
        }
        String userid = HexinUtils.getUserIdFromCache();
        // A missing or blank cached user id means no diary can be valid, for example after the
        // user has logged out.
        if (userid == null || "".equals(userid.trim())) {
            Logger2.info(TAG, "isStockDiaryValid userId error");
            return false;
        }
        // A diary scheduled for one account is suppressed when a different account is cached at
        // fire time.
        if (!userid.equals(stockDiaryInfo.getUserid())) {
            Logger2.info(TAG, "isStockDiaryValid userId 不同 userId=" + userid + ",userid=" + stockDiaryInfo.getUserid());
            return false;
        }
        // Re-reads the file at fire time, so a diary dropped by a later saveAllStockDiary is
        // rejected even though its old alarm still fires. The match uses the id only.
        ArrayList<StockDiaryInfo> stockDiaryList = getUserStockDiaryList(userid);
        return isStockDiaryExist(stockDiaryInfo, stockDiaryList);
    }

    /**
     * Opens the Hexin activity with an ACCESS marker and the diary as extras.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context, not
     * from an activity.
     */
    public static void jumpToHexinPage(StockDiaryInfo info) {
        Logger2.info(TAG, "jumpToHexinPage");
        Bundle bundle = new Bundle(2);
        bundle.putString("ACCESS", "STOCK_DIARY");
        bundle.putSerializable("STOCK_DIARY_INFO", info);
        Intent intent = new Intent(HexinApplication.getHxApplication(), Hexin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        HexinApplication.getHxApplication().startActivity(intent);
    }

    public static void showNotification(StockDiaryInfo info) {
        if (info == null) {
            return;
        }
        String diaryMsg = info.getMessage();
        int id = info.getId();
        // Shows nothing for a null or empty message or a negative id; id 0 is accepted here.
        if (diaryMsg != null && diaryMsg.length() != 0 && id >= 0) {
            Bundle bundle = new Bundle(2);
            bundle.putString("ACCESS", "STOCK_DIARY");
            bundle.putSerializable("STOCK_DIARY_INFO", info);
            Intent intent = new Intent(HexinApplication.getHxApplication(), Hexin.class);
            intent.putExtras(bundle);
            NotificationCompat.Builder builder = null;
            // From Android O a notification needs a channel id, so the builder takes one there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(HexinApplication.getHxApplication(),
                        NotificationChannelUtil.getChannelId());
            } else {
                builder = new NotificationCompat.Builder(HexinApplication.getHxApplication());
            }
            builder.setSmallIcon(R.drawable.icon_push_notify);
            builder.setContentTitle(HexinApplication.getHxApplication().getResources()
                    .getString(R.string.stock_diary_dialog_title));
            builder.setLargeIcon(BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                    R.drawable.push_big_icon));
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            // The diary id is both the PendingIntent request code and the notify id, so a second
            // notification for the same diary replaces the first instead of stacking.
            PendingIntent pendingIntent = PendingIntent.getActivity(HexinApplication.getHxApplication(), id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(diaryMsg);
            Notification notification;
            // Below API 16 a plain notification is built; from 16 up BigTextStyle lets the full
            // message be expanded.
            if (Build.VERSION.SDK_INT < 16) {
                notification = builder.build();
            } else {
                notification = new NotificationCompat.BigTextStyle(builder).bigText(diaryMsg).build();
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) HexinApplication.getHxApplication().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
    }

    /**
     * 展示对话框
     */
    public static void showWindowDialog(final StockDiaryInfo stockDiaryInfo) {
        Logger2.info(TAG, "showWindowDialog");
        // An empty message still passes this check and shows a dialog; only null is rejected.
        if (stockDiaryInfo == null || stockDiaryInfo.getMessage() == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(HexinApplication.getHxApplication())
                .setTitle(HexinApplication.getHxApplication().getResources().getString(R.string.stock_diary_dialog_title))
                .setMessage(stockDiaryInfo.getMessage()).setNegativeButton(
                        HexinApplication.getHxApplication().getResources().getString(R.string.label_ok_key),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger2.info(TAG, "showWindowDialog negetiveButton onclick");
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(HexinApplication.getHxApplication().getResources()
                        .getString(R.string.stock_diary_dialog_detail), new DialogInterface.OnClickListener() {

                            // The detail button opens the diary page through openStockDiaryPage;
                            // the other button only dismisses.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger2.info(TAG, "showWindowDialog PositiveButton onclick");
                                StockDiaryManager.openStockDiaryPage(stockDiaryInfo);
                                dialog.dismiss();
                            }
                        }).create();

        // The builder is given the application context, not an activity. This call is reached from
        // the alarm's service path, so the window must be an overlay or system alert type before
        // show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Without the overlay permission show() throws; the notification is still posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(HexinApplication.getHxApplication())) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Builds "<cacheDir>/stockdiary/" and creates it if missing. The trailing separator lets
     * callers append the file name directly.
     */
    public static String getStockDiaryDir() {
        String dirString = HexinApplication.getHxApplication().getCacheDir() + File.separator + DIR_NAME
                + File.separator;
        File file = new File(dirString);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirString;
    }

    public static void receiveStockDiaryClock(Intent intent) {
        Logger2.info(TAG, "receiveStockDiaryClock");
        // The extra is the StockDiaryInfo put there by getStockDiaryPendingIntent.
        Serializable object = intent.getSerializableExtra(INTENT_BUNDLE_KEY);
        StockDiaryInfo stockDiaryInfo = (StockDiaryInfo) object;
        // Both the dialog and the notification are requested; when the dialog is skipped for lack
        // of overlay permission, the notification still appears.
        if (stockDiaryInfo != null && isStockDiaryValid(stockDiaryInfo)) {
            showWindowDialog(stockDiaryInfo);
            showNotification(stockDiaryInfo);
        }
    }

    /**
     * 解析日记json
     */
    public static ArrayList<StockDiaryInfo> parseStockDiaryJsonStr(String stockDiaryJsonStr, String userId) {
        Logger2.info(TAG, "parseStockDiaryJsonStr");
        ArrayList<StockDiaryInfo> stockDiaryList = new ArrayList<StockDiaryInfo>();
        if (stockDiaryJsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(stockDiaryJsonStr);

                JSONArray stockDiaryArray = jsonObject.getJSONArray(JSON_LIST_KEY);
                int length = stockDiaryArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject infoObject = stockDiaryArray.getJSONObject(i);
                    StockDiaryInfo info = new StockDiaryInfo();
                    info.setId(infoObject.getInt(JSON_ID_KEY));
                    info.setTitle(infoObject.optString(JSON_TITLE_KEY));
                    info.setMessage(infoObject.getString(JSON_MESSAGE_KEY));
                    info.setTime(infoObject.optString(JSON_TIME_KEY));
                    info.setUrl(infoObject.getString(JSON_URL_KEY));
                    info.setUserid(userId);
                    stockDiaryList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(TAG, "parseStockDiaryJsonStr error =" + e.getMessage());
            }
        }
        return stockDiaryList;
    }

    /**
     * 向alarm添加闹钟
     */
    public static boolean addStockDiaryToAlarmClock(StockDiaryInfo stockDiaryInfo) {
        // Start times at or before now are refused, returning false with no alarm set. RTC_WAKEUP
        // uses wall-clock time and wakes the device.
        long startTime = stockDiaryInfo.getStartTime();
        if (startTime <= System.currentTimeMillis()) {
            Logger2.error(TAG, "addStockDiaryToAlarmClock error startTime=" + startTime);
            return false;
        }
        Logger2.info(TAG, "addStockDiaryToAlarmClock");
        PendingIntent pendingIntent = getStockDiaryPendingIntent(stockDiaryInfo);
        AlarmManager alarmManager = (AlarmManager) HexinApplication.getHxApplication().getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        return true;
    }

    /**
     * 解析全部日记，存储到文件并添加闹钟；无日记时删除文件
     */
    public static boolean saveAllStockDiary(String stockDiaryString, String userId) {
        Logger2.info(TAG, "saveAllStockDiary stockDiaryString=" + stockDiaryString);
        // A blank payload means the user has no diaries, so the stored file is removed and false
        // returned.
        if (stockDiaryString == null || "".equals(stockDiaryString.trim())) {
            deleteStockDiaryFile(userId);
            return false;
        }
        ArrayList<StockDiaryInfo> stockDiaryList = parseStockDiaryJsonStr(stockDiaryString, userId);
        // Returns true only when at least one entry parsed. Alarms refused by
        // addStockDiaryToAlarmClock are ignored, and alarms for ids no longer listed are left in
        // place; isStockDiaryValid filters those out when they fire.
        if (stockDiaryList != null && stockDiaryList.size() > 0) {
            saveStockDiaryToFile(stockDiaryList, userId);
            for (StockDiaryInfo stockDiaryInfo : stockDiaryList) {
                addStockDiaryToAlarmClock(stockDiaryInfo);
            }
            return true;
        } else {
            deleteStockDiaryFile(userId);
        }
        return false;
    }

    /**
     * 解析单条日记，合并到本地列表（按id替换或追加）并添加闹钟
     */
    public static boolean saveStockDiary(String stockDiaryString, String userId) {
        Logger2.info(TAG, "saveStockDiary stockDiaryString=" + stockDiaryString);
        if (stockDiaryString == null || "".equals(stockDiaryString.trim())) {
            return false;
        }
        // A parse failure gives an empty list, so nothing is merged or saved and false is
        // returned.
        ArrayList<StockDiaryInfo> stockDiaryList = parseStockDiaryJsonObject(stockDiaryString, userId);
        if (stockDiaryList != null && stockDiaryList.size() > 0) {
            ArrayList<StockDiaryInfo> currentlist = getUserStockDiaryList(userId);
            // When nothing is stored yet, the parsed entries become the whole list.
            if (currentlist == null || currentlist.size() < 1) {
                currentlist.addAll(stockDiaryList);
                for (StockDiaryInfo sliceinfo : stockDiaryList) {
                    addStockDiaryToAlarmClock(sliceinfo);
                }
            } else {
                // Size is taken before the loop, so entries appended during it are not scanned
                // again as match candidates.
                int currentSize = currentlist.size();
                for (StockDiaryInfo info : stockDiaryList) {
                    int stockid = info.getId();
                    boolean isInclude = false;
                    for (int i = 0; i < currentSize; i++) {
                        StockDiaryInfo stockDiary = currentlist.get(i);
                        if (stockDiary.getId() == stockid) {
                            isInclude = true;
                            currentlist.set(i, info);
                            break;
                        }
                    }
                    if (!isInclude) {
                        currentlist.add(info);
                    }
                    addStockDiaryToAlarmClock(info);
                }
            }
            // The merged list overwrites the file, keeping stored entries that did not match in
            // their original order.
            saveStockDiaryToFile(currentlist, userId);
            return true;
        }
        return false;
    }

    /**
     * 删除日记文件
     */
    public static void deleteStockDiaryFile(String userId) {
        String fileName = userId + FILE_SUFFIX;
        String fileString = getStockDiaryDir() + fileName;
        File file = new File(fileString);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 判断日记是否已经存在本地
     */
    public static boolean isStockDiaryExist(StockDiaryInfo stockDiaryInfo, ArrayList<StockDiaryInfo> stockDiaryList) {
        // Two diaries count as the same when their ids are equal; other fields are not compared.
        Logger2.info(TAG, "isStockDiaryExist");
        if (stockDiaryList == null || stockDiaryList.isEmpty()) {
            return false;
        }

        int id = stockDiaryInfo.getId();
        for (StockDiaryInfo info : stockDiaryList) {
            if (info.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析日记json
     */
    public static ArrayList<StockDiaryInfo> parseStockDiaryJsonObject(String stockDiaryJsonStr, String userId) {
        // Parses the single-entry form, a bare object with no list wrapper, into a list of at most
        // one.
        Logger2.info(TAG, "parseStockDiaryJsonArray");
        ArrayList<StockDiaryInfo> stockDiaryList = new ArrayList<StockDiaryInfo>();
        if (stockDiaryJsonStr != null) {
            try {
                JSONObject infoObject = new JSONObject(stockDiaryJsonStr);
                StockDiaryInfo info = new StockDiaryInfo();
                info.setId(infoObject.getInt(JSON_ID_KEY));
                info.setTitle(infoObject.optString(JSON_TITLE_KEY));
                info.setMessage(infoObject.getString(JSON_MESSAGE_KEY));
                info.setTime(infoObject.optString(JSON_TIME_KEY));
                info.setUrl(infoObject.getString(JSON_URL_KEY));
                info.setUserid(userId);
                stockDiaryList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(TAG, "parseStockDiaryJsonArray error =" + e.getMessage());
            }
        }
        return stockDiaryList;
    }

    /**
     * 存储盯股日记list到文件
     */
    public static void saveStockDiaryToFile(ArrayList<StockDiaryInfo> stockDiaryList, String userId) {
        Logger2.info(TAG, "saveStockDiaryToFile");
        // An empty list leaves any existing file untouched; clearing is done only by
        // deleteStockDiaryFile.
        if (stockDiaryList == null || stockDiaryList.size() <= 0) {
            return;
        }
        JSONArray arrays = new JSONArray();
        for (StockDiaryInfo info : stockDiaryList) {
            JSONObject infoJson = new JSONObject();
            // An entry that fails to serialize is skipped. The user id is not written, because the
            // file name already identifies the user.
            try {
                infoJson.put(JSON_ID_KEY, info.getId());
                infoJson.put(JSON_TITLE_KEY, info.getTitle());
                infoJson.put(JSON_MESSAGE_KEY, info.getMessage());
                infoJson.put(JSON_TIME_KEY, info.getTime());
                infoJson.put(JSON_URL_KEY, info.getUrl());
                arrays.put(infoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When nothing was serialized, the old file is kept rather than replaced by an empty
        // array.
        if (arrays.length() < 1) {
            return;
        }
        String fileName = userId + FILE_SUFFIX;
        String fileString = getStockDiaryDir() + fileName;
        File file = new File(fileString);
        // The old file is deleted first, so the new write starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        FileUtils.writeFile(file, arrays.toString());
    }

    /**
     * 解析日记json
     */
    public static ArrayList<StockDiaryInfo> parseStockDiaryJsonArray(String stockDiaryJsonStr, String userId) {
        // Reads the bare-array form written by saveStockDiaryToFile, with the same required fields
        // and partial-result behaviour as parseStockDiaryJsonStr.
        Logger2.info(TAG, "parseStockDiaryJsonArray");
        ArrayList<StockDiaryInfo> stockDiaryList = new ArrayList<StockDiaryInfo>();
        if (stockDiaryJsonStr != null) {
            try {
                JSONArray stockDiaryArray = new JSONArray(stockDiaryJsonStr);
                int length = stockDiaryArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject infoObject = stockDiaryArray.getJSONObject(i);
                    StockDiaryInfo info = new StockDiaryInfo();
                    info.setId(infoObject.getInt(JSON_ID_KEY));
                    info.setTitle(infoObject.optString(JSON_TITLE_KEY));
                    info.setMessage(infoObject.getString(JSON_MESSAGE_KEY));
                    info.setTime(infoObject.optString(JSON_TIME_KEY));
                    info.setUrl(infoObject.getString(JSON_URL_KEY));
                    info.setUserid(userId);
                    stockDiaryList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error(TAG, "parseStockDiaryJsonArray error =" + e.getMessage());
            }
        }
        return stockDiaryList;
    }
}
