/*
 * Hosts a tree of curve units under one CurveViewGroup root and measures, draws and routes touches
 * to it, while a shared CurveCtrlNew controller, addressed by mPageKey, receives the user's
 * actions and sends data requests. Touches become cursor moves, horizontal scrolls, pinch zooms,
 * long presses or landscape up/down swipes. Repeating actions (move buttons, zoom buttons, cursor
 * keys, step acceleration) run as Handler messages that re-post themselves until a loop flag
 * clears or the controller's touch action is ACTION_UP. The lifecycle runs in order: the
 * constructor reads the rid, onFinishInflate runs the abstract initView,
 * notifyCurveCtrlInitComplete wires units and sends the first request, and onBackground,
 * onActivity, onRemove and clear tear state down. The view also keeps the zoom index with per-zoom
 * x-axis positions and shows one-time guide popups whose counts persist in shared preferences.
 */
package com.evtanix.android.component.curve.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FenshiRefreshView;
import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveDataProvider;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.component.yidong.view.YidongFenshiComponent;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.Logger2;
import unnamed.DensityUtils2;
import unnamed.RuntimeDataManager;
import unnamed.PageLifecycleListener;
import unnamed.PeriodTechListener;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.GuideConfig;
import unnamed.CurveRuntimeDataStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.MarketUtils;
import unnamed.IntPair;
import unnamed.SharedPrefUtils;
import unnamed.CurveLayoutRegistry;
import unnamed.TradeActionParams;
import unnamed.CurveConfig;
import unnamed.RequestQueue;
import unnamed.TechNameUtils;
import unnamed.CurveNode;
import unnamed.EventActionListener;
import unnamed.SelectedChangeListener;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.CurveLifecycle;
import unnamed.ZoomHelper;
import unnamed.GainFormatUtil;
import unnamed.StatusBarUtils;
import unnamed.ScreenUtils;

/**
 * Curve view container: builds the view container foundation
 */
public abstract class CurveSurfaceView extends View
        implements CurveLifecycle, Component, PeriodTechListener, TechUnit.TechChangeListener,
        CurveUnit.DrawListener, SelectedChangeListener, ThemeChangeListener2 {
    /**
     * feature key
     */
    public String mPageKey;
    /**
     * head view of the curve
     */
    public CurveColorView mFenshiHeadView;

    /**
     * When true, drawShadowBg paints the nine-patch from shadowBgRes behind the curves on every
     * onDraw. setIsNeedShadowBg sets the two fields together.
     */
    public boolean isNeedShadowBg = false;

    /**
     * Resource id passed to the bitmap cache in drawShadowBg; it is not read while isNeedShadowBg
     * is false.
     */
    public int shadowBgRes;

    /**
     * HXUIController
     */
    public HXUIController mUIController;

    public static final String TAG = "curveview";

    /**
     * Color resource filled over the whole view in onDraw while mDrawBg is true. It is resolved
     * through ThemeManager on every draw, so a theme switch takes effect at the next invalidate.
     * onFinishInflate assigns curve_bg, so setBgColorRes only sticks when called after inflation.
     */
    public int mBgColorRes;
    /**
     * True from onBackground until the next onForeground; showSwitchLandGuide and
     * isNeedToShowSwitchGuide check it so the switch guide does not open on a hidden page.
     */
    public boolean isOnBackground = false;
    /**
     * rid
     */
    public int mRid;

    /**
     * Root of the curve unit tree. Many lookups depend on child order: index 0 is read as the
     * K-line unit, index 1 as the tech unit, and exactly three children counts as double-tech
     * mode.
     */
    public CurveViewGroup mRootView = new CurveViewGroup();

    /**
     * Message codes handled by handler; WHAT_DRAW only invalidates the view.
     */
    public static final int WHAT_DRAW = 0;

    /**
     * Posted LONG_PRESS_TIMEOUT after ACTION_DOWN and removed on pointer down, pointer up, up and
     * cancel, so it fires only while a single finger stays down. When it fires it sets
     * mIsLongPress, and later moves then report the finger as the cursor position instead of
     * scrolling.
     */
    public static final int WHAT_LONG_PRESS = 1;

    /**
     * Sent by mCurveEventActionListener so that a forced remeasure and redraw run on the handler's
     * thread.
     */
    public static final int WHAT_MEASURE = 2;

    /**
     * Re-posts every MOVE_DELAY_TIME while needLoop is set and the controller's last touch action
     * is not ACTION_UP; arg1 carries the value handed to TradeActionParams on every tick.
     */
    public static final int WHAT_MOVE_BUTTON_ANIMATION = 3;

    /**
     * Acceleration counter for the move-button loop. WHAT_UPDATE_STEP raises it every 500 ms and
     * caps it at MAX_STEP, so the move step sent is step + 1, from 1 to 6. ACTION_UP and
     * ACTION_CANCEL reset it to 0.
     */
    public int step = 0;

    /**
     * arg1 equal to 0 shows the cursor and any other value hides it; onBackground passes 4.
     */
    public static final int WHAT_SET_CURSOR_VISIBILITY = 4;

    /**
     * Re-posts itself every 500 ms; once step would pass MAX_STEP it is clamped and not re-posted,
     * so the loop ends on its own.
     */
    public static final int WHAT_UPDATE_STEP = 5;

    /**
     * Zoom-in loop driven by zoomneedLoop; re-posts every 80 ms and stops at the last zoom level
     * with a toast.
     */
    public static final int WHAT_ZOOM_UP = 6;

    /**
     * Zoom-out counterpart of WHAT_ZOOM_UP; stops at zoom index 0.
     */
    public static final int WHAT_ZOOM_DOWN = 7;

    /**
     * Repeated cursor step: arg1 is the key code (23 moves left, any other value right) and arg2
     * the touch action. It repeats every MOVE_DELAY_TIME while the cursor is visible.
     */
    public static final int WHAT_CURSOR_MOVE = 8;

    /**
     * Both bid codes carry an Integer page id in obj, and openOrCloseBid opens only when that id
     * is 0, so the what code alone does not choose the direction.
     */
    public static final int WHAT_OPEN_BID = 11;

    public static final int WHAT_CLOSE_BID = 12;

    /**
     * Delay in ms between ticks of the move-button and cursor-move loops.
     */
    public static final long MOVE_DELAY_TIME = 20;

    /**
     * Max movement step length
     */
    public static final int MAX_STEP = 5;

    /**
     * Controller queue. It stays null until onForeground or notifyThemeChanged fetches the
     * CurveCtrlNew singleton, which is why notifyRequest, onRemove and notifyCtrlRemove test it
     * for null.
     */
    public RequestQueue mCurveCtrlInterface = null;

    /**
     * For multi point action
     */
    public boolean mAbleMultiPoint = true;

    /**
     * Whether the multi point touch has been lifted
     */
    public boolean mIsMultiPointUp = false;

    /**
     * Flag of the double finger touch
     */
    public boolean mIsMultiPoint;

    /**
     * Whether the move button loop keeps going
     */
    public boolean needLoop = false;

    /**
     * Whether the zoom loop keeps going
     */
    public boolean zoomneedLoop = false;

    /**
     * Direction codes passed to hasMoveActionDoneRight.
     */
    public static final int MOVE_DIRECTION_HORIZONTAL = 0;

    public static final int MOVE_DIRECTION_VERTICAL = 1;

    /**
     * Vertical travel in pixels that an up-down swipe must exceed (strictly) before
     * mTouchMoveUpDownListener is called.
     */
    public static final int MOVE_UP_DOWN_MIN_OFFSET = 20;
    /**
     * K-line x-axis data
     */
    public List<float[]> mAxisPosList = new ArrayList<float[]>();

    /**
     * Zoom Index
     */
    public int mZoomIndex;

    /**
     * Distance between the first two pointers at the last zoom step. moveAction zooms when the
     * current distance differs from it by more than 8 px and then moves it 4 px past the current
     * distance.
     */
    public float oldArea;

    /**
     * Key:ZoomIndex; value drawCount (the points of drawing)
     */
    public SparseIntArray mZoomIndexToDataCountMap = new SparseIntArray();

    /**
     * Landscape page container. When set, tech changes and the period/tech list are forwarded to
     * it, and its bottom bar can hold back the first request in notifyCurveCtrlInitComplete.
     */
    public LandScapeCurvePageContainer mLandScapeCurvePageContainer;

    /**
     * Landscape guide popup created in createAndShowLandCurveGuidePopWin and dismissed in
     * onBackground.
     */
    public PopupWindow mLandcurveGuidePopWin;

    /**
     * Switch-to-landscape guide popup built in showSwitchLandGuide, moved by
     * notifyGuidePositionChanged and dismissed in onBackground.
     */
    public PopupWindow mSwitchLandGuidePop;

    /**
     * Distance Moved in the X direction
     */
    public float mDistanceX = 0;

    /**
     * cursor appearing
     */
    public boolean mIsCursorVisible = false;

    /**
     * last cursor visibility
     */
    public boolean mLastCursorVisible = false;

    /**
     * The lastest x value(Movedistance calculated)
     */
    public float lastMotionX;

    /**
     * The lastest y value
     */
    public float lastMotionY;

    /**
     * Moving steps
     */
    public static final int DEFAULT_MOVE_STEP = 1;

    /**
     * indicate which K-line will move to
     */
    public int mCurrentWindowPos;

    /**
     * Current stock
     */
    public EQBasicStockInfo mStockInfo;

    public IndexBarHandle.StockInfoChangeListener stockInfoChangeListener;

    /**
     * Refresh view whose request time updateRequestTime refreshes; null until
     * addRefreshViewReference is called.
     */
    public FenshiRefreshView mFenshiRefrshView;

    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
    }

    public IndexBarHandle.StockInfoChangeListener getStockInfoChangeListener() {
        return stockInfoChangeListener;
    }

    public void setStockInfoChangeListener(IndexBarHandle.StockInfoChangeListener stockInfoChangeListener) {
        this.stockInfoChangeListener = stockInfoChangeListener;
    }

    /**
     * Overlay data holder
     */
    public FenshiOverLayComponent.OverlayDataHolder mDataholder;

    /**
     * kindId values for onPeroidOrTechChanage. A period change updates every unit and the
     * controller; a tech change updates every non-volume tech unit.
     */
    public static final int KLINE_VERTICAL_PERIOD = 1;

    public static final int KLINE_VERTICAL_TECH = 2;

    public boolean mIsHasSendShowTime = false;

    /**
     * Becomes true once a single-finger move over the top graph reaches the touch slop, which
     * enables horizontal scrolling. ACTION_DOWN, pointer down, up, cancel and long press clear it.
     */
    public boolean mIsScroll;

    /**
     * Set by WHAT_LONG_PRESS; while true, moves report the finger position to the controller as
     * cursor coordinates.
     */
    public boolean mIsLongPress;

    /**
     * Stays true from a second pointer down until ACTION_UP or ACTION_CANCEL, while mIsMultiPoint
     * already clears on pointer up.
     */
    public boolean mIsMultiPointModel;

    public long mShowTimeStart = 0;

    /**
     * Delay before the cursor is shown
     */
    public static final long SHOW_CURSOR_TIME = 200;

    /**
     * Delay before the cursor is hidden
     */
    public static final long DISMISS_CURSOR_TIME = 500;

    /**
     * Delay before the landscape guide runnable runs after controller init. It is static and not
     * final, so a change applies to every instance.
     */
    public static long DOUBLE_CLICK_DELAY_TIME = 500;

    /**
     * Time in ms a single finger must stay down before WHAT_LONG_PRESS fires.
     */
    public static final long LONG_PRESS_TIMEOUT = 500;

    /**
     * MACD bubble guide popup; showFenShiMACDGuide does not rebuild it while it is showing, and
     * notifyGuidePositionChanged moves it.
     */
    public PopupWindow mFenShiMACDGuidePop;

    /**
     * Set by notifyGuidePositionChanged; when true both guide popups move down by the US pan info
     * height plus 4 dp.
     */
    public boolean isUSPanInfoShow = false;

    /**
     * Vertical toolbar found under the parent or grandparent in initToolBar. It stays null for
     * main-kind rids, which return before the lookup.
     */
    public KlineVerticalToolBar mKlineVerticalToolBar;

    public KlineVerticalToolBar getKlineVerticalToolBar() {
        return mKlineVerticalToolBar;
    }

    /**
     * Touch down position
     */
    public float mAcitonDownY;

    /**
     * X of the latest ACTION_DOWN. With mAcitonDownY it decides whether a gesture is mostly
     * horizontal (scroll) or vertical (up-down swipe).
     */
    public float mAcitonDownX;

    /**
     * Guide created once in registerPopGuide; it is also the object reported in onGuideDismiss
     * when the switch popup closes.
     */
    public GuideManager.Guide mSwitchLandGuide = null;

    /**
     * MACD guide, created only while the shared preference flag is still true.
     */
    public GuideManager.Guide mFenShiMACDGuide = null;

    /**
     * Is Drawing background color
     */
    public boolean mDrawBg = true;

    /**
     * Listener handed in by GuideManager when one of this view's guides is asked to show. It is
     * told when nothing shows or the switch popup closes, and onBackground drops it.
     */
    public GuideManager.GuideListener mOnGuideDismissListener;

    /**
     * Created at most once per instance in notifyCurveCtrlInitComplete; onBackground removes it
     * from the view's queue.
     */
    public LandCurveGuideRunnable mShowLandcurveGuidePopCallback;

    /**
     * Posted for main-kind rids by the switch guide's showGuide; onBackground removes it.
     */
    public SwitchGuideRunnable mShowSwitchGuideRunnable;

    /**
     * forbid zooming the kline with two fingers
     */
    public boolean mForbidKlineZoomUpAndDown = false;

    /**
     * Set when the stock's extra params carry ISFROMDPYD equal to 1; while true, onForeground
     * skips GuideManager.tryShowGuide.
     */
    public boolean isJumpToDpyd = false;

    /**
     * Must be true for the landscape guide to show; setMultiCurveData changes it.
     */
    public boolean isMultiCurveData = true;

    /**
     * Receives the measured width from onMeasure and open/close requests from the bid messages.
     */
    public PageLifecycleListener onBidShowOrCloseListener = null;

    /**
     * Static, so it is shared by all instances for the life of the process: once any landscape
     * guide is dismissed, no instance shows it again in that process.
     */
    public static boolean hasShownLandCurveGuide = false;

    /**
     * Per-process flags, one for main-kind rids and one for the others, set when a switch guide is
     * shown; isNeedToShowSwitchGuide then blocks further shows for that kind.
     */
    public static boolean hasFenshiShowSwitchLandGuide = false;

    public static boolean hasKlineShowSwitchLandGuide = false;

    /**
     * Interface to expose touch event to outside world
     */
    public interface TouchMoveUpDownListener {
        void onMoveDown();

        void onMoveUp();
    }

    /**
     * Used only in landscape while no cursor shows; dealWithMoveUpDownAction calls it only after
     * isNeedtoDealWithMoveUpDown has checked it is non-null.
     */
    public TouchMoveUpDownListener mTouchMoveUpDownListener = null;

    /**
     * Runnable posted after controller init that shows the landscape guide.
     */
    public class LandCurveGuideRunnable implements Runnable {
        private LandCurveGuideRunnable() {
        }

        @Override
        public void run() {
            // Conditions are checked when the runnable runs, not when it is posted, because the
            // activity may be finishing or the guide may already have been shown by then.
            if (isActive() && isNeedShowLandcurveGuide()) {
                createAndShowLandCurveGuidePopWin();
            }
        }
    }

    /**
     * Runs showSwitchLandGuide later through post, carrying the preference count key and the guide
     * image resource.
     */
    public class SwitchGuideRunnable implements Runnable {
        public String countKey;

        public int guideResId;

        public SwitchGuideRunnable(String countKey, int guideResId) {
            super();
            this.countKey = countKey;
            this.guideResId = guideResId;
        }

        @Override
        public void run() {
            showSwitchLandGuide(countKey, guideResId);
        }

    }

    /**
     * Created lazily by setOnCursorVisibleListener; the list keeps duplicates, so a listener added
     * twice is called twice.
     */
    public List<CurveUnit.CursorListener> mOnCursorVisibleListenerList;

    /**
     * Handler shared with every CurveUnit through setMsgHandler. The repeat loops re-post to it,
     * and the touch cleanup removes their codes from it. The no-argument Handler binds to the
     * looper of the thread that builds the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_DRAW:
                        notifyDraw();
                        break;
                    case WHAT_LONG_PRESS:
                        // A long press takes over the gesture: scrolling is cancelled and the
                        // parent is asked to stop intercepting further events.
                        mIsLongPress = true;
                        mIsScroll = false;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case WHAT_MEASURE:
                        forceMeasure();
                        notifyDraw();
                        break;
                    case WHAT_MOVE_BUTTON_ANIMATION:
                        // The loop continues only while needLoop is set and the controller's
                        // recorded touch action is not ACTION_UP; otherwise it clears needLoop and
                        // purges both the move and step codes.
                        int touchAction = CurveCtrlNew.getInstance().getTouchAction();
                        if (needLoop && touchAction != MotionEvent.ACTION_UP) {
                            int sevenDayUpDown = msg.arg1;
                            TradeActionParams tradeParams = new TradeActionParams(sevenDayUpDown);
                            // The step grows with WHAT_UPDATE_STEP; for example, after about 1.5 s
                            // held, step is 3, so each tick asks for a move of 4.
                            tradeParams.moveStep = step + 1;
                            CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, tradeParams);
                            Message animationMsg = Message.obtain();
                            animationMsg.what = WHAT_MOVE_BUTTON_ANIMATION;
                            animationMsg.arg1 = sevenDayUpDown;
                            // In history mode the history view follows the new data position on
                            // every tick.
                            if (getKlineUnit() != null && getKlineUnit().isShowHistory()) {
                                getKlineUnit().getCurveGraph().mHistoryView.setDataPos(getKlineUnit()
                                        .getDataPos());
                                getKlineUnit().getCurveGraph().mHistoryView.requestDedaly();
                            }
                            // Re-posts itself; the loop ends only through the else branch or when
                            // a touch handler removes the code.
                            sendMessageDelayed(animationMsg, MOVE_DELAY_TIME);

                        } else {
                            needLoop = false;
                            removeMessages(WHAT_MOVE_BUTTON_ANIMATION);
                            removeMessages(WHAT_UPDATE_STEP);
                        }
                        break;
                    case WHAT_SET_CURSOR_VISIBILITY:
                        // arg1 0 means visible; any other value, such as the 4 sent by
                        // onBackground, hides the cursor.
                        mIsCursorVisible = msg.arg1 == 0;
                        notifyCursorVisible(mIsCursorVisible);
                        // While history is shown, the history fenshi view is refreshed instead of
                        // moving the window to the newest data.
                        boolean isHistory = getKlineUnit() != null && getKlineUnit().getCurveGraph() != null
                                && getKlineUnit().getCurveGraph().isShowHistory();
                        if (isHistory) {
                            requestHistoryFensh();
                        } else {
                            notifyWindowPos(mIsCursorVisible);
                        }
                        // Every visibility change is reported to the controller as action 6.
                        CurveCtrlNew.getInstance().notifyAction(mPageKey, 6, new TradeActionParams(6));
                        break;
                    case WHAT_UPDATE_STEP:
                        // Example: step going from 5 to 6 exceeds MAX_STEP, is clamped back to 5
                        // and is not re-posted.
                        step++;
                        if (step > MAX_STEP) {
                            step = MAX_STEP;
                        } else {
                            sendEmptyMessageDelayed(WHAT_UPDATE_STEP, 500L);
                        }
                        break;
                    case WHAT_ZOOM_UP:
                        int zoomUp = CurveCtrlNew.getInstance().getTouchAction();
                        // Maintenance amplification
                        if (zoomneedLoop && zoomUp != MotionEvent.ACTION_UP) {
                            KlineUnit graph = getKlineUnit();
                            // Zooming in is allowed up to index getZoomLevelCount() - 1.
                            if (mZoomIndex < ZoomHelper.getZoomLevelCount() - 1) {
                                graph.notifyButtonStatusChanged(8, true);// Restore the shrink state button
                                mZoomIndex = mZoomIndex + 1;
                                if (graph.isCursorVisible()) {
                                    // The cursor index is scaled by the ratio of item widths so it
                                    // stays near the same screen x. For example, index 40 at width
                                    // 6 becomes 30 at width 8; calculateWindowPos then clamps it
                                    // to the data.
                                    int tmpCursorWindowPos = (int) (getCurrentWindowPos()
                                            * ZoomHelper.getItemWidth(mZoomIndex - 1)
                                            / ZoomHelper.getItemWidth(mZoomIndex));
                                    mCurrentWindowPos = graph.calculateWindowPos(graph.getCurveObj(), tmpCursorWindowPos);
                                } else {
                                    // With no cursor showing, the window moves to the newest data
                                    // unless history is shown.
                                    KlineUnit _graph = getKlineUnit();
                                    if (_graph != null && !_graph.isShowHistory()) {
                                        graph.moveWindowPosToEnd();
                                    }
                                }
                                TradeActionParams zoomParams = new TradeActionParams(7);
                                CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, zoomParams);
                                Message zoomMsg = Message.obtain();
                                zoomMsg.what = WHAT_ZOOM_UP;
                                sendMessageDelayed(zoomMsg, 80L);// Slow down the zoom speed
                            } else {
                                // At the top level the zoom-in button is reported disabled, the
                                // loop stops, and a toast is shown.
                                graph.notifyButtonStatusChanged(7, false);
                                notifyDraw();
                                zoomneedLoop = false;
                                ToastUtil.makeText(HexinApplication.getHxApplication(), "不能再放大了",
                                        2000, 1).show();
                            }

                        } else {
                            zoomneedLoop = false;
                            removeMessages(WHAT_ZOOM_UP);
                        }
                        break;
                    case WHAT_ZOOM_DOWN:
                        int zoomDown = CurveCtrlNew.getInstance().getTouchAction();
                        // Keep the scaling down
                        if (zoomneedLoop && zoomDown != MotionEvent.ACTION_UP) {
                            KlineUnit graph = getKlineUnit();
                            // Zooming out stops at index 0.
                            if (mZoomIndex > 0) {
                                graph.notifyButtonStatusChanged(7, true);// Restore the amplification state button
                                mZoomIndex = mZoomIndex - 1;
                                if (graph.isCursorVisible()) {
                                    // Same scaling in reverse: index 30 at width 8 becomes 40 at
                                    // width 6.
                                    int tmpCursorWindowPos = (int) (getCurrentWindowPos()
                                            * ZoomHelper.getItemWidth(mZoomIndex + 1)
                                            / ZoomHelper.getItemWidth(mZoomIndex));
                                    mCurrentWindowPos = graph.calculateWindowPos(graph.getCurveObj(),
                                            tmpCursorWindowPos);
                                } else {
                                    KlineUnit _graph = getKlineUnit();
                                    if (_graph != null && !_graph.isShowHistory()) {
                                        graph.moveWindowPosToEnd();
                                    }
                                }
                                TradeActionParams zoomParams = new TradeActionParams(8);
                                CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, zoomParams);
                                Message zoomMsg = Message.obtain();
                                zoomMsg.what = WHAT_ZOOM_DOWN;
                                sendMessageDelayed(zoomMsg, 80L);// Slow down the zoom speed
                            } else {
                                zoomneedLoop = false;
                                graph.notifyButtonStatusChanged(8, false);
                                notifyDraw();
                                ToastUtil.makeText(HexinApplication.getHxApplication(), "不能再缩小了",
                                        2000, 1).show();

                            }
                        } else {
                            zoomneedLoop = false;
                            removeMessages(WHAT_ZOOM_DOWN);

                        }
                        break;
                    case WHAT_CURSOR_MOVE:
                        int keyCode = msg.arg1;
                        int type = msg.arg2;
                        // Stops when the cursor is hidden or arg2 is ACTION_UP. moveCursorAction
                        // acts only on ACTION_DOWN, so the repeat depends on the type captured in
                        // the first message.
                        if (mIsCursorVisible && type != MotionEvent.ACTION_UP) {
                            moveCursorAction(type, keyCode);
                            Message _msg = Message.obtain();
                            _msg.what = WHAT_CURSOR_MOVE;
                            _msg.arg1 = keyCode;
                            _msg.arg2 = type;
                            sendMessageDelayed(_msg, MOVE_DELAY_TIME);// Such slow down faster scrolling speed
                        } else {
                            removeMessages(WHAT_CURSOR_MOVE);
                        }
                        break;
                    case WHAT_OPEN_BID:
                    case WHAT_CLOSE_BID:
                        // The sender must put a non-null Integer in obj, because it is unboxed to
                        // an int here.
                        Integer pageId = (Integer) msg.obj;
                        openOrCloseBid(pageId);
                        break;
                }
            }
        }
    };
    /**
     * Set true only while an ACTION_DOWN is handled; every onTouchEvent call first resets it to
     * false.
     */
    public boolean mIsDown;

    /**
     * The inflation constructors read the rid and throw IllegalArgumentException if the layout
     * omits it. The one-argument constructor skips both steps, leaving mRid and mTouchSlopSquare
     * at 0.
     */
    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseRidFromAttr(context, attrs);
        initTouchSquare();
    }

    /**
     * Square of the touch slop
     */
    public int mTouchSlopSquare;

    /**
     * Squaring the slop lets moveAction compare dx*dx + dy*dy without a square root; for example,
     * a slop of 8 gives 64.
     */
    private void initTouchSquare() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int slopSquare = configuration.getScaledTouchSlop();
        mTouchSlopSquare = slopSquare * slopSquare;
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseRidFromAttr(context, attrs);
        initTouchSquare();
    }

    public CurveSurfaceView(Context context) {
        super(context);
    }

    /**
     * 重新计算垂直方向权重
     */
    public boolean resetVerticalWeight() {
        // Restores the configured grid weights in double-tech mode for non-secondary non-main
        // rids, undoing changeVerticalWeight, and returns true so onActivity remeasures. Weights
        // are indexed by child position, so gridSizes needs at least one entry per child.
        if (CurveConfig.isNonSecondaryNonMain(mRid)) {
            int cildrenCount = mRootView.getChildCount();
            if (isDoubleTechMode()) {
                int[] weights = CurveConfig.gridSizes;
                if (null == weights) {
                    return false;
                }
                for (int i = 0; i < cildrenCount; i++) {
                    CurveNode unit = getCurveUnit(i);
                    if (unit != null) {
                        unit.getParams().verticalWeight = weights[i];
                    }
                }
                CurveNode secondUnit = getCurveUnit(1);
                if (secondUnit != null) {
                    // 0 equals View.VISIBLE, which shows the middle unit again after
                    // changeVerticalWeight hid it.
                    secondUnit.setVisibleablity(0);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Changes the vertical weights of the K-line and the indicators, hiding the middle unit
     *
     * @return whether the vertical weights were changed.
     */
    public boolean changeVerticalWeight() {
        // In double-tech mode it builds weights {tipSizes[0], 0, tipSizes[1]} so the middle unit
        // takes no height and is hidden. It returns false when the middle weight is already 0, so
        // forceMeasureMetalMarkt skips a needless remeasure.
        if (CurveConfig.isNonSecondaryNonMain(mRid)) {
            int childCount = mRootView.getChildCount();
            if (isDoubleTechMode()) {
                int[] tipSizes = CurveConfig.tipSizes;
                // Three weights match the three children of double-tech mode, so ws[i] stays in
                // range in the loop below.
                int[] ws = new int[]{tipSizes[0], 0, tipSizes[1]};
                CurveNode curveNode = getCurveUnit(1);
                if (curveNode != null && curveNode.getParams().verticalWeight == 0) {
                    return false;
                }
                for (int i = 0; i < childCount; i++) {
                    CurveNode unit = getCurveUnit(i);
                    if (unit != null) {
                        unit.getParams().verticalWeight = ws[i];
                    }
                }
                curveNode = getCurveUnit(1);
                if (curveNode != null) {
                    curveNode.setVisibleablity(View.GONE);
                    if (curveNode instanceof TechUnit) {
                        ((TechUnit) curveNode).doCBASOnDataReceived();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Add DrawListener
     */
    private void addDrawListener() {
        // Gives each unit its context, the root, this view as draw listener and surface, and the
        // shared handler. Tech change callbacks are added only for non-main rids.
        // notifyCurveCtrlInitComplete calls this, and removeDrawListener, run by clear, undoes it.
        List<CurveNode> nodes = mRootView.getChilds();

        for (CurveNode node : nodes) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                unit.setContext(getContext());
                unit.setRootView(mRootView);
                unit.addDrawListener(this);
                unit.setCurveSurfaceView(this);
                unit.setMsgHandler(handler);
                if (node instanceof TechUnit && CurveConfig.isNotMain(mRid)) {
                    ((TechUnit) node).setOnTechChangeListener(this);
                }
            }
        }
    }

    /**
     * Detaches draw listeners, the handler and tech listeners so units stop calling back after
     * clear; addDrawListener must run again before units report to this view.
     */
    private void removeDrawListener() {
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                unit.removeDrawListener();
                unit.setMsgHandler(null);
                if (node instanceof TechUnit) {
                    ((TechUnit) node).removeTechChangeListener();
                }
            }
        }
    }

    /**
     * Binds units to this view right after initView creates them, before controller init wires the
     * rest.
     */
    private void setReference() {
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof CurveUnit) {
                ((CurveUnit) node).setCurveSurfaceView(this);
            }
        }
    }

    public boolean isCursorArriveLastest() {
        // The cursor is at the newest bar when the next index would pass either the axis positions
        // of the current zoom or the graph model's end; for example, 60 positions and index 59
        // gives true. It needs an mAxisPosList entry for mZoomIndex.
        float[] posArray = mAxisPosList.get(mZoomIndex);
        if (mCurrentWindowPos + 1 >= posArray.length) {
            return true;
        }
        CurveUnit unit = getKlineUnit();
        if (unit != null) {
            CurveDataGraphModel graphModel = unit.getGraphModel();
            if (graphModel != null) {
                if (mCurrentWindowPos + 1 >= graphModel.getEnd()) {
                    return true;
                }
            }
        }
        return false;
    }

    public double getCurrentNewPrice() {
        // Returns 0 when child 0 is not a K-line unit; getZSPrice below does the same.
        KlineUnit klineUnit = getKlineUnit();
        if (klineUnit != null) {
            return klineUnit.getCurrentNewPrice();
        }
        return 0d;
    }

    public double getZSPrice() {
        KlineUnit klineUnit = getKlineUnit();
        if (klineUnit != null) {
            return klineUnit.getZSPrice();
        }
        return 0d;
    }

    /**
     * Move the cursor operation
     *
     * @param type    touch action, only ACTION_DOWN moves the cursor
     * @param keyCode 23 moves to the left, any other value to the right
     */
    public void moveCursorAction(int type, int keyCode) {
        // Only ACTION_DOWN acts. The start x comes from the window position, or from the stored
        // cursor x when that gives 0, and the cursor moves by one item width.
        if (type == MotionEvent.ACTION_DOWN) {
            float x = mRootView.mCursorX;
            float y = mRootView.mCursorY;
            float nx = getCursorXByWindowPos();
            if (nx != 0) {
                x = nx;
            }
            // One item width at the current zoom, truncated; a width of 6.5 gives 6 pixels.
            int step = (int) (DEFAULT_MOVE_STEP * ZoomHelper.getItemWidth(mZoomIndex));
            // At the last data the curve itself moves to the right
            if (isCursorArriveLastest() && getKlineUnit() != null && keyCode == 24) {
                // Moving right from the newest bar shifts both curves right by one and pulls x
                // back a step. The else branch below then adds the step again, so x ends where it
                // began while the window index still goes up by one.
                if (getTechUnit() != null) {
                    getKlineUnit().moveRight(1);
                    getTechUnit().moveRight(1);
                    x = x - step;
                    mRootView.setCursorXY(x, y);
                }
            }

            // At the left edge with key 23 the curves shift left instead, and the cursor keeps its
            // x and window index.
            if (isCursorArriveWindowLeft() && getKlineUnit() != null && keyCode == 23
                    && getTechUnit() != null) {
                getKlineUnit().moveLeft(1);
                getTechUnit().moveLeft(1);
            } else {
                int windowPos = getCurrentWindowPos();
                // 23 moves left; every other code, not just 24, moves right.
                if (keyCode == 23) {
                    x = x - step;
                    windowPos = windowPos - 1;
                } else {
                    x = x + step;
                    windowPos = windowPos + 1;
                }
                KlineUnit unit = getKlineUnit();
                if (unit == null) {
                    return;
                }
                unit.getCurveGraph().setCurrentWindowPos(windowPos);

                mRootView.setCursorXY(x, y);

                unit.setCurrentData(true);
            }
            // Every move, edge shifts included, sends the final x and y to the controller as
            // action 6.
            TradeActionParams tradeParams = new TradeActionParams(6);
            tradeParams.put("cursorX", x);
            tradeParams.put("cursorY", y);
            CurveCtrlNew.getInstance().notifyAction(mPageKey, 6, tradeParams);
        }
    }

    private boolean isCursorArriveWindowLeft() {
        // True when the cursor is at window index 0 or below.
        return mCurrentWindowPos - 1 < 0;
    }

    public int getCurrentWindowPos() {
        return mCurrentWindowPos;
    }

    private void removeMessage(int... whats) {
        for (int i = 0; i < whats.length; i++) {
            int tmpWhat = whats[i];
            handler.removeMessages(tmpWhat);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onFinishInflate() {
        // initView builds the units, then setReference binds them to this view; the software layer
        // is enabled on API 11 and above.
        super.onFinishInflate();
        mBgColorRes = R.color.curve_bg;
        initView();
        setReference();
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass lays out the unit tree again at the new size, then reports the width
        // to the bid listener when it is not 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        forceMeasure();
        if (Logger2.V) {
            Logger2.debug(TAG, "curveview_onMeasure:getMeasuredHeight()"
                    + getMeasuredHeight() + ",getMeasuredWidth()"
                    + getMeasuredWidth() + ",class=" + this);
        }
        if (onBidShowOrCloseListener != null && getMeasuredWidth() != 0) {
            // Passes the measured width of the container to the listener
            onBidShowOrCloseListener.notifyShowTitle(getMeasuredWidth());
        }
    }

    public void forceMeasure() {
        try {
            // Skipped until both dimensions are known. Exceptions are caught and logged, so a
            // failing unit measure does not break layout of the view itself.
            if (getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
                mRootView.setCanvasSize(getMeasuredWidth(), getMeasuredHeight());
                mRootView.clear();
                mRootView.dispatchMeasure(0, 0);
            }
            Logger2.debug(TAG, "curveview" + "forceMeasure:ok");
        } catch (Exception e) {
            Logger2.error(TAG, "curveview" + "forceMeasure:measure error!"
                    + e.getMessage());
        }
    }


    /**
     * set the cursor corresponding to the x value
     *
     * @return X
     */
    private float getCursorXByWindowPos() {
        // Maps the window index to screen x: the axis position at the current zoom plus the
        // graph's left offset. For example, index 3 with posArray[3] = 20 and mLeft 12 gives 32.
        // It returns 0 with no K-line unit or when the index passes the array, and
        // moveCursorAction then keeps the stored x.
        int windowPos = getCurrentWindowPos();
        CurveUnit unit = getKlineUnit();
        if (unit != null) {
            float[] posArray = mAxisPosList.get(mZoomIndex);
            CurveNode graph = unit.getCurveGraph();
            int offset = 0;
            if (graph != null) {
                offset = graph.mLeft;
            }
            if (windowPos < posArray.length) {
                return posArray[windowPos] + offset;
            }
        }

        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger2.debug(TAG, "curveview" + "_onDraw:time1="
                + System.currentTimeMillis());
        // Background first, then the shadow, then the units, so units draw over both.
        if (mDrawBg) {
            canvas.drawColor(ThemeManager.getColor(getContext(), mBgColorRes));
        }

        drawShadowBg(canvas);
        mRootView.dispatchDraw(0, 0, canvas);
        // The content description is taken from the root group on every frame.
        setContentDescription(mRootView.getmContentDes());
        Logger2.debug(TAG, "curveview" + "_onDraw:time2="
                + System.currentTimeMillis());
    }

    private void drawShadowBg(Canvas canvas) {
        if (isNeedShadowBg) {
            // Fetched from the bitmap cache on every draw; skipped when missing or recycled.
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), -2, shadowBgRes);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The left edge is land_curve_left_margin minus the stock list padding, and the
                // patch spans from there to the view's right and bottom.
                float left = getResources().getDimensionPixelOffset(R.dimen.land_curve_left_margin) - getResources()
                        .getDimensionPixelOffset(R.dimen.land_curve_stocklist_padding_right);
                NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                RectF rectF = new RectF(left, 0, getWidth(), getHeight());
                patch.draw(canvas, rectF);
            }
        }
    }

    /**
     * Gets the drawing count of the zoom index from the cached data structure
     *
     * @return
     */
    public int getDrawCount(int leftLeftInedx) {
        // SparseIntArray returns 0 for a zoom index never saved.
        return mZoomIndexToDataCountMap.get(leftLeftInedx);
    }

    /**
     * Save the number of points drawn for the zoom index
     */
    public void saveDrawCount(int leftLeftIndex, int drawCount) {
        // Negative indexes and counts of 0 or less are ignored, so stored counts are always
        // positive; notifyCurveCtrlInitComplete forces a measure while the map is empty.
        if (leftLeftIndex >= 0 && drawCount > 0) {
            mZoomIndexToDataCountMap.put(leftLeftIndex, drawCount);
        }
    }

    public List<float[]> getAxisPosList() {
        return mAxisPosList;
    }

    /**
     * Saves the x-axis positions
     *
     * @param axisPos
     */
    public void addAxisPos(float[] axisPos) {
        // List position must match the zoom index, because readers call
        // mAxisPosList.get(mZoomIndex).
        if (axisPos != null) {
            mAxisPosList.add(axisPos);
        }
    }

    public void setAxisPosList(List<float[]> posList) {
        if (posList != null && posList.size() > 0) {
            // Appends to the existing entries instead of replacing them; clearAxisPosList resets
            // the list.
            mAxisPosList.addAll(posList);
        }
    }


    private void parseRidFromAttr(Context context, AttributeSet attrs) {
        // Reads the first CurveType attribute; -1 (missing) throws before the array is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CurveType);
        mRid = typedArray.getInt(0, -1);
        Logger2.info(TAG, "parseRidFromAttr():rid=" + mRid);
        if (mRid == -1) {
            throw new IllegalArgumentException("your rid is error!");
        }
        typedArray.recycle();
    }

    public void setBgColorRes(int bgColorRes) {
        mBgColorRes = bgColorRes;
    }

    @Override
    public void notifyDraw() {
        Logger2.debug(TAG, "curveview" + "_notifyDraw");
        invalidate();
    }

    @Override
    public void onPageFinishInflate(HXUIController UIController) {
        this.mUIController = UIController;
    }

    @Override
    public void onRemove() {
        // Teardown order: reset the cursor, detach from the controller, cancel units and drop
        // their listeners, unregister from theme changes, then clear cached EXT data.
        disableCursor();
        if (mCurveCtrlInterface != null) {
            mCurveCtrlInterface.onCurveRemove(mPageKey, this);
        }
        clear();
        ThemeManager.removeThemeChangeListener(CurveSurfaceView.this);
        // 清除EXT数据
        clearHttpExtData();
    }


    @Override
    public void parseRuntimeParam(RuntimeParam arg1) {
        // Value type 1 brings a plain stock, 21 a stock with tech settings, and 30 a menu choice.
        // Any type, known or not, ends with line filtering.
        int motifyId = arg1.getValueType();
        if (motifyId == 1) {
            // clear runs before the stock is replaced, so requests of the old stock are cancelled.
            clear();
            mStockInfo = (EQBasicStockInfo) arg1.getValue();
            HashMap<String, String> moreparams = mStockInfo.getMoreParams();
            if (moreparams != null) {
                String fromDpyd = moreparams.get("ISFROMDPYD");
                if (TextUtils.equals("1", fromDpyd)) {
                    isJumpToDpyd = true;
                }
            }
            updateDrawIds();
        } else if (motifyId == 21) {
            clear();
            mStockInfo = (EQTechStockInfo) arg1.getValue();
            EQTechStockInfo tempTechStockInfo = (EQTechStockInfo) mStockInfo;
            // The caller's tech id is saved and restored at the end. resetTechId may put in a
            // default only while units pick up their tech, and a -1 passed in is -1 again
            // afterwards.
            int tempTechId = tempTechStockInfo.getTech();
            resetTechId(tempTechStockInfo);
            handleParamFromWeb(tempTechStockInfo);
            setTechStockInfoToUnit(tempTechStockInfo);
            tempTechStockInfo.setTech(tempTechId);

            // 股票详情从web进入
            RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
            if (rm != null) {
                CurveRuntimeDataStruct struct = rm.getCurveRuntimeDataStruct();
                if (struct != null) {
                    // The web period is applied only when it is numeric, the market is valid, and
                    // the period is in the toolbar's id list for that market.
                    String periodStr = tempTechStockInfo.getMoreParamValue(
                            "period", null);
                    boolean isvalidperiod = checkPeriodValid(periodStr,
                            tempTechStockInfo.mMarket);
                    if (isvalidperiod) {
                        struct.setPeriod(Integer.parseInt(periodStr),
                                tempTechStockInfo.mMarket);
                    }
                }
            }
        } else if (motifyId == 30) {
            IntPair intPair = (IntPair) (arg1.getValue());
            // Menu type 2 (ids 6089 or 6090) sends a CFQ K-line request, with the status mapped
            // from the pair's end value.
            int menuType = getMenuType(intPair.getStart());
            int menuId = intPair.getStart();
            if (menuType == 2) {// Subtype mechanism
                CurveCtrlNew.getInstance().notifyCFQKlineRequestSend(
                        mPageKey, getCFQStatus(intPair.getEnd()),
                        getCurveDataGraphModelFromKlineUnit());
            }
            // Both menu ids open frame 1724, passing the tech id of the first tech unit.
            if (menuId == 6043) {
                EQAction _act = new EQGotoFrameAction(1, 1724, false);
                _act.setParam(new EQGotoParam(0, getTechFromTechUnit()));
                MiddlewareProxy.executorAction(_act);
            } else if (menuId == 6085) {
                EQAction _act = new EQGotoFrameAction(1, 1724, false);
                _act.setParam(new EQGotoParam(0, getTechFromTechUnit()));
                MiddlewareProxy.executorAction(_act);
            }

        }
        // Reads the field after any replacement above; line filtering runs for every value type,
        // including those that did not change the stock.
        EQBasicStockInfo stockInfo = this.mStockInfo;
        if (stockInfo != null) {
            filterCurvelines(stockInfo);
        }
    }

    public CurveDataGraphModel getCurveDataGraphModelFromKlineUnit() {
        // First KlineUnit in child order, or null.
        List<CurveNode> nodes = mRootView.getChilds();
        CurveDataGraphModel graphModel = null;
        for (CurveNode node : nodes) {
            if (node instanceof KlineUnit) {
                graphModel = ((KlineUnit) node).getGraphModel();
                break;
            }
        }
        return graphModel;
    }

    public CurveViewGroup getCurveRootView() {
        return mRootView;
    }

    @Override
    public int OnNotifyProcess(String notifyParam) {
        return 0;
    }


    public void request() {
        // Nothing is sent before notifyCurveCtrlInitComplete sets the page key. Units request
        // index-bar info only when a stock is set, but the controller request goes out either way.
        if (mPageKey != null) {
            List<CurveNode> nodes = mRootView.getChilds();
            for (CurveNode node : nodes) {
                if (node instanceof CurveUnit && mStockInfo != null)
                    ((CurveUnit) node).requestIndexBarInfo(mStockInfo);
            }

            CurveCtrlNew.getInstance().notifyRequestSend(mPageKey);
        }
    }

    /**
     * Tabbar data from outside
     *
     * @param stockinfo
     */
    public void request(EQBasicStockInfo stockinfo) {
        // A null stock or code is ignored, keeping the previous stock.
        if (stockinfo != null && stockinfo.mStockCode != null) {
            mStockInfo = stockinfo;
            request();
        }
    }

    @Override
    public void onForeground() {
        // Clears the background flag, attaches to the controller and theme listener, tries the
        // guides for non-secondary main rids, and sets up the pankou button for non-secondary
        // non-main rids that have a stock.
        isOnBackground = false;
        if (mCurveCtrlInterface == null) {
            mCurveCtrlInterface = CurveCtrlNew.getInstance();
        }
        // Attaches on every foreground, since onBackground and onActivity detach.
        mCurveCtrlInterface.onCurveAttach(this);
        ThemeManager.addThemeChangeListener(this);
        if (CurveConfig.isNonSecondaryMain(mRid) && !isJumpToDpyd) {
            GuideManager.getInstance().tryShowGuide();
        }
        if (CurveConfig.isNonSecondaryNonMain(mRid) && mStockInfo != null) {
            KlineUnit kline = getKlineUnit();
            if (kline != null) {
                CurveHeadView headView = kline.mCurveHeadView;
                if (headView != null) {
                    // The head view gets a pankou popup only when
                    // CurveLayoutRegistry.supportsFiveDay accepts the stock's market.
                    headView.setHasPankouPopWin(CurveLayoutRegistry.supportsFiveDay(mStockInfo.mMarket));
                }
                kline.notifyButtonStatusChanged(25, true);
            }

        }
    }

    @Override
    public void notifyThemeChanged() {
        // Besides redrawing, the theme change attaches to the controller again, fetching the
        // singleton first when needed.
        invalidate();
        if (mCurveCtrlInterface == null) {
            mCurveCtrlInterface = CurveCtrlNew.getInstance();
        }
        mCurveCtrlInterface.onCurveAttach(this);
    }

    public void notifyRequest() {
        if (mCurveCtrlInterface != null) {
            // Drops pending history requests for this page before sending a fresh request.
            mCurveCtrlInterface.removeHistoryRequests(mPageKey);
            mCurveCtrlInterface.notifyRequestSend(mPageKey);

        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onSelectedChange(int id, int groupIndex, int childIndex) {
    }

    @Override
    public boolean dispatchSelectedEvent(int id) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so this view keeps the whole gesture once it is down.
        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();
        Logger2.debug(TAG, "curveview" + "_CurveSurface_onTouch:x="
                + eventX + ",y=" + eventY);
        mIsDown = false;
        // Masking makes pointer down and up of any pointer index match the cases.
        final int actionIndex = action & MotionEvent.ACTION_MASK;
        switch (actionIndex) {
            case MotionEvent.ACTION_DOWN:
                mAcitonDownY = eventY;
                mAcitonDownX = eventX;
                lastMotionX = eventX;
                lastMotionY = eventY;
                mIsScroll = false;
                mIsMultiPointUp = false;
                mIsDown = true;
                // The long-press timer starts with each first finger.
                handler.sendEmptyMessageDelayed(WHAT_LONG_PRESS, LONG_PRESS_TIMEOUT);
                // Units receive down, move, up and cancel; pointer down and up are not forwarded
                // to them.
                dispatchEvent(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; mIsMultiPointUp then skips the
                // vertical swipe check at the final ACTION_UP.
                removeMessage(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION,
                        WHAT_UPDATE_STEP);
                mIsMultiPoint = false;//The double finger action closed
                mDistanceX = 0;
                mIsMultiPointUp = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                removeMessage(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION,
                        WHAT_UPDATE_STEP, WHAT_ZOOM_UP, WHAT_ZOOM_DOWN);
                mIsMultiPoint = true;//Double finger action
                mIsMultiPointModel = true;
                mIsScroll = false;
                try {
                    // With fewer than two pointers the event is consumed without recording a
                    // distance.
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    oldArea = calculateArea(event);
                } catch (Exception e) {
                    Logger2.error("AM_CURVE", TAG
                            + "_onTouch():error msg=" + e.getMessage());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units see the move first and lastMotionX/Y then track the current point;
                // moveAction is reached here only while two fingers are down and multi-point is
                // enabled.
                dispatchEvent(event);
                lastMotionX = eventX;
                lastMotionY = eventY;
                if (mIsMultiPoint && mAbleMultiPoint) {
                    moveAction(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The vertical swipe check runs only when no second finger was lifted during this
                // gesture.
                if (!mIsMultiPointUp) {
                    dealWithMoveUpDownAction(eventX, eventY);
                }
            // ACTION_UP falls through, so up and cancel share this cleanup: every loop and pending
            // cursor change is removed, step resets, and the gesture flags clear.
            case MotionEvent.ACTION_CANCEL:
                removeMessage(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION,
                        WHAT_UPDATE_STEP, WHAT_SET_CURSOR_VISIBILITY, WHAT_ZOOM_UP, WHAT_ZOOM_DOWN, WHAT_CURSOR_MOVE);
                step = 0;
                mIsMultiPoint = false;//The double finger action closed
                mDistanceX = 0;
                // Units receive the up or cancel after the loops are stopped.
                dispatchEvent(event);
                mIsMultiPointModel = false;
                mIsScroll = false;
                mIsLongPress = false;
                break;
        }

        return true;
    }

    private void dealWithMoveUpDownAction(float eventX, float eventY) {
        //if is Landscape and is not in Cursor state, we should deal with the up-down event
        if (HexinUtils.isLandscape() && isNeedtoDealWithMoveUpDown(eventX, eventY, mAcitonDownX, mAcitonDownY)
                && !mIsCursorVisible) {
            // A positive offset means the finger went down: down at y=100 and up at y=160 gives
            // 60, which passes the 20 px threshold and calls onMoveDown.
            float mActionUpOffsetY = eventY - mAcitonDownY;
            if (mActionUpOffsetY > 0) {
                mTouchMoveUpDownListener.onMoveDown();
            } else {
                mTouchMoveUpDownListener.onMoveUp();
            }
        }
    }

    /**
     * Needs a listener, more than 20 px of vertical travel, and |dx| <= |dy| from the down point;
     * dx 15 with dy -30 qualifies as an upward swipe.
     */
    public boolean isNeedtoDealWithMoveUpDown(float eventX, float eventY, float downX, float downY) {
        //It is available and the offset of moveUp and moveDown is greater than 20
        return mTouchMoveUpDownListener != null
                && Math.abs(eventY - downY) > MOVE_UP_DOWN_MIN_OFFSET
                && hasMoveActionDoneRight(eventX, eventY, downX, downY, MOVE_DIRECTION_VERTICAL);
    }

    /**
     * Set the cursor to show or hide
     *
     * @param cursorVisible 0 shows the cursor, any other value hides it
     */
    private void setCursorVisibility(int cursorVisible, long quickTime) {
        // Posted, not applied, so the change happens after quickTime and is dropped if ACTION_UP
        // or ACTION_CANCEL removes WHAT_SET_CURSOR_VISIBILITY first.
        Message cursorMsg = Message.obtain();
        cursorMsg.what = WHAT_SET_CURSOR_VISIBILITY;
        cursorMsg.arg1 = cursorVisible;
        handler.sendMessageDelayed(cursorMsg, quickTime);
    }

    public boolean showCursor() {
        return true;
    }

    /**
     * Distance between the first two pointers
     *
     * @param event
     */
    private float calculateArea(MotionEvent event) {
        // Pointers at (0,0) and (30,40) give 50; a single pointer gives 0.
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            float area = (float) Math.sqrt((x * x) + (y * y));
            return area;
        }
        return 0;
    }

    /**
     * Moving action
     *
     * @param event
     */
    public void moveAction(MotionEvent event) {
        float eventX;
        float eventY;
        eventX = event.getX();
        eventY = event.getY();
        // Asks to show the cursor after SHOW_CURSOR_TIME, or after DISMISS_CURSOR_TIME / 5 = 100
        // ms when it already shows; arg1 is 0 in both cases.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Message cursorVisiMsg = Message.obtain();
            cursorVisiMsg.arg1 = 0;
            cursorVisiMsg.what = WHAT_SET_CURSOR_VISIBILITY;
            if (!mIsCursorVisible) {
                handler.sendMessageDelayed(cursorVisiMsg, SHOW_CURSOR_TIME);
            } else {
                handler.sendMessageDelayed(cursorVisiMsg, DISMISS_CURSOR_TIME / 5);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && mIsMultiPoint && CurveConfig.isNotMain(mRid) && !mForbidKlineZoomUpAndDown) {
            // Pinch zoom applies only to non-main rids while two fingers are down and zoom is not
            // forbidden; the pending long press, move loops and cursor changes are cancelled
            // first.
            removeMessage(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION,
                    WHAT_UPDATE_STEP, WHAT_SET_CURSOR_VISIBILITY);
            KlineUnit unit = getKlineUnit();
            if (unit == null) {
                return;
            }
            float area = calculateArea(event);
            if (area > 0) {
                // A zoom needs more than 8 px of change, and the baseline then moves 4 px past the
                // current distance. Old 100 and now 110 zooms in and sets the baseline to 114, so
                // the next zoom in needs more than 122 and a zoom out needs less than 106.
                float addValue = area - oldArea;
                if (addValue > 8) {
                    oldArea = area + 4;
                    if (mZoomIndex < ZoomHelper.getZoomLevelCount() - 1) {
                        mZoomIndex = mZoomIndex + 1;
                        unit.notifyButtonStatusChanged(8, true);//Restore the shrink state button
                        int tmpCursorWindowPos = (int) (getCurrentWindowPos() * ZoomHelper.getItemWidth(mZoomIndex - 1)
                                / ZoomHelper.getItemWidth(mZoomIndex));
                        mCurrentWindowPos = unit.calculateWindowPos(unit.getCurveObj(), tmpCursorWindowPos);// Relocation mark window position, if not reset window location may exceed the data area
                        TradeActionParams motifyParams = new TradeActionParams(7);
                        // Only the zoom-in path logs a tracking event.
                        CbasTracker.logStockEventDefault(2, "fangda", getStockInfo());
                        CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, motifyParams);
                    } else {
                        // At a limit the opposite button is reported disabled and the view
                        // redraws; mZoomIndex stays unchanged.
                        unit.notifyButtonStatusChanged(7, false);
                        notifyDraw();
                    }
                } else if (addValue < -8) {
                    oldArea = area - 4;
                    if (mZoomIndex > 0) {
                        mZoomIndex = mZoomIndex - 1;
                        unit.notifyButtonStatusChanged(7, true);//Restore the amplification state button
                        int tmpCursorWindowPos = (int) (getCurrentWindowPos() * ZoomHelper.getItemWidth(mZoomIndex + 1)
                                / ZoomHelper.getItemWidth(mZoomIndex));
                        mCurrentWindowPos = unit.calculateWindowPos(unit.getCurveObj(), tmpCursorWindowPos);// Relocation mark window position, if not reset window location may exceed the data area
                        TradeActionParams motifyParams = new TradeActionParams(8);
                        CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, motifyParams);
                    } else {
                        unit.notifyButtonStatusChanged(8, false);
                        notifyDraw();
                    }

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && isInTopCurveGraphArea(eventX, eventY)
                && isInTopCurveGraphArea(lastMotionX, lastMotionY)
                ) {
            // Single-finger moves count only when both the current and the previous point lie
            // inside the top graph. Scrolling starts once the move from the last point reaches the
            // touch slop, only for secondary non-main rids and not during a long press.
            if (!mIsScroll && !mIsLongPress
                    && CurveConfig.isSecondaryNonMain(mRid)) {
                float dx = lastMotionX - eventX;
                float dy = lastMotionY - eventY;
                if (dx * dx + dy * dy >= mTouchSlopSquare) {
                    mIsScroll = true;
                }
            }
            // Horizontal scrolling also needs no cursor and a gesture mostly horizontal from the
            // down point, measured from the down point rather than the last point.
            if (!mIsMultiPoint && !mIsCursorVisible && mIsScroll
                    && CurveConfig.isSecondaryNonMain(mRid)
                    && hasMoveActionDoneRight(eventX, eventY, mAcitonDownX, mAcitonDownY, MOVE_DIRECTION_HORIZONTAL)) {
                removeMessage(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION,
                        WHAT_UPDATE_STEP, WHAT_SET_CURSOR_VISIBILITY);
                doCurveScroll(lastMotionX - eventX, lastMotionY - eventY);
            } else if (!mIsMultiPoint && mIsLongPress) {
                // During a long press, moves send the finger position to the controller as cursor
                // action 6 instead of scrolling.
                removeMessage(WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP);
                TradeActionParams motifyParams = new TradeActionParams(6);
                motifyParams.put("cursorX", eventX);
                motifyParams.put("cursorY", eventY);
                CurveCtrlNew.getInstance().notifyAction(mPageKey, 6, motifyParams);
            }
        }
    }

    private boolean isInTopCurveGraphArea(float eventX, float eventY) {
        // Negative coordinates count as outside; otherwise the graph of the first non-tech unit
        // decides.
        if (eventX < 0 || eventY < 0) {
            return false;
        }
        CurveGraph topCurveGraph = getTopCurveGraph();
        if (topCurveGraph != null) {
            return topCurveGraph.contain(eventX, eventY);
        }
        return false;
    }

    private boolean hasMoveActionDoneRight(float eventX, float eventY, float downX, float downY, int moveDirection) {
        // A tie, |dx| == |dy|, counts as vertical.
        float dx = eventX - downX;
        float dy = eventY - downY;
        if (moveDirection == MOVE_DIRECTION_HORIZONTAL) {
            //水平
            return Math.abs(dx) > Math.abs(dy);
        } else if (moveDirection == MOVE_DIRECTION_VERTICAL) {
            //垂直
            return Math.abs(dx) <= Math.abs(dy);
        }
        return false;

    }

    public boolean ableToFling() {
        return CurveConfig.isSecondaryNonMain(mRid);
    }

    private CurveGraph getTopCurveGraph() {
        // First CurveUnit that is not a TechUnit, which need not be child 0.
        CurveGraph curveGraph = null;
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode curveNode : nodes) {
            if (curveNode instanceof CurveUnit && !(curveNode instanceof TechUnit)) {
                curveGraph = ((CurveUnit) (curveNode)).getCurveGraph();
                break;
            }
        }
        return curveGraph;
    }

    /**
     * Move the K-line to the right or to the left
     *
     * @param lastDx horizontal distance moved since the last event
     * @param lastDy vertical distance moved since the last event
     */
    public void doCurveScroll(float lastDx, float lastDy) {
        // Logs and returns when there is no K-line unit or graph model.
        CurveDataGraphModel graphModel = getKlineGraphModel();
        KlineUnit unit = getKlineUnit();
        if (graphModel == null || unit == null) {
            Logger2.error("AM_CURVE", TAG
                    + " onScroll() terminal, unreasonable,for graphModel="
                    + graphModel + ", klineUnit=" + unit);
            return;
        }
        // The accumulated distance turns into whole item steps, and the remainder keeps its sign
        // for the next call. With width 6, 20 gives 3 steps and leaves 2; -20 gives 3 steps and
        // leaves -2.
        mDistanceX += lastDx;
        float stepWidth = ZoomHelper.getItemWidth(mZoomIndex);

        int steps = (int) (Math.abs(mDistanceX) / stepWidth);
        mDistanceX -= (int) (mDistanceX / stepWidth) * stepWidth;

        // Direction follows the latest delta, not the sign of the sum: a positive delta (finger
        // moving left) sends type 10, a negative one type 9, both as action 11 with the step
        // count.
        if (lastDx > 0 && steps > 0) {
            TradeActionParams tradeParams = new TradeActionParams(10);
            tradeParams.moveStep = steps;
            CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, tradeParams);
            CbasTracker.logStockEventDefault(2, "pingyizuo", getStockInfo());
        } else if (lastDx < 0 && steps > 0) {
            TradeActionParams tradeParams = new TradeActionParams(9);
            tradeParams.moveStep = steps;
            CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, tradeParams);
            CbasTracker.logStockEventDefault(2, "pingyiyou", getStockInfo());
        }
    }

    public KlineUnit getKlineUnit() {
        // Looks only at child 0 and returns null when it is not a KlineUnit.
        CurveUnit unit = getCurveUnit(0);
        if (unit instanceof KlineUnit) {
            return (KlineUnit) unit;
        }
        return null;
    }

    /**
     * Unlike getKlineUnit, this scans all children for the first KlineUnit.
     */
    private CurveDataGraphModel getKlineGraphModel() {
        List<CurveNode> nodes = mRootView.getChilds();
        CurveDataGraphModel graphModel = null;
        for (CurveNode curveNode : nodes) {
            if (curveNode instanceof KlineUnit) {
                graphModel = ((KlineUnit) curveNode).getGraphModel();
                break;
            }
        }
        return graphModel;
    }


    public CurveUnit getCurveUnit(int index) {
        // Index is bounds-checked; out-of-range indexes and nodes that are not units give null.
        if (index >= 0 && index < mRootView.getChildCount()) {
            CurveNode node = mRootView.getChilds().get(index);
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                return unit;
            }
        }
        return null;
    }

    public int getCFQStatus(int menuId) {
        // 272 maps to 0, 274 to 1, and anything else to 10.
        int cfqStatus = 10;
        switch (menuId) {
            case 272:
                cfqStatus = 0;
                break;
            case 274:
                cfqStatus = 1;
                break;
            default:
                break;
        }
        return cfqStatus;
    }

    private int getMenuType(int menuid) {
        // Maps menu id ranges to types 0 to 3, or -1 when no range matches; parseRuntimeParam acts
        // only on type 2.
        if ((menuid >= 6022 && menuid <= 6028)
                || (menuid >= 6604 && menuid <= 6610)) {
            return 0;// Real-time type

        }
        if (menuid >= 6600 && menuid <= 6603) {
            return 1;
        }
        if (menuid == 6089
                || menuid == 6090) {
            // Subtype mechanism
            return 2;
        }
        if (((menuid >= 6045) && (menuid <= 6052))
                || ((menuid >= 6059) && (menuid <= 6067)) || (menuid == 6080)) {
            return 3;
        }
        return -1;
    }


    @Override
    public void onTechChange(int techId) {
        // Forwards the new tech id to the toolbar and the landscape container, whichever are set.
        if (mKlineVerticalToolBar != null) {
            mKlineVerticalToolBar.setShowText(techId);
        }
        if (mLandScapeCurvePageContainer != null) {
            mLandScapeCurvePageContainer.notifyTechChangedByCurveViewClicked(techId);
        }
    }

    /**
     * Notification of period or tech switching (notification callback)
     *
     * @param selectId
     * @param kindId
     */
    @Override
    public void onPeroidOrTechChanage(int kindId, int selectId) {
        // Button statuses 9 and 10 are enabled on every change before it is dispatched.
        KlineUnit unit = getKlineUnit();
        if (unit != null) {
            unit.notifyButtonStatusChanged(9, true);
            unit.notifyButtonStatusChanged(10, true);
        }


        if (kindId == KLINE_VERTICAL_PERIOD) {
            // Every unit takes the new period before the controller is notified of it.
            List<CurveNode> nodes = mRootView.getChilds();
            for (CurveNode node : nodes) {
                if (node instanceof CurveUnit) {
                    ((CurveUnit) node).setCurrentPeriod(selectId);
                }
            }
            Logger2.info("AM_CURVE", TAG
                    + "_onPeroidOrTechChanage():period=" + selectId);

            CurveCtrlNew.getInstance().notifyPeriodChanged(mPageKey, selectId);
        } else if (kindId == KLINE_VERTICAL_TECH) {
            changeTech(selectId);
        }
    }

    public void changeTech(int selectId) {
        // Every tech unit except the volume one switches to the chosen tech.
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode node : nodes) {
            if (node instanceof TechUnit) {
                TechUnit techUnit = (TechUnit) node;
                if (techUnit.isVolTechUnit()) {
                    continue;
                }
                techUnit.changeTechById(selectId);
            }
        }
    }

    public void clear() {
        // Resets the cursor, cancels each unit, redraws, then detaches listeners; units stay
        // detached until addDrawListener runs again.
        disableCursor();
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode node : nodes) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                unit.cancel();
            }
        }
        notifyDraw();
        removeDrawListener();
    }

    /**
     * Clear axisPosList
     */
    public void clearAxisPosList() {
        mAxisPosList.clear();
    }

    /**
     * Creates and shows the landscape curve guide, counting how often it was shown
     */
    public void createAndShowLandCurveGuidePopWin() {
        // Full-screen focusable popup with a centered image; tapping anywhere on the layout
        // dismisses it.
        RelativeLayout landcurvePopWinLayout = new RelativeLayout(getContext());
        mLandcurveGuidePopWin = new PopupWindow(landcurvePopWinLayout);
        mLandcurveGuidePopWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mLandcurveGuidePopWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mLandcurveGuidePopWin.setFocusable(true);
        mLandcurveGuidePopWin.setTouchable(true);
        mLandcurveGuidePopWin.setOutsideTouchable(true);
        mLandcurveGuidePopWin.setBackgroundDrawable(new BitmapDrawable());

        // Theme 0 uses the day transparent color; any other theme uses the night one.
        if (ThemeManager.getCurrentTheme() == 0) {
            landcurvePopWinLayout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.transparent)));
        } else {
            landcurvePopWinLayout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.transparent_night)));
        }

        landcurvePopWinLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageIv = new ImageView(getContext());
        imageIv.setImageResource(R.drawable.land_curve_guide_new);

        RelativeLayout.LayoutParams ruleP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ruleP.addRule(RelativeLayout.CENTER_IN_PARENT);
        landcurvePopWinLayout.addView(imageIv, ruleP);
        landcurvePopWinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mLandcurveGuidePopWin != null) {
                    mLandcurveGuidePopWin.dismiss();
                }
            }
        });
        landcurvePopWinLayout.setContentDescription(getContext().getString(R.string.special_window_close));

        // On dismiss, the guide is marked shown for the process and the saved count goes up by
        // one. isNeedShowLandcurveGuide allows a show only while the count is 0 or 1, so the guide
        // closes at most twice across launches.
        mLandcurveGuidePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hasShownLandCurveGuide = true;
                int shownCounts = SharedPrefUtils.getInt(getContext(), "sp_name_land_curve_guide",
                        "sp_key_land_curve_guide_shown_counts", 0) + 1;
                SharedPrefUtils.saveInt(getContext(), "sp_name_land_curve_guide",
                        "sp_key_land_curve_guide_shown_counts", shownCounts);
            }
        });
        mLandcurveGuidePopWin.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * Resets the cursor position
     */
    private void disableCursor() {
        // (0,0) is the reset cursor position.
        mRootView.setCursorXY(0, 0);
    }

    public void notifyCursorVisible(boolean isCursorVisible) {
        // Units are told first, then the registered listeners in the order they were added.
        List<CurveNode> childs = mRootView.getChilds();
        for (CurveNode node : childs) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                unit.notifyCursorVisible(isCursorVisible);
            }
        }
        if (null != mOnCursorVisibleListenerList) {
            for (int i = 0; i < mOnCursorVisibleListenerList.size(); i++) {
                CurveUnit.CursorListener cListener = mOnCursorVisibleListenerList.get(i);
                cListener.onCursorVisible(isCursorVisible);
            }
        }
    }

    /**
     * Moves the window position to the end when the cursor is closed
     */
    public void notifyWindowPos(boolean isCursorVisible) {
        // Hiding the cursor moves every unit's window back to the newest data; showing it does
        // nothing here.
        if (!isCursorVisible) {
            // Return the K line back to the latest state
            List<CurveNode> nodes = mRootView.getChilds();
            for (CurveNode node : nodes) {
                if (node instanceof CurveUnit) {
                    CurveUnit unit = (CurveUnit) node;
                    unit.moveWindowPosToEnd();
                }
            }
        }
    }

    public boolean isCursorVisible() {
        return mIsCursorVisible;
    }

    public void setCursorVisible(boolean isCursorVisible) {
        mIsCursorVisible = isCursorVisible;
    }

    public boolean isLastCursorVisible() {
        return mLastCursorVisible;
    }

    public void setLastCursorVisible(boolean isLastCursorVisible) {
        mLastCursorVisible = isLastCursorVisible;
    }

    public boolean isDoubleTechMode() {
        // Exactly three children counts as double-tech mode.
        return mRootView.getChildCount() == 3;
    }

    public boolean isInLongPressState() {
        return mIsLongPress;
    }

    public boolean isScrollState() {
        return mIsScroll;
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    public void setZoomneedLoop(boolean zoomneedLoop) {
        this.zoomneedLoop = zoomneedLoop;
    }

    public String getPageKey() {
        return mPageKey;
    }

    public void setPageKey(String pageKey) {
        mPageKey = pageKey;
    }

    @Override
    public void onNotifyDraw() {
        Logger2.debug(TAG, "curveview" + "_onNotifyDraw");
        invalidate();
    }

    @Override
    public void onNotifyDrawNow() {
        Logger2.debug(TAG, "curveview" + "_onNotifyDrawNow");
        invalidate();
    }


    /**
     * Called when the curve controller is ready; starts the request
     */
    @Override
    public void notifyCurveCtrlInitComplete(String pageKey,
                                            RequestQueue curveCtrl, boolean isNeedNotify) {
        // The steps run in order: page key, toolbar, switch buttons, guide runnable, weights, draw
        // listeners, unit init, foreground calls, measure, history cleanup, and the request last.
        mPageKey = pageKey;
        initToolBar();
        // need invoke after initToolBar
        initSwitchButton();
        // Posted once per instance, only for the new landscape style, after
        // DOUBLE_CLICK_DELAY_TIME.
        if (MiddlewareProxy.isNewLandStyle() && mShowLandcurveGuidePopCallback == null) {
            mShowLandcurveGuidePopCallback = new LandCurveGuideRunnable();
            postDelayed(mShowLandcurveGuidePopCallback, DOUBLE_CLICK_DELAY_TIME);
        }
        // May hide the middle unit and remeasure before units are wired.
        forceMeasureMetalMarkt();

        addDrawListener();

        // When isNeedNotify is false, units are not initialised again and the force-measure
        // listener is not registered.
        if (isNeedNotify) {
            notifyAllCurveUnitInitComplete(mPageKey, curveCtrl);
            /** Add the force measure listener */
            curveCtrl.setForceMeasureListener(mPageKey, mCurveEventActionListener);
        }

        notifyUnitOnforeground();
        // An empty draw-count map means no measure pass has stored counts yet, so one is forced.
        if (mZoomIndexToDataCountMap.size() <= 0) {
            forceMeasure();
        }
        // Pending history requests are dropped except for special request types.
        if (removeHistory()) {
            curveCtrl.removeHistoryRequests(mPageKey);
        }
        LandScapeCurvePageContainer landContainer = getmLandScapeCurvePageContainer();
        // With no landscape container the request is always sent; with one, it is sent only when
        // dealBottomBar returns false.
        boolean needRefres = landContainer != null ? !landContainer.mBottomBar.dealBottomBar(getStockInfo()) : true;
        if (needRefres) {
            curveCtrl.notifyRequestSend(mPageKey);
        }

        Logger2.info(TAG, TAG + "_notifyCurveCtrlInitComplete_notifyRequestSend:RID=" + mRid);
    }

    private boolean removeHistory() {
        return !GainFormatUtil.isSpecialRequestType(mRid);
    }


    /**
     * Jump to the next interface to clear all the data, the message queue
     */
    @Override
    public void onActivity() {
        // Clears units, lets them reset for reuse, restores weights (remeasuring if they changed),
        // detaches from the controller, and passes onActivity on to the enclosing GGBasePage.
        clear();
        onCurveUnitReuse();
        if (resetVerticalWeight()) {
            forceMeasure();
        }
        notifyCtrlRemove();
        notifyGGBasePageOnActivity();
        if (getKlineUnit() != null) {
            getKlineUnit().clearPankouDataAndRefresh();
        }
    }

    /**
     * Move to the backend clear all the data (mainly controller), the message queue
     */
    @Override
    public void onBackground() {
        // Stops both repeat loops first so no re-post survives going to the background.
        isOnBackground = true;
        //Delete will loop message queue
        needLoop = false;
        zoomneedLoop = false;
        // Hides the cursor after DISMISS_CURSOR_TIME unless the page is heading to landscape; in
        // that case the one-time flag is cleared and the cursor stays.
        if (!MiddlewareProxy.isGoingToLand()) {
            setCursorVisibility(4, DISMISS_CURSOR_TIME);
        } else {
            MiddlewareProxy.setIsGoingToLand(false);
        }

        // Popups and their pending runnables are dropped so none appears on a hidden page.
        dismissPopUpWindow(mLandcurveGuidePopWin);
        dismissPopUpWindow(mSwitchLandGuidePop);

        if (null != mShowLandcurveGuidePopCallback) {
            removeCallbacks(mShowLandcurveGuidePopCallback);
        }

        if (null != mShowSwitchGuideRunnable) {
            removeCallbacks(mShowSwitchGuideRunnable);
        }

        if (mOnGuideDismissListener != null) {
            mOnGuideDismissListener = null;
        }

        notifyCtrlRemove();
        clearPankouPopView();
        clearBSPointModel();
    }

    private void clearPankouPopView() {
        // Dismisses the K-line unit's pankou popup and drops the popup, its content and its
        // component.
        KlineUnit klineUnit = getKlineUnit();
        if (klineUnit != null) {
            PopupWindow pankouWindow = klineUnit.mPanKouWindow;
            if (pankouWindow != null) {
                pankouWindow.dismiss();
                pankouWindow.setContentView(null);
                klineUnit.mPanKouWindow = null;
                klineUnit.mPanKouComponent = null;
            }
        }
    }

    private void clearBSPointModel() {
        Logger2.info("FenshiBSPoints", "CurveSurfaceView onBackground clearBSPointDataModel()");
        // Drops the fenshi graph's BS point data model.
        if (getFenshiUnit() != null && getFenshiUnit().getCurveGraph() != null) {
            getFenshiUnit().getCurveGraph().setBSPointDataModel(null);
        }
    }

    public void notifyCtrlRemove() {
        // Besides detaching from the controller, this clears the pankou popup and BS point model
        // as well.
        if (mCurveCtrlInterface != null) {
            mCurveCtrlInterface.onCurveRemove(mPageKey, this);
        }
        clearPankouPopView();
        clearBSPointModel();
    }

    /**
     * Clears the cached EXT http data
     */
    private void clearHttpExtData() {
        // Saves null to drop the cached EXT http data.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.saveExtHttpData(null);
        }
    }

    @Override
    public void notifyCFQChanage() {
        // Every unit rebuilds its current data after a CFQ change.
        List<CurveNode> itemList = mRootView.getChilds();
        for (CurveNode curveNode : itemList) {
            if (curveNode instanceof CurveUnit) {
                ((CurveUnit) curveNode).setCurrentData(true);
            }
        }
    }

    private void forceMeasureMetalMarkt() {
        // Only for non-main group-64 rids, and only remeasures when the weights actually changed.
        if (CurveConfig.isNonMainGroup64(mRid)
                && changeVerticalWeight()) {
            forceMeasure();
        }
    }

    public FenshiOverLayComponent.OverlayDataHolder getOverLayDataHolder() {
        return mDataholder;
    }

    public void setOverLayDataHolder(
            FenshiOverLayComponent.OverlayDataHolder dataholder) {
        mDataholder = dataholder;
    }

    public void setCurrentWindowPos(int curWindowPos) {
        mCurrentWindowPos = curWindowPos;
    }

    /**
     * Notify the child items that CurveUnit has completed initialization
     * and pass the head view to the fenshi and kline units
     *
     * @param pageKey
     */
    private void notifyAllCurveUnitInitComplete(String pageKey,
                                                RequestQueue curveCtrl) {
        // Each unit gets the page key and controller. When a head view is set, fenshi units get it
        // as their fenshi head and K-line units as an extra head.
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode node : nodes) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                unit.notifyCurveCtrlInitComplete(pageKey, curveCtrl);
                if (node instanceof FenshiUnit) {
                    if (mFenshiHeadView != null) {
                        FenshiUnit fenShiUnit = (FenshiUnit) node;
                        fenShiUnit.setFenshiHeadView(mFenshiHeadView);
                    }
                } else if (node instanceof KlineUnit) {
                    if (this.mFenshiHeadView != null) {
                        KlineUnit klineUnit = (KlineUnit) node;
                        klineUnit.setExtHeadView(mFenshiHeadView);
                    }
                }
            }
        }
    }

    /**
     * Set the head view of the curve
     *
     * @param fenshiHeadView
     */
    public void setFenshiHeadView(CurveColorView fenshiHeadView) {
        mFenshiHeadView = fenshiHeadView;
    }

    public void setTechStockInfoToUnit(EQTechStockInfo quotaXmlService) {
        // Null is ignored; otherwise every tech unit takes the info's tech id.
        if (null == quotaXmlService) {
            return;
        }
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode node : nodes) {
            if (node instanceof TechUnit) {
                TechUnit unit = (TechUnit) node;
                unit.setCurrentTechId(quotaXmlService.getTech());
            }
        }
    }

    public int getZoomIndex() {
        return mZoomIndex;
    }

    /**
     * Set zoom index
     */
    public void setZoomIndex(int zoomIndex) {
        mZoomIndex = zoomIndex;
    }

    public boolean isDrawBg() {
        return mDrawBg;
    }

    public void setDrawBg(boolean isDrawBg) {
        this.mDrawBg = isDrawBg;
    }

    public void setIsNeedShadowBg(boolean isNeedShadowBg, int shadowBgRes) {
        this.isNeedShadowBg = isNeedShadowBg;
        this.shadowBgRes = shadowBgRes;
    }

    public void setIsNeedShadowBg(boolean isNeedShadowBg) {
        this.isNeedShadowBg = isNeedShadowBg;
    }

    public void addRefreshViewReference(FenshiRefreshView refreshView) {
        this.mFenshiRefrshView = refreshView;
    }

    public void updateRequestTime() {
        if (mFenshiRefrshView != null) {
            mFenshiRefrshView.updateRequestTime();
        }
    }

    /**
     * Initializes the curve units
     */
    public abstract void initView();

    public void initToolBar() {
        // The parent must be a ViewGroup. Main-kind rids skip both the toolbar and the tech list.
        ViewGroup container = (ViewGroup) getParent();
        if (CurveConfig.isKindMain(mRid)) {
            return;
        }
        mKlineVerticalToolBar = (KlineVerticalToolBar) container.findViewById(R.id.verticaltoolbar);
        if (mKlineVerticalToolBar != null) {
            mKlineVerticalToolBar.setStockInfo(getStockInfo());
            mKlineVerticalToolBar.initPeriod(getStockInfo());
        } else {
            // The toolbar may belong to the parent of the container
            container = (ViewGroup) container.getParent();
            if (container != null) {
                mKlineVerticalToolBar = (KlineVerticalToolBar) container.findViewById(R.id.verticaltoolbar);
                if (mKlineVerticalToolBar != null) {
                    mKlineVerticalToolBar.setStockInfo(getStockInfo());
                    mKlineVerticalToolBar.initPeriod(getStockInfo());
                }
            }
        }
        // Entry 1 of the rid's tech map is the period tech list; it is filtered on tablets and
        // then handed to the toolbar and landscape container.
        HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> totalTechMap = CurveCtrlNew.getInstance()
                .getTotalTechMap();
        if (totalTechMap != null) {
            HashMap<Integer, ArrayList<Integer>> techMap = totalTechMap.get(mRid);
            if (techMap != null) {
                ArrayList<Integer> periodTechL2Values = techMap.get(1);
                filterTechList(periodTechL2Values);
                setPeroidTechL2Values(periodTechL2Values);
            }
        }
    }

    private void filterTechList(ArrayList<Integer> periodTechL2Values) {

        // On tablets for non-secondary non-main rids, ids 7102 and 7108 are removed in place from
        // the list passed in.
        if (null != periodTechL2Values
                && ScreenUtils.isTablet()
                && CurveConfig.isNonSecondaryNonMain(mRid)) {
            int removePosVol = periodTechL2Values.indexOf(7102);
            if (removePosVol >= 0) {
                periodTechL2Values.remove(removePosVol);
            }
            int removePosAmout = periodTechL2Values.indexOf(7108);
            if (removePosAmout >= 0) {
                periodTechL2Values.remove(removePosAmout);
            }
        }
    }

    public void setPeroidTechL2Values(List<Integer> periodTechL2Values) {
        // A null or empty list, or a missing tech name map, leaves the toolbar untouched.
        if (periodTechL2Values == null || periodTechL2Values.isEmpty()) {
            return;
        }
        ArrayList<EQMenuItem> technews = getMenuList(periodTechL2Values);
        if (technews == null) {
            return;
        }
        int techId = getKlineHorizontalInitTechId();
        // The default is the runtime tech id when it is not 0 and is in the list; otherwise the
        // first list element, so a runtime id of 0 picks element 0.
        int defaultTechId = techId == 0 || periodTechL2Values.indexOf(techId) == -1
                ? periodTechL2Values.get(0) : techId;
        if (mKlineVerticalToolBar != null) {
            mKlineVerticalToolBar.setOnPeroidTechL2ButtonListListener(this);
            mKlineVerticalToolBar.setValue(
                    defaultTechId, getCurrentPeriod(), periodTechL2Values, technews);
        }
        if (mLandScapeCurvePageContainer != null) {
            mLandScapeCurvePageContainer.setmOnPeroidTechL2ButtonListListener(this);
            mLandScapeCurvePageContainer.setValue(
                    defaultTechId, getCurrentPeriod(), periodTechL2Values);
        }
    }

    /**
     * Builds the menu items of the given techs
     */
    public ArrayList<EQMenuItem> getMenuList(List<Integer> periodTechL2Values) {

        ArrayList<EQMenuItem> menuContents = new ArrayList<EQMenuItem>();
        // Ids with no name entry are skipped, so the menu can be shorter than the id list.
        HashMap<Integer, MyTechDataManager.TechInfo> techIdNameMap = MyTechDataManager.getInstance().getTechIdNameMap();
        if (techIdNameMap == null) {
            return null;
        }
        for (int i = 0, j = periodTechL2Values.size(); i < j; i++) {
            int techid = periodTechL2Values.get(i);
            MyTechDataManager.TechInfo info = techIdNameMap.get(techid);
            if (info != null) {
                menuContents.add(new EQMenuItem(0, info.getTechName(), null, 4, 0,
                        techid, 0));
            }
        }
        return menuContents;
    }

    private int getKlineHorizontalInitTechId() {
        // 0 when there is no runtime struct; setPeroidTechL2Values treats 0 as no preference.
        int techId = 0;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            CurveRuntimeDataStruct struct = runtimeDataManager.getCurveRuntimeDataStruct();
            if (struct != null) {
                return struct.getTechId();
            }
        }
        return techId;
    }

    private int getCurrentPeriod() {
        // Falls back to 5 only when the runtime data manager is missing; otherwise the struct and
        // mStockInfo must be set, as the period is read for the stock's market.
        int period = 5;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            CurveRuntimeDataStruct struct = runtimeDataManager.getCurveRuntimeDataStruct();
            period = struct.getPeriod(mStockInfo.mMarket);
        }
        return period;
    }

    /**
     * Called after a plain stock arrives in parseRuntimeParam; empty here.
     */
    public void updateDrawIds() {
    }

    public int getmRid() {
        return mRid;
    }

    public void updateChildParam(boolean hasLeftMargin, boolean hasRightMargin) {
        // The margin is 8 dp in pixels, or 10 px when density is 0 or less; density 3 gives 24.
        float density = AppConstants.density;
        int margin = (int) (density > 0 ? density * 8 : 10);
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof CurveUnit) {
                CurveNode curveGraph = ((CurveUnit) node).getCurveGraph();
                CurveViewGroup.CurveLayoutParams params = curveGraph.getParams();
                // Each graph gets the margin on the requested sides and 0 on the others; neither
                // flag clears both sides.
                if (hasLeftMargin && !hasRightMargin) {
                    params.leftMargin = margin;
                    params.rightMargin = 0;
                } else if (hasRightMargin && !hasLeftMargin) {
                    params.leftMargin = 0;
                    params.rightMargin = margin;
                } else if (hasLeftMargin && hasRightMargin) {
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                } else {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                }
                curveGraph.setParams(params);
            }
        }
        invalidate();
    }

    /**
     * Hides or shows the filtered lines depending on the stock
     */
    private void filterCurvelines(EQBasicStockInfo stockInfo) {
        // Walks every line of every tech in the rid's filter config. Lines with filter type 1 show
        // only for markets matching isType176 or stocks matching isKcbInfo, and are hidden
        // otherwise.
        CurveXmlConfig config = CurveDataProvider.getInstance().curveConfigFilter.get(mRid);
        if (null == config) {
            return;
        }
        List<HashMap<Integer, CurveTech>> lineMapList = config.getUnits();
        if (lineMapList == null || lineMapList.size() == 0) {
            return;
        }
        Iterator<HashMap<Integer, CurveTech>> mapKeys = lineMapList.iterator();
        while (mapKeys.hasNext()) {
            for (CurveTech techItem : mapKeys.next().values()) {
                List<TechLine> techlints = techItem.getLines();
                if (techlints != null && techlints.size() != 0) {
                    for (TechLine _line : techlints) {
                        filteterLine(_line, stockInfo);
                    }
                }
            }
        }
    }

    private void filteterLine(TechLine line, EQBasicStockInfo stockInfo) {
        if (line != null && line.getLineDesc() != null && line.getLineDesc().getFilterType() == 1) {
            if (MarketUtils.isType176(stockInfo.mMarket) || MarketUtils.isKcbInfo(stockInfo)) {
                line.setHide(false);
            } else {
                line.setHide(true);
            }
        }
    }

    private boolean isNeedFilter() {
        // Rid kinds and page classes that get no switch buttons.
        return CurveConfig.isKindSecondary(mRid) || CurveConfig.isKindIndex(mRid)
                || CurveConfig.isKindDivider(mRid)
                || this instanceof DpFenshiOverLayPage
                || this instanceof DpKlineOverLayPage
                || this instanceof OptionFenshiVerticalPage
                || this instanceof YidongFenshiComponent
                || CurveConfig.isKindSpecial(mRid);
    }

    public void initSwitchButton() {
        if (isNeedFilter()) {
            return;
        }
        // Fenshi graphs get a switch button only for main group-64 rids and K-line graphs never
        // do; on tablets the middle child of non-secondary non-main rids is skipped.
        boolean isFenshiMainGroup64 = CurveConfig.isMainGroup64(mRid);
        List<CurveNode> nodes = mRootView.getChilds();
        for (CurveNode node : nodes) {
            if (node instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) node;
                CurveGraph curveGraph = unit.getCurveGraph();
                if (curveGraph instanceof FenshiGraph && !isFenshiMainGroup64) {
                    continue;
                }
                if (curveGraph instanceof KlineGraph) {
                    continue;
                }
                boolean isSecondaryColumn = CurveConfig.isNonSecondaryNonMain(mRid) && ScreenUtils.isTablet()
                        && mRootView.getChildIndex(node) == 1;
                if (isSecondaryColumn) {
                    continue;
                }
                if (curveGraph != null) {
                    curveGraph.initSwitchButton();
                }
            }
        }
    }

    /**
     * Check the k-line period
     *
     * @param periodStr
     */
    public boolean checkPeriodValid(String periodStr, String marketid) {
        // The period must be numeric and the market id valid. It must then appear in the market's
        // expanded or default period id list; a numeric period missing from the list returns
        // false.
        if (!(StringUtils4.isNumeric(periodStr) && HexinUtils
                .isMarketIdAvailable(marketid))) {
            return false;
        }
        int[] validPeriod = MarketUtils.isExpandPeriodMarket(marketid) ? KlineVerticalToolBar.PERIOD_NAME_EXPAND_DATAID
                : KlineVerticalToolBar.PERIOD_NAME_DEFAULT_DATAID;

        int len = validPeriod.length;
        for (int i = 0; i < len; i++) {
            if (validPeriod[i] == Integer.parseInt(periodStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the default tech id of the rid when the stock info has none
     *
     * @param tempTechStockInfo
     */
    public void resetTechId(EQTechStockInfo tempTechStockInfo) {

        if (tempTechStockInfo == null) {
            return;
        }
        // -1 means no tech was given, so the rid's configured tech setting is written in.
        int techIdInStockInfo = tempTechStockInfo.getTech();
        if (techIdInStockInfo != -1) {
            return;
        }
        techIdInStockInfo = TechNameUtils.getTechSettingByTechId(mRid, false);
        tempTechStockInfo.setTech(techIdInStockInfo);
    }

    /**
     * Process some of the parameters that come from the web page
     *
     * @param tempTechStockInfo
     */
    private void handleParamFromWeb(EQTechStockInfo tempTechStockInfo) {
        // Adds the tech to the show list when its key is not there yet; getTechIdNameMap must be
        // non-null here.
        int techIdInStockInfo = tempTechStockInfo.getTech();
        LinkedList<MyTechDataManager.TechItem> showTechList = MyTechDataManager.getInstance().getShowTechList();
        MyTechDataManager.TechInfo techInfo = MyTechDataManager.getInstance()
                .getTechIdNameMap().get(techIdInStockInfo);
        String techKey = null;
        if (techInfo != null) {
            techKey = techInfo.getTechKey2();
        }
        if (techKey != null && !MyTechDataManager.isContainerKey(showTechList, techKey)) {
            MyTechDataManager.addTechToShowList(techIdInStockInfo);
        }

        HashMap<String, String> tempMorePramas = tempTechStockInfo.getMoreParams();
        String paramsTab = null;
        if (tempMorePramas != null) {
            paramsTab = tempMorePramas.get("tab");
        }
        // Any tab param sets the top-mode and page-top flags; the tab value pankou also selects
        // tab id 1.
        if (paramsTab != null) {
            if (paramsTab.equals("pankou")) {
                tempMorePramas.put("tabid", String.valueOf(1));
            }

            tempMorePramas.put("tabtopmode", "1");
            tempMorePramas.put("pagetop", "1");

        }
    }

    /**
     * Register the guides
     */
    public void registerPopGuide() {
        // The guide object is created once. Its showGuide decides by rid kind: secondary reports
        // that nothing shows, main posts the fenshi switch guide, and others show the other switch
        // guide directly.
        if (mSwitchLandGuide == null) {
            mSwitchLandGuide = new GuideManager.Guide() {
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    if (CurveConfig.isKindSecondary(mRid)) {
                        handleGuideNotShow();
                    } else if (CurveConfig.isKindMain(mRid)) {
                        mShowSwitchGuideRunnable = new SwitchGuideRunnable("sp_key_land_fenshi", R.drawable.guide_fenshi_switch_land);
                        post(mShowSwitchGuideRunnable);
                    } else {
                        showSwitchLandGuide("sp_key_jeton_switch_guide", R.drawable.jeton_portrait_guide);
                    }
                }
            };
        }

        // Added to GuideManager on each call while the new landscape style is on.
        if (MiddlewareProxy.isNewLandStyle()) {
            GuideManager.getInstance().addGuide(mSwitchLandGuide);
        }
        if (MiddlewareProxy.isSupportTechFSMACD()) {
            registerFenShiMACDGuide();
        }
    }

    private void registerFenShiMACDGuide() {
        // The preference flag defaults to true and is cleared once the guide shows, so this guide
        // registers only until its first display.
        boolean fenShiMACDGuideFlag = SharedPrefUtils.getDefaultBoolean("sp_name_fenshi_macd",
                "sp_key_fenshi_macd", true);
        if (!fenShiMACDGuideFlag) {
            return;
        }
        if (mFenShiMACDGuide == null) {
            mFenShiMACDGuide = new GuideManager.Guide() {

                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    if (!CurveConfig.isKindSecondary(mRid)
                            && !CurveConfig.isNotMain(mRid)
                            && getTechUnit() != null) {
                        showFenShiMACDGuide();
                    } else {
                        handleGuideNotShow();
                    }
                }
            };
        }
        GuideManager.getInstance().addGuide(mFenShiMACDGuide);
    }

    private void showFenShiMACDGuide() {
        // No second popup is built while one is showing.
        if (mFenShiMACDGuidePop != null && mFenShiMACDGuidePop.isShowing()) {
            return;
        }
        mFenShiMACDGuidePop = HexinUtils.getBubbleGuidePop(getContext(), R.string.fenshi_macd_guide);
        mFenShiMACDGuidePop.setFocusable(false);
        mFenShiMACDGuidePop.setOutsideTouchable(true);
        mFenShiMACDGuidePop.setTouchable(false);
        View contentView = mFenShiMACDGuidePop.getContentView();
        int[] contentDimens = DensityUtils2.measureView(contentView);
        // Position comes from the tech unit's size; location[1] and location[2] hold x and y, and
        // index 0 is unused.
        int[] location = calculateTechPopLocation(contentDimens[1], contentDimens[0]);
        BubbleLayout mGuideLayout = (BubbleLayout) contentView.findViewById(R.id.bubble_guide_layout);
        mGuideLayout.setArrowDirection(ArrowDirection.BOTTOM);
        // The arrow is centered horizontally under the bubble.
        mGuideLayout.setArrowPosition(contentDimens[0] / 2);
        contentView.setContentDescription(getResources().getString(R.string.yindao));
        mGuideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFenShiMACDGuidePop != null) {
                    mFenShiMACDGuidePop.dismiss();
                }
            }
        });

        mFenShiMACDGuidePop.showAtLocation(this, Gravity.NO_GRAVITY, location[1], location[2]);
        // Marked as shown right after display, so it will not register again.
        SharedPrefUtils.saveDefaultBoolean("sp_name_fenshi_macd", "sp_key_fenshi_macd", false);
    }

    public TechUnit getTechUnit() {
        // Looks only at child 1 and returns null when it is not a TechUnit.
        CurveUnit unit = getCurveUnit(1);
        if (unit instanceof TechUnit) {
            return (TechUnit) unit;
        }
        return null;
    }

    public FenshiUnit getFenshiUnit() {
        List<CurveNode> nodeList = mRootView.getChilds();
        for (CurveNode curveNode : nodeList) {
            if (curveNode instanceof FenshiUnit) {
                return (FenshiUnit) curveNode;
            }
        }
        return null;
    }

    private boolean isNeedShowLandcurveGuide() {

        // Turned off under the auto-test guide configuration.
        if (GuideConfig.isAutoTestOpen()) {
            return false;
        }

        // Needs landscape, no show yet in this process, multi-curve data, and a saved count of 0
        // or 1.
        if (HexinUtils.isLandscape() && !hasShownLandCurveGuide && isMultiCurveData) {

            int shownCounts = SharedPrefUtils.getInt(getContext(), "sp_name_land_curve_guide",
                    "sp_key_land_curve_guide_shown_counts", 0);
            return shownCounts <= 1;
        }
        return false;
    }

    private boolean isActive() {
        // False with no activity or while it is finishing.
        Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return false;
        }
        return !(activity.isFinishing());
    }

    private void dismissPopUpWindow(PopupWindow popWindow) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }

    }

    /**
     * Get the landscape curve page container
     *
     * @return container
     */
    public LandScapeCurvePageContainer getmLandScapeCurvePageContainer() {
        return mLandScapeCurvePageContainer;
    }

    public void setmLandScapeCurvePageContainer(LandScapeCurvePageContainer mLandScapeCurvePageContainer) {
        this.mLandScapeCurvePageContainer = mLandScapeCurvePageContainer;
    }

    /**
     * Moves the guides that are showing, using the same calculations as their first placement,
     * after the US pan info state changes.
     */
    public void notifyGuidePositionChanged(boolean isUSPanInfoShow) {
        this.isUSPanInfoShow = isUSPanInfoShow;
        if (mSwitchLandGuidePop != null && mSwitchLandGuidePop.isShowing()) {
            int[] location = calculatePopLocation();
            if (location != null) {
                mSwitchLandGuidePop.update(location[0], location[1], mSwitchLandGuidePop.getWidth(),
                        mSwitchLandGuidePop.getHeight());
            }
        }
        if (mFenShiMACDGuidePop != null && mFenShiMACDGuidePop.isShowing()) {
            int[] location = calculateTechPopLocation(mFenShiMACDGuidePop.getContentView().getHeight(), mFenShiMACDGuidePop.getContentView().getWidth());
            if (location != null) {
                mFenShiMACDGuidePop.update(location[1], location[2], mFenShiMACDGuidePop.getWidth(),
                        mFenShiMACDGuidePop.getHeight());
            }
        }
    }

    public void showSwitchLandGuide(final String countKey, int guideImgRes) {
        // A true result from isNeedToShowSwitchGuide means the guide must not open; the guide
        // listener is then told that nothing showed.
        if (isNeedToShowSwitchGuide()) {
            handleGuideNotShow();
            return;
        }
        // 注册切换横屏引导
        RelativeLayout switchLandPopWinLayout = new RelativeLayout(getContext());
        mSwitchLandGuidePop = new PopupWindow(switchLandPopWinLayout, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSwitchLandGuidePop.setFocusable(true);
        mSwitchLandGuidePop.setOutsideTouchable(true);
        mSwitchLandGuidePop.setAnimationStyle(R.style.guideAnim);
        mSwitchLandGuidePop.setBackgroundDrawable(new BitmapDrawable());

        switchLandPopWinLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        switchLandPopWinLayout.setContentDescription(getContext().getString(R.string.special_window_close));

        ImageView bubbleImgView = new ImageView(getContext());

        // The image is resolved for the current theme.
        bubbleImgView.setImageResource(ThemeManager.getDrawableRes(getContext(), guideImgRes));

        RelativeLayout.LayoutParams layoutParams = null;
        // Main-kind rids use the land guide size and the others the other guide size;
        // calculatePopLocation uses the same pairs.
        if (CurveConfig.isKindMain(mRid)) {
            layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
                    R.dimen.switch_land_guide_width), getResources().getDimensionPixelSize(
                    R.dimen.switch_land_guide_hight));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(
                    R.dimen.switch_jeton_land_guide_width), getResources().getDimensionPixelSize(
                    R.dimen.switch_jeton_land_guide_hight));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        switchLandPopWinLayout.addView(bubbleImgView, layoutParams);
        switchLandPopWinLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSwitchLandGuidePop != null)
                    mSwitchLandGuidePop.dismiss();
            }
        });

        mSwitchLandGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal tells the guide listener and raises the saved count for this key; at 2
                // or more isNeedToShowSwitchGuide blocks the guide.
                if (null != mOnGuideDismissListener && null != mSwitchLandGuide)
                    mOnGuideDismissListener.onGuideDismiss(mSwitchLandGuide);
                int switchShownCounts = SharedPrefUtils
                        .getDefaultInt("sp_screen_switch_guide",
                                countKey, 0);
                SharedPrefUtils.saveDefaultInt("sp_screen_switch_guide",
                        countKey, switchShownCounts + 1);
            }
        });

        // The location is computed even in the background, where the popup is simply not shown,
        // but the per-process shown flag below is still set.
        int[] location = calculatePopLocation();
        if (!isOnBackground) {
            mSwitchLandGuidePop.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);
        }
        if (CurveConfig.isKindMain(mRid)) {
            hasFenshiShowSwitchLandGuide = true;
        } else {
            hasKlineShowSwitchLandGuide = true;
        }
    }

    private boolean isNeedToShowSwitchGuide() {
        // Blocked when the kind's guide was already shown in this process, the view is in the
        // background, the popup is showing, or the saved count is 2 or more.
        if (CurveConfig.isKindMain(mRid)) {
            if (hasFenshiShowSwitchLandGuide || isOnBackground) {
                return true;
            }
        } else if (hasKlineShowSwitchLandGuide || isOnBackground) {
            return true;
        }

        if (mSwitchLandGuidePop != null && mSwitchLandGuidePop.isShowing()) {
            return true;
        }
        int guideCounts = 0;
        if (CurveConfig.isKindMain(mRid)) {
            guideCounts = SharedPrefUtils.getDefaultInt("sp_screen_switch_guide",
                    "sp_key_land_fenshi", 0);
        } else {
            guideCounts = SharedPrefUtils.getDefaultInt("sp_screen_switch_guide",
                    "sp_key_jeton_switch_guide", 0);
        }
        if (guideCounts >= 2) {
            return true;
        }
        return false;
    }

    /**
     * 在都没有展示引导窗情况下
     */
    private void handleGuideNotShow() {
        if (null != mOnGuideDismissListener)
            mOnGuideDismissListener.onGuideShow(false);
    }

    private int[] calculatePopLocation() {
        // Starts as the view's position in its window, then the kind-specific calculation
        // overwrites both slots.
        int[] location = new int[2];
        this.getLocationInWindow(location);
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.kline_tool_draw_size);
        if (CurveConfig.isKindMain(mRid)) {
            int landGuideHeight = getResources().getDimensionPixelSize(R.dimen.switch_land_guide_hight);
            int landGuideWidth = getResources().getDimensionPixelSize(R.dimen.switch_land_guide_width);
            // The offset is a fraction of the guide width: 36/263 for main kinds and 176/806 for
            // others, so a 263 px wide main guide gives 36.
            int redXingWidth = landGuideWidth * 36 / 263;
            calculateFenshiLocation(location, toolbarHeight, landGuideHeight, landGuideWidth, redXingWidth);
        } else {
            int landGuideHeight = getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_hight);
            int landGuideWidth = getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_width);
            int redXingWidth = landGuideWidth * 176 / 806;
            calculateKlineLocation(location, toolbarHeight, landGuideHeight, landGuideWidth, redXingWidth);
        }
        return location;
    }

    private int[] calculateTechPopLocation(int popContentHeght, int popContentWidth) {
        // Three slots, of which only index 1 (x) and index 2 (y) are filled; it needs a tech unit
        // at child 1.
        int[] location = new int[3];
        Rect visibleRect = new Rect();
        this.getGlobalVisibleRect(visibleRect);
        int mUSFenshiPanoInfoHeight = getResources().getDimensionPixelSize(R.dimen.us_fenshi_panIno_heigh);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getContext().getResources().getDisplayMetrics());
        CurveNode technode = getTechUnit();
        // x centers the popup over the tech unit's width. y puts the popup's bottom at the tech
        // unit's middle, counted up from the visible bottom: bottom 1000, tech height 200 and
        // content height 60 give 840.
        location[1] = technode.mWidth / 2 - popContentWidth / 2;
        location[2] = visibleRect.bottom - technode.mHeight / 2 - popContentHeght;

        if (isUSPanInfoShow) {
            // Moves down by the US pan info height plus 4 dp while that strip shows; main group-64
            // rids then move up by 24 dp.
            location[2] = location[2] + mUSFenshiPanoInfoHeight + padding;
        }
        if (CurveConfig.isMainGroup64(mRid)) {
            location[2] -= (int) (AppConstants.density * 24);
        }
        return location;
    }

    private void calculateFenshiLocation(int[] location, int toolbarHeight, int landGuideHeight, int landGuideWidth,
                                         int redXingWidth) {
        Rect visibleRect = new Rect();
        this.getGlobalVisibleRect(visibleRect);
        int mUSFenshiPanoInfoHeight = getResources().getDimensionPixelSize(R.dimen.us_fenshi_panIno_heigh);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getContext().getResources().getDisplayMetrics());
        // x puts the guide near the visible right edge, moved by the offset, half a toolbar height
        // and 10 px; y is one guide height plus one toolbar height above the visible bottom.
        location[0] = visibleRect.right - landGuideWidth + redXingWidth - toolbarHeight / 2 - 10;
        location[1] = visibleRect.bottom - landGuideHeight - toolbarHeight;
        if (isUSPanInfoShow) {
            location[1] = location[1] + mUSFenshiPanoInfoHeight + padding;
        }
        if (CurveConfig.isMainGroup64(mRid)) {
            location[1] -= (int) (AppConstants.density * 24);
        }
    }

    private void calculateKlineLocation(int[] location, int toolbarHeight, int landGuideHeight, int landGuideWidth,
                                        int redXingWidth) {
        Rect visibleRect = new Rect();
        this.getGlobalVisibleRect(visibleRect);
        int switchButtonMarginBottom = getResources().getDimensionPixelSize(R.dimen.scale_text_size);
        // y starts at the status bar plus title bar height minus the guide, toolbar and margin
        // heights. It then adds 64% of the measured height on tablets or 70% on phones, so a phone
        // height of 1000 adds 700.
        location[1] = StatusBarUtils.getStatusBarHeight() + HexinUtils.getTitleBarHeight(getContext()) - landGuideHeight - toolbarHeight
                - switchButtonMarginBottom;
        location[0] = getMeasuredWidth() / 6 + (int) (0.5 * (double) toolbarHeight) - redXingWidth + 10;
        if (ScreenUtils.isTablet()) {
            location[1] += (getMeasuredHeight() * 64) / 100;
        } else {
            location[1] += (getMeasuredHeight() * 7) / 10;
        }
    }

    /**
     * Registered as the controller's force-measure listener; it only posts WHAT_MEASURE, so the
     * measure runs on the handler's thread.
     */
    public EventActionListener mCurveEventActionListener = new EventActionListener() {
        @Override
        public void onEventAction(int actionId, TradeActionParams curveParams) {
            Logger2.debug(TAG, ("curveview") + "onEventAction:ok");
            handler.sendEmptyMessage(WHAT_MEASURE);
        }
    };

    public void showHKTips() {
        // Shown once in total and only while the main activity is resumed; the flag is saved as
        // soon as the dialog opens.
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin == null || !hexin.isHexinResume()) {
            return;
        }
        boolean hasShown = SharedPrefUtils.getBoolean(hexin, "_sp_hexin_table",
                "sp_key_has_show_hkfenshi_tips", false);
        if (!hasShown) {
            Resources resources = getResources();
            String title = resources.getString(R.string.dialog_alert_title);
            String msg = resources.getString(R.string.hk_tips);
            String cancelStr = resources.getString(R.string.i_know);
            final HexinDialog hkDialog = DialogFactory.createPromptDialog(hexin, title,
                    msg, cancelStr);
            Button okBtn = (Button) hkDialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hkDialog.dismiss();
                }
            });
            hkDialog.show();
            SharedPrefUtils.saveBoolean(hexin, "_sp_hexin_table",
                    "sp_key_has_show_hkfenshi_tips", true);
        }

    }

    public void setOnBidShowOrCloseListener(PageLifecycleListener onBidShowOrCloseListener) {
        this.onBidShowOrCloseListener = onBidShowOrCloseListener;
    }

    public void setMultiCurveData(boolean isMultiCurveData) {
        this.isMultiCurveData = isMultiCurveData;
    }

    /**
     * Page id 0 opens the bid and any other id closes it; nothing happens without a listener.
     */
    private void openOrCloseBid(int pageId) {
        if (onBidShowOrCloseListener != null) {
            boolean isOpenBid = pageId == 0;
            onBidShowOrCloseListener.closeOrOpenBid(isOpenBid);
        }
    }

    /**
     * Called in notifyCurveCtrlInitComplete after the units are wired.
     */
    private void notifyUnitOnforeground() {
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof CurveUnit) {
                ((CurveUnit) node).onUnitForeground();
            }
        }
    }

    private void onCurveUnitReuse() {
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof CurveUnit) {
                ((CurveUnit) node).onUnitActivity();
            }
        }
    }

    private void notifyGGBasePageOnActivity() {
        GGBasePage basePage = findGGBasePage(this);
        if (basePage != null) {
            basePage.onActivity();
        }
    }

    /**
     * Climbs parents recursively until it finds a GGBasePage or reaches a parent that is not a
     * View.
     */
    private GGBasePage findGGBasePage(View view) {
        if (view == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof GGBasePage) {
            return (GGBasePage) view.getParent();
        } else if (view.getParent() instanceof View) {
            return findGGBasePage((View) view.getParent());
        }
        return null;
    }

    public void setmForbidKlineZoomUpAndDown(boolean mForbidKlineZoomUpAndDown) {
        this.mForbidKlineZoomUpAndDown = mForbidKlineZoomUpAndDown;
    }

    public void setmTouchMoveUpDownListener(TouchMoveUpDownListener mTouchMoveUpDownListener) {
        this.mTouchMoveUpDownListener = mTouchMoveUpDownListener;
    }

    /**
     * Skips this class's touch handling and runs View's default handling.
     */
    public boolean onSuperTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void dispatchEvent(MotionEvent ev) {
        if (ev != null) {
            mRootView.dispatchEvent(ev);
        }
    }

    public int getTechFromTechUnit() {
        // Tech id of the first tech unit in child order, or -1 when there is none.
        int getTechFromTechUnit = -1;
        List<CurveNode> nodes = mRootView.getChilds();

        for (CurveNode node : nodes) {
            if (node instanceof TechUnit) {
                TechUnit techUnit = (TechUnit) node;
                // 找到第一个副图的techId并返回
                getTechFromTechUnit = techUnit.getCurrentTechId();
                break;
            }
        }
        return getTechFromTechUnit;

    }

    /**
     * Register CursorListener
     *
     * @param listener
     */
    public void setOnCursorVisibleListener(CurveUnit.CursorListener listener) {
        // The list is created on the first registration.
        if (mOnCursorVisibleListenerList == null) {
            mOnCursorVisibleListenerList = new ArrayList<CurveUnit.CursorListener>();
        }
        mOnCursorVisibleListenerList.add(listener);
    }

    private void requestHistoryFensh() {
        // Needs a K-line unit with a history view. The history fenshi page gets the K-line data
        // position and curve object before its container requests data.
        HistoryFenshiContainer container = getKlineUnit().getCurveGraph().mHistoryView;
        HistoryFenshiPage fenshiUnit = container.getFenShiUnit();
        fenshiUnit.setDataPos(getKlineUnit().getDataPos());
        fenshiUnit.setKlineCurveObj(getKlineUnit().getCurveObj());
        fenshiUnit.setCursorVisible(!mIsCursorVisible);
        container.request();
    }

}
