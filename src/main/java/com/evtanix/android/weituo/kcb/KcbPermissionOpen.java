/*
 * Shows a checklist of permission conditions and gates an "open" button on them. After inflation
 * the view looks up its widgets, applies theme colours and creates its message handler. request()
 * then issues a query through MiddlewareProxy, and structs handed to receive are dispatched by
 * type through DataHandler. A table struct is turned row by row into PermissionBean objects held
 * in mKcbPermissionBeanList; a new PermissionStatusAdapter then displays them, and the button is
 * enabled only when no bean has a zero pass status. Tapping the button jumps to another frame
 * carrying the last received table, and tapping an item's link jumps to an assessment page or an
 * in-app browser.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * 科创板申请权限
 */
public class KcbPermissionOpen extends LinearLayout implements Component, View.OnClickListener, DataReceiver {
    public static final String CTRL_PROTOCAL_RISK_STRING = "风险测评";
    public static final String CTRL_PROTOCAL_KNOWLEDGE_STRING = "知识测评";

    /**
     * Table column head ids. handleTableData matches each id in the table head against these to
     * decide which PermissionBean field that column fills.
     */
    public static final int DATA_ID__CPZT = 3001;
    public static final int DATA_ID__CPJG = 3002;
    public static final int DATA_ID__CPBZ = 3003;
    public static final int DATA_ID__CPTZ = 3004;
    public static final int DATA_ID__TZSJ = 3005;

    /**
     * Values for Message.what that DataHandler switches on to pick the table, control or text
     * path.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;

    public static final int HANDLE_CTRL_FLAG_CLIENT = 2;
    public static final int HANDLE_CTRL_FLAG_WEB = 3;
    public static final int HANDLE_UI_BUTTON_ENABLE = 1;


    public RecyclerView mRcKcb;
    public Button mBtnPermissionToOpen;
    public TextView mTvTips;
    public TextView mTvPermissionResult;

    /**
     * Created in initData, so receive needs onPageFinishInflate to have run first. onRemove clears
     * its queued messages.
     */
    public DataHandler mDataHandler;

    /**
     * Shared with the adapter: setData stores this same list reference, so clearing or refilling
     * it here changes what the adapter reports until a new adapter replaces it.
     */
    public List<PermissionBean> mKcbPermissionBeanList = new ArrayList<PermissionBean>();
    /**
     * Last table received, kept so onClick can pass it on to the next frame.
     */
    public StuffTableStruct mStuffTableStruct;

    public KcbPermissionOpen(Context context) {
        super(context);
    }

    public KcbPermissionOpen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KcbPermissionOpen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Order matters: initTheme colours the views that initView looks up, and the handler must
        // exist before any data arrives through receive.
        initView();
        initTheme();
        initData();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Drops this view from the registry whose id request() sends, then discards queued handler
        // messages, including any table still waiting to be parsed.
        InstanceRegistry.removeInstance(this);
        mDataHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mRcKcb = (RecyclerView) findViewById(R.id.rc_kcb);
        mBtnPermissionToOpen = (Button) findViewById(R.id.btn_permission_to_open);
        mBtnPermissionToOpen.setOnClickListener(this);
        // Stays disabled until a table arrives in which every row passes.
        mBtnPermissionToOpen.setEnabled(false);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mTvPermissionResult = (TextView) findViewById(R.id.tv_permission_result);
    }

    private void initTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.new_while);
        int permissionResuletTextColor = ThemeManager.getColor(getContext(), R.color.orange_FF801A);

        int tipsColor = ThemeManager.getColor(getContext(), R.color.gray_979797);
        this.setBackgroundColor(backgroundColor);
        mTvPermissionResult.setTextColor(permissionResuletTextColor);

        mTvTips.setTextColor(tipsColor);

        findViewById(R.id.ll_btn).setBackgroundColor(backgroundColor);
        mBtnPermissionToOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_btn));
    }

    private void initData() {
        mDataHandler = new DataHandler();
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            mStuffTableStruct = (StuffTableStruct) stuffBaseStruct;
            //表格
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = mStuffTableStruct;
            // Sent to the handler so table parsing runs on the UI thread, where the adapter
            // reads the same list.
            mDataHandler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffBaseStruct;
            //控件数据
            Message msg = Message.obtain();
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = ctrl;
            // handleMessage is called directly here, so control and text structs are processed
            // synchronously on whatever thread calls receive, unlike tables, which are queued.
            mDataHandler.handleMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            //文本数据
            Message msg = Message.obtain();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = textStruct;
            mDataHandler.handleMessage(msg);
        }
    }

    /**
     * Queries through the middleware, passing this view's registry id and an empty request string.
     */
    @Override
    public void request() {
        //查询开通信息
        MiddlewareProxy.request(3232, 21662,
                InstanceRegistry.getInstanceIdQuietly(this), "");
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that runs initData; queued table messages run on that thread.
     */
    public class DataHandler extends Handler {
        private DataHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj does not have the type expected for its what is ignored, as is
            // any unknown what.
            switch (msg.what) {
                case HANDLE_CTRL_DATA:
                    Object ctrlObj = msg.obj;
                    if (ctrlObj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrl = (StuffCtrlStruct) ctrlObj;
                        handleCtrlData(ctrl);
                    }
                    break;
                case HANDLE_TABLE_DATA:
                    Object tableObj = msg.obj;
                    if (tableObj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) tableObj;
                        handleTableData(stuffTableStruct);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    Object textObj = msg.obj;
                    if (textObj instanceof StuffTextStruct) {
                        StuffTextStruct textStruct = (StuffTextStruct) textObj;
                        handleTextData(textStruct);
                    }
                    break;
            }
        }
    }

    private void handleTableData(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null) {
            return;
        }
        // The list is rebuilt on each table. A table with no head ids leaves it empty, and the
        // previously shown adapter is refreshed to match.
        if (mKcbPermissionBeanList != null) {
            mKcbPermissionBeanList.clear();
        }

        // The row count drives the outer loop and each id's data array is indexed by row, so every
        // listed column is expected to hold at least rowCount entries.
        int rowCount = stuffTableStruct.getRow();
        stuffTableStruct.getCol();
        int[] headId = stuffTableStruct.getTableHeadId();
        if (headId == null) {
            if (mRcKcb.getAdapter() != null) {
                mRcKcb.getAdapter().notifyDataSetChanged();
            }
            return;
        }

        int idLen = headId.length;
        for (int i = 0; i < rowCount; i++) {
            PermissionBean kcbPermissionBean = new PermissionBean();
            // Each row fills a fresh bean. Columns whose id is not among the five constants are
            // skipped.
            for (int j = 0; j < idLen; j++) {
                int id = headId[j];
                String[] dataStr = stuffTableStruct.getData(id);
                switch (id) {
                    case DATA_ID__CPJG:
                        kcbPermissionBean.title = dataStr[i];
                        break;
                    case DATA_ID__CPZT:
                        // Passes 0 as the fallback value when parsing the status text.
                        kcbPermissionBean.passStatus = NumberParser.parseInt(dataStr[i], 0);
                        break;
                    case DATA_ID__CPBZ:
                        kcbPermissionBean.content = dataStr[i];
                        break;
                    case DATA_ID__CPTZ:
                        // Splits on a literal pipe: "3|Read guide" gives intentKind 3 and
                        // intentText "Read guide". A value with no pipe yields one part, so both
                        // fields keep their defaults of 0 and null; with "a|b|c" only the first
                        // two parts are used.
                        String[] intentStr = dataStr[i].split("\\|");
                        if (intentStr.length > 1) {
                            kcbPermissionBean.intentKind = NumberParser.parseInt(intentStr[0], 0);
                            kcbPermissionBean.intentText = intentStr[1];
                        }
                        break;
                    case DATA_ID__TZSJ:
                        kcbPermissionBean.intentTarget = dataStr[i];
                        break;
                    default:
                        break;
                }
            }
            mKcbPermissionBeanList.add(kcbPermissionBean);
        }
        // Hands over to the UI thread to rebind the list and read the extension fields.
        handleExtData(stuffTableStruct);
    }

    /**
     * 处理表格扩展数据
     */
    private void handleExtData(final StuffTableStruct stuffTableStruct) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter and layout manager are created for every table, replacing the
                // previous ones rather than updating them.
                PermissionStatusAdapter adapter = new PermissionStatusAdapter(getContext());
                adapter.setData(mKcbPermissionBeanList);
                // 禁止列表自身纵向滚动
                LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRcKcb.setLayoutManager(manager);
                mRcKcb.setAdapter(adapter);
                // isPermissionPass returns true for an empty list, so a table with zero rows
                // enables the button.
                if (isPermissionPass()) {
                    mBtnPermissionToOpen.setEnabled(true);
                } else {
                    mBtnPermissionToOpen.setEnabled(false);
                }
                // The tips are read only after a non-null result text. If key 36002 is missing,
                // neither text view nor the tips title is touched.
                String permissionResult = (String) stuffTableStruct.getExtData(36002);
                if (permissionResult == null) {
                    return;
                }
                mTvPermissionResult.setText(permissionResult);
                String tips = (String) stuffTableStruct.getExtData(36003);
                if (tips == null) {
                    return;
                }
                // Tips arrive with escape sequences spelled out as text; replaceStr turns them
                // into real control characters before display.
                tips = replaceStr(tips);
                mTvTips.setText(tips);
                TextView tvTipsTitle = (TextView) findViewById(R.id.tv_tips_title);
                tvTipsTitle.setText(getResources().getString(R.string.kcb_permission_tips));
            }
        });

    }

    private void handleTextData(StuffTextStruct textStruct) {

    }

    /**
     * Replaces the two-character sequences backslash-n, backslash-r and backslash-t with newline,
     * carriage return and tab. For example, the text a\nb with a literal backslash becomes "a", a
     * line break, then "b". Any other backslash sequence is left as it is.
     */
    private String replaceStr(String tips) {
        String symbol = "\\n";
        String newSymbol = "\n";
        if (tips.contains(symbol)) {
            tips = tips.replace(symbol, newSymbol);
        }
        symbol = "\\r";
        newSymbol = "\r";
        if (tips.contains(symbol)) {
            tips = tips.replace(symbol, newSymbol);
        }
        symbol = "\\t";
        newSymbol = "\t";
        if (tips.contains(symbol)) {
            tips = tips.replace(symbol, newSymbol);
        }
        return tips;
    }

    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {

    }

    @Override
    public void onClick(View v) {
        // Only the open button is registered with this listener; the check keeps any other view
        // from triggering the navigation.
        if (v == mBtnPermissionToOpen) {
            EQAction gotoFrameAction = new EQGotoFrameAction(1, 3233);
            // The whole table last received is passed as the frame parameter. It is null if no
            // table has arrived yet.
            EQGotoParam eqParam = new EQGotoParam(0, mStuffTableStruct);
            gotoFrameAction.setParam(eqParam);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /**
     * Any status other than 0 counts as passed here, while the adapter shows the pass icon only
     * for status 1. A status of 2 therefore enables the button yet draws the not-passed icon.
     */
    private boolean isPermissionPass() {
        for (int i = 0, count = mKcbPermissionBeanList.size(); i < count; i++) {
            PermissionBean bean = mKcbPermissionBeanList.get(i);
            if (bean.passStatus == 0) {
                return false;
            }
        }
        return true;
    }

    public class PermissionStatusAdapter extends RecyclerView.Adapter<PermissionStatusAdapter.PermissionStatusViewHolder> {
        /**
         * Replaced by setData with the outer view's list. This initial empty list is only used
         * until then.
         */
        public List<PermissionBean> mKcbPermissionBeanList = new ArrayList<PermissionBean>();
        public Context mContext;

        public PermissionStatusAdapter(Context context) {
            mContext = context;
        }

        @Override
        public PermissionStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.page_kcb_item, parent, false);
            return new PermissionStatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PermissionStatusViewHolder holder, int position) {
            final PermissionBean kcbBean = mKcbPermissionBeanList.get(position);
            // Status 1 gets the pass icon and a dark title; every other value gets the not-passed
            // icon and a red title.
            if (kcbBean.passStatus == 1) {
                holder.mIvStatus.setImageBitmap(ThemeManager.getTransformedBitmap(mContext, R.drawable.kcb_permission_pass));
                holder.mTvTitle.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
            } else {
                holder.mIvStatus.setImageBitmap(ThemeManager.getTransformedBitmap(mContext, R.drawable.kcb_permission_unpass));
                holder.mTvTitle.setTextColor(ThemeManager.getColor(mContext, R.color.new_red));
            }
            // The link is shown only when both its label and its target are non-empty. The click
            // listener is still attached when the link is hidden, but a GONE view does not receive
            // taps.
            if (TextUtils.isEmpty(kcbBean.intentText) || TextUtils.isEmpty(kcbBean.intentTarget)) {
                holder.mTvIntentType.setVisibility(View.GONE);
            } else {
                holder.mTvIntentType.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(kcbBean.content)) {
                holder.mTvContent.setVisibility(View.GONE);
            } else {
                holder.mTvContent.setVisibility(View.VISIBLE);
            }

            holder.mTvTitle.setText(kcbBean.title);
            holder.mTvContent.setText(kcbBean.content);
            holder.mTvContent.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_777777));
            // Underlines the label and appends ">>" to it.
            holder.mTvIntentType.setText(Html.fromHtml("<u>" + kcbBean.intentText + ">></u>"));
            holder.mTvIntentType.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
            holder.mTvIntentType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kind 2 opens a local assessment, chosen by comparing the target with the two
                    // protocol strings; any other target does nothing. Kind 3 opens frame 2804,
                    // handing the label and target to the browser entity and skipping empty
                    // targets. Every other kind does nothing.
                    if (kcbBean.intentKind == 2) {
                        if (CTRL_PROTOCAL_RISK_STRING.equals(kcbBean.intentTarget)) {
                            riskTest();
                        } else if (CTRL_PROTOCAL_KNOWLEDGE_STRING.equals(kcbBean.intentTarget)) {
                            knowledgeTest();
                        }
                    } else if (kcbBean.intentKind == 3) {
                        if (!TextUtils.isEmpty(kcbBean.intentTarget)) {
                            EQAction gotoAction = new EQGotoFrameAction(1, 2804);
                            RuntimeParam param = new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(kcbBean.intentText, kcbBean.intentTarget, "no", "1"));
                            gotoAction.setParam(param);
                            MiddlewareProxy.executorAction(gotoAction);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mKcbPermissionBeanList.size();
        }

        /**
         * Keeps the given list itself, not a copy, and refreshes all rows.
         */
        public void setData(List<PermissionBean> data) {
            mKcbPermissionBeanList = data;
            notifyDataSetChanged();
        }

        /**
         * Goes to frame 6100 with no parameter, unlike knowledgeTest below, which attaches a goto
         * parameter.
         */
        public void riskTest() {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 6100));
        }

        public void knowledgeTest() {
            EQAction gotoAction = new EQGotoFrameAction(0, 3234);
            EQGotoParam param = new EQGotoParam(18, "kcb_knowledge_param");
            gotoAction.setParam(param);
            MiddlewareProxy.executorAction(gotoAction);
        }

        public class PermissionStatusViewHolder extends RecyclerView.ViewHolder {

            public ImageView mIvStatus;
            public TextView mTvTitle;
            public TextView mTvContent;
            public TextView mTvIntentType;

            public PermissionStatusViewHolder(View itemView) {
                super(itemView);
                mIvStatus = (ImageView) itemView.findViewById(R.id.iv_status);
                // The title id is taken from a different R class than the other views in the item.
                mTvTitle = (TextView) itemView.findViewById(com.evtanix.zzyq.R.id.tv_title);
                mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
                mTvIntentType = (TextView) itemView.findViewById(R.id.tv_intent_type);
            }
        }

    }

    /**
     * One row of the checklist, filled by handleTableData from the table columns. Fields whose
     * column is absent stay 0 or null.
     */
    public class PermissionBean {
        public int passStatus;
        public String title;
        public String content;
        public String intentText;
        public String intentTarget;
        public int intentKind;
    }

}
