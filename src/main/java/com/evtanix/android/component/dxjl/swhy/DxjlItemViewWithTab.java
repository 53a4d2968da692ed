/*
 * Settings row that pairs a name label with a three-choice index bar whose selection is saved
 * through DxjlSettings. After inflation, onFinishInflate binds the child views, loads the saved
 * range index into the bar and applies theme colors. Later, initData fills the name and the
 * divider visibility from a model. The row registers itself as the bar's change listener, so each
 * new choice is saved as soon as it is made.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.HorizontalIndexBarView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DxjlSettings;
import unnamed.DxjlSettingModel;

public class DxjlItemViewWithTab extends RelativeLayout implements HorizontalIndexBarView.OnIndexChangeListener {

    public static final String[] INDEX_BAR_NAMES = new String[] { "全部", "自选股", "板块" };
    public TextView mTextName;
    public HorizontalIndexBarView mIndexBarView;
    public View mBottomDivider;

    public DxjlSettingModel mDataModel;
    /**
     * Overwritten by the saved range index in initTabStatus before the bar is shown.
     */
    public int mCurrentBarIndex = 1;

    public DxjlItemViewWithTab(Context context) {
        super(context);
    }

    public DxjlItemViewWithTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxjlItemViewWithTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after mIndexBarView is found; the saved index both selects the first button shown
     * and becomes the baseline that onIndexBarChange compares against.
     */
    private void initTabStatus() {
        mCurrentBarIndex = DxjlSettings.getRangeIndex();
        mIndexBarView.initBarButtons(INDEX_BAR_NAMES, mCurrentBarIndex);
    }

    private void initView() {
        mTextName = (TextView) findViewById(R.id.text_itemname);
        mIndexBarView = (HorizontalIndexBarView) findViewById(R.id.dxjl_indexbar);
        mIndexBarView.setOnSelectIndexChangeListener(this);
        initTabStatus();
        mBottomDivider = findViewById(R.id.line);
    }

    public DxjlSettingModel getDxjlSettingModel() {
        return mDataModel;
    }

    /**
     * A null model is stored but leaves the label and divider untouched; the bar's selection comes
     * from DxjlSettings in initTabStatus, not from this model.
     */
    public void initData(DxjlSettingModel dataModel) {
        mDataModel = dataModel;
        if (mDataModel != null) {
            mTextName.setText(mDataModel.getName());
            mBottomDivider.setVisibility(mDataModel.isShowBottomDivider() ? View.VISIBLE : View.GONE);
        }
    }

    public void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        mBottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.label_divide_color));
        mTextName.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        mIndexBarView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    @Override
    public void onIndexBarChange(int index) {
        // Re-selecting the current index writes nothing; tapping index 2 while 2 is selected, for
        // example, skips the save.
        if (index != mCurrentBarIndex) {
            // 保存所选的范围
            mCurrentBarIndex = index;
            DxjlSettings.saveRangeIndex(index);
        }
    }

}
