/*
 * Shows two tappable rows, one for the privacy policy and one for the user agreement. After
 * inflation it fills both labels with names that PrivacyPolicyUtil builds from the app name and
 * registers itself as the click listener on both containers. onClick opens the matching document
 * based on the tapped view's id.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

/**
 * 系统设置-隐私政策、用户协议布局
 */

public class SystemConfigXytk extends MLinearLayout implements View.OnClickListener {

    public SystemConfigXytk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All four ids must exist in the inflated layout, because a missing one makes findViewById
        // return null and the calls below throw.
        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        TextView tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);

        View llPrivacyPolicy = findViewById(R.id.ll_privacy_policy);
        View llUserAgreement = findViewById(R.id.ll_user_agreement);

        String appName = PrivacyPolicyUtil.getAppName(getContext());
        tvPrivacyPolicy.setText(PrivacyPolicyUtil.getPrivacyPolicyName(getContext(), appName));
        tvUserAgreement.setText(PrivacyPolicyUtil.getUserAgreementName(getContext(), appName));

        llPrivacyPolicy.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered container ids trigger an action. The privacy policy call passes
        // true, while the agreement call takes no flag.
        int id = v.getId();
        if (id == R.id.ll_privacy_policy) {//隐私政策
            PrivacyPolicyUtil.getInstance().openPrivacyPolicy(getContext(), true);
        } else if (id == R.id.ll_user_agreement) {//用户协议
            PrivacyPolicyUtil.getInstance().openUserAgreement(getContext());
        }
    }

}
