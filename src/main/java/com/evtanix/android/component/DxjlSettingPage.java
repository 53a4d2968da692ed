/*
 * Builds a settings screen with three parts: a top-mode switch row, one DxjlItemView per option id
 * listed in DxjlSettings, and a bottom row that navigates to another frame. Inflation calls
 * initView, which reads the stored settings to set every switch, and then initTheme. User changes
 * live only in the row switches until saveOptionsStatusToLocal writes them back. That happens when
 * the container is removed or when the finish text view is clicked. The models inside the rows
 * keep the starting states, and the save step compares them with the switches.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import unnamed.DxjlSettingModel;

public class DxjlSettingPage extends LinearLayout implements
        ComponentContainer, View.OnClickListener {

    public LinearLayout mSettingOptionsContainer;

    public TextView mTopOptionDeclareTxt;

    public RedTipTextView mBottomTextView;

    /**
     * Built from a model with id -1 and no Level2 flag. Its state is stored apart from the option
     * list, through setTopModeEnabled.
     */
    public DxjlItemViewWithText mTopOptionView;

    public View mDxjlUserMethodView;

    public DxjlSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DxjlSettingPage(Context context) {
        super(context);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    /**
     * 界面退出, 需要自动保存设置项状态, 不然状态丢失
     */
    @Override
    public void onComponentContainerRemove() {
        saveOptionsStatusToLocal();
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
        initTheme();
    }

    private void initView() {
        mTopOptionView = (DxjlItemViewWithText) findViewById(R.id.dxjl_topmode_item);
        mDxjlUserMethodView = findViewById(R.id.bottom_layout);
        mDxjlUserMethodView.setOnClickListener(this);

        mSettingOptionsContainer = (LinearLayout) findViewById(R.id.settingitemcontainer);

        mBottomTextView = (RedTipTextView) findViewById(R.id.bottom_txt_left);
        mBottomTextView.setDrawMid(true);
        // The red tip shows until the tip has been read; onClick marks it read and hides it.
        mBottomTextView.setRedTipVisibility(DxjlSettings.isTipShown() ? View.GONE
                : View.VISIBLE);

        boolean isOpened = DxjlSettings.isTopModeEnabled();
        String text = getResources().getString(R.string.dxjl_topmode);
        // The -1 id is not read for this row, since DxjlItemViewWithText has no change listener
        // and the save step reads only its switch.
        DxjlSettingModel model = new DxjlSettingModel(text, false, isOpened, -1);
        model.setDividerVisible(false);
        mTopOptionView.initData(model);
        mTopOptionView.findViewById(R.id.line).setVisibility(View.GONE);

        initOptionsViews();

        // One boolean resource hides or shows the top-mode block and the bottom row together.
        boolean isShowView = getResources().getBoolean(
                R.bool.hq_dxjl_settings_show_tip);
        int viewVisibility = isShowView ? View.VISIBLE : View.GONE;
        findViewById(R.id.dxjl_topmode_container)
                .setVisibility(viewVisibility);
        mDxjlUserMethodView.setVisibility(viewVisibility);

    }

    private void initOptionsViews() {
        // step1: 形成数据
        List<Integer> configedOptions = DxjlSettings.getOptionIds();
        int[] candidatedIds = DxjlSettings.optionIds;

        // 生成item对象
        List<DxjlSettingModel> models = new ArrayList<DxjlSettingModel>();
        // Rows follow the order of DxjlSettings.optionIds, not the stored list. For example, with
        // candidates {a, b, c} and stored [c], rows a and b start off and c starts on. A stored id
        // missing from the candidates gets no row, so it is left out of the next save.
        for (int i = 0; i < candidatedIds.length; i++) {
            int option = candidatedIds[i];
            boolean isOpened = configedOptions.contains(option);
            String name = DxjlSettings.getOptionName(option);
            boolean isLevel2 = DxjlSettings.isLevel2Option(option);
            models.add(new DxjlSettingModel(name, isLevel2, isOpened, option));
        }

        // step2: 动态构造列表
        int paddingHeight = getResources().getDimensionPixelSize(R.dimen.setting_kline_head_cell_height);

        // Clearing first keeps a repeated call from adding a second set of rows.
        mSettingOptionsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DxjlSettingModel item : models) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied; the full-width, fixed-height params below are used instead.
            DxjlItemView view = (DxjlItemView) inflater.inflate(
                    R.layout.view_dxjl_setting_item, null);
            view.initData(item);

            mSettingOptionsContainer.addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, paddingHeight));
        }
    }

    /**
     * Re-applies colors to the page, the top row and the bottom row. The option rows keep the
     * colors they set when inflated.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        mTopOptionView.initTheme();

        mDxjlUserMethodView.setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.item_bg));
        mBottomTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_text));
        findViewById(R.id.bottom_right_arrow).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.param_list_arrow));
    }

    /**
     * Builds a title-bar text view sized from the title-bar dimensions. Clicking it saves the
     * switches before running the back action, so leaving this way keeps the changes.
     */
    private View getRightSheZhiView() {
        Context context = getContext();

        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.finish));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.titlebar_left_size));
        textView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_title_color));
        LayoutParams params = new LayoutParams(context.getResources()
                .getDimensionPixelSize(R.dimen.titlebar_left_width), context
                .getResources()
                .getDimensionPixelSize(R.dimen.titlebar_left_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(),
                R.drawable.title_bar_leftview_textbg));

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOptionsStatusToLocal();

                EQBackAction action = new EQBackAction(1);
                MiddlewareProxy.executorAction(action);
            }
        });

        return textView;
    }

    /**
     * Only the bottom row registers this listener, so every click here comes from it.
     */
    @Override
    public void onClick(View view) {
        DxjlSettings.markTipRead();
        mBottomTextView.setRedTipVisibility(View.GONE);

        gotoDxjlDeclarePage();
    }

    private void gotoDxjlDeclarePage() {
        EQGotoFrameAction eqGoto = new EQGotoFrameAction(1, 2943);
        MiddlewareProxy.executorAction(eqGoto);
    }

    /**
     * 1. 遍历所有设置项, 将打开的状态保存到本地 2. 保存设置项时, 看是否与原始内容一致, 不一致才保存
     */
    private void saveOptionsStatusToLocal() {
        // Unlike the option list, the top-mode state is written on every call. For example, rows
        // starting [on, off, on] with the second turned on give needToSave true and store all
        // three ids. If no row changed, nothing is stored.
        int childCount = mSettingOptionsContainer.getChildCount();
        List<Integer> configOpened = new ArrayList<Integer>();
        boolean needToSave = false;

        // 保存第一个 顶
        DxjlSettings.setTopModeEnabled(mTopOptionView.isOpened());

        // Each child is cast to DxjlItemView, which holds because initOptionsViews adds only
        // those.
        for (int i = 0; i < childCount; i++) {
            DxjlItemView view = (DxjlItemView) mSettingOptionsContainer
                    .getChildAt(i);
            boolean isOpened = view.isOpened(); // 获取当前按钮状态
            DxjlSettingModel item = view.getDxjlSettingModel(); // 配置项信息
            if (item != null && isOpened) {
                configOpened.add(item.getId());
            }
            boolean isChanged = item.isChecked() != isOpened; // 按钮状态是否改变（决定是否需要持久化）
            if (isChanged) {
                // Once set, needToSave stays true; a later unchanged row cannot clear it.
                needToSave = isChanged;
            }
        }

        if (needToSave) {
            // The saved list holds the ids of every switched-on row, in row order, not just the
            // rows that changed.
            DxjlSettings.saveOptionIds(configOpened);
        }
    }
}
