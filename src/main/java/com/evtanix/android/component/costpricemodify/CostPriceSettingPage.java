/*
 * Settings page where the user views and changes the method used to calculate cost price. On
 * inflation it builds the view references, colours them and loads the list of methods from a
 * bundled JSON asset into a grid, then posts a query for the method currently set on the server.
 * Replies arrive in RequestCurrentTypeClient.receive, which hands list indexes or dialog text to
 * MyHandler; the handler updates the page through setCurSelectCostPriceType and setSelectItem.
 * Positions in costPriceTypeModelList are the shared key between the grid, the two selection
 * indexes and each item's serverIndex. The confirm button sends the tapped method as a modify
 * request, and the other rows open separate frames.
 */
package com.evtanix.android.component.costpricemodify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.ConstraintLayoutComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.StorageUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class CostPriceSettingPage extends ConstraintLayoutComponentContainer implements View.OnClickListener {
    /**
     * Message codes for MyHandler: obj holds an Integer list index for the first and a String to
     * show in a dialog for the second.
     */
    public static final int MSG_REFRESH_CUR_SELECT_TYPE = 1;
    public static final int MSG_SHOW_DIALOG = 2;
    public TextView tvTitleTip1;                   // 标题1
    public TextView tvTitleCulculateType;          // 标题计算方式
    public TextView tvTitleCurType;                // 当前类别标题
    public TextView tvValueCurType;                // 当前类别内容
    public GridView gridviewCulTypeItems;          // 计算方式Items
    /**
     * Built once from the asset in initData and left null if the asset text is null, in which case
     * every index-based method below returns early; list order defines the indexes used everywhere
     * else.
     */
    public List<CostPriceTypeModel> costPriceTypeModelList;   // 请求得到的计算方式类型列表

    public TextView tvValueCurTypeDescTitle;       // 当前类别描述标题
    public TextView tvValueCurTypeDescContent;     // 当前类别描述内容
    public TextView btnSelectConfirm;              // 选择确认按钮

    public ViewGroup clManualModifyCostContainer;  // 手动修改成本容器
    public ImageView ivManualModifyCostJump;       // 手动修改成本箭头跳转
    public TextView tvTitleManualModifyCost;       // 手动修改成本标题
    public TextView tvContentManualModifyCost;     // 手动修改成本内容

    public ImageView ivModifyRecordJump;           // 修改记录箭头跳转
    public View viewDivide2;                       // 分割线2
    public TextView tvContentModifyCostHistory;    // 修改成本记录内容

    public View viewDivide3;                       // 分割线3
    public TextView btnProblemFeedback;            // 问题反馈按钮

    public View vLoadingContainer;                 // loading容器

    /**
     * Set once in initView, and only to true; when set, every request from
     * RequestCurrentTypeClient carries parameter 2016 with value "1".
     */
    public boolean isRzrq;                         // 是否融资融券
    public CostPriceTypeDataAdapter costPriceTypeDataAdapter;
    /**
     * Written only when MSG_REFRESH_CUR_SELECT_TYPE is handled; it stays -1 until a server reply
     * matches a list item, and while it is -1 the confirm button stays disabled.
     */
    public int netSelectedTypeIndex = -1;          // 网络选中的计算方式类型索引
    /**
     * Written by setSelectItem; the confirm button submits this index.
     */
    public int curSelectedTypeIndex = -1;          // 当前选中的计算方式类型

    public MyHandler myHandler;
    /**
     * A new client is made for every query or modify, so this field refers to the most recent one.
     */
    public RequestCurrentTypeClient requestCurrentTypeClient;

    public CostPriceSettingPage(Context context) {
        super(context);
    }

    public CostPriceSettingPage(Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first because initTheme and initData dereference the views it finds.
        initView();
        initTheme();
        initData();
        // Posted instead of called directly, so the query is sent from the message queue after
        // this inflation callback returns.
        post(this::request);
    }

    private void initView() {
        tvTitleTip1 = findViewById(R.id.tv_title_tip1);
        tvTitleCulculateType = findViewById(R.id.tv_title_culculate_type);

        tvValueCurType = findViewById(R.id.tv_value_cur_type);
        tvTitleCurType = findViewById(R.id.tv_title_cur_type);

        gridviewCulTypeItems = findViewById(R.id.gridview_cul_type_items);
        tvValueCurTypeDescTitle = findViewById(R.id.tv_value_cur_type_desc_title);
        tvValueCurTypeDescContent = findViewById(R.id.tv_value_cur_type_desc_content);

        btnSelectConfirm = findViewById(R.id.btn_select_confirm);

        clManualModifyCostContainer = findViewById(R.id.cl_manual_modify_cost_container);
        ivManualModifyCostJump = findViewById(R.id.iv_manual_modify_cost_jump);
        tvTitleManualModifyCost = findViewById(R.id.tv_title_manual_modify_cost);
        tvContentManualModifyCost = findViewById(R.id.tv_content_manual_modify_cost);

        ivModifyRecordJump = findViewById(R.id.iv_modify_record_jump);
        viewDivide2 = findViewById(R.id.view_divide_2);
        tvContentModifyCostHistory = findViewById(R.id.tv_content_modify_cost_history);

        viewDivide3 = findViewById(R.id.view_divide_3);
        btnProblemFeedback = findViewById(R.id.btn_problem_feedback);

        vLoadingContainer = findViewById(R.id.v_loading_container);

        // Lets a long description scroll inside its TextView; setSelectItem scrolls it back to the
        // top on each change.
        tvValueCurTypeDescContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The empty listener makes the loading overlay consume taps so controls underneath it do
        // not react.
        vLoadingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截事件，不传递到容器
            }
        });

        // isRzrq stays false when no runtime data manager is available.
        RuntimeDataManager instace = MiddlewareProxy.getmRuntimeDataManager();
        if (instace != null) {
            if (instace.isRzrqXYLoginState()) {
                isRzrq = true;
            }
        }

    }

    private void initTheme() {
        int textColor1 = ThemeManager.getColor(getContext(), R.color.gray_323232);
        int textColor2 = ThemeManager.getColor(getContext(), R.color.gray_999999);
        int lineColor1 = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));

        tvTitleTip1.setTextColor(textColor2);
        tvTitleCulculateType.setTextColor(textColor1);

        tvValueCurType.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_cur_type));
        tvTitleCurType.setTextColor(textColor2);

        tvValueCurTypeDescTitle.setTextColor(textColor1);
        tvValueCurTypeDescContent.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_desc_content));

        tvTitleManualModifyCost.setTextColor(textColor1);
        tvContentManualModifyCost.setTextColor(textColor2);

        viewDivide2.setBackgroundColor(lineColor1);
        tvContentModifyCostHistory.setTextColor(textColor1);

        viewDivide3.setBackgroundColor(lineColor1);
        btnProblemFeedback.setTextColor(textColor2);
        btnProblemFeedback.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));

        findViewById(R.id.v_line_top).setBackgroundColor(lineColor1);                                   // 顶部分割线
        findViewById(R.id.view_divide_1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg)); // 底部条形分割线

        // The confirm button starts disabled; it is enabled only once a server type is known and
        // the user picks a different one.
        setSelectConfirmBtnStatus(false);
        //箭头图片
        ivManualModifyCostJump.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_arrow_right));
        ivModifyRecordJump.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_arrow_right));
    }

    private void initData() {
        myHandler = new MyHandler(this);
        // If the asset text is null, no adapter is attached and the grid stays empty.
        String configContent = StorageUtil.readStreamAsString(FileUtils.openAsset("cost_price_setting/cost_price_setting_config.json"));
        if (configContent != null) {
            costPriceTypeModelList = parseConfigFile(configContent);

            costPriceTypeDataAdapter = new CostPriceTypeDataAdapter();
            costPriceTypeDataAdapter.setDataList(costPriceTypeModelList);
            gridviewCulTypeItems.setAdapter(costPriceTypeDataAdapter);
        }

        // These four views share onClick below; grid items get their own listeners in the
        // adapter's getView.
        btnSelectConfirm.setOnClickListener(this);
        clManualModifyCostContainer.setOnClickListener(this);
        tvContentModifyCostHistory.setOnClickListener(this);
        btnProblemFeedback.setOnClickListener(this);
    }

    /**
     * Holds the page only weakly, so a pending message does not keep a discarded page alive. It is
     * created in initData, so it uses the looper of the thread running onFinishInflate, and
     * receive routes all view updates through it.
     */
    public static class MyHandler extends Handler {
        public WeakReference<CostPriceSettingPage> costPriceSettingPageWeakReference;

        public MyHandler(CostPriceSettingPage costPriceSettingPage) {
            this.costPriceSettingPageWeakReference = new WeakReference<>(costPriceSettingPage);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CostPriceSettingPage costPriceSettingPage = this.costPriceSettingPageWeakReference.get();
            if (costPriceSettingPage == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_CUR_SELECT_TYPE:
                    // Storing the server index before reselecting it also resets any unconfirmed
                    // tap back to the server's method.
                    costPriceSettingPage.netSelectedTypeIndex = (int) msg.obj;
                    costPriceSettingPage.setCurSelectCostPriceType(costPriceSettingPage.netSelectedTypeIndex);
                    break;
                case MSG_SHOW_DIALOG:
                    costPriceSettingPage.showTipDialog((String) msg.obj);
                    break;
            }
        }
    }

    private void request() {
        requestCurrentTypeClient = new RequestCurrentTypeClient();
        requestCurrentTypeClient.requestCurrentType();
    }

    /**
     * Indexes outside the list, including the initial -1, are ignored, so no modify request is
     * sent.
     */
    private void requestSelected(int selectIndex) {
        if (costPriceTypeModelList == null) {
            return;
        }
        if (selectIndex < 0 || selectIndex >= costPriceTypeModelList.size()) {
            return;
        }

        requestCurrentTypeClient = new RequestCurrentTypeClient();
        requestCurrentTypeClient.modifyCurrentType(selectIndex);
    }

    /**
     * 列表切换选中项
     */
    private void setSelectItem(List<CostPriceTypeModel> costPriceTypeModelList, int selectPostion) {
        if (costPriceTypeModelList == null) {
            return;
        }

        if (selectPostion < 0 || selectPostion >= costPriceTypeModelList.size()) {
            return;
        }

        // Every selected flag is cleared and netSelected is recomputed from netSelectedTypeIndex,
        // which leaves exactly one item selected and at most one marked as the server's.
        for (int i = 0; i < costPriceTypeModelList.size(); i++) {
            costPriceTypeModelList.get(i).selected = false;
            costPriceTypeModelList.get(i).netSelected = netSelectedTypeIndex == i;
        }

        CostPriceTypeModel selectModel = costPriceTypeModelList.get(selectPostion);
        selectModel.selected = true;
        curSelectedTypeIndex = selectPostion;
        // When called from a grid tap, the list passed in is the adapter's own list, so
        // setDataList only refreshes without copying.
        costPriceTypeDataAdapter.setDataList(costPriceTypeModelList);

        if (tvValueCurTypeDescTitle != null) {
            tvValueCurTypeDescTitle.setText(selectModel.typeName);
        }
        if (tvValueCurTypeDescContent != null) {
            // The description is rendered as HTML; optString gives it an empty default when the
            // key is absent.
            tvValueCurTypeDescContent.setText(Html.fromHtml(selectModel.desc));
            tvValueCurTypeDescContent.scrollTo(0, 0);
        }

        // 选中和网络请求得到的不一致，则按钮可点击
        setSelectConfirmBtnStatus(selectPostion != netSelectedTypeIndex && netSelectedTypeIndex != -1);
    }

    /**
     * 设置当前选中的类型
     */
    private void setCurSelectCostPriceType(int selectPosition) {
        if (costPriceTypeModelList == null) {
            return;
        }

        if (selectPosition < 0 || selectPosition >= costPriceTypeModelList.size()) {
            return;
        }

        // Only this path updates the "current type" label; grid taps change the selection but not
        // the label.
        CostPriceTypeModel costPriceTypeModel = costPriceTypeModelList.get(selectPosition);
        if (tvValueCurType != null) {
            tvValueCurType.setText(costPriceTypeModel.typeName);
        }
        setSelectItem(costPriceTypeModelList, selectPosition);
    }

    private void setSelectConfirmBtnStatus(boolean enable) {
        if (btnSelectConfirm != null) {
            btnSelectConfirm.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_confirm_back));
            if (!enable) {
                btnSelectConfirm.setEnabled(false);
            } else {
                btnSelectConfirm.setEnabled(true);
            }
            btnSelectConfirm.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        }
    }

    /**
     * Each array element becomes one unselected model in file order. If the text is not a JSON
     * array, the exception is printed and an empty list is returned.
     */
    private List<CostPriceTypeModel> parseConfigFile(String configContent) {
        List<CostPriceTypeModel> models = new LinkedList<>();
        try {
            JSONArray jsonArray = new JSONArray(configContent);
            JSONObject jsonObject;
            String typeName;
            String desc;
            boolean recommend;
            String serverIndex;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                typeName = jsonObject.optString("typeName", "");
                recommend = jsonObject.optBoolean("recommend", false);
                desc = jsonObject.optString("desc");
                // serverIndex is the string sent as control 36025 in a modify request and matched
                // against the 36025 value in a reply.
                serverIndex = jsonObject.optString("serverIndex");
                models.add(new CostPriceTypeModel(typeName, false, recommend, desc, false, serverIndex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 弹出框
     */
    private void showTipDialog(String msg) {
        CostPriceSettingUtil.showConfirmDialog(getContext(), msg);
    }

    @Override
    public void onClick(View v) {
        // Each row opens a different frame through a frame action with fixed ids; only the confirm
        // button sends a request.
        if (v == btnSelectConfirm) {
            requestSelected(curSelectedTypeIndex);
        } else if (v == clManualModifyCostContainer) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2748));

        } else if (v == tvContentModifyCostHistory) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2749));

        } else if (v == btnProblemFeedback) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
        }
    }

    /**
     * Adapter for the method grid; it keeps its own list that holds the same model objects as the
     * page's list.
     */
    public class CostPriceTypeDataAdapter extends BaseAdapter {
        public List<CostPriceTypeModel> dataList;

        private CostPriceTypeDataAdapter() {
        }

        /**
         * The same-reference check matters because clearing first would empty the source list
         * before addAll copies from it.
         */
        public void setDataList(List<CostPriceTypeModel> dataList) {
            if (this.dataList == null) {
                this.dataList = new LinkedList<>();
            }
            if (this.dataList != dataList) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero items until setDataList has run.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_cost_price_select_item, parent, false);
                convertView.setTag(new ItemViewHolder(convertView));
            }

            ((ItemViewHolder) convertView.getTag()).bind(dataList.get(position));
            // The listener is reattached on every bind because a recycled view may carry a
            // listener for an earlier position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the adapter's list is enough, because it holds the same model
                    // objects, so the flags changed in setSelectItem are visible through both
                    // lists.
                    setSelectItem(dataList, position);
                }
            });
            return convertView;
        }
    }

    /**
     * One calculation method: selected marks the user's current pick in the grid, and netSelected
     * marks the method the server last reported.
     */
    public class CostPriceTypeModel {
        public String typeName;
        public boolean selected;           // 是否选中
        public boolean recommend;          // 是否推荐
        public String desc;                // 描述
        public boolean netSelected;        // 网络列表中选中的
        public String serverIndex;         //  服务器索引

        public CostPriceTypeModel(String typeName, boolean selected, boolean recommend, String desc, boolean netSelected, String serverIndex) {
            this.typeName = typeName;
            this.selected = selected;
            this.recommend = recommend;
            this.desc = desc;
            this.netSelected = netSelected;
            this.serverIndex = serverIndex;
        }
    }

    /**
     * Sends both the query and the modify request under the same frame and page ids; receive
     * handles the replies to both.
     */
    public class RequestCurrentTypeClient implements DataReceiver {
        public static final int PAGE_ID = 20532;

        public static final int FRAME_ID = 3200;

        /**
         * Request-type values that tell the query apart from the modify request.
         */
        public static final int REQCTRL_REQUEST = 0x040000;
        public static final int REQCTRL_MODIFY = 0x050000;

        /**
         * Kept so that a successful modify reply can select the index that was sent.
         */
        public int modifyCostTypeIndex;

        private RequestCurrentTypeClient() {
        }

        public void requestCurrentType() {
            RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, REQCTRL_REQUEST);
            if (isRzrq) {
                requestParams.put(2016, "1");
            }
            // The client is registered by instance id, which is how the reply reaches receive on
            // this instance.
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this), requestParams.parseString());
        }

        public void modifyCurrentType(int newIndex) {
            // Only -1 is rejected here; any other out-of-range index leaves costInterfaceType null
            // and the request is still sent with that value.
            if (newIndex == -1) {
                return;
            }
            modifyCostTypeIndex = newIndex;
            RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, REQCTRL_MODIFY);

            String costInterfaceType = null;
            if (costPriceTypeModelList != null) {
                if (newIndex >= 0 && newIndex < costPriceTypeModelList.size()) {
                    costInterfaceType = costPriceTypeModelList.get(newIndex).serverIndex;
                }
            }
            requestParams.put(36025, costInterfaceType);
            if (isRzrq) {
                requestParams.put(2016, "1");
            }
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this), requestParams.parseString());
        }

        @Override
        public void request() {

        }

        /**
         * Control replies carry the server's current method; text replies report the outcome of a
         * modify request. Views are never touched here; results go to MyHandler.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                // The lookup returns the first list index whose serverIndex matches;
                // TextUtils.equals also treats two nulls as a match.
                String content = ((StuffCtrlStruct) stuffBaseStruct).getCtrlContent(36025);

                // 判断请求的值是否在可选范围内
                int curItemIndex = -1;
                if (costPriceTypeModelList != null) {
                    for (int i = 0; i < costPriceTypeModelList.size(); i++) {
                        CostPriceTypeModel costPriceTypeModel = costPriceTypeModelList.get(i);
                        if (TextUtils.equals(costPriceTypeModel.serverIndex, content)) {
                            curItemIndex = i;
                            break;
                        }
                    }
                }

                // Example: if content is "2" and the third item's serverIndex is "2", index 2 is
                // posted for refresh; if no item matches, the request_failed string is shown in a
                // dialog.
                if (curItemIndex != -1) {
                    Message message = myHandler.obtainMessage(MSG_REFRESH_CUR_SELECT_TYPE);
                    message.obj = curItemIndex;
                    myHandler.sendMessage(message);
                } else {
                    Message message = myHandler.obtainMessage(MSG_SHOW_DIALOG);
                    message.obj = getContext().getString(R.string.request_failed);
                    myHandler.sendMessage(message);
                }
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                int infoRscd = stuffTextStruct.getId();
                String info;
                // The refresh for id 3004 is queued before the dialog message below, so the grid
                // and label update before the dialog appears. Id 0 shows the server's own text,
                // and any other id shows the generic failure string.
                if (3004 == infoRscd) {
                    // 成功
                    // 刷新列表
                    Message message = myHandler.obtainMessage(MSG_REFRESH_CUR_SELECT_TYPE);
                    message.obj = modifyCostTypeIndex;
                    myHandler.sendMessage(message);
                    info = getContext().getString(R.string.cost_price_setting_type_modify_succeed);
                } else if (infoRscd == 0) {
                    info = stuffTextStruct.getContent();
                } else {
                    info = getContext().getString(R.string.cost_price_setting_type_modify_failed);
                }

                Message message = myHandler.obtainMessage(MSG_SHOW_DIALOG);
                message.obj = info;
                myHandler.sendMessage(message);
            }
        }
    }

    /**
     * Caches one grid cell's views and styles them from a model; it is stored as the cell's tag.
     */
    public class ItemViewHolder {
        public View itemView;

        public TextView tvRecommend;
        public TextView tvContent;
        public ImageView ivSelected;

        public ItemViewHolder(View view) {
            if (view == null) {
                return;
            }
            itemView = view;

            tvRecommend = itemView.findViewById(R.id.tv_recommend);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }

        /**
         * A null model leaves the cell as it was last bound.
         */
        public void bind(CostPriceTypeModel model) {
            if (model == null) {
                return;
            }

            tvRecommend.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_recomment_text));

            tvContent.setBackgroundResource(model.selected
                    ? ThemeManager.getDrawableRes(getContext(), R.drawable.shape_cost_price_modify_type_item_background_seletec_true)
                    : ThemeManager.getDrawableRes(getContext(), R.drawable.shape_cost_price_modify_type_item_background_seletec_false));
            // 选中变色
            tvContent.setTextColor(model.selected
                    ? ThemeManager.getColor(getContext(), R.color.cost_price_setting_cur_selected_true)
                    : ThemeManager.getColor(getContext(), R.color.gray_999999));
            // The recommend label is shown only for items flagged recommend in the config.
            tvRecommend.setVisibility(model.recommend ? View.VISIBLE : View.GONE);
            tvContent.setText(model.typeName);

            // The check icon is visible only on the server's method and uses the selected image
            // only when that item is also the user's current pick.
            ivSelected.setVisibility(model.netSelected ? View.VISIBLE : View.GONE);
            ivSelected.setImageResource(model.selected
                    ? ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_selected_true)
                    : ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_selected_false));
        }
    }

}
