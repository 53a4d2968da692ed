/*
 * Shows the result screen that follows a liveness check. A static starter puts a result code and a
 * boolean mode flag into an Intent, and onCreate hands both to a fragment created from a fixed
 * class name. Any fragments the manager already holds are removed before the new one is added, so
 * one result fragment fills the container. If the fragment cannot be created, the front-detect
 * callback gets 717 and the screen closes.
 */
package com.weldera.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weldera.R;
import com.weldera.api.base.ITOCwBaseActivity;
import com.weldera.api.base.ITOCwBaseFragment;
import com.weldera.util.ITOLoggerUtil;

import java.util.List;

import unnamed.Keep2;

@Keep2
public class ITOLiveResultActivity extends ITOCwBaseActivity {
    public static final String FRAGMENT_CLASS_NAME = "com.weldera.ui.ITOCwLiveResultFragment";
    public static final String KEY_RESULT_CODE = "result_code";
    public static final String KEY_HACK_MODE = "hack_mode";

    /**
     * 启动Activity
     *
     * @param mContext
     * @param code_result 结果码
     * @param hack_mode   攻击模式
     */
    public static void start2LiveFrontResultActivity(Context mContext, int code_result, boolean hack_mode) {
        // The extras use the same keys that initFragment reads back, so the two must stay in step.
        Intent intent = new Intent(mContext, ITOLiveResultActivity.class);
        intent.putExtra(KEY_RESULT_CODE, code_result);
        intent.putExtra(KEY_HACK_MODE, hack_mode);
        mContext.startActivity(intent);
    }

    public ITOCwBaseFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ito_activity_cw_live);
        initFragment();
    }

    private void initFragment() {
        //防止重复添加Fragment，先删除
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (null != fragments && !fragments.isEmpty()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        }
        Intent intent = getIntent();
        // Missing extras fall back to 706 and true, so an Intent without extras still gives the
        // fragment arguments.
        int code_result = intent.getIntExtra(KEY_RESULT_CODE, 706);
        boolean is_hack_mode = intent.getBooleanExtra(KEY_HACK_MODE, true);
        fragment = createFragment(FRAGMENT_CLASS_NAME);
        if (fragment != null) {
            fragment.statusBarHeight = getStatusBarHeight();
        }
        if (fragment == null) {
            ITOLoggerUtil.e("LiveResultActivity.onCreate：使用了不受支持的UI");
            // As on the other screens, the callback is null-checked, so finish() is always reached.
            if (ITOBuilder.getCwLiveConfig().getFrontDetectCallback() != null) {
                ITOBuilder.getCwLiveConfig().getFrontDetectCallback().onLivenessFail(717);
            }
            finish();
            return;
        }
        // The values go into fragment arguments, which the fragment manager saves and restores
        // with the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RESULT_CODE, code_result);
        bundle.putBoolean(KEY_HACK_MODE, is_hack_mode);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.cwFragmentLayout, fragment).commit();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs first and the fragment is told afterwards, whereas
        // the start screen hands the press to its fragment instead.
        super.onBackPressed();
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

}
