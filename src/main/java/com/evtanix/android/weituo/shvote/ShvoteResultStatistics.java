/*
 * A query form for vote result statistics: it collects three codes, a start and end date and one
 * of two relation options, then checks them and sends them as one encoded request. The dates are
 * stored twice. mStartTimeStr and mEndTimeStr hold a compact yyyyMMdd form that is used for the
 * request and for seeding the pickers, while the two date views show a hyphenated form.
 * curSelectCzgx is -1 until a popup choice is made. onFinishInflate must run before
 * setDefaultDate, clearAll or any click handler, because they all use the views it looks up. A
 * reply with no rows raises an alert; otherwise the table is handed on to another frame.
 */
package com.evtanix.android.weituo.shvote;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 上海投票结果统计查询
 */
public class ShvoteResultStatistics extends MLinearLayout
        implements View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener {
    /**
     * Page id passed to request0 when the search button sends its query.
     */
    public static final int pageId = 22320;

    public static final int DIALOG_STARTTIME = 1; // 起始日期

    public static final int DIALOG_ENDTIME = 2; // 结束日期

    /**
     * Popup options. The chosen index, 0 or 1, is stored in curSelectCzgx and sent as the request
     * value.
     */
    public static final String[] czgxArray = new String[] { "存在关系", "不存在关系" };

    public EditText stockCodeEt; //投票代码

    public EditText yadmEt; //议案代码

    public EditText gddhdmEt; //大会代码

    public TextView startDateEt;

    public TextView endDateEt;

    public Button search;

    public Button reset;

    public DatePickerDialog.OnDateSetListener mStartDateSetListener;

    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    /**
     * Compact yyyyMMdd string. showDatePickerDialog parses it by fixed substring positions, so any
     * non-null value must be exactly eight digits.
     */
    public String mStartTimeStr = null;

    public String mEndTimeStr = null;

    public TextView czgxEt;

    public ImageView mArrowImg;

    public PopupWindow mPopupWindow;

    public HexinSpinnerExpandView mHexinSpinnerExpandView;

    /**
     * -1 means no relation has been chosen, and isCanSearch refuses to search in that case.
     * Otherwise it holds an index into czgxArray.
     */
    public int curSelectCzgx = -1;

    /**
     * Holds both labels and input fields so that all of them get the theme text colour.
     * initTextColor skips any id that is not found or is not a TextView.
     */
    public final int[] textViewId = {
            R.id.tv_tpdm, R.id.tv_yadm, R.id.tv_dhdm, R.id.tv_qsrq, R.id.tv_jsrq, R.id.tv_czgx,
            R.id.edit_tpdm, R.id.edit_yadm, R.id.edit_dhbm, R.id.edit_qsrq, R.id.edit_jsrq,
            R.id.edit_czgx,
    };

    /**
     * Input fields that receive the themed rounded background.
     */
    public final int[] backgroundViewId = {
            R.id.edit_tpdm, R.id.edit_yadm, R.id.edit_dhbm, R.id.edit_qsrq, R.id.edit_jsrq,
            R.id.edit_czgx,
    };

    public ShvoteResultStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stockCodeEt = (EditText) findViewById(R.id.edit_tpdm);
        yadmEt = (EditText) findViewById(R.id.edit_yadm);
        gddhdmEt = (EditText) findViewById(R.id.edit_dhbm);
        startDateEt = (TextView) findViewById(R.id.edit_qsrq);
        startDateEt.setOnClickListener(this);
        endDateEt = (TextView) findViewById(R.id.edit_jsrq);
        endDateEt.setOnClickListener(this);
        // Each date listener keeps two forms in step: the compact string for the request and the
        // hyphenated text on screen.
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                startDateEt.setText(parseToDisplayDateString(year, monthOfYear, dayOfMonth));
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                endDateEt.setText(parseToDisplayDateString(year, monthOfYear, dayOfMonth));
            }
        };
        // This must come after the two date views are found above, because setDefaultDate writes
        // into them. It fills in a range from seven days ago to today.
        setDefaultDate(7);
        czgxEt = (TextView) findViewById(R.id.edit_czgx);
        czgxEt.setText("请选择存在关系");
        czgxEt.setOnClickListener(this);
        mArrowImg = (ImageView) findViewById(R.id.arrow_image);
        search = (Button) findViewById(R.id.serach);
        search.setOnClickListener(this);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        initTheme();
    }

    /**
     * Left empty, so nothing is requested when the page appears; a query is only sent from the
     * search button.
     */
    @Override
    public void initRequest() {
    }

    /**
     * 初始化样式
     */
    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int backgroundRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);
        initTextColor(textViewId, color);
        initBackground(backgroundViewId, backgroundRes);

        search.setBackgroundResource(R.drawable.red_btn_bg);
        reset.setBackgroundResource(R.drawable.red_btn_bg);
    }

    /**
     * Colours each id that resolves to a TextView. Ids that are missing or not TextViews are
     * passed over silently.
     */
    private void initTextColor(int[] ids, int color) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(color);
            }
        }
    }

    /**
     * Applies the background to each id that is found; ids that are not found are ignored.
     */
    private void initBackground(int[] idArr, int resid) {
        for (int id : idArr) {
            View v = findViewById(id);
            if (v != null) {
                v.setBackgroundResource(resid);
            }
        }
    }

    /**
     * Sends each click to its handler by comparing the view against the stored fields.
     */
    @Override
    public void onClick(View v) {
        if (v == startDateEt) {
            showDatePickerDialog(DIALOG_STARTTIME);
        } else if (v == endDateEt) {
            showDatePickerDialog(DIALOG_ENDTIME);
        } else if (v == czgxEt) {
            showPopupWindow(czgxArray, 0, this);
        } else if (v == search) {
            if (isCanSearch()) {
                String text = getRequestText();
                // Reached only after every field has passed validation, so the encoded string
                // never carries an empty code or a -1 relation.
                request0(pageId, text);
            }
        } else if (v == reset) {
            clearAll();
        }
    }

    /**
     * Returns the form to its state just after inflation: empty codes with hints, the default
     * seven-day range and no relation chosen. It also closes the popup if it is open.
     */
    private void clearAll() {
        stockCodeEt.setText("");
        stockCodeEt.setHint("输入投票代码");
        yadmEt.setText("");
        yadmEt.setHint("输入议案代码");
        gddhdmEt.setText("");
        gddhdmEt.setHint("输入大会代码");
        setDefaultDate(7);
        curSelectCzgx = -1;
        czgxEt.setText("请选择存在关系");
        dismissPop();
    }

    /**
     * Setting the field to null lets later calls treat the popup as already closed.
     */
    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        // With zero rows the user stays on this page and sees an alert. Otherwise the whole table
        // is wrapped as the goto parameter and handed to the middleware to open the target frame.
        if (table.getRow() == 0){
            showAlertDialog("系统提示", "未查询到符合条件的议案，请检查后重新查询");
        } else {
            EQAction action = new EQGotoFrameAction(1, 3946);
            action.setParam(new EQGotoParam(12, table));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Each value goes in under a numeric field key. The dates are sent in compact form, and the
     * relation index becomes "0" or "1" through string concatenation.
     */
    private String getRequestText() {
        RequestParams rp = RequestParamFactory.create();
        rp.put(36788, stockCodeEt.getText().toString());
        rp.put(2243, yadmEt.getText().toString());
        rp.put(36785, gddhdmEt.getText().toString());
        rp.put(36633, mStartTimeStr);
        rp.put(36634, mEndTimeStr);
        rp.put(2251, curSelectCzgx + "");
        return rp.parseString();
    }

    /**
     * Fields are checked in a fixed order, and only the first missing one raises an alert. The
     * method returns true only when every check passes.
     */
    private boolean isCanSearch() {
        if (TextUtils.isEmpty(stockCodeEt.getText().toString())) {
            showAlertDialog("提示", "请输入投票代码！");
        } else if (TextUtils.isEmpty(yadmEt.getText().toString())) {
            showAlertDialog("提示", "请输入议案代码！");
        } else if (TextUtils.isEmpty(gddhdmEt.getText().toString())) {
            showAlertDialog("提示", "请输入大会代码！");
        } else if (TextUtils.isEmpty(mStartTimeStr)) {
            showAlertDialog("提示", "请选择开始日期！");
        } else if (TextUtils.isEmpty(mStartTimeStr)) {
            showAlertDialog("提示", "请选择开始日期！");
        } else if (TextUtils.isEmpty(mEndTimeStr)) {
            showAlertDialog("提示", "请选择结束日期！");
        } else if (curSelectCzgx == -1) {
            showAlertDialog("提示", "请选择存在关系！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Left-pads to two digits: pad(3) gives "03" and pad(12) gives "12". Values of 100 or more,
     * and negative values, are returned without padding.
     */
    public static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * The month comes in zero-based, as from Calendar and DatePicker, so 1 is added. For example,
     * monthOfYear 0 and day 5 produce the year followed by "0105".
     */
    private String parseDateToString(int year, int monthOfYear, int dayOfMonth) {
        return year + pad(monthOfYear + 1) + pad(dayOfMonth);
    }

    /**
     * Same conversion as parseDateToString, with hyphens between the parts, for display only.
     */
    private String parseToDisplayDateString(int year, int monthOfYear, int dayOfMonth) {
        return year + "-" + pad(monthOfYear + 1) + "-" + pad(dayOfMonth);
    }

    /**
     * The tip dialog's layout must contain an ok_btn; that button only dismisses the dialog.
     */
    private void showAlertDialog(String title, String message) {
        final Dialog tipDialog = DialogFactory.createTipDialog(getContext(), title, message, "确定");
        Button cancelBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        tipDialog.show();
    }

    /**
     * 设置默认日期
     *
     * @param days 一天为单位
     */
    public void setDefaultDate(int days) {
        // Today's date becomes the end date. Calendar.add with a negative day count rolls over
        // month and year boundaries, so going back seven days from the 3rd lands in the previous
        // month.
        Calendar c = Calendar.getInstance();
        int endYear = c.get(Calendar.YEAR);
        int endMoth = c.get(Calendar.MONTH);
        int endDay = c.get(Calendar.DATE);
        c.add(Calendar.DATE, -days);
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH);
        int startDay = c.get(Calendar.DATE);
        mEndTimeStr  = parseDateToString(endYear, endMoth, endDay);
        endDateEt.setText(parseToDisplayDateString(endYear, endMoth, endDay));
        mStartTimeStr = parseDateToString(startYear, startMonth, startDay);
        startDateEt.setText(parseToDisplayDateString(startYear, startMonth, startDay));
    }

    /**
     * Opens the picker at the stored date, converting the month back to zero-based, or at today if
     * nothing is stored yet.
     */
    private void showDatePickerDialog(int dateId) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        DatePickerDialog picker = null;
        if (dateId == DIALOG_STARTTIME) {
            if (mStartTimeStr != null) {
                year = Integer.parseInt(mStartTimeStr.substring(0, 4));
                month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mStartTimeStr.substring(6, 8));
            }
            picker = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);
        } else if (dateId == DIALOG_ENDTIME) {
            if (mEndTimeStr != null) {
                year = Integer.parseInt(mEndTimeStr.substring(0, 4));
                month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mEndTimeStr.substring(6, 8));
            }
            picker = new DatePickerDialog(getContext(), mEndDateSetListener, year, month, day);
        }
        // picker stays null only when dateId matches neither dialog constant.
        if (picker != null) {
            picker.show();
        }
    }

    /**
     * 展示弹出菜单
     *
     * @param strings 选项文字
     * @param curSelectIdx 当前选中项
     * @param itemListener 选项点击回调
     */
    private void showPopupWindow(String[] strings, int curSelectIdx,
                                 HexinSpinnerExpandView.SpinnerItemListener itemListener) {
        // With no options nothing is shown, and the arrow icon is left as it was.
        if (strings == null || strings.length <= 0) {
            return;
        }
        // The arrow points up while the list is open; the dismiss listener below turns it back
        // down.
        mArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_up));
        mHexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(
                getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        mHexinSpinnerExpandView.setAdapter(getContext(), strings, curSelectIdx, itemListener);
        mPopupWindow = new PopupWindow(czgxEt);
        float margin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is made wider than the field by margin on each side, and the negative x offset
        // below shifts it left by the same amount. For a 300px field with a 10px margin, the popup
        // is 320px wide and overhangs 10px on both sides.
        mPopupWindow.setWidth(czgxEt.getWidth() + (int) (margin * 2));
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(mHexinSpinnerExpandView);
        mPopupWindow.showAsDropDown(czgxEt, -(int) margin, -(int) topMargin);

        // Runs on every dismissal, including the ones made through dismissPop. It releases the
        // list view and restores the down arrow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mHexinSpinnerExpandView != null) {
                    mHexinSpinnerExpandView.clearData();
                    mHexinSpinnerExpandView = null;
                }
                mArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id,
                            int listViewId) {
        // Only selections from list id 0 are handled. pos indexes czgxArray directly, and the
        // popup is closed once a choice is made.
        if (listViewId == 0) {
            curSelectCzgx = pos;
            czgxEt.setText(czgxArray[pos]);
            dismissPop();
        }
    }
}
