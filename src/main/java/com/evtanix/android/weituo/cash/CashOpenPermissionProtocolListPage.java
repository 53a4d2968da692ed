/*
 * Shows a tappable list of protocol titles for opening a cash permission, and opens the chosen
 * protocol in another frame. Once the layout is inflated, the list view uses this page as its
 * click listener. parseRuntimeParam then builds ProtocolItem entries from two parallel
 * string-array resources and installs the adapter, which reads the shared protocolListIte field. A
 * tap sends the item's param to frame 3729 through MiddlewareProxy.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.CashReqParam;

/**
 * 开通权限说明及协议列表
 */

public class CashOpenPermissionProtocolListPage extends MLinearLayout implements AdapterView.OnItemClickListener {

    public ListView fundListView;                                //控件，列表
    /**
     * Stays null until parseRuntimeParam builds it; the adapter's getCount treats null as an empty
     * list.
     */
    public List<ProtocolItem> protocolListIte;                                 //数据集合
    /**
     * Taken from a runtime param of value type 26; its fundName decides whether the list is built
     * at all.
     */
    public CashReqParam cashReqParam;                                  //页面传参

    public CashOpenPermissionProtocolListPage(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * 初始化
     */
    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        fundListView = (ListView) findViewById(R.id.lv_protocol_list);
        fundListView.setOnItemClickListener(this);
        fundListView.setDividerHeight(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView looks up inflated children, so it can run only after super.onFinishInflate has
        // bound the layout.
        initView();
    }

    @Override
    public void initRequest() {

    }

    /**
     * 解析页面传参
     */
    @Override
    public void parseRuntimeParam(RuntimeParam tParam) {
        // Any other value type is ignored, so the list keeps whatever it showed before.
        if (tParam == null || tParam.getValueType() != 26) {
            return;
        }
        cashReqParam = (CashReqParam) tParam.getValue();
        String[] nameArray = getContext().getResources().getStringArray(R.array.cash_open_protocol_list_name);
        String[] paramArray = getContext().getResources().getStringArray(R.array.cash_open_protocol_list_param);

        // With a null or empty fundName nothing is built and no adapter is set, so the list stays
        // empty.
        if (!TextUtils.isEmpty(cashReqParam.fundName)) {
            // Replaces the second resource title with the fund's own contract title wrapped in 《》;
            // for example, fundName X gives 《X基金合同》. The name array must hold at least two
            // entries.
            nameArray[1] = "《" + cashReqParam.fundName + "基金合同》";
            List<ProtocolItem> listItems = new ArrayList<>();
            // Names and params are paired by index, so the param array needs at least as many
            // entries as the name array.
            for (int i = 0; i < nameArray.length; i++) {
                ProtocolItem item = new ProtocolItem();
                item.name = nameArray[i];
                item.param = paramArray[i];
                listItems.add(item);
            }
            protocolListIte = listItems;
            fundListView.setAdapter(new IncomeQueryListAdapter());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Goes through the adapter so the clicked position maps to the same ProtocolItem the row
        // shows.
        ProtocolItem item = (ProtocolItem) adapterView.getAdapter().getItem(i);
        EQAction action = new EQGotoFrameAction(1, 3729);
        // Param type 92 carrying the item's param string is the pair that
        // CashOpenPermissionProtocolPage.parseRuntimeParam accepts, and 3729 is the FRAME_ID that
        // page sets.
        action.setParam(new EQGotoParam(92, item.param));
        MiddlewareProxy.executorAction(action);
    }

    public class ProtocolItem {
        public String name;                                                       //名称
        public String param;                                                       //参数
    }

    /**
     * 协议列表适配器
     */
    public class IncomeQueryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == protocolListIte ? 0 : protocolListIte.size();
        }

        @Override
        public ProtocolItem getItem(int position) {
            // There is no bounds or null check, so callers must pass positions below getCount.
            return protocolListIte.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cash_open_protocol_list_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.protocol_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProtocolItem item = getItem(position);
            holder.titleView.setText(item.name);
            // The background is set on every bind, so recycled rows get it too.
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;
        }
    }

}
