/*
 * Hosts the liveness-detection screen. It requests permissions on creation and builds the
 * detection fragment only after they pass. The fragment comes from the configured class, or from a
 * default class name when none is configured. A fresh presenter built from a clone of the shared
 * config is attached to it. A denied permission or an unusable fragment reports a failure code to
 * the configured callback and finishes the activity. Back presses and restarts are forwarded to
 * the fragment once it exists.
 */
package com.weldera.api;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weldera.R;
import com.weldera.api.base.ITOCwBaseActivity;
import com.weldera.api.live.ITOCwBaseLiveFragment;
import com.weldera.api.live.ITOCwLiveContract;
import com.weldera.api.live.ITOITOCwLivePresenter;
import com.weldera.util.ITOLoggerUtil;

import java.util.List;

import unnamed.Keep2;

@Keep2
public class ITOLiveActivity extends ITOCwBaseActivity {
    public static final String FRAGMENT_TAG = "ITOCwLiveFragment";
    public static final String FRAGMENT_CLASS_NAME = "com.weldera.ui.ITOCwLiveFragment";
    /**
     * Refreshed in every onResume from checkPermissions(), so it reflects the latest grant state
     * rather than the request outcome.
     */
    public boolean isRequestPermission;//权限申请成功

    public ITOCwBaseLiveFragment cwBaseLiveFragment;//业务逻辑Fragment

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1f asks the window for full brightness, overriding the system setting for
        // this window only.
        setScreenBrightness(1f);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//活体检测常亮
        setContentView(R.layout.ito_activity_cw_live);
        checkRoot();
        // The fragment is not created here; initFragment runs from passPermissions after the
        // request succeeds.
        requestPermissions();
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRequestPermission = checkPermissions();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Both conditions are needed: the fragment may not exist yet, and forwarding is skipped
        // when permissions were revoked while stopped.
        if (null != cwBaseLiveFragment && isRequestPermission) {
            cwBaseLiveFragment.onActivityRestart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment owns back handling once created; the default back behaviour only runs
        // before then.
        if (cwBaseLiveFragment != null) {
            cwBaseLiveFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void passPermissions() {
        super.passPermissions();
        initFragment();
    }

    @Override
    public void forbidPermissions() {
        super.forbidPermissions();
        // The callback is optional, so it is checked before reporting code 710; the activity
        // finishes either way.
        if (null != ITOBuilder.getCwLiveConfig().getFrontDetectCallback()) {
            ITOBuilder.getCwLiveConfig().getFrontDetectCallback().onLivenessFail(710);
        }
        finish();
    }

    private void initFragment() {
        //防止重复添加Fragment，先删除
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Fragments restored by the system after recreation are removed so that the new fragment
        // is not added on top of them.
        if (null != fragments && !fragments.isEmpty()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
                // Each removed fragment is cast to the contract's View, which throws if it does
                // not implement it. The new presenter reference is not stored here.
                new ITOITOCwLivePresenter(getContext(), ITOBuilder.getCwLiveConfig().clone(), (ITOCwLiveContract.View) fragment);
            }
            transaction.commit();
        }
        Class fragmentClass = ITOBuilder.getCwLiveConfig().getFragmentClass();
        if (null != fragmentClass) {
            try {
                // Instantiation errors and a class that is not an ITOCwBaseLiveFragment are
                // swallowed, leaving the field null so the 717 branch below handles them. This
                // path does not set statusBarHeight.
                cwBaseLiveFragment = (ITOCwBaseLiveFragment) fragmentClass.newInstance();
            } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
            }
        } else {
            //默认UI
            cwBaseLiveFragment = (ITOCwBaseLiveFragment) createFragment(FRAGMENT_CLASS_NAME);
            if (cwBaseLiveFragment != null) {
                cwBaseLiveFragment.statusBarHeight = getStatusBarHeight();
            }
        }
        // Reached when the configured class fails or the default class cannot be created.
        if (cwBaseLiveFragment == null) {
            //使用了不支持的UI，直接提示失败
            if (null != ITOBuilder.getCwLiveConfig().getFrontDetectCallback()) {
                ITOBuilder.getCwLiveConfig().getFrontDetectCallback().onLivenessFail(717);
            }
            ITOLoggerUtil.e("LiveActivity.onCreate：使用了不受支持的UI");
            finish();
            return;
        }
        //设置业务梳理类
        new ITOITOCwLivePresenter(getContext(), ITOBuilder.getCwLiveConfig().clone(), cwBaseLiveFragment);
        // The tag lets this fragment be found again in the fragment manager.
        getSupportFragmentManager().beginTransaction().add(R.id.cwFragmentLayout, cwBaseLiveFragment, FRAGMENT_TAG).commit();
    }

    /**
     * Called from onCreate before the permission request.
     */
    private void checkRoot() {
    }

    /**
     * 设置屏幕亮度
     */
    private void setScreenBrightness(float value) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.screenBrightness = value;
        getWindow().setAttributes(localLayoutParams);
    }

}
