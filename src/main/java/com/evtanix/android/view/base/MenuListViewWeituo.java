/*
 * Shows a list of menu rows built from colon-separated strings and turns a tap on a row into a
 * frame or page navigation action. When the view is inflated, onFinishInflate takes the strings
 * configured for pFrameId, or else the XML string array. It parses them through paresValues into
 * MenuItemData and attaches a MenuAdapter, either at once or on a later setAdapter() call. The
 * adapter draws rows with frameId 0 as disabled headers and all other rows as entries. Taps arrive
 * either through onItemClick or through per-row listeners, depending on viewOnClickStyle, and a
 * MenuItemClickListener may stop them; otherwise doJumpActioByMenu builds the action and hands it
 * to MiddlewareProxy. Feature flags from FunctionManager are read only during inflation, so they
 * have to be set before that point.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatUtils;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ActionStatistics;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;
import unnamed.ViewHolder;

public class MenuListViewWeituo extends ListView implements AdapterView.OnItemClickListener, ComponentContainer, Component {

    /**
     * Parsed menu rows. The adapter takes this list by reference when it is created, so replacing
     * mData later through setMenus or paresValues does not change an adapter that already exists.
     */
    public List<MenuItemData> mData;
    public String title;
    public String qsid;
    /**
     * Set in onFinishInflate from a function flag. Together with isNeedShowIcon it selects the
     * huajin row layouts, and initTheme drops the list divider because those rows draw their own
     * line.
     */
    public boolean huajinLayout;

    public boolean viewOnClickStyle;
    public MenuAdapter mMenuAdapter;
    /**
     * Menu strings read from the XML attributes; they are used only when the config manager has no
     * entries for pFrameId.
     */
    public String[] values;
    /**
     * Key for the configured menu strings and title; -1 means the XML attribute was not set, which
     * also skips the title lookup.
     */
    public int pFrameId = -1;

    public MenuItemClickListener iMenuOnItemClick;
    public boolean isNeedShowIcon;
    public boolean isSetAdapterCalled;
    /**
     * When true, a row-view click on an item whose frameId is 3008 only logs an event and does not
     * jump.
     */
    public boolean jjkhJumptoSdk;
    public ReProductJumpParamProvider iReProductJumpEQParam;

    /**
     * When true, onFinishInflate leaves the list without an adapter until setAdapter() is called.
     */
    public boolean isSetAdapterLater = false;

    public static final int NO_ID = -1;

    public MenuListViewWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
    }

    private void doJumpActioByMenu(MenuItemData itemData) {
        // clickId defaults to -1 (NO_ID). onItemClick reports the statistic itself, so it is only
        // reported here for row view clicks.
        if (viewOnClickStyle && itemData.clickId != NO_ID) {
            StatisticsUtil.reportResourceEvent(getContext(), itemData.clickId);
        }
        EQGotoFrameAction gotoFrameAction = null;
        // A page navigation action needs a naviPageId other than 0 and -1 and a non-zero frameId;
        // otherwise a non-zero frameId gives a plain frame action, and frameId 0, a header row,
        // builds nothing, so nothing is executed.
        int pageId = itemData.naviPageId;
        int frameId = itemData.frameId;
        int currentFrameId = itemData.gotoFrameId;
        // For example, a row parsed from "Query:2601:2602:-1:-1:7" has naviPageId 7, frameId 2601
        // and gotoFrameId 2602, so it gets a page navigation action for page 7 and frame 2601,
        // with 2602 set as its inner frame; with naviPageId -1 it takes the second branch instead.
        if (pageId != 0 && pageId != NO_ID && frameId != 0) {
            gotoFrameAction = new EQGotoPageNaviAction(1, pageId, frameId);
            if (currentFrameId != NO_ID) {
                ((EQGotoPageNaviAction) gotoFrameAction).setmPageNaviFrameId(currentFrameId);
            }
        } else if (frameId != 0) {
            gotoFrameAction = new EQGotoFrameAction(0, frameId);
            if (currentFrameId != NO_ID) {
                gotoFrameAction.setGotoFrameId(currentFrameId);
            }
        }
        if (gotoFrameAction != null) {
            // The default parameter carries the whole item. A non-null result from the provider
            // replaces it entirely, and the is_rzrq extra below is still added to whichever object
            // is kept.
            EQGotoParam param = new EQGotoParam(5, itemData);
            param.setUsedForAll();
            if (iReProductJumpEQParam != null) {
                EQGotoParam reProductParam = iReProductJumpEQParam.productJumpEQParam(itemData.frameId, itemData.gotoFrameId);
                if (reProductParam != null) {
                    param = reProductParam;
                }
            }
            //融资融券
            if (itemData.gotoFrameId == 3691 || itemData.gotoFrameId == 3697) {
                param.putExtraKeyValue("is_rzrq", true);
            }
            gotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /**
     * Registers a receiver with empty callbacks to obtain a request id. On QueueFullException the
     * trace is printed and -1 is returned, which onPageFinishInflate passes on unchanged.
     */
    private int getInstanceId() {
        int instanceId = NO_ID;
        try {
            instanceId = InstanceRegistry.register(new DataReceiver() {
                @Override
                public void receive(StuffBaseStruct stuff) {

                }

                @Override
                public void request() {

                }
            });
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        // Attributes are read by index. Each resource-backed value is loaded only when its
        // resource id is present, so unset attributes keep the field defaults. The local
        // TypedArray shadows the values field, hence the explicit this.values, and it must not be
        // read after the recycle call at the end.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MenuListWeituo, NO_ID, 0);
        if (values.getResourceId(5, NO_ID) != NO_ID) {
            // 要显示的菜单名
            this.values = context.getResources().getStringArray(values.getResourceId(5, NO_ID));
        }
        if (values.getResourceId(4, NO_ID) != NO_ID) {
            title = context.getResources().getString(values.getResourceId(4, NO_ID));
        }

        if (values.getResourceId(1, NO_ID) != NO_ID) {
            pFrameId = context.getResources().getInteger(values.getResourceId(1, NO_ID));
        }
        if (values.getResourceId(2, NO_ID) != NO_ID) {
            qsid = context.getResources().getString(values.getResourceId(2, NO_ID));
        }

        // Index 3 is read as a plain boolean rather than a resource id, defaulting to false.
        isSetAdapterLater = values.getBoolean(3, false);
        values.recycle();
    }

    public MenuListViewWeituo(Context context) {
        super(context);
    }


    public String getTitle() {
        return title;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Null or empty title yields null; otherwise the current title is wrapped, which
        // onFinishInflate may already have replaced with the configured menu title.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(title);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Reads huajinLayout, so it has to run after that flag is set, as onFinishInflate does.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (huajinLayout) {
            setDivider(null);
        } else {
            setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            setDividerHeight(1);
        }
    }

    /**
     * These Component and ComponentContainer callbacks are empty and only satisfy the interfaces;
     * the view keeps no lifecycle state.
     */
    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public int OnNotifyProcess(String ele) {
        return 0;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Configured strings win over the XML array when there is at least one. Otherwise the XML
        // array is parsed, and if that is null as well, mData keeps its previous value.
        String[] tempValue = QsConfigManager.getInstance().getMenuDatas(pFrameId);
        if (tempValue != null && tempValue.length > 0) {
            paresValues(tempValue);
        } else {
            paresValues(this.values);
        }

        // A non-empty configured title overrides the XML title.
        if (pFrameId != -1) {
            String menuTitle = QsConfigManager.getInstance().getMenuTitle(pFrameId);
            if (!TextUtils.isEmpty(menuTitle)) {
                title = menuTitle;
            }
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        //判断条目是否显示icon
        if (functionManager != null && functionManager.getInt("list_style_have_icon", 0) == 10000) {
            huajinLayout = true;
        }
        initTheme();
        // The adapter is attached here before viewOnClickStyle is decided below; getView reads
        // that flag later, when rows are bound.
        if (!isSetAdapterLater) {
            if (mMenuAdapter == null) {
                mMenuAdapter = new MenuAdapter(mData);
            }
            setAdapter(mMenuAdapter);
        }
        // Unlike the other two flags, this lookup passes 10000 as its second argument, the same
        // value it is compared with. The flag is only ever switched on here, never cleared.
        if (functionManager != null && functionManager.getInt("list_click_by_viewonclick", 10000) == 10000) {
            viewOnClickStyle = true;
        }
        // In row-view style each entry row gets its own click listener in getView, so the
        // list-level listener is not installed.
        if (!viewOnClickStyle) {
            setOnItemClickListener(this);
        }
        if (functionManager != null
                && functionManager.getInt("kfsjj_jjkh_jump_sdk", 0) == 10000) {
            jjkhJumptoSdk = true;
        }
    }

    public void paresValues(String[] vs) {
        // A null vs keeps the current mData, but an empty array replaces it with null, which
        // MenuAdapter turns into an empty list.
        if (vs != null) {
            mData = paresValues(getContext(), vs);
        }
    }

    /**
     * Entries have the form title:frameId:gotoFrameId, optionally followed by icon, click and navi
     * page fields. For example, "Funds:2601:-1" gives title Funds, frameId 2601, gotoFrameId -1
     * and no icon. Entries with fewer than three or more than six parts are skipped; a non-numeric
     * id makes Integer.valueOf throw NumberFormatException.
     */
    public static List<MenuItemData> paresValues(@NonNull Context context, String[] vs) {
        if (vs != null && vs.length > 0) {
            List<MenuItemData> results = new ArrayList<>(vs.length);
            for (String v : vs) {
                // String.split drops trailing empty strings, so "A:1:2:" splits into three parts,
                // not four.
                String[] tmp = v.split(":");
                if (tmp.length == 3) {
                    results.add(new MenuItemData(tmp[0], Integer.valueOf(tmp[1]), Integer.valueOf(tmp[2]), -1));
                } else if (tmp.length == 4) {
                    // A literal "-1" means no icon. getIdentifier returns 0 when the name is
                    // unknown, so an unknown icon name yields 0, not -1. The row then tries to set
                    // resource 0.
                    int iconResId = "-1".equals(tmp[3]) ? -1 : context.getResources().getIdentifier(tmp[3], "drawable", context.getPackageName());
                    results.add(new MenuItemData(tmp[0], Integer.valueOf(tmp[1]), Integer.valueOf(tmp[2]), iconResId));
                } else if (tmp.length == 5) {
                    int iconResId = "-1".equals(tmp[3]) ? -1 : context.getResources().getIdentifier(tmp[3], "drawable", context.getPackageName());
                    // The click id is looked up by name as an array resource; as with icons, an
                    // unknown name gives 0, which is not -1 and is therefore reported on click.
                    int clickId = "-1".equals(tmp[4]) ? -1 : context.getResources().getIdentifier(tmp[4], "array", context.getPackageName());
                    results.add(new MenuItemData(tmp[0], Integer.valueOf(tmp[1]), Integer.valueOf(tmp[2]), iconResId, clickId));

                } else if (tmp.length == 6) {
                    int iconResId = "-1".equals(tmp[3]) ? -1 : context.getResources().getIdentifier(tmp[3], "drawable", context.getPackageName());
                    int clickId = "-1".equals(tmp[4]) ? -1 : context.getResources().getIdentifier(tmp[4], "array", context.getPackageName());
                    // The navi page field is a plain number, not a resource name.
                    int naviPageId = "-1".equals(tmp[5]) ? -1 : Integer.valueOf(tmp[5]);
                    results.add(new MenuItemData(tmp[0], Integer.valueOf(tmp[1]), Integer.valueOf(tmp[2]), iconResId, clickId, naviPageId));
                }
            }
            return results;
        }
        // Null is returned for null or empty input.
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewOnClickStyle(boolean viewOnClickStyle) {
        this.viewOnClickStyle = viewOnClickStyle;
    }

    public void setSetAdapterLater(boolean setAdapterLater) {
        isSetAdapterLater = setAdapterLater;
    }

    public void setAdapter() {
        // Acts only when deferred attachment was requested and has not happened yet; repeated
        // calls are ignored until removeAdapter clears isSetAdapterCalled. An existing adapter is
        // reused with the list it was built with.
        if (!isSetAdapterLater || isSetAdapterCalled) {
            return;
        }
        isSetAdapterCalled = true;
        if (mMenuAdapter == null) {
            mMenuAdapter = new MenuAdapter(mData);
        }
        setAdapter(mMenuAdapter);
    }

    public void setMenus(List<MenuItemData> data) {
        this.mData = data;
    }

    /**
     * Detaches the adapter but keeps mMenuAdapter, so a later setAdapter() reattaches the same
     * instance, provided isSetAdapterLater is still true.
     */
    public void removeAdapter() {
        isSetAdapterCalled = false;
        this.setAdapter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemData data = (MenuItemData) parent.getItemAtPosition(position);
        // The statistic is reported before the listener can stop the jump, so it is counted even
        // when the jump is cancelled. The jjkh check of the row-view path is not applied here.
        if (data.clickId != NO_ID) {
            StatisticsUtil.reportResourceEvent(getContext(), data.clickId);
        }
        if (iMenuOnItemClick != null) {
            if (iMenuOnItemClick.onItemClick(data)) {
                // 当返回值为true时，拦截跳转，即不走当前跳转的逻辑
                return;
            }
        }
        doJumpActioByMenu(data);
    }

    @Override
    public void onPageFinishInflate(HXUIController subUIC) {
        // A request is sent only when kfsjj_show_risk equals 10000; its id is -1 if registration
        // failed.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // getFunctionManager may return null, as in onFinishInflate.
        if (functionManager != null && functionManager.getInt("kfsjj_show_risk", 0) == 10000) {
            String content = "reqctrl=36721\nctrlcount=1\nctrlid_0=36722\nctrlvalue_0=:A2633";
            int requestId = getInstanceId();
            MiddlewareProxy.request(2633, 20831,
                    requestId, content);

        }
    }

    /**
     * Header rows use a title layout, and all other rows use an entry layout. The layout choice
     * reads huajinLayout and isNeedShowIcon from the enclosing view each time a row is bound.
     */
    public class MenuAdapter extends BaseAdapter {

        public static final int TYPE_PARENT = 0;
        public static final int TYPE_CHILD = 1;
        public List<MenuItemData> mData = null;

        public MenuAdapter(List<MenuItemData> data) {
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            mData = data == null ? new ArrayList<MenuItemData>() : data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public MenuItemData getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemData item = getItem(position);
            ViewHolder viewHolder;
            if (getItemViewType(position) == TYPE_PARENT) {
                if (huajinLayout && isNeedShowIcon) {
                    viewHolder = ViewHolder.obtain(getContext(), convertView, parent, R.layout.item_listview_space_huajin);
                    viewHolder.setTextColor2(R.id.teji_title_label, ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    viewHolder.setText2(R.id.teji_title_label, item.title);
                } else {
                    viewHolder = ViewHolder.obtain(getContext(), convertView, parent, R.layout.view_teji_title_label);
                    viewHolder.getRootView().setBackgroundResource(
                            ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
                    viewHolder.setTextColor2(R.id.teji_title_label,
                            ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    viewHolder.setText2(R.id.teji_title_label, item.title);
                }
            } else {
                if (huajinLayout && isNeedShowIcon) {
                    viewHolder = ViewHolder.obtain(getContext(), convertView, parent, R.layout.item_listview_huajin);
                    // The last row, and any row followed by a header, hides its line. For example,
                    // with rows [header, A, B, header, C], A shows the line while B and C hide it.
                    if (position != (mData.size() - 1)) {
                        //判断当前下标的后边一个是否是父菜单，如果是父菜单就不显示分割线
                        if (mData.get(position + 1).frameId == 0) {
                            viewHolder.setVisibility2(R.id.listitem_line, View.INVISIBLE);
                        } else {
                            viewHolder.setVisibility2(R.id.listitem_line, View.VISIBLE);
                            viewHolder.setBackgroundColor2(R.id.listitem_line, ThemeManager.getColor(getContext(), R.color.list_divide_color));
                        }
                    } else {
                        viewHolder.setVisibility2(R.id.listitem_line, View.INVISIBLE);
                    }
                } else {
                    viewHolder = ViewHolder.obtain(getContext(), convertView, parent, R.layout.view_firstpage_list_item);
                }

                if (huajinLayout && isNeedShowIcon) {
                    viewHolder.getRootView()
                            .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_backgroud));
                } else {
                    viewHolder.getRootView()
                            .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
                }

                if (viewOnClickStyle) {
                    // The listener is set on every bind, replacing the one a recycled view
                    // carried, and it looks the item up again by the captured position.
                    viewHolder.getRootView().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MenuItemData itemData = getItem(position);
                            if (iMenuOnItemClick != null) {
                                if (iMenuOnItemClick.onItemClick(itemData)) {
                                    // 当返回值为true时，拦截跳转，即不走当前跳转的逻辑
                                    return;
                                }
                            }
                            // Here the listener gets the first chance, and the statistic is
                            // reported only later, inside doJumpActioByMenu. A click that is
                            // stopped, or that hits the jjkh case, is therefore not counted.
                            if (jjkhJumptoSdk && itemData.frameId == 3008) {
                                StatUtils.logEvent("jiaoyi_openfund_jjkh_sdk");
                                return;
                            }
                            doJumpActioByMenu(itemData);
                        }
                    });
                }
                TextView view = (TextView) viewHolder.getView(R.id.menu_name);
                if (item.textColorRes != -1) {
                    view.setTextColor(ThemeManager.getColorStateList(getContext(), item.textColorRes));
                } else {
                    view.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
                // If the theme returns null or a recycled bitmap, the arrow image is left
                // unchanged, showing whatever the layout or a recycled row already had.
                Bitmap arrowBitmap = ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.weituo_firstpage_icon_arrow_right);
                if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
                    viewHolder.setImageBitmap2(R.id.arrow, arrowBitmap);
                }

                viewHolder.setText2(R.id.menu_name, item.title);
                // When there is no icon, the image is hidden, so a recycled view does not keep
                // an earlier row's icon visible.
                if (item.iconResId != -1) {
                    viewHolder.setImageResource2(com.evtanix.android.view.R.id.image, item.iconResId);
                    viewHolder.setVisibility2(com.evtanix.android.view.R.id.image, View.VISIBLE);
                } else if (viewHolder.getView(com.evtanix.android.view.R.id.image) != null) {
                    viewHolder.setVisibility2(com.evtanix.android.view.R.id.image, View.GONE);
                }

                ImageView arrowView = (ImageView) viewHolder.getView(R.id.arrow);
                // Not every layout is guaranteed to contain the arrow view, hence the null check.
                if (arrowView != null) {
                    arrowView.setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
                }
            }
            return viewHolder.getRootView();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, so the list recycles header and
            // entry views separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            MenuItemData tab = getItem(position);
            if (tab.frameId == 0) {
                return TYPE_PARENT;
            }
            return TYPE_CHILD;
        }

        @Override
        public boolean isEnabled(int position) {
            MenuItemData item = getItem(position);
            if (item.frameId == 0) {
                // 不是子条目，则不能点击
                return false;
            }
            return true;
        }
    }

    public interface MenuItemClickListener {
        /**
         * Both click paths call this before jumping, and a true result cancels the jump.
         */
        boolean onItemClick(MenuItemData menuItemData);
    }

    /**
     * One menu row. frameId 0 marks a header, naviPageId 0 or -1 makes the jump use a plain frame
     * action, and iconResId -1 hides the row image.
     */
    public static class MenuItemData {
        public String title;
        public int frameId;
        //表示frameId下还有跳转
        public int gotoFrameId;
        public int naviPageId = 0;
        public int iconResId = -1;
        /**
         * 点击统计ID
         */
        public int clickId = -1;

        public String tag;

        /**
         * 文本字体颜色ID，-1表示不设置，通过ThemeColor设置颜色
         */
        @ColorRes
        public int textColorRes = -1;

        /**
         * Read only for entry rows; header rows ignore it.
         */
        public boolean showArrow = true;

        public MenuItemData(String title, int frameId, int gotoFrameId, int iconResId, int clickId) {
            this.title = title;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
            this.clickId = clickId;
            this.iconResId = iconResId;
        }

        public MenuItemData(String title, int frameId, int gotoFrameId, int iconResId, int clickId, int naviPageId) {
            this.title = title;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
            this.clickId = clickId;
            this.iconResId = iconResId;
            this.naviPageId = naviPageId;
        }

        /**
         * Constructors that omit clickId or naviPageId leave them at their defaults of -1 and 0.
         */
        public MenuItemData(String title, int frameId, int gotoFrameId, int iconResId) {
            this.title = title;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
            this.iconResId = iconResId;
        }

        public MenuItemData(String title, int frameId, int gotoFrameId) {
            this.title = title;
            this.frameId = frameId;
            this.gotoFrameId = gotoFrameId;
        }


    }

    public interface ReProductJumpParamProvider {
        /**
         * 用于动态配置跳转参数，返回null时使用默认参数
         *
         * @param frameId    原本配置的跳转栏目
         * @param resultIdId 实际跳转栏目
         */
        EQGotoParam productJumpEQParam(int frameId, int resultIdId);
    }

    public void setIsNeedShowIcon(boolean isNeedShowIcon) {
        // Affects only rows bound afterwards, and changes the layout only when huajinLayout is
        // also true.
        this.isNeedShowIcon = isNeedShowIcon;
    }

    public void setIMenuOnItemClick(MenuItemClickListener iMenuOnItemClick) {
        this.iMenuOnItemClick = iMenuOnItemClick;
    }

    public void removeIMenuOnItemClick() {
        this.iMenuOnItemClick = null;
    }

    public void setiReProductJumpEQParam(ReProductJumpParamProvider iReProductJumpEQParam) {
        // Consulted on every jump; null keeps the default parameter.
        this.iReProductJumpEQParam = iReProductJumpEQParam;
    }
}
