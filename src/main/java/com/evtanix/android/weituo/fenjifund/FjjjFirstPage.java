/*
 * Builds a menu page from two resource-defined lists. The constructor reads id and label arrays
 * from styleable attributes and turns them into left and right menu items through
 * FjjjHelper.buildMenuItems. After inflation, onPageFinishInflate wires the views. The left items
 * feed a ListView, while the right items are rendered once into two fixed rows by calling the row
 * adapter directly. Both adapters bind an icon, a name and a click handler that opens the frame
 * whose id is the item's columnType, and onForeground re-applies theme colours to the page.
 */
package com.evtanix.android.weituo.fenjifund;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.TableColumn;
import unnamed.ViewHolder;

public class FjjjFirstPage extends LinearLayout implements Component {
    /** 右侧的菜单 */
    public ArrayList<TableColumn> rMenu;

    /** 左侧的菜单 */
    public ArrayList<TableColumn> lMenu;

    /**
     * Containers found in initViews; row1 receives the first four right-menu items and row2 the
     * rest.
     */
    public LinearLayout row1;
    public LinearLayout row2;

    /**
     * Used only to produce views for row1 and row2 in addViewsToRowL; it is never set on an
     * AdapterView.
     */
    public ListItemAdapter rowAdapter;
    public ListView menuList;

    /**
     * Menu data is built here, before inflation finishes, so rMenu and lMenu are ready when
     * initViews creates the adapters.
     */
    public FjjjFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MenuList, -1, 0);
        // Attribute indices 2 and 3 give the right menu's id array and label array; the label
        // array needs at least as many entries as the id array, because buildMenuItems reads
        // info[i] for every id.
        int ra = typedArray.getResourceId(2, -1);
        int[] rightIds = getResources().getIntArray(ra);
        int dsa = typedArray.getResourceId(3, -1);
        String[] info = getResources().getStringArray(dsa);
        rMenu = FjjjHelper.buildMenuItems(rightIds, info);

        // Indices 1 and 4 give the left menu's id array and label array, paired the same way.
        int id2 = typedArray.getResourceId(1, -1);
        int[] leftIds = getResources().getIntArray(id2);
        int dsa2 = typedArray.getResourceId(4, -1);
        String[] left = getResources().getStringArray(dsa2);
        lMenu = FjjjHelper.buildMenuItems(leftIds, left);

        // Recycled only after all four resource ids have been read, since a recycled TypedArray
        // can no longer be queried.
        typedArray.recycle();
    }

    /**
     * 前四项放入第一行，其余放入第二行
     */
    private void addViewsToRowL() {
        // Width 0 with weight 1 gives each item an equal share of its row; with six items, indices
        // 0 to 3 take a quarter of row1 each, and 4 and 5 take half of row2 each.
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        for (int i = 0; i < rMenu.size(); i++) {
            if (i < 4) {
                // A null convertView makes the adapter create a fresh view for every item, as
                // these views are added permanently and never recycled.
                row1.addView(this.rowAdapter.getView(i, null, row1), lParam);
            } else {
                row2.addView(this.rowAdapter.getView(i, null, row2), lParam);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    /**
     * Always returns false, so every item click in ListItemAdapter goes on to start frame
     * navigation.
     */
    public boolean onClickEvent(int arg0) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onRemove() {

    }

    /**
     * Colours are re-read from ThemeManager each time the page comes to the foreground, so a theme
     * change made while it was hidden is applied.
     */
    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        View line = findViewById(R.id.divide_line);
        line.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        View gridLayout = findViewById(R.id.fjjj_grid_layout);
        gridLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.firpage_menu_view_layout_bg));

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        initViews();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Order matters: row1 and row2 must be found and rowAdapter created before addViewsToRowL,
     * which uses all three.
     */
    private void initViews() {
        row1 = (LinearLayout) findViewById(R.id.row1);
        row2 = (LinearLayout) findViewById(R.id.row2);
        this.menuList = (ListView) findViewById(R.id.fjjj_menu_item);

        this.menuList.setAdapter(new ListItemAdapter(getContext(),
                R.layout.view_fjjj_firstpage_list_item_wl, this.lMenu));
        this.rowAdapter = new ListItemAdapter(getContext(),
                R.layout.view_fjjj_row_item, this.rMenu);
        addViewsToRowL();

    }

    public class ListItemAdapter extends MListBaseAdapter<TableColumn> {

        public ListItemAdapter(Context context, int layoutResId,
                               List<TableColumn> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void setValue(ViewHolder holder, TableColumn value, int position) {
            // The layout resource id passed to the constructor decides which child views exist, so
            // it selects which ids to bind; value.length carries the drawable id resolved by
            // buildMenuItems.
            if (mLayoutResId == R.layout.view_fjjj_firstpage_list_item_wl) {
                ImageView imageView = (ImageView) holder.findView(com.evtanix.R.id.image);
                imageView.setBackgroundResource(value.length);
                TextView nameTv = (TextView) holder.findView(R.id.menu_name);
                nameTv.setText(value.columnName);
                nameTv.setTextColor(ThemeManager.getColor(FjjjFirstPage.this.getContext(),
                        R.color.text_dark_color));
            } else if (mLayoutResId == R.layout.view_fjjj_row_item) {
                ImageView bname = (ImageView) holder.findView(R.id.bname);
                bname.setBackgroundResource(value.length);
                TextView tvName = (TextView) holder.findView(R.id.name);
                tvName.setText(value.columnName);
                tvName.setTextColor(ThemeManager.getColor(FjjjFirstPage.this.getContext(),
                        R.color.text_dark_color));
            }
            holder.getItemView().setBackgroundResource(ThemeManager
                    .getDrawableRes(FjjjFirstPage.this.getContext(), R.drawable.fjjj_firstpage_row_item_background));

            // Copied into a final local so the click listener can use it; it is both the target
            // frame id and the goto parameter value.
            final int pageId = value.columnType;
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when onClickEvent does not report the click as
                    // handled.
                    if (!FjjjFirstPage.this.onClickEvent(pageId)) {
                        EQGotoFrameAction action = new EQGotoFrameAction(0, pageId);
                        EQGotoParam param = new EQGotoParam(5, pageId);
                        action.setGotoFrameId(pageId);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                }
            });

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TableColumn value = this.mData.get(position);
            // A columnType of 0 marks a section title, drawn with its own title layout instead of
            // the adapter's item layout and tagged "none" so recycled views can be told apart.
            if (value.columnType == 0) {
                LinearLayout line;
                // A recycled view is reused only if it is already a title view; otherwise a new
                // title view is inflated.
                if (convertView == null
                        || !"none".equals(convertView.getTag().toString())) {
                    line = (LinearLayout) LayoutInflater.from(FjjjFirstPage.this.getContext())
                            .inflate(R.layout.view_teji_title_label, null);
                    line.setTag("none");
                } else {
                    line = (LinearLayout) convertView;
                }

                TextView tvTitle = (TextView) line
                        .findViewById(R.id.teji_title_label);
                tvTitle.setText(value.columnName);
                tvTitle.setBackgroundColor(ThemeManager.getColor(FjjjFirstPage.this.getContext(),
                        R.color.new_gray_bg));
                tvTitle.setTextColor(ThemeManager.getColor(FjjjFirstPage.this.getContext(),
                        R.color.new_black));
                return line;

            } else {
                // 标题行的视图不能复用为普通行
                if (convertView != null
                        && "none".equals(convertView.getTag().toString())) {
                    // Dropping a recycled title view makes the base adapter build a normal item
                    // view instead of binding into the wrong layout.
                    convertView = null;
                }

                return super.getView(position, convertView, parent);
            }
        }

    }
}
