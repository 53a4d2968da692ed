/*
 * Offers three links for one fund (contract, fundraising status, sale announcement) and fetches
 * the matching file list when one is tapped. parseRuntimeParam stores the fund code and fund type.
 * onClick then builds a FundNetWork with a request code for the tapped link and sends a request
 * made from all three values. When a reply arrives, receive pairs semicolon-separated names and
 * paths into FileItem objects. It then either moves to another frame carrying that list or asks
 * MyHandler to show a failure dialog.
 */
package com.evtanix.android.component.anxin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.FileItem;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 *基金信息组件，用于显示基金的相关资料链接
 */

public class FundInformationPage extends RelativeLayout implements Component, View.OnClickListener {
    public TextView fundSaleAnnouncement;///基金发售公告
    public TextView fundContract;/// 基金合同
    public TextView fundIntroduction;/// 基金募集情况
    /**
     * Replaced by a new list on every reply in receive; the list handed on with the frame change
     * is this object.
     */
    public ArrayList<FileItem> mDataList;
    /**
     * Created in the constructor, so it delivers messages to the looper of the thread that built
     * the view.
     */
    public MyHandler handler;

    public String fundCode;
    public String fund_type;
    public FundNetWork fundNewWork;

    /**
     * REQ_1, REQ_2 and REQ_3 are joined with the fund code, request code and fund type in
     * request(); see the example there.
     */
    public static final String REQ_1 = "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
    public static final String REQ_2 = "\nctrlid_1=2109\nctrlvalue_1=";
    public static final String REQ_3 = "\nctrlid_2=2110\nctrlvalue_2=";
    public static final int FUND_DETAILS_FRAME_ID = 2632;
    public static final int FUND_DETAILS_PAGE_ID = 20502;

    public FundInformationPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataList = new ArrayList<FileItem>();
        handler = new MyHandler();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // 及时释放内存
        mDataList.clear();
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        fundContract = (TextView) findViewById(R.id.fund_contract);
        fundContract.setOnClickListener(this);
        fundIntroduction = (TextView) findViewById(R.id.fund_financing_introduction);
        fundIntroduction.setOnClickListener(this);
        fundSaleAnnouncement = (TextView) findViewById(R.id.fund_sale_announcement);
        fundSaleAnnouncement.setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Both reads assume the param carries a value and a fund_type extra; if no param
            // arrives, both fields stay null.
            fundCode = param.getValue().toString();
            fund_type = param.getExtraValue("fund_type").toString();
        }
    }

    @Override
    public int OnNotifyProcess(String name) {
        return 0;
    }


    @Override
    public void onClick(View v) {
        // Each tap makes a fresh FundNetWork with its own registered id and replaces the previous
        // one in fundNewWork; the three cases differ only in the request code, and other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.fund_contract:  ///基金合同
                fundNewWork = new FundNetWork("JJHT", fund_type);
                fundNewWork.request();
                break;
            case R.id.fund_financing_introduction: /// 基金募集情况
                fundNewWork = new FundNetWork("ZMSMS", fund_type);
                fundNewWork.request();
                break;
            case R.id.fund_sale_announcement: /// 基金发售公告
                fundNewWork = new FundNetWork("FSGG", fund_type);
                fundNewWork.request();
                break;
        }

    }

    /**
     * 按分号拆分数据
     */
    private String[] splitData(String path_name) {
        // String.split drops trailing empty parts but keeps leading and inner ones: "a;;b;" gives
        // [a, , b] and ";a" gives [, a]. path_name must not be null.
        String[] result = path_name.split(";");
        return result;
    }


    /**
     * 处理提示消息
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // SHOW_PAGE has no action; only SHOW_DIGLOG shows the failure dialog.
            switch (msg.what) {
                case SHOW_PAGE:
                    break;
                case SHOW_DIGLOG:
                    final Dialog dialog = DialogFactory.createContentDialog(getContext(),
                            "获取该信息失败,请您访问我司官网或产品管理人官网查阅,客服电话400-000-0000。", "确定");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;

            }
        }
    }

    public static final int SHOW_PAGE = 1;
    public static final int SHOW_DIGLOG = 2;

    /**
     * 基金资料网上查询
     */
    public class FundNetWork implements DataReceiver {
        public String req_type;
        public String fund_type;

        public FundNetWork(String req_type, String fund_type) {
            this.req_type = req_type;
            this.fund_type = fund_type;
        }

        private int getInstanceId() {
            // If the registry is full, the exception is only logged and -1 is returned, so the
            // request still goes out with id -1.
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void receive(StuffBaseStruct paramStuffBaseStruct) {
            // Null replies and replies of any struct type other than StuffCtrlStruct are ignored,
            // so no dialog appears for them.
            if (paramStuffBaseStruct == null) {
                return;
            }
            if (paramStuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrls = (StuffCtrlStruct) paramStuffBaseStruct;
                String[] names = splitData(ctrls.getCtrlContent(36835));
                String[] paths = splitData(ctrls.getCtrlContent(36836));
                mDataList = new ArrayList<FileItem>();
                // Names and paths are paired by index up to the shorter array, and a pair with
                // either side empty is skipped: names "A;;C" with paths "p1;p2;p3" give (A,p1) and
                // (C,p3).
                for (int i = 0; i < names.length && i < paths.length; i++) {
                    if (!TextUtils.isEmpty(names[i]) && !TextUtils.isEmpty(paths[i])) {
                        FileItem item = new FileItem(names[i], paths[i]);
                        // mDataList is renewed for each reply, so only this request's results are
                        // listed.
                        mDataList.add(item);
                    }

                }
                // A non-empty result moves to the next frame with the list as its parameter, added
                // directly to the stack; an empty one, for example when every pair has a blank
                // side, shows the dialog instead.
                if (mDataList.size() >= 1 && mDataList != null) {
                    EQGotoFrameAction action = new EQGotoFrameAction(1, 6213);
                    action.setParam(new EQGotoParam(19, mDataList));
                    action.setAddToStackDirect(true);
                    MiddlewareProxy.executorAction(action);
                } else {
                    // Going through handler shows the dialog on the thread that built the page,
                    // whichever thread calls receive.
                    Message msg = Message.obtain();/// 接收不到文件列表，提示一个对话框
                    msg.what = SHOW_DIGLOG;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void request() {
            // Example: fundCode "F1", a contract tap and fund_type "T" give
            // "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=F1\nctrlid_1=2109\nctrlvalue_1=JJHT\nctrlid_2=2110\nctrlvalue_2=T";
            // a null field appears as the text "null".
            String data = REQ_1 + fundCode + REQ_2 + req_type + REQ_3 + fund_type;
            MiddlewareProxy.request(FUND_DETAILS_FRAME_ID, FUND_DETAILS_PAGE_ID, getInstanceId(), data);
        }
    }
}
