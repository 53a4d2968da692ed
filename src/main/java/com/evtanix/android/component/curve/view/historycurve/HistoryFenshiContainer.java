/*
 * Shows a historical intraday chart panel over a K-line graph and lets before/after buttons step
 * the K-line cursor one bar at a time, reloading the panel after each move. Pressing an arrow
 * schedules a repeating step through MyHandler after 250 ms. Releasing it runs one last step and
 * an immediate reload. During stepping, reloads are debounced on mHandler so the page only reloads
 * once the cursor pauses. setKlineGraph and setKlineRootView must be called before the cursor is
 * moved or the panel is closed, because those paths use klineGraph and klineRootView. closeHistory
 * undoes everything onFinishInflate set up: it unlocks and restores the app page scroller, hides
 * the graph's dash line and removes the panel from its parents.
 */
package com.evtanix.android.component.curve.view.historycurve;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveDashLine;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.component.curve.view.HistoryFenshiPage;
import com.evtanix.android.component.curve.view.HistoryFenshiTop;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.CurveDataModel;
import unnamed.HistoryCursorListener;
import unnamed.Logger2;
import unnamed.RuntimeParam;

/**
 * Receives lifecycle callbacks through Component and cursor updates through HistoryCursorListener.
 * Background, activity and remove events all funnel into closeHistoryView.
 */
public class HistoryFenshiContainer extends LinearLayout implements Component,
        HistoryCursorListener {

    public static final String TAG = "HistoryFenshi_Container";

    public TextView mBefore;

    public TextView mAfter;

    /**
     * The after and before groups wrap the arrow text and icon, and their touch listeners consume
     * every event.
     */
    public View mAfterGroup;

    public View mBeforeGroup;

    public TextView mDate;

    public ImageView mClose;

    public ImageView mBeforeIV;

    public ImageView mAfterIV;

    public HistoryFenshiPage mHistoryPage;

    public HistoryFenshiTop mTitleBar;

    /**
     * Container that the HistoryFenshiRoot parent was added to; closeHistory removes the root from
     * it and then clears the reference.
     */
    public ViewGroup klineRootView;

    /**
     * Graph whose cursor this panel drives; it is null until setKlineGraph is called and is
     * cleared by closeHistory. moveKlineCursorLeft and moveKlineCursorRight dereference it before
     * any null check.
     */
    public CurveGraph klineGraph;

    /**
     * Only ever carries historyRequest, so removing callbacks here cancels a pending reload.
     */
    public Handler mHandler = new Handler();
    
    /**
     * App-wide page scroller looked up on the activity, not inside this layout; when that view is
     * not an HXUIViewScroller it stays null, and lockScroll and showScrollIndex then do nothing.
     */
    public HXUIViewScroller viewScroller ;

    // 左右移动的方向
    public static final int HANDLER_WHAT_BEFORE = 1;

    /**
     * Codes 1 and 2 re-post themselves for auto-repeat, while 3 and 4 run a single step on
     * release.
     */
    public static final int HANDLER_WHAT_AFTER = 2;

    public static final int HANDLER_WHAT_BEFORE_JUST_DO = 3;

    public static final int HANDLER_WHAT_AFTER_JUST_DO = 4;

    // 间隔时间
    public static final int TIME_TOUCH_DELAYED = 500;

    /**
     * Auto-repeat interval; TIME_TOUCH_DELAYED above is the reload debounce and
     * TIME_REQUEST_DELAYED below is how long a press must last before repeating starts.
     */
    public static final int TIME_DELAYED = 100;
    
    public static final int TIME_REQUEST_DELAYED = 250;
    
    /**
     * Runs cursor steps on the thread that created the view; DOWN, UP, CANCEL, detach and close
     * all clear it.
     */
    public MyHandler mTouchHandler = new MyHandler();

    public HistoryFenshiContainer(Context context) {
        super(context);
    }

    public HistoryFenshiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters: initTheme looks up mBeforeIV and mAfterIV, which initListener then
     * attaches listeners to, and lockScroll needs the viewScroller found by initView.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
        initListener();
        lockScroll(true) ;//锁定ScrollView
        showScrollIndex(false) ;//关闭页面指示点
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Dropping the graph's back-reference and clearing both handlers stops repeat steps and
     * reloads from running against a detached view; the scroller is unlocked but viewScroller is
     * kept.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.klineGraph != null) {
            this.klineGraph.mHistoryView = null;
        }
        this.mTouchHandler.removeCallbacksAndMessages(null);
        this.mHandler.removeCallbacksAndMessages(null);
        lockScroll(false);
    }

    private void initView() {
        mBefore = (TextView) findViewById(R.id.before);
        mAfter = (TextView) findViewById(R.id.after);
        mAfterGroup = findViewById(R.id.after_group);
        mBeforeGroup = findViewById(R.id.before_group);
        mDate = (TextView) findViewById(R.id.date);
        mHistoryPage = (HistoryFenshiPage) findViewById(R.id.curveview);
        mClose = (ImageView) findViewById(R.id.close);
        mTitleBar = (HistoryFenshiTop) findViewById(R.id.history_titlebar);
        
        // The scroller lives in the activity's view tree, so it is found through the activity
        // instead of findViewById on this layout.
        Hexin hexin = MiddlewareProxy.getHexin();
        View vw = hexin.findViewById(R.id.page_queue_scroller) ;
        if(vw instanceof HXUIViewScroller){
        	viewScroller = (HXUIViewScroller) vw ;
        }
    }

    private void initListener() {
        View.OnTouchListener after = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // A new press cancels any running repeat and any pending reload, then waits
                    // 250 ms before the first repeat step. A tap shorter than that produces only
                    // the single step sent on UP.
                    case MotionEvent.ACTION_DOWN:
                        mTouchHandler.removeCallbacksAndMessages(null);
                        mHandler.removeCallbacks(historyRequest);
                        mTouchHandler.sendEmptyMessageDelayed(
                                HANDLER_WHAT_AFTER, TIME_REQUEST_DELAYED);
                        break;
                    // Stops repeating and runs one more step with an immediate reload. Holding for
                    // 600 ms gives steps at 250, 350, 450 and 550 ms, and the 650 ms one is
                    // removed, plus this final step, for five moves.
                    case MotionEvent.ACTION_UP:
                        mTouchHandler.removeCallbacksAndMessages(null);
                        mTouchHandler
                                .sendEmptyMessage(HANDLER_WHAT_AFTER_JUST_DO);
                        break;
                    // Cancel only stops the repeat; a reload already debounced on mHandler still
                    // runs.
                    case MotionEvent.ACTION_CANCEL:
                        mTouchHandler.removeCallbacksAndMessages(null);
                        break;
                    default:
                        break;
                }
                // Consuming DOWN is what makes the later UP and CANCEL events arrive here.
                return true;
            }
        };

        mAfter.setOnTouchListener(after);
        mAfterIV.setOnTouchListener(after);
        OnTouchListener before = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Mirrors the after listener, but uses the leftward message codes.
                        mTouchHandler.removeCallbacksAndMessages(null);
                        mHandler.removeCallbacks(historyRequest);
                        mTouchHandler.sendEmptyMessageDelayed(
                                HANDLER_WHAT_BEFORE, TIME_REQUEST_DELAYED);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchHandler.removeCallbacksAndMessages(null);
                        mTouchHandler
                                .sendEmptyMessage(HANDLER_WHAT_BEFORE_JUST_DO);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mTouchHandler.removeCallbacksAndMessages(null);
                        break;
                    default:
                        break;
                }
                return true;
            }

        };
        mBefore.setOnTouchListener(before);
        mBeforeIV.setOnTouchListener(before);
        mClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeHistory();
            }
        });

        // Returning true consumes touches that land in the group around the button, so they are
        // not handled anywhere else.
        mAfterGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBeforeGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }

        });
        // Registers this panel so that cursor moves on the history page refresh the title bar and
        // the colours of the arrow labels.
        mHistoryPage.setCursorListener(this);
    }

    private void initTheme() {
        mAfter.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        mBefore.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        mDate.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        mClose.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.history_fenshi_close));

        // The arrow icons are looked up here rather than in initView, so initListener must run
        // after this method.
        mBeforeIV = (ImageView) findViewById(R.id.before_imageview);
        mAfterIV = (ImageView) findViewById(R.id.after_imageview);
        mBeforeIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.forward_left));

        mAfterIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.forward_right));

        mTitleBar.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.history_fenshi_bg));
        mHistoryPage.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.history_fenshi_bg));
        findViewById(R.id.history_bottom).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.history_fenshi_bg));
    }

    /**
     * Coming to the foreground schedules a debounced reload rather than loading at once.
     */
    @Override
    public void onForeground() {
        requestDedaly();
    }

    /**
     * Reloads the history page through its foreground callback, then recomputes whether either end
     * of the data is reached.
     */
    public void request() {
        Logger2.debug("HistoryFenshi", " HistoryFenshiContainer  request  ");
        this.mHistoryPage.onForeground();
        handleBottomTextColor();
    }

    @Override
    public void onBackground() {
        closeHistoryView();
    }

    @Override
    public int OnNotifyProcess(String var) {
        return 0;
    }

    public void initComponents() {
        HXUIController currentPage = (HXUIController) MiddlewareProxy
                .getCurrentPage();
        if (currentPage != null) {
            currentPage.findComponentInPage();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam var) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {
        closeHistoryView();
    }

    @Override
    public void onRemove() {
        closeHistoryView();
    }

    /**
     * Closes only while the activity is resumed and not paused and the layout still has children;
     * lifecycle events that arrive while the activity is paused leave the panel attached.
     */
    private void closeHistoryView() {
        Hexin hexin = MiddlewareProxy.getHexin();
        int childCount = getChildCount();
        if (hexin != null) {
            Logger2.debug(TAG, " closeHistoryView  childCount: " + childCount
                    + "  isHexinPause: " + hexin.isHexinPause());
        }
        if (hexin != null) {
            if ((!hexin.isHexinPause()) && (hexin.isHexinResume())) {
                if (childCount > 0) {
                    closeHistory();
                }
            }
        }

    }

    /**
     * 游标向左移动一位
     */
    public void moveKlineCursorLeft() {
        // This reads the graph before the null checks below, so klineGraph must already be set.
        CurveDataGraphModel graphModel = klineGraph.getGraphModel();
        mHistoryPage.setKlineCurveObj(this.klineGraph.getCurveObj());
        if (graphModel == null) {
            return;
        }
        int end = graphModel.getEnd();

        KlineUnit unit = (KlineUnit) this.klineGraph.getUnit();
        if (unit == null) {
            return;
        }
        // The window end points past the available bars, so the window offset is reset before
        // start is read.
        if (end > unit.getCurveObj().getCount()) {
            // end 已超出 curveObj 的数据范围
            unit.setCurrentWindow(0);
        }
        // 窗口移动后，得到一个新的起始点
        int start = graphModel.getStart();
        // 开启游标的地方
        int historyPos = mHistoryPage.getDataPos();
        // The cursor has fallen before the visible window, so it snaps to the window's first bar
        // instead of moving. A position of 0 skips this branch and scrolls instead.
        if ((historyPos < start) && (historyPos != 0)) {
            mHistoryPage.setDataPos(start);
            unit.setCurrentWindow(0);
            unit.notifyDrawNow();
        }
        else {
            if (this.klineGraph != null
                    && this.klineGraph.getUnit() instanceof KlineUnit) {
                // Moves one bar left inside the window; the window offset is cursor minus start,
                // so with start 40 and cursor 45 the cursor becomes 44 at offset 4.
                if (historyPos > start) {
                    // 游标不在窗口第一个数据
                    int cursorPos = historyPos - 1;
                    unit.setCurrentWindow(cursorPos - start);
                    this.mHistoryPage.setDataPos(cursorPos);
                    unit.notifyDrawNow();
                }
                else {// 游标在第一个数据
                    // The cursor is at the window's first bar, so the window itself scrolls left
                    // by one and the cursor takes the unit's resulting data position.
                    unit.moveLeft(1, 0, true);
                    int left = unit.getDataPos();
                    this.mHistoryPage.setDataPos(left);
                    unit.notifyDrawNow();
                }
            }
        }
        // Lights the cursor on every path that reaches here.
        unit.setCurrentData(true);
    }

    /**
     * 游标向右移动一位
     */
    public void moveKlineCursorRight() {
        CurveDataGraphModel graphModel = this.klineGraph.getGraphModel();
        if (graphModel == null) {
            return;
        }
        this.mHistoryPage.setKlineCurveObj(this.klineGraph.getCurveObj());
        // 历史分时游标的位置
        int historyPos = mHistoryPage.getDataPos();
        // 窗口移动后，得到一个新的起始点
        int start = graphModel.getStart();
        // 窗口移动后，得到一个新的终止点
        int end = graphModel.getEnd();
        KlineUnit unit = (KlineUnit) this.klineGraph.getUnit();
        Logger2.debug(
                TAG,
                "  moveKlineCursorRight historyPos " + historyPos + "  start: "
                        + start + "  end: " + end);
        // As for the left move, a cursor before the window snaps to the window start.
        if (historyPos < start && historyPos != 0) {
            // 先初始化为开启点
            mHistoryPage.setDataPos(start);
            unit.setCurrentWindow(0);
            unit.notifyDrawNow();
        }
        else {
            historyPos = mHistoryPage.getDataPos();
            if (this.klineGraph != null && this.klineGraph.getUnit() instanceof KlineUnit) {

                // With start 40 and end 100, cursor 60 becomes 61 at window offset 21, while
                // cursor 99 falls to the else branch and scrolls the window right.
                if (historyPos < end - 1) {// 游标在结束点的左侧，非直接最后一个数据时
                    int cursorPos = historyPos + 1;
                    int curWindow = cursorPos - start;
                    // 获取curveObj的总数count
                    int count = unit.getCurveObj().getCount();
                    if (cursorPos < count) {
                        unit.setCurrentWindow(curWindow);
                    }
                    else if (cursorPos >= count) {
                        // Stepping past the last bar returns early, leaving the position and the
                        // cursor highlight unchanged.
                        return;
                    }
                    this.mHistoryPage.setDataPos(cursorPos);
                    unit.notifyDrawNow();
                }
                else {// 游标在最右侧时，则向右边移动
                    // At the window's right edge, the window scrolls right by one bar and the
                    // cursor follows the unit's new data position.
                    unit.moveRight(1);
                    int rightPos = unit.getDataPos();
                    this.mHistoryPage.setDataPos(rightPos);
                    unit.notifyDrawNow();

                }
            }
        }
        unit.setCurrentData(true);// 点亮游标
    }

    public void closeHistory() {
        // The scroller is unlocked and its page dots are restored before viewScroller is cleared
        // at the end of this method.
        lockScroll(false) ;//解锁ScrollView
        showScrollIndex(true) ;//显示页面指示点
        if (this.mHistoryPage != null) {
            this.mHistoryPage.onBackground();
        }
        if (this.klineGraph != null) {
            // Hides the history dash line and redraws the graph before dropping the references to
            // it.
            CurveDashLine curveDash = this.klineGraph.historyDashLine;
            if (curveDash != null) {
                curveDash.setVisible(false);
                this.klineGraph.getUnit().notifyDrawNow();
                this.klineGraph.historyDashLine = null;
            }
            this.klineGraph.mHistoryView = null;
            this.klineGraph = null;
        }
        this.mTouchHandler.removeCallbacksAndMessages(null);
        this.mHandler.removeCallbacksAndMessages(null);
        // Assumes the parent is a HistoryFenshiRoot. The panel detaches from its parents only when
        // klineRootView was set, and it removes itself first and then removes the root from the
        // K-line container.
        HistoryFenshiRoot fl = (HistoryFenshiRoot) this.getParent();
        if (fl != null && klineRootView != null) {
            fl.removeView(this);
            klineRootView.removeView(fl);
            klineRootView = null;
        }
        
        viewScroller = null ;

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    /**
     * A single shared instance, so removeCallbacks can cancel whichever reload is pending.
     */
    public Runnable historyRequest = new Runnable() {

        @Override
        public void run() {
            Logger2.debug("HistoryFenshi", " HistoryFenshiContainer  historyReqeust run  ");
            request();
        }
    };

    /**
     * Each call pushes the reload back to 500 ms; while auto-repeat steps every 100 ms the reload
     * keeps being postponed and fires 500 ms after the last step.
     */
    public void requestDedaly() {
        mHandler.removeCallbacks(historyRequest);
        mHandler.postDelayed(historyRequest, TIME_TOUCH_DELAYED);
    }

    /**
     * Replaces any pending debounced reload with one posted at once.
     */
    public void requestUp() {
        mHandler.removeCallbacks(historyRequest);
        mHandler.post(historyRequest);
    }

    @Override
    public void cursorChange(CurveColorTextModel model, String price, int vol,
            CurveObj curveObj) {

        // Label colours are refreshed before the title bar shows the new price and volume.
        this.handleBottomTextColor();
        mTitleBar.cursorChange(model, price, vol, curveObj);
    }

    public void setKlineRootView(ViewGroup klineRootView) {
        this.klineRootView = klineRootView;
    }

    public void setKlineGraph(CurveGraph klineGraph) {
        this.klineGraph = klineGraph;
    }

    public HistoryFenshiPage getFenShiUnit() {
        return this.mHistoryPage;
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Each repeat step re-posts itself every 100 ms until DOWN, UP, CANCEL or a detach
                // clears the handler.
                case HANDLER_WHAT_BEFORE:// 向左移动
                {
                    moveKlineCursorLeft();
                    requestDedaly();
                    mTouchHandler.sendEmptyMessageDelayed(HANDLER_WHAT_BEFORE,
                            TIME_DELAYED);
                }
                    break;
                case HANDLER_WHAT_AFTER://向右移动
                {
                    moveKlineCursorRight();
                    requestDedaly();
                    mTouchHandler.sendEmptyMessageDelayed(HANDLER_WHAT_AFTER,
                            TIME_DELAYED);
                }
                    break;
                // Single steps on release reload immediately instead of waiting for the debounce.
                case HANDLER_WHAT_BEFORE_JUST_DO:
                {
                    moveKlineCursorLeft();
                    requestUp();
                }
                    break;
                case HANDLER_WHAT_AFTER_JUST_DO:
                {
                    moveKlineCursorRight();
                    requestUp();
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike getDataPos, this has no null guard for the page.
     */
    public void setDataPos(int mPosition) {
        mHistoryPage.setDataPos(mPosition);
    }

    public int getDataPos() {
        // Reports position 0 when there is no page.
        if (mHistoryPage == null) {
            return 0;
        }
        return mHistoryPage.getDataPos();
    }

    /**
     * The before label is dimmed only when every bar is loaded, the window starts at or before 0
     * and the cursor is at 0, meaning nothing earlier exists.
     */
    public void handleBeforeTextColor() {
        if (null == this.klineGraph)
            return;
        CurveDataGraphModel graphModel = klineGraph.getGraphModel();
        // The data model is read before the graph model check, so the graph unit must exist.
        CurveDataModel curveDataModel = this.klineGraph.getUnit()
                .getDataModel();
        if (graphModel == null) {
            return;
        }
        int start = graphModel.getStart();
        int dataPos = mHistoryPage.getDataPos();
        if (curveDataModel.isAllDataLoaded() && start <= 0
                && dataPos == 0) {
            setBeforeLast(true);
        }
        else {
            setBeforeLast(false);
        }
    }

    /**
     * The after label is dimmed when the cursor is on the last bar; with 250 bars that is position
     * 249.
     */
    public void handleAfterTextColor() {
        if (null == this.klineGraph)
            return;
        CurveDataGraphModel graphModel = klineGraph.getGraphModel();
        if (graphModel == null) {
            return;
        }
        CurveObj curveObj = this.klineGraph.getUnit().getCurveObj();
        int end = curveObj.getCount();
        if ((mHistoryPage.getDataPos() == end - 1)) {
            setAfterLast(true);
        }
        else {
            setAfterLast(false);
        }
    }

    /**
     * Both checks return early once closeHistory has cleared klineGraph, leaving the colours as
     * they were.
     */
    public void handleBottomTextColor() {
        handleAfterTextColor();
        handleBeforeTextColor();
    }

    /**
     * True applies the dimmed end-of-data colour; false restores the normal colour that initTheme
     * sets.
     */
    public void setBeforeLast(boolean isLast) {
        if (isLast) {
            mBefore.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.history_fenshi_text));
        }
        else {
            mBefore.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.zx_command_textcolor));
        }
    }

    public void setAfterLast(boolean isLast) {
        if (isLast) {
            mAfter.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.history_fenshi_text));
        }
        else {
            mAfter.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.zx_command_textcolor));
        }
    }

    /**
     * 锁定Scroll事件
     * */
    private void lockScroll(boolean isLock){
        if(viewScroller!=null)
        {
            if(isLock){
                viewScroller.lockScroll() ;
            }else{
                viewScroller.unLockScroll() ;
            }
        }
    }
    
    /**
     * 是否显示Scrollview页面指示点 
     * */
    public void showScrollIndex(boolean isShow){
        // Hides or shows the scroller's page dots; it is hidden while the panel is open and shown
        // again by closeHistory.
        if(viewScroller != null){
            viewScroller.setDrawPageIndex(isShow);
        }
    }

}
