/*
 * Shows a home-page node with a title row above a list of financial products loaded from a URL.
 * setEnity saves the title link and, when the entity has a data URL, calls requestList.
 * requestList parses the HTTP response into ProductResponse and emits the first group's items, or
 * an empty list. It handles that result on the main thread, either filling JXLCListAdapter or
 * hiding the list. The adapter draws each ProductItem into a reused row through ItemViewHolder.
 * Tapping a row or the title sends a frame action that carries the item's detailJumpUrl or
 * titleUrl.
 */
package com.evtanix.android.component.firstpage.qs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventDispatcher;
import unnamed.HttpRequestFactory;
import unnamed.ConsumerCallback;
import unnamed.NodeDataCallback;
import unnamed.Schedulers2;
import unnamed.FirstpageNodeEntity;
import unnamed.ComputationScheduler;
import unnamed.HttpResponse;

/**
 * 理财产品节点区
 * <p>
 * 类描述： 首页理财产品节点，布局为标题 + 列表
 */

public class JXLCNodeQs extends AbsFirstpageNodeQs {
    /**
     * titleView, listView and adapter are set in onFinishInflate and stay null until then. The
     * response consumer and both click handlers rely on them.
     */
    public View titleView;
    public ListView listView;
    public JXLCListAdapter adapter;
    /**
     * Copied from the entity in setEnity. When it is empty, title clicks are ignored.
     */
    public String titleUrl;
    public String url;

    public JXLCNodeQs(Context context) {
        super(context);
    }

    public JXLCNodeQs(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Each call builds a new chain and sends a new request. The emitter only ever calls onNext,
     * and each call gives one list to the main-thread consumer below.
     */
    private void requestList(String requestUrl) {
        // The request is started on the computation scheduler. observeOn moves the consumer to the
        // main thread so it can change views.
        Observable.create(new ObservableOnSubscribe<List<ProductItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProductItem>> emitter) throws Exception {
                // The callback gives every result to onNext: the parsed items on success, and an
                // empty list on parse gaps or errors.
                HttpRequestFactory.create(requestUrl).execute(new StringCallback() {

                    @Override
                    public void onError(HttpResponse<String> response) {
                        super.onError(response);
                        // An empty emission means "no list"; the consumer reacts to it by hiding
                        // the list view.
                        emitter.onNext(new ArrayList<>());
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        String strResult = response.getBody();
                        // Only the first display group is used; any further groups in "data" are
                        // ignored. A body that Gson parses to null is treated as no list.
                        ProductResponse productResponse = GsonUtil.fromJson(strResult, ProductResponse.class);
                        // A null result from Gson is checked before data is read, so an unparsable
                        // body ends up in the empty-list branch.
                        List<ProductDisplayGroup> productDisplayGroups = productResponse == null ? null : productResponse.data;
                        if (productDisplayGroups != null && productDisplayGroups.size() > 0
                                && productDisplayGroups.get(0).productDisplayList != null) {
                            // Reads the same list as productDisplayGroups. The check above has
                            // already ruled out a null or empty data list and a null
                            // productDisplayList.
                            ProductDisplayGroup group = productResponse.data.get(0);
                            emitter.onNext(group.productDisplayList);
                        } else {
                            emitter.onNext(new ArrayList<>());
                        }
                    }
                });
            }
        })
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ConsumerCallback<List<ProductItem>>() {
                    @Override
                    public void accept(List<ProductItem> productDisplays) throws Exception {
                        // An empty or failed result hides the list, and a later non-empty result
                        // makes it visible again.
                        if (productDisplays != null && productDisplays.size() > 0) {
                            // The adapter keeps the given list itself, replacing the earlier one,
                            // and refreshes the rows.
                            adapter.setModels(productDisplays);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Binds the views and sets up both click handlers. This must run before any list result
     * arrives, because the consumer in requestList uses adapter and listView.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.rl_jxlc_title);
        listView = findViewById(R.id.lv_jxlc_list);
        adapter = new JXLCListAdapter();
        listView.setAdapter(adapter);
        // position indexes the adapter's current models. The row's detailJumpUrl is passed through
        // with fixed action arguments 1, 5002 and 19.
        listView.setOnItemClickListener((parent, view, position, id) -> MiddlewareProxy.executorAction(EventDispatcher.buildFrameAction(
                1,
                5002,
                19,
                adapter.getModels().get(position).detailJumpUrl)));

        // Uses the same action arguments as a row click, but with the titleUrl saved by the latest
        // setEnity.
        titleView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(titleUrl)) {
                return;
            }
            MiddlewareProxy.executorAction(EventDispatcher.buildFrameAction(
                    1,
                    5002,
                    19,
                    titleUrl));
        });
    }

    /**
     * titleUrl is always replaced, even with an empty value. The list is requested only for a
     * non-empty dataUrl. Otherwise the list keeps whatever it last showed.
     */
    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        titleUrl = entity.titleUrl;
        if (!TextUtils.isEmpty(entity.dataUrl)) {
            requestList(entity.dataUrl);
        }
    }

    @Override
    public void onContentUpdate(Object data) {

    }

    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
    }

    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
    }

    /**
     * The expected JSON shape is {"data":[{"productDisplayList":[{...}]}]}. Only data[0] is read.
     */
    public class ProductResponse {
        @SerializedName("data")
        public List<ProductDisplayGroup> data;
    }

    public class ProductDisplayGroup {
        @SerializedName("productDisplayList")
        public List<ProductItem> productDisplayList;
    }

    /**
     * One product row. buyLimit and investmentTerm are ints, so a missing field parses to 0.
     * getView treats a term of 0 as absent.
     */
    public class ProductItem {
        @SerializedName("code")
        public String productCode;
        @SerializedName("name")
        public String productName;
        @SerializedName("revenueDisplayFieldName")
        public String revenueDisplayFieldName;
        @SerializedName("revenueDisplayValue")
        public String revenueDisplayValue;
        @SerializedName("buyLimit")
        public int buyLimit;
        @SerializedName("investmentTerm")
        public int investmentTerm;
        @SerializedName("riskLevelName")
        public String riskLevelName;
        @SerializedName("detailJumpUrl")
        public String detailJumpUrl;
    }

    /**
     * Feeds ListView from models, which starts empty so getCount returns 0 before any data
     * arrives.
     */
    public class JXLCListAdapter extends BaseAdapter {
        public List<ProductItem> models = new ArrayList<>();

        private List<ProductItem> getModels() {
            return models;
        }

        /**
         * notifyDataSetChanged makes the ListView call getCount and getView again for the new
         * list.
         */
        private void setModels(List<ProductItem> productDisplays) {
            this.models = productDisplays;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given. Its TextViews are looked
            // up once and stored in the tag, and reused rows get them back from there.
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                // The row is inflated with no parent, so it is not attached here. ListView adds
                // the returned view itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_node_jxlc_item, null);
                holder.productNameView = convertView.findViewById(R.id.tv_product_name);
                holder.productCodeView = convertView.findViewById(R.id.tv_product_code);
                holder.buyLimitView = convertView.findViewById(R.id.tv_buy_limit);
                holder.investmentTermView = convertView.findViewById(R.id.tv_investmentterm);
                holder.revenueFieldNameView = convertView.findViewById(R.id.tv_revenue_display_field_name);
                holder.revenueValueView = convertView.findViewById(R.id.tv_revenue_display_value);
                holder.riskLevelView = convertView.findViewById(R.id.tv_risk_level);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            //收益展示值
            String revenueDisplayValue = models.get(position).revenueDisplayValue;
            if (TextUtils.isEmpty(revenueDisplayValue)) {
                holder.revenueValueView.setText(revenueDisplayValue);
            } else {
                SpannableString spannableString = new SpannableString(revenueDisplayValue);
                // The value is split at its last character: everything before it is drawn at
                // dp_30 and the last character at dp_16, e.g. "4.25%" shows "4.25" large and "%"
                // small. An empty or missing value is shown as is, without spans.
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_30)),
                        0, revenueDisplayValue.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_16)),
                        revenueDisplayValue.length() - 1, revenueDisplayValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.revenueValueView.setText(spannableString);
            }
            //起购线金额
            int buyLimit = models.get(position).buyLimit;
            // Values of 10000 or more use integer division into units of 万. For example, 15000
            // gives "1万元起购", 10000 gives "1万元起购", and 9999 gives "9999元起购".
            String buyLimitStr = buyLimit >= 10000 ? (buyLimit / 10000) + "万元起购" : buyLimit + "元起购";
            holder.buyLimitView.setText(buyLimitStr);
            //投资期间
            if (models.get(position).investmentTerm == 0) {
                // A term of 0, including a missing one, hides the term field.
                holder.investmentTermView.setVisibility(View.GONE);
            } else {
                // VISIBLE is set again because a reused row may have been hidden for an earlier
                // zero-term item.
                holder.investmentTermView.setVisibility(View.VISIBLE);
                holder.investmentTermView.setText(models.get(position).investmentTerm + "天");
            }
            //产品名称
            holder.productNameView.setText(models.get(position).productName);
            //产品代码
            holder.productCodeView.setText(models.get(position).productCode);
            //标题设值
            holder.revenueFieldNameView.setText(models.get(position).revenueDisplayFieldName);
            //风险等级
            holder.riskLevelView.setText(models.get(position).riskLevelName);
            return convertView;
        }
    }

    /**
     * Holds one row's TextViews, found once at inflation. getView fills all of them for every
     * position, so reused rows show no old text.
     */
    public class ItemViewHolder {
        public TextView productNameView;
        public TextView productCodeView;
        public TextView buyLimitView;
        public TextView investmentTermView;
        public TextView revenueFieldNameView;
        public TextView revenueValueView;
        public TextView riskLevelView;
    }
}
