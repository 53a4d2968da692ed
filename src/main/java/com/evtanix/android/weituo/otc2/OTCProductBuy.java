/*
 * Product purchase form: the user types a product code, the view queries that product, shows its
 * details and minimum amount, and then walks the order through a chain of server replies and
 * dialogs. A code of exactly six characters triggers sendRequest. Table replies arriving in
 * handleTableDataReply are rebuilt into mTable and passed to showProductView, which enables the
 * commit button. Commit either opens another frame or sends a request. Text replies, dispatched by
 * id in handleTextDataReply, then open dialogs that send follow-up requests through request0 or
 * switch frames. mTable is the shared state every later step reads, and renGouOrshenGouParam picks
 * the labels and the flag sent with each order.
 */
package com.evtanix.android.weituo.otc2;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter.TableHeader;
import com.evtanix.android.view.adapter.MTableAdapter.TableRow2;
import com.evtanix.android.view.adapter.MTableAdapter.TableStruct;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.otc.OTCZC;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChainedGotoParam;
import unnamed.FrameNavigator;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

/*
OTC产品购买
**/
public class OTCProductBuy extends MLinearLayout
        implements View.OnClickListener{
    /**
     * Request keys for the product query; sendRequest lines its four values up with them by
     * position: code, mode string, p0, p1.
     */
    public static final int[] paramKey = new int[]{36676, 32657, 36694, 36695};
    public TextView mOtcProductCodeTv;
    public Button mOtcProductSearchBtn;
    public EditText mOtcProductCodeEt;
    public TextView mOtcProductMoneyTv;
    public EditText mOtcProductMoneyEt;
    /**
     * Shows the typed amount rewritten by parsePrice, e.g. 10500 as 1万500元, and is hidden again
     * when the amount field is empty.
     */
    public AutoAdaptContentTextView mOtcProductMoneyActv;
/**
 * 产品购买中的显示最小金额限制
 */
    public TextView mOtcProductMoneyLimitTv;
    /**
     * Filled with the row-0 value of column 2607 by showProductView and cleared whenever the
     * product area is reset.
     */
    public AutoAdaptContentTextView mOtcProductNameTv;
/**
 * 产品购买中的资产
 */
    public TextView mZichanText;
    /**
     * Drawn in the yellow theme color by initTheme; no code here writes text to it.
     */
    public TextView mZiChang;
/**
 * 产品购买中的确定购买按钮
 */
    public Button mOtcProductCommitBtn;
/**
 * 产品详情
 */
    public LinearLayout mOtcProductDetailLl;
    public TextView mOtcProductDetailTv;
    public RecyclerView mOtcProductDetailRv;
    /**
     * Nested view found by initView; request() forwards to it and initTheme sets its background,
     * so it must be non-null before either runs.
     */
    public OTCZC otczc;




    /**
     * Created in initSoftKeyBoard and set to null in onRemove; showProductView and onBackground
     * call it in between.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Product data every later step reads: filled by handleTableDataReply or parseRuntimeParam,
     * and only row 0 is read here. While it is null, commit and the 3092 reply do nothing.
     */
    public TableStruct mTable;
    /**
     * Rebuilt for each product by showProductView.
     */
    public RecyclerView.Adapter mAdapter;
    /**
     * Set from the wt_otc_is_hx function flag; when true, commit navigates by product type instead
     * of sending a request.
     */
    public boolean isHx = false;
    /**
     * Set from the otc_kh_type_sx function flag; decides how the 3117 reply is handled.
     */
    public boolean khTypeSX = false;
    /**
     * Mode string, "rg" by default: "rg" selects one set of labels and hints, "sg" maps to "1" in
     * getRgsgFlag, and the value itself is sent as the second query value.
     */
    public String renGouOrshenGouParam = "rg";
    /**
     * Button label chosen by changeRengouShengou and reused to build confirm dialog titles and
     * texts.
     */
    public String tipText = "";

    /**
     * Inflation constructor; views are looked up later in onFinishInflate.
     */
    public OTCProductBuy(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }
    /**
     *
     * @return String类型
     */
    private String creatParam(String[] values) {
        // Passes the fixed paramKey list and the caller's values to RequestParamFactory and
        // returns the encoded string, so values must stay in paramKey order.
        return RequestParamFactory.build(paramKey, values)
                .parseString();
    }

    private String getRgsgFlag() {
        // Only the exact string "sg" yields "1"; "rg", null or anything else yields "2". This flag
        // is sent under key 36681 on each order request built here.
        return "sg".equals(renGouOrshenGouParam) ? "1" : "2";
    }



    /**
     * Needs initView to have run: it registers the code field with edit state 0 and the amount
     * field with edit state 2 on a new keyboard.
     */
    private void initSoftKeyBoard() {
        this.mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mOtcProductCodeEt, 0);
        this.mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(mOtcProductMoneyEt, 2);
        this.mSoftKeyboard.registerEditState(editState);
    }

    /**
     * Colors the views found by initView, so it must run after it. It also sets the amount hint
     * from the current mode, which changeRengouShengou and the code watcher later repeat.
     */
    private void initTheme() {
        int brgb = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int gzrgb = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int flrgb = ThemeManager.getColor(getContext(), R.color.search_bg_high_light_color);
        int zyrgb = ThemeManager.getColor(getContext(), R.color.yellow_FEA31E);
        int hkrgb = ThemeManager.getColor(getContext(), R.color.red_E93030);
        mOtcProductCodeTv.setTextColor(brgb);
        this.mOtcProductNameTv.setTextColor(brgb);
        this.mOtcProductMoneyTv.setTextColor(brgb);
        this.mOtcProductMoneyLimitTv.setTextColor(hkrgb);
        this.mZichanText.setTextColor( gzrgb );
        this.mZiChang.setTextColor(zyrgb);
        this.mOtcProductDetailTv.setTextColor(brgb);
        this.mOtcProductCodeEt.setTextColor(brgb);
        this.mOtcProductMoneyEt.setTextColor(brgb);
        this.mOtcProductCodeEt.setHintTextColor(gzrgb);
        String hintcontent = "rg".equals( this.renGouOrshenGouParam ) ? "请输入认购金额" : "请输入申购金额";
        this.mOtcProductMoneyEt.setHint( hintcontent );
        this.mOtcProductMoneyEt.setHintTextColor(gzrgb);

        this.mOtcProductSearchBtn.setTextColor(flrgb);
        this.mOtcProductCommitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        // Assumes the inflated layout has a content_layout LinearLayout; a missing view fails
        // here.
        LinearLayout mContentLL = (LinearLayout)findViewById(R.id.content_layout);
        mContentLL.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        otczc.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    private void initView() {
        this.mOtcProductCodeTv = (TextView)findViewById(R.id.otc_product_code_tv);
        this.mOtcProductSearchBtn = (Button)findViewById(R.id.otc_product_search_btn);
        this.mOtcProductCodeEt = (EditText)findViewById(R.id.otc_product_code_et);
        this.mOtcProductNameTv = (AutoAdaptContentTextView)findViewById(R.id.otc_product_name_tv);
        this.mOtcProductMoneyTv = (TextView)findViewById(R.id.otc_product_money_tv);
        this.mOtcProductMoneyEt = (EditText)findViewById(R.id.otc_product_money_et);
        this.mOtcProductMoneyActv = (AutoAdaptContentTextView)findViewById(R.id.otc_product_money_actv);
        this.mOtcProductMoneyLimitTv = (TextView)findViewById(R.id.otc_product_money_limit_tv);
        this.mZichanText = ((TextView)findViewById(R.id.zichan_text));
        this.mZiChang = ((TextView)findViewById(R.id.zichang));
        this.mOtcProductCommitBtn = (Button)findViewById(R.id.otc_product_commit_btn);
        this.mOtcProductDetailLl = (LinearLayout)findViewById(R.id.otc_product_detail_ll);
        this.mOtcProductDetailTv = (TextView)findViewById(R.id.otc_product_detail_tv);
        this.mOtcProductDetailRv = (RecyclerView)findViewById(R.id.otc_product_detail_rv);
        this.otczc = (OTCZC)findViewById(R.id.otc_product_otczc);
    }

    /**
     * Rewrites an amount into 万 and 千 units: digits above the last four give the 万 count, the
     * fourth-last digit gives 千, the last three are appended as a number, and zero groups are
     * dropped. Examples: 12345.6 gives 1万2千345.6元, 10500 gives 1万500元, 1000 gives 1千元, 500 gives
     * 500元.
     */
    private String parsePrice(String money) {
        StringBuilder moneysb = new StringBuilder("");
        String partmoney = null;
        String[] c = null;
        try{
            // Splits on a literal dot; a null amount throws here, so partmoney stays null.
            c = money.split("\\.");
            partmoney = c[0];
        } catch (Exception e) {
            partmoney = money;
        }
        // Any exception below, such as a null amount or a non-digit group rejected by parseInt,
        // stops the build and returns only what was appended so far, possibly without 元. A null
        // amount therefore yields an empty string.
        try{
            String tpp;
            if(partmoney.length() > 4){
                tpp = partmoney.substring(0, partmoney.length()-4);
                int ni = Integer.parseInt(tpp);
                if(ni != 0){
                    moneysb.append(ni).append("万");
                }
            }
            if(partmoney.length() > 3){
                // The fourth digit from the end; for 12345 that is 2.
                tpp = partmoney.substring(partmoney.length()-4, partmoney.length()-3);
                int ni = Integer.parseInt(tpp);
                if(ni != 0){
                    moneysb.append(ni).append("千");
                }
                // The last three digits are read as a number, so 1005 gives 1千5.
                tpp = partmoney.substring(partmoney.length()-3);
                if(Integer.parseInt(tpp) != 0){
                    moneysb.append( Integer.parseInt(partmoney.substring(partmoney.length()-3)) );
                }
            }
            else{
                // Three digits or fewer are kept as typed, leading zeros included.
                moneysb.append(partmoney);
            }
            // The fraction is copied unchanged, so 5.50 becomes 5.50元. A trailing dot leaves split
            // with one element, so only 元 is added.
            if(c.length > 1 && c[1] != null && !"".equals(c[1])){
                moneysb.append("."+c[1]).append("元");
            }
            else{
                moneysb.append("元");
            }


        } catch (Exception e) {

        }

        return moneysb.toString();
    }

    private void queryProductInfo(String code) {
        // The first query always asks with p0 = 0 and p1 = 20.
        sendRequest(code, 0, 20);
    }

    /**
     * A negative p0 becomes 0, a negative p1 becomes 20, and a null code is sent as an empty
     * string.
     */
    private void sendRequest(String code, int p0, int p1) {
        if (p0 < 0)
            p0 = 0;
        if (p1 < 0)
            p1 = 20;
        String code_0 = "" + (code == null ? "" : code);
        String code_1 = "" + p0;
        String code_2 = "" + p1;
        String code_4 = this.renGouOrshenGouParam;
        // Values pair with paramKey by position, so the mode string goes with 32657 and p0, p1
        // with 36694, 36695.
        String[] params = new String[] { code_0, code_4, code_1, code_2 };
        String param = creatParam(params);
        MiddlewareProxy.request(3640, 20552, getInstanceId(), param);
    }

    /**
     * Does nothing for a null or empty message. On confirm it opens the page whose id is parsed
     * from the otc_dzyds_page_id string, chaining page 3052 with the integer otc_epower_gopage and
     * mTable as a type 6 param. A non-numeric resource string throws NumberFormatException on the
     * click.
     */
    private void showAlertYDS(String alertmsg) {
        if (alertmsg != null && (!"".equals(alertmsg))) {
            DialogFactory.createOneBtnDialog(getContext(), "提示！", alertmsg, "确定", new DialogFactory.DialogClickListener(){

                @Override
                public void onClick(View param, Dialog dialog) {
                    int ndqydspageid = Integer.parseInt( getResources().getString(R.string.otc_dzyds_page_id) );
                    FrameNavigator.gotoFrameWithParam(ndqydspageid, new EQGotoParam(0,
                            new ChainedGotoParam(3052,
                            getResources().getInteger(R.integer.otc_epower_gopage),
                            new EQGotoParam(6,
                            mTable) )
                            ));

                    if(dialog != null)
                        dialog.dismiss();
                }
            }).show();
        }
    }


    /**
     * Shows alertmsg with one button whose click either sends request 22282 or opens pageId.
     */
    private void showOTC(final int pageId, String alertmsg) {

        Dialog otc = DialogFactory.createOneBtnDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                alertmsg, "确定", new DialogFactory.DialogClickListener(){

            @Override
            public void onClick(View param, Dialog dialog) {
                // Takes the request path only when otc_for_kcbp is 10000, pageId is 3648 and qsId
                // is not "85". It then sends just key 36685 with column 2631 of mTable instead of
                // navigating.
                if(MiddlewareProxy.getFunctionManager().getFunctionValue("otc_for_kcbp", 0) == 10000 &&
                        pageId == 3648 && !"85".equals(QsInfoManager.getInstance().qsId) ){

                    int[] param_6 = new int[]{36685};
                    String[] value_6 = new String[] { mTable.getValue(0, 2631) };
                    RequestParams request = RequestParamFactory.build(param_6 , value_6);
                    request0( 22282, request.parseString() );
                    if(dialog != null)
                        dialog.dismiss();
                }
                else{
                    // Page 3969 gets a type 5 menu item param; every other page gets mTable as a
                    // type 6 param.
                    EQGotoParam param_0 = pageId == 3969 ?
                            new EQGotoParam( 5, new MenuListViewWeituo.MenuItemData(null, 3969, 0) ) :
                            new EQGotoParam( 6, mTable);
                    FrameNavigator.gotoFrameWithParam(pageId, param_0);
                    if(dialog != null)
                        dialog.dismiss();
                }



            }
        });
        otc.show();
    }

    /**
     * Needs a table with at least one row and a live keyboard. It enables commit, shows the name,
     * and shows the column 2649 minimum both as the hint and as limit text formatted by
     * parsePrice. It then builds a fresh adapter listing every column of row 0.
     */
    private void showProductView(TableStruct table) {
        this.mOtcProductCommitBtn.setEnabled(true);
        this.mOtcProductNameTv.setText( table.getValue(0, 2607) );
        String spe = table.getValue(0, 2649);
        this.mOtcProductMoneyEt.setHint("最低"+spe);

        // For example, a minimum of 1000 in rg mode shows 最低认购金额1千元.
        if( "rg".equals( this.renGouOrshenGouParam ) ){
            this.mOtcProductMoneyLimitTv.setText("最低认购金额"+parsePrice(spe));
        }else{
            this.mOtcProductMoneyLimitTv.setText("最低申购金额"+parsePrice(spe));
        }

        this.mOtcProductDetailLl.setVisibility(View.VISIBLE);
        this.mAdapter = new RecyclerViewAdapter(table);
        this.mOtcProductDetailRv.setNestedScrollingEnabled(false);
        this.mOtcProductDetailRv.setAdapter(this.mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);

        this.mOtcProductDetailRv.setLayoutManager(manager);
        this.mSoftKeyboard.hideKeyboard();
    }

    /**
     * The tip dialog's ok_btn is rewired to dismiss it, so its layout must contain that button.
     */
    private void showTipsDialog(String caption, String info){
        final HexinDialog dialog = DialogFactory.createTipDialog(getContext(), caption, info, "确定");
        Button cancelbt = (Button)dialog.findViewById(R.id.ok_btn);
        cancelbt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View param) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on every onForeground. Sets tipText and the button and amount labels for the current
     * mode and clears the product area; mTable and the code field keep their values.
     */
    public void changeRengouShengou(){
        if( "rg".equals( this.renGouOrshenGouParam ) ){
            this.tipText = getResources().getString(R.string.rengou);
            mOtcProductCommitBtn.setText(this.tipText);
            mOtcProductMoneyTv.setText(getResources().getString(R.string.kfsjj_rengou_amount));
        }else{
            this.tipText = getResources().getString(R.string.shengou);
            mOtcProductCommitBtn.setText(this.tipText);
            mOtcProductMoneyTv.setText(getResources().getString(R.string.kfsjj_shengou_amount));
        }
        this.mOtcProductNameTv.setText("");
        this.mOtcProductDetailLl.setVisibility(View.GONE);
        String hintcontent = "rg".equals( this.renGouOrshenGouParam ) ? "请输入认购金额" : "请输入申购金额";
        this.mOtcProductMoneyEt.setHint( hintcontent );
        this.mOtcProductMoneyLimitTv.setText("");
    }

    /**
     * Builds a two-button dialog from control contents 1 to 5: title, ok text, cancel text,
     * message and a flag. A null struct or a null dialog ends here and nothing is shown.
     */
    @Override
    public void handleCtrlDataReply( StuffCtrlStruct data ){
        if(data == null)
            return;
        String title = data.getCtrlContent(1);
        String oktext = data.getCtrlContent(2);
        String cantext = data.getCtrlContent(3);
        final String content = data.getCtrlContent(4);
        final String futureFlag = data.getCtrlContent(5);

        // The cancel label goes before the ok label, matching the argument order of the other
        // createTwoBtnDialog calls here.
        final Dialog dialog = DialogFactory.createTwoBtnDialog( getContext(), title, (CharSequence) content, cantext, oktext);
        if(dialog == null){
            return;
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View param) {
                // Sends order request 22270 with columns 2606 and 2631, the amount read at click
                // time, getRgsgFlag and the control's fifth content under key 36688. The amount
                // field is cleared afterwards.
                int[] param_6 = new int[]{36676, 36685, 36725, 36681, 36688};
                String[] value_6 = new String[5];
                value_6[0] = mTable.getValue(0, 2606);
                value_6[1] = mTable.getValue(0, 2631);
                value_6[2] = (mOtcProductMoneyEt.getText().toString());
                value_6[3] = getRgsgFlag();
                value_6[4] = futureFlag;
                RequestParams request = RequestParamFactory.build(param_6 , value_6);
                request0(22270, request.parseString());
                if(!TextUtils.isEmpty(mOtcProductMoneyEt.getText()))
                    mOtcProductMoneyEt.setText("");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View param) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Turns the table reply into mTable. With zero rows it shows a tip that the product code does
     * not exist and keeps the previous mTable.
     */
    @Override
    public void handleTableDataReply(StuffTableStruct data){
        int row = data.getRow();
        data.getCol();
        final String[] header = data.getTableHead();
        if(row <= 0){
            showTipsDialog( "提示信息", "产品代码不存在" );
            return;
        }
        int[] id = data.getTableHeadId();
        if(id == null)
            return;
        if(row < 0)
            return;
        int[] colors = new int[id.length];
        // Every column gets the same MEASURED_STATE_MASK flag.
        for (int i = 0; i < id.length; i++) {
            colors[i] = ViewCompat.MEASURED_STATE_MASK;
        }
        this.mTable = new TableStruct();
        this.mTable.header = new TableHeader();
        this.mTable.header.flags = colors;
        this.mTable.header.names = header;
        this.mTable.header.ids = id;
        List<TableRow2> rows = new ArrayList<TableRow2>();
        int size = id.length;
        // The reply is column-oriented: getData returns one array per header id holding that
        // column for all rows, so row i takes element i of each. A column without data leaves a
        // null value and a 0 color id.
        for (int i = 0; i < row; i++) {
            TableRow2 row2 = new TableRow2();
            row2.values = new String[size];
            row2.ids = new int[size];
            for (int j = 0; j < size; j++) {
                int ii = id[j];
                String[] values = data.getData(ii);
                int[] ids = data.getDataColor(ii);
                if (values != null)
                    row2.values[j] = values[i];
                if (ids != null)
                    row2.ids[j] = ids[i];
            }
            rows.add(row2);
        }
        this.mTable.rows = rows;
        if(this.mTable.rows.size() > 0){
            showProductView( this.mTable );
        }
    }

    /**
     * Dispatches text replies by id and returns true for handled ids, except when the 3016 dialog
     * cannot be created; unknown ids return false. Most branches open a dialog whose button sends
     * a follow-up request through request0 or opens another frame.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        int id = data.getId();
        final String content = data.getContent();
        switch (id) {
            default:
                break;
            case 3117:{
                // With khTypeSX set, the message is confirmed here and request 22282 is sent with
                // columns 2606 and 2631. Otherwise showOTC handles it with the page id parsed from
                // otc_electagree_kh_page_id.
                if(khTypeSX){
                    Dialog hhr = DialogFactory.createOneBtnDialog(getContext(), "消息", data.getContent(), "确认",  new DialogFactory.DialogClickListener(){

                        @Override
                        public void onClick(View param, Dialog dialog) {
                            RequestParams requestParams = RequestParamFactory.create();
                            requestParams.put( 36676, mTable.getValue(0, 2606) );
                            requestParams.put( 36685, mTable.getValue(0, 2631) );

                            request0( 22282, requestParams.parseString() );
                            if(dialog != null)
                                dialog.dismiss();
                        }
                    });
                    hhr.show();
                    return true;
                }else{
                    int hhr_ketpageid = Integer.parseInt( getResources().getString(R.string.otc_electagree_kh_page_id) );
                    showOTC( hhr_ketpageid, content );
                }
                return true;
            }
            // Same dialog as the non-khTypeSX 3117 path, but with the page id parsed from
            // otc_electagree_page_id.
            case 3116:
                int qx_pageid = Integer.parseInt( getResources().getString(R.string.otc_electagree_page_id) );
                showOTC( qx_pageid, content );
                return true;
            case 3119:
                // Buttons are passed as cancel then next. Next dismisses the dialog first and then
                // runs a frame action for page 2642 with a type 5 param.
                final Dialog qqtl = DialogFactory.createTwoBtnDialog(getContext(), data.getCaption(), (CharSequence) data.getContent(),  "取消", "下一步");
                qqtl.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View param) {
                        if(qqtl != null){
                            final EQGotoFrameAction action = new EQGotoFrameAction(0, 2642);
                            EQGotoParam param1 = new EQGotoParam( 5, 2642);
                            action.setParam(param1);

                            qqtl.dismiss();
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                });
                qqtl.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View param) {
                        if(qqtl != null){
                            qqtl.dismiss();
                        }
                    }
                });
                qqtl.show();
                return true;
            // Without a product the reply is consumed silently. With otc_for_kcbp at 10000 the
            // user confirms in showConfirmDialog. Otherwise request 22294 is sent at once with six
            // fields, including the mode flag and the amount typed at that moment.
            case 3092:
                if(mTable == null)
                    return true;
                if(MiddlewareProxy.getFunctionManager().getFunctionValue("otc_for_kcbp", 0) == 10000){
                    showConfirmDialog();
                }
                else{
                    int[] param_1 = new int[]{36676, 36677, 36685, 36686, 36681, 36725};
                    String[] value_1 = new String[] { mTable.getValue(0, 2606), mTable.getValue(0, 2607), mTable.getValue(0, 2631), mTable.getValue(0, 2623), getRgsgFlag(), mOtcProductMoneyEt.getText().toString() };
                    RequestParams request = RequestParamFactory.build(param_1, value_1);
                    request0(22294, request.parseString());
                }

                return true;
            // The amount is read when the dialog is built, so edits made while it is open are not
            // sent. Confirm sends 22270 with "1" under 36688 and clears the field; a null dialog
            // leaves the reply unhandled.
            case 3016:{
                String money = mOtcProductMoneyEt.getText().toString();
                String message = data.getContent();
                final HexinDialog contentDialog = DialogFactory.createTwoBtnDialog(getContext(), this.tipText + "确认", (CharSequence) ("" + message), "取消", "确认" + this.tipText);
                if(contentDialog == null)
                    return false;
                contentDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View param1View) {

                        int[] param_1 = new int[]{36676, 36685, 36725, 36681, 36688};
                        String[] value_1 = new String[5];
                        value_1[0] = mTable.getValue(0, 2606);
                        value_1[1] = mTable.getValue(0, 2631);
                        value_1[2] = money;
                        value_1[3] = getRgsgFlag();
                        value_1[4] = "1";
                        RequestParams request = RequestParamFactory.build(param_1 , value_1);
                        request0(22270, request.parseString());
                        if(!TextUtils.isEmpty(mOtcProductMoneyEt.getText()))
                            mOtcProductMoneyEt.setText("");
                        contentDialog.dismiss();
                    }
                });
                contentDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View param1View) {
                        contentDialog.dismiss();
                    }
                });
                contentDialog.show();
                return true;
            }

            // showAlertYDS ignores an empty message, but the reply still counts as handled.
            case 3032:
                showAlertYDS(data.getContent());
                return true;
            // Confirming opens frame 3649 with mTable as a type 6 param.
            case 3059:

                Dialog wait = DialogFactory.createOneBtnDialog(getContext(), "消息", data.getContent(), "确认",  new DialogFactory.DialogClickListener(){

                    @Override
                    public void onClick(View param, Dialog dialog) {
                        EQGotoParam param_0;
                        param_0 = new EQGotoParam(6, mTable);
                        FrameNavigator.gotoFrameWithParam(3649, param_0);
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
                wait.show();

                return true;
        }
        return false;
    }

    /**
     * Clearing the code fires the code watcher, which resets the product area and disables commit.
     */
    @Override
    public void onBackground() {
        this.mOtcProductCodeEt.setText("");
        this.mSoftKeyboard.dismissKeyboard();
    }

    /**
     * Commit does nothing without mTable and toasts for an empty amount (duration 1 is
     * Toast.LENGTH_LONG). Otherwise it takes one of three paths: the isHx page by product type,
     * the authority page 3647, or request 22292.
     */
    @Override
    public void onClick(View paramView) {
        EQGotoParam param;
        switch (paramView.getId()) {
            case R.id.otc_product_commit_btn:
                if(mTable == null)
                    return;
                String money = mOtcProductMoneyEt.getText().toString();
                if (money != null && (!"".equals(money))) {
                    if (money != null && !"".equals(money)) {
                        // In isHx mode column 2000 picks the page: "gdcp" opens 3655, "fgdcp"
                        // opens 3654, and any other value does nothing. No request is sent in this
                        // mode.
                        if (this.isHx) {
                            param = new EQGotoParam(6, mTable);
                            int newPageId = -1;
                            if("gdcp".equals(mTable.getValue(0, 2000))){
                                newPageId = 3655;
                            }
                            else if("fgdcp".equals(mTable.getValue(0, 2000))){
                                newPageId = 3654;
                            }
                            if(newPageId != -1){
                                FrameNavigator.gotoFrameWithParam(newPageId, param);
                            }
                            return;
                        }
                        if(MiddlewareProxy.getFunctionManager().getFunctionValue("otc_rg_need_query_authority", 0) == 10000){
                            FrameNavigator.gotoFrameWithParam(3647, new EQGotoParam(6, mTable));
                            return;
                        }


                        // The amount is not part of this request; later reply handlers read it
                        // again from the field. Key 3713 is added only when that column has a
                        // value.
                        RequestParams requestParams0 = RequestParamFactory.build(new int[] { 36676, 36685 }, new String[] { this.mTable.getValue(0, 2606), this.mTable.getValue(0, 2631) });
                        if(!TextUtils.isEmpty(mTable.getValue(0, 3713))){
                            requestParams0.put( 3713, this.mTable.getValue(0, 3713) );
                        }

                        request0( 22292, requestParams0.parseString() );

                    } else {
                        Toast.makeText(getContext(), "请输入金额！", 1).show();
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), "请输入金额！", 1).show();
                    return;
                }
                break;
            case R.id.otc_product_search_btn:
                // The search page gets the mode string as a type 12 param.
                param = new EQGotoParam(12, this.renGouOrshenGouParam);
                FrameNavigator.gotoFrameWithParam( 7649, param);
                break;
        }
    }

    /**
     * Order matters: the function flags are read first, views are looked up before theming and
     * keyboard setup use them, and commit stays disabled until showProductView enables it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if(MiddlewareProxy.getFunctionManager().getFunctionValue("wt_otc_is_hx", 0) == 10000)
            this.isHx = true;

        if(MiddlewareProxy.getFunctionManager().getFunctionValue("otc_kh_type_sx", 0) == 10000)
            this.khTypeSX = true;

        initView();
        initTheme();
        initSoftKeyBoard();

        mOtcProductCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable param1Editable) {
                String code = param1Editable.toString();

                // Clearing the field resets the previously shown product area.
                if (code.length() == 6) {
                    // Only a length of exactly six starts a query; shorter or longer input takes
                    // the reset branch.
                    queryProductInfo(code);
                }
                else {
                    OTCProductBuy.this.mOtcProductNameTv.setText("");
                    OTCProductBuy.this.mOtcProductDetailLl.setVisibility(View.GONE);
                    String hintcontent = "rg".equals( OTCProductBuy.this.renGouOrshenGouParam ) ? "请输入认购金额" : "请输入申购金额";
                    OTCProductBuy.this.mOtcProductMoneyEt.setHint( hintcontent );
                    // Clearing the amount also fires the amount watcher, which hides the formatted
                    // amount.
                    OTCProductBuy.this.mOtcProductMoneyEt.setText("");
                    OTCProductBuy.this.mOtcProductMoneyLimitTv.setText("");
                    OTCProductBuy.this.mOtcProductCommitBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}

            @Override
            public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
        });



        mOtcProductMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable param1Editable) {
                // Shows the amount in parsePrice form and compares it with the minimum in column
                // 2649. At or above the minimum the limit text is cleared; below it the limit is
                // shown. Example: with a minimum of 1000 in rg mode, typing 500 shows 最低认购金额1千元
                // and typing 1000 clears it.
                String moneyt = param1Editable.toString();
                String spe = "";
                if (moneyt != null && (!"".equals(moneyt) ) ) {
                    moneyt = param1Editable.toString();
                    String moneyText = parsePrice(moneyt);
                    OTCProductBuy.this.mOtcProductMoneyActv.setText(moneyText);
                    OTCProductBuy.this.mOtcProductMoneyActv.setVisibility(View.VISIBLE);
                    // 产品尚未加载时没有最低金额
                    spe = mTable == null ? "" : mTable.getValue(0, 2649);
                    // A non-numeric amount or minimum, including the empty minimum used while
                    // mTable is null, throws and leaves the limit text as it was.
                    try{
                        Double sge = Double.parseDouble(moneyt);
                        double spge = Double.parseDouble(spe);
                        if( sge >= spge ){
                            OTCProductBuy.this.mOtcProductMoneyLimitTv.setText("");
                        }
                        else if( "rg".equals( renGouOrshenGouParam ) ){
                            OTCProductBuy.this.mOtcProductMoneyLimitTv.setText("最低认购金额"+parsePrice(spe));
                        }
                        else{
                            OTCProductBuy.this.mOtcProductMoneyLimitTv.setText("最低申购金额"+parsePrice(spe));
                        }
                    }catch(Exception e){}


                } else {
                    // An empty amount hides the formatted text but leaves the limit text
                    // unchanged.
                    OTCProductBuy.this.mOtcProductMoneyActv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}

            @Override
            public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
        });
        this.mOtcProductCommitBtn.setOnClickListener(this);
        this.mOtcProductCommitBtn.setEnabled(false);
        this.mOtcProductSearchBtn.setOnClickListener(this);


    }

    /**
     * Every return to the foreground reapplies the mode labels through changeRengouShengou.
     */
    @Override
    public void onForeground() {
        changeRengouShengou();
    }

    /**
     * Releases the keyboard and drops the reference, so no keyboard call may run after removal.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        this.mSoftKeyboard.release();
        this.mSoftKeyboard = null;
    }

    /**
     * Accepts only value type 12 holding a non-null TableStruct. The code is set before
     * showProductView because setting it fires the code watcher. A six-character code starts a
     * fresh query; any other code resets the area, which showProductView then refills from the
     * passed table.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam.getValueType() != 12)
            return;
        TableStruct tableStruct = (TableStruct)runtimeParam.getValue();
        if (tableStruct == null)
            return;
        this.mTable = tableStruct;
        this.mOtcProductCodeEt.setText(mTable.getValue(0, 2606));

        showProductView(mTable);
    }

    /**
     * Extends the base request with the nested otczc view so that both are requested together.
     */
    @Override
    public void request() {
        super.request();
        otczc.request();
    }

    /**
     * Needs mTable. Shows the product name and amount for the user to check. Confirm sends 22270
     * with the name under key 36677 in the fifth slot, where the other order requests put a flag,
     * and then always clears the amount.
     */
    public void showConfirmDialog(){
        String name = mTable.getValue(0, 2607);
        String tipfront = this.tipText+"金额:";
        String tipmsg = mOtcProductMoneyEt.getText().toString();
        final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), this.tipText+ "确认", (CharSequence) ("产品名称:"+name+"\n"+tipfront+tipmsg+"\n"), "取消", "确认");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View param) {
                int[] param_6 = new int[]{36676, 36685, 36725, 36681, 36677};
                String[] value_6 = new String[5];
                value_6[0] = mTable.getValue(0, 2606);
                value_6[1] = mTable.getValue(0, 2631);
                value_6[2] = mOtcProductMoneyEt.getText().toString();
                value_6[3] =getRgsgFlag();
                value_6[4] = mTable.getValue(0, 2607);
                RequestParams request = RequestParamFactory.build(param_6 , value_6);
                request0(22270, request.parseString());
                mOtcProductMoneyEt.setText("");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View param) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Left empty: product queries start only from the code watcher.
     */
    @Override
    public void initRequest() {}



    /**
     * Lists every header column of its table as a name/value row using row 0. Its mTable field
     * shadows the outer one and keeps the table showProductView passed in.
     */
    public class RecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerViewAdapter.viewHolder> {
        public TableStruct mTable;

        public RecyclerViewAdapter(TableStruct table) {
            this.mTable = table;
        }

        @Override
        public int getItemCount() {
            return this.mTable.header.ids.length;
        }

        /**
         * The item id is the column id, which onBindViewHolder uses to look up the name and the
         * value.
         */
        @Override
        public long getItemId(int param1Int) {
            return this.mTable.header.ids[param1Int];
        }


        //绑定布局和创建Holder
        @Override
        public void onBindViewHolder(OTCProductBuy.RecyclerViewAdapter.viewHolder param1viewHolder, int param1Int) {
            int id = (int) getItemId(param1Int);
            param1viewHolder.otc_product_detail_name_tv.setText(mTable.getColumnName(id));
            param1viewHolder.otc_product_detail_content_tv.setText(mTable.getValue(0, id));

        }

        /**
         * The item layout's root must be a ConstraintLayout, or the cast fails.
         */
        @Override
        public OTCProductBuy.RecyclerViewAdapter.viewHolder onCreateViewHolder(ViewGroup param1ViewGroup, int param1Int) {
            return new viewHolder((ConstraintLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.listview_otc_product_detail_item, param1ViewGroup, false));
        }

        /**
         * Colors both texts with the dark theme color once, when the holder is created.
         */
        public class viewHolder
                extends RecyclerView.ViewHolder {
            public TextView otc_product_detail_name_tv;
            public TextView otc_product_detail_content_tv;
            public viewHolder(View param2View) {
                super(param2View);
                this.otc_product_detail_name_tv = (TextView) param2View.findViewById(R.id.otc_product_detail_name_tv);
                this.otc_product_detail_content_tv = (TextView) param2View.findViewById(R.id.otc_product_detail_content_tv);
                int color = ThemeManager.getColor(OTCProductBuy.this.getContext(), R.color.text_dark_color);
                this.otc_product_detail_name_tv.setTextColor(color);
                this.otc_product_detail_content_tv.setTextColor(color);
            }
        }
    }
}
