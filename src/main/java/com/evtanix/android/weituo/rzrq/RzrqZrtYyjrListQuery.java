/*
 * Shows a server-driven table for one of several financing and securities records, chosen at
 * runtime. parseRuntimeParam hands a menu item's frame id to setTableModel, which sets the shared
 * frameId, pageId and title. request, the query button and date changes then call
 * sendRefreshRequest, which sends those ids through MiddlewareProxy, adding a date range for the
 * history frames. Text replies come back through handlerTextData and open message or confirm
 * dialogs. Row clicks either send an index request for the current frame or jump to another frame.
 * init runs from onFinishInflate, so the views exist before setTableModel touches
 * datePickerLayout.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle2;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DateUtil;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class RzrqZrtYyjrListQuery extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * Prefix of the request body for date-ranged queries: the begin date goes after it, then
     * HISTORY_QUERY_2, then the end date.
     */
    public static final String HISTORY_QUERY_1 = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";//起始时间
    public static final String HISTORY_QUERY_2 = "\nctrlid_1=36634\nctrlvalue_1=";//结束时间
    /**
     * Defaults match the 3124 case of setTableModel, so a page that never receives a usable
     * runtime param queries with these ids.
     */
    public int pageId = 20711;
    public int frameId = 3124;//撤单
    public String pageTitleStr = "撤单";
    public Button queryBtn;

    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    public LinearLayout queryButtonLayout;//查询按钮布局
    public LinearLayout datePickerLayout;//日期选择框布局

    public Button btnChangeToSecurities;//切换到融券账号button
    public Button btnChangeToFancing;//切换到融资账号button
    public WTTimeSetViewStyle2 wtTimeSetView;//日期选择控件
    public LinearLayout changeRzrqLayout;//切换融资融券布局
    /**
     * Holds the content of the last text reply passed to handlerTextData.
     */
    public String content = "";
    /**
     * Only the two switch buttons change this flag, and no request built in this class reads it.
     */
    public boolean flag = true;//true:融资账户； false:融券账户

    public RzrqZrtYyjrListQuery(Context context) {
        super(context);
    }

    public RzrqZrtYyjrListQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空页面数据
     */
    private void clearListData() {
        simpleListAdapter.clearData();
    }

    /**
     * 一位日期转两位
     */
    public static String pad(int n) {
        // Example: pad(7) gives "07" and pad(12) gives "12"; any value below 10, negatives
        // included, gets a leading "0".
        return (n < 10) ? "0" + String.valueOf(n) : String.valueOf(n);
    }

    /**
     * 将日期格式化为yyyyMMdd形式
     */
    private String parseDateToString(int year, int month, int day) {
        // month is zero-based, hence the +1: month 0 and day 5 give the year followed by "0105".
        return year + pad(month + 1) + pad(day);
    }

    /**
     * 解析时间 返回正常显示时间形式
     */
    private String parseToDisplayDateString(int year, int month, int day) {
        // Uses the same zero-based month as parseDateToString but separates the parts with dashes.
        return year + "-" + pad(month + 1) + "-" + pad(day);
    }

    /**
     * Opens a two-button confirm dialog; nothing is shown when both caption and content are null.
     */
    private void showDialog(StuffTextStruct textStruct) {
        final String caption = textStruct.getCaption();
        final String text = textStruct.getContent();
        if (caption == null && text == null) {
            return;
        }

        // post runs the dialog creation on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                String ok_text = getResources().getString(R.string.ok_str);
                String cancel_text = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, (CharSequence) text,
                        cancel_text, ok_text);
                Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only these two frames send a confirmation request on OK; in other frames
                        // OK just closes the dialog, like Cancel.
                        if (frameId == 3122 || frameId == 3124) {
                            MiddlewareProxy.request(frameId, pageId,
                                    getInstanceId(), "reqtype=196608\nkeydown=ok");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        // Reply 3008 refreshes the list and shows the message; 3024 and 3068 need a confirm
        // dialog; any other id gets a one-button notice.
        int id = textStruct.getId();
        content = textStruct.getContent();
        if (id == 3008) {
            sendRefreshRequest();
            showMsgDialog(0, content);

        } else if (id == 3024) {
            showDialog(textStruct);

        } else if (id == 3068) {
            showDialog(textStruct);

        } else {
            showMsgDialog(0, content);
        }
    }

    public void init() {
        changeRzrqLayout = (LinearLayout) findViewById(R.id.change_rz_rq_layout);
        // Page type 1 or 2 hides the account switch row; the lookup falls back to 0 when the key
        // is absent, which keeps the row visible.
        int pageType = MiddlewareProxy.getFunctionManager().getInt("rzrq_zrt_page_type", 0);
        if (pageType == 1 || pageType == 2) {
            changeRzrqLayout.setVisibility(View.GONE);
        }
        btnChangeToFancing = (Button) findViewById(R.id.change_to_fancing_btn);
        btnChangeToFancing.setOnClickListener(this);
        btnChangeToSecurities = (Button) findViewById(R.id.change_to_securities_btn);
        btnChangeToSecurities.setOnClickListener(this);
        datePickerLayout = (LinearLayout) findViewById(R.id.sendlinecontent);
        queryButtonLayout = (LinearLayout) findViewById(R.id.thirdtitlecontent);
        wtTimeSetView = (WTTimeSetViewStyle2) findViewById(R.id.timeset);
        wtTimeSetView.setQueryTimetoT(7, 1);
        wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean dateCheck(String beginTime, String endTime) {
                // Dates arrive as yyyyMMdd strings, so comparing them as integers follows calendar
                // order. A null or empty date fails the check silently. A date later than today
                // fails with a toast. A begin date after the end date fails with a notice.
                if (beginTime != null && !"".equals(beginTime) && endTime != null && !"".equals(endTime)) {
                    // 起止日期都不能晚于当天
                    if (Integer.parseInt(endTime) <= Integer.parseInt(DateUtil.getCurrentDate())
                            && Integer.parseInt(beginTime) <= Integer.parseInt(DateUtil.getCurrentDate())) {
                        if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                            showMsgDialog(0, "开始时间不能大于结束时间");
                            return false;
                        }
                        return true;
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error1),
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public void onDateChangeRefresh(String beginTime, String endTime) {
                // Sends the query again, so history frames pick up the new begin and end dates
                // from wtTimeSetView.
                sendRefreshRequest();
            }
        });
        queryBtn = (Button) findViewById(R.id.btn_cx);
        queryBtn.setOnClickListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run here because setTableModel can later call datePickerLayout.setVisibility,
        // and that field is null until init assigns it.
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 == null) {
            return;
        }

        // Only value type 5 carries a menu item. A frame id of -1 means no selection, and the
        // defaults set in the fields stay.
        if (arg0.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData selectData = (MenuListViewWeituo.MenuItemData) arg0.getValue();
            int frameid = selectData.frameId;
            if (frameid != -1) {
                setTableModel(frameid);
            }
        }
    }

    /**
     * Maps a frame to its page id and title. An unknown frame leaves all fields unchanged. Cases
     * 3126, 3128 and 3130 show the date row, and nothing here hides it again.
     */
    public void setTableModel(int frame) {
        switch (frame) {
            // This case sets no title, so pageTitleStr keeps its previous value.
            case 3141:
                frameId = 3141;
                pageId = 20714;
                break;
            case 3122: //预约展期申请
                frameId = 3122;
                pageId = 20705;
                pageTitleStr = "预约展期申请";
                break;
            case 3132: //意向行情查询
                frameId = 3132;
                pageId = 20722;
                pageTitleStr = "意向行情查询";
                break;
            case 3133://未合单申请查询
                frameId = 3133;
                pageId = 20723;
                pageTitleStr = "未合单申请查询";
                break;
            case 3124: //撤单
                frameId = 3124;
                pageId = 20711;
                pageTitleStr = "撤单";
                break;
            case 3125://未了结合约查询
                frameId = 3125;
                pageId = 20714;
                pageTitleStr = "未了结合约查询";
                break;
            case 3126://已了结合约查询
                frameId = 3126;
                datePickerLayout.setVisibility(View.VISIBLE);
                pageId = 20715;
                pageTitleStr = "已了结合约查询";
                break;
            case 3127://当日委托查询
                frameId = 3127;
                pageId = 20716;
                pageTitleStr = "当日委托查询";
                break;
            case 3128://历史委托查询
                frameId = 3128;
                pageId = 20717;
                datePickerLayout.setVisibility(View.VISIBLE);
                pageTitleStr = "历史委托查询";
                break;
            case 3129://当日合约查询
                frameId = 3129;
                pageId = 20718;
                pageTitleStr = "当日合约查询";
                break;
            case 3130://历史合约查询
                frameId = 3130;
                pageId = 20719;
                datePickerLayout.setVisibility(View.VISIBLE);
                pageTitleStr = "历史合约查询";
                break;
            default:
                break;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), pageTitleStr));
        return titleStruct;
    }

    @Override
    public void request() {
        sendRefreshRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only positions inside the loaded window [scrollPos, scrollPos + rows) are handled;
        // clicks outside it do nothing.
        if (this.model != null && position >= this.model.scrollPos
                && position < this.model.scrollPos + this.model.rows) {
            if (frameId == 3122) {//每个数据点击查看详情
                // offset is the row inside the loaded window. With scrollPos 20, position 23 gives
                // offset 3. When scrollPos is 0, offset equals position.
                int offset = 0;
                int start = this.model.getScrollPos();
                if (start > 0) {
                    offset = position - start;
                } else {
                    offset = position;
                }
                // Frame 3122 sends the row's value from column 999 as the index, while frame 3124
                // sends the window offset itself.
                String index = this.model.getValueById(offset, 999);
                MiddlewareProxy.request(frameId, pageId,
                        getInstanceId(), "reqtype=196608"
                                + "\nindex=" + index);
            } else if (frameId == 3124) {
                int offset = 0;
                int start = this.model.getScrollPos();
                if (start > 0) {
                    offset = position - start;
                } else {
                    offset = position;
                }
                MiddlewareProxy.request(frameId, pageId,
                        getInstanceId(), "reqtype=196608"
                                + "\nindex=" + offset);
            } else if (frameId == 3141) {
                //带上证券代码跳转到3140页面
                String code = model.getValueById(position - model.getScrollPos(), 2102);
                EQBasicStockInfo info = new EQBasicStockInfo(null, code);
                EQAction action = new EQGotoFrameAction(1, 3140);
                action.setParam(new EQGotoParam(0, info));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    public void sendRefreshRequest() {
        // Without a login the user is sent to the login page and no query is sent.
        if (!AppContext.getInstance().getRuntimeDataManager()
                .isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            StringBuffer sb = new StringBuffer("");
            // The begin and end dates go between the two HISTORY_QUERY parts; every other frame
            // sends an empty body.
            if (frameId == 3128 || frameId == 3130) {//历史委托、历史合约查询需带起止日期
                sb.append(HISTORY_QUERY_1).append(wtTimeSetView.getBeginTime()).append(HISTORY_QUERY_2).append(wtTimeSetView.getEndTime());
            }
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), sb.toString());
        }
    }

    @Override
    public void savePageState() {
        MarketListState state = new MarketListState();
        // The state is handed to the application only when the list has rows; otherwise it is
        // dropped.
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication app = (HexinApplication) getContext()
                    .getApplicationContext();
            app.setMarketListState(state);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        // Requests again when the visible range leaves the loaded window. Example: scrollPos 0 and
        // rows 20 with last visible 20 triggers a request. The rows > 0 guard stops an empty model
        // from matching the end test on every call.
        int first = listview.getFirstVisiblePosition();
        int end = listview.getLastVisiblePosition();
        if (first < model.scrollPos
                || (end >= model.scrollPos + model.rows
                && model.rows > 0)) {
            MiddlewareProxy.request(this.frameId, this.pageId,
                    getInstanceId(), "");
        }
    }

    @Override
    public void onClick(View paramView) {
        int i = paramView.getId();
        // The soft keyboard is hidden before going back.
        if (i == R.id.btnFh) {
            ((InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    paramView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (i == R.id.btn_cx) {
            sendRefreshRequest();

        } else if (i == R.id.change_to_fancing_btn) {//切换到融资账户
            // Switching accounts clears the rows only when the account actually changes, and it
            // sends no new query.
            if (!flag) {
                clearListData();
                flag = true;
            }
        } else if (i == R.id.change_to_securities_btn) {//切换到融券账户
            if (flag) {
                clearListData();
                flag = false;
            }
        }
    }

    public void showMsgDialog(int type, String message) {
        // The type argument is not used; every call shows the same one-button notice.
        DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message,
                "确定").show();
    }
}
