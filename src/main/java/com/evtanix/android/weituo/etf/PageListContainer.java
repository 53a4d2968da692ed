/*
 * A layout container that hosts a stack of pages, one per menu entry read from a string-array XML
 * attribute, and lets the user switch between them through a drop-down popup opened from its title
 * text. The constructor parses the menus. onPageFinishInflate then builds the clickable title,
 * restyles every menu item, makes the first one current and builds the PageStack from the menus'
 * frame ids. Foreground, runtime params and menu clicks each navigate the page stack to the
 * current menu's frame id with a goto param carrying that menu. A stock code, when present, rides
 * along as an extra and is cleared when the container goes to the background.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.extention.PageStack;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 页面主容器组件
 */

public class PageListContainer extends MLinearLayout implements ComponentContainer, MenuListViewWeituo.MenuItemClickListener {

    /**
     * Received in onPageFinishInflate and handed to the PageStack builder.
     */
    public HXUIController mUIController;
    /**
     * Built once in initPageStack; every page switch goes through navigateById on it.
     */
    public PageStack mPageStack;
    //记录当前容器标题栏下拉选择数据
    public MenuListViewWeituo.MenuItemData mCurrentMenu;
    /**
     * Parsed in the constructor; stays null when the attribute is absent.
     */
    public List<MenuListViewWeituo.MenuItemData> menus;
    /**
     * Set only from a type-91 runtime param and forwarded under "pagelist_page_code"; cleared on
     * background or when that param names no known frame.
     */
    public String stockCode;
    public TextView mTVTitle;
    /**
     * Created, together with menuListViewWeituo, on the first showPopWindow call and reused
     * afterwards.
     */
    public PopupWindow popupWindow;
    public MenuListViewWeituo menuListViewWeituo;

    public PageListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Menus are parsed here so they already exist when onPageFinishInflate styles them and
        // builds the page stack.
        initTypedArray(context, attrs);
    }

    @Override
    public void initRequest() {

    }

    /**
     * 初始页面容器
     */
    private void initPageStack() {
        // Holds one frame id per menu in menu order, so three menus give an array of three ids; it
        // stays null when there are no menus.
        int[] frameIds = null;
        if (menus != null && menus.size() > 0) {
            frameIds = new int[menus.size()];
            for (int i = 0; i < menus.size(); i++) {
                frameIds[i] = menus.get(i).frameId;
            }
        }
        mPageStack = new PageStack.Builder().setController(mUIController).setContainer(this).setFrameIds(frameIds).build();
    }

    /**
     * 初始化资源属性
     */
    private void initTypedArray(Context context, AttributeSet attributeSet) {
        // When the attribute at index 5 of this styleable names a string-array resource, its
        // entries become the menus; -1 marks it as absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MenuListWeituo, -1, 0);
        if (typedArray.getResourceId(5, -1) != -1) {
            menus = MenuListViewWeituo.paresValues(context,
                    context.getResources().getStringArray(typedArray.getResourceId(5, -1)));
        }
        // A TypedArray must be recycled after use.
        typedArray.recycle();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Once a menu is current, the title text shows its title and becomes the title bar's
        // middle view; mTVTitle exists only after onPageFinishInflate.
        if (mCurrentMenu != null) {
            TitleStruct titleStruct = new TitleStruct();
            mTVTitle.setText(mCurrentMenu.title);
            titleStruct.setMiddleView(mTVTitle);
            return titleStruct;
        }
        return super.getTitleStruct();
    }

    private void showPopWindow(@NonNull View anchor) {

        // The list and popup are built on the first open and kept, so later opens only update the
        // checked row.
        if (this.popupWindow == null) {
            this.menuListViewWeituo = new MenuListViewWeituo(getContext());
            this.menuListViewWeituo.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            this.menuListViewWeituo.setViewOnClickStyle(true);
            this.menuListViewWeituo.setIMenuOnItemClick(this);
            this.menuListViewWeituo.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            this.menuListViewWeituo.setSetAdapterLater(true);
            this.menuListViewWeituo.setMenus(menus);
            this.menuListViewWeituo.setAdapter();


            // A spec of 0 means UNSPECIFIED, so the list and its rows report their natural size.
            this.menuListViewWeituo.measure(0, 0);
            // The popup is as wide as the widest menu row.
            int maxWidth = measureWidthByChildren(this.menuListViewWeituo.getAdapter(), this.menuListViewWeituo);

            this.popupWindow = new PopupWindow(anchor.getContext());
            this.popupWindow.setWidth(maxWidth);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable and focusable lets taps
            // outside the popup, or the back key, dismiss it.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setContentView(this.menuListViewWeituo);

        }
        // The checked row is refreshed on every open so it follows selections made since the last
        // one.
        if (mCurrentMenu != null && menus != null) {
            this.menuListViewWeituo.setItemChecked(menus.indexOf(mCurrentMenu), true);
        }
        // The popup opens below the anchor, shifted 20 px to the left.
        if (!this.popupWindow.isShowing()) {
            this.popupWindow.showAsDropDown(anchor, -20, 0);
        }
    }

    /**
     * 测量显示view的宽度
     *
     * @param adapter 提供子项view的适配器
     * @param view    需要测量的view
     * @return 测量出来的宽度
     */
    private int measureWidthByChildren(@NonNull ListAdapter adapter, ViewGroup view) {
        // Walks every adapter position and passes the previous row back as the convert view so the
        // adapter can reuse it. Each row is measured unconstrained and the largest width is kept;
        // rows of 120, 180 and 150 px give 180, and an empty adapter gives 0.
        int maxWidth = 0;
        View childrenView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            childrenView = adapter.getView(i, childrenView, view);
            if (null != childrenView) {
                childrenView.measure(0, 0);
                if (childrenView.getMeasuredWidth() > maxWidth) {
                    maxWidth = childrenView.getMeasuredWidth();
                }
            }
        }

        return maxWidth;
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // The goto param of type 5 carries the current menu; the stock code is attached only when
        // non-empty.
        RuntimeParam gotoParam = new EQGotoParam(5, mCurrentMenu);
        if (!TextUtils.isEmpty(stockCode)) {
            gotoParam.putExtraKeyValue("pagelist_page_code", stockCode);
        }
        this.mPageStack.navigateById(mCurrentMenu.frameId, gotoParam);
    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // Clearing the code means a later foreground without a fresh runtime param navigates
        // without it.
        stockCode = null;
    }

    @Override
    public void onComponentContainerRemove() {
        super.onComponentContainerRemove();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        this.mUIController = controller;
        // The title starts empty; getTitleStruct and onItemClick fill it with the current menu's
        // title.
        mTVTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
        // The size is given in pixels from the dimension resource, so no further scaling applies.
        mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_14));
        mTVTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
        Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
        int arrowWidth = getContext().getResources().getDimensionPixelSize(R.dimen.arrow_normal_width);
        // setCompoundDrawables draws using the drawable's own bounds, so a square of arrowWidth is
        // set first.
        drawable.setBounds(0, 0, arrowWidth, arrowWidth);
        mTVTitle.setCompoundDrawables(null, null, drawable, null);

        // Every menu row gets the selector text color and no arrow, and the first menu becomes the
        // default current page.
        if (menus != null && menus.size() > 0) {
            for (MenuListViewWeituo.MenuItemData data : menus) {
                data.textColorRes = R.color.selector_page_list_container_menu_textcolor;
                data.showArrow = false;
            }
            mCurrentMenu = menus.get(0);
        }

        // Runs last because the builder needs both the controller and the final frame ids.
        initPageStack();

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);

        // A type-91 param carries a Bundle with a target frame id and a stock code; without a
        // Bundle, frameId stays -1.
        if (param.getValueType() == 91) {
            Bundle value = (Bundle) param.getValue();
            int frameId = -1;
            if (null != value) {
                frameId = value.getInt("pagelist_page_framid");
                stockCode = value.getString("pagelist_page_code");
            }
            boolean findFrame = false;
            // The first menu whose frame id matches becomes current. If none matches, the current
            // menu stays and the code is dropped, so a code never goes to an unrelated page.
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).frameId == frameId) {
                    findFrame = true;
                    mCurrentMenu = menus.get(i);
                    break;
                }
            }
            if (!findFrame) {
                stockCode = null;
            }
        }
        // Navigation happens for every param type, not only 91. If the Bundle's frame id matches
        // the second menu, that page opens with the code attached.
        EQGotoParam gotoParam = new EQGotoParam(5, mCurrentMenu);
        if (!TextUtils.isEmpty(stockCode)) {
            gotoParam.putExtraKeyValue("pagelist_page_code", stockCode);
        }
        this.mPageStack.navigateById(mCurrentMenu.frameId, gotoParam);
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItem) {
        // Switches to the chosen page without a stock code and closes the popup; returning true
        // reports the click as handled.
        mCurrentMenu = menuItem;
        mTVTitle.setText(menuItem.title);
        RuntimeParam gotoParam = new EQGotoParam(5, menuItem);
        this.mPageStack.navigateById(menuItem.frameId, gotoParam);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }
}
