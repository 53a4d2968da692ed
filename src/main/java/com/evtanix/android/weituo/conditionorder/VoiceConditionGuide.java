/*
 * A guide panel that styles its child texts and its enter button each time it is attached to a
 * window. Colors come from ThemeManager, and dimension resources are converted to pixels through
 * DimenUtils. A tap on the enter button records the first-entry flag as false in shared
 * preferences, hides the panel, makes the global title bar visible again and calls an optional
 * OnGuideClickListener.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.SharedPrefUtils;

public class VoiceConditionGuide extends RelativeLayout implements View.OnClickListener {

    public OnGuideClickListener onGuideClickListener;


    public VoiceConditionGuide(Context context) {
        super(context);
    }

    public VoiceConditionGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceConditionGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Styling runs on every attach, not just once, so detaching and reattaching repeats it.
     * findViewById here needs the children to be inflated already.
     */
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView(){
        // Each block below finds one child, sets its color and its text size in pixels, and
        // changes one margin. The casts need each child's params to be
        // RelativeLayout.LayoutParams, which means each child sits directly inside this layout.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        ImageView bg = (ImageView) findViewById(R.id.bg);

        TextView support1 = (TextView) findViewById(R.id.tv_guide_support1);
        support1.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        support1.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.helper.convert(getContext(),R.dimen.font_38));
        LayoutParams layoutParams = (LayoutParams) support1.getLayoutParams();
        layoutParams.topMargin = DimenUtils.helper.convert(getContext(),R.dimen.dp_30);
        support1.setLayoutParams(layoutParams);

        TextView support1Exp = (TextView) findViewById(R.id.tv_guide_support1_express);
        support1Exp.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        support1Exp.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.helper.convert(getContext(),R.dimen.font_28));
        LayoutParams layoutParams1 = (LayoutParams) support1Exp.getLayoutParams();
        layoutParams1.topMargin = DimenUtils.helper.convert(getContext(),R.dimen.dp_17);
        support1Exp.setLayoutParams(layoutParams1);

        TextView support2 = (TextView) findViewById(R.id.tv_guide_support2);
        support2.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        support2.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.helper.convert(getContext(),R.dimen.font_38));
        LayoutParams layoutParams2 = (LayoutParams) support2.getLayoutParams();
        layoutParams2.topMargin = DimenUtils.helper.convert(getContext(),R.dimen.dp_25);
        support2.setLayoutParams(layoutParams2);

        TextView support2Exp = (TextView) findViewById(R.id.tv_guide_support2_express);
        support2Exp.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        support2Exp.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.helper.convert(getContext(),R.dimen.font_28));
        LayoutParams layoutParams3 = (LayoutParams) support2Exp.getLayoutParams();
        layoutParams3.topMargin = DimenUtils.helper.convert(getContext(),R.dimen.dp_17);
        support2Exp.setLayoutParams(layoutParams3);

        TextView btn = (TextView) findViewById(R.id.btn_enter_text);
        // This color is read directly from resources, whereas the other colors go through
        // ThemeManager.
        btn.setTextColor(getResources().getColor(R.color.white_FFFFFF));

        RelativeLayout btnLayout = (RelativeLayout) findViewById(R.id.btn_enter);
        LayoutParams layoutParams4 = (LayoutParams) btnLayout.getLayoutParams();
        // This dimension comes from the com.chad.library R class, not this app's R.
        layoutParams4.bottomMargin = DimenUtils.helper.convert(getContext(),com.chad.library.R.dimen.dp_40);
        btnLayout.setLayoutParams(layoutParams4);

    }

    /**
     * Only the enter button is handled; clicks from any other id fall through the switch with no
     * effect.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enter:
                // 引导结束保存标志
                SharedPrefUtils.saveDefaultBoolean("sp_name_condition_config", "sp_key_first_enter_voice_condition", false);
                setVisibility(GONE);
                // The title bar is made visible only when both the UI manager and the title bar
                // are non-null.
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getTitleBar() != null) {
                    MiddlewareProxy.getTitleBar().setVisibility(VISIBLE);
                }
                // The listener is optional. With none set, a click still saves the flag, hides the
                // guide and restores the title bar.
                if (onGuideClickListener != null){
                    onGuideClickListener.onClick();
                }
                break;
        }
    }

    public void setOnGuideClickListener(OnGuideClickListener onGuideClickListener) {
        this.onGuideClickListener = onGuideClickListener;
    }

    /**
     * Called with no arguments after the guide has saved the flag, hidden itself and restored the
     * title bar.
     */
    public interface OnGuideClickListener{
        void onClick();
    }
}
