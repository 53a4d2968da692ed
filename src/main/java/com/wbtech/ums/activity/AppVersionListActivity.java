/*
 * Shows the app versions for a tracked point and lets the user tick which ones it applies to. The
 * caller passes every candidate version plus the ones already chosen. parseVersionInfo turns these
 * into VersionInfoModel rows held in appVersions, and MAdapter draws a shallow copy of that list.
 * The option button switches between viewing and editing, which changes how getView draws each
 * row. On destroy, the names of the checked rows are joined with 、 and handed to
 * PointConfigManager.changeData.
 */
package com.wbtech.ums.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.R;
import com.wbtech.ums.plugin.OnUmsTouchListener;
import com.wbtech.ums.utils.Util;

import java.util.ArrayList;

public class AppVersionListActivity extends BaseActivity {

    /**
     * Drives the row style in getView. Normal mode shows checked versions in black and the rest in
     * gray, with no icon. Modify mode shows every row in black with a tappable check icon.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MODIFY = 1;
    public static final String KEY_SELECTED_DATA = "selected_data";
    public static final String KEY_HISTORY_DATA = "history_data";
    public static final String KEY_IS_MODIFY = "is_modify";

    public int mode = MODE_NORMAL;

    public MAdapter mAdapter = null;
    public ArrayList<VersionInfoModel> appVersions = null;
    public TextView tvOption = null;

    /**
     * selectedData holds the versions already chosen and historyData every version to list.
     * isModify decides whether the option button appears, so a caller that is not editing gets a
     * list that cannot be changed.
     */
    public static Intent newIntent(Context context, ArrayList<String> selectedData, ArrayList<String> historyData, boolean isModify) {
        Intent intent = new Intent(context, AppVersionListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SELECTED_DATA, selectedData);
        bundle.putStringArrayList(KEY_HISTORY_DATA, historyData);
        bundle.putBoolean(KEY_IS_MODIFY, isModify);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, in either mode. The adapter holds a shallow clone, so tapping an
        // icon flips checked on the same model objects that appVersions holds, and ticks made in
        // modify mode are counted here. For example, checked 1.0 and 1.2 give the text 1.0、1.2.
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < appVersions.size(); i++) {
            VersionInfoModel info = appVersions.get(i);
            if (info.checked) {
                datas.add(info.versionName);
            }
        }
        PointConfigManager.getInstance().changeData(Util.toString(datas, "、"));
        super.onDestroy();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_app_version_list;
    }

    /**
     * Builds one row per history entry, in history order, checked when an equal string is in
     * selectedData. For example, history [1.0, 1.1, 1.2] with selected [1.1] marks only 1.1. A
     * selected value that is not in the history is dropped, and repeated history entries give
     * repeated rows.
     */
    private ArrayList<VersionInfoModel> parseVersionInfo() {
        ArrayList<String> selectedData = getIntent().getExtras().getStringArrayList(KEY_SELECTED_DATA);
        ArrayList<String> historyData = getIntent().getExtras().getStringArrayList(KEY_HISTORY_DATA);
        ArrayList<VersionInfoModel> datas = new ArrayList<>(historyData.size());
        for (int i = 0; i < historyData.size(); i++) {
            String version = historyData.get(i);
            boolean contain = selectedData.contains(version);
            VersionInfoModel info = new VersionInfoModel(version, contain);
            datas.add(info);
        }
        return datas;
    }

    @Override
    public void bindView() {
        boolean isModify = getIntent().getExtras().getBoolean(KEY_IS_MODIFY);

        ListView lv = (ListView) findViewById(R.id.lv_app_version);
        tvOption = (TextView) findViewById(R.id.tv_version_option);
        // Without this button the screen can never leave MODE_NORMAL.
        tvOption.setVisibility(isModify ? View.VISIBLE: View.GONE);
        tvOption.setOnTouchListener(this);

        appVersions = parseVersionInfo();

        mAdapter = new MAdapter();
        mAdapter.setData((ArrayList<VersionInfoModel>) appVersions.clone());
        lv.setAdapter(mAdapter);
        findViewById(R.id.img_back).setOnTouchListener(this);
    }

    @Override
    public void onTouch(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_version_option) {
            // Entering modify mode gives the adapter a fresh shallow clone. Leaving it adopts the
            // adapter's list as appVersions and redraws, so the rows return to the black and gray
            // style. The label names what the next tap will do.
            if (mode == MODE_NORMAL) {
                mode = MODE_MODIFY;
                mAdapter.setData((ArrayList<VersionInfoModel>) appVersions.clone());
                tvOption.setText("保存");
            } else {
                mode = MODE_NORMAL;
                appVersions = mAdapter.getData();
                mAdapter.notifyDataSetChanged();
                tvOption.setText("选择版本");
            }
        }
    }

    public class MAdapter extends BaseAdapter {

        public ArrayList<VersionInfoModel> appVersions;

        @Override
        public int getCount() {
            return appVersions.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view's tag, so every field and
            // the listener are set again on each call, not only when the row is inflated.
            final VersionInfoModel versionInfoModel = appVersions.get(position);
            final ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AppVersionListActivity.this).inflate(R.layout.app_version_list_item, null);
                mHolder = new ViewHolder();
                mHolder.tvVersion = (TextView) convertView.findViewById(R.id.tv_version);
                mHolder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.tvVersion.setText(versionInfoModel.versionName);
            if (mode == MODE_NORMAL) {
                mHolder.tvVersion.setTextColor(versionInfoModel.checked ? Color.BLACK : Color.GRAY);
                mHolder.ivSelector.setVisibility(View.GONE);
            } else {
                mHolder.tvVersion.setTextColor(Color.BLACK);
                mHolder.ivSelector.setVisibility(View.VISIBLE);
                mHolder.ivSelector.setImageResource(versionInfoModel.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
            }
            // Set again on every bind so a recycled row toggles the model at its current position.
            // The icon is updated directly instead of redrawing the list. The icon is hidden in
            // normal mode, so taps reach it only while modifying.
            mHolder.ivSelector.setOnTouchListener(new OnUmsTouchListener() {
                @Override
                public void onTouch(View v) {
                    super.onTouch(v);
                    versionInfoModel.checked = !versionInfoModel.checked;
                    mHolder.ivSelector.setImageResource(versionInfoModel.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                }
            });
            return convertView;
        }

        /**
         * Keeps the given reference without copying it, and getData returns that same list.
         */
        public void setData(ArrayList<VersionInfoModel> appVersions) {
            this.appVersions = appVersions;
            notifyDataSetChanged();
        }

        public ArrayList<VersionInfoModel> getData() {
            return appVersions;
        }

    }

    public class ViewHolder {
        public TextView tvVersion;
        public ImageView ivSelector;
    }

    public class VersionInfoModel {

        public String versionName;
        public boolean checked;

        public VersionInfoModel(String versionName, boolean checked) {
            this.versionName = versionName;
            this.checked = checked;
        }
    }
}
