/*
 * Keeps a reminder time and an alarm payload (ApplyStockInfo) in memory and mirrors each to its
 * own cache file as JSON, writing an empty string when one is cleared. initData runs from the
 * constructor and is where a subclass can fill mApplyStockShowEntity and the two cache file names
 * before the other methods use them. setNewApplyClock picks the earliest upcoming dated items from
 * the show model and builds an ApplyStockInfo with the alarm time and hint text. It registers that
 * info with the alarm manager supplied by getApplyNotificationAlarmManager, then stores both the
 * info and the time. changeApplyClock cancels the alarm for the current info before registering a
 * new one.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.lib.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApplyStockNoticeDataManager {

    /**
     * Current reminder time, where null means no setting. getSettingTimeSecond also reads it as
     * the previous setting when deriving the next second offset.
     */
    public NoticeTime mNoticeTimeEntity;

    public ApplyStockShowModel mApplyStockShowEntity;
    public ApplyStockInfo mApplyStockInfo;
    public String mNoticeTimeCacheFileName;
    public String mClockInfosCacheFileName;

    /**
     * Because initData is called here, a subclass override runs before that subclass's own field
     * initializers and constructor body.
     */
    public ApplyStockNoticeDataManager() {
        clearCurrentData();
        initData();
    }

    private void clearCurrentData() {
        mApplyStockInfo = null;
        mNoticeTimeEntity = null;
    }

    public ApplyStockShowModel getApplyStockShowModel() {
        return mApplyStockShowEntity;
    }

    /**
     * Returns null for a null model or no items, otherwise a list that may be empty. Walks a
     * reversed copy of the model's stockItems, so the model's list keeps its order.
     */
    public List<ApplyStockShowFactory.ApplyStockItem> getNoticeTime(ApplyStockShowModel applyStockShowModel, int hour,
                                                                    int min) {
        if (applyStockShowModel == null) {
            return null;
        }
        // This local shadows the field of the same name, so the field is never touched here.
        List<ApplyStockShowFactory.ApplyStockItem> mApplyStockShowEntity = applyStockShowModel.stocks;

        if (WeiTuoUtil.sizeOf(mApplyStockShowEntity) > 0) {
            List<ApplyStockShowFactory.ApplyStockItem> noticeTimeApply = new ArrayList<>();
            // Long.MAX_VALUE works as a sentinel, so the first upcoming item always sets the
            // earliest date.
            long mInSleepOldDateTime = Long.MAX_VALUE;
            // Reversing a copy leaves the model's list order intact; items sharing a date end up
            // in reverse model order.
            mApplyStockShowEntity = new ArrayList<>(mApplyStockShowEntity);
            Collections.reverse(mApplyStockShowEntity);
            // Keeps only the items of the earliest date whose notice time has not passed yet.
            for (ApplyStockShowFactory.ApplyStockItem stockItem : mApplyStockShowEntity) {
                String dateStr = stockItem.date;
                long time = DateUtil.parseTime(dateStr, "yyyy-MM-dd");
                // Adds the notice time to the day's start; for hour 9 and min 30 that is 9*3600000
                // + 30*60000 = 34,200,000 ms.
                long currentApplyTime = time + hour * 60 * 60 * 1000L + min * 60 * 1000L;
                if (currentApplyTime > System.currentTimeMillis()) {
                    // A matching date adds the item and an earlier date restarts the list; later
                    // dates are ignored. With future dates D1 < D2, only the D1 items remain, and
                    // if every date has passed an empty, non-null list is returned.
                    if (time == mInSleepOldDateTime) {
                        noticeTimeApply.add(stockItem);
                    } else if (time < mInSleepOldDateTime) {
                        noticeTimeApply.clear();
                        noticeTimeApply.add(stockItem);
                        mInSleepOldDateTime = time;
                    }
                }
            }
            return noticeTimeApply;
        }
        return null;
    }

    private List<ApplyStockShowFactory.ApplyStockItem> getNoticeTime(int hour, int min) {
        return getNoticeTime(mApplyStockShowEntity, hour, min);
    }

    /**
     * A null argument is ignored rather than clearing the setting; removeSettingTime clears it.
     */
    public void setSettingTime(NoticeTime noticeTimeEntity) {
        if (noticeTimeEntity != null) {
            this.mNoticeTimeEntity = noticeTimeEntity;
            saveSettingTime();
        }
    }

    public void removeSettingTime() {
        this.mNoticeTimeEntity = null;
        saveSettingTime();
    }

    public NoticeTime getSettingTime() {
        return mNoticeTimeEntity;
    }

    public NoticeTime getNoticeTimeEntity() {
        return mNoticeTimeEntity;
    }

    /**
     * Writing an empty string makes readSettingTimeFromCache return null later. If toJson yields
     * an empty string, the file keeps its old content.
     */
    private void saveSettingTime() {
        if (mNoticeTimeEntity == null) {
            FileUtils.writeFile(mNoticeTimeCacheFileName, "");
        } else {
            String jsonObj = mNoticeTimeEntity.toJson().toString();
            if (!TextUtils.isEmpty(jsonObj)) {
                FileUtils.writeFile(mNoticeTimeCacheFileName, jsonObj);
            }
        }
    }

    public abstract void initData();

    /**
     * On an empty file or a JSON error this returns null and leaves mNoticeTimeEntity as it was;
     * on success it also replaces the field.
     */
    public NoticeTime readSettingTimeFromCache() {
        String jsonObj = FileUtils.readFile(mNoticeTimeCacheFileName);
        if (!TextUtils.isEmpty(jsonObj)) {
            JSONObject object;
            try {
                object = new JSONObject(jsonObj);
                mNoticeTimeEntity = NoticeTime.fromJson(object);
                return mNoticeTimeEntity;
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
        }

        return null;
    }

    public ApplyStockInfo readClockSettingFromCache() {
        String jsonStr = FileUtils.readFile(mClockInfosCacheFileName);
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject object;
            try {
                object = new JSONObject(jsonStr);
                // Parsing into a local object means mApplyStockInfo is assigned only after
                // parseApplyStockInfo returns.
                ApplyStockInfo tmp = new ApplyStockInfo();
                tmp.parseApplyStockInfo(object);
                mApplyStockInfo = tmp;
                return mApplyStockInfo;
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
        }

        return null;
    }

    /**
     * Null is ignored; removeApplyStockInfos is the way to clear the info and its file.
     */
    public void setApplyStockInfos(ApplyStockInfo applyItemModelList) {
        if (applyItemModelList != null) {
            this.mApplyStockInfo = applyItemModelList;
            saveClockSettingInfos();
        }
    }

    private void saveClockSettingInfos() {
        if (mApplyStockInfo == null) {
            FileUtils.writeFile(mClockInfosCacheFileName, "");
        } else {
            String jsonStr = mApplyStockInfo.buildJsonObject().toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                FileUtils.writeFile(mClockInfosCacheFileName, jsonStr);
            }
        }
    }

    public void removeApplyStockInfos() {
        mApplyStockInfo = null;
        saveClockSettingInfos();
    }

    public void setNewApplyClock(NoticeTime noticeTime) {
        if (mApplyStockShowEntity != null && noticeTime != null) {
            // Uses the field's show model, so initData must have set it; a null or empty result
            // leaves the stored alarm and time unchanged.
            List<ApplyStockShowFactory.ApplyStockItem> applyShowStockItemList = getNoticeTime(noticeTime.hour, noticeTime.minute);
            if (applyShowStockItemList != null && !applyShowStockItemList.isEmpty()) {
                // Every item in the list shares one date, so the first item's date stands for all
                // of them.
                noticeTime.setDateTime(applyShowStockItemList.get(0).date);
                // Must run before setSettingTime below, because it compares against the previously
                // stored time, which that call replaces.
                int firstAlermMinute = getSettingTimeSecond(noticeTime);
                noticeTime.setSecond(firstAlermMinute);
                // For 9:30 with second 2 this is 9*3600 + 30*60 + 2 = 34,202 seconds, which gives
                // an alarm 34,202,000 ms after the date's start.
                int notifySeconds = noticeTime.hour * 60 * 60 + noticeTime.minute * 60 + firstAlermMinute;
                long alermDateMills = ApplyTextUtil.parseDateMillis(applyShowStockItemList.get(0).date) + notifySeconds * 1000L;
                String alermContentTxt = ApplyTextUtil.buildApplyHint(applyShowStockItemList);
                ApplyStockInfo applyItemModels = new ApplyStockInfo(notifySeconds, alermDateMills, mApplyStockShowEntity,
                        alermContentTxt);
                // The alarm is registered first, then the info and the time are persisted for
                // later cancel or restore.
                getApplyNotificationAlarmManager().addApplyNoticeToAlarmClock(applyItemModels);
                setApplyStockInfos(applyItemModels);
                setSettingTime(noticeTime);
            }
        }
    }

    /**
     * Returns the previous second plus one when the hour and minute match a stored setting with a
     * second of zero or more, and 0 otherwise. With 9:30 stored at second 2, a new 9:30 gets 3 and
     * a new 9:31 gets 0.
     */
    private int getSettingTimeSecond(NoticeTime noticeTime) {
        int alermMinute = 0;
        if (noticeTime == null || mNoticeTimeEntity == null) {
            return alermMinute;
        }
        if (!noticeTime.sameHourMinute(mNoticeTimeEntity)
                || mNoticeTimeEntity.second < 0) {
            return alermMinute;
        }
        return mNoticeTimeEntity.second + 1;
    }

    public abstract ApplyNotificationAlarmManager getApplyNotificationAlarmManager();

    /**
     * Cancels using whatever info setApplyStockInfos or readClockSettingFromCache last stored.
     */
    public void cancelApplyNoticeToAlarmClock() {
        getApplyNotificationAlarmManager().cancelApplyNoticeToAlarmClock(mApplyStockInfo);
    }

    public void changeAllSettingClock() {
        changeApplyStock();
    }

    public void changeApplyStock() {
        // With no stored time, nothing is cancelled or rescheduled.
        NoticeTime get = getSettingTime();
        if (get != null) {
            changeApplyClock(get);
        }
    }

    public void changeApplyClock(NoticeTime setting) {
        if (setting == null) {
            return;
        }
        // If setNewApplyClock finds no upcoming item, the old alarm stays cancelled and the stored
        // info and time keep their previous values.
        cancelApplyNoticeToAlarmClock();
        setNewApplyClock(setting);
    }
}
