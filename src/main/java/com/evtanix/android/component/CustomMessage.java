/*
 * Shows a list of service products for the last logged-in fund account, fetched as JSON from a
 * base URL held in resources, and lets the user toggle each product's subscription through a
 * confirmation dialog. Inflation runs initView and then initData. initData fills productListItem
 * and installs a fresh adapter. A row click opens confirmDialog, and confirming calls
 * confirmRequest. Every result ends in noticeDialog, whose OK button reruns initData, so the list
 * reloads after each change or failure. accountStr and baseUrl are set by initData and reused by
 * confirmRequest.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.WeituoAccount2;
import unnamed.HttpResponse;

public class CustomMessage extends LinearLayout implements AdapterView.OnItemClickListener{
    public ListView productListView;
    /**
     * JSON keys read from each element of the response's data array.
     */
    public static final String PRODUCT_NAME = "fwcpName";
    public static final String PRODUCT_STATUS = "dzStatus";
    public static final String PRODUCT_ID = "fwcpId";
    /**
     * Status "0": such rows show the subscribe label, and confirming them sends the setfwcp_dz
     * request.
     */
    public static final String PRODUCT_WDY = "0";
    /**
     * Status "1": such rows show the cancel label; every status other than "0" is sent as
     * setfwcp_qx.
     */
    public static final String PRODUCT_YDY = "1";
    /**
     * Replaced as a whole by each successful load; it is null before the first response, which
     * getCount treats as an empty list.
     */
    public List<ProductItem> productListItem;
    /**
     * Fund account from the last login; when no login account exists it keeps its earlier value.
     */
    public String accountStr;
    public String baseUrl;

    public CustomMessage(Context context) {
        super(context);
    }

    public CustomMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the OK button sends the request, and productStatus decides which endpoint
     * confirmRequest calls; the cancel label is passed to the factory before the OK label.
     */
    private void confirmDialog(String str, final String productId, final String productStatus) {
        String title = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) str, cancel, title);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so its result arrives later through noticeDialog,
                // after this dialog has been dismissed.
                confirmRequest(productId, productStatus);
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Relies on baseUrl and accountStr from initData. For example, status "0", base "B", account
     * "A" and id "7" give B + "setfwcp_dz?fund_no=A&fwcpid=7"; any other status uses setfwcp_qx.
     */
    private void confirmRequest(String pId, String status) {
        String url = "";
        if (PRODUCT_WDY.equals(status)) {
            url = this.baseUrl + "setfwcp_dz?fund_no=" + this.accountStr + "&fwcpid=" + pId;
        } else {
            url = this.baseUrl + "setfwcp_qx?fund_no=" + this.accountStr + "&fwcpid=" + pId;
        }
        HttpRequestFactory.get(url).execute(new StringCallback() {

            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
                // A network failure shows the generic error notice, and dismissing it reloads the
                // list.
                noticeDialog("数据返回异常，请稍候重试!");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String responseStr = response.body();
                try {
                    JSONObject  json = new JSONObject(responseStr);
                    String flag = json.optString("flag");
                    // A response whose flag is not "true" and unparseable JSON both show an error
                    // notice.
                    if ("true".equals(flag)) {
                        // Shows the server's own message; its OK button reloads the list so the
                        // changed status appears.
                        noticeDialog(json.optString("msg"));
                    } else {
                        noticeDialog("数据返回异常，请稍候重试!");
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    noticeDialog("数据返回异常，请稍候重试!");
                }
            }
        });
    }
    /**
     * The list is built locally and assigned only in onSuccess, so the adapter never sees a
     * half-filled list; on onError the previous list and adapter stay in place.
     */
    private void initData() {
        final List<ProductItem> list = new ArrayList<>();
        WeituoAccount2 loginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (loginAccount != null)   this.accountStr = loginAccount.getZJZH();
        // Read on every load and later reused by confirmRequest.
        this.baseUrl = getResources().getString(R.string.custom_message_base_url);
        HttpRequestFactory.get(this.baseUrl + "getfwcp_dz?fund_no=" + this.accountStr).execute(new StringCallback() {

            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
                noticeDialog("数据返回异常，请稍候重试!");
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String responseStr = response.body();
                try {
                    JSONObject json = new JSONObject(responseStr);
                    String flag = json.optString("flag");
                    // A non-true flag shows the error notice, but parsing goes on, so any data
                    // array that is present still fills the list.
                    if (!"true".equals(flag)) {
                        noticeDialog("数据返回异常，请稍候重试!");
                    }

                    JSONArray dataJson = json.optJSONArray("data");

                    // a failed response may carry no data array
                    if (dataJson != null) {
                        for (int i = 0; i < dataJson.length(); i++) {
                            ProductItem  proItem = new ProductItem();
                            // Throws if an element is not an object; the catch below then keeps
                            // only the items parsed before it.
                            JSONObject singleJson = dataJson.getJSONObject(i);
                            proItem.productId = singleJson.optString(PRODUCT_ID);
                            proItem.productName = singleJson.optString(PRODUCT_NAME);
                            proItem.productStatus = singleJson.optString(PRODUCT_STATUS);
                            list.add(proItem);
                        }
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
                // Also runs after a JSON error, so a bad body replaces the old list with an empty
                // or partial one.
                productListItem = list;
                // A new adapter binds the list view to the replaced productListItem.
                productListView.setAdapter(new UserCenterListAdapter());
            }
        });
        // Registered again on every load, which replaces the same listener; this needs
        // productListView from initView.
        this.productListView.setOnItemClickListener(this);
    }
    /**
     * Looks up views among this layout's inflated children, so it only works from onFinishInflate
     * onward.
     */
    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.productListView = (ListView) findViewById(R.id.custom_message);
        this.productListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        this.productListView.setDividerHeight(1);
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }
    private void noticeDialog(String str) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), str, "确定");
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every notice, success or error, reloads the list when it is dismissed, which
                // also serves as the retry.
                initData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must come first, because initData dereferences productListView.
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductItem item = (ProductItem) parent.getAdapter().getItem(position);
        // An empty or unknown status is treated like "1" and offered as a cancellation.
        if (!PRODUCT_WDY.equals(item.productStatus)) {
            confirmDialog("确认取消"+item.productName+"服务?", item.productId, item.productStatus);
        } else {
            confirmDialog("确认订阅"+item.productName+"服务?", item.productId, item.productStatus);
        }
    }
    public class UserCenterListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 while the list is null means getItem is never asked for a row before the
            // first load.
            return productListItem == null ? 0 : productListItem.size();
        }

        @Override
        public ProductItem getItem(int position) {
            return productListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since products carry only string ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ItemViewHolder holder = null;
            // A new row inflates the layout and caches its child views in a holder; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                // Inflated without a parent, so the layout's root parameters are not applied.
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_message_list_item,null);
                holder.titleView = (TextView) view.findViewById(R.id.item_title);
                holder.titleView.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
                holder.statusView = (TextView) view.findViewById(R.id.item_status);
                holder.tagView = (ImageView) view.findViewById(R.id.item_tag);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }
            ProductItem item = getItem(position);
            holder.titleView.setText(item.productName);
            // Rows with an unknown status get no status text or tag.
            if (PRODUCT_YDY.equals(item.productStatus)) {
                holder.statusView.setText("取消订阅");
                holder.statusView.setTextColor(getResources().getColor(R.color.hj_custom_message_ydy));
                holder.tagView.setImageDrawable(getResources().getDrawable(R.drawable.hj_custom_message_tag_ydy));
            } else if (PRODUCT_WDY.equals(item.productStatus)) {
                holder.statusView.setText("我要订阅");
                holder.statusView.setTextColor(getResources().getColor(R.color.hj_custom_message_wdy));
                holder.tagView.setImageDrawable(getResources().getDrawable(R.drawable.hj_custom_message_tag_wdy));
            } else {
                holder.statusView.setText("");
                holder.tagView.setImageDrawable(null);
            }
            // Reapplied on every bind, so recycled rows pick up the current theme's selector.
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_firstpage_menu_item_seletor));
            return view;
        }
    }
    public class ProductItem {
        public String productId;
        public String productName;
        public String productStatus;
    }
    public class ItemViewHolder {
        public TextView titleView;
        public TextView statusView;
        public ImageView tagView;
    }
}
