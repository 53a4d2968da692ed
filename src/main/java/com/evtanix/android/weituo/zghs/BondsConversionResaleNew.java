/*
 * Hosts the convertible-bond conversion, resale and resale-cancel entrust page as an MVP component
 * driven by one integer trade type read from the layout attributes. The type picks the form labels
 * and which holdings and price rows show, whether the title bar gets a help icon, and how the
 * presenter configures its requests. The presenter is handed the holdings widget found in this
 * layout. The view found by id gets its structure builder before use. Both initPresenter and
 * initView read mCurrentTradeType, so they rely on the constructor having filled it first.
 * Background and foreground events are passed on to the view.
 */
package com.evtanix.android.weituo.zghs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.zghs.structure.BondsConResalePresenter;
import com.evtanix.android.weituo.zghs.structure.BondsConResaleStructuredContract;
import com.evtanix.android.weituo.zghs.structure.BondsConResaleView;
import com.evtanix.plat.android.R;

import unnamed.HoldingsRequestPresenter;
import unnamed.HtmlJumpHandler;
import unnamed.TitleStruct;

/**
 * 可转债转股及回售委托代码段
 */
public class BondsConversionResaleNew extends MBaseMVPComponent<BondsConResaleStructuredContract.View, BondsConResaleStructuredContract.Presenter> {

    /**
     * Trade type shared with the presenter: 1 and 4 are conversion, 2 and 5 are resale, 3 and 6
     * are resale cancel. It stays 0 when the attribute is absent, and then getBuilder leaves the
     * builder untouched.
     */
    public int mCurrentTradeType;

    public BondsConversionResaleNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * Reads only index 0 of the BondsConversionResaleNew styleable, so the trade type must be the
     * first attribute declared there.
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BondsConversionResaleNew);
        if (ta.hasValue(0)) {
            // The default of 1 is only a fallback for a value that cannot be read as an integer,
            // because hasValue already confirmed the attribute is present.
            mCurrentTradeType = ta.getInteger(0, 1);
        }
        // The TypedArray must be recycled after reading so the framework can reuse it.
        ta.recycle();
    }

    /**
     * Maps the trade type to form structure. For example, type 5 shows both holdings and price
     * rows with the resale labels, while types 3 and 6 hide both rows and use the cancel labels.
     * Other values return a builder with nothing set.
     */
    private BondsConResaleView.StructureBuilder getBuilder() {
        BondsConResaleView.StructureBuilder builder = new BondsConResaleView.StructureBuilder();
        switch (mCurrentTradeType) {
            case 1:
            case 4:
                builder.setHoldingVisibility(View.VISIBLE);
                builder.setPriceVisibility(View.GONE);
                builder.setTextLabels(new BondsConResaleView.StructureBuilder.TextLabels()
                        .setCodeLabelRes(R.string.zghs_zg_code_text).setBondNameHintRes(R.string.zghs_zg_code_text_hint)
                        .setTradeVolumeLabelRes(R.string.zghs_zg_num_text).setTradeNumHintRes(R.string.zghs_zg_num_text_hint)
                        .setAvailLabelRes(R.string.zghs_avaluable_num_text).setBtnTextRes(R.string.zghs_zg_btn_text));
                break;
            case 2:
            case 5:
                builder.setHoldingVisibility(View.VISIBLE);
                builder.setPriceVisibility(View.VISIBLE);
                builder.setTextLabels(new BondsConResaleView.StructureBuilder.TextLabels()
                        .setCodeLabelRes(R.string.zghs_hs_code_text).setBondNameHintRes(R.string.zghs_hs_code_text_hint)
                        .setTradeVolumeLabelRes(R.string.zghs_hs_num_text).setTradeNumHintRes(R.string.zghs_hs_num_text_hint)
                        .setAvailLabelRes(R.string.zghs_avaluable_num_text).setBtnTextRes(R.string.zghs_hs_btn_text));
                break;
            case 3:
            case 6:
                builder.setHoldingVisibility(View.GONE);
                builder.setPriceVisibility(View.GONE);
                builder.setTextLabels(new BondsConResaleView.StructureBuilder.TextLabels()
                        .setCodeLabelRes(R.string.zghs_hs_cancel_code_label).setBondNameHintRes(R.string.zghs_hs_cancel_code_text_hint)
                        .setTradeVolumeLabelRes(R.string.zghs_hs_cancel_num_label).setTradeNumHintRes(R.string.zghs_hs_cancel_text_hint)
                        .setAvailLabelRes(R.string.zghs_hs_cancel_avail_label).setBtnTextRes(R.string.zghs_hs_cancel_btn_text));
                break;
        }
        return builder;
    }

    /**
     * Builds a 19dp square help icon with a 15dp end margin. Clicking it clears the view's search
     * state and then opens the help web page.
     */
    @Override
    public TitleStruct getTitleStruct() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getContext().getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_19),
                getContext().getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_19));
        lp.setMarginEnd(getResources().getDimensionPixelOffset(com.evtanix.biometric.R.dimen.hxui_dp_15));
        View imageView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.img_zghs_help, lp);
        if (imageView != null) {
            imageView.setOnClickListener(v -> {
                // The search state is cleared before the web page opens, so the form does not keep
                // a half-finished search when the user comes back.
                getView().clearSearchState();
                HtmlJumpHandler.openWebPageWithParams(getResources().getString(R.string.url_zghs_help),
                        getResources().getString(R.string.zhhs_help_page_title),
                        3699, "no", true);
            });
        }
        // Only the icon placement depends on the type, because the icon and its click handler are
        // built for every type.
        TitleStruct titleStruct = new TitleStruct();
        // the resale-cancel pages show no help icon
        if (mCurrentTradeType != 3
            && mCurrentTradeType != 6) {
            titleStruct.setRightView(imageView);
        }
        return titleStruct;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The view is told after the base class has handled the lifecycle change.
        getView().onPageBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        getView().onPageForeground();
    }

    @Override
    @NonNull
    public BondsConResaleStructuredContract.Presenter initPresenter() {
        // The cast requires the view with id ntc_holding to implement HoldingsRequestPresenter.
        // The presenter then drives that widget's holdings request.
        return new BondsConResalePresenter(mCurrentTradeType, (HoldingsRequestPresenter) findViewById(R.id.ntc_holding));
    }

    @Override
    @NonNull
    public BondsConResaleStructuredContract.View initView(ViewGroup parent) {
        BondsConResaleView bondsConResaleView = parent.findViewById(R.id.view_main);
        // The builder is applied before the view is returned, so the labels and visibility already
        // match the trade type when the presenter starts.
        bondsConResaleView.setBuilder(getBuilder());
        return bondsConResaleView;
    }
}
