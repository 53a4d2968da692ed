/*
 * Shows a checklist page for opening a permission. request() asks the middleware for the account's
 * check results, and receive() wraps each incoming struct in a Message and hands it straight to
 * DataHandler, which sends tables to handleTableData. That method turns each table row into a
 * GemPermissionBean. handleExtData then, on the UI thread, binds the beans to a RecyclerView
 * through PermissionStatusAdapter, enables the open button only when no row has status 0, and
 * fills the result and tip texts from the table's extra data. Each row's link opens a local
 * assessment frame or a browser frame depending on its type, and the open button moves to frame
 * 3282 carrying the last received table.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.graphics.Bitmap;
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
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * Page component that is also its own click listener and data receiver; the last table, the bean
 * list and the views it shares between methods live in the fields below.
 */
public class GemPermissionOpen extends LinearLayout implements Component, View.OnClickListener, DataReceiver {
    /**
     * Frame id and page id passed together to MiddlewareProxy.request in request().
     */
    public static final int GEM_PERMISSION_OPEN_FRAME_ID = 3281;
    public static final int GEM_PERMISSION_ACCOUNT_INFO_PAGE_ID = 21662;
    /**
     * Column ids that handleTableData looks for in the table header; each maps one column onto one
     * GemPermissionBean field, and columns with any other id are skipped.
     */
    public static final int DATA_ID_CPZT = 3001;
    public static final int DATA_ID_CPJG = 3002;
    public static final int DATA_ID_CPBZ = 3003;
    public static final int DATA_ID_CPTZ = 3004;
    public static final int DATA_ID_TZSJ = 3005;
    /**
     * Values of intentTarget that, for a row of type HANDLE_CTRL_FLAG_CLIENT, choose between
     * riskTest and knowledgeTest; matching is exact, through equals.
     */
    public static final String CTRL_PROTOCOL_RISK_STRING = "风险测评";
    public static final String CTRL_PROTOCOL_KNOWLEDGE_STRING = "知识测评";

    /**
     * what codes set in receive and switched on in DataHandler.handleMessage, one per struct type.
     */
    public final static int HANDLE_TABLE_DATA = 1;
    public final static int HANDLE_CTRL_DATA = 2;
    public final static int HANDLE_TEXT_DATA = 3;
    /**
     * Compared with GemPermissionBean.type in the row link's click listener: 2 opens a local
     * assessment, 3 opens a browser frame, and any other type makes the link do nothing.
     */
    public final static int HANDLE_CTRL_FLAG_CLIENT = 2;
    public final static int HANDLE_CTRL_FLAG_WEB = 3;

    /**
     * Created in initData, so it is null until onPageFinishInflate has run; receive and onRemove
     * both use it.
     */
    public DataHandler mDataHandler;

    /**
     * Last table received, assigned in receive before parsing so onClick can pass it on to the
     * next frame.
     */
    public StuffTableStruct mStuffTableStruct;
    public RecyclerView mRcGem;
    public Button mBtnPermissionToOpen;
    public TextView mTvTips;
    public TextView mTvPermissionResult;
    /**
     * Replaced as a whole for each parsed table; read by isPermissionPass and handed to the
     * adapter.
     */
    public List<GemPermissionBean> mGemPermissionBeanList = new ArrayList<>();


    public GemPermissionOpen(Context context) {
        super(context);
    }

    public GemPermissionOpen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GemPermissionOpen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        // initView must run first, because initTheme styles the views it looks up and initData
        // creates the handler that receive depends on.
        initView();
        initTheme();
        initData();
    }

    @Override
    public void onRemove() {
        // Removes this instance from the registry whose id request() sends along with the request.
        InstanceRegistry.unregister(this);
        mDataHandler.removeCallbacks(null);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Each branch wraps the struct in a pooled Message but calls handleMessage directly
        // instead of sending it, so handling runs synchronously on the calling thread and nothing
        // is queued; structs of any other type are dropped.
        if (data instanceof StuffTableStruct) {
            mStuffTableStruct = (StuffTableStruct) data;
            Message message = Message.obtain();
            message.obj = mStuffTableStruct;
            message.what = HANDLE_TABLE_DATA;
            mDataHandler.handleMessage(message);
        } else if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
            Message message = Message.obtain();
            message.obj = ctrlStruct;
            message.what = HANDLE_CTRL_DATA;
            mDataHandler.handleMessage(message);
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) data;
            Message message = Message.obtain();
            message.obj = textStruct;
            message.what = HANDLE_TEXT_DATA;
            mDataHandler.handleMessage(message);
        }
    }

    @Override
    public void unlock() {

    }

    private void initView() {
        mRcGem = findViewById(R.id.rc_gem);
        mBtnPermissionToOpen = findViewById(R.id.btn_permission_to_open);
        mBtnPermissionToOpen.setOnClickListener(this);
        // Starts disabled and is enabled only by handleExtData once a parsed table has no row with
        // status 0.
        mBtnPermissionToOpen.setEnabled(false);
        mTvTips = findViewById(R.id.tv_tips);
        mTvPermissionResult = findViewById(R.id.tv_permission_result);
    }

    private void initTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.new_while);
        int textColor = ThemeManager.getColor(getContext(), R.color.orange_FF801A);
        int tipsTextColor = ThemeManager.getColor(getContext(), R.color.gray_979797);

        this.setBackgroundColor(backgroundColor);

        mTvPermissionResult.setTextColor(textColor);

        mTvTips.setTextColor(tipsTextColor);

        findViewById(R.id.ll_btn).setBackgroundColor(backgroundColor);

        // The button background is a themed selector, so its enabled and disabled looks come from
        // that drawable.
        mBtnPermissionToOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_kcb_permission_btn));
    }

    private void initData() {
        mDataHandler = new DataHandler();
    }

    @Override
    public void request() {
        RequestParams params = RequestParamFactory.create();
        // Key 36020 is set to "1", and this component's registry id travels with the request.
        params.put(36020, "1");
        MiddlewareProxy.request(GEM_PERMISSION_OPEN_FRAME_ID, GEM_PERMISSION_ACCOUNT_INFO_PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this), params.parseString());
    }

    private void handleTableData(StuffTableStruct paramStuffTableStruct) {

        // A null table, or one without a header, leaves the previous bean list and views
        // untouched.
        if (paramStuffTableStruct == null) {
            return;
        }
        // A new list is filled for each table and published only once it is complete, so a list
        // already handed to an adapter through setData is never changed afterwards.
        List<GemPermissionBean> beanList = new ArrayList<>();
        int rows = paramStuffTableStruct.getRow();
        int[] tableHeaderId = paramStuffTableStruct.getTableHeadId();
        if (tableHeaderId == null) {
            return;
        }
        int len = tableHeaderId.length;

        // Every header column is visited for each row, and that column's array is indexed at the
        // row, so each column array needs at least rows entries. Example: with header {3001, 3002}
        // and 2 rows, bean 1 takes its status from column 3001 at index 1 and its title from
        // column 3002 at index 1.
        for (int row = 0; row < rows; row++) {
            GemPermissionBean gemBean = new GemPermissionBean();
            for (int col = 0; col < len; col++) {
                int key = tableHeaderId[col];
                String[] tableColumnData = paramStuffTableStruct.getData(key);
                switch (key) {
                    case DATA_ID_CPZT:
                        // Status 0 marks an unmet condition for isPermissionPass; the adapter
                        // shows the pass icon only when status is 1.
                        gemBean.status = NumberParser.parseInt(tableColumnData[row], 0);
                        break;
                    case DATA_ID_CPJG:
                        gemBean.title = tableColumnData[row];
                        break;
                    case DATA_ID_CPBZ:
                        gemBean.content = tableColumnData[row];
                        break;
                    case DATA_ID_CPTZ:
                        // format: "<type>|<intent text>"
                        String type = tableColumnData[row];
                        // The pipe is escaped because split takes a regex. Example: "3|Open
                        // agreement" gives type 3 and intentText "Open agreement". A value without
                        // a pipe, or "3|" (trailing empty parts are dropped), gives one element,
                        // so type stays 0 and intentText stays null, which hides the row's link.
                        String[] split = type.split("\\|");
                        if (split.length > 1) {
                            gemBean.type = NumberParser.parseInt(split[0], 0);
                            gemBean.intentText = split[1];
                        }
                        break;
                    case DATA_ID_TZSJ:
                        gemBean.intentTarget = tableColumnData[row];
                        break;
                }
            }
            beanList.add(gemBean);
        }
        // The finished list is published first, then the table goes to handleExtData for its extra
        // data.
        mGemPermissionBeanList = beanList;
        handleExtData(paramStuffTableStruct);
    }


    private void handleTextData(StuffTextStruct textStruct) {

    }

    private void handleExtData(final StuffTableStruct table) {

        // The view work goes through UiThreadHelper because handleTableData runs on whatever
        // thread called receive.
        UiThreadHelper.runOnUiThread(() -> {
            // A new adapter and layout manager are set for every table instead of updating the
            // existing adapter.
            PermissionStatusAdapter permissionStatusAdapter = new PermissionStatusAdapter(getContext());

            permissionStatusAdapter.setData(mGemPermissionBeanList);
            // Vertical scrolling is turned off for the list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRcGem.setLayoutManager(layoutManager);
            mRcGem.setAdapter(permissionStatusAdapter);

            // Recomputed for every table, so a later table that contains a failing row disables
            // the button again.
            if (isPermissionPass()) {
                mBtnPermissionToOpen.setEnabled(true);
            } else {
                mBtnPermissionToOpen.setEnabled(false);
            }


            // Extra data 36002 holds the result text and 36003 holds the tips. If the result is
            // missing, neither the tips nor the tips title change. If only the tips are missing,
            // the result is set and the tips stay as they were.
            String permissionResult = (String) table.getExtData(36002);
            if (permissionResult == null) {
                return;
            }
            mTvPermissionResult.setText(permissionResult);
            String tips = (String) table.getExtData(36003);
            if (tips == null) {
                return;
            }
            // Tips are unescaped by replaceStr before display, and the tips title is filled from
            // resources only once tips are present.
            mTvTips.setText(replaceStr(tips));
            TextView tVTips = findViewById(R.id.tv_tips_title);
            tVTips.setText(getResources().getString(R.string.gem_permission_tips));
        });
    }

    private boolean isPermissionPass() {
        // Returns true when no bean has status 0, including for an empty list. Example: statuses
        // {1, 1} give true and {1, 0} give false. Any nonzero status counts as met here.
        for (int i = 0; i < mGemPermissionBeanList.size(); i++) {
            if (mGemPermissionBeanList.get(i).status == 0) {
                return false;
            }
        }
        return true;
    }

    private String replaceStr(String str) {
        // Turns the two-character escapes backslash-n, backslash-r and backslash-t into a real
        // newline, carriage return and tab; for example a, backslash, n, b becomes a, line break,
        // b. The contains checks only skip work, since replace alone gives the same result.
        if (str.contains("\\n")) {
            str = str.replace("\\n", "\n");
        }
        if (str.contains("\\r")) {
            str = str.replace("\\r", "\r");
        }
        if (str.contains("\\t")) {
            str = str.replace("\\t", "\t");
        }

        return str;
    }

    @Override
    public void onClick(View view) {
        // The open button is the only view registered with this listener. It can only be enabled
        // after a table has been parsed, so mStuffTableStruct is set by the time this runs.
        if (view == mBtnPermissionToOpen) {
            EQAction action = new EQGotoFrameAction(1, 3282);
            action.setParam(new EQGotoParam(0, mStuffTableStruct));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Routes a message by its what code to the matching handle method after checking the type of
     * obj; a mismatched obj or an unknown code is ignored.
     */
    public class DataHandler extends Handler {
        /**
         * Private, so only this class creates it, in initData.
         */
        private DataHandler() {

        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case HANDLE_TABLE_DATA:
                    if (message.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) message.obj;
                        handleTableData(stuffTableStruct);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    if (message.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) message.obj;
                        handleCtrlData(stuffCtrlStruct);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    if (message.obj instanceof StuffTextStruct) {
                        StuffTextStruct stuffTextStruct = (StuffTextStruct) message.obj;
                        handleTextData(stuffTextStruct);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {

    }

    /**
     * One checklist row built from one table row; fields whose column is absent keep 0 or null.
     */
    public class GemPermissionBean {
        public int status;
        public String content;
        public String title;
        public String intentText;
        public String intentTarget;
        public int type;
    }

    /**
     * Binds beans to rows inflated from page_gem_item; it holds its own list reference, which
     * setData replaces before notifying.
     */
    public class PermissionStatusAdapter extends RecyclerView.Adapter<PermissionStatusAdapter.PermissionStatusViewHolder> {
        public Context mContext;
        /**
         * Starts empty, so getItemCount returns 0 before setData is called.
         */
        public List<GemPermissionBean> mGemPermissionBeanList = new ArrayList<>();

        public PermissionStatusAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return mGemPermissionBeanList.size();
        }

        public void setData(List<GemPermissionBean> gemPermissionBeanList) {
            this.mGemPermissionBeanList = gemPermissionBeanList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PermissionStatusViewHolder holder, int position) {
            GemPermissionBean gemBean = mGemPermissionBeanList.get(position);
            // Only status 1 gets the pass icon and dark title; every other value, 0 included, gets
            // the unpass icon and red title.
            if (gemBean.status == 1) {
                Bitmap permissionPassBm = ThemeManager.getTransformedBitmap(mContext, R.drawable.kcb_permission_pass);
                holder.mIvStatus.setImageBitmap(permissionPassBm);
                holder.mTvTitle.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
            } else {
                Bitmap permissionUnPassBm = ThemeManager.getTransformedBitmap(mContext, R.drawable.kcb_permission_unpass);
                holder.mIvStatus.setImageBitmap(permissionUnPassBm);
                holder.mTvTitle.setTextColor(ThemeManager.getColor(mContext, R.color.new_red));
            }
            // The link is visible only when both intentText and intentTarget are non-empty, so the
            // click listener below can only fire for such rows.
            if (TextUtils.isEmpty(gemBean.intentText) || TextUtils.isEmpty(gemBean.intentTarget)) {
                holder.mTvIntentType.setVisibility(View.GONE);
            } else {
                holder.mTvIntentType.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gemBean.content)) {
                holder.mTvContent.setVisibility(View.GONE);
            } else {
                holder.mTvContent.setVisibility(View.VISIBLE);
            }
            holder.mTvTitle.setText(gemBean.title);
            holder.mTvContent.setText(gemBean.content);
            holder.mTvContent.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_777777));
            // Underlines intentText with ">>" appended, using an HTML u tag.
            holder.mTvIntentType.setText(Html.fromHtml("<u>" + gemBean.intentText + ">></u>"));
            holder.mTvIntentType.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
            // A new listener is attached on every bind and replaces the previous one, so a
            // recycled view always acts on its current bean.
            holder.mTvIntentType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 picks a local assessment by exact target text, and an unmatched
                    // target does nothing. Type 3 with a target opens frame 2804 with a browser
                    // entity built from intentText and intentTarget.
                    if (gemBean.type == HANDLE_CTRL_FLAG_CLIENT) {
                        if (CTRL_PROTOCOL_RISK_STRING.equals(gemBean.intentTarget)) {
                            riskTest();
                        } else if (CTRL_PROTOCOL_KNOWLEDGE_STRING.equals(gemBean.intentTarget)) {
                            knowledgeTest();
                        }
                    } else if (gemBean.type == HANDLE_CTRL_FLAG_WEB && !TextUtils.isEmpty(gemBean.intentTarget)) {
                        EQAction url = new EQGotoFrameAction(1, 2804);
                        url.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(gemBean.intentText, gemBean.intentTarget, "no", "1")));
                        MiddlewareProxy.executorAction(url);
                    }
                }
            });
        }

        @Override
        public PermissionStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.page_gem_item, parent, false);
            return new PermissionStatusViewHolder(view);
        }

        public class PermissionStatusViewHolder extends RecyclerView.ViewHolder {
            public ImageView mIvStatus;
            public TextView mTvTitle;
            public TextView mTvContent;
            public TextView mTvIntentType;

            public PermissionStatusViewHolder(View itemView) {
                super(itemView);
                mIvStatus = itemView.findViewById(R.id.iv_status);
                mTvTitle = itemView.findViewById(com.evtanix.zzyq.R.id.tv_title);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mTvIntentType = itemView.findViewById(R.id.tv_intent_type);
            }
        }

        public void riskTest() {
            // Goes to frame 6100 without a param.
            EQAction eqAction = new EQGotoFrameAction(0, 6100);
            MiddlewareProxy.executorAction(eqAction);
        }

        public void knowledgeTest() {
            // Goes to frame 3283 with an EQGotoParam carrying a fixed string.
            EQAction eqAction = new EQGotoFrameAction(0, 3283);
            eqAction.setParam(new EQGotoParam(18, "gem_knowledge_param"));
            MiddlewareProxy.executorAction(eqAction);
        }
    }
}
