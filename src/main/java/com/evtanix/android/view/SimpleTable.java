/*
 * A ListView that watches touch, fling and trackball input, calls the refreshTableItems hook when
 * scrolling settles, and builds a long-press menu of stock actions. The menu's ids and labels come
 * from the styleable attributes read in initAttrs, which every constructor runs before init. Touch
 * handling shares the before-scroll fields and popState across one gesture, from ACTION_DOWN to
 * ACTION_UP or ACTION_CANCEL. Menu building and clicks look up the row's stock through
 * getStockCode, getStockName and getStockMarket, which return null here. Those null results
 * disable the menu until a subclass overrides them, together with refreshTableItems, addSelfcode
 * and deleteSelfcode.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.lang.reflect.Field;

import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.AppStateUtil;
import unnamed.UrlUtils;

/**
 * 用于实现简易表格的ListView, 继承自ListView, 实现了OnScrollListener接口.
 * SimpleTable实现了表格滑动过程中的数据刷新动作(refreshTableItems),
 * 以及提供了交易终端开发过程中最常用的功能(如加自选, 删自选, 看股票等功能).
 * 使用该控件的时候需要继承这个控件并实现里面定义的一些函数.
 *
 */
public class SimpleTable extends ListView implements AbsListView.OnScrollListener {

    /**
     * 手指滑动的方向:无.
     */
    public static final int GESTURE_NONE = 0;
    /**
     * 手指向上滑动.
     */
    public static final int GESTURE_UP = 1;
    /**
     * 手指向下滑动.
     */
    public static final int GESTURE_DOWN = 2;
    /**
     * 弹出列表状态, 未设置.
     */
    public static final int POP_UNSET = 0;
    /**
     * 弹出列表状态, 生效.
     */
    public static final int POP_ENABLE = 1;
    /**
     * 弹出列表状态, 未生效.
     */
    public static final int POP_DISABLE = 2;
    /**
     * 换行显示趋势下移界限.
     */
    public static final int OFFSET = 5;

    /**
     * 用于标记右键弹出菜单的起始序号.
     */
    public static final int TREND = 10;

    /**
     * 用于标记右键弹出菜单的结束序号.
     */
    public static final int MAX = 20;

    /**
     * Parallel to contextMenuNames: entry i of each array makes up one menu item. The menu is
     * built only when both arrays are set and have the same length.
     */
    public int[] contextMenuIds; // 右键弹出菜单的id
    public String[] contextMenuNames;// 右键弹出菜单的名字
    /**
     * Starts at 0 and is updated on every ACTION_MOVE, so the first move of a gesture is compared
     * with the last y of the previous one.
     */
    public float previousY;// 上一次触摸事件的y坐标
    /**
     * Holds the state last passed to onScrollStateChanged, stored after that method has acted on
     * it.
     */
    public int scrollState = 0; // 滚动状态
    /**
     * Stays -1 until the view is first detached, which is what stops onAttachedToWindow from
     * restoring a selection on the first attach.
     */
    public int firstVisiblePosition = -1; // 在可见区域第一项的位置
    public boolean enableFastScroll; // 是否使用快速定位
    /**
     * finishCreateContextMenu reads the stock from this row, and this class never assigns it, so
     * it must be set from outside before the menu is built.
     */
    public int longClickItemPosition; // 长按的项目位置
    public int gesture; // 手指滑动方向

    /**
     * Both values are taken at ACTION_DOWN and reset to -1 at ACTION_UP or ACTION_CANCEL;
     * onTouchEvent compares against them to decide popState.
     */
    public int beforeScrollFirstPosition; // 滚动开始时的item位置
    public float beforeScrollY; // 滚动开始时的y的位置
    /**
     * Set at most once per gesture, because onTouchEvent only changes it while it is POP_UNSET; it
     * returns to POP_UNSET when the finger lifts.
     */
    public int popState; // 弹出列表是否生效
    /**
     * True while the list is being dragged or flung and false once it is idle.
     */
    public boolean mBusy;

    /**
     * SimpleTable的构造函数
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 样式
     */
    public SimpleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * SimpleTable的构造函数
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public SimpleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * SimpleTable的构造函数
     *
     * @param context 上下文
     */
    public SimpleTable(Context context) {
        // This constructor has no AttributeSet, so enableFastScroll stays false and both menu
        // arrays stay null.
        super(context);
        initAttrs(context, null);
        // A view built in code does not get onFinishInflate, so init has to be called here; the
        // XML constructors leave init to onFinishInflate.
        init();
    }

    /**
     * 初始化函数
     */
    private void init() {
        setOnScrollListener(this);
        setFastScrollEnabled(enableFastScroll);
        // Swaps the fast-scroll thumb drawable by reflection on AbsListView's private fields. Only
        // the three caught exceptions are printed; any other exception, such as a null scroller,
        // propagates out of init.
        if (enableFastScroll && android.os.Build.VERSION.SDK_INT >= 14) {
            try {
                Field mFastScrollerFieid =
                        AbsListView.class.getDeclaredField("mFastScroller");
                mFastScrollerFieid.setAccessible(true);
                Object mFastScroller = mFastScrollerFieid.get(this);
                Field thumbdDrawableField =
                        mFastScrollerFieid.getType().getDeclaredField(
                                "mThumbDrawable");
                thumbdDrawableField.setAccessible(true);
                Drawable d = (Drawable) thumbdDrawableField.get(mFastScroller);
                d =
                        getContext().getResources().getDrawable(
                                R.drawable.scrollbar_handle_accelerated_anim2);
                thumbdDrawableField.set(mFastScroller, d);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // This runs after inflation or construction in code, so both values start at -1 until the
        // first ACTION_DOWN.
        beforeScrollFirstPosition = -1;
        beforeScrollY = -1;

    }

    /**
     * 屏幕有滚动事件发生
     */
    @Override
    public void onScroll(AbsListView view, int fistVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * 根据相应的滚动状态进行相应的操作。
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The parameter shadows the field, so the switch sees the new state while the field still
        // holds the old one until the last line.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                mBusy = true;
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                mBusy = false;
                // Table items are refreshed only once scrolling has come to rest, not on each
                // onScroll callback.
                refreshTableItems();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mBusy = true;
                break;
        }
        this.scrollState = scrollState;
    }

    /**
     * 触屏时间的触发, 获得参数, 初始化起始点, 再执行父类函数. 记录手指滑动的方向
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beforeScrollFirstPosition = getFirstVisiblePosition();
                beforeScrollY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Two Y readings are kept: ry feeds the popState test and y feeds the direction
                // test. A move with no vertical change counts as GESTURE_UP.
                int firstPosition = getFirstVisiblePosition();
                float ry = ev.getY();
                float y = ev.getY();
                if (y - previousY > 0) {
                    gesture = GESTURE_DOWN;
                } else {
                    gesture = GESTURE_UP;
                }
                previousY = y;
                // Once the first visible row moves away from the row seen at ACTION_DOWN, the sign
                // of the product below fixes popState. For example, rows 10 to 12 with y going
                // from 500 to 300 gives (10-12)*(500-300) = -400, which is POP_DISABLE. A product
                // of exactly 0 leaves popState unset.
                if (popState == POP_UNSET) {
                    if (beforeScrollFirstPosition != firstPosition) {
                        double v =
                                (beforeScrollFirstPosition - firstPosition)
                                        * (beforeScrollY - ry);
                        if (v > 0) {
                            popState = POP_ENABLE;
                        } else if (v < 0) {
                            popState = POP_DISABLE;
                        }
                    } else if (beforeScrollFirstPosition == firstPosition) {
                        // While the top row is unchanged, the baseline y follows the finger, so
                        // the test uses the y at which the row first changed.
                        beforeScrollY = ry;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                beforeScrollFirstPosition = -1;
                beforeScrollY = -1;
                // A refresh on lift happens only when this gesture set POP_ENABLE; the state is
                // then cleared for the next gesture.
                if (popState == POP_ENABLE) {
                    refreshTableItems();
                }
                popState = POP_UNSET;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 轨迹球事件, 有纵向移动时刷新表格
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // getY is nonzero only for a trackball event with vertical movement.
        if (event.getY() != 0) {
            refreshTableItems();
        }

        return super.onTrackballEvent(event);
    }

    /**
     * 需要覆写的动作 单独刷新表格相关属性的子类函数
     */
    public void refreshTableItems() {
    }

    
    /**
     * onCreateContextMenu() is called when the user touch-and-holds (to
     * perform a long press) on an item in your list.(As the documentation for
     * View explains, only views "that are long clickable" such as a View in
     * your list when in the "touch mode.") It does not matter if the list item
     * is or isn't selectable. Notice that this callback method is not invoked
     * when the user long presses an item that provides its own context menu
     * (such as a Button or a CheckBox).
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        // With missing or mismatched arrays, no items are added and the superclass is never
        // called.
        if (contextMenuIds == null || contextMenuNames == null
                || contextMenuIds.length != contextMenuNames.length) {
            return;
        }
        /*
         * 按顺序添加右键菜单项, id和名字一一对应
         */
        for (int i = 0; i < contextMenuNames.length; i++) {
            // All items go in group 0 with order 0, so they appear in array order. Each shares
            // menuItemClickListener, which sends the click to performMenuItemClick.
            menu.add(0x00, contextMenuIds[i], 0, contextMenuNames[i])
                .setOnMenuItemClickListener(menuItemClickListener);
        }
        // The superclass is called only when a stock code exists for the row; otherwise the items
        // already added stay but super is skipped.
        if (finishCreateContextMenu(menu)) {
            super.onCreateContextMenu(menu);
        }
    }

    /**
     * @param menu 右键菜单
     * @return whether should create context menu.
     */
    public boolean finishCreateContextMenu(ContextMenu menu) {
        // With the base-class getters, code is null, so this returns false.
        String code = getStockCode(longClickItemPosition);
        String name = getStockName(longClickItemPosition);
        String market = getStockMarket(longClickItemPosition);
        if (code == null) {
            return false;
        }
        menu.setHeaderTitle(name);
        boolean canFuQuan = UrlUtils.isTargetMarket(code);
        boolean isSelfStock =
                MiddlewareProxy.isSelfStock(code, market);
        int otherModelID;
        // The loop runs backward because removing an item shifts the indices of the items after
        // it.
        for (int i = menu.size() - 1; i >= 0; i--) {
            boolean remove = false;
            otherModelID = menu.getItem(i).getItemId();
            switch (otherModelID) {
                // Id 6000 is dropped when the stock is already a self stock, and 6019 when it is
                // not, so at most one of the pair stays. Ids 6029 and 6030 are dropped when
                // UrlUtils.isTargetMarket is false for the code.
                case 6000:
                    remove = isSelfStock;
                    break;
                case 6019:
                    remove = !isSelfStock;
                    break;
                case 6029:
                case 6030:
                    remove = !canFuQuan;
                    break;
            }
            if (remove) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        return true;
    }

    /**
     * performMenuItemClick(MenuItem item)函数间接实现了
     * OnMenuItemClickListener，其中提供了对于一个项目的一些基本操作， 如添加到自选股、从自选股删除及跳转到相关页面。
     */
    public void performMenuItemClick(MenuItem item) {

        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        int index = -1;
        String dapanCode = null;

        // The row comes from the menu's own AdapterContextMenuInfo, not from
        // longClickItemPosition. Any other menuInfo type leaves the code null, and the method
        // returns before the behavior log.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            dapanCode = getStockCode(index);
        }
        if (dapanCode == null) {
            return;
        }
        String dapanName = getStockName(index);

        switch (item.getItemId()) {
            // When a runtime data manager and a current account both exist, this navigates to page
            // 2604 of the trade page with the stock attached. Both branches of isLoginShielded
            // build the same action. Without an account, it records navi state 1 and the stock on
            // the data manager, if there is one, and goes to frame 2602.
            case 6030: {
                RuntimeDataManager dm =
                        MiddlewareProxy
                                .getmRuntimeDataManager();
                String currentAccout = MiddlewareProxy.getCurrentAccount();
                if (dm != null && currentAccout != null) {
                    if (AppStateUtil.isLoginShielded()) {
                        EQAction a;
                        a =
                                new EQGotoPageNaviAction(
                                        1,
                                        FrameIdProvider
                                                .getTradePageId(),
                                        2604);
                        EQTechStockInfo stockinfo2 =
                                new EQTechStockInfo(dapanName, dapanCode);
                        a.setParam(new EQGotoParam(21,
                                stockinfo2));
                        MiddlewareProxy.executorAction(a);
                    } else {
                        EQAction ac = null;
                        ac =
                                new EQGotoPageNaviAction(
                                        1,
                                        FrameIdProvider
                                                .getTradePageId(),
                                        2604);
                        EQTechStockInfo stockinfo2 =
                                new EQTechStockInfo(dapanName, dapanCode);
                        ac.setParam(new EQGotoParam(21,
                                stockinfo2));
                        MiddlewareProxy.executorAction(ac);
                    }
                } else {
                    if (dm != null) {
                        dm.setNaviState(1);
                        dm.setTransStock(new EQBasicStockInfo(dapanName, dapanCode));
                    }
                    EQGotoFrameAction ac =
                            new EQGotoFrameAction(1, 2602);
                    MiddlewareProxy.executorAction(ac);
                }

            }
                break;

            // Same flow as case 6030, but with page 2682 and navi state 0.
            case 6029: {
                RuntimeDataManager dm =
                        MiddlewareProxy
                                .getmRuntimeDataManager();
                String currentAccout = MiddlewareProxy.getCurrentAccount();
                if (dm != null && currentAccout != null) {
                    if (AppStateUtil.isLoginShielded()) {
                        EQAction a;
                        a =
                                new EQGotoPageNaviAction(
                                        1,
                                        FrameIdProvider
                                                .getTradePageId(),
                                        2682);
                        EQTechStockInfo stockinfo2 =
                                new EQTechStockInfo(dapanName, dapanCode);
                        a.setParam(new EQGotoParam(21,
                                stockinfo2));
                        MiddlewareProxy.executorAction(a);
                    } else {
                        EQAction ac = null;
                        ac =
                                new EQGotoPageNaviAction(
                                        1,
                                        FrameIdProvider
                                                .getTradePageId(),
                                        2682);
                        EQTechStockInfo stockinfo2 =
                                new EQTechStockInfo(dapanName, dapanCode);
                        ac.setParam(new EQGotoParam(21,
                                stockinfo2));
                        MiddlewareProxy.executorAction(ac);
                    }
                } else {
                    if (dm != null) {
                        dm.setNaviState(0);
                        dm.setTransStock(new EQBasicStockInfo(dapanName, dapanCode));
                    }
                    EQGotoFrameAction ac = new EQGotoFrameAction(1, 2602);
                    MiddlewareProxy.executorAction(ac);
                }
            }
                break;
            // 从自选股删除
            case 6019:
                deleteSelfcode(dapanCode);
                break;
            // 加入自选股
            case 6000:
                addSelfcode(dapanCode, dapanName);
                break;
        }
        //行为分析
        UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
        if(uba!=null){
        	uba.saveMenuClickOperation(item.getItemId());
        }
    }

    public final MenuItem.OnMenuItemClickListener menuItemClickListener =
            new MenuItem.OnMenuItemClickListener() {					//右键菜单事件
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    performMenuItemClick(item);
                    // Returning true marks the click as consumed.
                    return true;
                }
            };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On SDK 14 and above, the view takes focus when attached and brings back the scroll
        // position saved at detach, provided an adapter is set.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            requestFocus();
            if (firstVisiblePosition != -1 && getAdapter() != null) {
                setSelection(firstVisiblePosition);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // Saved here so onAttachedToWindow can restore it after the view is reattached.
            firstVisiblePosition = getFirstVisiblePosition();
        }
    }

    /**
     * 初始化属性
     * 
     * @param context 上下文
     * @param attrs 属性
     */
    public void initAttrs(Context context, AttributeSet attrs) {
        // Attribute index 2 sets the fast-scroll flag, index 1 the string array of menu names and
        // index 0 the int array of menu ids. An absent resource id (-1) leaves that array null.
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SimpleTable);
            enableFastScroll = a.getBoolean(
                    2, false);
            int srcId = -1;
            srcId = a.getResourceId(1,
                    -1);
            if (srcId != -1) {
                contextMenuNames = getResources().getStringArray(srcId);
            }
            srcId = a.getResourceId(0, -1);
            if (srcId != -1) {
                contextMenuIds = getResources().getIntArray(srcId);
            }
            // The TypedArray has to be recycled after use.
            a.recycle();

        }
    }

    /**
     * 获得对应item绑定的stockName.
     * 
     * @param position ListView中对应的位置 返回 相应的stockName
     */
    public String getStockName(int position) {
        // The base class has no rows, so it returns null; the menu and click code treat a null
        // code as "no stock" and stop.
        return null;
    }

    /**
     * 获得对应item绑定的stockCode. 返回 相应的stockCode
     */
    public String getStockCode(int position) {
        return null;
    }

    /**
     * 获得对应item绑定的stockMarket.
     * 
     * @param position ListView中对应的位置 返回 相应的stockMarket
     */
    public String getStockMarket(int position) {
        return null;
    }

    /**
     * 删除自选股接口
     */
    public void deleteSelfcode(String dapanCode) {
    }

    /**
     * 增加自选股接口
     */
    public void addSelfcode(String dapanCode, String dapanName) {
    }

    /**
     * 用于inflate 结束之后进行初始化。
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs init for views inflated from XML, after initAttrs has already set enableFastScroll.
        init();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
