/*
 * Shows the detail page of one OTC product and starts its purchase flow. The product table comes
 * in one of two ways: whole, through a type 6 runtime parameter, or by requesting it with a
 * product code from a type 5 parameter. Either way, initView fills nine fixed text views, a
 * key/value list and the buy button from row 0 of that table. initView relies on ba, textViewList,
 * buy and dataId, which are all built in onFinishInflate. Text replies are mapped by id to
 * dialogs, requests or page jumps that pass mTable on. Several function-manager switches change
 * the behaviour when they read 10000.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ChainedGotoParam;
import unnamed.EventDispatcher;
import unnamed.OtcDataIds;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ViewHolder;

public class OTCCPXQ extends MRelativeLayout {

    /**
     * Product table; row 0 feeds every view here and is the payload handed to the next pages.
     */
    public MTableAdapter.TableStruct mTable;

    /**
     * Adapter for the key/value list; its rows are the row-0 pairs picked out by dataId.
     */
    public MListBaseAdapter ba;

    /**
     * Holds the nine views in the order of totalId in onFinishInflate, so index i here pairs with
     * index i of the names array in initView.
     */
    public ArrayList<TextView> textViewList;

    public Button buy;
    /**
     * Filled from control id 37000 in handleCtrlDataReply.
     */
    public String isFXCPStatus;
    public double timeDate;
    /**
     * Whole days between today and the date in control id 37002, as computed by differencDate.
     */
    public double qx;
    /**
     * Switch read on each parseRuntimeParam call; the value 10000 triggers request 22283.
     */
    public int khType;
    /**
     * True when otc_kh_type_sx is 10000; it selects the dialog branch for text reply 3117.
     */
    public boolean khTypeSX;
    /**
     * Column ids from the otc_xq_filter_id resource array; they choose which row-0 pairs the list
     * shows.
     */
    public int[] dataId;
    /**
     * True when wt_otc_is_hx is 10000; it changes the visible fields, the buy button's background
     * and the click path.
     */
    public boolean isHx = false;
    public OTCCPXQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

        // When the switch is 10000, request 22283 goes out with empty parameters before the
        // product data is handled.
        khType = MiddlewareProxy.getFunctionManager().getInt("otc_kh_fxcp", 0);
        if (khType == 10000) {
            request0(22283, "");
        }
        // Type 6 carries a ready table; type 5 carries a map with the product code under "cpdm".
        // Any other type leaves the view empty until a table reply arrives.
        if (param.getValueType() == 6) {
            mTable = (MTableAdapter.TableStruct) param.getValue();
            initView(mTable);
        } else if (param.getValueType() == 5) {// 基金代码传入(理财产品)
            Object valueObj = param.getExtraValue("extra_params");
            if(valueObj != null && valueObj instanceof HashMap){
                HashMap<String,String> map = (HashMap<String,String>) valueObj;
                if(map.get("cpdm") != null && map.get("cpdm") instanceof String){
                    requestDetailWithCpdm(map.get("cpdm"));
                }
            }
        }
    }

    /**
     * Parses both today and the given date with the same yyyyMMdd pattern, so both fall at
     * midnight and the difference divides into whole days. Newlines are stripped from the input
     * first. A parse failure prints the stack trace and returns 0. A future date gives a negative
     * count.
     */
    public long differencDate(String openDate) {//计算开通时间中间的差值
        Long diff = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date nowDate = new Date();
            String sysDateString = sdf.format(nowDate);
            Date sysDate = sdf.parse(sysDateString);
            String kttime = openDate.replaceAll("\n", "");
            Date startDate = sdf.parse(kttime);
            // 两个时间之间的毫秒
            diff = sysDate.getTime() - startDate.getTime();
            // 86,400,000 still fits in an int, so this product does not overflow.
            int oneDayMillisecond = 1000 * 60 * 60 * 24;
            diff = diff / oneDayMillisecond;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
        isFXCPStatus = ctrlStruct.getCtrlContent(37000);
        String timeDate = ctrlStruct.getCtrlContent(37002);
        // A missing control leaves qx at its previous value.
        if (timeDate != null) {
            try {
                qx = differencDate(timeDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        // Rebuilds mTable from a column-oriented reply. For each row, it looks up every header
        // id's column array and takes entry i. A missing column gives a null value and leaves that
        // cell's colour at 0.
        int row = table.getRow();
        int column = table.getCol();
        String[] headData = table.getTableHead();
        int[] ids = table.getTableHeadId();
        // With ids present and zero rows, mTable is still replaced by an empty table, but initView
        // is skipped below.
        if (ids != null && row >= 0) {
            final int size = ids.length;
            // Every column header gets black as its flag.
            final int[] flags = new int[ids.length];
            for(int i = 0; i < ids.length; i++) {
                flags[i] = Color.BLACK;
            }
            mTable = new MTableAdapter.TableStruct();
            mTable.header = new MTableAdapter.TableHeader();
            mTable.header.flags = flags;
            mTable.header.names = headData;
            mTable.header.ids = ids;

            List<MTableAdapter.TableRow2> list = new ArrayList<MTableAdapter.TableRow2>();
            for (int i = 0; i < row; ++i) {
                MTableAdapter.TableRow2 t = new MTableAdapter.TableRow2();
                t.values = new String[size];
                t.ids = new int[size];
                for (int j = 0; j < size; ++j) {
                    int id = ids[j];
                    String[] contList = table.getData(id);
                    int[] colors = table.getDataColor(id);
                    String content = null;
                    if (contList != null) {
                        content = contList[i];
                    }
                    t.values[j] = content;
                    if (colors != null) {
                        // This row's ids array holds the cell colour from getDataColor, not a
                        // column id.
                        t.ids[j] = colors[i];
                    }
                }
                list.add(t);
            }
            mTable.rows = list;
            if (list.size() > 0) {
                initView(mTable);
            }
        }
    }

    private void initView(MTableAdapter.TableStruct struct) {
        //根据表头需要展示的数据设置对应控件展示的信息
        listAdapterReplace(struct);
        // The order must match totalId: name with code in brackets (2607 and 2606, e.g.
        // "Name(001)"), minimum-term label and value, return-rate label and value, company, risk
        // level, minimum buy amount and status (2002).
        final String[] names = {
        		struct.getValue(0, 2607)+"(" + struct.getValue(0, 2606) + ")", 
        		struct.getColumnName(2280), 
        		struct.getValue(0, 2280), 
        		struct.getColumnName(1012), 
        		struct.getValue(0, 1012),
                struct.getValue(0, 2623), 
                struct.getValue(0, 3712), 
                struct.getValue(0, 2649), 
                struct.getValue(0, 2002)
        };
        


        for (int i = 0; i < names.length; i++) {
            // This compares by value, so any other field whose text equals the minimum buy amount
            // (2649) also gets the "起购" suffix; a null entry, from a missing column, is shown
            // without it.
            if(names[i] != null && names[i].equals(struct.getValue(0,2649))){
                textViewList.get(i).setText((names[i]+"起购"));
            }else {
                textViewList.get(i).setText(names[i]);
            }

        }
        // The button only looks active when product code 2667 appears in otcFilterArray. Its label
        // is then the entry at the same index in the parallel array otcFilterArrayName.
        String proCode = struct.getValue(0, 2667);
        String strBuy=null;
        // 如果该产品在可购买的list中则按钮可点击
        for (int i = 0; i < OtcDataIds.otcFilterArray.length; i++) {
            if(OtcDataIds.otcFilterArray[i].equals(proCode)){
                strBuy=OtcDataIds.otcFilterArrayName[i];
                buy.setTextColor(getResources().getColor(R.color.new_while));
                buy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
                break;
            }
        }
        // With no match, the button turns grey and shows the status text from column 2002, which
        // is the same value as the last text view.
        if(strBuy==null){
            strBuy=struct.getValue(0, 2002);
            buy.setTextColor( Color.parseColor("#807f7f"));
            buy.setBackgroundResource(R.drawable.otc_cplb_buy_no_bg);
        }
        // The isHx background overrides either branch above, but the text colour set there stays.
        if (isHx){
            buy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        }
        buy.setText(strBuy);
    }

    /**
     * Replaces the list contents with the row-0 pairs whose ids are in dataId.
     */
    private void listAdapterReplace(MTableAdapter.TableStruct struct) {
        ba.replaceAll(struct.getRowPairsIncluding(0, dataId));
    }

    /**
     * Returns true when the reply id is handled here. For any other id it returns false, so other
     * handling can take over.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct textStruct) {
        String content = textStruct.getContent();
        int isNewKhkh = MiddlewareProxy.getFunctionManager().getInt("otc_kh_fxcp", 0);
        switch (textStruct.getId()) {//根据返回值来判断弹那个框
        	case 3116:
        	    // The target page id comes from a string resource, so Integer.parseInt throws if
        	    // that string is not numeric.
        	    showOTC(Integer.parseInt(this.getResources().getString(R.string.otc_electagree_page_id)),content);
        		return true;
        	case 3117:
        		// In this mode, confirming the dialog sends request 22282 with field 36676 from
        		// column 2606 and field 36685 from column 2631. The break then leads to the final
        		// return true.
        		if (khTypeSX) {
        			String text = textStruct.getContent();
        			DialogFactory
        					.createOneButtonDialog(getContext(),
        							"消息", text,
        							"确认", new DialogFactory.DialogClickListener() {
        								@Override
        								public void onClick(View v, Dialog d) {
        									RequestParams params = RequestParamFactory.create();
        									params.put(36676, mTable.getValue(0, 2606));
        	    							params.put(36685, mTable.getValue(0, 2631));
        	    							request0(22282, params.parseString());
        									if (d != null) {
        										d.dismiss();
        									}
        								}
        							}).show();
        			break;
        		} else {
        		    showOTC(Integer.parseInt(this.getResources().getString(R.string.otc_electagree_kh_page_id)),content);
        			return true;
        		}
            // Confirming this dialog opens page 3649 with the current table.
            case 3059:
                DialogFactory
                        .createOneButtonDialog(getContext(),
                                "消息", textStruct.getContent(),
                                "确认", new DialogFactory.DialogClickListener() {
                            @Override
                            public void onClick(View v, Dialog d) {
                                EventDispatcher.gotoFrameWithParam(3649,
                                        new EQGotoParam(6, mTable));
                                if (d != null) {
                                    d.dismiss();
                                }
                            }
                        }).show();
                break;
            case 3032:
                showAlertYDS(content);
                break;
            // Opens page 3647 directly, without a dialog.
            case 3092:
                EventDispatcher.gotoFrameWithParam(3647,
                        new EQGotoParam(6, mTable));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The dialog is dismissed before acting. For page 3648, with otc_for_kcbp at 10000 and a qsId
     * other than "85", request 22282 with only field 36685 (column 2631) replaces the page jump.
     * Otherwise page 3969 gets a type 5 menu-item parameter and every other page gets the table as
     * type 6.
     */
    private void showOTC(int PageId, String content) {
        final int id = PageId;
        DialogFactory
        .createOneButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
        content, "确定", new DialogFactory.DialogClickListener() {

        @Override
        public void onClick(View v, Dialog d) {
            if (d != null) {
                d.dismiss();
            }

            if(MiddlewareProxy.getFunctionManager().getInt("otc_for_kcbp", 0)==10000
                    &&id==3648 && !"85".equals(QsInfoManager.getInstance().qsId)){
                int[] idd = new int[]{36685};
                String[] value = new String[]{mTable.getValue(0, 2631)};
                request0(22282,
                        RequestParamFactory.createWithValues(idd,value).parseString());
            }else {
                EQGotoParam param1=null;
                if(id==3969){
                    param1 = new EQGotoParam(5, new MenuListViewWeituo.MenuItemData(null,
        3969, 0));
                }else {
                    param1 = new EQGotoParam(6, mTable);
                }
        EventDispatcher.gotoFrameWithParam(id, param1);

            }

            }
            }).show();
            }
    // 内容非空时弹出提示框
    private void showAlertYDS(final String content) {
        if(content != null && !"".equals(content)){
            DialogFactory.createOneButtonDialog(getContext(), "提示！", content, "确定",
                    new DialogFactory.DialogClickListener() {
                        @Override
                        public void onClick(View v, Dialog d) {
                            // Opens the page whose id is in otc_dzyds_page_id, passing a chained
                            // parameter built from 3052, the otc_epower_gopage integer and the
                            // table wrapped as type 6.
                            EventDispatcher
                            .gotoFrameWithParam(Integer.parseInt(getResources().getString(R.string.otc_dzyds_page_id)),
                                    new EQGotoParam(0, new ChainedGotoParam(
                                            3052,
                                            getResources().getInteger(R.integer.otc_epower_gopage),
                                            new EQGotoParam(6, mTable))));
                            if (d != null) {
                                d.dismiss();
                            }
                        }
                    }).show();

        }
    }

    /**
     * The right-hand "是" button opens page 3647 with the table; the left-hand "否" button's
     * listener does nothing.
     */
    private void showAlert(String title ,String message){
        HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) message, "否", "是");
        dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View v, Dialog d) {
                EventDispatcher.gotoFrameWithParam(3647, new EQGotoParam(6, mTable));
            }
        });
        dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View v, Dialog d) {
            }
        });
        dialog.show();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // isHx must be set before the text-view loop below, which reads it.
        if (MiddlewareProxy.getFunctionManager().getInt("wt_otc_is_hx", 0) == 10000)
            isHx = true;
        final int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        //查看详情页面展示结构
        ba = new MListBaseAdapter<String>(getContext(),
                R.layout.view_otc_cc_gridview_text) {
            @Override
            public void setValue(ViewHolder view, String value, int position) {
                view.setText2(android.R.id.text1, (CharSequence) value);
                view.setTextColor2(android.R.id.text1, textColor);
            }
        };
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(ba);
        list.setClickable(false);

        // data view ids。
        final int[] totalId = new int[]{R.id.name, R.id.min_date,
                R.id.min_date_value, R.id.return_rate, R.id.return_rate_value,
                R.id.fund_company_value, R.id.risk_level_value,
                R.id.min_buy_price_value,
                R.id.fund_status_value
        };

        textViewList = new ArrayList<TextView>(totalId.length);
        for (int i = 0, len = totalId.length; i < len; ++i) {
            // In this mode the minimum-buy view is hidden and the status view shown. Both are
            // still added to the list, so the indices stay aligned.
            if (isHx) {
                View v = null;
                if (totalId[i] == R.id.min_buy_price_value) {
                    v = findViewById(totalId[i]);
                    v.setVisibility(GONE);
                }
                if (totalId[i] == R.id.fund_status_value) {
                    v = findViewById(totalId[i]);
                    v.setVisibility(VISIBLE);
                }

            }
            textViewList.add((TextView) findViewById(totalId[i]));
        }
        buy = (Button) findViewById(R.id.buy);
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHx mode picks the page from column 2000: "gdcp" opens 3655 and "fgdcp" opens
                // 3654. Any other value does nothing.
                if (isHx){
                    EQGotoParam eqGotoParam = new EQGotoParam(6, mTable);
                    int frameId = -1;
                    if ("gdcp".equals(mTable.getValue(0, 2000))) {
                        frameId = 3655;
                    } else if ("fgdcp".equals(mTable.getValue(0, 2000))) {
                        frameId = 3654;
                    }
                    if (frameId != -1) {
                        EventDispatcher.gotoFrameWithParam(frameId, eqGotoParam);
                    }
                    return;
                }
                // With this switch on, a click opens page 3647 instead of sending the purchase
                // request.
                if(MiddlewareProxy.getFunctionManager().getInt("otc_rg_need_query_authority",0)==10000){
                    EventDispatcher.gotoFrameWithParam(3647,
                            new EQGotoParam(6, mTable));
                    return;
                }

                String str = null;
                String strHint=getContext().getString(R.string.otc_product_cant_purchase);
                str = mTable.getValue(0, 2667);
                int i=0;
                for(String proCode:OtcDataIds.otcFilterArray){
                    if(str.equals(proCode)){
                        break;
                    }
                    i++;
                }
                // i reaches the array length only when the loop ends without a match, so the
                // product cannot be bought and a toast is shown.
                if(i==OtcDataIds.otcFilterArray.length){
                    Toast.makeText(getContext(), strHint, Toast.LENGTH_SHORT).show();
                }else {
                    // The purchase request 22292 uses the same code fields as reply 3117's
                    // confirm: 36676 from column 2606 and 36685 from column 2631.
                    RequestParams params =
                            RequestParamFactory.createWithValues(new int[]{36676, 36685}, new String[]{mTable.getValue(0, 2606),mTable.getValue(0, 2631)});
                    if (!TextUtils.isEmpty(mTable.getValue(0, 3713))) {//字段3713为空时不发送
                        params.put(3713, mTable.getValue(0, 3713));
                    }
                    request0(22292, params.parseString());
                }
            }
        });
        if(MiddlewareProxy.getFunctionManager().getInt("otc_for_kcbp", 0)==10000){
            // INVISIBLE hides the minimum-term block but keeps its space in the layout.
            findViewById(R.id.min_date_layout).setVisibility(View.INVISIBLE);
        }
        if(MiddlewareProxy.getFunctionManager().getInt("otc_kh_type_sx", 0) ==10000){
        	khTypeSX = true;
        }
        
		// dataId is loaded here, after the adapter is created and before any table reaches
		// initView.
		dataId = getResources().getIntArray(R.array.otc_xq_filter_id);

        // This runs last because initTheme iterates textViewList and looks up views filled above.
        initTheme();// 皮肤设置
    }

    /**
     * Requests product details with field 36637 set to "1" and field 36676 set to the product
     * code, the same field later filled from column 2606.
     */
    private void requestDetailWithCpdm(String cpdm){
        int[] ids = new int[]{36637,36676};
        RequestParams requestParams=RequestParamFactory.createForIds(ids);
        requestParams.put(36637,"1");
        requestParams.put(36676,cpdm);
        request0(22251,requestParams.parseString());
    }

    private void initTheme() {

        final int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        final int redColor = ThemeManager.getColor(getContext(),
                R.color.new_red);
        for (Iterator iterator = textViewList.iterator(); iterator.hasNext(); ) {
            TextView textView = (TextView) iterator.next();
            int id = textView.getId();
            // Minimum-term and return-rate values are red; all other listed views use the dark
            // text colour.
            if (id == R.id.min_date_value || id == R.id.return_rate_value) {
                textView.setTextColor(redColor);
            } else {
                textView.setTextColor(textColor);
            }
        }
        ((TextView) findViewById(R.id.min_date_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.rate_value_percent))
                .setTextColor(textColor);

        TextView product = (TextView) findViewById(R.id.product);
        product.setTextColor(textColor);
        // The product title takes its background drawable from the current theme.
        product.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    }
}
