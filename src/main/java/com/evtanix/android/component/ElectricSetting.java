/*
 * A two-row settings list: row 0 toggles an automatic flag that is persisted as a boolean in the
 * private preferences file "electric_setting.dat", and row 1 requests the write-settings
 * permission and, once it is granted, asks the middleware to go to frame FRAMEID_LIGHT_SETTING.
 * init fills the adapter from DATA and registers this view as its own click listener. Each time
 * row 0 is bound, the adapter re-reads the stored flag through getInitInfo, so the checkbox shows
 * the saved value. onItemClick flips the in-memory flag, writes it back and updates the clicked
 * row's checkbox directly. The Component lifecycle callbacks do nothing here.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;

/**
 * 电量设置
 *
 */
public class ElectricSetting extends ListView implements Component, AdapterView.OnItemClickListener {

    /**
     * Frame id handed to EQGotoFrameAction from the granted callback of row 1.
     */
    public static final int FRAMEID_LIGHT_SETTING = 2288;
    /**
     * Preference key for the automatic flag, read by getInitInfo and written through setInitInfo.
     */
    public static final String ISAUTOMATIC = "isautomatic";

    /**
     * Row order is fixed by position: onItemClick and getView both treat index 0 as the checkbox
     * toggle and index 1 as the entry that opens another frame.
     */
    public final ElectricItem[] DATA = {new ElectricItem("自动省电", "电量低于15%时停止自动刷新"),
            new ElectricItem("屏幕亮度", "设置屏幕亮度")};

    public ElectricSettingAdapter electricSettingAdapter;

    /**
     * In-memory copy of the stored flag; init sets it false, and binding row 0 refreshes it from
     * preferences.
     */
    public boolean isAutomatic;

    public ElectricSetting(Context context) {
        this(context, null);
    }

    public ElectricSetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so init runs once for every instance however it
     * is built.
     */
    public ElectricSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The adapter receives its items before setAdapter, so the first layout pass already sees both
     * rows.
     */
    private void init() {
        isAutomatic = false;
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        setDividerHeight(1);
        electricSettingAdapter = new ElectricSettingAdapter();
        electricSettingAdapter.setItems(DATA);
        setAdapter(electricSettingAdapter);
        setOnItemClickListener(this);
    }

    /**
     * The permission request uses the middleware's context rather than this view's, and the
     * callback alone decides whether navigation follows.
     */
    private void showSettingsPermissionDialog(PermissionRequestHelper.PermissionCallback permissionCallback) {
        Context hexinContext = MiddlewareProxy.getHexin();
        PermissionRequestHelper.requestWriteSettings(hexinContext,
                getContext().getString(R.string.permission_system_write_denied_notic), permissionCallback);
    }

    public void getInitInfo() {
        SharedPreferences initPreference = getContext().getSharedPreferences("electric_setting.dat",
                Context.MODE_PRIVATE);
        if (initPreference != null) {
            // A missing key yields false, so a fresh install starts with the toggle unchecked.
            isAutomatic = initPreference.getBoolean(ISAUTOMATIC, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // The new value is committed synchronously and then pushed to the clicked row's
                // checkbox, so the row updates without a rebind.
                isAutomatic = !isAutomatic;
                setInitInfo(ISAUTOMATIC, isAutomatic);
                if (view instanceof LinearLayout) {
                    CheckedTextView check = (CheckedTextView) ((LinearLayout) view)
                            .findViewById(R.id.electric_check);
                    check.setChecked(isAutomatic);
                }
                break;
            case 1:
                if (view instanceof LinearLayout) {
                    // deny is empty, so a refused permission leaves the page as it is.
                    showSettingsPermissionDialog(new PermissionRequestHelper.PermissionCallback() {

                        @Override
                        public void granted() {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                    1,
                                    FRAMEID_LIGHT_SETTING, false));
                        }

                        @Override
                        public void deny() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public class ElectricSettingAdapter extends BaseAdapter {
        public ArrayList<ElectricItem> mData;

        public ElectricSettingAdapter() {
            mData = new ArrayList<ElectricItem>();
        }

        public void init() {
            mData.clear();
        }

        /**
         * Copies the array into a fresh list that replaces the old one; a null array leaves the
         * current list untouched. With DATA's two items, getCount returns 2.
         */
        public void setItems(ElectricItem[] dataArray) {
            if (dataArray != null) {
                ArrayList<ElectricItem> datas = new ArrayList<ElectricItem>();
                for (int i = 0; i < dataArray.length; i++) {
                    datas.add(dataArray[i]);
                }
                mData = datas;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which matches the position-based switch in onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewTemp = convertView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Recycled rows are reused, and the layout is inflated only when no view is offered.
            if (viewTemp == null) {
                viewTemp = inflater.inflate(R.layout.view_electric_setting, null);
            }

            ElectricItem m = (ElectricItem) getItem(position);
            TextView name = (TextView) viewTemp.findViewById(R.id.electric_name);
            TextView hint = (TextView) viewTemp.findViewById(R.id.electric_hint);
            CheckedTextView check = (CheckedTextView) viewTemp
                    .findViewById(R.id.electric_check);
            // The theme drawable and colours are reapplied on every bind, so a recycled row picks
            // up the current theme.
            check.setCheckMarkDrawable(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.checkboxtheme));
            name.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            hint.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));
            if (name != null) {
                name.setText(m.title);
            }
            if (hint != null) {
                hint.setText(m.hint);
            }
            if (check != null) {
                // Row 1 hides its checkbox with INVISIBLE, which keeps its space, while row 0
                // reloads the stored flag on every bind before showing it.
                if(position == 1){
                    check.setVisibility(View.INVISIBLE);
                }else{
                    check.setVisibility(View.VISIBLE);
                    getInitInfo();
                    check.setChecked(isAutomatic);
                }
            }
            // Tags each row with its position as text, for example "0" for the toggle row.
            viewTemp.setTag("" + position);
            return viewTemp;
        }
    }

    public class ElectricItem {
        public String title;
        public String hint;

        public ElectricItem(String title, String hint) {
            this.title = title;
            this.hint = hint;
        }
    }

    /**
     * Integer counterpart of the boolean overload below; both commit synchronously to the same
     * preferences file.
     */
    public void setInitInfo(String key, int value) {
        SharedPreferences initPreference = getContext().getSharedPreferences(
                "electric_setting.dat", Context.MODE_PRIVATE);
        if (initPreference != null) {
            SharedPreferences.Editor editor = initPreference.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void setInitInfo(String key, boolean value) {
        SharedPreferences initPreference = getContext().getSharedPreferences(
                "electric_setting.dat", Context.MODE_PRIVATE);
        if (initPreference != null) {
            SharedPreferences.Editor editor = initPreference.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

}
