/*
 * Polls a notice endpoint on a background timer and hands the parsed notices to registered
 * listeners, grouped by display type. The singleton's constructor starts a Timer. Each run of its
 * NoticeTimerTask fetches JSON, reads the "data" array into NoticeAdPositionBean objects and
 * splits them by their type string. Listeners are kept per type in a SparseArray guarded by the
 * instance lock. The callbacks run on the timer thread, so receivers that touch views must post
 * that work to the UI thread themselves.
 */
package com.evtanix.android.component.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;

/**
 * 交易消息管理类，通过定时任务实现
 *
 */
public class NoticeUtil {
    public static final int TYPE_DEFAULT = 0;
    /**
     * 跑马灯
     */
    public static final int TYPE_MARQUEE = 1;
    /**
     * 交易页面底部浮动提示
     */
    public static final int TYPE_WEITUO_TIP = 2;

    public static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Created on the first getInstance call; creating it also starts polling.
     */
    public static NoticeUtil instance;

    /**
     * Keyed by TYPE_MARQUEE or TYPE_WEITUO_TIP, each value being the listeners for that type; only
     * touched while holding this instance's lock.
     */
    public SparseArray<List<ResponseListener2>> listeners;

    /**
     * Repeat interval in milliseconds: 10 * 60 * 1000 = 600000, so ten minutes between fetches.
     */
    public static int period = 10 * 60 * 1000;

    public static int delay = 5 * 1000;

    public Timer timer;

    public NoticeTimerTask timerTask;

    /**
     * Timer.schedule with a period is fixed-delay, so the first fetch comes 5 s after construction
     * and each later one about ten minutes after the previous run. The application context is
     * handed over so that no Activity is kept alive.
     */
    public NoticeUtil() {
        listeners = new SparseArray<>();
        timer = new Timer("Timer_WeituoNotice");
        timerTask = new NoticeTimerTask(HexinApplication.getHxApplication().getApplicationContext());
        timer.schedule(timerTask, delay, period);
    }

    public static NoticeUtil getInstance() {
        if (instance == null) {
            instance = new NoticeUtil();
        }
        return instance;
    }

    /**
     * Acts only when listeners holds no type entries at all, and nulls the cancelled Timer and
     * task so they are not scheduled again.
     */
    private void stopTimerIfIdle() {
        if (listeners.size() != 0) {
            return;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Creates the type's list before removing, so removing under a type that was never registered
     * leaves an empty list there. Removing a listener that is not present changes nothing.
     */
    public synchronized void removeListener(int type, ResponseListener2 responseListener) {
        List<ResponseListener2> list = listeners.get(type);
        if (list == null) {
            listeners.put(type, new ArrayList<>());
            list = listeners.get(type);
        }
        list.remove(responseListener);
    }

    /**
     * No duplicate check: adding the same listener twice makes it receive each poll's notices
     * twice.
     */
    public synchronized void addListener(int type, ResponseListener2 responseListener) {
        List<ResponseListener2> list = listeners.get(type);
        if (list == null) {
            listeners.put(type, new ArrayList<>());
            list = listeners.get(type);
        }
        list.add(responseListener);
    }

    public interface ResponseListener2 {
        void setResponeData(List<NoticeAdPositionBean> list);
    }

    /**
     * The context is held weakly; if it is gone, get() returns null and the resulting exception is
     * caught in run, so that poll is skipped.
     */
    public class NoticeTimerTask extends TimerTask {
        public WeakReference<Context> contextRef;

        public NoticeTimerTask(Context applicationContext) {
            contextRef = new WeakReference<>(applicationContext);
        }

        @Override
        public void run() {
            try {

                // The request runs synchronously on the timer thread, with "0" as the only format
                // argument of the URL resource.
                String data = (String) HttpRequestFactory.get(String.format(contextRef.get().getString(R.string.marquee_notice_url), "0"))
                        .execute().getResult();

                JSONObject object = new JSONObject(data);
                // The "data" value is read as text and handed to Gson as a list; a missing field
                // throws JSONException, which is caught below.
                String json = object.getString("data");
                Gson gson = new Gson();
                List<NoticeAdPositionBean> noticeAdPositionBeanList = gson.fromJson(json, new TypeToken<List<NoticeAdPositionBean>>() {
                }.getType());
                List<NoticeAdPositionBean> list1 = new ArrayList<>();
                List<NoticeAdPositionBean> list2 = new ArrayList<>();
                // Walks from the last element to the first, so each output list is in reverse
                // server order. For example, server order A(1), B(2), C(1) gives list1 = [C, A]
                // and list2 = [B]. Types other than "1" and "2" are dropped.
                for (int i = noticeAdPositionBeanList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(noticeAdPositionBeanList.get(i).getType(), "1")) {
                        list1.add(noticeAdPositionBeanList.get(i));
                    } else if (TextUtils.equals(noticeAdPositionBeanList.get(i).getType(), "2")) {
                        list2.add(noticeAdPositionBeanList.get(i));
                    }
                }
                List<ResponseListener2> marqueeListeners = new ArrayList<>();
                List<ResponseListener2> tipListeners = new ArrayList<>();
                synchronized (NoticeUtil.this) {
                    // The lists are copied under the same lock that addListener and
                    // removeListener hold, and the copies are notified outside it.
                    if (listeners.get(TYPE_MARQUEE) != null) {
                        marqueeListeners.addAll(listeners.get(TYPE_MARQUEE));
                    }
                    if (listeners.get(TYPE_WEITUO_TIP) != null) {
                        tipListeners.addAll(listeners.get(TYPE_WEITUO_TIP));
                    }
                }
                // Each listener is called even when its list is empty, which lets receivers clear
                // stale content.
                for (ResponseListener2 listener : marqueeListeners) {
                    listener.setResponeData(list1);
                }
                for (ResponseListener2 listener : tipListeners) {
                    listener.setResponeData(list2);
                }

            } catch (JSONException e) {
                // Every failure in a run is printed and swallowed, so the Timer thread survives
                // and the next period fetches again.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Keep
    public class NoticeAdPositionBean {
        @Keep
        public String type;
        @Keep
        public String creator;
        @Keep
        public String id;
        @Keep
        public String title;
        @Keep
        public String content;
        @Keep
        public String inputtime;
        @Keep
        public String starttime;
        @Keep
        public String endtime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }

}
