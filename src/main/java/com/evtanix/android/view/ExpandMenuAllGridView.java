/*
 * Shows a grid of menu items and turns a tap into a navigation action. The constructor reads a
 * string array, a title and a frame id from layout attributes. onFinishInflate then asks
 * QsConfigManager for item definitions and a title for that frame id, falls back to the XML array
 * when none come back, parses the entries into MenuItemData and binds a GridViewAdapter. On a
 * click, a registered GridItemClickListener may consume the item. Otherwise the item's statistics
 * id is reported when set, and doJumpActioByMenu builds a goto action and runs it through
 * MiddlewareProxy, with parameters a ProductJumpParamProvider may replace.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo.MenuItemData;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsUtil;
import unnamed.ViewHolder;

/**
 * 九宫格点击事件抽出
 *
 */

public class ExpandMenuAllGridView extends ExpandAllGridView implements AdapterView.OnItemClickListener {

    /**
     * These entries from the XML string array are parsed only when the config manager has none for
     * pFrameId.
     */
    public String[] values;

    public List<MenuItemData> mData;

    public GridViewAdapter gridViewAdapter;

    /**
     * Stays -1 when the attribute is absent. In that case the configured title is not looked up.
     */
    public int pFrameId = -1;

    public String title;

    /**
     * gridView点击事件需要拦截处理的接口
     */
    public GridItemClickListener iMenuOnItemClick;
    /**
     * 一级菜单点击跳转参数给予者
     */
    public ProductJumpParamProvider iReProductJumpEQParam;

    public ExpandMenuAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        // Reads styleable indexes 5 (string array), 4 (string) and 1 (integer resource). Any
        // missing one leaves its field at the default. The array is recycled once the values are
        // read.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MenuListWeituo, -1, 0);
        int arrayResId = array.getResourceId(5, -1);
        if (arrayResId != -1) {
            values = context.getResources().getStringArray(arrayResId);
        }
        int TitleResId = array.getResourceId(4, -1);
        if(TitleResId != -1){
            title = context.getResources().getString(TitleResId);
        }
        int thridFrameId = array.getResourceId(1, -1);
        if(thridFrameId != -1){
            pFrameId = context.getResources().getInteger(thridFrameId);
        }
        array.recycle();
    }

    private void paresValues(final String[] values) {
        // Each entry is split on colons, and fields 2 and 3 are parsed as integers, so non-numeric
        // text throws NumberFormatException. Entries with fewer than three or more than six fields
        // are skipped without error. For example, "A:10:20" yields an item with icon -1. Resource
        // names are resolved with getIdentifier, which returns 0 when nothing matches.
        if (values != null && values.length > 0) {
            mData = new ArrayList<MenuItemData>(values.length);
            for (String string : values) {
                String[] s = string.split(":");
                // s[3]表示图片地址 -1表示没有图片
                if (s.length == 3) {
                    // 标题 frameId naviId
                    mData.add(new MenuItemData(s[0], Integer.valueOf(s[1]), Integer
                            .valueOf(s[2]), -1));
                } else if (s.length == 4) {
                    mData.add(new MenuItemData(s[0], Integer.valueOf(s[1]), Integer
                            .valueOf(s[2]), getResources().getIdentifier(s[3], "drawable", getContext().getPackageName())));
                } else if (s.length == 5) {
                    // In the five- and six-field forms, "-1" in field 4 or 5 means no icon or no
                    // sub-menu, and any other value is looked up by name.
                    int imageID = "-1".equals(s[3]) ? -1 : getResources().getIdentifier(s[3], "drawable", getContext().getPackageName());
                    int subMenuId = "-1".equals(s[4]) ? -1 : getResources().getIdentifier(s[4], "array", getContext().getPackageName());
                    mData.add(new MenuItemData(s[0], Integer.valueOf(s[1]), Integer
                            .valueOf(s[2]),imageID, subMenuId));
                } else if (s.length == 6) {
                    int imageID = "-1".equals(s[3]) ? -1 : getResources().getIdentifier(s[3], "drawable", getContext().getPackageName());
                    int subMenuId = "-1".equals(s[4]) ? -1 : getResources().getIdentifier(s[4], "array", getContext().getPackageName());
                    // A sixth field supplies the statistics id reported on click. A value of -1
                    // turns reporting off for that item.
                    int clickId = "-1".equals(s[5]) ? -1 : Integer.valueOf(s[5]);
                    mData.add(new MenuItemData(s[0], Integer.valueOf(s[1]), Integer
                            .valueOf(s[2]),imageID, subMenuId,clickId));
                }
            }
        }

    }

    public void changeTheme() {
        // Notifying the adapter reruns getView, which fetches the text color and background from
        // ThemeManager again.
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 根据一级菜单项目跳转页面
     */
    public void doJumpActioByMenu(MenuItemData menuItemData) {
        EQGotoFrameAction gotoFrameAction = null;
        // A nonzero naviPageId and frameId together select a page-navigation action, while a
        // nonzero frameId alone selects a plain frame action. A zero frameId yields no action, so
        // the click does nothing. In both branches a gotoFrameId of -1 leaves the target
        // unchanged.
        if (menuItemData.naviPageId != 0 && menuItemData.frameId != 0) {
            gotoFrameAction = new EQGotoPageNaviAction(1, menuItemData.naviPageId, menuItemData.frameId);
            if (menuItemData.gotoFrameId != -1) {
                ((EQGotoPageNaviAction) gotoFrameAction).setmPageNaviFrameId(menuItemData.gotoFrameId);
            }
        } else if (menuItemData.frameId != 0) {
            gotoFrameAction = new EQGotoFrameAction(0, menuItemData.frameId);
            if (menuItemData.gotoFrameId != -1) {
                gotoFrameAction.setGotoFrameId(menuItemData.gotoFrameId);
            }
        }
        if (gotoFrameAction != null) {
            // The default parameter wraps the item itself. A provider, if set, replaces it only by
            // returning a non-null parameter for the item's frameId and gotoFrameId.
            EQGotoParam eqParams = new EQGotoParam(5, menuItemData);
            eqParams.setUsedForAll();
            if (iReProductJumpEQParam != null) {
            	EQGotoParam targetParam = iReProductJumpEQParam.productJumpEQParamInGridView(menuItemData.frameId, menuItemData.gotoFrameId);
            	if(targetParam != null){
            		eqParams = targetParam;
            	}
            }
			gotoFrameAction.setParam(eqParams);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    public void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // pFrameId was read in the constructor, so this lookup uses the attribute value, or -1
        // when there is none. Configured entries take precedence over the XML array, and a
        // non-empty configured title replaces the XML one.
        String[] gridViewDatas = QsConfigManager.getInstance().getMenuDatas(pFrameId);
        if (gridViewDatas == null || gridViewDatas.length <= 0) {
            // 如果为空 解析XML中
            paresValues(values);
        } else {
            paresValues(gridViewDatas);
        }
        if (pFrameId != -1) {
            String qsTitle = QsConfigManager.getInstance().getMenuTitle(pFrameId);
            if (!TextUtils.isEmpty(qsTitle)) {
                title = qsTitle;
            }
        }
        initTheme();
        // mData stays null if neither source had entries, and getCount then reports zero items.
        gridViewAdapter = new GridViewAdapter(mData);
        this.setAdapter(gridViewAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemData item = (MenuItemData) parent.getItemAtPosition(position);
        // Statistics are reported here before the listener can consume the click. The item click
        // handler in getView checks the listener first, so a consuming listener skips reporting
        // there.
        if(item.clickId!=-1){//做统计
        	StatisticsUtil.reportResourceEvent(getContext(),item.clickId);
        }
        if (iMenuOnItemClick == null
                || !iMenuOnItemClick.onGridViewItemClick(item)) {// 若是不被收取事件则用自己方式处理
            doJumpActioByMenu(item);
        }
    }

    public void setGridViewIMenuOnItemClick(GridItemClickListener tempIMenuOnItemClick) {
        iMenuOnItemClick = tempIMenuOnItemClick;
    }

    public void removeGridViewIMenuOnItemClick() {
        iMenuOnItemClick = null;
    }

    /**
     * 菜单点击跳转参数给予者
     */
    public void setiReProductJumpEQParam(
            ProductJumpParamProvider iReProductJumpParam) {
        this.iReProductJumpEQParam = iReProductJumpParam;
    }

    public class GridViewAdapter extends BaseAdapter {

        public List<MenuItemData> datas;

        public GridViewAdapter(List<MenuItemData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list, which occurs when no entries were parsed, counts as empty.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public MenuItemData getItem(int position) {
            // There is no bounds check, so position must be below getCount().
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuItemData itemData = getItem(position);
            ViewHolder viewHolder = ViewHolder.obtain(getContext(), convertView, parent, R.layout.weituo_grideview_item);
            viewHolder.setTextColor2(R.id.textView, ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // Every item gets its title; only the icon depends on iconResId.
            viewHolder.setText2(R.id.textView, itemData.title);
            // For an item with iconResId -1, the image view is left untouched.
            if (itemData.iconResId != -1) {//有图标
                viewHolder.setImageResource2(R.id.imageView, itemData.iconResId);
            }
            viewHolder.getItemView().setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is read again at click time from the captured position.
                    MenuItemData data = GridViewAdapter.this.getItem(position);
                    if (iMenuOnItemClick != null && iMenuOnItemClick.onGridViewItemClick(data)) {
                        return;
                    }
                    if(data.clickId!=-1){//做统计
                    	StatisticsUtil.reportResourceEvent(getContext(),data.clickId);
                    }
                    doJumpActioByMenu(data);
                }
            });
            return viewHolder.getItemView();
        }

    }

    /**
     * The grid calls this with the item's frameId and gotoFrameId. Returning null keeps the
     * default parameter built from the item.
     */
    public interface ProductJumpParamProvider {

        /**
         * 傳入頁面信息 得到一個的參數信息
         */
        EQGotoParam productJumpEQParamInGridView(int naviID, int itemIndex);
    }

    /**
     * 由使用者实现此接口来捕捉 gridView 来做其他的事情
     * <p>
     * onGridViewItemClick返回值表示是否 停止事件向下传递
     */
    public interface GridItemClickListener {
        /**
         * 抽取OnItem_click事件
         *
         * @param itemData 点击项的内容
         * @return 是否终止事件继续向下传递
         */
        boolean onGridViewItemClick(MenuItemData itemData);
    }

}
