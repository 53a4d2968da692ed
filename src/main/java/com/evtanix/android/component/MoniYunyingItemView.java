/*
 * A list-row view that shows an icon, a "hot" badge, a themed title and subtitle, and that, when
 * tapped, logs a tracking event and opens either a native frame or a web page described by a
 * MoniYunyingStruct.Item. Callers inflate it from XML, then call setIconImage, setHotImage and
 * setJumpModel. The image setters ask RzrqAccountUtil.loadCachedBitmap for a bitmap and pass it
 * mHandler plus a message code. mHandler later receives messages with those codes, reloads the
 * bitmap from the URL in the message and puts it into the matching ImageView. The Component
 * callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.moni.WeituoLoginMoniManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.MoniYunyingStruct;
import unnamed.RzrqAccountUtil;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;

public class MoniYunyingItemView extends RelativeLayout implements Component {
    /**
     * These codes are passed to loadCachedBitmap, and mHandler's switch uses them to choose which
     * ImageView a reloaded bitmap goes into.
     */
    public static final int HANDLER_ICON = 1;// 图标
    public static final int HANDLER_HOT = 2;// 热点
    /**
     * Only an exact "native" jumpType takes the native path; any other value, including null,
     * falls through to the URL path in setJumpModel.
     */
    public static final String JUMP_TYPE_NATIVE = "native";
    public static final String JUMP_TYPE_URL = "url";

    public ImageView mIconImageView;// 图标视图
    public ImageView mHotImageView;// 热点视图
    /**
     * Holds the last bitmap assigned by setHotImage or by mHandler, for either image code.
     */
    public Bitmap mBitmap = null;// 用来显示图片
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so image
     * updates run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            String url = "";
            Object object = msg.obj;
            // A missing or non-String msg.obj leaves url empty, and that empty string is still
            // passed on to the cache lookup.
            if (object != null && object instanceof String) {
                url = (String) object;
            }
            switch (msg.what) {
                case HANDLER_ICON:
                    // The reload passes false where the setters pass true, and it posts back to
                    // the same handler and code.
                    mBitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, HANDLER_ICON, RzrqAccountUtil.getImageCachePath(url), url, false);
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mIconImageView.setImageBitmap(mBitmap);
                    }
                    break;
                case HANDLER_HOT:
                    mBitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, HANDLER_HOT, RzrqAccountUtil.getImageCachePath(url), url, false);
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mHotImageView.setImageBitmap(mBitmap);
                    }
                    break;
            }
        }
    };

    public MoniYunyingItemView(Context context) {
        super(context);
    }

    public MoniYunyingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The child lookups must come after super.onFinishInflate so that the inflated children
        // exist; before this, both image fields are null, which is why the setters null-check
        // them.
        super.onFinishInflate();
        mIconImageView = (ImageView) findViewById(R.id.icon_image);
        mHotImageView = (ImageView) findViewById(R.id.hot_img);
        initTheme();
    }

    /**
     * Colours and the background are read through ThemeManager, and each child is skipped if the
     * layout does not contain it.
     */
    private void initTheme() {
        int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        View bottomLine = findViewById(R.id.bottom_line);
        TextView titleTV = (TextView) findViewById(R.id.title_text);
        TextView subtitleTV = (TextView) findViewById(R.id.subtitle_text);
        setBackgroundResource(bgRes);
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        if (subtitleTV != null) {
            subtitleTV.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_yunying_subtitle));
        }
    }

    /**
     * An empty or null URL hides the icon. Otherwise a bitmap that is returned at once and not
     * recycled is shown, and a later one can arrive through mHandler with HANDLER_ICON.
     */
    public void setIconImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (mIconImageView != null) {
                mIconImageView.setVisibility(View.GONE);
            }
        } else {
            Bitmap bitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, HANDLER_ICON, RzrqAccountUtil.getImageCachePath(imgUrl), imgUrl, true);
            if (mIconImageView != null && bitmap != null && !bitmap.isRecycled()) {
                mIconImageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setHotImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (mHotImageView != null) {
                mHotImageView.setVisibility(View.GONE);
            }
        } else {
            // Unlike setIconImage, this keeps the result in the shared mBitmap field.
            mBitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, HANDLER_HOT, RzrqAccountUtil.getImageCachePath(imgUrl), imgUrl, true);
            if (mHotImageView != null && mBitmap != null && !mBitmap.isRecycled()) {
                mHotImageView.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * A null model sets no click listener, so any earlier listener stays in place.
     */
    public void setJumpModel(final MoniYunyingStruct.Item model) {
        if (model == null) {
            return;
        }
        if (JUMP_TYPE_NATIVE.equals(model.jumpType)) {
            setNativelOnclick(model);
        } else {
            setUrlOnclick(model);
        }
    }

    private void setUrlOnclick(final MoniYunyingStruct.Item model) {
        if (model == null) {
            return;
        }
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event name joins category and id; for example, category "a" and id "3" give
                // "g_moni.yunying_a_3".
                CbasTracker.logCurrentPageEvent(String.format("g_moni.yunying_%s_%s", model.category, model.id));
                String url = model.url;
                if (!TextUtils.isEmpty(url)) {
                    // A non-empty URL opens frame 2804 with a browser entity built from the URL
                    // and the item title.
                    EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
                    EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(url, model.title));
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                } else {
                    // With no URL, the item title is passed on as the runtime value for the
                    // no-title-bar web frame.
                    jumpToWebViewWithNoTitleBar(model.title);
                }
            }
        });
    }

    private void setNativelOnclick(final MoniYunyingStruct.Item model) {
        // A frameId that is not numeric sets no listener, and the view keeps any earlier one.
        if (StringUtils2.isNumeric(model.frameId)) {
            // The value is parsed once, when the listener is set, not on each click.
            final int frameId = Integer.parseInt(model.frameId);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CbasTracker.logCurrentPageEvent(String.format("g_moni.yunying_%s_%s", model.category, model.id));
                    // Frame 2647 is not navigated to; the tap instead calls checkRzrqOpen with the
                    // current user name.
                    if (frameId == 2647) {//注意是程序代码
                        String userId = "";
                        // The user name stays empty when MiddlewareProxy has no user info.
                        if (MiddlewareProxy.getUserInfo() != null) {
                            userId = MiddlewareProxy.getUserInfo().getUserName();
                        }
                        WeituoLoginMoniManager.getInstance().checkRzrqOpen(userId);
                    } else {
                        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
                        MiddlewareProxy.executorAction(action);
                    }
                }
            });
        }

    }

    private void jumpToWebViewWithNoTitleBar(String url) {
        // Opens frame 2808 with the given string as a RuntimeParam of type 19.
        EQGotoFrameAction eqAction = new EQGotoFrameAction(1, 2808);
        RuntimeParam param = new RuntimeParam(19, url);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * These Component lifecycle and lock callbacks have empty bodies, so this view does no work of
     * its own on activation, foreground, background, removal or locking.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {
    }

    @Override
    public int OnNotifyProcess(String msgid) {
        // Always returns 0, whatever msgid is.
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

}
