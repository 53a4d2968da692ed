/*
 * Lists a user's service products in two sections: group "996012" with buy or renew buttons, and
 * group "800001" with sign buttons. On inflation it finds the views, reads the title and user id,
 * and starts a ProductLoadTask on the shared thread pool. The public static wrappers let outside
 * classes reach the private callback, handler, fields, parseProducts and refreshViews.
 * parseProducts fills products from a JSON reply, and refreshViews rebuilds both sections from
 * that list. A section's hint appears once a product of its group is added; products of other
 * groups are parsed but not shown.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProductHandler;
import unnamed.RenewClickListener;
import unnamed.SignClickListener;
import unnamed.ProductItem;
import unnamed.ProductLoadTask;
import unnamed.PageLifecycle3;
import unnamed.Logger;
import unnamed.ProductCallback;
import unnamed.RuntimeParam;
import unnamed.ThreadPool;
import unnamed.UserInfoStore;

public class MyServerProduct extends LinearLayout implements PageLifecycle3 {

    /**
     * Key names of the product JSON; parseProducts reads the same names as string literals.
     */
    public static final String KEY_FID = "fid";

    public static final String KEY_FNAME = "fname";

    public static final String KEY_CREATETIME = "createtime";

    public static final String KEY_VALIDTIME = "validtime";

    private LinearLayout renewLayout, signLayout;

    private TextView renewHint, signHint;

    private LayoutInflater inflater;

    /**
     * Raw list of ProductItem, cleared and refilled on each non-empty parse; null until the first
     * one.
     */
    private ArrayList products;

    private String title;

    /**
     * Read once from UserInfoStore in onFinishInflate, before the load task starts.
     */
    private String userId;

    private ProductCallback callback;

    /**
     * Created when the view is constructed, so it binds to the looper of the constructing thread.
     */
    private Handler handler = new ProductHandler(this);

    public MyServerProduct(Context context) {
        super(context);
    }

    public MyServerProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Accessors used by the handler, listener and loader classes
    public static ProductCallback getCallback(MyServerProduct product) {
        return product.callback;
    }

    /**
     * Stores the callback and returns it, so a caller can assign and use it in one expression.
     */
    public static ProductCallback setCallback(MyServerProduct product, ProductCallback callback) {
        product.callback = callback;
        return callback;
    }

    public static void parseProductsOf(MyServerProduct product, String productsString) {
        product.parseProducts(productsString);
    }

    public static void refreshViewsOf(MyServerProduct product) {
        product.refreshViews();
    }

    public static String getUserId(MyServerProduct product) {
        return product.userId;
    }

    public static Handler getHandler(MyServerProduct product) {
        return product.handler;
    }

    public static String getTitle(MyServerProduct product) {
        return product.title;
    }

    public int OnNotifyProcess(String params) {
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
    protected void onFinishInflate() {
        // Both hints start hidden, and only addProduct shows them. The load task starts last, so
        // title and userId are already set if it reads them.
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        renewLayout = (LinearLayout) findViewById(R.id.renew_pro);
        signLayout = (LinearLayout) findViewById(R.id.sign_pro);
        renewHint = (TextView) findViewById(R.id.renew_hint);
        renewHint.setVisibility(View.GONE);
        signHint = (TextView) findViewById(R.id.sign_hint);
        signHint.setVisibility(View.GONE);
        title = getResources().getString(R.string.tab_server);
        userId = UserInfoStore.getInstance(getContext()).getUserId();
        ThreadPool.getInstance().execute(new ProductLoadTask(this));
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {
    }

    /**
     * Does nothing when the list is empty, so an empty or failed parse leaves the views as they
     * were. Otherwise it clears both sections and re-adds the items in list order.
     */
    private void refreshViews() {
        if (products != null && products.size() > 0) {
            renewLayout.removeAllViews();
            signLayout.removeAllViews();
            for (Object object : products) {
                ProductItem product = (ProductItem) object;
                addProduct(product);
            }
        }
    }

    /**
     * Inflates one item view per product. The second value passed is null and createTime fills
     * both the third and fourth. The button text depends on whether a create time is set.
     */
    private void addProduct(ProductItem product) {
        if (product != null) {
            ServerProduct view = (ServerProduct) inflater.inflate(R.layout.component_server_product_item, null);
            view.setValues(product.name, null, product.createTime, product.createTime, product.validTime);
            String cform = product.groupId;
            // Renew section: with a create time the button reads renew, without one it reads buy.
            if ("996012".equals(cform)) {
                if (renewHint.getVisibility() != View.VISIBLE) {
                    renewHint.setVisibility(View.VISIBLE);
                }
                Logger.log("ServerProduct", cform);
                if (product.createTime != null && !"".equals(product.createTime)) {
                    view.setButtonText("我要续费");
                } else {
                    view.setButtonText("我要购买");
                }
                view.setClickListener(new RenewClickListener(this));
                renewLayout.addView(view);
            } else if ("800001".equals(cform)) {
                if (signHint.getVisibility() != View.VISIBLE) {
                    signHint.setVisibility(View.VISIBLE);
                }
                Logger.log("ServerProduct", cform);
                if (product.createTime != null && !"".equals(product.createTime)) {
                    view.setButtonText("");
                } else {
                    view.setButtonText("我要签约");
                }
                view.setClickListener(new SignClickListener(this));
                signLayout.addView(view);
            }
            // A product of any other group is inflated but never added, though the redraw is still
            // requested.
            postInvalidate();
        }
    }

    /**
     * Expects {"product":[{"fid":G,"cforum":[...]}]}, where each cforum child becomes a
     * ProductItem whose groupId is its parent's fid. Example:
     * {"product":[{"fid":"996012","cforum":[{"fid":"7","fname":"A"}]}]} gives one item with id
     * "7", name "A", group "996012" and no times. Null or empty input leaves the list untouched.
     */
    private void parseProducts(String productsString) {
        if (productsString != null && !"".equals(productsString)) {
            if (products == null) {
                products = new ArrayList();
            }
            products.clear();
            try {
                JSONObject object = new JSONObject(productsString);
                JSONArray pforums = object.optJSONArray("product");
                if (pforums != null && pforums.length() > 0) {
                    for (int i = 0; i < pforums.length(); i++) {
                        JSONObject pforum = pforums.optJSONObject(i);
                        if (pforum != null) {
                            String key = pforum.optString("fid");
                            JSONArray cforums = pforum.optJSONArray("cforum");
                            if (cforums != null && cforums.length() > 0) {
                                for (int j = 0; j < cforums.length(); j++) {
                                    JSONObject cforum = cforums.optJSONObject(j);
                                    ProductItem product = new ProductItem(this);
                                    product.name = cforum.optString("fname");
                                    // getString throws if a child has no fid; the catch then ends
                                    // the whole parse, keeping the items added so far.
                                    product.id = cforum.getString("fid");
                                    product.groupId = key;
                                    // isNull is true for a missing key or a JSON null, so such
                                    // times stay unset instead of becoming the text "null" that
                                    // optString would give.
                                    if (!cforum.isNull("createtime")) {
                                        product.createTime = cforum.optString("createtime");
                                    }
                                    if (!cforum.isNull("validtime")) {
                                        product.validTime = cforum.getString("validtime");
                                    }
                                    products.add(product);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
