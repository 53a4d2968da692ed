/*
 * Full-screen guide for the condition-order feature, which ConditionOrderContainer shows on first
 * entry. When attached to a window it themes its child views and routes their clicks to onClick.
 * The tip opens the protocol page in a browser frame. The enter button records that the guide was
 * seen, hides the guide, restores the title bar and notifies OnGuideClickListener. Both close
 * controls perform a back action.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ConfigManager2;
import unnamed.DimenUtils;
import unnamed.SharedPrefUtils;
import android.text.Html;

public class ConditionGuide extends RelativeLayout implements View.OnClickListener {
    public ConditionGuide(Context context) {
        super(context);
    }

    public ConditionGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnGuideClickListener onGuideClickListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, not once, so colours and drawables follow the theme current at
        // that moment and listeners are set again; the child views must already be inflated, or
        // findViewById returns null and the setters throw.
        initView();
    }

    private void initView() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.tjd_guide_bg));
        ImageView guideImage = findViewById(R.id.guide_image);
        TextView tvClose = findViewById(R.id.tv_close_guide);
        tvClose.setOnClickListener(this);
        guideImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.condition_guide));
        ImageView ivClose = findViewById(R.id.iv_close_guide);
        ivClose.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_close_tjd_guide));
        ivClose.setOnClickListener(this);

        TextView stepOne = findViewById(R.id.step_one);
        TextView stepTwo = findViewById(R.id.step_two);
        TextView stepThree = findViewById(R.id.step_three);

        stepOne.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        stepTwo.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        stepThree.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));

        // The dimension helper yields pixel values, hence COMPLEX_UNIT_PX rather than the default
        // sp unit, which would scale them a second time.
        stepOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_22));
        stepTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_22));
        stepThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_22));



        TextView guideOne = findViewById(R.id.guide_one);
        TextView guideTwo = findViewById(R.id.guide_two);
        TextView guideThree = findViewById(R.id.guide_three);

        guideOne.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_323232));
        guideTwo.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_323232));
        guideThree.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_323232));

        guideOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_18));
        guideTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_18));
        guideThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_18));

        TextView tvCondition = findViewById(R.id.condition_tip);
        tvCondition.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_999999));
        String string = getContext().getString(R.string.condition_guide_tip);
        tvCondition.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.dp_13));
        // The tip string is parsed as HTML so markup in the resource renders as styled text; the
        // click listener covers the whole view, not one span.
        tvCondition.setText(Html.fromHtml(string));
        tvCondition.setOnClickListener(this);
        Button btnEnter = findViewById(R.id.btn_enter);
        btnEnter.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btnbg_one_key_apply));
        btnEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.condition_tip) {
            EQAction eqGotoFrameAction = new EQGotoFrameAction(1, 2804);
            String url = ConfigManager2.getInstance().getString(R.string.condition_protocol);
            String str = getResources().getString(R.string.condition_protocal_title);
            // Type 19 parameter carrying a browser entity built from the protocol title and the
            // URL held by ConfigManager2.
            eqGotoFrameAction.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(str, url, "no")));
            MiddlewareProxy.executorAction(eqGotoFrameAction);
        } else if (v.getId() == R.id.btn_enter) {
            // Writing false under this preference file and key stops
            // ConditionOrderContainer.onForeground, which reads the same pair with default true,
            // from showing the guide again.
            SharedPrefUtils.saveDefaultBoolean("sp_name_condition_config", "sp_key_first_enter_condition", false);
            setVisibility(View.GONE);
            // The container hides the title bar while the guide is visible, so it is shown again
            // here; guarded because getUiManager or getTitleBar may return null.
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getTitleBar() != null) {
                MiddlewareProxy.getTitleBar().setVisibility(View.VISIBLE);
            }
            // The listener is optional; ConditionOrderContainer sets one with an empty body.
            if (onGuideClickListener != null) {
                onGuideClickListener.onClick();
            }
        } else if (v.getId() == R.id.iv_close_guide) {
            // 关闭引导页
            EQAction eqAction = new EQBackAction(1);
            // Both close controls go back one step instead of hiding the guide, so the preference
            // stays true and the guide appears again on the next entry.
            MiddlewareProxy.executorAction(eqAction);
        } else if (v.getId() == R.id.tv_close_guide) {
            // 关闭引导页
            EQAction eqAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(eqAction);
        }
    }

    public void setOnGuideClickListener(OnGuideClickListener onGuideClickListener) {
        this.onGuideClickListener = onGuideClickListener;
    }

    /**
     * Callback fired after the enter button has saved the preference and hidden the guide.
     */
    public interface OnGuideClickListener {
        void onClick();
    }
}
