/*
 * Base view for one first-page content node: a LinearLayout that asks its subclass to load data
 * from cache and then from the network. Results come back through notifyNodeDataArrive and are
 * posted to the main thread, where onContentUpdate handles them. onFinishInflate reads layout
 * switches from the function manager and registers for theme changes; onRemove unregisters. While
 * the view is attached, a global layout listener moves the top margin up when the no-top-margin
 * switch is on. dispatchDraw paints background bands or divider lines at the top and bottom edges.
 * setEnity must be called before requestContent or getCacheFileName, because both read the entity.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.JumpRouterUtil;
import unnamed.RuntimeParam;
import unnamed.NodeEventListener;
import unnamed.ThemeChangeListener2;
import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;
import unnamed.StringUtils4;

/**
 * 抽象的第一页节点
 */
public abstract class AbsFirstpageNodeQs extends LinearLayout implements Component, NodeDataCallback, ThemeChangeListener2 {

    /**
     * Bound to the main looper, so notifyNodeDataArrive can pass results that arrive on any thread
     * to onContentUpdate on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    //节点事件监听
    public NodeEventListener nodeEventListener;

    /**
     * 屏蔽第一页内容的顶部/底部偏移量
     */
    public final static int NO_OFFSET = 0;

    /**
     * Sentinel value for offsetTopAndBottom: when it is set, dispatchDraw skips all of its extra
     * painting.
     */
    public final static int INVALIDATE_OFFSET = -1;

    //节点实体类
    public FirstpageNodeEntity firstpageNodeEnity;

    //顶部和底部的偏移量，默认是dp_15
    public int offsetTopAndBottom;

    //顶部的偏移量
    public int offsetTop;

    //增加配置项，无矩形样式
    public boolean mFirstPageNodeNoMarginType;

    //增加配置项，无margin
    public boolean mFirstPageNodeNoMargin;

    //增加配置项，内容左对齐
    public boolean mFirstPageNodeAlignLeft;

    //增加配置项，顶部无边距
    public boolean mFirstPageNodeNoMarginTop;

    //增加配置项，显示顶部和底部的分割线
    public boolean mFirstPageNodeShowTopBottomEdge;

    //缓存文件名
    public String mCacheName = null;

    //顶部全局监听
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs after every layout pass while the view is attached, so the top-margin
            // correction is applied again whenever the parent gives the view new layout params.
            setViewLayout();
        }
    };

    /**
     * Built once from the entity id and the first function name, so id "7" with "news" gives
     * "7_news". Later calls return that saved name even when they pass a different functionName. A
     * null entity or name returns null and saves nothing.
     */
    public String getCacheFileName(String functionName) {
        if (firstpageNodeEnity != null && functionName != null) {
            if (mCacheName == null) {
                mCacheName = firstpageNodeEnity.id + "_" + functionName;
            }
            return mCacheName;
        }
        return null;
    }

    public AbsFirstpageNodeQs(Context context) {
        super(context);
    }

    public AbsFirstpageNodeQs(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * The cache request is issued before the web request so cached content can appear first. Both
     * sources report through this same callback, so onContentUpdate can run once for each source.
     */
    public void requestContent(boolean useCache) {
        //先缓存
        if (useCache) {
            requestCache(firstpageNodeEnity, this);
        }
        //后网络
        requestWeb(firstpageNodeEnity, this);
    }

    public abstract void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback);

    public abstract void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback);

    public abstract void onContentUpdate(Object newdata);

    public FirstpageNodeEntity getFirstpageNodeEnity() {
        return firstpageNodeEnity;
    }

    /**
     * 统一的跳转处理
     */
    public static boolean handleJumpRouter(Context context, String jumpString) {
        return JumpRouterUtil.jump(context, jumpString);
    }

    /**
     * 统一的跳转处理
     */
    public boolean handleJumpRouter(String jumpString) {
        return JumpRouterUtil.jump(getContext(), jumpString);
    }

    public boolean isValidUrl(String url) {
        // Rejects null, empty, and the literal text "null" even with surrounding spaces, such as "
        // null ".
        if (TextUtils.isEmpty(url) || "null".equals(url.trim())) {
            return false;
        }
        return true;
    }

    /**
     * 是否仅支持路由跳转
     */
    public static boolean isJumpOnlySupportRouter(){
        // Only the exact value 10000 enables router-only jumps; a missing key reads as 0.
        int  jumpRouterOnly= MiddlewareProxy.getFunctionManager().getInt("firstpage_jump_only_support_router", 0);
        return jumpRouterOnly == 10000;
    }

    /**
     * 版本号比较，判断当前版本是否支持
     */
    public boolean isVersionSupport(String version) {
        //版本字段是数字时才需要比较
        if (StringUtils4.isNumeric(version)) {
            //当前版本不小于目标版本才支持
            if (MiddlewareProxy.getmRuntimeDataManager().getVersionCode() >= Integer.valueOf(version)) {
                // Numeric versions are compared with the running version code, so "300" is
                // supported on version code 305 but not on 299. Non-numeric values such as "3.1"
                // are always treated as supported.
                return true;
            }
        } else {
            //没有版本限制，直接支持
            return true;
        }
        return false;
    }

    //节点数据到达，切到主线程更新
    @Override
    public void notifyNodeDataArrive(final Object result) {
        // Posting the update also places it after any work already queued on the main thread, so
        // updates are applied in the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onContentUpdate(result);
            }
        });
    }

    /**
     * The Component lifecycle hooks below have no body; subclasses override the ones they need.
     */
    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * 当前窗口进入后台
     */
    @Override
    public void onBackground() {

    }

    /**
     * 当前窗口显示到前台
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * 窗口锁定
     */
    @Override
    public void lock() {

    }

    /**
     * 窗口解锁
     */
    @Override
    public void unlock() {

    }

    /**
     * mCacheName is not cleared here, so getCacheFileName keeps returning the name built from
     * whichever entity was set when it was first called.
     */
    public void setEnity(FirstpageNodeEntity nodeEntity) {
        this.firstpageNodeEnity = nodeEntity;
    }

    //节点事件监听
    public void setNodeEventListener(NodeEventListener nodeEventListener) {
        this.nodeEventListener = nodeEventListener;
    }

    /**
     * 设置顶部和底部的偏移量
     */
    public void setOffsetTopAndBottom(int offset) {
        // onFinishInflate overwrites this field with dp_15, so a custom offset only takes effect
        // if it is set after inflation.
        this.offsetTopAndBottom = offset;
    }

    /**
     * 设置顶部的偏移量
     */
    public void setOffsetTop(int offset) {
        this.offsetTop = offset;
    }

    /**
     * 返回节点顶部的边距，为负的firstpage_node_else_margin_top
     */
    public int getNodeTopMargin() {
        // Negative, so the parent lays this node out that many pixels higher; a 10px dimension
        // gives a topMargin of -10.
        return -this.getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This is the default band height that dispatchDraw splits between the top and bottom
        // edges.
        offsetTopAndBottom = this.getResources().getDimensionPixelSize(R.dimen.dp_15);
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int noRectangle = functionManager.getInt("firstpage_node_no_rectangle", 0);
            // Unlike the other switches, this flag is only ever set to true here and is never
            // reset to false.
            if (noRectangle == 10000) {
                mFirstPageNodeNoMarginType = true;
            }
            int noMargin = functionManager.getInt("firstpage_node_no_margin", 0);
            if (noMargin == 10000) {
                mFirstPageNodeNoMargin = true;
            } else {
                mFirstPageNodeNoMargin = false;
            }
            int alignLeft = functionManager.getInt("firstpage_node_align_left", 0);
            mFirstPageNodeAlignLeft = alignLeft == 10000;
            // Its default is 10000, so the no-top-margin correction is on unless the configuration
            // turns it off.
            int noMarginTop = functionManager.getInt("firstpage_node_no_margin_top", 10000);
            mFirstPageNodeNoMarginTop = noMarginTop == 10000;
            int showTopBottomEdge = functionManager.getInt("firstpage_node_show_top_bottom_edge", 0);
            mFirstPageNodeShowTopBottomEdge = showTopBottomEdge == 10000;
        }
        // Paired with the removal in onRemove; without onRemove the manager keeps a reference to
        // this view.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        // The listener is registered only while the view is attached, matching the removal in
        // onDetachedFromWindow.
        super.onAttachedToWindow();
        //顶部全局监听
        this.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same listener instance that was added on attach, so no layout callbacks run
        // after the view is detached.
        this.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void notifyThemeChanged() {

    }

    //设置顶部距离的间隙
    private void setViewLayout() {
        //EntryListQs不进行顶部数值的校正
        if (this instanceof EntryListQs) {
            return;
        }
        // Only LinearLayout and RelativeLayout params are adjusted; any other params type keeps
        // its margin. The margin is written only when it differs from the current value.
        if (mFirstPageNodeNoMarginTop && this.getLayoutParams() != null) {
            int margin = getNodeTopMargin();
            if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
                if (layoutParams.topMargin != margin) {
                    layoutParams.topMargin = margin;
                }
            } else if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                if (layoutParams.topMargin != margin) {
                    layoutParams.topMargin = margin;
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painting stops early for the sentinel offset or when the resource flag turns the drawing
        // off.
        if (offsetTopAndBottom == INVALIDATE_OFFSET || !this.getResources().getBoolean(R.bool.firstpage_dispachdraw_drawrect)) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeManager.getColor(this.getContext(), R.color.setting_background_color));

        //半个偏移量
        int half = offsetTopAndBottom / 2;
        // With a height of 200 and an offset of 30: half is 15 and bottom is 184, so the lower
        // band covers 187 to 200. With offsetTop 0, the upper band covers 0 to 12.
        int bottom = getMeasuredHeight() - half - 1;

        //展示上面和下面的线条
        if (mFirstPageNodeShowTopBottomEdge) {
            paint.setColor(ThemeManager.getColor(this.getContext(), R.color.bg_divide_color));
            //EntryListQs只画底部的线
            if (this instanceof EntryListQs) {
                // The line is drawn level along the last pixel row.
                canvas.drawLine(this.getLeft(), getMeasuredHeight() - 1, this.getRight(), getMeasuredHeight() - 1, paint);
                return;
            }
            // The top line sits one pixel below the margin dimension, and the bottom line mirrors
            // it from the last pixel row. Both are drawn in the divider color, and the rectangle
            // bands are then skipped.
            int top = this.getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top) + 1;
            canvas.drawLine(this.getLeft(), top, this.getRight(), top, paint);

            //底部位置校正
            int bottom1 = getMeasuredHeight() - 1 - this.getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top);
            canvas.drawLine(this.getLeft(), bottom1, this.getRight(), bottom1, paint);
            return;
        }

        //上半个分割
        canvas.drawRect(this.getLeft(), 0, this.getRight(), half + offsetTop / 2 - 3, paint);

        //下半个分割
        canvas.drawRect(this.getLeft(), bottom + 3, this.getRight(), getMeasuredHeight(), paint);
    }

    /**
     * 显示不支持的弹框
     */
    public void showNotSupportDialog(String errmsg) {
        // An empty or null errmsg falls back to the default "version not supported" tip.
        final HexinDialog promptDialog = DialogFactory.createPromptDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                TextUtils.isEmpty(errmsg) ? getResources().getString(R.string.version_not_support_tip) : errmsg,
                getResources().getString(R.string.button_ok));
        // The OK button only closes the dialog; it takes no other action.
        promptDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }
}
