/*
 * Base for expandable news lists that load data through an InfoUtils loader keyed by the
 * subclass's cache key. The loader calls back with data structs, which go straight to
 * onStructReceived, and with status changes. A status is stored and posted to a Handler, so
 * onStatusChanged runs on that handler's thread. The constructors read the title and tab style
 * from the styled attributes, then let subclasses read more in onAttributesRead.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import unnamed.DataStruct;
import unnamed.InfoUtils;
import unnamed.StringUtil;
import unnamed.RequestSender;
import unnamed.ViewStyleable;

public abstract class NewsExpandableListBase extends ExpandableListView implements InfoUtils.InfoCallback {

    /**
     * Read from the runtime property "debugmode", but only on the one- and two-argument
     * constructor path; the three-argument constructor leaves it false.
     */
    protected boolean debugMode;

    public static final int WHAT_STATUS_CHANGED = 0;

    protected InfoUtils dataLoader;

    protected String title;

    protected String displayTitle;

    protected int tabStyle;

    /**
     * Only the latest status is kept. If several arrive before the handler runs, each queued
     * message reports the newest value.
     */
    private int statusCode;

    /**
     * Created during construction, bound to the constructing thread's looper.
     */
    private Handler handler = new StatusChangeHandler(this);

    public NewsExpandableListBase(Context context) {
        this(context, null);
    }

    public NewsExpandableListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        String debug = RequestSender.getRuntimeProperty("debugmode");
        if (debug != null) {
            debugMode = Boolean.parseBoolean(debug);
        }
        // getCacheKey runs inside this constructor, before the subclass's own field initialisers,
        // so it must not rely on them.
        dataLoader = new InfoUtils(context, getCacheKey());
        dataLoader.setListener(this);
        readAttributes(context, attrs);
    }

    /**
     * This constructor creates the data loader and registers this view as its listener.
     */
    public NewsExpandableListBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dataLoader = new InfoUtils(context, getCacheKey());
        dataLoader.setListener(this);
        readAttributes(context, attrs);
    }

    // Accessor used by the status handler class
    public static int getStatusCode(NewsExpandableListBase base) {
        return base.statusCode;
    }

    /**
     * Reads the title (index 0) and tab style (index 1) of the NEWS_LIST attributes. A missing
     * title leaves title and displayTitle null, and a missing style gives 0. onAttributesRead runs
     * even when context or attrs is null.
     */
    private final void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleable.NEWS_LIST);
            int titleId = a.getResourceId(0, -1);
            if (titleId != -1) {
                title = getResources().getString(titleId);
                title = StringUtil.format(title, null);
                displayTitle = title;
            }
            tabStyle = a.getResourceId(1, 0);
            a.recycle();
        }
        onAttributesRead(context, attrs);
    }

    protected abstract String getCacheKey();

    public void onStatusChanged(int newStatus) {
    }

    protected void onAttributesRead(Context context, AttributeSet attrs) {
    }

    protected abstract void onStructReceived(DataStruct struct);

    protected void postStatus(int status) {
        // The status is written before the message is sent; the handler reads the field only when
        // it runs.
        statusCode = status;
        handler.sendMessage(handler.obtainMessage(WHAT_STATUS_CHANGED));
    }

    @Override
    public final void changeInfoStatus(int status) {
        postStatus(status);
    }

    public int getStatus() {
        return dataLoader.getStatus();
    }

    @Override
    public final void handleStruct(DataStruct struct) {
        onStructReceived(struct);
    }

    public boolean isRequesting() {
        return dataLoader.isRequesting();
    }

    /**
     * Hands the last posted status to onStatusChanged on the thread that owns the handler.
     */
    public static class StatusChangeHandler extends Handler {
        private final NewsExpandableListBase base;

        public StatusChangeHandler(NewsExpandableListBase base) {
            this.base = base;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_STATUS_CHANGED) {
                base.onStatusChanged(getStatusCode(base));
            }
        }
    }
}
