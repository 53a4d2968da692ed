/*
 * Shows a list of rows from a table reply, each with a button that sends an account-opening
 * request for that row's first-column value. The view is set up by onFinishInflate, which calls
 * init() to build the adapter; parseRuntimeParam can supply eqBasicStockInfo before request()
 * runs. request() checks login, then buffers a query carrying the stock code. receive() turns a
 * table reply into dataValues and dataSelect on the UI thread, or shows a text reply in a prompt
 * whose OK button acts on the reply id. The inner adapter reads and writes these outer arrays, and
 * onRemove clears them.
 */
package com.evtanix.android.weituo.xtlc;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

/**
 * 系统理财开户组件
 */
public class XtlcKh extends LinearLayout implements View.OnClickListener, DataReceiver, Component {
    /**
     * Every middleware call in this view passes FRAME_ID; PAGE_ID is the page of the first query
     * sent by request().
     */
    public static final int FRAME_ID = 3194;
    public static final int PAGE_ID = 20345;

    /**
     * Page used by khOption(); the other page is used to re-query after replies with ids 3059 to
     * 3063.
     */
    public final int XTLC_KH_PAGE_ID = 20346;// 开户
    public final int XTLC_KH_GSCX_PAGE_ID = 2046;// 刷新
    public LayoutInflater inflater; // 布局转换变量
    /**
     * Set to -1 for every column on each table reply.
     */
    public int[] columnColors;// 每列颜色
    /**
     * Indexed [row][column]: column 0 is shown as the code and sent by khOption(), and column 1 is
     * shown as the name.
     */
    public String[][] dataValues;// 数据内容
    /**
     * Parallel to dataValues: 1 marks a selected row, 0 an unselected one.
     */
    public int[] dataSelect;// 是否选择
    /**
     * Shared by request() and khOption(); each puts its own key before calling parseString().
     */
    public RequestParams textParam = RequestParamFactory.create();

    public XTKHAdapter mXTKHAdapter;
    public ListView mJJWKHList = null;

    /**
     * Comes from parseRuntimeParam; request() reads its code, and a 3004 reply passes it on to the
     * next frame.
     */
    public EQBasicStockInfo eqBasicStockInfo;

    public XtlcKh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XtlcKh(Context context) {
        super(context);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 != null) {
            if (arg0 instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) arg0;
                int row = tableStruct.getRow();

                int[] keys = tableStruct.getTableHeadId();
                // Without head ids the reply is ignored and the current list stays as it was.
                if (keys == null) {
                    return;
                }
                columnColors = new int[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    columnColors[i] = -1;
                }
                // A row count of 0 gives a zero-length array, which leads to the toast branch
                // below.
                final String[][] values = new String[row][keys.length];

                for (int index = 0; index < keys.length; index++) {
                    String[] value = tableStruct.getData(keys[index]);
                    if (value != null) {
                        for (int i = 0; i < row; i++) {
                            // Empty strings keep the "--" placeholder; other values replace it.
                            values[i][index] = "--";
                            if (!"".equals(value[i])) {
                                values[i][index] = value[i];
                            }

                        }
                    }
                }
                // An empty result shows the toast rather than an empty list.
                if (values.length == 0) {

                    post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "没有查询到符合条件的数据", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // A fresh selection array sized to the new rows, all 0, so indexes from an
                    // older result cannot carry over. Both are swapped in on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dataValues = values;
                            dataSelect = new int[values.length];
                            if (mXTKHAdapter != null) {
                                mXTKHAdapter.notifyDataSetChanged();
                            }
                            UpdataListView();
                        }
                    });
                }
            } else if (arg0 instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) arg0;
                // Captured as final so the OK button listener can branch on this reply's id later.
                final int id = textStruct.getId();
                final String replyTitle = textStruct.getCaption();
                final String replyContent = textStruct.getContent();
                // Built off the UI thread, so the dialog is created inside post() with this
                // reply's own title and content.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final HexinDialog hxAlert =
                                DialogFactory.createPromptDialog(getContext(), replyTitle, replyContent, "确定");

                        Button btn_ok = (Button) hxAlert.findViewById(R.id.ok_btn);
                        btn_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // With id 3004, OK opens frame 3193 and passes the stock info as a
                                // type-1 runtime parameter, the same type parseRuntimeParam
                                // accepts.
                                if (id == 3004) {
                                    EQAction eqAction = new EQGotoFrameAction(1, 3193);
                                    eqAction.setParam(new RuntimeParam(1, eqBasicStockInfo));
                                    MiddlewareProxy.executorAction(eqAction);
                                } else if (id <= 3063 && id >= 3059) {
                                    setAllSelected(0);
                                    mXTKHAdapter.upDataUi();
                                    MiddlewareProxy.request(FRAME_ID, XTLC_KH_GSCX_PAGE_ID, getInstanceId(), "");
                                }
                                // The dialog closes after either action, and also for any other
                                // id.
                                hxAlert.dismiss();
                            }
                        });
                        if (hxAlert != null) {
                            hxAlert.show();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void request() {

        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (eqBasicStockInfo == null || TextUtils.isEmpty(eqBasicStockInfo.mStockCode)) {
                eqBasicStockInfo = new EQBasicStockInfo("", "");
            }
            textParam.put(36676, eqBasicStockInfo.mStockCode);
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), textParam.parseString());
        }
    }

    /**
     * The toast is posted to the UI thread for 4000 ms, while the frame-2602 action is marked not
     * to run on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }
        });
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 刷新列表数据
     *
     */
    private void UpdataListView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mXTKHAdapter != null) {
                    mXTKHAdapter.notifyDataSetChanged();
                    setAllSelected(0);
                }
            }
        });
    }

    /**
     * Each call asks InstanceRegistry for an id for this view. If the registry throws
     * QueueFullException, the result is -1.
     */
    public int getInstanceId() {
        int arg0 = -1;
        try {
            arg0 = InstanceRegistry.allocate(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return arg0;
    }

    // 初始化列表
    private void init() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        mJJWKHList = (ListView) findViewById(R.id.lv_wkhlist);
        mXTKHAdapter = new XTKHAdapter();
        mJJWKHList.setAdapter(mXTKHAdapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null && arg0.getValueType() == 1) {
            eqBasicStockInfo = (EQBasicStockInfo) arg0.getValue();
        }
    }

    @Override
    public void onRemove() {
        columnColors = null;
        dataValues = null;
        dataSelect = null;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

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


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    /**
     * A null or empty array is left alone.
     */
    private void setAllSelected(int select) {
        if (dataSelect != null && dataSelect.length > 0) {
            for (int i = 0; i < dataSelect.length; i++) {
                dataSelect[i] = select;
            }
        }
    }

    /**
     * 开户方法
     */
    private void khOption() {
        int selectNum = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                selectNum++;
            }
        }
        if (selectNum > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    sb.append(dataValues[i][0]);
                    sb.append("|");
                }
            }
            textParam.put(36752, sb.toString());
            MiddlewareProxy.request(FRAME_ID, XTLC_KH_PAGE_ID, getInstanceId(), textParam.parseString());
        }

    }

    public class XTKHAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataValues == null ? 0 : dataValues.length;
        }

        @Override
        public Object getItem(int arg0) {
            return dataValues == null ? null : dataValues[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Row views are recycled through the ViewHolder tag. The click listener is set again on
         * each bind, because a recycled view may now show a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_list_xtlc_wkh, parent, false);
                holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
                holder.agencyCodeView = (TextView) convertView.findViewById(R.id.tv_jgdm);
                holder.agencyNameView = (TextView) convertView.findViewById(R.id.tv_jgmc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (dataValues != null) {
                holder.buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks only this row and opens the account at once.
                        setAllSelected(0);
                        dataSelect[position] = 1;
                        khOption();
                    }
                });
                holder.agencyCodeView.setText(dataValues[position][0]);
                holder.agencyNameView.setText(dataValues[position][1]);
            }

            return convertView;
        }

        /**
         * Only notifies the list that its data changed; the selection array is not touched here.
         */
        public void upDataUi() {

            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView agencyCodeView;
        public TextView agencyNameView;
        public Button buyButton;
    }
}
