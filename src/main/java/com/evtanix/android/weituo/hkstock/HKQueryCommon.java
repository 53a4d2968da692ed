/*
 * Query list page for HK stock trading, built on WeiTuoQueryComponentBase. The constructor reads
 * the page id from the GGTQuery styleable, plus the filtered column ids and three data ids from
 * resources. For two page ids, onFinishInflate can reveal a stock-code input with a soft keyboard,
 * and getRequestText then builds the request from that input. handlerResourceData parses a GBK
 * JSON reply into a TableModel2 that feeds both the adapter and the handler. A row click either
 * passes a colon-joined row string to a StockSelectListener or jumps to goBackFrameid, which
 * parseRuntimeParam sets, with a similar string.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TableModel2;

/**
 * 港股通查询页面
 */
public class HKQueryCommon extends WeiTuoQueryComponentBase implements View.OnClickListener{

    /**
     * Compared with DRWT_PAGE_ID to enable the stock-code input and the extra 36637 request field.
     */
    public final static int TPGGXXPAGEID = 21618;
    
    public final static int GSXWXXPAGEID = 21619;
    
    /** 从那个菜单跳转过来的相应标示，用于切换后退按钮的跳转菜单**/
    public int goBackFrameid;
    
    public StockSelectListener listner;//listener be used for replacing stock
    
    /**
     * Read once at construction. Only 10000 combined with page TPGGXXPAGEID adds field 36637 = "1"
     * to the request.
     */
    public int jsonType = MiddlewareProxy.getFunctionManager().getFunctionValue("handle_json_many_data", 0);
    
    public Button mBtnCx;
    
    /**
     * Recomputed on every listener click. When false, the value of field 2192 replaces the stock
     * code in the string sent to the listener.
     */
    public boolean IsUseZqdmForInterrestCode;//for gsxw be used to decide use wtbh' or zqdm;
    
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public View mStockCodeLayout;

    public EditText mStockCodeET;

    /**
     * Field ids for ywlx, xwdm and amount come from integer resources rather than constants, so
     * each build can map them.
     */
    public int ywlxId;
    public int xwdmId;
    public int amountId;

    /**
     * Index 0 of the styleable becomes DRWT_PAGE_ID, with -1 when it is absent. Each entry of
     * ggt_query_filter_list must parse as an int, or the constructor throws NumberFormatException.
     */
    public HKQueryCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GGTQuery);
        DRWT_PAGE_ID =  array.getInt(0, -1);
        array.recycle();
        String[] ids = getResources().getStringArray(R.array.ggt_query_filter_list);
        for(String id : ids){
            mFilterIds.add(Integer.parseInt(id));
        }
        this.ywlxId = getResources().getInteger(R.integer.ggt_ywlx_id);
        this.xwdmId = getResources().getInteger(R.integer.ggt_xwdm_id);
        this.amountId = getResources().getInteger(R.integer.ggt_amount_id);
    }

    /**
     * Without a listener, a click acts only when goBackFrameid is positive, a model exists, and
     * goBackFrameid is 3335 or 3337. With a listener, these checks are skipped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if(listner == null){//原有逻辑前进后退
            if(goBackFrameid <=0 ||model==null){
                return;
            }
            if(goBackFrameid!=3335&&goBackFrameid!=3337){
                return;
            }
        }
        //item click stock with no jump behavior
        position -= model.scrollPos;
        String stockcode = model.getValueById(position, 2102);
        String stockname = model.getValueById(position, 2167);
        String deathDing1 = model.getValueById(position, 2192);
        // The string starts as "code:name", and appendStr adds ":value" for each field after that.
        StringBuilder strBulBuilder = new StringBuilder(stockcode);
        appendStr(strBulBuilder,stockname);
        
        if(listner!=null){
            // Listener output has seven fields, "code:name:ywlx:code:xwdm:2135:amount". The fourth
            // field is the 2102 code only when this flag is 10000; otherwise it is the 2192 value,
            // with "--" turned into "".
            if(MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggt_gsxw_cx_transfer_stockcode", 0)==10000){
            	IsUseZqdmForInterrestCode=true;
            }else{
            	IsUseZqdmForInterrestCode=false;
            }
            String ywlx = model.getValueById(position, ywlxId);
            if ("--".equals(ywlx)) {
                ywlx = "";
            }
            appendStr(strBulBuilder,ywlx);
            
            if(!IsUseZqdmForInterrestCode){
            	if ("--".equals(deathDing1)) {
            		deathDing1 = "";
            	}
            	stockcode = deathDing1;
            }
            String amount = model.getValueById(position, amountId);
            appendStr(strBulBuilder,stockcode);
            appendStr(strBulBuilder,model.getValueById(position, xwdmId));
            appendStr(strBulBuilder,model.getValueById(position, 2135));
            appendStr(strBulBuilder,amount);
            listner.notifySelectStockBehav(strBulBuilder.toString());
            return;
        }
        
        // Frame 3335 receives "code:name:2622:row:2135" and frame 3337 receives
        // "code:name:2719:2192:2137:2135:row". Row is the adjusted index, and "--" is blanked only
        // where checked below.
        EQAction action = new EQGotoFrameAction(0, goBackFrameid);
        if(goBackFrameid ==3335 ){
            String jylb = model.getValueById(position, 2622);
            appendStr(strBulBuilder,jylb);
            appendStr(strBulBuilder,""+position);
            
            String ghfs = model.getValueById(position, 2135);
            if ("--".equals(ghfs)) {
                ghfs = "";
            }
            appendStr(strBulBuilder,ghfs);
        }else if(goBackFrameid ==3337){
            String gddm = model.getValueById(position, 2719);
            if ("--".equals(gddm)) {
                gddm = "";
            }
            appendStr(strBulBuilder,gddm);
            appendStr(strBulBuilder, deathDing1);
            appendStr(strBulBuilder, model.getValueById(position, 2137));
            String ghfs = model.getValueById(position, 2135);
            appendStr(strBulBuilder,ghfs);
            appendStr(strBulBuilder,""+position);
        }
        // The built string travels to the target frame as a goto param of type 5.
        action.setParam(new EQGotoParam(5, strBulBuilder.toString()));
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * Puts a colon before every value. A null str is appended as the text "null", so empty values
     * must be turned into "" beforehand.
     */
    private StringBuilder appendStr(StringBuilder strBul,String str){
        strBul.append(":");
        strBul.append(str);
        return strBul;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }
    
    
    /**
     * When the stock-code input is visible, the keyboard is hidden and the request carries 2102 =
     * typed code and 36721 = "1", plus 36637 = "1" under the jsonType rule. Without the input,
     * only that rule can produce a custom request; otherwise the base text is used.
     */
    @Override
    public String getRequestText() {
        
        if(null != mStockCodeLayout
                && mStockCodeLayout.getVisibility() == View.VISIBLE){
            RequestParams rp = new RequestParams();
            hideSoftKeyBoard();//隐藏软键盘
            String stockCode = mStockCodeET.getText().toString();
            rp.put(2102, stockCode);
            rp.put(36721, "1");
            if (jsonType == 10000 && DRWT_PAGE_ID==TPGGXXPAGEID) {
                rp.put(36637, "1");
            }
            return rp.parseString();
        }
        if (jsonType == 10000 && DRWT_PAGE_ID==TPGGXXPAGEID) {
            RequestParams rp = new RequestParams();
            rp.put(36637, "1");
            return rp.parseString();
        }
        return super.getRequestText();
    }
    @Override
    public String getNoDataTipStr() {
        // This prompt is returned only while the input is visible and empty, so the empty list
        // asks for a code instead of showing the base tip.
        if(null != mStockCodeLayout
                && mStockCodeLayout.getVisibility() == View.VISIBLE
                && null != mStockCodeET && TextUtils.isEmpty(mStockCodeET.getText().toString())){
            return "请输入股票代码查询相关数据";
        }
        return super.getNoDataTipStr();
    }

    /**
     * The buffer must be GBK JSON with "data" (a string holding an array of row arrays), plus
     * "titles" and "dataID" as comma-separated lists. Any failure, whether decoding, a missing
     * key, a non-numeric id or a non-array row, is printed and leaves the current model untouched.
     */
    @Override
    public void handlerResourceData(StuffResourceStruct resource) {
        if(resource == null){
            return;
        }
        byte[] json = resource.getBuffer();
        String result = null;
        try {
            result = new String(json,"GBK");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray data = new JSONArray(jsonObject.getString("data"));

            String[] titles = jsonObject.getString("titles").split(",");
            String[] dataIds = jsonObject.getString("dataID").split(",");
            int[] ids = new int[dataIds.length];
            for(int i = 0 ;i <dataIds.length ;i++){
            	// Drops the first two characters of each entry before parsing, so an entry like
            	// "xx2102" yields 2102.
            	ids[i]=Integer.valueOf(dataIds[i].substring(2));
            }
            ArrayList<Integer> filterIndex = new ArrayList<Integer>();
            filterDataIds(ids,mFilterIds,filterIndex);
            int[] colors = new int[titles.length];
            int normalColor = Color.BLACK;
            for(int i = 0; i < titles.length; i++){
                colors[i] = normalColor;
            }
            //默认设置为黑色,如果需要根据数值特性处理颜色,请在此处进行.

            String[][] vals = new String[data.length()][titles.length];
            int[][] cols = new int[data.length()][titles.length];
            for (int i = 0; i < data.length(); i++) {
                JSONArray value = (JSONArray) data.opt(i);
                for (int j = 0; j < titles.length; j++) {
                    vals[i][j] = value.optString(j);
                    cols[i][j] =normalColor;
                }
            }
            TableModel2 model = new TableModel2(0);
            model.ids = ids;
            model.rows = data.length();
            model.cols = titles.length;
            model.values = vals;
            model.colors = cols;
            model.tableHeads = titles;
            model.filterIndex=filterIndex;
            // The adapter gets the new model first. The model field is replaced next, and message
            // what=1 then passes the same model to mMyHandler.
            simpleListAdapter.setItems(model);

            this.model = model;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = model;
            this.mMyHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Implemented by callers that want a row's fields instead of navigation; see onItemClick for
     * the string layout.
     */
    public interface StockSelectListener{
    	/**
    	 * before choose stock model.this method be used for notify set stockinfo
    	 * @param param
    	 */
    	public void notifySelectStockBehav(String param);
    }
    /**
     * show stockcode info before choose stock item
     * @param listner
     */
    public void addItemClickStockSelectListnerBehav(StockSelectListener listner){
    	// While set, row clicks only notify this listener and never navigate.
    	this.listner = listner;
    }
    /**
     * remove the stock select listener
     */
    public void removeItemClickStockSelectListnerBehav(){
    	this.listner =null;
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        mStockCodeLayout = findViewById(R.id.stockcode_layout);
        mStockCodeET= (EditText) findViewById(R.id.et_stock_code);
        if(null!=mStockCodeLayout && ((DRWT_PAGE_ID == TPGGXXPAGEID && MiddlewareProxy.getFunctionManager().getFunctionValue("ggttpsb_not_requet_data", 0) ==10000)
                ||(DRWT_PAGE_ID  == GSXWXXPAGEID && MiddlewareProxy.getFunctionManager().getFunctionValue("ggtgsxwsb_not_requet_data", 0) ==10000))){
            mStockCodeLayout.setVisibility(View.VISIBLE);
            mStockCodeET.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
            mStockCodeET.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
            mStockCodeET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_bg));
            mBtnCx = findViewById(R.id.btn_cx);
            mBtnCx.setOnClickListener(this);
            mBtnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.round_rect_selector));
            //注册软键盘
            initSoftKeyBoard();
        }
    }

    @Override
    public void filterDataIds(final int[] dataIds,ArrayList<Integer> ids,ArrayList<Integer> filterIndex){
        if(null!= dataIds){
            final int len = dataIds.length;
            for(int i =0;i<len;i++){
            	if(ids==null){
            		continue;
            	}
                if(ids.contains(dataIds[i])){
                    //需要gone的列对应的下标
                    filterIndex.add(i);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
      // Only the query button triggers a new request; other views registered here are ignored.
      if(v == mBtnCx){
          request();
      }
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null || param.getValueType() != 5) {
            return;
        }
        if (param.getValue() instanceof Integer) {
            goBackFrameid = (Integer) param.getValue();
            if(null != mStockCodeLayout
                    && mStockCodeLayout.getVisibility() == View.VISIBLE){
                Object extra = param.getExtraValue("stockcode");
                if(extra instanceof String){
                    mStockCodeET.setText((String)extra);
                    request();
                }
            }
        } else if(param.getValue() instanceof MenuListViewWeituo.MenuItemData){
            goBackFrameid = (((MenuListViewWeituo.MenuItemData)param.getValue()).frameId);
        }
    }

    /**
     * Returns early if the keyboard already exists, so repeated calls register only one keyboard.
     * The IME action on the stock-code field triggers the same request as the query button.
     */
    private void initSoftKeyBoard() {
        if(null != mSoftKeyboard){
			return;
		}
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener(){
			
            @Override
            public void onHexinImeAction(int actionId, View view) {
                if(view == mStockCodeET){
                    request();
                }
            }
		});
		//register each edit control
		HexinCommonSoftKeyboard.EditState stateStock = new HexinCommonSoftKeyboard.EditState(mStockCodeET,3);
		mSoftKeyboard.registerEditState(stateStock);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }
    
    private void hideSoftKeyBoard() {
        if(null != mSoftKeyboard){
            mSoftKeyboard.hideKeyboard();
        }
    }
    
    @Override
    public void onRemove() {
        // Releases the keyboard before the base teardown, because it was attached to the page in
        // initSoftKeyBoard.
        if(null != mSoftKeyboard){
            mSoftKeyboard.release();
        }
        super.onRemove();
    }
}
