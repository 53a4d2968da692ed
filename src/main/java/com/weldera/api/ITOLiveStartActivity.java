/*
 * Hosts the start screen of a liveness check. onCreate inflates the shared container layout, asks
 * for permissions, and then adds a fragment created from a fixed class name after clearing any
 * fragments already held. If the fragment cannot be created, the front-detect callback gets 717
 * and the activity finishes. If permissions are refused, forbidPermissions reports 710 and
 * finishes.
 */
package com.weldera.api;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weldera.R;
import com.weldera.api.base.ITOCwBaseActivity;
import com.weldera.api.base.ITOCwBaseFragment;
import com.weldera.util.ITOLoggerUtil;

import java.util.List;

import unnamed.Keep2;

@Keep2
public class ITOLiveStartActivity extends ITOCwBaseActivity {
    public static final String FRAGMENT_CLASS_NAME = "com.weldera.ui.ITOCwLiveStartFragment";

    public ITOCwBaseFragment fragment;//业务逻辑Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ito_activity_cw_live);
        requestPermissions();
        initFragment();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no fragment exists, so closing the screen on
        // back is left to the fragment's handler.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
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
        // A null result is treated as an unsupported UI, so the status bar height is copied only
        // onto a real instance before it is added.
        this.fragment = createFragment(FRAGMENT_CLASS_NAME);
        if (fragment != null) {
            fragment.statusBarHeight = getStatusBarHeight();
        }
        if (fragment == null) {
            //使用了不支持的UI，直接提示失败
            if (null != ITOBuilder.getCwLiveConfig().getFrontDetectCallback()) {
                ITOBuilder.getCwLiveConfig().getFrontDetectCallback().onLivenessFail(717);
            }
            ITOLoggerUtil.e("LiveStartActivity.onCreate：使用了不受支持的UI");
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.cwFragmentLayout, fragment).commit();
    }

    @Override
    public void forbidPermissions() {
        // The callback may be unset, so it is checked first and finish() runs either way.
        if (null != ITOBuilder.getCwLiveConfig().getFrontDetectCallback()) {
            ITOBuilder.getCwLiveConfig().getFrontDetectCallback().onLivenessFail(710);
        }
        finish();
    }

    @Override
    public void passPermissions() {
        // Only the base behaviour runs here, because initFragment has already been called from
        // onCreate whatever the permission result.
        super.passPermissions();
    }
}
