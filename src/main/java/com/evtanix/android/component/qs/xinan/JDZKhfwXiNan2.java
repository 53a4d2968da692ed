/*
 * Shows a customer-service panel with two phone numbers and a website address, all read from
 * string resources and drawn in one resource color, and reacts to taps on their rows. Setup runs
 * in onPageFinishInflate: it themes the two label texts and then calls init. init looks up the
 * views, registers this object as their click listener, and fills the static telphone, telphone2
 * and weburl. Tapping a phone row stores that row's number in callNumber and opens a confirm
 * dialog whose right button places a call to it. Tapping the website row opens a view intent on
 * the address with an http scheme added.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class JDZKhfwXiNan2 extends LinearLayout implements View.OnClickListener, Component,
        ComponentContainer {
    /**
     * 手机
     */
    public TextView tvPhone;
    public TextView tvPhone2;
    /**
     * 网址
     */
    public TextView tvWebSite;
    public View phoneLayout;
    public View phoneLayout2;
    public View WebSiteLayout;
    /**
     * Static, so every instance shares these values; init overwrites them from resources each time
     * a panel is set up, and onClick reads them when a row is tapped.
     */
    public static String telphone = "";// 全局电话
    public static String weburl = "";// 全局网址
    public static String telphone2 = "";
    /**
     * Empty until a phone row is tapped; onClick assigns it before the dialog is shown, so the
     * dialog's confirm button always dials the number of the row that opened it.
     */
    private String callNumber = "";
    public JDZKhfwXiNan2(Context context) {
        super(context);
    }

    public JDZKhfwXiNan2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更换字体颜色
     */
    private void init() {
        int color = getResources().getColor(R.color.xn_khfw); // 颜色
        // 服务专线
        tvPhone = (TextView) findViewById(R.id.item_customservier_mobile1text);
        tvPhone2 = (TextView) findViewById(R.id.item_customservier_mobile1text2);
        phoneLayout = findViewById(R.id.item_customservier_mobile1text_layout);
        // Registering this object lets onClick tell the rows apart by comparing the clicked view
        // against these stored fields.
        phoneLayout.setOnClickListener(this);
        phoneLayout2 = findViewById(R.id.item_customservier_mobile1text_layout2);
        phoneLayout2.setOnClickListener(this);
        telphone = getResources().getString(R.string.xn_telphone_num);// 服务电话
        telphone2 = getResources().getString(R.string.xn_telphone_num2);// 服务电话

        // Html.fromHtml turns the markup into styled text, so the number appears in the resource
        // color instead of the TextView's own text color.
        tvPhone.setText(Html.fromHtml("<font color=\"" + color + "\">" + telphone + "<font>"));
        tvPhone2.setText(Html.fromHtml("<font color=\"" + color + "\">" + telphone2 + "<font>"));
        // 官网
        WebSiteLayout = findViewById(R.id.customservier_webtext_layout);
        WebSiteLayout.setOnClickListener(this);
        tvWebSite = (TextView) findViewById(R.id.item_customservier_webText);
        weburl = getResources().getString(R.string.xn_web_url);// 服务网址
        tvWebSite.setText(Html.fromHtml("<font color=\"" + color + "\">" + weburl + "<font>"));
    }

    /**
     * 显示警告对话框
     */
    private void showAlertDialog(String title, String msg, String rightButton) {
       // When rightButton is null the right button gets the generic OK label; both callers in
       // onClick pass null, and the left button is always labelled cancel.
       HexinDialog exitDLG = DialogFactory.createMessageDialog(getContext(), title,
                (CharSequence) msg, getResources().getString(R.string.button_cancel), (rightButton == null ? getResources().getString(R.string.button_ok) : rightButton));
        exitDLG.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {

            }
        });
        // The confirm button dials callNumber, which onClick sets for the row that opened the
        // dialog, because the message and the dialed number are passed separately.
        exitDLG.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
                // 执行拨电话功能
                Intent intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL places the call directly rather than opening the dialer, and Android
                // requires the CALL_PHONE permission for it.
                intent.setData(Uri.parse("tel:" + callNumber));
                getContext().startActivity(intent);

            }
        });
       exitDLG.show();
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields that init set, so onClick relies on
        // init having run first; a view that matches none of the three is ignored.
        if (v == phoneLayout) {
            callNumber = telphone;
            // The dialog message is the ask-to-call resource text followed directly by the number;
            // the number that is dialed comes from callNumber, not from this text.
            showAlertDialog(getResources().getString(R.string.notice),
                    getResources().getString(R.string.xn_iscall) + telphone, null);
        } else if(v == phoneLayout2) {
            callNumber = telphone2;
            showAlertDialog(getResources().getString(R.string.notice),
                    getResources().getString(R.string.xn_iscall) + telphone2, null);
        }else if (v == WebSiteLayout) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // weburl is stored without a scheme, so the http prefix is added here to build a URI
            // that a browser can open.
            Uri uri = Uri.parse("http://" + weburl);
            intent.setData(uri);
            getContext().startActivity(intent);
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        // Returning true keeps the bottom bar visible while this panel is shown.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // The views can only be found once the page has been inflated. The label colors are set
        // before init, which then fills and binds the rows.
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tvMobile = (TextView) findViewById(R.id.item_customservier_mobile);
        tvMobile.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView tvWeb = (TextView) findViewById(R.id.item_customservier_web);
        tvWeb.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        init();
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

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
}
