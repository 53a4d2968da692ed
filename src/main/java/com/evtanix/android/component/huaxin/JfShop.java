/*
 * Shows a points-exchange catalogue as three tabs (voucher, phone credit, other gifts), each a
 * ListView backed by a ShopAdapter over its own list. After inflation, init wires the radio group
 * to a ViewAnimator and requests the catalogue with flag 3. handleData then maps header names to
 * column indexes, builds one ShopStruct per row and routes it to a list by its category string.
 * Tapping a row's button compares WSHelper's points balance with the price and opens an
 * ExchangeDialog. A valid mobile number there submits an exchange with flag 4, and a successful
 * reply deducts the total points, which travel back as the callback param.
 */
package com.evtanix.android.component.huaxin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.JsonResult;
import unnamed.Logger2;
import unnamed.RequestCallback;
import unnamed.RequestParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 积分商城
 *
 */
public class JfShop extends LinearLayout implements ComponentContainer,
        RadioGroup.OnCheckedChangeListener, RequestCallback {
    
    /**
     * 电子券
     */
    public RadioButton voucher;
    
    /**
     * 话费
     */
    public RadioButton fare;
    
    /**
     * 其他礼品
     */
    public RadioButton others;
    
    /**
     * 单选组
     */
    public RadioGroup rg;
    
    /**
     * viewAnimator
     */
    public ViewAnimator va;
    
    /**
     * 电子券
     */
    public ListView lvVoucher;
    
    /**
     * 话费
     */
    public ListView lvFare;
    
    /**
     * 其他礼品
     */
    public ListView lvOthers;
    
    /**
     * 电子券数据
     */
    public List<ShopStruct> ltVoucher = new ArrayList<ShopStruct>();
    
    /**
     * 话费数据
     */
    public List<ShopStruct> ltFare = new ArrayList<ShopStruct>();
    
    /**
     * 其他礼品数据
     */
    public List<ShopStruct> ltOthers = new ArrayList<ShopStruct>();
    
    /**
     * 电子券Adapter
     */
    public ShopAdapter voucherAdapter;
    
    /**
     * 话费Adapter
     */
    public ShopAdapter fareAdapter;
    
    /**
     * 其他礼品Adapter
     */
    public ShopAdapter othersAdapter;

    /**
     * 构造函数
     *
     * @param context
     *            context
     */
    public JfShop(Context context) {
        // Views, adapters and the catalogue query are set up only in onFinishInflate, so until
        // inflation finishes rg, va and the adapters are null.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context
     *            context
     * @param attrs
     *            attrs
     */
    public JfShop(Context context, AttributeSet attrs) {
        // Layout inflation uses this constructor; the children named in init must be present in
        // the inflated layout.
        super(context, attrs);
    }
    
    /**
     * 提交积分兑换明细
     * @param dhcp
     *         兑换产品ID
     * @param dhsl
     *          兑换数量
     * @param dhjf
     *          单次兑换积分
     * @param dhsjh
     *          兑换时手机号
     */
    private void execTjfdhmx(String dhcp, int dhsl, String dhjf, String dhsjh) {
        // Params are sent in the order they are added: SJ, DHSJ, GXSJ, DHCP, DHSL, DHJF, DHSJH,
        // then BZ.
        ArrayList<RequestParam> listRequestParam = new ArrayList<RequestParam>();
        // SJ
        RequestParam requestParamSJ = new RequestParam();
        requestParamSJ.setName("SJ");
        requestParamSJ.setValue(WSHelper.getInstance(getContext()).getSj());
        listRequestParam.add(requestParamSJ);
        
        // A single timestamp feeds both DHSJ and GXSJ, so the two fields always carry the same
        // second.
        Date date = Calendar.getInstance(Locale.CHINA).getTime();
        // DHSJ
        RequestParam requestParamDHSJ = new RequestParam();
        requestParamDHSJ.setName("DHSJ");
        requestParamDHSJ.setValue(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        listRequestParam.add(requestParamDHSJ);
        // GXSJ
        RequestParam requestParamGXSJ = new RequestParam();
        requestParamGXSJ.setName("GXSJ");
        requestParamGXSJ.setValue(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        listRequestParam.add(requestParamGXSJ);
        // DHCP
        RequestParam requestParamDHCP = new RequestParam();
        requestParamDHCP.setName("DHCP");
        requestParamDHCP.setValue(dhcp);
        listRequestParam.add(requestParamDHCP);
        // DHSL
        RequestParam requestParamDHSL = new RequestParam();
        requestParamDHSL.setName("DHSL");
        requestParamDHSL.setValue(dhsl + "");
        listRequestParam.add(requestParamDHSL);
        // DHJF
        RequestParam requestParamDHJF = new RequestParam();
        requestParamDHJF.setName("DHJF");
        // DHJF is the total cost, unit points times quantity: dhjf "300" with dhsl 2 gives "600".
        // A non-numeric price throws NumberFormatException before any request is made.
        requestParamDHJF.setValue((Integer.parseInt(dhjf) * dhsl) + "");
        listRequestParam.add(requestParamDHJF);
        
        // 用来传参数，上面的dhjf*dhsl
        dhjf = requestParamDHJF.getValue();
        // DHSJH
        RequestParam requestParamDHSJH = new RequestParam();
        requestParamDHSJH.setName("DHSJH");
        requestParamDHSJH.setValue(dhsjh + "");
        listRequestParam.add(requestParamDHSJH);
        // BZ
        RequestParam requestParamBZ = new RequestParam();
        requestParamBZ.setName("BZ");
        requestParamBZ.setValue("0");
        listRequestParam.add(requestParamBZ);
        // The total in dhjf is the callback param, and flag 4 sends the reply to the branch of
        // handleData that subtracts this total from the balance.
        WSHelper.getInstance(getContext()).execBizProcess(this, 4, dhjf,
                "TJFDHMX_HX_M1", "", listRequestParam, null);
    }

    /**
     * 获取控件
     */
    private void init() {
        // The listener is attached before the first ViewAnimator child is chosen; onCheckedChanged
        // switches the child that the checked button selects.
        rg = (RadioGroup) findViewById(R.id.jfshop_column);
        rg.setOnCheckedChangeListener(this);
        voucher = (RadioButton) findViewById(R.id.voucher);
        fare = (RadioButton) findViewById(R.id.fare);
        others = (RadioButton) findViewById(R.id.others);
        
        va = (ViewAnimator) findViewById(R.id.vs_jfshop);
        // Child 0 is the voucher list, matching the mapping in onCheckedChanged.
        va.setDisplayedChild(0);
        
        lvVoucher = (ListView) findViewById(R.id.listview_voucher);
        lvFare = (ListView) findViewById(R.id.listview_fare);
        lvOthers = (ListView) findViewById(R.id.listview_others);
        
        // Each adapter holds the same list object that handleData fills, so notifyDataSetChanged
        // is enough to refresh a tab. Assigning a new list to ltVoucher, ltFare or ltOthers would
        // leave the adapter showing the old one.
        voucherAdapter = new ShopAdapter(ltVoucher);
        lvVoucher.setAdapter(voucherAdapter);
        
        fareAdapter = new ShopAdapter(ltFare);
        lvFare.setAdapter(fareAdapter);
        
        othersAdapter = new ShopAdapter(ltOthers);
        lvOthers.setAdapter(othersAdapter);
        
        setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        // The query goes out last because its reply calls notifyDataSetChanged on the three
        // adapters, which must already exist.
        queryJfcp();
    }
    
    /**
     * 查询商品
     */
    private void queryJfcp() {
        // Flag 3 routes the reply to the catalogue-parsing branch of handleData.
        WSHelper.getInstance(getContext()).query(this, 3, null,
                "WSCX_JFCP_CPCX", null, "", null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init runs after super.onFinishInflate so that the child views exist for findViewById.
        init();
    }
    
    /**
     * 弹出确认对话框
     * @param shopStruct
     *          实体
     */
    private void showAlertDialog(final ShopStruct shopStruct) {
        // The ExchangeDialog constructor clears its fields and pre-fills the phone box with
        // WSHelper's getSj value; fill then shows this product's category, price and remark.
        final ExchangeDialog exchangeDialog = new ExchangeDialog();
        exchangeDialog.fill(shopStruct.productName, shopStruct.category,
                shopStruct.price, shopStruct.remark);
        final Dialog dialog = DialogFactory.createSwitchableViewDialog(
                getContext(), shopStruct.productName,
                exchangeDialog.dialogView,
                getContext().getResources().getString(R.string.button_cancel),
                getContext().getResources().getString(R.string.button_ok),
                false);
        // The OK button gets a listener of its own, so the dialog stays open when the number is
        // rejected and closes only after a request is sent.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (StringUtils4.isMobileNumber(
                        exchangeDialog.phoneEdit.getText().toString())) {
                    // Quantity is fixed at 1 here, so the DHJF sent equals the unit price.
                    execTjfdhmx(shopStruct.productId, 1, shopStruct.price,
                            exchangeDialog.phoneEdit.getText().toString());
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void handleData(JsonResult data, int flag, Object param) {
        // A null result shows a generic error toast whatever the flag.
        if (data != null) {
            Logger2.d("TAG", "flag" + flag);
            if (flag == 3) {
                // Only a result value of "1" counts as success; any other value shows the server's
                // message.
                if (data.has("result") && "1"
                        .equals(data.get("result").toString())) {
                    JsonResult metaData = (JsonResult) data.get("metaData");
                    
                    // The last metaData entry is left out. Each other entry's first element is a
                    // column name, and it maps to its position, so a metaData of length 7 yields 6
                    // names at indexes 0 to 5.
                    String[] head = new String[metaData.length() - 1];
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    for (int i = 0; i < metaData.length() - 1; i++) {
                        head[i] = ((JsonResult) metaData.getAt(i)).getAt(0)
                                .toString();
                        Logger2.d("TAG", "head[i]---" + head[i]);
                        map.put(head[i], i);
                    }
                    
                    Logger2.d("TAG", "WS_JFCP_CPCX---" + data.has("count"));
                    if (data.has("count")) {
                        int count = Integer
                                .parseInt(data.get("count").toString());
                        Logger2.d("TAG", "WS_JFCP_CPCX---" + count);
                        // With a count of 0 the lists keep their previous contents and the
                        // adapters are not notified.
                        if (count > 0) {
                            ltVoucher.clear();
                            ltFare.clear();
                            for (int i = 0; i < count; i++) {
                                // 数据行从下标6开始
                                JsonResult row = (JsonResult) data
                                        .getAt(i + 6);
                                // Each field is read at its header index plus one. If the
                                // product-name header was metaData entry 2, its value is row
                                // element 3. A header name absent from the map makes map.get
                                // return null, and the unboxing throws NullPointerException.
                                ShopStruct shopStruct = new ShopStruct();
                                shopStruct.productName = row
                                        .getAt(map.get("产品名称") + 1).toString();
                                shopStruct.category = row
                                        .getAt(map.get("类型名称") + 1).toString();
                                shopStruct.price = row
                                        .getAt(map.get("价格") + 1).toString();
                                shopStruct.faceValue = row
                                        .getAt(map.get("面额") + 1).toString();
                                shopStruct.productId = row.getAt(
                                        map.get("产品ID") + 1).toString();
                                shopStruct.remark = row
                                        .getAt(map.get("备注") + 1).toString();
                                // Only the exact strings for vouchers and phone credit pick those
                                // tabs; any other category, including an empty one, goes to the
                                // others list.
                                if ("电子券".equals(shopStruct.category)) {
                                    ltVoucher.add(shopStruct);
                                } else if ("话费".equals(shopStruct.category)) {
                                    ltFare.add(shopStruct);
                                } else {
                                    ltOthers.add(shopStruct);
                                }
                                Logger2.d("TAG", "\n");
                            }
                            // All three lists may have changed, so every adapter is notified after
                            // the loop.
                            voucherAdapter.notifyDataSetChanged();
                            fareAdapter.notifyDataSetChanged();
                            othersAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The failure message is read from "message"; if that key is missing, data.get
                    // may fail here.
                    Toast.makeText(getContext(),
                            data.get("message").toString(),
                            Toast.LENGTH_LONG).show();
                }
            } else if (flag == 4) {
                // The server's message is shown for every exchange reply, success or not.
                DialogFactory.createSimpleDialog(getContext(), "提示",
                        data.get("message").toString(), "确定").show();
                if (data.has("result") && "1"
                        .equals(data.get("result").toString())) {
                    // param is the DHJF total string passed by execTjfdhmx. A balance of 1000
                    // after a 300-point exchange becomes 700.
                    WSHelper.setAvJf(WSHelper.getAvJf()
                            - Integer.parseInt(param.toString()));
                }
            }
        } else {
            Toast.makeText(getContext(), "请求数据异常",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the three buttons leave the displayed child unchanged.
        if (checkedId == voucher.getId()) {
            va.setDisplayedChild(0);
        } else if (checkedId == fare.getId()) {
            va.setDisplayedChild(1);
        } else if (checkedId == others.getId()) {
            va.setDisplayedChild(2);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // No title bar configuration is supplied for this container.
        return null;
    }
    
    /**
     * 实体
     *
     */
    public class ShopStruct {
        /**
         * All fields keep the raw strings from the response; price must parse as an int, because
         * the row button and execTjfdhmx both call parseInt on it.
         */
        public String productId;
        public String productName;
        public String category;
        public String price;
        public String faceValue;
        public String remark;
    }
    
    /**
     * Adapter
     *
     */
    public class ShopAdapter extends BaseAdapter {
        
        public List<ShopStruct> list;
        
        /**
         * The adapter keeps a reference to the caller's list rather than a copy, so changes to
         * that list show after notifyDataSetChanged.
         */
        public ShopAdapter(List<ShopStruct> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound straight from list in getView, so getItem is not used for display.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ItemHolder holder = null;

            // A new row is inflated only when there is no recycled view; otherwise the ItemHolder
            // stored in the tag gives the child views without further lookups.
            if (convertView == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.jfshop_listview_item, parent, false);
                holder = new ItemHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.jfshop_img);
                holder.nameText = (TextView) view.findViewById(R.id.jfshop_name);
                holder.sourceText = (TextView) view.findViewById(R.id.jfshop_source_value);
                holder.priceText = (TextView) view.findViewById(R.id.jfshop_price_value);
                holder.mpriceText = (TextView) view.findViewById(R.id.jfshop_mprice_value);
                holder.clickButton = (Button) view.findViewById(R.id.jfshop_click);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            if (list != null) {
                final ShopStruct shopStruct = list.get(position);
                holder.nameText.setText(shopStruct.productName);
                holder.sourceText.setText(shopStruct.category);
                holder.priceText.setText(shopStruct.price);
                holder.mpriceText.setText(shopStruct.faceValue);
                // The icon follows the same category rule as handleData. When the cache returns
                // null, the ImageView keeps whatever drawable it already had.
                if ("电子券".equals(shopStruct.category)) {
                    Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
                            R.drawable.huaxin_jfshop_voucher);
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        holder.imageView.setImageDrawable(drawable);
                    }
                } else if ("话费".equals(shopStruct.category)) {
                    Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
                            R.drawable.huaxin_jfshop_fare);
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        holder.imageView.setImageDrawable(drawable);
                    }
                } else {
                    Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
                            R.drawable.huaxin_jfshop_gift);
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        holder.imageView.setImageDrawable(drawable);
                    }
                }
                // A fresh listener is set on every bind so that it captures this position's
                // ShopStruct, even when the row view has been recycled.
                holder.clickButton.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Logger2.d("TAG", "WSHelper.getAvJf()" + WSHelper.getAvJf());
                        Logger2.d("TAG", "WSHelper.getAvJf()" + Integer.parseInt(shopStruct.price));
                        // The balance only has to equal the unit price: a balance of 500 and a
                        // price of "500" open the dialog, while 499 shows the not-enough-points
                        // toast.
                        if (WSHelper.getAvJf() >= Integer.parseInt(shopStruct.price)) {
                            showAlertDialog(shopStruct);
                        } else {
                            Toast.makeText(getContext(), "积分不足,无法兑换该产品", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            return view;
        }
        
        /**
         * Caches a row's child views in its tag, so recycled rows skip findViewById.
         */
        public class ItemHolder {
            public TextView nameText;
            public TextView sourceText;
            public TextView priceText;
            public TextView mpriceText;
            public ImageView imageView;
            public Button clickButton;
        }
    }

    /**
     * 信息填写
     *
     */
    public class ExchangeDialog {
        
        public View dialogView;
        public EditText phoneEdit;
        public TextView sourceText;
        public TextView priceText;
        public TextView remarkText;
        
        public ExchangeDialog() {
            // The layout is inflated with no parent and handed to DialogFactory as the dialog's
            // content view.
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_jfshop_exchange_huaxin, null);
            phoneEdit = (EditText) dialogView.findViewById(R.id.jfshop_exchange_phone_value);
            sourceText = (TextView) dialogView.findViewById(R.id.jfshop_source_value);
            priceText = (TextView) dialogView.findViewById(R.id.jfshop_price_value);
            remarkText = (TextView) dialogView.findViewById(R.id.jfshop_remark_value);
            reset();
        }
        
        /**
         * The remark defaults to "无" (none), so a product with an empty remark still shows that
         * placeholder.
         */
        public void reset() {
            sourceText.setText("");
            priceText.setText("");
            remarkText.setText("无");
            phoneEdit.setText(WSHelper.getInstance(getContext()).getSj());
        }
        
        public void fill(String productName, String category,
                String price, String remark) {
            sourceText.setText(category);
            priceText.setText(price);
            // A null remark would throw here; an empty one keeps the default set by reset.
            if (!remark.equals("")) {
                remarkText.setText(remark);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Menu items are not handled, so returning false leaves them to other handlers.
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is hidden while this page is shown, unlike LcCentrePage.
        return false;
    }

}
