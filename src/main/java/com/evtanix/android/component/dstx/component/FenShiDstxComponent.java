/*
 * Shows a one-line strip of scrolling notices for the current stock, with an icon and tapped items
 * that open a dialog listing every notice, and a close button that collapses the strip. show()
 * hides the strip, clears pending handler work and, if the network is connected, asks the
 * presenter after a short delay whether to display notices for that stock. The DstxDataCallback
 * methods store the scroll texts and dialog entries; showDstx(true) makes the strip visible and
 * animates it open, and the animation's end schedules the text flipping through DstxScrollHandler.
 * setDialog turns the stored entries into list rows and sizes a fresh dialog around them. show()
 * must run before showDstx, because it sets mFenShiDstxComponent, which showing and animating use.
 */
package com.evtanix.android.component.dstx.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.dstx.present.FenshiDstxPresenter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.VerticalScrollTextView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DstxDataCallback;
import unnamed.DstxInfo;
import unnamed.DstxPresenter;
import unnamed.DstxShowOrCloseListener;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.ThemeAttrUtils;

/**
 * 分时大事提醒component
 */
public class FenShiDstxComponent extends RelativeLayout implements VerticalScrollTextView.OnItemClickListener,
        View.OnClickListener, DstxDataCallback, DialogInterface.OnCancelListener {

    public static final String TAG = "dstx";

    // 大事提醒业务逻辑
    public DstxPresenter mIFenshiDstxPresenter;

    // 大事提醒组件用到的控件
    public ImageView mDstxDaShi; // 大事
    public VerticalScrollTextView mDstxContent; // 文章内容
    public ImageView mDstxClose; // 关闭

    // 弹框
    public RelativeLayout mDstxDialogRL; // 弹框
    public ListView mDstxDialogListView; // 列表

    // ListView中需要的数据
    public static final String LISTVIEW_INFO_TITLE = "title";
    public static final String LISTVIEW_INFO_TIME = "time";
    public static final String LISTVIEW_INFO_CONTENT = "content";
    public static final String LISTVIEW_INFO_BUTTON = "button";
    public static final String LISTVIEW_INFO_URL = "url";
    /**
     * Under this key the first row stores its date and every later row stores this key string
     * itself, so getView shows the close icon only on rows whose value differs from the key.
     */
    public static final String LISTVIEW_INFO_CLOSE = "close";

    /**
     * Marker stored under LISTVIEW_INFO_BUTTON when an entry lacks a button text or a url; getView
     * hides the link view for such rows, and no url is stored for them.
     */
    public static final String LISTVIEW_INFO_NOBUTTON = "noButton";

    // listView相关属性
    public ListViewAdapter mListViewAdapter; // adapter

    /**
     * Upper bound on dialog height as a fraction of screen height: with a 2000 px screen the
     * dialog is at most 1200 px tall.
     */
    public static final double DSTX_DIALOG_HEIGHT = 0.6; // 弹框占用模块的比例

    public List<String> mDstxScrollInfo; // 滚动文本的内容
    public List<DstxInfo> mDstxInformation; // 弹框中需要的消息

    /**
     * Rebuilt from mDstxInformation by setListView, one map per entry keyed by the LISTVIEW_INFO_*
     * constants; the adapter holds this same list object.
     */
    public List<HashMap<String, String>> mListViewInformation;

    // 广告位消失监听
    public DstxShowOrCloseListener mOnDSTXShowOrCloseListener = null;

    // 弹框
    public DstxDialog mDstxDialog;

    // 大事提醒相关参数
    // 是否在前台
    public boolean mOnForeground;

    /**
     * 大事提醒组件是否正在显示
     */
    public boolean mShow;

    /**
     * Compared by reference in show(), so passing the same instance again restarts scrolling
     * instead of reloading; init() sets a fresh instance, so the first real stock always takes the
     * reload path.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * Delay in ms before the presenter is asked whether to show notices for a newly set stock.
     */
    public static final int SHOW_MIN_TIME = 400;

    // 动态渐隐渐现module
    public AnimatorSet mAnimatorSet; // 动画集合
    public static final int VERTICALSCROLL_START_ANIMATOR = 200; // 渐入渐出动画的时间
    /**
     * Delay in ms after the open animation ends before text flipping starts.
     */
    public static final int VERTICALSCROLL_TIME_NEXT = 2000; // 数据不足两条 动画第一次执行时间

    public static final int VERTICALSCROLL_INIT_POSITION = 0;
    /**
     * Child index the scroller is moved to before flipping when there is more than one text;
     * stopScroll resets to VERTICALSCROLL_INIT_POSITION.
     */
    public static final int VERTICALSCROLL_POSITION = 1;

    /**
     * Message codes for DstxScrollHandler: codes 1 and 3 both start scrolling, and code 2 asks the
     * presenter to judge the current stock.
     */
    public static final int VERTICALSCROLL_HANDLER_MARK = 1;
    public static final int SHOW_HANDLER_MARK = 2;
    public static final int VERTICALSCROLL_HANDLER_RE = 3;

    public static final int LISTVIEW_INIT_POSITION = 0; // 第一个

    /**
     * 业务逻辑方面的 cbas
     */
    // 进入cbas的id 和 param
    public static final int SET_CBAS_ENTER = 0;
    public static final int SET_CBAS_ENTER_CLOSE = 1;

    public static final int SET_CBAS_DIALOG_POP = 2;

    // 点击时候的 cbas id 和 param
    public static final int SET_CBAS_DIALOG_CLOSE = 3;
    public static final int SET_CBAS_DIALOG_JUMP = 4;

    public static final int SEND_CBAS_CLICK = 1;
    public static final int SEND_CBAS_JUMPPAGE = 2;

    public static final int DSTX_POSITION_ADD = 1; // 增量

    // 获取时间以及公告的handler
    public DstxScrollHandler mDstxScrollHandler;
    /**
     * Found by id inside this view in show(); null until then, and both the visibility changes and
     * the alpha animation act on it.
     */
    public FenShiDstxComponent mFenShiDstxComponent;

    public FenShiDstxComponent(Context context) {
        super(context);
    }

    public FenShiDstxComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 获取item内容，为显示文章类型做准备
    public String getCate() {
        // Returns the literal text "null", not a null reference, when views are not ready or the
        // scroller's position is out of range.
        String articleType = "null";
        if (mDstxContent == null || mDstxInformation == null) {
            return articleType;
        }

        // 如果点击到最下面一条，是多条公告；如果点到中间，是单条公告
        int pos = mDstxContent.getPosition();
        if (pos >= 0 && pos < mDstxInformation.size()) {
            articleType = mDstxInformation.get(pos).getCate();
        }

        return articleType;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so every lookup and every object the other
        // methods use is created here.
        init();
    }

    private void init() {
        mDstxDaShi = (ImageView) findViewById(R.id.iv_dstx_dashi);
        mDstxContent = (VerticalScrollTextView) findViewById(R.id.sv_dstx_content);
        mDstxClose = (ImageView) findViewById(R.id.iv_dstx_close);

        // 添加弹框的布局
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because mDstxDialogRL is later set as the content of a newly
        // created dialog each time it opens.
        View parent = inflater.inflate(R.layout.component_stock_fenshi_dstx_listview, null);
        mDstxDialogRL = (RelativeLayout) parent.findViewById(R.id.relativeLayout_gg_fenshi_dstx_dialog);

        mDstxDialogListView = (ListView) parent.findViewById(R.id.lv_gg_fenshi_dstx_dialog);
        mStockInfo = new EQBasicStockInfo();
        mDstxScrollHandler = new DstxScrollHandler();
        mListViewAdapter = new ListViewAdapter();
        mDstxDialogListView.setAdapter(mListViewAdapter);

        mDstxScrollInfo = new ArrayList<String>();
        mDstxInformation = new ArrayList<DstxInfo>();

        mListViewInformation = new ArrayList<HashMap<String, String>>();

        mAnimatorSet = new AnimatorSet();

        // The presenter receives this component, which implements DstxDataCallback.
        mIFenshiDstxPresenter = new FenshiDstxPresenter(this);

        setDstxTheme();
        mDstxDaShi.setOnClickListener(this);
        mDstxContent.setOnItemClickListener(this);
        mDstxClose.setOnClickListener(this);
    }

    public void setCilck(boolean isClick) {
        // Passing true disables all three click targets and detaches the item listener; false
        // restores them.
        if (isClick) {
            mDstxDaShi.setClickable(false);
            mDstxContent.setOnItemClickListener(null);
            mDstxClose.setClickable(false);
        } else {
            mDstxDaShi.setClickable(true);
            mDstxContent.setOnItemClickListener(this);
            mDstxClose.setClickable(true);
        }
    }

    @Override
    public void onItemClick(int position, TextView currentView) {
        // Opening rebuilds the list data and a new dialog before showing it.
        setCbasInfo(SET_CBAS_DIALOG_POP, SEND_CBAS_JUMPPAGE);
        setDialog(mDstxDialogListView);
        mDstxDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dstx_dashi) {
            setCbasInfo(SET_CBAS_DIALOG_POP, SEND_CBAS_JUMPPAGE);
            setDialog(mDstxDialogListView);
            mDstxDialog.show();
        } else if (v.getId() == R.id.iv_dstx_close) {
            // 点击关闭之后需要通知股指显示，注意传值为false
            mShow = false;
            notifyDstxShowOrClose(mShow);

            setCbasInfo(SET_CBAS_ENTER_CLOSE, SEND_CBAS_CLICK);
            // 是否需要动画效果
            performAnim();
            finishScroll();
            // Lets the presenter record that the user closed the strip.
            mIFenshiDstxPresenter.setDstxCloseCache();
        }
    }

    private void performAnim() {
        int heightPx = getResources().getDimensionPixelOffset(R.dimen.dp_36);
        ValueAnimator myAnimator;
        // Direction follows mShow: opening grows the height from 0 to the 36dp value, closing
        // shrinks it back to 0.
        if (mShow) {
            myAnimator = ValueAnimator.ofInt(0, heightPx);
        } else {
            myAnimator = ValueAnimator.ofInt(heightPx, 0);
        }

        myAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any pending scroll start is dropped first so repeated animations leave at most
                // one; scrolling is rescheduled only when the strip is shown.
                mDstxScrollHandler.removeMessages(VERTICALSCROLL_HANDLER_MARK);
                if (mShow) {
                    Message mMessage = mDstxScrollHandler.obtainMessage();
                    mMessage.what = VERTICALSCROLL_HANDLER_MARK;
                    mDstxScrollHandler.sendMessageDelayed(mMessage, VERTICALSCROLL_TIME_NEXT);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        myAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into this view's layout height and
                // relayouts, so the strip expands or collapses smoothly.
                int hi = (Integer) (animation.getAnimatedValue());
                getLayoutParams().height = hi;
                requestLayout();
            }

        });
        // Targets mFenShiDstxComponent, which show() must have set; the fade goes from 0 to 1 in
        // both directions.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mFenShiDstxComponent, "alpha", 0, 1);

        // Cancelling the previous set before replacing it keeps an old opening and a new closing
        // from driving the height at once.
        mAnimatorSet.cancel();
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(alphaAnimator).with(myAnimator);
        mAnimatorSet.setDuration(VERTICALSCROLL_START_ANIMATOR); // 设置动画持续时间
        mAnimatorSet.start();
    }

    private void setCbasInfo(int changePosition, int sendCbasMark) {
        StatUtils.getCurrentCbasId();
    }

    private void sendCbas(int changePosition, String newParam) {
    }

    public void setDstxTheme() {

        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));

        mDstxDaShi.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.fenshi_dstx_enter_dashi));

        mDstxContent.setTextColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_headline_dstx_content));
        mDstxClose.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.fenshi_dstx_enter_close));

        if (mDstxDialogRL != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_headline_dstx_dialog_bg));
            gradientDrawable.setCornerRadius(myGetDimensionPixelSize(com.chad.library.R.dimen.dp_4));
            if (Build.VERSION.SDK_INT > 16) {
                mDstxDialogRL.setBackground(gradientDrawable);
            } else {
                mDstxDialogRL.setBackgroundDrawable(gradientDrawable);
            }
        }

    }

    public void removeNetWorkClient() {
        mIFenshiDstxPresenter.removeNetworkClient();
    }

    public void show(EQBasicStockInfo stockinfo) {
        mOnForeground = true;
        // A different stock instance reloads; the same instance only schedules a scroll restart.
        if (mStockInfo != stockinfo) {
            // Clicks stay disabled until showDstx(true) re-enables them after the presenter
            // decides.
            setCilck(true);
            this.mStockInfo = stockinfo;

            mFenShiDstxComponent = (FenShiDstxComponent) findViewById(R.id.fenshi_headline_dstx);

            // When the id is not found the method returns after mStockInfo was already updated, so
            // a repeat call with this stock takes the restart branch.
            if (mFenShiDstxComponent == null) {
                return;
            }

            // 界面初始状态
            initRLggFenshiHeadline();

            if (NetworkUtils2.isConnected()) {
                // Removing every pending message means that when stocks change quickly, only the
                // last stock's judge request survives; without a connection nothing is scheduled
                // and the strip stays hidden.
                mDstxScrollHandler.removeCallbacksAndMessages(null);
                Message mMessage = mDstxScrollHandler.obtainMessage();
                mMessage.what = SHOW_HANDLER_MARK;
                mDstxScrollHandler.sendMessageDelayed(mMessage, SHOW_MIN_TIME);
            }
        } else {
            // Earlier restart messages are removed first, so repeated calls keep a single pending
            // restart, which fires 3000 ms after the last call.
            mDstxScrollHandler.removeMessages(VERTICALSCROLL_HANDLER_RE);
            Message mMessage = mDstxScrollHandler.obtainMessage();
            mMessage.what = VERTICALSCROLL_HANDLER_RE;
            mDstxScrollHandler.sendMessageDelayed(mMessage, 3000);
        }
    }

    // 每次点击，切换都需要初始化页面
    private void initRLggFenshiHeadline() {
        // Hides the strip, stops any running open or close animation and clears the scroller and
        // dialog, giving each new stock a clean start.
        mFenShiDstxComponent.setVisibility(View.GONE);
        mAnimatorSet.cancel();
        finishScroll();
    }

    public void startScroll() {
        final int listSize = 1;
        // With more than one text the flipper first moves to child 1, so flipping begins from the
        // second text.
        if (mDstxScrollInfo.size() > listSize) {
            mDstxContent.setDisplayedChild(VERTICALSCROLL_POSITION);
        }
        mDstxContent.startNowFlipping();
    }

    public void stopScroll() {
        // Only acts while mOnForeground is set by show(), so calling this twice stops only once.
        if (mDstxContent != null && mOnForeground) {
            mOnForeground = false;
            mDstxContent.stopFlipping();
            mDstxContent.setDisplayedChild(VERTICALSCROLL_INIT_POSITION);
            if (null != mDstxDialog) {
                mDstxDialog.dismiss();
            }
        }
    }

    private void finishScroll() {
        mDstxContent.stopFlipping();
        mDstxContent.clearAnimation();
        // Views, animations and notices are all cleared so stale texts from the previous stock
        // cannot reappear.
        mDstxContent.removeAllViews();
        mDstxContent.clearDisappearingChildren();
        mDstxContent.setNotices(null);

        if (null != mFenShiDstxComponent) {
            mFenShiDstxComponent.setVisibility(View.GONE);
        }

        if (null != mDstxDialogRL) {
            // Detaches the dialog layout from the dialog's content container so it can be attached
            // to the next dialog.
            ViewGroup viewGroup = (ViewGroup) mDstxDialogRL.getParent();
            if (null != viewGroup) {
                viewGroup.removeAllViews();
            }
        }

        if (null != mDstxDialog) {
            mDstxDialog.dismiss();
        }
    }

    @Override
    public void setScrollContent(List<String> list) {
        // Stores the caller's list directly; showDstx later passes it to the scroller and
        // startScroll reads its size.
        mDstxScrollInfo = list;
        Logger2.log(TAG, "setScrollContent: " + mDstxScrollInfo.size());
    }

    @Override
    public void setDialogContent(List<DstxInfo> list) {
        // Stores the caller's list directly; getCate and setListView read it by index.
        mDstxInformation = list;
        Logger2.log(TAG, "setScrollContent: " + mDstxInformation.size());
    }

    @Override
    public void showDstx(boolean show) {
        Logger2.log(TAG, "showDstx: " + show);
        if (show) {
            // Showing re-enables clicks, reports visible, refreshes the content through the
            // presenter, loads the texts, then animates the strip open.
            setCilck(false);
            this.mShow = true;
            notifyDstxShowOrClose(true);

            setCbasInfo(SET_CBAS_ENTER, 0);

            mIFenshiDstxPresenter.setContent();
            mDstxContent.setWithList(mDstxScrollInfo);
            mFenShiDstxComponent.setVisibility(View.VISIBLE);
            performAnim();

        } else {
            // Hiding resets the strip like a stock switch and reports it closed, without a close
            // animation.
            initRLggFenshiHeadline();
            notifyDstxShowOrClose(false);
        }
    }

    public void setDialog(ListView mListView) {
        setListView();
        if (mDstxDialogRL != null) {
            // A view can have only one parent, so the layout is detached from the previous dialog
            // before setContentView.
            ViewGroup parentView = (ViewGroup) mDstxDialogRL.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }
        }
        // A new dialog is built on every open; the shared mDstxDialog field always points at the
        // latest one.
        mDstxDialog = new DstxDialog(getContext(), R.style.JiaoYiDialog); // 创建Dialog并设置样式主题
        mDstxDialog.setContentView(mDstxDialogRL); // 为Dialog设置布局
        Window mWindow = mDstxDialog.getWindow();
        mWindow.setWindowAnimations(R.style.FenshiDstxDialog);
        // Casting the context to Activity means this component must be inflated with an Activity
        // context.
        WindowManager wm = ((Activity) getContext()).getWindowManager();

        DisplayMetrics dm = getResources().getDisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        // Measured after setListView so the adapter already holds the fresh rows.
        int height = getListViewHeight(mListView);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The measured height is clamped to between the 140dp value and 60 percent of the screen:
        // with a 2000 px screen, 500 px stays 500 and 1500 px becomes 1200.
        if (height <= myGetDimensionPixelSize(R.dimen.dp_140)) {
            lp.height = myGetDimensionPixelSize(R.dimen.dp_140);
        } else if (height <= screenHeight * DSTX_DIALOG_HEIGHT) {
            lp.height = height;
        } else {
            lp.height = (int) (screenHeight * DSTX_DIALOG_HEIGHT);
        }
        // Width is fixed to the same 280dp value used to measure the rows.
        lp.width = myGetDimensionPixelSize(R.dimen.dp_280);

        mWindow.setAttributes(lp);
        // Cancelling by back key or outside touch goes to onCancel, which dismisses with the close
        // statistic.
        mDstxDialog.setOnCancelListener(this);
    }

    public void setListView() {
        mListViewInformation.clear();
        int listSize = mDstxInformation.size();
        for (int i = 0; i < listSize; i++) {
            DstxInfo calendarInfo = mDstxInformation.get(i);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(LISTVIEW_INFO_TIME, calendarInfo.getDate());
            // Only the first row gets a value other than the marker under the close key, so only
            // it shows a close icon.
            if (i == 0) {
                hashMap.put(LISTVIEW_INFO_CLOSE, calendarInfo.getDate());
            } else {
                hashMap.put(LISTVIEW_INFO_CLOSE, LISTVIEW_INFO_CLOSE);
            }
            hashMap.put(LISTVIEW_INFO_TITLE, calendarInfo.getTitle());
            hashMap.put(LISTVIEW_INFO_CONTENT, calendarInfo.getContent());
            // A link row needs both a button text and a url; if either is empty the row gets the
            // no-button marker.
            if (TextUtils.isEmpty(calendarInfo.getButton()) || TextUtils.isEmpty(calendarInfo.getUrl())) {
                hashMap.put(LISTVIEW_INFO_BUTTON, LISTVIEW_INFO_NOBUTTON);
            } else {
                hashMap.put(LISTVIEW_INFO_BUTTON, calendarInfo.getButton());
                hashMap.put(LISTVIEW_INFO_URL, calendarInfo.getUrl());
            }

            mListViewInformation.add(hashMap);
        }

        // Resets the list to its first row and then hands the rebuilt data to the adapter.
        mDstxDialogListView.setSelection(LISTVIEW_INIT_POSITION);
        mListViewAdapter.setStocksData(mListViewInformation);
        mListViewAdapter.notifyDataSetChanged();
    }

    public int getListViewHeight(ListView listView) {
        ListAdapter mListAdapter = listView.getAdapter();
        if (mListAdapter == null) {
            return 0;
        }

        int height = 0;
        // Starts from a fixed extra of the 24dp and 4dp dimensions and adds each row's measured
        // height.
        height += myGetDimensionPixelSize(R.dimen.dp_24) + myGetDimensionPixelSize(com.chad.library.R.dimen.dp_4);
        final int listSize = mListAdapter.getCount();
        // Rows are measured at exactly the dialog width so wrapped text gives its real height.
        int width = View.MeasureSpec.makeMeasureSpec(myGetDimensionPixelSize(R.dimen.dp_280),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listSize; i++) {
            // 计算子项View 的高度
            View listViewItem = mListAdapter.getView(i, null, listView);
            // A height spec of 0 is UNSPECIFIED, so each row measures its full natural height;
            // each call inflates new row views.
            listViewItem.measure(width,  0);
            height += listViewItem.getMeasuredHeight();
        }

        return height;
    }

    /**
     * 接口请求后是否有内容是否显示的接口
     */
    public void setDSTXShowOrCloseListener(DstxShowOrCloseListener listener) {
        mOnDSTXShowOrCloseListener = listener;
    }

    private void notifyDstxShowOrClose(boolean show) {
        if (mOnDSTXShowOrCloseListener != null) {
            mOnDSTXShowOrCloseListener.showDSTX(show);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passing true also runs setCbasInfo with the dialog-close code.
        mDstxDialog.dismiss(true);
    }

    public class ListViewAdapter extends BaseAdapter {
        public List<HashMap<String, String>> listViewInfo;

        /**
         * Keeps the reference, so later changes to the list show after notifyDataSetChanged.
         */
        public void setStocksData(List<HashMap<String, String>> listViewInfo) {
            this.listViewInfo = listViewInfo;
        }

        /**
         * @param position
         * @param key
         * @return 给Adapter设置文本内容的
         */
        private String getHolderText(int position, String key) {
            // Reads one field of the row map; a missing key yields null.
            return listViewInfo.get(position).get(key);
        }

        private void setHolderTheme(ViewHolder holder) {
            holder.timeView
                    .setTextColor(ThemeManager.getColor(getContext(),
                            R.color.fenshi_headline_dstx_dialog_time));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_headline_dstx_dialog_time_bg));
            gradientDrawable.setCornerRadius(myGetDimensionPixelSize(R.dimen.dp_2));
            if (Build.VERSION.SDK_INT > 16) {
                holder.timeView.setBackground(gradientDrawable);
            } else {
                holder.timeView.setBackgroundDrawable(gradientDrawable);
            }

            holder.titleView
                    .setTextColor(ThemeManager.getColor(getContext(),
                            R.color.fenshi_headline_dstx_dialog_word));
            holder.contentView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_headline_dstx_dialog_word));
            holder.urlView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_headline_dstx_dialog_url));
        }

        @Override
        public int getCount() {
            // Reports no rows until setStocksData has been called.
            if (listViewInfo != null) {
                return listViewInfo.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (listViewInfo != null) {
                return listViewInfo.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder viewHolder = null;

            // Recycled rows reuse their holder from the tag; the theme is reapplied on every bind
            // so colors follow theme changes.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                setHolderTheme(viewHolder);
            } else {
                viewHolder = new ViewHolder();
                view = View.inflate(getContext(),
                        R.layout.component_stock_fenshi_dstx_listview_item, null);

                viewHolder.timeView = (TextView) view
                        .findViewById(R.id.tv_gg_fenshi_dstx_dialog_time);
                viewHolder.timeView.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.closeView = (ImageView) view
                        .findViewById(R.id.iv_gg_fenshi_dstx_dialog_close);
                viewHolder.titleView = (TextView) view
                        .findViewById(R.id.tv_gg_fenshi_dstx_dialog_title);
                viewHolder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.contentView = (TextView) view
                        .findViewById(R.id.tv_gg_fenshi_dstx_dialog_content);
                viewHolder.urlView = (TextView) view
                        .findViewById(R.id.tv_gg_fenshi_dstx_dialog_url);

                setHolderTheme(viewHolder);

                view.setTag(viewHolder);
            }

            viewHolder.timeView.setText(getHolderText(position, LISTVIEW_INFO_TIME));

            // Rows whose close value is not the marker, which setListView allows only for the
            // first row, get a visible close icon that dismisses with the close statistic.
            if (!getHolderText(position, LISTVIEW_INFO_CLOSE).equals(LISTVIEW_INFO_CLOSE)) {
                viewHolder.closeView.setVisibility(View.VISIBLE);
                viewHolder.closeView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.fenshi_dstx_enter_close));

                viewHolder.closeView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDstxDialog.dismiss(true);
                    }
                });
            } else {
                viewHolder.closeView.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(getHolderText(position, LISTVIEW_INFO_TITLE));
            viewHolder.contentView.setText(getHolderText(position, LISTVIEW_INFO_CONTENT));

            // 设置跳转url的内容
            if (!getHolderText(position, LISTVIEW_INFO_BUTTON).equals(LISTVIEW_INFO_NOBUTTON)) {
                viewHolder.urlView.setText(getHolderText(position, LISTVIEW_INFO_BUTTON));
                viewHolder.urlView.setVisibility(View.VISIBLE);
                // The listener captures the row position so a click reads the url of the row it
                // was bound to.
                viewHolder.urlView.setOnClickListener(new DialogUrlClickListener(position));
            } else {
                viewHolder.urlView.setVisibility(View.GONE);
            }

            return view;
        }

        public class DialogUrlClickListener implements OnClickListener {
            public int position;

            public DialogUrlClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                setCbasInfo(SET_CBAS_DIALOG_JUMP, position);

                // Dismisses without the close statistic, then builds a jump to the row's url with
                // an empty title and no header.
                mDstxDialog.dismiss();
                NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
                String url = getHolderText(position, LISTVIEW_INFO_URL);

                newsJumpInfo.setTitle("");
                newsJumpInfo.setUrl(url);
                newsJumpInfo.setShowHeader(false);

                // The jump is sent as a frame action carrying the NewsJumpInfo in its param and
                // run through MiddlewareProxy.
                EQAction action = new EQGotoFrameAction(1, 2209);
                RuntimeParam param = new EQGotoParam(24, null);
                param.setValue(newsJumpInfo);
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }

        }

        /**
         * 弹出的内容市ListView
         */
        public final class ViewHolder {
            public TextView timeView;
            public ImageView closeView;
            public TextView titleView;
            public TextView contentView;
            public TextView urlView;

            private ViewHolder() {
            }
        }

    }

    public class DstxDialog extends Dialog {

        public DstxDialog(Context context, int theme) {
            super(context, theme);
        }

        public void dismiss(boolean isEnterCloseCbas) {
            super.dismiss();
            // Only dismissals by the close icon or cancel pass true; the link jump uses the plain
            // dismiss.
            if (isEnterCloseCbas) {
                setCbasInfo(SET_CBAS_DIALOG_CLOSE, SET_CBAS_DIALOG_CLOSE);
            }
        }

    }

    /**
     * 
     * 逻辑处理的handler
     * 
     */
    public class DstxScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler in init(); codes 1 and 3 both start
            // scrolling, and code 2 uses mStockInfo as it is when the message arrives.
            switch (msg.what) {
                case VERTICALSCROLL_HANDLER_MARK:
                    startScroll();
                    break;
                case SHOW_HANDLER_MARK:
                    mIFenshiDstxPresenter.judgeShowDstx(mStockInfo);
                    break;

                // Falls through into default, which only breaks, so this case behaves like
                // VERTICALSCROLL_HANDLER_MARK.
                case VERTICALSCROLL_HANDLER_RE:
                    startScroll();
                default:
                    break;
            }
        }
    }

    private int myGetDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

}
