/*
 * Shows an account home page with two money figures (total assets and available funds) and a
 * five-column grid menu read from a string-array resource, plus a separate menu view whose
 * new-stock items show pending counts. Setup runs from onPageFinishInflate, which calls initView
 * before initData because initData uses views that initView looks up; each time the page comes to
 * the front, onForeground applies theme colours and re-queries the new-stock counts. Middleware
 * replies reach receive, which hands table replies to DataHandler, and the figures are then posted
 * to the UI thread. The money figures can be masked or shown, and that choice is kept in
 * preferences between visits. Some menu clicks are routed through a permission request
 * (NetWorkYXGQX) before navigating, and one opens an in-app browser page.
 */
package com.evtanix.android.weituo.zxqygz;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.MenuRecycleViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.Logger2;
import unnamed.StreamObserver;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.Schedulers2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 首页
 *
 */

public class ZxgzHomePage extends LinearLayout implements Component, ComponentContainer
        , DataReceiver, View.OnClickListener, MenuListViewWeituo.MenuItemClickListener {

    /**
     * 本地保存是否显示金额的键
     */
    public static final String SP_ISVISIBLE = "isVisible";

    /**
     * 总资产
     */
    public static final int DATA_ID_TOTAL_ASSETS = 36628;
    /**
     * 可用
     */
    public static final int DATA_ID_AVAILABLE_MONEY = 36625;

    /**
     * What codes DataHandler switches on; receive fills them in and calls handleMessage directly.
     */
    public static final int HANDLE_TEXT_DATA = 0;
    public static final int HANDLE_CTRL_DATA = 1;
    public static final int HANDLE_TABLE_DATA = 2;
    /**
     * 资金类型  是否隐藏
     */
    public ImageView mIvIsVisible;

    /**
     * 显示总资产
     */
    public TextView mTvTotalAssetsValues;
    /**
     * 显示可用
     */
    public TextView mTvAvailableValues;
    /**
     * 网格式菜单
     */
    public RecyclerView mRcWeituoZxqygzHomePage;
    /**
     * 资产栏
     */
    public RelativeLayout mRlAssets;
    /**
     * 首页菜单
     */
    public List<MenuListViewWeituo.MenuItemData> mMenuArrayList = new ArrayList<>();
    /**
     * 0显示资金，1 表示隐藏资金
     */
    public int mIsVisible = 1;
    /**
     * 要隐藏的金额数字
     */
    public static final int HIDE_MONEY_NUMBER = 4;
    public MenuRecycleViewWeituo menuListView;
    /**
     * 每列个数
     */
    public static final int COLUMN_COUNT = 5;

    /**
     * 处理返回数据
     */
    public DataHandler mHandler;
    /**
     * 权限请求
     */
    public NetWorkYXGQX mNetWorkYXGQX;
    /**
     * Second argument of the permission request NetWorkYXGQX sends before a gated menu item may
     * open.
     */
    public static final int YXGQX_PAGEID = 21799;
    /**
     * Same value as the literal frame id that onItemClick checks to open the browser page.
     */
    public static final int XGYG_PAGEID = -100;
    /**
     * 菜单中是否包含新股菜单项
     */
    public boolean isContainZxqygzNewStockMenu;
    /**
     * Counts filled in by the two new-stock requests and read by NewStockApplyItemDataViewBinder;
     * while a count is 0 the item shows its "none" hint.
     */
    public int shengouStockNumber = 0;
    public int xunjiaStockNumber = 0;

    /**
     * Plain menu entry holder; the shorter constructors leave gotoFrameId and iconResId at -1.
     */
    public class MenuItem2 {
        public String title;
        public int pageId;
        public int frameId;
        public int gotoFrameId = -1;
        public int iconResId = -1;

        public MenuItem2(String title, int pageId, int frameId, int gotoFrameId, int iconResId) {
            this.title = title;
            this.pageId = pageId;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
            this.iconResId = iconResId;
        }

        public MenuItem2(String title, int pageId, int frameId, int gotoFrameId) {
            this.title = title;
            this.pageId = pageId;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
        }

        public MenuItem2(String title, int pageId, int frameId) {
            this.title = title;
            this.pageId = pageId;
            this.frameId = frameId;
        }
    }

    public ZxgzHomePage(Context context) {
        super(context);
    }

    public ZxgzHomePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxgzHomePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取当前页面唯一请求id。
     */
    private int getInstanceid() {
        // Stays 0 if the registry throws QueueFullException, so the request then goes out under id
        // 0.
        int ds = 0;
        try {
            ds = InstanceRegistry.getInstanceId(ZxgzHomePage.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return ds;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // These lookups must run before initTheme, initData and setMoneyDisplayOrHide, which all
        // use the fields set here.
        mTvTotalAssetsValues = findViewById(R.id.tv_total_assets_values);
        mTvAvailableValues = findViewById(R.id.tv_available_values);
        mRcWeituoZxqygzHomePage = findViewById(R.id.rc_weituo_zxqygz_home_page);
        mRlAssets = findViewById(R.id.rl_assets);

        mIvIsVisible = findViewById(R.id.iv_is_visible);
        mIvIsVisible.setOnClickListener(this);

        //读取本地保存的是否显示金额的值，若为空，则为1
        mIsVisible = PreferenceHelper.getInt(getContext(), SP_ISVISIBLE, SP_ISVISIBLE, 1);

        // searchNewStockMenu reads this view's menu list, so the flag it sets reflects whatever
        // list the view holds now.
        menuListView = findViewById(R.id.zxqygz_first_menu);
        menuListView.setIMenuOnItemClick(this);
        //判断菜单中 是否包含 new stock菜单项
        searchNewStockMenu();
        //初始化适配器
        initAdapter();
        // Flips the stored value once, so it always applies the opposite of what was read: if the
        // preference holds 1 (the default), mIsVisible becomes 0 and the figures show; if it holds
        // 0, it becomes 1 and they are masked.
        setMoneyDisplayOrHide();
    }

    /**
     * Items whose frameId is 3361 or 3362 are drawn by NewStockApplyItemDataViewBinder; the linker
     * returns null for all other items.
     */
    private void initAdapter() {
        menuListView.addItemViewBinder(new NewStockApplyItemDataViewBinder());
        menuListView.setMenuClassLinker((position, item) -> {
            if (item.frameId == 3361 || item.frameId == 3362) {
                return NewStockApplyItemDataViewBinder.class;
            }
            return null;
        });
        menuListView.resetAdapterItemViewBinder();
    }

    /**
     * 获取主题皮肤
     */
    private void initTheme() {

        // Colours are read again on each call, so a theme change takes effect the next time
        // onForeground runs.
        int colorDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bgRegionColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_f5f5f5));
        mRlAssets.setBackgroundColor(bgRegionColor);
        mRcWeituoZxqygzHomePage.setBackgroundColor(bgRegionColor);
        mTvAvailableValues.setTextColor(colorDark);
        mTvTotalAssetsValues.setTextColor(colorDark);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHandler = new DataHandler();

        // Each entry is a colon-separated record; its field count picks the constructor used
        // below, and an entry with any other count is skipped. For example, "Title:0:3308" has 3
        // fields and yields a title plus two integers.
        String[] functionItems = getContext().getResources().getStringArray(
                R.array.zxqygz_homepage_values);
        for (String strings : functionItems) {
            // Integer.valueOf throws NumberFormatException if field 1 or 2, or field 4 in 5-field
            // entries, is not numeric.
            String[] strings1 = strings.split(":");
            if (strings1.length == 3) {
                mMenuArrayList.add(new MenuListViewWeituo.MenuItemData(strings1[0],
                        Integer.valueOf(strings1[1]), Integer.valueOf(strings1[2])));
            } else if (strings1.length == 4) {
                // getIdentifier returns 0 when no drawable has that name, so a misspelled icon
                // name gives resource id 0 rather than an error.
                int resourceId = getContext().getResources().getIdentifier(
                        strings.split(":")[3], "drawable", getContext().getPackageName());
                mMenuArrayList.add(new MenuListViewWeituo.MenuItemData(strings1[0],
                        Integer.valueOf(strings1[1]), Integer.valueOf(strings1[2]), resourceId));
            } else if (strings1.length == 5) {
                int resourceId = getContext().getResources().getIdentifier(
                        strings.split(":")[3], "drawable", getContext().getPackageName());
                mMenuArrayList.add(new MenuListViewWeituo.MenuItemData(strings1[0],
                        Integer.valueOf(strings1[1]), Integer.valueOf(strings1[2]),
                        resourceId, Integer.valueOf(strings1[4])));
            } else if (strings1.length == 6) {
                // In 6-field entries, "-1" in fields 3, 4 or 5 is kept as -1 instead of being
                // looked up; for example, "T:0:3308:-1:-1:-1" has no icon, no array and -1 as the
                // last value.
                int iconResId = "-1".equals(strings1[3]) ? -1 : getResources()
                        .getIdentifier(strings1[3], "drawable", getContext().getPackageName());
                int arrayResId = "-1".equals(strings1[4]) ? -1 : getResources()
                        .getIdentifier(strings1[4], "array", getContext().getPackageName());
                int showArrorEntrustText = "-1".equals(strings1[5]) ? -1 : Integer.valueOf(strings1[5]);

                mMenuArrayList.add(new MenuListViewWeituo.MenuItemData(strings1[0],
                        Integer.valueOf(strings1[1]), Integer.valueOf(strings1[2]),
                        iconResId, arrayResId, showArrorEntrustText));
            }
        }

        // COLUMN_COUNT sets the grid width, so twelve items fill two full rows and put two items
        // on a third.
        mRcWeituoZxqygzHomePage.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        WeituoZxqygzHomePageAdapter weituoZxqygzHomePageAdapter = new WeituoZxqygzHomePageAdapter(getContext());
        weituoZxqygzHomePageAdapter.setData(mMenuArrayList);
        mRcWeituoZxqygzHomePage.setAdapter(weituoZxqygzHomePageAdapter);

        // Grid taps go straight to doJumpActionByMenu; they do not pass through onItemClick, so
        // the permission gate and the browser case are not applied here.
        weituoZxqygzHomePageAdapter.setOnItemClickListener(new WeituoZxqygzHomePageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MenuListViewWeituo.MenuItemData item) {
                doJumpActionByMenu(item);
            }
        });
    }

    /**
     * 根据菜单项跳转到对应页面
     */
    private void doJumpActionByMenu(MenuListViewWeituo.MenuItemData item) {
        // With both naviPageId and frameId non-zero, a page-navigation action is built; with only
        // frameId non-zero, a plain frame action; if frameId is 0, nothing happens. A gotoFrameId
        // of -1 means no target sub-frame is set.
        EQGotoFrameAction action = null;
        if (item.naviPageId != 0 && item.frameId != 0) {
            EQGotoPageNaviAction naviAction = new EQGotoPageNaviAction(1, item.naviPageId, item.frameId);
            if (item.gotoFrameId != -1) {
                naviAction.setmPageNaviFrameId(item.gotoFrameId);
            }
            action = naviAction;
        } else if (item.frameId != 0) {
            action = new EQGotoFrameAction(0, item.frameId);
            if (item.gotoFrameId != -1) {
                action.setGotoFrameId(item.gotoFrameId);
            }
        }
        // The tapped item travels as the action's parameter, marked with setUsedForAll, so the
        // target page receives the whole MenuItemData.
        if (action != null) {
            EQGotoParam param = new EQGotoParam(5, item);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 获取个人中心要显示的内容
     */
    @Override
    public void request() {
        // Reply arrives in receive; the title-bar refresh button sends the same request.
        MiddlewareProxy.request(3300, 1807, getInstanceid(), "");
    }


    /**
     * Non-numeric text such as "--" is returned unchanged; numeric text is reformatted with the
     * pattern ",##0.00".
     */
    public String addComma(String str) {
        if (StringUtils4.isNumber(str)) {
            DecimalFormat df = new DecimalFormat(",##0.00");
            str = df.format(Double.parseDouble(str));
            return str;
        } else {
            return str;
        }
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        // handleMessage is called on the current thread instead of being queued. Only table
        // replies lead to a visible change; the other two branches end in handler cases that
        // update nothing.
        if (wl instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct2 = (StuffCtrlStruct) wl;
            Message msg0 = Message.obtain();
            msg0.what = HANDLE_TEXT_DATA;
            msg0.obj = stuffCtrlStruct2;
            mHandler.handleMessage(msg0);
        } else if (wl instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) wl;
            Message msg1 = Message.obtain();
            msg1.what = HANDLE_CTRL_DATA;
            msg1.obj = stuffTextStruct;
            mHandler.handleMessage(msg1);
        } else if (wl instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) wl;
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = stuffTableStruct;
            mHandler.handleMessage(msg);
        }
    }

    /**
     * 在onForeground方法中调用，如果有新股菜单项则查新股信息
     */
    private void requestNewStock() {
        // The flag comes from searchNewStockMenu during initView, so a page with no 3361 or 3362
        // item sends neither request.
        if (!isContainZxqygzNewStockMenu) {
            Logger2.log("AM_ZXQYGZ", "there is no new stock menu");
            return;
        }
        // Each reply stores its row count and refreshes the menu adapter, so
        // NewStockApplyItemDataViewBinder re-reads the updated count on its next bind.
        requestNewStockList(3361, 21710).subscribe(new StreamObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(Integer size) {
                xunjiaStockNumber = size;
                if (menuListView.getMultiTypeAdapter() != null) {
                    menuListView.getMultiTypeAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        requestNewStockList(3362, 21711).subscribe(new StreamObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(Integer size) {
                shengouStockNumber = size;
                if (menuListView.getMultiTypeAdapter() != null) {
                    menuListView.getMultiTypeAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each subscription builds a one-off receiver and sends its request. The emitted value is the
     * reply table's row count, or 0 for any other kind of reply, and the stream then completes
     * after exactly one value.
     */
    private Observable<Integer> requestNewStockList(final int requestType, final int requestId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                DataReceiver dataReceiver = new DataReceiver() {
                    @Override
                    public void request() {
                        MiddlewareProxy.request(requestType, requestId, InstanceRegistry.getInstanceIdQuietly(this), "");
                    }

                    @Override
                    public void receive(StuffBaseStruct wl) {
                        // Unregisters the receiver right away, since it serves a single reply and
                        // holds no further state.
                        InstanceRegistry.remove(this);
                        if (wl instanceof StuffTableStruct) {
                            StuffTableStruct table = (StuffTableStruct) wl;
                            int row = table.getRow();

                            emitter.onNext(row);
                        } else {
                            emitter.onNext(0);
                        }
                        emitter.onComplete();
                    }
                };
                // The request is sent during subscribe, so nothing goes out until requestNewStock
                // calls subscribe.
                dataReceiver.request();
            }
        }).subscribeOn(Schedulers2.mainThread()).observeOn(Schedulers2.mainThread());
    }

    /**
     * 判断菜单中是否包含新股菜单项
     */
    private void searchNewStockMenu() {
        // A null menu list leaves isContainZxqygzNewStockMenu false; the loop stops at the first
        // 3361 or 3362 item.
        List<MenuListViewWeituo.MenuItemData> menuList = menuListView.getMenuList();

        if (menuList == null)
            return;

        for (MenuListViewWeituo.MenuItemData item : menuList) {
            if (item.frameId == 3362
                    || item.frameId == 3361) {
                isContainZxqygzNewStockMenu = true;
                break;
            }
        }
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.zxqygz_homepage_title_name));

        // Refresh sends only the assets request; new-stock counts update only through
        // onForeground.
        ImageView refresh = (ImageView) TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(3300, 1807, getInstanceid(), "");
            }
        });
        titleStruct.setRightView(refresh);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // Unregisters the permission receiver and drops it, so the next gated click in onItemClick
        // creates a new one.
        if (mNetWorkYXGQX != null) {
            InstanceRegistry.remove(mNetWorkYXGQX);
            mNetWorkYXGQX = null;
        }
    }

    /**
     * 刷新主题并请求新股数量
     */
    @Override
    public void onForeground() {
        //更新字体颜色和背景颜色
        initTheme();
        // Runs on every return to the foreground, so counts are re-fetched each time, not only on
        // first display.
        requestNewStock();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * 切换金额显示或隐藏
     */
    @Override
    public void onClick(View v) {
        // Saves the current value before toggling. For example, with the figures showing
        // (mIsVisible 0), a tap stores 0 and then masks them (mIsVisible 1); on the next visit
        // initView reads 0, and setMoneyDisplayOrHide flips it to 1, so the figures start masked
        // again.
        if (v.getId() == R.id.iv_is_visible) {
            PreferenceHelper.putInt(getContext(), SP_ISVISIBLE, SP_ISVISIBLE, mIsVisible);
            setMoneyDisplayOrHide();
        }
    }

    /**
     * 修改隐藏和显示金额，图片显示对应相关的内容
     */
    private void setMoneyDisplayOrHide() {
        // mIsVisible holds the state in effect after the call (0 shown, 1 masked), and the icon's
        // selected state follows it.
        if (mIsVisible == 1) {
            //显示
            mIsVisible = 0;
            mIvIsVisible.setSelected(false);
            mTvTotalAssetsValues.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTvAvailableValues.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsVisible = 1;
            mIvIsVisible.setSelected(true);
            // A fresh transformation is set on each masking; HideReturnsTransformationMethod in
            // the other branch shows the text as it is.
            mTvTotalAssetsValues.setTransformationMethod(new PasswordTransformationMethodHide());
            mTvAvailableValues.setTransformationMethod(new PasswordTransformationMethodHide());
        }
    }

    /**
     * 显示金额密码，用*代替
     */
    public class PasswordTransformationMethodHide extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Any source text becomes the same masked sequence, so the display does not reveal how
            // many digits the figure has.
            return new MaskedCharSequence();
        }

        public class MaskedCharSequence implements CharSequence {
            @Override
            public int length() {
                // Always four characters, each '*', whatever the figure's length.
                return HIDE_MONEY_NUMBER;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return null;
            }
        }
    }

    /**
     * 用于将返回数据表现到view中。
     */
    private void showDataToView(final StuffTableStruct stuffTableStruct) {
        // Uses element 0 of each data column; if either column is missing, both fields keep their
        // old text.
        if (stuffTableStruct == null) return;
        final String[] totalAssets = stuffTableStruct.getData(DATA_ID_TOTAL_ASSETS);
        final String[] available = stuffTableStruct.getData(DATA_ID_AVAILABLE_MONEY);

        if (totalAssets == null || available == null) return;
        // Posted through the view's queue so the TextViews are updated on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                mTvTotalAssetsValues.setText(addComma(totalAssets[0]));
                mTvAvailableValues.setText(addComma(available[0]));
            }
        });

    }

    @Override
    public void onPageFinishInflate(HXUIController amsDisPlayController) {
        initView();
        initData();
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
        // Returns true only when this method handled the click itself; false for frameId 0 and for
        // items it does not handle.
        if (item.frameId == 0) {
            return false;
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // When function flag "zxqygz_yxg_qxsq" equals 10000, items 3308 and 3309 need a permission
        // reply before opening; otherwise only the -100 browser item is handled here. With the
        // flag on, the -100 item returns false.
        if (functionManager != null
                && functionManager.getInt("zxqygz_yxg_qxsq") == 10000) {
            if (item.frameId == 3308 || item.frameId == 3309) {
                // Created on first use and reused across clicks until onRemove clears it; each
                // click replaces the menu item and action it holds.
                if (mNetWorkYXGQX == null) {
                    mNetWorkYXGQX = new NetWorkYXGQX();
                }

                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, item.frameId);
                EQGotoParam eqGotoParam = new EQGotoParam(5, item);
                eqGotoFrameAction.setParam(eqGotoParam);
                // Here setUsedForAll is applied only when a gotoFrameId is set, unlike
                // doJumpActionByMenu, which always applies it.
                if (item.gotoFrameId != -1) {
                    eqGotoFrameAction.setGotoFrameId(item.gotoFrameId);
                    eqGotoParam.setUsedForAll();
                }
                // The action is not executed here; NetWorkYXGQX.receive runs it only if the reply
                // allows it.
                mNetWorkYXGQX.request(item, eqGotoFrameAction);

                return true;
            }
        } else {
            // Opens frame 1727 with a browser entity built from the item title and the
            // ipo_forshow_url string.
            if (item.frameId == -100) {
                String mIPOForShowURL = getResources().getString(R.string.ipo_forshow_url);
                EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 1727);
                EQGotoParam param = new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(item.title, mIPOForShowURL, "no"));
                frameAction.setParam(param);
                MiddlewareProxy.executorAction(frameAction);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks permission for one menu item: request(menu, action) stores both and sends the query,
     * and receive either runs the stored action or shows the reply's message in a dialog.
     */
    public class NetWorkYXGQX implements DataReceiver {


        public MenuListViewWeituo.MenuItemData menu;

        public EQGotoFrameAction gotoFrameAction;

        /**
         * 获取当前页面唯一请求id。
         */
        private int getInstanceId() {
            int dz = -1;
            try {
                dz = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return dz;
        }

        /**
         * The two-argument form must come first, because the no-argument request reads
         * menu.frameId.
         */
        public void request(MenuListViewWeituo.MenuItemData menu, EQGotoFrameAction gotoFrameAction) {
            this.menu = menu;
            this.gotoFrameAction = gotoFrameAction;
            request();
        }

        /**
         * The menu item's frameId is the first request argument, with YXGQX_PAGEID as the second,
         * under this receiver's own instance id.
         */
        @Override
        public void request() {
            MiddlewareProxy.request(menu.frameId, YXGQX_PAGEID, getInstanceId(), "");
        }

        /**
         * Replies other than StuffTextStruct are ignored; the text fields are copied before
         * switching to the UI thread.
         */
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) wl;
                final int id = text.getId();
                final String caption = text.getCaption();
                final String content = text.getContent();
                UiThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Reply id 3004 lets the stored navigation go ahead; any other id shows a
                        // one-button dialog with the reply's caption and content.
                        if (id == 3004) {
                            if (gotoFrameAction != null) {
                                MiddlewareProxy.executorAction(gotoFrameAction);
                            }
                        } else {
                            // The OK button is looked up inside the dialog and closes it; nothing
                            // else happens on confirm.
                            final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), caption, content,
                                    getContext().getResources().getString(R.string.button_ok));

                            if (dialog != null) {
                                Button okBtn = dialog.findViewById(R.id.ok_btn);
                                okBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Grid adapter: one shared click listener per cell, with each cell's menu item stored in its
     * view tag so onClick can pass it to the page's listener.
     */
    public static class WeituoZxqygzHomePageAdapter extends RecyclerView.Adapter<WeituoZxqygzHomePageAdapter.MyViewHolder> implements View.OnClickListener {

        public Context mContext;
        public List<MenuListViewWeituo.MenuItemData> mMenuList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout mLlType;
            public ImageView mIvGzType;
            public TextView mTvGzType;

            public MyViewHolder(View root) {
                super(root);
                mIvGzType = root.findViewById(R.id.iv_gz_type);
                mTvGzType = root.findViewById(R.id.tv_gz_type);
                mLlType = root.findViewById(R.id.ll_type);

            }
        }

        public WeituoZxqygzHomePageAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.page_weituo_zxqygz_homepage_item, parent, false));
            // The adapter itself is the listener; it finds which item was tapped through the tag
            // set in onBindViewHolder.
            myViewHolder.itemView.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            MenuListViewWeituo.MenuItemData itemData = mMenuList.get(position);
            holder.mTvGzType.setText(itemData.title);

            holder.mIvGzType.setImageBitmap(ThemeManager
                    .getTransformedBitmap(mContext, itemData.iconResId));

            holder.mLlType.setBackgroundColor(ThemeManager.getColor(mContext, R.color.weituo_zxqygz_background));

            holder.mTvGzType.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));

            // The tag is reset on every bind, so a recycled cell reports the item it currently
            // shows.
            holder.itemView.setTag(itemData);

        }

        @Override
        public int getItemCount() {
            return mMenuList.size();
        }


        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * the grid until setData is called again.
         */
        public void setData(List<MenuListViewWeituo.MenuItemData> menuList) {
            mMenuList.clear();
            mMenuList.addAll(menuList);
            notifyDataSetChanged();
        }


        /**
         * 点击事件回调
         */
        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag()方法获取数据
                mOnItemClickListener.onItemClick(v, (MenuListViewWeituo.MenuItemData) v.getTag());
            }
        }

        //define interface
        public interface OnItemClickListener {
            void onItemClick(View view, MenuListViewWeituo.MenuItemData menuItemData);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

    }

    /**
     * 处理返回数据
     */
    @SuppressLint("HandlerLeak")
    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only HANDLE_TABLE_DATA with a StuffTableStruct updates the view.
            switch (msg.what) {
                case HANDLE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                        //获取后台返回的数据
                        final String startTime = stuffTextStruct.getCaption();
                        final String endTime = stuffTextStruct.getContent();
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    break;
                case HANDLE_TABLE_DATA:
                    // If obj is not a table, control falls through to default, which also just
                    // breaks.
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                        showDataToView(stuffTableStruct);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * 新股
     */
    public class NewStockApplyItemDataViewBinder extends MenuRecycleViewWeituo.ItemDataViewBinder {

        /**
         * Binds both new-stock items. An iconResId of -1 hides the icon. Item 3362 shows
         * shengouStockNumber and item 3361 shows xunjiaStockNumber in a red highlight, or a "none"
         * hint while the count is 0.
         */
        @Override
        public void onBindViewHolder(@NonNull MenuRecycleViewWeituo.ItemDataViewBinder.DataHolder holder, @NonNull MenuListViewWeituo.MenuItemData item) {
            holder.tvMenuText.setText(item.title);
            if (item.iconResId == -1) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), item.iconResId));
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
            if (item.frameId == 3362) {
                if (shengouStockNumber != 0) {
                    holder.tvSubText.setText(getSpan(getResources().getString(R.string.zxqygz_home_page_have_shengou_stock_hint), shengouStockNumber + "", getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_red)));
                } else {
                    holder.tvSubText.setText(getResources().getString(R.string.zxqygz_home_page_no_shengou_stock_hint));
                }

            } else if (item.frameId == 3361) {
                if (xunjiaStockNumber != 0) {
                    holder.tvSubText.setText(getSpan(getContext().getString(R.string.zxqygz_home_page_have_xunjia_stock_hint), xunjiaStockNumber + "", getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_red)));
                } else {
                    holder.tvSubText.setText(getResources().getString(R.string.zxqygz_home_page_no_xunjia_stock_hint));
                }
            }
            // Clicks go back through the menu view's handleOnItemClick with the bound item.
            holder.itemView.setOnClickListener(view -> menuListView.handleOnItemClick(item));
        }

        private final static String KEY_PARAM = "param";

        /**
         * 把xml中的param变成数字，用color进行显示
         */
        private SpannableString getSpan(String source, String param, int colorInt) {
            // If the hint has no "param" marker, the text is returned without colour.
            int i1 = source.indexOf(KEY_PARAM);
            if (i1 == -1)
                return new SpannableString(source);
            // Only the first "param" is replaced, and the span starts at its old index. For
            // example, "You have param new" with param "12" becomes "You have 12 new", coloured
            // from index 9 to 11.
            SpannableString spannableString = new SpannableString(source.replaceFirst(KEY_PARAM, param));

            ForegroundColorSpan spanColor = new ForegroundColorSpan(colorInt);
            spannableString.setSpan(spanColor, i1, i1 + param.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }
}
