/*
 * Browses files in a FileManagerList, switching between the app's private data directory (file
 * type 0) and the external storage root (file type 1) with two buttons. onCreate builds the
 * private path into the static mPackageDir and wires up the buttons. Each onResume and each cache
 * click rescans that path, and an sdcard click rescans external storage only if it is mounted.
 * changeButtonAttr restyles both buttons so the active source looks selected.
 */
package com.evtanix.plat.android;

import com.evtanix.android.service.UserBehaviorAnalysisUM;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.FileManagerList;
import com.evtanix.android.theme.ThemeManager;

import java.io.File;

import unnamed.StatisticsUtil;
import unnamed.ErrorLogger;
import unnamed.RouteAnnotation;

@RouteAnnotation(scheme = "client", host = "inner.activity.router", path = "file_manager")
public class FileManagerActivity extends Activity implements View.OnClickListener {

    /**
     * Prefix joined with getPackageName() in onCreate; a package name p yields /data/data/p.
     */
    public static final String DATA_DIR = "/data/data/";
    // 应用私有数据目录，在onCreate里赋值
    public static String mPackageDir;

    /**
     * Looked up in onCreate; the list does the actual scanning and display, with the file type set
     * before each scan.
     */
    public FileManagerList mFileManagerList;
    public Button mButtonCache;
    public Button mButtonSdcard;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When the path is missing or not a directory, nothing changes, not even the button
            // styling.
            case R.id.btn_file_type_cache:

                if (mFileManagerList != null) {
                    // cache目录，即/data/data/下的包名目录
                    File file = new File(mPackageDir);
                    if (file.isDirectory()) {
                        changeButtonAttr(0);
                        mFileManagerList.setmCurrentFileType(0);
                        mFileManagerList.scanFile(file);
                    }
                }
                break;
            // The mounted check comes first; when storage is unavailable only a toast appears,
            // with the internal data directory path appended, and the current listing stays.
            case R.id.btn_file_type_sdcard:

                // 查看sdcard是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = Environment.getExternalStorageDirectory();
                    if (mFileManagerList != null) {
                        // Same three steps as the cache branch, with type 1: restyle the buttons,
                        // set the file type, then scan.
                        changeButtonAttr(1);
                        mFileManagerList.setmCurrentFileType(1);
                        mFileManagerList.scanFile(file);
                    }
                } else {
                    Toast.makeText(this, "请确认正确安装sdcard" + Environment.getDataDirectory(),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.view_filemanager_content);

        // Must be set before onResume reads it; because the field is static, each new instance
        // overwrites it.
        mPackageDir = DATA_DIR + getPackageName();

        mButtonCache = (Button) findViewById(R.id.btn_file_type_cache);
        mButtonCache.setOnClickListener(this);
        mButtonSdcard = (Button) findViewById(R.id.btn_file_type_sdcard);
        mButtonSdcard.setOnClickListener(this);
        mFileManagerList = (FileManagerList) findViewById(R.id.filemanager_list);
        ErrorLogger.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the UserBehaviorAnalysisUM.onResume call in onResume.
        UserBehaviorAnalysisUM.onPause(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Every resume switches back to the private data directory, so an earlier sdcard selection
        // is not kept after the activity returns from the background.
        if (mFileManagerList != null) {
            // cache目录，即/data/data/下的包名目录
            File file = new File(mPackageDir);
            if (file.isDirectory()) {
                changeButtonAttr(0);
                mFileManagerList.setmCurrentFileType(0);
                mFileManagerList.scanFile(file);
            }
        }
        UserBehaviorAnalysisUM.onResume(this);
        // super.onResume() runs last, after the list has been rescanned.
        super.onResume();
    }

    /**
     * Type 0 marks the cache button selected and the sdcard button unselected; any other value
     * does the reverse. Colors and backgrounds are resolved through ThemeManager, and the left and
     * right drawables match each button's position.
     */
    private void changeButtonAttr(int type) {
        if (type == 0) {
            mButtonCache.setTextColor(ThemeManager.getColor(this,
                    R.color.lingzhanggu_select_textcolor));
            mButtonCache.setBackgroundResource(ThemeManager.getDrawableRes(this,
                    R.drawable.btn_select_left_bg));

            mButtonSdcard.setTextColor(ThemeManager.getColor(this,
                    R.color.lingzhanggu_unselect_textcolor));
            mButtonSdcard.setBackgroundResource(ThemeManager.getDrawableRes(this,
                    R.drawable.btn_unselect_right_bg));
        } else {
            mButtonCache.setTextColor(ThemeManager.getColor(this,
                    R.color.lingzhanggu_unselect_textcolor));
            mButtonCache.setBackgroundResource(ThemeManager.getDrawableRes(this,
                    R.drawable.btn_unselect_left_bg));

            mButtonSdcard.setTextColor(ThemeManager.getColor(this,
                    R.color.lingzhanggu_select_textcolor));
            mButtonSdcard.setBackgroundResource(ThemeManager.getDrawableRes(this,
                    R.drawable.btn_select_right_bg));
        }

    }
}
