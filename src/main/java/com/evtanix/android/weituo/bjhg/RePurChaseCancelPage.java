/*
 * Lists pending repurchase reservations and lets the user cancel one. A row tap builds a summary
 * and, if the row lies in the model's loaded window, shows a confirm dialog whose OK button sends
 * control request 5113 built from that row's fields. Text replies arrive in handlerTextData, which
 * shows them and re-requests the list. parseRuntimeParam sets a market flag when the opening menu
 * item's frameId is 2949. That flag makes both the list request and the cancel request carry
 * szName under key 2109.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 回购预约撤销页面，支持深市
 */
public class RePurChaseCancelPage extends WeiTuoQueryComponentBase implements RePurchaseList.StockSelectListener {

    public static final String canceltip = "您是否确认撤消预约购回该产品?";

    /**
     * content holds the latest row summary or server message.
     */
    public String content, tipContent;

    //标识是否深市，true深市，false沪市
    public boolean isSzMarket = false;

    //请求参数，为一个通用配制项
    public String szName = "sz";

    public RePurChaseCancelPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseCancelPage(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        //装载默认深市参数
        szName = MiddlewareProxy.getCurrentActivity().getString(R.string.weituo_repurchase_cancel_sz_request_value);
        super.onFinishInflate();
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        content = textStruct.getContent();
        // Shows the server's text and then reloads the list so the table reflects the result.
        DialogHelper.showMessage(getContext(), content);

        refreshRequest();
    }

    private String builderString(int lineNo) {
        try {
            if (model != null) {
                //购回金额所在的id
                int moneyId = getResources().getInteger(R.integer.repurchase_cancel_money_id);
                String moneyValue = model.getValueById(lineNo, moneyId);
                String dueRevenue = model.getValueById(lineNo, 2276);
                String earlyRevenue = model.getValueById(lineNo, 2277);
                StringBuilder sb = new StringBuilder();
                sb.append("1.产品代码:  ").append(model.getValueById(lineNo, 2102)).append("\n2.产品名称:  ").append(
                        model.getValueById(lineNo, 2103)).append("\n3.预约日期:  ").append(
                        model.getValueById(lineNo, 2141));
                if (!"--".equals(moneyValue) && !"".equals(moneyValue)) {
                    sb.append("\n4.购回金额:  ").append(moneyValue);
                }
                if (!"--".equals(dueRevenue) && !"".equals(dueRevenue)) {
                    sb.append("\n5.到期年收益:  ").append(dueRevenue);
                }
                if (!"--".equals(earlyRevenue) && !"".equals(earlyRevenue)) {
                    sb.append("\n6.提前终止年收益率:  ").append(earlyRevenue);
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 刷新请求，深市时带上深市参数
     */
    private void refreshRequest(){
        RequestParams requestParams = new RequestParams();
        // Only the Shenzhen case adds key 2109; otherwise the list request goes out with no market
        // parameter.
        if(isSzMarket){
            requestParams.put(2109, szName);
        }
        MiddlewareProxy.request(2982, 2006, getInstanceId(), requestParams.parseString());
    }

    @Override
    public void notifyDialogClick(boolean isOkButton, int lineNo) {
        // Only the OK path sends anything. Code 2102 and fields 2606, 2167 and 2106 keep their
        // ids, while fields 2141, 2196 and 2135 are sent under 36672, 36673 and 36670.
        if (isOkButton) {
            final String mIndex = "5113";
            Reqctrl bcqry = new Reqctrl(mIndex);
            bcqry
                    .put(2102, model.getValueById(lineNo, 2102))//证券代码
                    .put(36672, model.getValueById(lineNo, 2141))
                    .put(36673, model.getValueById(lineNo, 2196))
                    .put(36670, model.getValueById(lineNo, 2135))
                    .put(2606, model.getValueById(lineNo, 2606))
                    .put(2167, model.getValueById(lineNo , 2167))
                    .put(2106, model.getValueById(lineNo, 2106));

            if(isSzMarket){
                bcqry.put(2109, szName);//沪深市场标识
            }
            // Uses frame 2975 with the same page 2006 as the list request.
            MiddlewareProxy.request(2975, 2006, getInstanceId(), bcqry.parseString());
        }
    }

    @Override
    public void request() {
        refreshRequest();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // The flag only ever switches to true here; a later param from another menu item does not
        // reset it.
        if(data != null){
            Object obj = data.getValue();
            if(obj instanceof MenuListViewWeituo.MenuItemData){
                MenuListViewWeituo.MenuItemData mi = (MenuListViewWeituo.MenuItemData)obj;
                if(mi.frameId == 2949){
                    isSzMarket = true;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed unchanged to builderString, and the dialog opens only when it
        // lies in [scrollPos, scrollPos + rows); for example, scrollPos 20 and rows 10 accept 20
        // to 29.
        content = builderString(position);
        if (model != null) {
            int startinx = model.scrollPos;
            int endinx = startinx + model.rows;
            if (position >= startinx && position < endinx) {
                tipContent = canceltip;
                showDialog("预约撤销确认", content, getContext(), tipContent, position);
            }
        }
    }

    /**
     * Posts dialog creation to the view's queue so it runs on the UI thread; both buttons report
     * the same position to notifyDialogClick and then dismiss.
     */
    public void showDialog(final String caption, final String content, final Context context, final String tipContent, final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);
                CharSequence message = content;
                final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, message, cancel, ok);

                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(true, position);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                //取消按钮事件
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(false, position);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public void notifySelectStock(int selectNum) {

    }

    @Override
    public void requestHelp(StuffBaseStruct baseStruct) {

    }
}
