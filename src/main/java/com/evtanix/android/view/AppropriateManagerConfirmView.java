/*
 * Confirmation panel shown inside a dialog, displaying a message, an optional tip, a checkbox, and
 * a line of protocol links that open a protocol page. The data constructor inflates and themes the
 * layout. setDialog must then be called with the dialog; it parses the message, fills the views,
 * and caps the dialog's scroll area to the screen. Once the dialog is stored, the checkbox state
 * enables or disables the dialog's OK button.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.AppropriateManager;
import com.evtanix.android.weituo.component.ProtocolPage;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.StringUtils2;

public class AppropriateManagerConfirmView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    public static final String TIP_SEPARATOR = "|";

    public RelativeLayout rlProtocol;
    public TextView protocalTv;
    public CheckBox checkBox;
    public TextView contentTv;
    public Dialog dialog;
    public TextView tipTv;
    public String tipStr;

    public String content;
    public boolean ifShow = false;

    public AppropriateManager.CheckInfo appropriateData;


    /**
     * Only this constructor inflates the layout and binds the views; the two attribute
     * constructors leave them unset.
     */
    public AppropriateManagerConfirmView(Context context, AppropriateManager.CheckInfo data, boolean isShow) {
        super(context);
        appropriateData = data;
        ifShow = isShow;
        initView();
        initTheme();
    }

    public AppropriateManagerConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppropriateManagerConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false before the views are bound.
     */
    public boolean getCheckstatus() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * 初始化颜色状态
     */
    public void initTheme() {
        protocalTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        contentTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        tipTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

    }


    /**
     * 初始化布局结构控件
     */
    public void initView() {
        inflate(getContext(), R.layout.appropriate_confirm_view, this);
        rlProtocol = (RelativeLayout) findViewById(R.id.rl_protocol);
        checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setOnCheckedChangeListener(this);

        protocalTv = (TextView) findViewById(R.id.protocal_tv);
        protocalTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv = (TextView) findViewById(R.id.content_tv);
        tipTv = (TextView) findViewById(R.id.tip_tv);
    }


    /**
     * 解析内容，取出以分隔符包围的提示文字
     */
    public void loadContent(String contentStr) {
        if (TextUtils.isEmpty(contentStr)) return;
        try {
            String result = "";
            if (TextUtils.isEmpty(contentStr)) {
                return;
            }
            //start查找
            int start = contentStr.indexOf(TIP_SEPARATOR);
            if (start < 0) {      //start查找不到则显示默认值
                content = contentStr;
                return;
            }
            //end查找
            int end = contentStr.indexOf(TIP_SEPARATOR, start + 1);
            if (end < 0) {
                content = contentStr;
                return;
            }

            //获取查询结果，如果为空不显示
            result = contentStr.substring(start + 1, end);
            if (TextUtils.isEmpty(result)) {
                content = contentStr;
                return;
            }
            tipStr = result;
            content = contentStr.replace(TIP_SEPARATOR + tipStr + TIP_SEPARATOR, "");
        } catch (Exception e) {
            //捕获所有错误，做容错处理，用默认值
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (dialog != null) {
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            if (okBtn != null) {
                if (isChecked) {
                    okBtn.setTextColor(getContext().getResources().getColor(R.color.interact_btn_clr));
                    okBtn.setClickable(true);
                } else {
                    okBtn.setTextColor(getContext().getResources().getColor(R.color.interact_btn_disable_clr));
                    okBtn.setClickable(false);
                }
            }
        }
    }

    public void setData() {
        // Missing or empty parsed content falls back to the not_match_content string.
        if (TextUtils.isEmpty(content)) {
            content = getContext().getString(R.string.not_match_content);
        }
        contentTv.setText(content);

        if (!TextUtils.isEmpty(tipStr)) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(tipStr);
        } else {
            tipTv.setVisibility(View.GONE);
        }

        // setDialog stores the dialog before calling setData, so a state change here reaches
        // onCheckedChanged and updates the OK button. A call that leaves the state unchanged fires
        // no callback.
        checkBox.setChecked(appropriateData.isNotConfirmed());
        String[] titleData = appropriateData.getCommaItems();
        String[] contentData = appropriateData.getSemicolonItems();
        // Without both lists, the protocol row is hidden and the box is checked, which enables OK
        // when a dialog is set.
        if (titleData == null || contentData == null) {
            rlProtocol.setVisibility(View.GONE);
            checkBox.setChecked(true);
            return;
        }
        String beginSymbol = "《";
        String endSymbol = "》";
        for (int i = 0; i < contentData.length; i++) {
            String detailContent = contentData[i];
            // An entry containing both brackets is split at the first 《: "read 《A》" appends a
            // plain "read " and a clickable "《A》". The link uses the title at the same index only
            // when both arrays have the same length. An entry without brackets replaces the whole
            // protocol text, dropping anything appended before it.
            if (detailContent.contains(beginSymbol) && detailContent.contains(endSymbol)) {//带有《 》的做协议中的激活，否则不需要加此激活事件
                String normalStr = StringUtils2.substring(detailContent, 0, detailContent.indexOf(beginSymbol));
                String clickStr = detailContent.substring(detailContent.indexOf(beginSymbol));
                protocalTv.append(normalStr);
                if (titleData != null && (titleData.length == contentData.length)) {
                    protocalTv.append(getSpannableString(clickStr, titleData[i]));
                } else {
                    protocalTv.append(getSpannableString(clickStr, ""));
                }
            } else {
                protocalTv.setText(detailContent);
            }

        }
    }

    /**
     * Builds a click span over the entire text that fires a goto-frame action carrying the current
     * dialog, the link text, the title and ifShow. The dialog is captured at call time, so it must
     * be set before setData runs.
     */
    private SpannableString getSpannableString(String str, String title) {
        SpannableString span = new SpannableString(str);
        int color = -1;
        //业务背景颜色
        color = ThemeManager.getColor(getContext(), R.color.new_blue);
        EQGotoFrameAction protocolAction = new EQGotoFrameAction(0, 6000);
        EQGotoParam parm = new EQGotoParam(
                70,
                new ProtocolPage.ProtocolParam(dialog, str, title, ifShow));
        protocolAction.setParam(parm);
        ContentClickableSpan clickSpan = new ContentClickableSpan(color, protocolAction);
        span.setSpan(clickSpan, 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setDialog(Dialog dialog) {
        // Without data, nothing happens and the dialog is not stored.
        if (appropriateData == null) {
            return;
        }
        this.dialog = dialog;
        loadContent(appropriateData.message);
        setData();
        ScrollView sv_content_layout = (ScrollView) dialog.findViewById(R.id.sv_content_layout);
        if (sv_content_layout != null) {
            Context context = dialog.getContext();
            int scrollViewLayoutHeight = 0;
            int decorViewHeight = 0;
            int menRate = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measures this view and the whole dialog window with an unconstrained height to learn
            // their natural heights before layout.
            measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), menRate);
            scrollViewLayoutHeight = getMeasuredHeight();
            dialog.getWindow().getDecorView().measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), menRate);
            decorViewHeight = dialog.getWindow().getDecorView().getMeasuredHeight();
            //适当调整dialog的高度
            int dialogHeightMax = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() - (int)context.getResources().getDimension(com.chad.library.R.dimen.dp_10);
            // When the dialog would exceed the screen height minus the status bar and the dp_10
            // margin, the scroll area shrinks by the excess. Example: content 1500, dialog 1800
            // and limit 1600 give 1500 - 1800 + 1600 = 1300.
            if (decorViewHeight > dialogHeightMax) {
                sv_content_layout.getLayoutParams().height = scrollViewLayoutHeight - decorViewHeight + dialogHeightMax;
            }
        }
    }

}
