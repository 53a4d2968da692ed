/*
 * A horizontal button bar that reads its look from XML attributes into a ButtonBarAttrs and builds
 * an adapter from a sparse array of items. The adapter creates the child buttons inside this
 * LinearLayout. Clicks flow from the adapter to onSelectedChange here and then to the listener set
 * by setSelectedChangeListener. A skin helper created during init paints the bar background, and
 * applySkin re-renders the buttons through the adapter. Call addButtonBarFactory, if it is needed,
 * before setupWithAdapter, because the adapter is chosen only at setup.
 */
package com.evtanix.lib.hxui.widget.buttonbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUIButtonBarAdapter;
import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUINormalButtonAdapter;

import unnamed.ButtonBar;
import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarFactory;
import unnamed.ButtonBarItem;
import unnamed.SelectedChangeListener;
import unnamed.Skinnable;

public class HXUIButtonBar extends LinearLayout implements Skinnable, ButtonBar, SelectedChangeListener {

    /**
     * add Constant to reduce shared code from button bar;
     */
    public static final int INVALID_INDEX = -1;
    /**
     * These are the values of hxui_buttonBarType. The shown adapters test only for ROUND_CORNER;
     * any other value takes the left, middle and right background path in setButtonSelectedState.
     */
    public static final int NORMAL = 0;
    public static final int ROUND_CORNER = 1;
    /**
     * Zero means no linked menu. It is also the fallback when the link id attribute is missing or
     * is not a number.
     */
    public static final int INVALID_ID = 0;
    public static final int INDICATOR = 2;


    /**
     * if need to link with Menu id is not 0,menu will be linked.
     */
    public int linkMenuId = INVALID_ID;
    /**
     * This is created by setupWithAdapter and is null until then. setButtonFocus checks for null,
     * but getSelectedIndex dereferences it directly, so call setup first.
     */
    public HXUIButtonBarAdapter adapter;
    public SelectedChangeListener selectedChangeListener;
    public ButtonBarFactory factory;

    /**
     * This is filled only when the bar is inflated with XML attributes. The code-only constructor
     * leaves both it and buttonBarSkinHelper null, and setupWithAdapter hands it unchanged to
     * whichever adapter it builds.
     */
    public ButtonBarAttrs innerAttrs;
    public DisplayMetrics dm;
    public HXUIButtonBarSkinHelper buttonBarSkinHelper;

    public boolean isParamForAll = false;//是否需要按钮的属性是统一的，

    public HXUIButtonBar(Context context) {
        super(context);
        // With null attributes, init only fills the display metrics; no attributes object and no
        // skin helper are created.
        init(context, null);
    }

    public HXUIButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void addButtonBarFactory(ButtonBarFactory factory) {
        // The factory is consulted only inside setupWithAdapter, so setting it afterwards does not
        // replace an adapter that already exists.
        this.factory = factory;
    }

    @Override
    public void applySkin() {
        // The adapter re-renders the existing buttons first, then the helper repaints the bar
        // background. Each step is skipped while its object is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (buttonBarSkinHelper != null) {
            buttonBarSkinHelper.applySkin();
        }
    }

    @Override
    public boolean dispatchSelectedEvent(int itemID) {
        // Returning false never vetoes a click, so the adapter's onClick always goes on to change
        // the selection when this bar is its listener.
        return false;
    }

    @Override
    public int getLinkMenuId() {
        return linkMenuId;
    }

    /*
     * 得到被选中菜单的位置
     */
    @Override
    public int getSelectedIndex() {
        // This delegates to the adapter, whose index starts at 0 before any selection is made.
        return adapter.getSelectedIndex();
    }

    public void init(Context context, AttributeSet attrs) {

        // The default display's metrics are filled on every construction, whether or not
        // attributes were given.
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        mDisplay.getMetrics(dm);
        // The skin helper reads its own background attributes before the remaining ones are read
        // here. Both read from the same HXUIButtonBar styleable.
        if (context != null && attrs != null) {
            /** 通过XML属性设置菜单样式*/
            innerAttrs = new ButtonBarAttrs();
            buttonBarSkinHelper = new HXUIButtonBarSkinHelper(this);
            buttonBarSkinHelper.fitSkinPattern(attrs, 0);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HXUIButtonBar);
            try {
                // getString returns null when the attribute is absent, and Integer.parseInt(null)
                // throws NumberFormatException. For example, "12" gives 12, while a missing value
                // or "abc" falls back to INVALID_ID.
                linkMenuId = Integer.parseInt(typedArray.getString(R.styleable.HXUIButtonBar_hxui_itemLinkMenuId));
            } catch (NumberFormatException ne) {
                linkMenuId = INVALID_ID;
            }
            // Each item attribute falls back to a library dimen or color resource. Colors are
            // stored as resource ids, not resolved colors, and the adapters resolve them later.
            innerAttrs.textSize = typedArray
                    .getDimensionPixelSize(R.styleable.HXUIButtonBar_hxui_itemTextSize, getResources().getDimensionPixelSize(R.dimen.hxui_button_bar_normal_text_size));
            innerAttrs.selectTextSize = typedArray.getDimensionPixelSize(R.styleable.HXUIButtonBar_hxui_itemSelectTextSize,
                    getResources().getDimensionPixelSize(R.dimen.hxui_button_bar_select_text_size));
            innerAttrs.selectTextColor = typedArray.getResourceId(R.styleable.HXUIButtonBar_hxui_selectTextColor,
                    R.color.hxui_button_bar_select_color_text_no_title);
            innerAttrs.unSelectTextColor = typedArray.getResourceId(R.styleable.HXUIButtonBar_hxui_unSelectTextColor,
                    R.color.hxui_button_bar_text_dark_color);
            innerAttrs.selectBottomBarColor = typedArray.getResourceId(R.styleable.HXUIButtonBar_hxui_selectBottomBarColor,
                    R.color.hxui_button_bar_select_color_line_no_title);
            innerAttrs.isPageNavTitle = typedArray.getBoolean(R.styleable.HXUIButtonBar_hxui_isPageNavTitle, false);
            innerAttrs.itemPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.HXUIButtonBar_hxui_itemPaddingBottom,
                    getResources().getDimensionPixelSize(R.dimen.hxui_button_bar_bottom_line_padding));
            // Casting getDimension truncates, so 10.7px becomes 10. getDimensionPixelSize, used
            // above, rounds instead.
            innerAttrs.bottomBarWidth = (int) typedArray.getDimension(R.styleable.HXUIButtonBar_hxui_bottomBarWidth,
                    getResources().getDimension(R.dimen.hxui_button_bar_bottom_line_width));
            innerAttrs.bottomBarHeight = (int) typedArray.getDimension(R.styleable.HXUIButtonBar_hxui_bottomBarHeight,
                    getResources().getDimension(R.dimen.hxui_button_bar_bottom_line_height));
            innerAttrs.buttonSplitHeight = (int) typedArray.getDimension(R.styleable.HXUIButtonBar_hxui_buttonSplitHeight,
                    getResources().getDimension(R.dimen.hxui_button_bar_button_split_height));
            // The type defaults to NORMAL (0) when the attribute is absent.
            innerAttrs.buttonBarType = typedArray.getInt(R.styleable.HXUIButtonBar_hxui_buttonBarType, NORMAL);
            innerAttrs.buttonWidth = (int) typedArray.getDimension(R.styleable.HXUIButtonBar_hxui_buttonWidth, getResources().getDimension(R.dimen.hxui_button_bar_button_width));
            innerAttrs.buttonHeight = (int) typedArray.getDimension(R.styleable.HXUIButtonBar_hxui_buttonHeight, getResources().getDimension(R.dimen.hxui_button_bar_button_height));
            innerAttrs.hasImageBackground = typedArray.getBoolean(R.styleable.HXUIButtonBar_hxui_hasImageBackground, false);
            // The typed array is recycled only on this path. An exception thrown from an earlier
            // getter would skip the recycle.
            isParamForAll = typedArray.getBoolean(R.styleable.HXUIButtonBar_hxui_isParamForAll, false);
            typedArray.recycle();
        }
    }

    @Override
    public boolean isParamForAll() {
        return isParamForAll;
    }

    @Override
    public void onSelectedChange(int oldSelected, int newSelected, int itemId) {
        // The bar acts as the adapter's listener and forwards each change to the external
        // listener, if one is set.
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(oldSelected, newSelected, itemId);
        }
    }

    /**
     * 设置菜单选中按钮
     *
     * @param index 选中按钮的位置
     */
    @Override
    public void setButtonFocus(int index) {
        // Before setupWithAdapter this is a no-op. The adapter also ignores any index outside 0 to
        // count minus 1.
        if (adapter == null) {
            return;
        }
        adapter.setSelected(index);
    }

    @Override
    public void setSelectedChangeListener(SelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    /*
     * 根据factory设置adapter
	 */
    @Override
    public void setupWithAdapter(SparseArray<ButtonBarItem> items) {

        // Without a factory, the normal adapter is used whatever the buttonBarType attribute says.
        if (factory == null) {
            adapter = new HXUINormalButtonAdapter(this, innerAttrs,items);
        } else {
            adapter = factory.createAdapter(this, items, innerAttrs);
        }
        // The bar registers itself so that adapter selection changes reach onSelectedChange here.
        adapter.setOnSelectedChangeListener(this);
        adapter.notifyDataSetChanged();
        // applySkin calls notifyDataSetChanged a second time. The adapter finds the buttons it
        // cached on the first pass, so nothing is added twice; it also paints the bar background.
        applySkin();
    }
}
