/*
 * Handles entering and leaving a page in two phases. before() runs when ThreadManager queues the
 * task: on entry it decides whether a new session has begun and caches the current activity and
 * access time; on leave it takes a snapshot of the new-session flag. process() then either starts
 * client-data reporting for a new session on entry, or builds an activityInfo record on leave. The
 * leave record uses the cached access time and adds the previous session's details when the
 * snapshot marks a new session. Each leave also stores this page as the current session info.
 */
package com.evtanix.ums.processer;

import android.text.TextUtils;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.ClientDataEntity;
import com.evtanix.ums.entity.LeavePageEntity;
import com.evtanix.ums.manager.session.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.JsonBuilder;
import unnamed.Log2;
import unnamed.Processor;
import unnamed.SessionManager;
import unnamed.UmsContext;
import unnamed.UserCache;

/**
 * 页面跳转事件
 */
public class PageProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = PageProcesser.class.getSimpleName();
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms; a leave whose stay exceeds this is discarded.
     */
    public final static int MAX_TINE_DURATION = 1 * 60 * 60 * 1000; // 离开页面时超过1个小时 则视为无效事件
    /**
     * Set in before() and read later in getData, so both phases must run on the same instance; it
     * stays false for entry events.
     */
    public boolean newSessionFlag = false;

    public PageProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {

        BaseEntity entity = getEntity();
        UmsContext umsContext = UmsContext.getInstance();
        SessionManager sessionManager = umsContext.getSessionManager();
        UserCache userCache = umsContext.getUserCache();

        // The flag is cleared first so a true value from an earlier page never carries over; it
        // becomes true only when isNeedLastSession reports a new session.
        if (entity.getType() == UmsEventType.ACCESS_PAGE) {
            /**
             * 重置新会话标识为 false
             */
            sessionManager.setNewSession(false);

            /**
             * 判断是否为一个新的会话
             */
            if (sessionManager.isNeedLastSession()) {
                /**
                 * 设置新会话标识为 true
                 */
                sessionManager.setNewSession(true);
            }

            /**
             * 记录当前页面
             */
            String currentActivity = CommonUtil.getActivityName();
            // EventProcesser and getData read this cached value, so later events and unnamed
            // leaves are attributed to this page.
            userCache.put("activity", currentActivity);

            /**
             * 记录进入页面的时间
             */
            long timestamp = entity.getTimestamp();
            // A timestamp of -1 leaves the earlier access time in place, so the next leave
            // measures from a previous page entry.
            if (timestamp != -1) {
                userCache.setAccessTime(timestamp);
            }

        }


        if (entity.getType() == UmsEventType.LEAVE_PAGE) {
            // Taken at queue time, because the next ACCESS_PAGE before() resets the session
            // manager's flag.
            newSessionFlag = sessionManager.isNewSession();
        }


    }

    @Override
    public Processor process() {
        Processor processer = null;
        BaseEntity entity = getEntity();
        UmsContext umsContext = UmsContext.getInstance();
        UserCache userCache = umsContext.getUserCache();

        if (entity.getType() == UmsEventType.ACCESS_PAGE) {
            SessionManager sessionManager = umsContext.getSessionManager();
            // Only the first page entry of a new session produces output; later entries return
            // null and send nothing.
            if (sessionManager.isNewSession()) {
                /**
                 * 1.开始新的一次会话
                 * 2.上传clientData
                 */
                ClientDataEntity clientDataEntity = new ClientDataEntity();
                clientDataEntity.mobileNum = userCache.get("mobileNumber");
                clientDataEntity.account = userCache.get("account");
                // The client-data processor is built and run inline, and its result is returned as
                // this task's processor, so no separate task is queued and its before() is not
                // called here.
                processer = new ClientDataProcesser(clientDataEntity).process();
            }
        } else if (entity.getType() == UmsEventType.LEAVE_PAGE) {
            long startTime = userCache.getAccessTime();
            long endTime = entity.getTimestamp();
            // The stay comes from the cached access time, so an entry at 1000000 and a leave at
            // 1090000 give 90000 ms; abs makes the order of the two stamps irrelevant.
            long stayTime = Math.abs(endTime - startTime);

            // A zero stay, or one above an hour such as 3,700,000 ms, drops the record.
            if (stayTime > MAX_TINE_DURATION || stayTime == 0) {
                return null;
            }
            // A LEAVE_PAGE entity must be a LeavePageEntity, or this cast throws
            // ClassCastException.
            LeavePageEntity lpe = (LeavePageEntity) entity;
            String pageEvent = null;
            try {
                pageEvent = getData(startTime, endTime, stayTime, lpe.pageName, lpe.extData);
            } catch (JSONException e) {
                Log2.error(TAG,e.getMessage());
                // Invalid extData JSON drops the whole record rather than sending it without
                // ext_args.
                return null;
            }

            processer = new CommonDataAdapter(entity.getTimestamp(), "activityInfo", getUrl(), pageEvent);
        }

        // Stays null for any event type other than the two handled above.
        return processer;
    }

    /**
     * Builds the JSON for a leave record, sending extData as the string value of ext_args rather
     * than as a nested object. As a side effect it stores this page's activities and start time as
     * the session info.
     */
    private String getData(long sTime, long eTime, long stayTime, String pageName, String extData) throws JSONException {
        JsonBuilder jb = new JsonBuilder();
        JSONObject jo;

        /**
         * 兼容 extData 可能为 null
         */
        if (TextUtils.isEmpty(extData)) {
            jo = new JSONObject();
        } else {

            jo = new JSONObject(extData);
        }
        UmsContext umsContext = UmsContext.getInstance();
        UserCache userCache = umsContext.getUserCache();
        SessionManager sessionManager = umsContext.getSessionManager();


        /**
         * 在新会话下为 jo 加上上一个会话的 session_id start_millis activities
         */

        if (newSessionFlag) {
            // Previous-session details are added only for leaves queued while a new session was
            // flagged, and only if last-session info exists.
            SessionInfo sessionInfo = sessionManager.getLastSessionInfo();
            if (sessionInfo != null) {
                jo.put("last_session_id", sessionManager.getLastSessionId());
                jo.put("last_start_millis", sessionInfo.getStart_millis());
                jo.put("last_activities", sessionInfo.getActivities());
            }
        }
        // duration appears both inside ext_args and at the top level, each time as a decimal
        // string.
        jo.put("duration", stayTime + "");


        String activities;
        // A blank or null pageName falls back to the activity cached at the last page entry.
        if (TextUtils.isEmpty(pageName)) {

            activities = userCache.get("activity");
        } else {
            activities = pageName;
        }
        jb.put("session_id", sessionManager.getSessionId())
                .put("start_millis", CommonUtil.formatTime(sTime))// 页面开始时间
                .put("end_millis", CommonUtil.formatTime(eTime))// 页面结束时间
                .put("duration", stayTime + "")// 页面停留时间
                .put("version", AppInfoUtil.getAppVersionName())
                .put("activities", activities)
                .put("appkey", AppInfoUtil.getAppKey())
                .put("userid",userCache.get("userid"))
                .put("deviceid", DeviceInfo2.getDeviceId())
                .put("ext_args", jo.toString());

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setActivities(activities);
        sessionInfo.setStart_millis(CommonUtil.formatTime(sTime));
        // Overwritten on every leave, so it always describes the page that was left most recently.
        sessionManager.setSessionInfo(sessionInfo);

        return jb.toString();
    }

    @Override
    public String bindApiPath() {
        return "/ums/postActivityLog";
    }
}
