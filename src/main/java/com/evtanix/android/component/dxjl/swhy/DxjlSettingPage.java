/*
 * Builds a settings page from its inflated layout: a switch for a top-level mode, one toggle row
 * per entry in a fixed option list, and a range row with tabs. onFinishInflate binds the child
 * views, creates the rows from the stored selection, and then applies theme colours.
 * saveOptionsStatusToLocal writes the switch and the opened option ids back to DxjlSettings. It
 * runs when the container is removed and also in the click handler of the title-bar view that
 * getRightSheZhiView builds. Tapping the bottom row marks a tip as read, hides its red dot and
 * opens a description frame.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.DxjlItemView;
import com.evtanix.android.component.DxjlItemViewWithText;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DxjlSettings;
import unnamed.TitleStruct;
import unnamed.FunctionSwitchManager;
import unnamed.DxjlSettingModel;

public class DxjlSettingPage extends LinearLayout implements ComponentContainer, View.OnClickListener {

    /**
     * These fields are set in initView. The top-mode, option and range rows each get their state
     * from a DxjlSettingModel through initData.
     */
    public DxjlItemViewWithText mTopOptionView;
    public DxjlItemViewWithTab mRangeView;
    public View mDxjlUserMethodView;
    public LinearLayout mSettingOptionsContainer;
    public RedTipTextView mBottomTextView;
    public TextView mTopOptionDeclareTxt;

    public DxjlSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxjlSettingPage(Context context) {
        super(context);
    }

    /**
     * Builds a text view whose size and padding box come from the title-bar dimensions and are
     * centred vertically. Its click handler saves the selections first and only then executes the
     * back action, so the stored state is updated before the page goes away.
     */
    private View getRightSheZhiView() {
        Context context = getContext();
        TextView shezhiTextView = new TextView(getContext());
        shezhiTextView.setText(getResources().getString(R.string.finish));
        shezhiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.titlebar_left_size));
        shezhiTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        LayoutParams paramsShezhi = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width),
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        paramsShezhi.gravity = Gravity.CENTER_VERTICAL;
        shezhiTextView.setGravity(Gravity.CENTER);
        shezhiTextView.setLayoutParams(paramsShezhi);
        shezhiTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_leftview_textbg));
        shezhiTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                saveOptionsStatusToLocal();
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        });

        return shezhiTextView;
    }

    /**
     * Collects the ids of opened rows in container order. Every child of the container is cast to
     * DxjlItemView, so only rows added by initOptionsViews can live there. The id list is written
     * only when at least one row's current state differs from the isOpened value of its own model.
     * For example, if a row's model reports closed and the row is now open, the flag is set and
     * every opened id is saved together.
     */
    private void saveOptionsStatusToLocal() {
        int itemCount = mSettingOptionsContainer.getChildCount();
        List<Integer> showOptionsIDs = new ArrayList<Integer>();
        // The top-mode switch is written on every call, whether or not any option changed.
        DxjlSettings.setTopModeEnabled(mTopOptionView.isOpened());
        boolean isdataChanged = false;
        for (int i = 0; i < itemCount; i++) {
            DxjlItemView itemview = (DxjlItemView) mSettingOptionsContainer.getChildAt(i);
            boolean isOpen = itemview.isOpened();
            DxjlSettingModel tmpModel = itemview.getDxjlSettingModel();
            if (tmpModel != null) {
                if (isOpen) {
                    showOptionsIDs.add(tmpModel.getId());
                }
            }
            if (tmpModel.isOpened() != isOpen) {
                isdataChanged = true;
            }
        }
        // When no row differs from its model, the stored ids are left untouched.
        if (isdataChanged) {
            DxjlSettings.saveOptionIds(showOptionsIDs);
        }
    }

    /*
     * 进入用户说明页面
     */
    private void gotoDxjlDeclarePage() {
        EQGotoFrameAction gotoDxjlUserMethod = new EQGotoFrameAction(1, 2943);
        MiddlewareProxy.executorAction(gotoDxjlUserMethod);
    }

    /**
     * 初始化各个选项View
     */
    private void initOptionsViews() {
        // Creates one model per id in DxjlSettings.optionIds, in that array's order. A row starts
        // opened only if the stored list contains its id, and it is marked free when the id is not
        // a level-2 option.
        List<Integer> opendOptions = DxjlSettings.getOptionIds();
        int[] encodeIDs = DxjlSettings.optionIds;
        List<DxjlSettingModel> mListData = new ArrayList<DxjlSettingModel>();
        for (int i = 0; i < encodeIDs.length; i++) {
            int encodeID = encodeIDs[i];
            // encodeID is autoboxed here, so contains compares Integer values and not references.
            boolean isOpend = opendOptions.contains(encodeID);
            String itemText = DxjlSettings.getOptionName(encodeID);
            boolean isFreeFunction = !DxjlSettings.isLevel2Option(encodeID);
            DxjlSettingModel model = new DxjlSettingModel(itemText, isFreeFunction, isOpend, encodeID);
            mListData.add(model);
        }
        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates.
        mSettingOptionsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int height = getResources().getDimensionPixelSize(R.dimen.setting_kline_head_cell_height);

        for (DxjlSettingModel model : mListData) {
            // The row is inflated without a parent, so its height comes only from the params built
            // below; every row gets the same cell height.
            DxjlItemView item = (DxjlItemView) inflater.inflate(R.layout.view_dxjl_setting_item, null);
            item.initData(model);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            mSettingOptionsContainer.addView(item, lp);
        }
    }

    /**
     * 初始化View页面
     */
    private void initView() {
        // findViewById needs the inflated children, so this runs from onFinishInflate.
        mTopOptionView = (DxjlItemViewWithText) findViewById(R.id.dxjl_topmode_item);
        mRangeView = (DxjlItemViewWithTab) findViewById(R.id.dxjl_range_item);
        mDxjlUserMethodView = findViewById(R.id.bottom_layout);
        mDxjlUserMethodView.setOnClickListener(this);

        mSettingOptionsContainer = (LinearLayout) findViewById(R.id.settingitemcontainer);
        mBottomTextView = (RedTipTextView) findViewById(R.id.bottom_txt_left);
        mBottomTextView.setDrawMid(true);
        boolean isRead = DxjlSettings.isTipShown();
        // The red tip stays visible until onClick marks the tip as read.
        mBottomTextView.setRedTipVisibility(isRead ? View.GONE : View.VISIBLE);

        boolean isOpened = DxjlSettings.isTopModeEnabled();
        String topItemText = getResources().getString(R.string.dxjl_show);
        // The top row's model uses -1 as its id, and it is configured separately from the option
        // list.
        DxjlSettingModel topModel = new DxjlSettingModel(topItemText, false, isOpened, -1);
        topModel.setShowBottomDivider(true);
        mTopOptionView.initData(topModel);
        // The top-mode switch is shown only when the function switch manager contains tid 28;
        // otherwise it is hidden but still saved.
        boolean isCanShowDxjlSetting = FunctionSwitchManager.getInstance().containsTid(28);
        mTopOptionView.setVisibility(isCanShowDxjlSetting ? View.VISIBLE : View.GONE);

        // The option rows are built only after mSettingOptionsContainer has been found above.
        initOptionsViews();

        int currentTabIndex = DxjlSettings.getRangeIndex();
        String rangeText = getResources().getString(R.string.dxjl_range);
        // The five-argument constructor also carries the stored tab index, so the range row opens
        // on the saved tab.
        DxjlSettingModel tabModel = new DxjlSettingModel(rangeText, false, true, -1, currentTabIndex);
        tabModel.setShowBottomDivider(false);
        mRangeView.initData(tabModel);

    }

    /**
     * Needs mDxjlUserMethodView and mBottomTextView, which initView sets, so it must run after
     * initView.
     */
    public void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        mDxjlUserMethodView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        mBottomTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        View rightIcon = findViewById(R.id.bottom_right_arrow);
        rightIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.param_list_arrow));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Any path that removes the container saves the selections, not only the title-bar click.
        saveOptionsStatusToLocal();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // The order matters: initView binds the views that initTheme then colours.
        super.onFinishInflate();
        initView();
        initTheme();
    }

    @Override
    public void onClick(View v) {
        // The tip is marked read before navigating, so the red dot is already gone when the user
        // comes back.
        DxjlSettings.markTipRead();
        mBottomTextView.setRedTipVisibility(View.GONE);
        gotoDxjlDeclarePage();
    }

}
