/*
 * Base activity that forces a simplified-Chinese locale on its context, places subclass layouts
 * below an inflated action bar, colours the status bar from the live config, and runs a
 * camera-permission flow. onCreate builds mContainer and the bar, and setContentView later appends
 * the subclass layout to that container, so subclasses must call setContentView after
 * super.onCreate. requestPermissions either calls passPermissions at once or asks the system.
 * onRequestPermissionsResult then calls passPermissions or shows a dialog whose buttons call
 * forbidPermissions, ask again, or open the app settings. Coming back from settings re-runs
 * requestPermissions. Subclasses customise behaviour through passPermissions, forbidPermissions,
 * onLeftClick, onRightClick and hasActionBar.
 */
package com.weldera.api.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.weldera.R;
import com.weldera.api.ITOBuilder;
import com.weldera.api.callback.ITONoDoubleClickListener;
import com.weldera.api.dialog.ITOLiveTimeOutDialog;
import com.weldera.api.dialog.ITOOnDialogClickListener;
import com.weldera.util.ITOUiUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Keep2;

@Keep2
public class ITOCwBaseActivity extends FragmentActivity {

    /**
     * Vertical root that holds the action bar first and the content layout second; it is only
     * created when hasActionBar returns true, otherwise it stays null.
     */
    public LinearLayout mContainer;
    public View mActionBar;
    public TextView mActionBarTitle;
    public ImageView mActionBarLeftButton;
    public ImageView mActionBarRightButton;

    /**
     * Checked and requested as one group, so a single denied entry fails checkPermissions.
     */
    public final static String[] PERMISSIONS = {
            Manifest.permission.CAMERA
    };
    /**
     * Used for both the runtime permission request and the settings screen started from the
     * dialog, so both results lead back into requestPermissions.
     */
    public final static int REQUEST_CODE = 0x88;

    /**
     * Created on the first denial and then reused; its click listener is replaced on every denial.
     */
    public ITOLiveTimeOutDialog permissioDialog;

    /**
     * Sets the process default locale. On API 17 and above it returns a new context built from a
     * copy of the configuration; on older versions it updates the existing resources in place and
     * returns the same context.
     */
    private Context updateLanguage(Context context, Locale locale) {
        //设置区域
        Locale.setDefault(locale);

        //获取resource
        Resources resources = context.getResources();

        //获取配置
        Configuration configuration = new Configuration(resources.getConfiguration());

        //设置语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);

            //获取上下文
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;

            //更新配置
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * This runs before onCreate, so every resource lookup in the activity resolves in simplified
     * Chinese whatever the device language.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        //切换中文
        super.attachBaseContext(updateLanguage(newBase, Locale.SIMPLIFIED_CHINESE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasActionBar()) {
            mContainer = new LinearLayout(this);
            mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContainer.setOrientation(LinearLayout.VERTICAL);
            // Inflated without a parent and then added with a fixed height of
            // ITOUiUtil.dip2px(45), so any root height in the layout file is ignored.
            mActionBar = getLayoutInflater().inflate(R.layout.ito_cw_actionbar_layout, null);
            mActionBarTitle = (TextView) mActionBar.findViewById(R.id.cw_action_bar_title);
            mActionBarLeftButton = (ImageView) mActionBar.findViewById(R.id.cw_action_bar_left_image);
            mActionBarRightButton = (ImageView) mActionBar.findViewById(R.id.cw_action_bar_right_image);
            // The title shares the listener, but onNoDoubleClick only reacts to the left and right
            // ids, so title taps do nothing here.
            mActionBarTitle.setOnClickListener(listener);
            mActionBarLeftButton.setOnClickListener(listener);
            mActionBarRightButton.setOnClickListener(listener);
            mContainer.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITOUiUtil.dip2px(45)));

        }

        initWindowParameter();
    }

    /**
     * On Lollipop and above it clears the translucent flag and sets a status bar colour. On M and
     * above the flags ask for dark status icons and let content lay out under the status bar.
     * KitKat gets only the translucent flag.
     */
    public void initWindowParameter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                // This replaces the SYSTEM_UI_FLAG_VISIBLE value set a few lines above rather than
                // adding to it.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // A missing config or an empty colour name gives a fully transparent bar. Otherwise
            // the string must be in a form Color.parseColor accepts, such as #RRGGBB.
            if( null == ITOBuilder.getCwLiveConfig() || TextUtils.isEmpty(ITOBuilder.getCwLiveConfig().getStyleColorName())) {
                window.setStatusBarColor(Color.TRANSPARENT); //全透明
            }else{
                window.setStatusBarColor(Color.parseColor(ITOBuilder.getCwLiveConfig().getStyleColorName()));
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     * Any exception is printed and the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            int r = getResources().getDimensionPixelSize(x);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A subclass returns false to skip the bar. The container and bar fields then stay null, the
     * getters return null, and setContentView passes the layout straight through.
     */
    public boolean hasActionBar() {
        return true;
    }

    public final TextView getActionBarTitleView() {
        return mActionBarTitle;
    }

    public ImageView getActionBarLeftView() {
        return mActionBarLeftButton;
    }

    public ImageView getActionBarRightImageView() {
        return mActionBarRightButton;
    }

    public final View getActionBarView() {
        return mActionBar;
    }

    /**
     * Returns the activity itself, so anonymous listeners can get the activity instead of their
     * own this.
     */
    public final Context getContext() {
        return ITOCwBaseActivity.this;
    }

    /**
     * With the bar, the inflated layout fills the space under the bar and the container becomes
     * the content view. Each further call adds another child to the same container.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (hasActionBar()) {
            View v = getLayoutInflater().inflate(layoutResID, null);
            mContainer.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(mContainer);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * A single shared instance, so a tap on either button within 1000 ms of the last accepted tap
     * on any of the three views is dropped.
     */
    public final View.OnClickListener listener = new ITONoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {

            if (v.getId() == R.id.cw_action_bar_left_image) {
                onLeftClick(v);
            } else if (v.getId() == R.id.cw_action_bar_right_image) {
                onRightClick(v);
            }
        }
    };

    /**
     * By default the left button closes the activity.
     */
    public void onLeftClick(View v) {
        finish();
    }

    public void onRightClick(View v) { }


    /**
     * A return from the settings screen started in the dialog re-checks permissions, then either
     * passes or shows the system prompt again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            requestPermissions();
        }
    }


    /**
     * Empty hooks for subclasses: this one runs once every permission is granted, and
     * forbidPermissions runs when the user cancels the dialog.
     */
    public void passPermissions() { }

    public void forbidPermissions() { }

    /**
     * 检查是否拥有指定的所有权限
     * @return true: 拥有
     */
    public final boolean checkPermissions() {

        // Returns false at the first denied permission; an empty PERMISSIONS array would give
        // true.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    public final void requestPermissions() {
        // If everything is already granted, passPermissions runs without any system prompt.
        if (checkPermissions()) {
            passPermissions();
        } else {
            ActivityCompat.requestPermissions(ITOCwBaseActivity.this, PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied permission is sorted by shouldShowRequestPermissionRationale. True means it
        // can still be requested, so it goes to the retry list. False, as after "don't ask again",
        // sends it to the settings list.
        if (requestCode == REQUEST_CODE) {
            List<String> legalPermission = new ArrayList<>(permissions.length + 1);
            List<String> forbidPermission = new ArrayList<>(permissions.length + 1);
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        legalPermission.add(permissions[i]);
                    } else {
                        forbidPermission.add(permissions[i]);
                    }
                }
            }
            // Both lists are empty only when no entry in grantResults is a denial.
            if (legalPermission.isEmpty() && forbidPermission.isEmpty()) {
                passPermissions();
            } else {
                if(null == permissioDialog) {
                    permissioDialog = new ITOLiveTimeOutDialog(getContext(), R.layout.ito_dialog_cw_premission);
                }

                permissioDialog.setCancelable(false);
                // If any denial can still be asked again, the pass button re-requests. Only when
                // every denial is permanent does it open app settings; for example, a camera
                // denial with "don't ask again" leads to the settings path.
                if (!legalPermission.isEmpty()) {
                    permissioDialog.setOnDialogClickListener(new ITOOnDialogClickListener() {
                        @Override
                        public void onDialogClick(Dialog dialog, int viewId) {
                            if (viewId == R.id.cw_cancel) {
                                forbidPermissions();
                            } else if (viewId == R.id.cw_pass) {
                                requestPermissions();
                            }
                            // The dialog is dismissed after any click it reports, including ids
                            // other than the two buttons.
                            permissioDialog.dismiss();
                        }
                    });
                } else {
                    permissioDialog.setOnDialogClickListener(new ITOOnDialogClickListener() {
                        @Override
                        public void onDialogClick(Dialog dialog, int viewId) {
                            if (viewId == R.id.cw_cancel) {
                                forbidPermissions();
                            } else if (viewId == R.id.cw_pass) {
                                // Opens the system app-details page for this package; the result
                                // comes back through onActivityResult with REQUEST_CODE.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                            permissioDialog.dismiss();
                        }
                    });
                }
                permissioDialog.show(1);
            }
        }
    }

    /**
     * Creates the class through its no-argument constructor and returns null if the class is
     * missing, inaccessible or not instantiable. The cast checks against ITOCwBaseFragment, so a
     * class that isn't one throws ClassCastException, which isn't caught.
     */
    public final <T extends ITOCwBaseFragment> T createFragment(String fragmentClassName) {
        T tClass = null;
        try {
            Class<?> clazz = Class.forName(fragmentClassName);
            tClass = (T) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            tClass = null;
        } catch (IllegalAccessException e) {
            tClass = null;
        } catch (InstantiationException e) {
            tClass = null;
        }
        return tClass;
    }

}
