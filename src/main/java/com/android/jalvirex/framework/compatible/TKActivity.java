/*
 * Base activity that wires screens into the framework's shared services. On create it may tint the
 * status bar and registers itself with JalvirexInitializer, and on destroy it unregisters under
 * the same key. Listeners and background tasks get the scheduler owned by that initializer.
 * Permission results are forwarded to PermissionsManager. Subclasses supply the four view and data
 * setup hooks.
 */
package com.android.jalvirex.framework.compatible;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.grand.PermissionsManager;
import com.android.jalvirex.framework.grand.PermissionsResultAction;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ScreenUtil;

public abstract class TKActivity extends Activity{
    
    public TKActivity(){
        
    }
    
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default system font scale, say 1.3, is reset to the defaults (fontScale 1.0) on
        // the shared Resources, so layouts ignore the user's font-size setting.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration cfg = new Configuration();
            cfg.setToDefaults();
            res.updateConfiguration(cfg, res.getDisplayMetrics());
        }
        return res;
    }
    
    private TaskScheduler getTaskScheduler(){
        return JalvirexInitializer.getInstance().getScheduler();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int version = Build.VERSION.SDK_INT;
        // The tint needs API 19 or later, and a subclass can turn it off by overriding
        // enableStatusBarColor to return false.
        if (version>=19&&enableStatusBarColor()){
            initSystemBar();
        }
        // The key is the base class name, not the subclass name, and onDestroy pops with the same
        // key.
        JalvirexInitializer.getInstance().pushActivity(TKActivity.class.getName(), this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        JalvirexInitializer.getInstance().popActivity(TKActivity.class.getName());
    }
    
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    public void registerListener(int id, View view, ListenerController listener){
        // The scheduler is set before register so it is already in place during registration. The
        // context is only handed over after register returns.
        listener.setTaskScheduler(getTaskScheduler());
        listener.register(id, view);
        listener.setContext(this);
    }
    
    public void startTask(CallBack.SchedulerCallBack callBack){
        getTaskScheduler().start(callBack);
    }
    
    /**
     * 返回是否开启状态栏颜色
     *
     * @return true开启、否则false
     */
   public boolean enableStatusBarColor() {
        return true;
   }

    /**
     * 初始化系统状态栏色值
     *
     * @return 色值
     */
    public int initStatusBarColor() {
        // -1 means no colour; any other value is used as a colour resource id, not as a colour
        // value.
        return -1;
    }

    /**
     * 初始化系统状态栏
     */
    private void initSystemBar() {
        String color = ConfigManager.getInstance().getSystemConfigValue("STATUS_BAR_COLOR");

        if (Build.VERSION.SDK_INT >= 19) {
            // Tinting happens only if the config has STATUS_BAR_COLOR or the subclass returns
            // something other than -1.
            if (!TextUtils.isEmpty(color) || initStatusBarColor() != -1) {

                Window window = getWindow();
                // A translucent status bar lets content draw underneath it, and the tint view then
                // fills that area.
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // A configured colour string takes precedence; the subclass resource is used only
                // when the config value is empty.
                if (TextUtils.isEmpty(color)) {
                    if (initStatusBarColor() != -1) {
                        tintManager.setStatusBarTintResource(initStatusBarColor());
                    }
                } else {
                    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
                    // IllegalArgumentException for anything it cannot parse.
                    tintManager.setStatusBarTintColor(Color.parseColor(color));
                }

                ScreenUtil.transparencyBar(this);
            }
        }
    }

    public abstract void findViews();
    public abstract void setListeners();
    public abstract void initViews();
    public abstract void initData();
    
    /*
     * 动态申请权限
     */
    public void requestPermissionsIfNecessaryForResult(String[] permissions,
			PermissionsResultAction action) {
    	// Passes this activity as the host, so results come back through
    	// onRequestPermissionsResult above.
    	PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
    			this, permissions, action);
    }
}
