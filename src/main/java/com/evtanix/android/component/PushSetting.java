/*
 * A settings list with one row that turns real-time push notifications on or off. Construction
 * reads the on/off state from shared preferences into isPushOpen, and every row's check mark is
 * drawn from that field. A click on row 0 flips the state, saves it, starts or stops the push
 * connection and redraws the list. All three constructors go through init.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

public class PushSetting extends ListView implements Component, AdapterView.OnItemClickListener {

    /**
     * Preference key and file name under which the switch state is saved.
     */
    public static final String OPEN_PUSH = "open_push";

    public PushSettingAdapter adapter;

    /**
     * Current switch state. Every row's check mark shows it, and it is the value saved to
     * preferences.
     */
    public boolean isPushOpen;

    /**
     * Set in init before getPushSwitcherState reads preferences with it.
     */
    public Context context;

    public static final String STR_RESTYPE_PUSH_SETTING = "push_setting.dat";

    public PushSetting(Context context) {
        super(context);
        init(context);
    }

    public PushSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: context must be stored before getPushSwitcherState runs. DATA, an instance
     * field, is ready here because field initializers run before the constructor body that calls
     * init.
     */
    private final void init(Context context) {
        this.context = context;
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        Drawable colorDrawable = new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        setDivider(colorDrawable);
        setDividerHeight(1);
        isPushOpen = getPushSwitcherState();
        adapter = new PushSettingAdapter();
        adapter.setItems(DATA);
        this.setOnItemClickListener(this);
        this.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.setAdapter(adapter);
    }

    @Override
    public int OnNotifyProcess(String notice) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Text for one row: a title and a hint line.
     */
    public class PushSettingItem {
        public PushSettingItem(String mString, String mString2) {
            name = mString;
            hint = mString2;
        }

        public String name;

        public String hint;
    }

    public class PushSettingAdapter extends BaseAdapter {
        public ArrayList<PushSettingItem> mData = new ArrayList<PushSettingItem>();

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = null;
            View cView = convertView;

            // Reuses the recycled row when one is given, else inflates a new one. Every row's
            // check mark shows isPushOpen, not a choice of its own.
            if (cView == null) {
                view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.view_push_setting, null);
                cView = view;
            } else {
                view = (LinearLayout) cView;
            }

            PushSettingItem dataItem = (PushSettingItem) getItem(position);

            // Stores the row position as a string tag.
            view.setTag("" + position);
            TextView cfLabel = (TextView) view.findViewById(R.id.push_name);
            TextView cfValue = (TextView) view.findViewById(R.id.push_hint);
            CheckedTextView controller = (CheckedTextView) view.findViewById(R.id.push_check);
            controller.setCheckMarkDrawable(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.checkboxtheme));
            cfLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            cfValue.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_xuangu_rukou_textcolor));

            if (cfLabel != null) {
                cfLabel.setText(dataItem.name);
            }
            if (cfValue != null) {
                cfValue.setText(dataItem.hint);
            }
            if (controller != null) {
                controller.setChecked(isPushOpen);
            }

            return cView;
        }

        public void init() {
            mData.clear();
        }

        /**
         * Null input is ignored. Otherwise the items are copied into a new list that replaces
         * mData, and the list is redrawn.
         */
        public void setItems(PushSettingItem[] values) {
            if (values == null) {
                return;
            }
            ArrayList<PushSettingItem> _mData = new ArrayList<PushSettingItem>();
            for (int i = 0; i < values.length; i++) {
                _mData.add(values[i]);
            }
            mData = _mData;
            notifyDataSetChanged();
        }
    }

    /**
     * The single row; onItemClick responds only to its index, 0.
     */
    public final PushSettingItem[] DATA = { new PushSettingItem("实时通知", "开启或关闭实时通知") };

    /**
     * Defaults to on when nothing has been saved yet.
     */
    public boolean getPushSwitcherState() {
        // 取得相应的值
        return SharedPrefUtils.getBoolean(context, STR_RESTYPE_PUSH_SETTING, OPEN_PUSH, true);
    }

    private void setPushSwitcherState() {
        // 存入相应的值
        SharedPrefUtils.saveBoolean(context, STR_RESTYPE_PUSH_SETTING, OPEN_PUSH, isPushOpen);
    }

    /**
     * Applies isPushOpen to the push connection; call it after the flag changes.
     */
    private void switchPush() {
        if (isPushOpen) {
            PushConnect.getInstance().openPush();
        } else {
            PushConnect.getInstance().stopPush();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 实时通知控制
        if (position == 0 && view instanceof LinearLayout) {

            // Flips, saves, then applies the state, and notifyDataSetChanged redraws the rows so
            // the check mark follows. Clicks on other positions, or on views that aren't
            // LinearLayout rows, are ignored.
            isPushOpen = !isPushOpen;
            // 存入状态，操作Push
            setPushSwitcherState();
            switchPush();
            adapter.notifyDataSetChanged();
        }
    }
}
