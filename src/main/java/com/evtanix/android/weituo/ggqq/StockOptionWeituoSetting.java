/*
 * A settings screen for one on/off option, a three-mode spinner and six integer fields in two
 * groups of three (the xjd and sjd fields). It loads these from the "_sp_ggqq_weituo_auto"
 * preference store when inflated and writes them back only after validation passes. Back keys, the
 * title-bar back action, btnFh and the confirm button all post codes to MyHandler.
 * showConfirmAlert compares the screen with the loaded state, and checkInput validates and then
 * calls saveCdclValue. The fields isCheckedOrigin, cdclPositonDefault, isEditTextChang and
 * cdclPositon carry state between these steps.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.KeyBackHandler;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class StockOptionWeituoSetting extends LinearLayout implements Component, ComponentContainer,
        DataReceiver, View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
        TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {
    /**
     * Message codes handled by MyHandler; HANDLER_SHWO_TEXT_MESSAGE is the code receive() puts on
     * its messages.
     */
    public static final int SHWO_CONFIRM_ALERT = 12;
    public static final int HANDLER_CHECK_DATA = 13;
    public static final int HANDLER_SHWO_TEXT_MESSAGE = 1;
    /**
     * Labels recolored by setTextColor; ids not found in the inflated layout are skipped by its
     * null check.
     */
    public int[] textIds = new int[] { R.id.about0, R.id.cdcl, R.id.xiadan_text, R.id.xjd_text,
            R.id.xjd_jl_text, R.id.xjd_sx_text, R.id.xjd_xx_text, R.id.sjd_text, R.id.sjd_jl_text,
            R.id.sjd_sx_text, R.id.sjd_xx_text, R.id.about1 };
    /**
     * The same six views as xjdJl through sjdXx, in that order; shared by the listener, color and
     * enable loops so all six are always treated alike.
     */
    public int[] editTextIds = new int[] { R.id.xjd_jl_value, R.id.xjd_sx_value,
            R.id.xjd_xx_value, R.id.sjd_jl_value, R.id.sjd_sx_value, R.id.sjd_xx_value };
    /**
     * Currently selected mode, 0 to 2, matching the index into defaultCdcl; checkInput branches on
     * it and saveCdclValue stores it.
     */
    public int cdclPositon = 0;
    public Spinner cdclList;
    public CheckBox isOpen;
    public EditText xjdJl;
    public EditText xjdSx;
    public EditText xjdXx;
    public TextView xjdXxText;
    public EditText sjdJl;
    public EditText sjdSx;
    public EditText sjdXx;
    public TextView sjdXxText;
    public Button confirmBtn;
    public MyHandler handler;
    // 下拉列表的默认选项
    public static final String[] defaultCdcl = new String[] { "区间随机", "数量递减", "固定数量" };
    /**
     * Mode loaded from preferences; onItemSelected compares new positions against it to detect a
     * change.
     */
    public int cdclPositonDefault = 0;
    /**
     * Dirty flag read by showConfirmAlert; it is only ever set to true, by any text edit or by a
     * spinner move away from the loaded mode.
     */
    public boolean isEditTextChang = false;
    /**
     * Checkbox state as loaded, so showConfirmAlert can tell whether the user toggled it.
     */
    public boolean isCheckedOrigin = false;
    /**
     * Upper bounds for the two base values, read from integer resources in initValue; also used as
     * the default base values when nothing is stored.
     */
    public int mXjnumMAX;
    public int mSjnumMAX;
    public TextView mAbout1;

    public StockOptionWeituoSetting(Context context) {
        super(context);
    }

    public StockOptionWeituoSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onBackAction() {
        handler.sendEmptyMessage(SHWO_CONFIRM_ALERT);
        return true;
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK is consumed; any other key returns false so it is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackAction();
        }
        return false;
    }

    /**
     * Runs from onFinishInflate, because findViewById can only find the children once inflation is
     * done.
     */
    private void init() {
        cdclList = (Spinner) findViewById(R.id.cdcl_spinner);
        cdclList.setOnItemSelectedListener(this);
        cdclList.setOnTouchListener(this);
        // The adapter must be set before initValue calls setSelection, or there would be no item
        // to select.
        updateProductSpinner(defaultCdcl);

        xjdJl = (EditText) findViewById(R.id.xjd_jl_value);
        xjdSx = (EditText) findViewById(R.id.xjd_sx_value);
        xjdXx = (EditText) findViewById(R.id.xjd_xx_value);
        sjdJl = (EditText) findViewById(R.id.sjd_jl_value);
        sjdSx = (EditText) findViewById(R.id.sjd_sx_value);
        sjdXx = (EditText) findViewById(R.id.sjd_xx_value);
        mAbout1 = (TextView) findViewById(R.id.about1);
        isOpen = (CheckBox) findViewById(R.id.isOpen);
        // Checking the box enables the spinner and all six fields; unchecking disables them again.
        isOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cdclList.setEnabled(isChecked);
                setEditTextEnable(isChecked);
            }
        });
        xjdXxText = (TextView) findViewById(R.id.xjd_xx_text);
        sjdXxText = (TextView) findViewById(R.id.sjd_xx_text);
        confirmBtn = (Button) findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(this);

        handler = new MyHandler();

        // Values are loaded before the text watchers are attached, so the programmatic setText
        // calls in initValue do not mark the screen as changed.
        initValue();

        // 设置EditText的监听事件
        setEditTextChangeListen();
    }

    /**
     * Called on every onForeground, so colors are re-read from ThemeManager each time the screen
     * returns.
     */
    private void initTheme() {
        setTextColor();
        setEditTextColor();
        isOpen.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 设置下拉列表的背景
        cdclList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
        cdclList.setPadding(0, 0, 30, 0);
    }

    private void initValue() {
        // Reads the three stored keys; with nothing stored the switch is off, the mode is 0 and
        // the value string is empty or null.
        isCheckedOrigin = PreferenceHelper.getBoolean(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_isopen", false);
        int type = PreferenceHelper.getInt(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_type", 0);
        String value = PreferenceHelper.getString(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value");
        
        // Controls start disabled because setChecked(false) on an unchecked box fires no listener;
        // setChecked(true) does fire it and re-enables them.
        setEditTextEnable(false);
        cdclList.setEnabled(false);
        
        isOpen.setChecked(isCheckedOrigin);
        cdclList.setSelection(type);
        // Keeping the default equal to the selected type means a selection callback for this same
        // position does not set the dirty flag.
        cdclPositonDefault = type;
        cdclPositon = cdclPositonDefault;
        mXjnumMAX = getResources().getInteger(R.integer.ggqq_zdcd_zdsb_xj_num);
        mSjnumMAX = getResources().getInteger(R.integer.ggqq_zdcd_zdsb_sj_num);
        String about12 = getResources().getString(R.string.ggqq_zdcd_about1);
        // Fills the about text by formatting the resource string with the two limits, mXjnumMAX
        // first and mSjnumMAX second.
        mAbout1.setText(String.format(about12, String.valueOf(mXjnumMAX), String.valueOf(mSjnumMAX)));
        // Stored format is "a,b,c/d,e,f", as written by saveCdclValue; "10,5,1/20,5,1" gives the
        // xjd fields 10, 5, 1 and the sjd fields 20, 5, 1. A string without "/" or with fewer than
        // three parts per group throws ArrayIndexOutOfBoundsException here.
        if (value != null && !"".equals(value)) {
            String[] values = value.split("/");
            String[] xjdValue = values[0].split(",");
            String[] sjdValue = values[1].split(",");
            xjdJl.setText(xjdValue[0]);
            xjdSx.setText(xjdValue[1]);
            xjdXx.setText(xjdValue[2]);

            sjdJl.setText(sjdValue[0]);
            sjdSx.setText(sjdValue[1]);
            sjdXx.setText(sjdValue[2]);
        } else {
            // With nothing stored, each base starts at its limit, the upper value at 5 and the
            // lower value at 1.
            xjdJl.setText(String.valueOf(mXjnumMAX));
            xjdSx.setText("5");
            xjdXx.setText("1");

            sjdJl.setText(String.valueOf(mSjnumMAX));
            sjdSx.setText("5");
            sjdXx.setText("1");

        }
        
    }

    /**
     * 设置EditText的监听事件
     */
    private void setEditTextChangeListen() {
        // One watcher per field; any edit sets the flag, even one that restores the original text.
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        isEditTextChang = true;
                    }
                });
            }
        }
    }

    /**
     * Draws both the closed spinner and its dropdown rows in theme colors, setting each row's text
     * from its own arrays reference by position.
     */
    public class testArrayAdapter extends ArrayAdapter<String> {
        public String[] arrays;
        public Context mContext;

        public testArrayAdapter(Context context, String[] arrays) {
            super(context, R.layout.simple_spinner_item, arrays);
            mContext = context;
            this.arrays = arrays;
        }

        @Override
        public android.view.View getDropDownView(int position,
                android.view.View convertView,
                android.view.ViewGroup parent) {
            // Reuses convertView when given; inflating with attachToRoot false leaves adding the
            // row to the Spinner.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        android.R.layout.simple_spinner_dropdown_item,
                        parent,
                        false);
            }
            // Colors are read on every call so rows follow the current theme; dropdown rows also
            // get the global background.
            int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
            int normalTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int selectedTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            CheckedTextView tv = (CheckedTextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(arrays[position]);
            tv.setTextColor(selectedTextColor);
            convertView.setBackgroundColor(bgColor);
            return convertView;
        }

        @Override
        public android.view.View getView(int position,
                android.view.View convertView,
                android.view.ViewGroup parent) {
            // The closed spinner shows the selected label in the same dark text color as the
            // dropdown.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        android.R.layout.simple_spinner_item,
                        parent,
                        false);
            }
            int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
            int normalTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int selectedTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(arrays[position]);
            tv.setTextColor(selectedTextColor);
            return convertView;
        }
    }

    /**
     * 重置文本颜色
     */
    private void setTextColor() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        for (int i = 0; i < textIds.length; i++) {
            TextView textView = (TextView) findViewById(textIds[i]);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * 重置EditText文本颜色和背景
     */
    private void setEditTextColor() {
        // The background drawable id is resolved once through ThemeManager and applied to all six
        // fields.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.setTextColor(textColor);
                editText.setBackgroundResource(bg);
            }
        }
    }

    /**
     * Null-checked like the other loops, so a missing id is skipped rather than throwing.
     */
    private void setEditTextEnable(boolean enable) {
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.setEnabled(enable);
            }
        }
    }

    /**
     * Runs the posted codes on the handler's looper; the last case needs no break.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHWO_CONFIRM_ALERT:
                showConfirmAlert();
                break;
            case HANDLER_CHECK_DATA:
                checkInput();
            }
        }
    }

    /**
     * Returns without a dialog when either title or message is null or empty; otherwise shows a
     * single-button dialog whose OK button dismisses it.
     */
    private void showAlert(String title, String message) {
        // Empty messages are dropped silently.
        if (message == null || "".equals(message)) {
            return;
        }
        if (title == null || "".equals(title)) {
            return;
        }

        // 定义Dialog布局和参数
        String dialogTitle = title == null ? "" : title;
        String dialogText = message == null ? "" : message;
        String okBtnText = getResources().getString(R.string.button_ok);
        HexinDialog alertDialog = DialogFactory.createSingleButtonDialog(getContext(), dialogTitle, dialogText, okBtnText);
        Button okButton = (Button) (alertDialog.findViewById(R.id.ok_btn));
        final Dialog dialog = alertDialog;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * 显示保存确认提示框，无改动时直接返回
     */
    private void showConfirmAlert() {
        String msg = null;
        if (isOpen.isChecked() != isCheckedOrigin) {
            if (isOpen.isChecked()) {
                msg = getResources().getString(R.string.ggqq_zdcd_alert_about0);
            } else {
                msg = getResources().getString(R.string.ggqq_zdcd_alert_about1);
            }
        } else {
            if (isEditTextChang) {
                msg = getResources().getString(R.string.ggqq_zdcd_alert_about2);
            } else {
                MiddlewareProxy.executorAction(new EQBackAction(1));
                return;
            }
        }
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(getContext());
        // "保存" is the negative button and posts a validation request; the dialog closes either
        // way. If validation fails, an alert shows and the screen stays open. The positive cancel
        // button leaves without saving.
        exitDialog.setTitle("提示").setMessage(msg)
                .setNegativeButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(HANDLER_CHECK_DATA);
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void updateProductSpinner(String[] array) {
        testArrayAdapter arrayAdapter = new testArrayAdapter(getContext(), array);
        cdclList.setAdapter(arrayAdapter);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onComponentContainerForeground() {
        // The key-back listener is registered only while the container is in the foreground and
        // cleared when it leaves.
        KeyBackHandler.getInstance().setKeyListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
        KeyBackHandler.getInstance().reset();
    }

    @Override
    public void onForeground() {
        initTheme();
        // The title bar may be absent, so the back listener is set and cleared only when it
        // exists.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onBackground() {
        hideSoftKeyboards();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftKeyboards() {
        // Asks the input method to hide using each field's window token, with HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sjdJl.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(sjdSx.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(sjdXx.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(xjdJl.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(xjdSx.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(xjdXx.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void request() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null) {
            arg0.getValueType();
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Only StuffTextStruct data is forwarded, as the message object of a
        // HANDLER_SHWO_TEXT_MESSAGE message; other structs are ignored.
        if (!(arg0 instanceof StuffTextStruct)) {
            return;
        }
        StuffTextStruct tempData = (StuffTextStruct) arg0;
        tempData.getId();
        Message msg = Message.obtain();
        msg.what = HANDLER_SHWO_TEXT_MESSAGE;
        msg.obj = tempData;
        handler.sendMessage(msg);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onClick(View view) {
        // btnFh is looked up on each click and treated like a back press; the confirm button goes
        // straight to validation without the confirm dialog.
        if (view == findViewById(R.id.btnFh)) {
            handler.sendEmptyMessage(SHWO_CONFIRM_ALERT);
        } else if (view == confirmBtn) {
            handler.sendEmptyMessage(HANDLER_CHECK_DATA);
        }
    }

    /**
     * 检查输入数据的合法性，相关规则如下：
     * 1、限价单基量、市价单基量、限价单单笔上限、市价单单笔上限、限价单单笔下限、市价单单笔下限不为空
     * 2、基量不超过最大数值，单笔上限不大于基量
     * 3、按下拉列表所选模式检查单笔下限(递减数量)或单笔上限
     */
    public void checkInput() {

        // 限价单基量、市价单基量、限价单单笔上限、市价单单笔上限、限价单单笔下限、市价单单笔下限不为空
        String xjdJlValue = xjdJl.getText().toString();
        if (xjdJlValue == null || "".equals(xjdJlValue)) { // 限价单基量
            showAlert("提示", "请输入限价单基量");
            return;
        }
        String sjdJlValue = sjdJl.getText().toString();
        if (sjdJlValue == null || "".equals(sjdJlValue)) { // 市价单基量
            showAlert("提示", "请输入市价单基量");
            return;
        }
        String xjdSxValue = xjdSx.getText().toString();
        if (xjdSxValue == null || "".equals(xjdSxValue)) { // 限价单单笔上限
            showAlert("提示", "请输入限价单单笔上限");
            return;
        }
        String sjdSxValue = sjdSx.getText().toString();
        if (sjdSxValue == null || "".equals(sjdSxValue)) { // 市价单单笔上限
            showAlert("提示", "请输入市价单单笔上限");
            return;
        }
        String xjdXxValue = xjdXx.getText().toString();
        // In mode 2 the lower field is invisible, so an empty value becomes "1". The setText also
        // fires the watcher and sets the dirty flag.
        if (cdclPositon == 2 && "".equals(xjdXxValue)) {
            // In mode 2 the lower field is hidden, so an empty value takes the initValue default.
            xjdXxValue = "1";
            xjdXx.setText(xjdXxValue);
        }
        if (xjdXxValue == null || "".equals(xjdXxValue)) { // 限价单单笔下限
            // Mode 2 cannot reach this branch with empty text; modes 0 and 1 get alerts worded for
            // lower bound or decrement.
            if (cdclPositon == 0) {
                showAlert("提示", "请输入限价单单笔下限");
            } else if (cdclPositon == 1) {
                showAlert("提示", "请输入限价单递减数量");
            }
            return;
        }
        String sjdXxValue = sjdXx.getText().toString();
        if (cdclPositon == 2 && "".equals(sjdXxValue)) {
            sjdXxValue = "1";
            sjdXx.setText(sjdXxValue);
        }
        if (sjdXxValue == null || "".equals(sjdXxValue)) { // 市价单单笔下限
            if (cdclPositon == 0) {
                showAlert("提示", "请输入市价单单笔下限");
            } else if (cdclPositon == 1) {
                showAlert("提示", "请输入市价价单递减数量");
            }
            return;
        }

        // 合理性值(区间随机模式联动设置合理性，数量递减模式联动设置合理性)
        int xjdJlInt = Integer.parseInt(xjdJlValue);
        int sjdJlInt = Integer.parseInt(sjdJlValue);
        int xjdSxInt = Integer.parseInt(xjdSxValue);
        int sjdSxInt = Integer.parseInt(sjdSxValue);
        int xjdXxInt = Integer.parseInt(xjdXxValue);
        int sjdXxInt = Integer.parseInt(sjdXxValue);

        // 基量不能超过最大数值
        if(xjdJlInt > mXjnumMAX){
            showAlert("提示", "限价单基量超过最大数值" + mXjnumMAX);
            return;
        }
        
        if(sjdJlInt > mSjnumMAX){
            showAlert("提示", "市价单基量超过最大数值" + mSjnumMAX);
            return;
        }
        
        // 限价单单笔上限、市价单单笔上限不能大于基量
        if (xjdSxInt > xjdJlInt || sjdSxInt > sjdJlInt) {
            showAlert("提示", "单笔上限不能大于基量");
            return;
        } else {  // 限价单单笔下限、市价单单笔下限，根据下拉列表选取内容对比合理性
            // Modes 0 and 1 need a nonzero lower value strictly below the upper one: upper 5 with
            // lower 5 fails and lower 4 passes. Mode 2 only requires nonzero upper values and
            // never compares the lower ones.
            if (cdclPositon < 2) {
                if(xjdXxInt == 0 || sjdXxInt == 0 || xjdXxInt >= xjdSxInt || sjdXxInt >= sjdSxInt){
                    if(cdclPositon == 0){
                        showAlert("提示", "单笔下限应小于单笔上限且不为0");
                    } else if(cdclPositon == 1){
                        showAlert("提示", "递减数量应小于单笔上限且不为0");
                    }
                    return;
                }
            } else if (cdclPositon == 2) {
                if(xjdSxInt == 0 || sjdSxInt == 0){
                    showAlert("提示", "单笔上限不能为0");
                    return;
                }
            }
        }

        saveCdclValue();
    }

    /**
     * Stores the field text as typed, not the parsed ints, joined as "xjd,xjd,xjd/sjd,sjd,sjd" to
     * match the split in initValue. Closing the confirmation message then leaves the screen.
     */
    public void saveCdclValue() {
        // 保存设置
        PreferenceHelper.putBoolean(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_isopen", isOpen.isChecked());
        PreferenceHelper.putInt(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_type", cdclPositon);
        StringBuffer value = new StringBuffer();
        value.append(xjdJl.getText().toString() + "," + xjdSx.getText().toString() + ","
                + xjdXx.getText().toString() + "/" + sjdJl.getText().toString() + ","
                + sjdSx.getText().toString() + "," + sjdXx.getText().toString());
        PreferenceHelper.putString(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value", value.toString());
        DialogHelper.showMessage(getContext(), "已保存！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Moving off the loaded mode sets the dirty flag, and moving back does not clear it. Each
        // position relabels or hides the lower fields for its mode.
        if (parent == cdclList) {
            if(cdclPositonDefault != position){ // 当cdcl选择状态改变时设置为true
                isEditTextChang = true;
            }
            cdclPositon = position;
            if(position == 0){
                setXxVisible(View.VISIBLE);
                sjdXxText.setText("单笔下限");
                xjdXxText.setText("单笔下限");
            } else if(position == 1){
                setXxVisible(View.VISIBLE);
                sjdXxText.setText("递减数量");
                xjdXxText.setText("递减数量");
            } else if(position == 2){
                setXxVisible(View.INVISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden fields' space, so the layout does not shift
     * between modes.
     */
    public void setXxVisible(int visible){
        sjdXxText.setVisibility(visible);
        sjdXx.setVisibility(visible);
        xjdXxText.setVisibility(visible);
        xjdXx.setVisibility(visible);
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
