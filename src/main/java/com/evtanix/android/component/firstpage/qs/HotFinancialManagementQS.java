/*
 * Shows a hot financial products card: a title bar with the node's title and icon above a ListView
 * of products. requestCache queues the title and icon setup on handler, fetches JSON from
 * model.dataUrl with HexinUtils.requestJsonString on the calling thread, parses it, and passes the
 * list (possibly null) to the callback. onContentUpdate swaps the list into ProductListAdapter and
 * refreshes the ListView. A row tap formats urlTemplate with the product's templateId and
 * productNo for ActionStatistics, and a title bar tap opens the same SDK by name; init, run from
 * onFinishInflate, must come first.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionStatistics;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;

/**
 * 热门理财首页模块
 */
public class HotFinancialManagementQS extends AbsFirstpageNodeQs implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    public RelativeLayout titleBar;

    public LinearLayout moreLayout;

    public ImageView leftIcon;

    public TextView leftTitle;

    public ListView financial_list;

    public ProductListAdapter listAdapter;

    public ArrayList<ProductInfo> productList;
    public LinearLayout layout;
    public View mDivider;
    public ImageView iconarrow;
    /**
     * Loaded from a string resource in init and formatted in onItemClick with templateId then
     * productNo as its two arguments.
     */
    public String urlTemplate = "";

    /**
     * JSON keys read for each product by parseJsonString; RESULT_LIST names the array inside the
     * top-level object.
     */
    public static final String ANNUAL_RATE = "annual_rate";
    public static final String RECOME_REASON = "recom_reason";
    public static final String REWARD_RATIO = "reward_ratio";
    public static final String PRODUCT_NAME = "product_name";
    public static final String MIN_BUY_RPICE = "min_tendtendered_sum";
    public static final String PRODUCT_NO = "product_no";
    public static final String TEMPLATE_ID = "template_id";
    public static final String RESULT_LIST = "resultList";

    public HotFinancialManagementQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFinancialManagementQS(Context context) {
        super(context);
    }

    /**
     * Finds all child views and wires both click listeners; every later method assumes these
     * fields are set.
     */
    public void init() {
        listAdapter = new ProductListAdapter();
        financial_list = (ListView) findViewById(R.id.financial_list);
        layout = (LinearLayout) findViewById(R.id.firstpage_hotfinancial_layout);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        iconarrow = (ImageView) findViewById(R.id.iconarrow);
        leftIcon = (ImageView) findViewById(com.evtanix.R.id.icon);
        leftTitle = (TextView) findViewById(com.evtanix.R.id.title);
        mDivider = findViewById(R.id.divider);
        moreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        titleBar.setOnClickListener(this);
        financial_list.setAdapter(listAdapter);
        financial_list.setOnItemClickListener(this);
        urlTemplate = getResources().getString(R.string.hot_financial_template);
    }

    /**
     * A null object is ignored and the current list stays shown. Otherwise the previous list is
     * emptied in place before the new one is stored, and the adapter is given the new reference.
     */
    @Override
    public void onContentUpdate(Object obj) {
        if (obj != null) {
            if (null != productList) {
                productList.clear();
            }

            productList = (ArrayList<ProductInfo>) obj;
            listAdapter.setProductList(productList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        setBackground();
    }

    /**
     * A null title shows as empty text, and the "more" area is made visible whenever a model is
     * present.
     */
    private void initViewData(FirstpageNodeEntity model) {
        if (model == null) {
            return;
        }
        String title = model.title;
        leftTitle.setText((title == null) ? "" : title);
        setIconImage(model.iconUrl);
        moreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null model hides the whole node. An invalid dataUrl leaves the title setup queued but
     * sends no callback; a response that fails to parse sends a null list.
     */
    @Override
    public void requestCache(final FirstpageNodeEntity model,
            NodeDataCallback cb) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                initViewData(model);
            }
        });
        String jsonUrl = model.dataUrl;
        if (isValidUrl(jsonUrl)) {
            ArrayList<ProductInfo> dataList = parseJsonString(HexinUtils.requestJsonString(jsonUrl));
            cb.notifyNodeDataArrive(dataList);
        }
    }

    /**
     * Fields start as empty strings except productNo, which starts null; parseJsonString
     * overwrites all of them.
     */
    public static class ProductInfo {
        public String productName, productNo; // 商品名称 商品编号
        public String annualRate = ""; // 年化收益率
        public String recomReason = ""; // 推荐理由
        public String rewardRatio = ""; // 业绩报酬比例
        public String minTendSum = ""; // 起点值
        public String templateId = "";// 模版id

        public ProductInfo() {
            super();
            this.productName = "";

        }

    }

    /**
     * Expects an object holding a "resultList" array. Empty input returns null, and any
     * JSONException (missing array, non-object element) discards even already parsed items and
     * returns null. optString gives "" for absent keys, so {"resultList":[{"product_name":"A"}]}
     * yields one product named A with every other field "".
     */
    private ArrayList<ProductInfo> parseJsonString(String results) {
        if (TextUtils.isEmpty(results)) {
            return null;
        }
        ArrayList<ProductInfo> dataList = new ArrayList<ProductInfo>();
        JSONArray jsonResults = null;
        try {
            JSONObject object = new JSONObject(results);
            jsonResults = object.getJSONArray(RESULT_LIST);

            int size = jsonResults.length();
            for (int i = 0; i < size; i++) {
                ProductInfo pi = new ProductInfo();
                JSONObject jo = jsonResults.getJSONObject(i);
                pi.annualRate = jo.optString(ANNUAL_RATE);
                pi.recomReason = jo.optString(RECOME_REASON);
                pi.rewardRatio = jo.optString(REWARD_RATIO);
                pi.productName = jo.optString(PRODUCT_NAME);
                pi.minTendSum = jo.optString(MIN_BUY_RPICE);
                pi.productNo = jo.optString(PRODUCT_NO);
                pi.templateId = jo.optString(TEMPLATE_ID);
                dataList.add(pi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataList = null;
        }

        return dataList;
    }

    /**
     * Work is posted to this view's queue. If loadBitmap returns an unrecycled bitmap right away,
     * it is shown immediately. Otherwise the listener reloads the bitmap from the cache after the
     * download and posts the update back to this view. Both paths apply ThemeManager's transform,
     * and an invalid URL leaves the icon unchanged.
     */
    private void setIconImage(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isValidUrl(url)) {
                    Bitmap s = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url,
                            new ImageLoader.BitmapDownloadListener() {
                                @Override
                                public void onBitmapDownloadComplete() {
                                    final Bitmap bitmap = ImageLoader.getInstance().loadBitmap(
                                            HexinApplication.getHxApplication(), url, null, true);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        HotFinancialManagementQS.this.post(new Runnable() {
                                            public void run() {
                                                leftIcon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                                                leftIcon.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }, true);
                    if (s != null && !s.isRecycled()) {
                        leftIcon.setImageBitmap(ThemeManager.getTransformedBitmap(s));
                        leftIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void requestWeb(FirstpageNodeEntity model,
            NodeDataCallback cb) {
    }

    @Override
    public void notifyThemeChanged() {
        setBackground();
    }

    /**
     * Called at inflate time and on each theme change, so colors are re-read from ThemeManager
     * every time.
     */
    public void setBackground() {
        layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        leftTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public class ProductListAdapter extends BaseAdapter {
        public ArrayList<ProductInfo> productList;

        @Override
        public int getCount() {
            return productList != null ? productList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return productList != null ? productList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView supplies one and rebinds all five text fields, so a
         * recycled row never keeps the previous product's text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflate(getContext(), R.layout.firstpage_hot_financial_item, null);
            }
            ProductInfo pi = productList.get(position);
            TextView yearRate = (TextView) view.findViewById(R.id.annual_earning);
            TextView productName = (TextView) view.findViewById(R.id.product_name);
            TextView rewardRatio = (TextView) view.findViewById(R.id.earning_descript);
            TextView recomReason = (TextView) view.findViewById(R.id.product_descript);
            TextView minTend = (TextView) view.findViewById(R.id.min_buy_price);

            yearRate.setText(pi.annualRate);
            productName.setText(pi.productName);
            rewardRatio.setText(pi.rewardRatio);
            recomReason.setText(pi.recomReason);
            minTend.setText(pi.minTendSum);

            return view;
        }

        public void setProductList(ArrayList<ProductInfo> plist) {
            productList = plist;
        }

        public ArrayList<ProductInfo> getProductList() {
            return productList;
        }

    }

    /**
     * The ListView position indexes the adapter's list directly. Example: a product with
     * templateId T and productNo N yields the formatted URL String.format(urlTemplate, T, N).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listAdapter.getProductList() != null) {
            ProductInfo productInfo = listAdapter.getProductList().get(position);
            ActionStatistics.jumpSdkWithUrl("mall_online_sdk", String.format(urlTemplate, productInfo.templateId, productInfo.productNo));
        }
    }

    /**
     * The title bar opens the same SDK by name alone, with no product selected.
     */
    @Override
    public void onClick(View v) {
        ActionStatistics.jumpSdkByName("mall_online_sdk");
    }
}
