/*
 * Shows a list of products from a table query and, in the WKH layout, lets the user tick rows and
 * submit one account-opening request built from the ticked codes and the cached customer details.
 * request() or onForeground() sends the query. receive() fills the static customerinfo, userClass
 * and zjTypeJg from extra fields, hands the table to the UI thread as dataValues, and turns text
 * replies into dialogs. parseRuntimeParam switches the frame and page ids and pageLcOrYh, which
 * picks the details dialog. dataSelect exists only after a WKH table reply, so the selection and
 * submit code depend on that order.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * The view is its own listener for list clicks, list scrolling, its two buttons and middleware
 * replies. The Component callbacks drive the page lifecycle.
 */
public class JHLCkh extends LinearLayout implements View.OnClickListener, DataReceiver, Component,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "JHLCLCkh";
    /**
     * khOption concatenates REQUEST_1 through REQUEST_13 in order and appends one value after
     * each. REQUEST_1 opens the text with the control-count header. Each later constant starts
     * with a newline, so the pieces join into key=value lines.
     */
    public static final String REQUEST_1 = "ctrlcount=20\nctrlid_0=36734\nctrlvalue_0=";
    public static final String REQUEST_2 = "\nctrlid_1=36833\nctrlvalue_1=";
    public static final String REQUEST_3 = "\nctrlid_2=36834\nctrlvalue_2=";
    public static final String REQUEST_4 = "\nctrlid_3=36835\nctrlvalue_3=";
    public static final String REQUEST_5 = "\nctrlid_4=36836\nctrlvalue_4=";
    public static final String REQUEST_6 = "\nctrlid_5=36837\nctrlvalue_5=";
    public static final String REQUEST_7 = "\nctrlid_6=36838\nctrlvalue_6=";
    public static final String REQUEST_8 = "\nctrlid_7=36839\nctrlvalue_7=";
    public static final String REQUEST_9 = "\nctrlid_8=36840\nctrlvalue_8=";
    public static final String REQUEST_10 = "\nctrlid_9=36841\nctrlvalue_9=";
    public static final String REQUEST_11 = "\nctrlid_10=36842\nctrlvalue_10=";
    public static final String REQUEST_12 = "\nctrlid_11=36843\nctrlvalue_11=";
    public static final String REQUEST_13 = "\nctrlid_12=36693\nctrlvalue_12=";
    
    /**
     * getKHRequestText appends a single type digit to CODEREQUEST_1: 1 for the WKH query and 2 for
     * the other page type.
     */
    public static final String CODEREQUEST_1 = "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=";
    
    /**
     * CODEREQUEST_4 to CODEREQUEST_8 continue the control numbering after REQUEST_13. khOption
     * appends them only when userClass is 1, and it appends them after the fhfs value.
     */
    public static final String CODEREQUEST_4 = "\nctrlid_13=36774\nctrlvalue_13=";//法人姓名
    public static final String CODEREQUEST_5 = "\nctrlid_14=36775\nctrlvalue_14=";//经办人姓名
    public static final String CODEREQUEST_6 = "\nctrlid_15=36776\nctrlvalue_15=";//经办人手机
    public static final String CODEREQUEST_7 = "\nctrlid_16=36777\nctrlvalue_16=";//经办人证件类型
    public static final String CODEREQUEST_8 = "\nctrlid_17=36778\nctrlvalue_17=";//经办人证件号

    /**
     * These are the two pageType values read from the layout attribute. init() builds an adapter
     * only for these two, so any other value leaves the list without one.
     */
    public static final int WKH = 1;
    public static final int YKH = 2;
    /**
     * receive() looks these keys up with getExtData on a table reply. Each String value it finds
     * goes into userClass, zjTypeJg or a customerinfo field; a missing key leaves the old value in
     * place.
     */
    public static final int MSGDATAID=3096;
    public static final int ZJDATAID=3097;
    public static final int ZJ_NUMBER_ID=3098;
    public static final int ZJ_BILL_TYPE_ID=3099;
    public static final int EMAL_ID=3100;
    public static final int ADDRESS_ID=3101;
    public static final int POST_CODE_ID=3103;
    public static final int MOBI_NUMBER_ID=3102;
    public static final int TEL_NUMBER_ID=3104;
    public static final int WORK_PHONE_ID=3105;
    public static final int HOME_PHONE_ID=3106;
    public static final int NAME_ID=3107;
    public static final int FUND_ACCOUNT_ID=3108;
    public static final int SEX_INDEX_ID=3109;
    public static final int ZJ_NAME_ID = 3110;
    public static final int ZJ_FULL_NAME_ID = 3111;
    public static final int ZJ_BITHTHDAY_ID = 3112;
    /**
     * WT_FHFS_ID shares its number with the control id written by REQUEST_13, the control that
     * carries the fhfs spinner position on submit.
     */
    public static final int WT_FHFS_ID = 36693;
    
    /**
     * LayoutInflater used by the adapter to build row views. It is created lazily in init(), so
     * rows can only be built after inflation has finished.
     */
    public LayoutInflater inflater;
    public int[] columnColors;
    public JJKHAdapter mJJKHAdapter;
    /**
     * Rows of the latest table reply, indexed [row][column] in table-header order. It is replaced
     * only on the UI thread. The adapter displays columns 0 and 1, and column 0 is the code sent
     * for each ticked row on submit.
     */
    public String[][] dataValues;
    public ListView mJJWKHList = null;
    public EditText strAddress;
    public EditText strEmal;
    public EditText strPostCode;
    public EditText strMobilePhone;
    public EditText strTelephone;
    public EditText strWorkPhone;
    public EditText strHomePhone;
    public EditText strName;
    public EditText strJjAccount;
    public EditText strZjAccount;
    public EditText strCertNumber;
    public Spinner certType;
    public Spinner BillSort;
    public Spinner strSex;
    public Spinner spFhfs;
    public EditText strFullName;
    public EditText strBirthday;
    public TextView strSextv;
    public TextView strFullNametv;
    public TextView tvFhfs;
    public LinearLayout yhlcKhJhLayout;
    
    /**
     * Static, so the value parsed by one instance is seen by every instance. A value of 1 turns on
     * the legal-person and agent fields in the dialogs and in the request. 0 is also the fallback
     * when parsing a reply throws.
     */
    public static int userClass;//账户类型，机构户还是非机构户
    /**
     * Holds the options for the agent certificate spinner. It is static and null until a reply
     * carries ZJDATAID, and receive() sets it back to null when parsing fails. showAlertDialog
     * reads names from it, and jgInfo and getSelectedPosition read codes from it.
     */
    public static ZjTypeOptions zjTypeJg;//证件类型
    /**
     * One shared record that replies fill, the dialog edits and khOption reads when it builds the
     * request. It is static, so it outlives this view and is shared between instances.
     */
    public static CustomerInfo customerinfo = new CustomerInfo();//客户信息
    
    
    /**
     * Set once request() has queued the first query. onForeground re-sends only when this is true,
     * so no query goes out before the page has been requested.
     */
    public boolean hasRequest = false;
    
    /**
     * Page ids passed to the middleware. parseRuntimeParam replaces all three together with
     * FRAME_ID, and these defaults match its 3049 case.
     */
    public int KFSJJ_KH_CX_PAGE_ID = 20257;
    public int KFSJJ_KH_PAGE_ID = 20256;
    public int KFSJJ_KH_GSCX_PAGE_ID = 20257;
    
    public int FRAME_ID = 3049;
    public Button mCXBtn = null;
    public Button mBtnSelect = null;   
    public int pageType;
    /**
     * One flag per row of dataValues: 1 means ticked, 0 means not ticked. It is allocated only for
     * WKH, on each table reply, so it is null before the first reply and for the other page type.
     */
    public int[] dataSelect;
    
    public String title = null;
    public String content = null;

    /**
     * True while the select button offers "select all". onClick flips it, and checkIsSelectAll
     * keeps it in step when the user ticks or unticks rows one at a time.
     */
    public boolean isAllSelected = true;
    /**
     * Set to 0 by the 3049 parameter and to 1 by 3805. It chooses the dialog layout, the action
     * behind a 3062 reply, and which submit path shows the details dialog first.
     */
    public int pageLcOrYh;
    public String titleString;
    public TextView tvTitle;
    public RiskLevelNetWork mLevelNetWork;
    public EditText mFrxm = null;
    public EditText mjbrxm = null;
    public EditText mjbrsj = null;
    public EditText mjbrzjhm = null;
    public Spinner mjbrzjlx = null;
    /**
     * Function switches read once in init(). onClick compares typeJGInfo with 10000 and showKHinfo
     * with 0 to decide whether to show the details dialog before submitting.
     */
    public int showKHinfo;
    public int typeJGInfo;
    public String paramType = null;
    public  String[] sexValue ={"男", "女"};
    /**
     * The logged-in account. setJGInfo and getJGInfo append it to their preference keys, so
     * organisation details are stored separately for each account.
     */
    public String weituoAccount;
    
    /**
     * Holds both the details filled from replies and the user's edits in the dialog. The index
     * fields are spinner positions, and khOption sends those positions as numbers, not the
     * matching codes.
     */
    public static class CustomerInfo {
        public String name;
        public String zjAccount;
        public ZjTypeOptions certType;
        public String certNumber;
        public ZjTypeOptions billSort;
        public SexOptions sexOptions;
        public String jjAccount;
        public String email;
        public String address;
        public String postCode;
        public String mobilePhone;
        public String telephone;
        public String workPhone;
        public String homePhone;
        public String fullName;
        public String birthday;
        public FhfsOptions fhfsOptions;
        public String legalPersonName = "";    // 法人名称
        public String agentName = "";			// 经办人姓名
        public String agentPhone = "";		    // 经办人手机
        public String agentCertNumber = "";	// 经办人证件号码
        public String agentCertType = "";      // 经办人证件类型
        public int certTypeIndex = 0;
        public int billSortIndex = 0;
        public int sexIndex = 0;     
        public int fhfsIndex = 0;
        
        /**
         * Only this file creates instances: once in the static field, and again in receive() if
         * that field has become null.
         */
        private CustomerInfo() {}
        
        /**
         * Resets only the five organisation strings to empty. The personal details remain, and the
         * next list reply refills them.
         */
        public void clear() {
        	legalPersonName = "";
        	agentName = "";
        	agentPhone = "";
        	agentCertNumber = "";
        	agentCertType = "";
        }
    }
    
    /**
     * Parallel arrays: names[i] is the text shown in a spinner and codes[i] is the value at the
     * same position. The class is non-static, so it can only be created through a JHLCkh instance,
     * as parserZJType does.
     */
    public class ZjTypeOptions {
        public String[] names;
        public String[] codes;

        private ZjTypeOptions() {}
    }
    
    /**
     * Two fixed parallel lists. receive() compares the reply text with sexNames to find
     * customerinfo.sexIndex.
     */
    public class SexOptions {
        public String[] sexNames = {"男", "女"};
        public int[] sexIndexes = {0, 1};

        private SexOptions() {}
    }
    
    /**
     * Code and name pairs for the fhfs spinner. parseFhfs fills it; the code array is not read
     * when submitting, which sends the spinner position instead.
     */
    public class FhfsOptions {
        public String[] names;
        public String[] codes;

        private FhfsOptions() {}
    }
    
    /**
     * Takes the text after the first '#', splits it on '|' and reads it as code,name pairs.
     * Example: "x#1|A|2|B" gives codes [1,2] and names [A,B]. An odd trailing item is dropped by
     * the integer division. A part with no '|' becomes a single option with code "0" and the whole
     * part as its name. Input with nothing after a '#' throws, and receive() catches that.
     */
    private ZjTypeOptions parserZJType(String sth) {
        String zjTypeTempStr = sth.split("#")[1];
        String[] zjTypeStrList_temp = zjTypeTempStr.split("\\|");
        ZjTypeOptions zjTypeOp= new ZjTypeOptions();
        if (zjTypeStrList_temp.length > 1) {
            String[] codeTemp = new String[zjTypeStrList_temp.length / 2];
            String[] nameTemp = new String[zjTypeStrList_temp.length / 2];
            for (int i = 0, j = 0; i < zjTypeStrList_temp.length / 2; i++, j += 2) {
                codeTemp[i] = zjTypeStrList_temp[j];
                nameTemp[i] = zjTypeStrList_temp[j + 1];
            }
            zjTypeOp.codes = codeTemp;
            zjTypeOp.names = nameTemp;
        } 
        else {
            String[] codeTemp = new String[zjTypeStrList_temp.length];
            codeTemp[0] = "0";
            String[] nameTemp = new String[zjTypeStrList_temp.length];
            nameTemp[0] = zjTypeStrList_temp[0];
            zjTypeOp.codes = codeTemp;
            zjTypeOp.names = nameTemp;
        }
        return zjTypeOp;
    }
    
    /**
     * Splits the whole string on '|' into code,name pairs. Example: "0|X|1|Y" gives codes [0,1]
     * and names [X,Y]. A string of length 0 or 1 returns null, and showAlertDialog then hides the
     * fhfs spinner and its label.
     */
    private FhfsOptions parseFhfs(String sth) {
        FhfsOptions fhfs = null;
        if (sth.length() > 1) {
            fhfs = new FhfsOptions();
            String[] fhfsStrList_temp = sth.split("\\|");
            String[] codeTemp = new String[fhfsStrList_temp.length / 2];
            String[] nameTemp = new String[fhfsStrList_temp.length / 2];
            for (int i = 0, j = 0; i < fhfsStrList_temp.length / 2; i++, j += 2) {
                codeTemp[i] = fhfsStrList_temp[j];
                nameTemp[i] = fhfsStrList_temp[j + 1];
            }
            fhfs.codes = codeTemp;
            fhfs.names = nameTemp;
        }
        return fhfs;
    }


    /**
     * This constructor reads no attributes, so pageType keeps its default of 0 and neither list
     * branch in init() will match.
     */
    public JHLCkh(Context context) {
        super(context);
    }

    public JHLCkh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads index 0 of the styleable array as pageType. When the attribute is missing it defaults
     * to 1, the WKH value. The TypedArray is recycled straight after the read, as the framework
     * expects.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KFSJJTransaction);
        final int NORMAL = 1;
        pageType = a.getInt(0, NORMAL);//获得页面布局 自定义属性 type
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    private void init() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
       
        mJJWKHList = (ListView) findViewById(R.id.lv_wkhlist);
        // The divider colour comes from the current theme at inflation time.
        mJJWKHList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color))); // 设置分割线
        mJJWKHList.setOnItemClickListener(this);//设置行点击监听
        mJJWKHList.setOnScrollListener(this);
        
        // In WKH the submit button starts disabled with a flat grey background. setEnable turns it
        // on only when at least one row is ticked.
        if(pageType == WKH){ //WKH = 1;可以开户的 基金 
        	
            mCXBtn = (Button) findViewById(R.id.cxBtn);
            mCXBtn.setOnClickListener(this);//设置监听事件 点 开户按钮
            mCXBtn.setEnabled(false);//设置不可用
            mCXBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            
            mBtnSelect = (Button) findViewById(R.id.btn_select);
            mBtnSelect.setOnClickListener(this);
            mBtnSelect.setVisibility(VISIBLE);//设置VISIBLE
            
            // Both layouts share one adapter class. getView inflates a different row layout per
            // pageType, and only WKH rows have a checkbox.
            mJJKHAdapter = new JJKHAdapter();
            mJJWKHList.setAdapter(mJJKHAdapter);
            mJJWKHList.setOnItemClickListener(this);

        } else if (pageType == YKH) {//YKH = 2;已经开户的 基金
            mJJKHAdapter = new JJKHAdapter();
            mJJWKHList.setAdapter(mJJKHAdapter);
        }
        // These values are read once per inflation. A later change to either switch or to the
        // logged-in account is not seen until the view is inflated again.
        showKHinfo= MiddlewareProxy.getFunctionManager().getFunctionValue("yhlc_kh_info_show_dlg", 0);      
        typeJGInfo= MiddlewareProxy.getFunctionManager().getFunctionValue("is_kfsjj_kaihu_info", 0);
        weituoAccount = TransAutoReloginManager.getInstance(getContext())
        		.getWeiTuoAccount();
    }
    	
    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The literals 1 and 2 match WKH and YKH. Each branch colours header views that exist only
        // in that page type's layout, and the first branch needs the buttons set up in init().
        if (pageType == 1) {
            mBtnSelect.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            mCXBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            ((TextView)findViewById(R.id.tv_code)).setTextColor(color);
            ((TextView)findViewById(com.obrito.module.ocr.R.id.tv_name)).setTextColor(color);


        } else if (pageType == 2) {
            ((TextView)findViewById(R.id.tv_product_code)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_product_name)).setTextColor(color);
        }
        

    }

    @Override
    public void onForeground() {
       // Each time the page comes to the foreground the list query is re-sent directly. This
       // happens only after request() has run once. WKH uses the CX page id with type 1; every
       // other type uses the GSCX id with type 2.
       if(hasRequest){
           if(pageType == WKH){
               MiddlewareProxy.request(FRAME_ID,KFSJJ_KH_CX_PAGE_ID,getInstanceId(),getKHRequestText(1));
           }
           else{
               MiddlewareProxy.request(FRAME_ID,KFSJJ_KH_GSCX_PAGE_ID,getInstanceId(),getKHRequestText(2));  
           }    
       }
    }
    /**
     * Example: type 1 returns CODEREQUEST_1 followed by the character 1, a one-control query.
     */
    private String  getKHRequestText(int type){
        return CODEREQUEST_1+type;
    }

    @Override
    public void onBackground() {
    }
    @Override
    public void onRemove() {
        // Drops the table arrays when the page is removed. Afterwards the adapter reports zero
        // rows.
        columnColors = null;
        dataValues = null;
        dataSelect = null;
    }
    @Override
    public void lock() { }
    @Override
    public void unlock() { }
    @Override
    public void onActivity() { }

    @Override
    public void onPageFinishInflate(HXUIController subModel) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam tmpParam) {
        // A null value is ignored. Strings are used as they are, menu items give their frameId as
        // text, and Integers give their decimal text. Any other type keeps the toString result set
        // on the line before.
        if ( tmpParam.getValue() == null) {
            return;
        }
        paramType = tmpParam.getValue().toString();
        Object value = tmpParam.getValue();
        if (value instanceof String) {
            paramType = (String) value;
        } else if (value instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData menuData = (MenuListViewWeituo.MenuItemData) value;
            paramType = String.valueOf(menuData.frameId);
        } else if ((value instanceof Integer)) {
            paramType = value.toString();
        }
        if ("agree".equals(paramType)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    sb.append(dataValues[i][0]).append("|");
                }
            }
            sb.deleteCharAt(sb.length() - 1); //删除'|'
           
        }
        else if("userclass".equals(paramType)){
        	showAlertDialog();
            //不要重复执行这个action 置空
            tmpParam.setValue(null);
        }else if(paramType.equals("3049")){
            KFSJJ_KH_CX_PAGE_ID = 20257;
            KFSJJ_KH_PAGE_ID = 20256;
            KFSJJ_KH_GSCX_PAGE_ID = 20257;
            pageLcOrYh = 0;
            titleString = "理财开户";
            FRAME_ID = 3049;
            setTitle();
       }else if(paramType.equals("3805")){
    	   // Moves all three page ids and FRAME_ID to the other set. Queries and submits read
    	   // these fields when they run, so the change applies from the next request.
    	   KFSJJ_KH_CX_PAGE_ID = 20371;
           KFSJJ_KH_PAGE_ID = 20373;
           KFSJJ_KH_GSCX_PAGE_ID = 20372;
    	   pageLcOrYh = 1;
    	   titleString = "产品开户" ;
    	   FRAME_ID=3805;
    	   setTitle();
       }
    }
    private void setTitle(){
    	// The title view is looked up only on the first call and reused afterwards; each call just
    	// sets its text.
    	if(tvTitle==null){
    		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    		View viewa = layoutInflater.inflate(
					R.layout.page_weituo_jhlc_lckh, null);
    		tvTitle = (TextView) viewa.findViewById(R.id.navi_title);
    	}
    	tvTitle.setText(titleString);
    }
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and each returns early. First, when the risk switch is 10000 and
        // the stored risk level is not right, a risk request is sent instead of a submit. Next, on
        // the 3049 page an organisation user with typeJGInfo 10000, or on the 3805 page any user
        // when showKHinfo is 0, gets the stored organisation details loaded and the dialog shown;
        // the dialog's OK button calls khOption. In every other case khOption submits directly.
        if (v == mCXBtn) {//开户按钮的点击事件
        	int passRiskLevel = MiddlewareProxy.getFunctionManager().getFunctionValue("pass_judge_risk_level", 0);
        	RuntimeDataManager runTimeData = AppContext.getInstance().getRuntimeDataManager();
        	if (passRiskLevel == 10000 && !runTimeData.isRiskLevelRight() ) {         		
        		mLevelNetWork = new RiskLevelNetWork();
        		mLevelNetWork.request();
        		return;
        	}
        	if(userClass == 1 && typeJGInfo == 10000 && pageLcOrYh==0){
        	    getJGInfo();
        		showAlertDialog();
        		return;
        	}
        	if(pageLcOrYh==1 && showKHinfo == 0){
        		getJGInfo();
        		showAlertDialog();
        		return;
        	}
            khOption();
        } else if (v.getId() == R.id.btn_select) {
            if (isAllSelected) {
                setAllSelected(1);
                mBtnSelect.setText(R.string.kfsjj_button_cancle);
                isAllSelected = false;
            } else {
                setAllSelected(0);
                mBtnSelect.setText(R.string.kfsjj_button_select);
                isAllSelected = true;
            }
            mJJKHAdapter.upDataUi();
            checkEnable();
        }
    }
    
    /**
     * Registers this view on every call and returns the id the middleware uses to route the reply
     * back to receive(). Returns -1 when the registry queue is full.
     */
    public int getInstanceId() {
        int instanceId=-1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) { 
            e.printStackTrace();
        }
        return instanceId;
    }
        
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // The field parsing runs on the calling thread. Every change to views and to dataValues is
        // posted to the UI thread.
        if (stuffBaseStruct != null) {
            if (stuffBaseStruct instanceof StuffTableStruct) {//返回的是表格类型
                final StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
                try {
                	if(stuffTableStruct != null){
                		// Recreates the shared record if it has been cleared, so the assignments
                		// below always have a target.
                		if(customerinfo == null){
                			customerinfo = new CustomerInfo();
                		}

                		Object netInfodata = stuffTableStruct.getExtData(MSGDATAID);
                        //获取证件类型
                        Object zjTypedata = stuffTableStruct.getExtData(ZJDATAID);
                        //证件号码
                        Object zjNumberdata = stuffTableStruct.getExtData(ZJ_NUMBER_ID);
                        //账单类型
                        Object zjBillSortdata = stuffTableStruct.getExtData(ZJ_BILL_TYPE_ID);
                        //电子邮箱
                        Object emaldata = stuffTableStruct.getExtData(EMAL_ID);
                        //通信地址
                        Object addressdata = stuffTableStruct.getExtData(ADDRESS_ID);
                   
                        //邮政编码
                        Object postCodedata = stuffTableStruct.getExtData(POST_CODE_ID);
                        //手机号码
                        Object mobileNumberdata = stuffTableStruct.getExtData(MOBI_NUMBER_ID);                
                        //电话号码
                        Object telNumberdata = stuffTableStruct.getExtData(TEL_NUMBER_ID);
                        //办公电话号
                        Object workPhonedata = stuffTableStruct.getExtData(WORK_PHONE_ID);
                        //住宅电话号
                        Object homePhonedata = stuffTableStruct.getExtData(HOME_PHONE_ID);
                        //客户姓名
                        Object namedata = stuffTableStruct.getExtData(NAME_ID);
                        //指定资金账号
                        Object fundAccountdata = stuffTableStruct.getExtData(FUND_ACCOUNT_ID);
                        //性别
                        Object sexIndexdata = stuffTableStruct.getExtData(SEX_INDEX_ID);
                        //客户证件类型
                        Object zjnamedata = stuffTableStruct.getExtData(ZJ_NAME_ID);
                        //证件姓名
                        Object zjfullnamedata = stuffTableStruct.getExtData(ZJ_FULL_NAME_ID);
                        //证件生日
                        Object zjbirthdaydata = stuffTableStruct.getExtData(ZJ_BITHTHDAY_ID);
                        Object fhfsdata = stuffTableStruct.getExtData(WT_FHFS_ID);
                        
                        // Integer.valueOf throws on non-numeric text. The catch below then sets
                        // userClass to 0 and zjTypeJg to null, and the fields after the failing
                        // one are not read for this reply.
                        if (netInfodata instanceof String) {
                            userClass = Integer.valueOf((String) netInfodata);
                        }
                        if (zjTypedata instanceof String) {
                            zjTypeJg = parserZJType((String) zjTypedata);
                        }
                        if (zjNumberdata instanceof String) {
                        	// Spaces are stripped from the number and contact fields. Name, fund
                        	// account, full name and birthday are copied unchanged.
                        	customerinfo.certNumber = ((String) zjNumberdata).replaceAll(" ", "");
                        }
                        if (zjBillSortdata instanceof String) {
                            ZjTypeOptions zjBillSort = parserZJType((String) zjBillSortdata);
                            customerinfo.billSort = zjBillSort;
                        }   
                        if (emaldata instanceof String) {
                        	customerinfo.email = ((String) emaldata).replaceAll(" ", "");
                        }
                        if (addressdata instanceof String) {
                        	customerinfo.address = ((String) addressdata).replaceAll(" ", "");
                        }
                    	if (postCodedata instanceof String) {
                    		customerinfo.postCode = ((String) postCodedata).replaceAll(" ", "");
                        }
                    	if (mobileNumberdata instanceof String) {
                    		customerinfo.mobilePhone = ((String) mobileNumberdata).replaceAll(" ", "");
                        }
                    	if (telNumberdata instanceof String) {
                    		customerinfo.telephone = ((String) telNumberdata).replaceAll(" ", "");
                        }
                    	if (workPhonedata instanceof String) {
                    		customerinfo.workPhone = ((String) workPhonedata).replaceAll(" ", "");
                        }
                    	if (homePhonedata instanceof String) {
                    		customerinfo.homePhone = ((String) homePhonedata).replaceAll(" ", "");
                        }
                    	if (namedata instanceof String) {
                    		customerinfo.name = (String) namedata;
                        }
                    	if (fundAccountdata instanceof String) {
                    		customerinfo.zjAccount = (String) fundAccountdata;
                        }
                    	// Picks the index whose name equals the reply text exactly. If nothing
                    	// matches, sexIndex keeps its previous value.
                    	if (sexIndexdata instanceof String) {
                    		customerinfo.sexOptions = new SexOptions();
                            for (int i = 0; i < customerinfo.sexOptions.sexIndexes.length; i++) {
                                if (customerinfo.sexOptions.sexNames[i].equals((String) sexIndexdata)) {
                                	customerinfo.sexIndex = i;
                                }
                            }
                        }
                        if (zjnamedata instanceof String) {
                        	customerinfo.certType = parserZJType((String) zjnamedata);
                        }
                        if (zjfullnamedata instanceof String) {
                        	customerinfo.fullName = (String)zjfullnamedata;
                        }
                        if (zjbirthdaydata instanceof String) {
                        	customerinfo.birthday = (String)zjbirthdaydata;
                        }
                        if (fhfsdata instanceof String) {
                        	customerinfo.fhfsOptions = parseFhfs((String) fhfsdata);
                        }
                    	// A new SexOptions is assigned whenever parsing reaches this point, so
                    	// showAlertDialog builds the sex spinner after any reply that parsed
                    	// fully.
                    	customerinfo.sexOptions = new SexOptions();
                	}             
                } catch (Exception e) {
                    try {
                    	userClass = 0;
                        zjTypeJg = null;
                        Logger2.w(TAG, "账户类型查询失败或者证件类型获取失败");
                    } catch (Exception e2) {
                        userClass = 0;
                        zjTypeJg = null;
                        Logger2.w(TAG, "账户类型查询失败或者证件类型获取失败");
                    }
                }
                
                
                // Columns follow the order of getTableHeadId. A null header array returns without
                // touching the list, although the customer fields above have already been updated.
                final int row = stuffTableStruct.getRow();
                int[] fieldIDs = stuffTableStruct.getTableHeadId();
                int column = -1;
                if (fieldIDs == null)
                    return;
                // One entry per column, each set to -1. onRemove clears the array again.
                columnColors = new int[fieldIDs.length];
                for (column = 0; column < fieldIDs.length; column++) {
                    columnColors[column] = -1;
                }
                column = fieldIDs.length;
                // The copy is built in a fresh array on this thread, and only the finished array
                // is handed over. The adapter therefore never sees a partly filled table.
                final String[][] newValues = new String[row][column];//记载返回的数据 

                for (int stuffCol = 0; stuffCol < column; stuffCol++) {
                    int dataID = fieldIDs[stuffCol];
                    String[] tmpDataValues = stuffTableStruct.getData(dataID);
                    if (tmpDataValues == null)
                        continue;
                    for (int stuffRow = 0; stuffRow < row; stuffRow++) {
                        // An empty string leaves the cell null. Any other value, including one
                        // from a column whose data array is shorter, is copied into the cell by
                        // its row index.
                        if (!"".equals(tmpDataValues[stuffRow])) {
                        	
                            newValues[stuffRow][stuffCol] = "--";
                            //将返回的数据存储到dataValues[stuffRow][stuffCol]数组
                            newValues[stuffRow][stuffCol] = tmpDataValues[stuffRow];
                        }
                    }
                }
                // dataValues and dataSelect are replaced together on the UI thread, so their
                // lengths match. Because the flags are new, every reply clears all ticks; for
                // example, a 3-row reply gives dataSelect [0,0,0].
                post(new Runnable() {
                    @Override
                    public void run() {
                        dataValues = newValues;
                        if (pageType == WKH) {
                            dataSelect = new int[newValues.length];
                        }
                        if (mJJKHAdapter != null) {
                            mJJKHAdapter.notifyDataSetChanged();
                        }
                        UpdataListView();
                    }
                });
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                // The reply id decides which dialog is built. The caption and content are kept in
                // fields that the posted runnable reads.
                final StuffTextStruct mtextstruct = (StuffTextStruct) stuffBaseStruct;
                final int id = mtextstruct.getId();

                title = mtextstruct.getCaption();//获取 返回数据 的 标 题 
                content = mtextstruct.getContent();//获取 返回数据 的 内 容

                post(new Runnable() {
                    @Override
                    public void run() {
                    	HexinDialog dialog = null;
                        // Reply 3062 on the 3049 page shows a two-button dialog. Its right button
                        // opens frame 2642 and its left button does nothing more.
                        if(id == 3062 && pageLcOrYh == 0){
                        	dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content
                       			 , getContext().getResources().getString(R.string.button_cancel)
                       			 , getContext().getResources().getString(R.string.button_ok));
                        	dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                       			 
                       			 @Override
                       			 public void onClick(View view, Dialog tempDialog) {
                       				 if(tempDialog != null) {
                       					 MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2642));
                       				 }
                       			 }
                        	});
                        	dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                       			 
                        		@Override
                        		public void onClick(View view, Dialog tempDialog) {
                        		}
                        	});
                        }else  if(id == 3062 && pageLcOrYh == 1){
                        	// Reply 3062 on the 3805 page shows a similar dialog. Its right button
                        	// opens frame 3806 with a goto parameter attached.
                        	dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content
                      			 , getContext().getResources().getString(R.string.button_cancel)
                      			 , getContext().getResources().getString(R.string.button_ok));
                       	dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                      			 
                      			 @Override
                      			 public void onClick(View view, Dialog tempDialog) {
                      				 if(tempDialog != null) {
                      					EQAction action = new EQGotoFrameAction(0, 3806);
	                                	EQGotoParam param = new EQGotoParam(5, 3102);
	                                	action.setParam(param);
	                                	MiddlewareProxy.executorAction(action);
                      				 }
                      			 }
                       	});
                       	dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                      			 
                       		@Override
                       		public void onClick(View view, Dialog tempDialog) {
                       		}
                       	});
                        
                        }else{
                         // Every other reply gets a single OK button. For ids 3059 to 3063
                         // inclusive, OK also clears all ticks, redraws the list, resets the
                         // button label and, in page type 1, re-queries the list and clears the
                         // organisation fields. For example, 3060 refreshes the list, while 3064
                         // only closes the dialog.
                         dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content
                                , getContext().getResources().getString(R.string.button_ok),
                                new DialogFactory.DialogClickListener() {
                                    @Override
                                    public void onClick(View view, Dialog tempDialog) {
                                        if (tempDialog != null) {
                                            tempDialog.dismiss();
                                            if (id <= 3063 && id >= 3059) {//如果返回的id在这个范围内要求刷新界面
                                                setAllSelected(0);
                                                mJJKHAdapter.upDataUi();
                                                checkEnable();
                                                mBtnSelect.setText(R.string.kfsjj_button_select);
                                                if (pageType == 1) {
                                                    MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_CX_PAGE_ID, getInstanceId(), getKHRequestText(1));
                                            		customerinfo.clear();
                                                }
                                            }
                                        }
                                    }
                                });
                        }
                         dialog.show();
                    }
                });
            }
        }
    }
    
    /**
     * Overwrites every flag with the given value, 1 or 0. Callers must run it only after a WKH
     * table reply has allocated dataSelect.
     */
    private void setAllSelected(int seletid) {
        for (int i = 0; i < dataSelect.length; i++) {
            dataSelect[i] = seletid;
        }
    }
    
    /**
     * Posted from inside the receive() runnable, so it runs on a later UI pass, after dataValues
     * is set. In WKH the button is first enabled when rows exist, then all ticks are cleared and
     * checkEnable recomputes its state. With nothing ticked the button ends up disabled until the
     * user ticks a row.
     */
    private void UpdataListView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mJJKHAdapter != null) {
                    // 必须在ui线程里面设置adapter才会更新,否则ui不更新
                    mJJKHAdapter.notifyDataSetChanged();
                    if (pageType == WKH) {
                        setEnable(dataValues.length > 0 ? true : false);
                        setAllSelected(0);
                        checkEnable();
                    }
                }
            }
        });
    }
    
    /**
     * When enabled the button gets the themed drawable, and when disabled a flat grey colour,
     * matching its starting look from init(). Nothing happens when there is no button, as in the
     * YKH layout.
     */
    private void setEnable(Boolean bool) {
        if (mCXBtn != null) {
            if (bool == true) {
                mCXBtn.setEnabled(bool);
                mCXBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            } else {
                mCXBtn.setEnabled(false);
                mCXBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            }
        }
    }
    /**
     * The button is enabled as soon as one flag is 1. With null flags or all zeros it is disabled.
     */
    private void checkEnable() {
        boolean canEnable = false;
        if (dataSelect != null) {
            for (int i = 0; i < dataSelect.length; i++) {
                if (dataSelect[i] == 1) {
                    canEnable = true;
                    break;
                }
            }
        }
        setEnable(canEnable);
    }
    
    /**
     * Caches a row's views in the view tag so recycled rows skip findViewById. checkBox is set
     * only for WKH rows.
     */
    public static class ItemHolder {
        public TextView detailView;
        public TextView jjgsdmView;
        public TextView jjgsmcView;
        public CheckBox checkBox;

    }

    /**
     * Toggling the checkbox fires the listener set in getView. That listener updates dataSelect,
     * the submit button and the select-all label.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {//setOnItemClickListener
        if (pageType == WKH) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.select);
            cb.toggle();
        }
    }
    
    /**
     * Keeps the label consistent with the ticks. All rows ticked while the label offers select-all
     * switches it to cancel; any row unticked while it shows cancel switches it back. Example:
     * with 3 rows, ticking the last one after the other two gives 3 == 3, so the label becomes
     * cancel.
     */
    private void checkIsSelectAll() {
        int selectedNum = 0;
        for (int i = 0; i < dataSelect.length; i++) {
            if (dataSelect[i] == 1) {
                selectedNum++;
            }
        }
        if (selectedNum == dataSelect.length && isAllSelected) {
            mBtnSelect.setText(R.string.kfsjj_button_cancle);
            isAllSelected = false;
        } else if (selectedNum != dataSelect.length && !isAllSelected) {
            mBtnSelect.setText(R.string.kfsjj_button_select);
            isAllSelected = true;
        }
    }
        
    /**
     * Reads the outer dataValues directly instead of keeping its own copy, so notifyDataSetChanged
     * is enough to redraw after the field is replaced.
     */
    public class JJKHAdapter extends BaseAdapter {
        private JJKHAdapter() {}

        public int getCount() {
            return dataValues == null ? 0 : dataValues.length;//行数
        }

        public Object getItem(int position) { // 根据Item位置返回它的数据
            return dataValues == null ? null : dataValues[position];
        }

        public long getItemId(int arg0) {
            return arg0;
        }
        
        /**
         * The row layout is chosen only when a view is first created. Recycled views keep the
         * layout they were inflated with.
         */
        public View getView( final int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            
            if (convertView == null) {
                itemHolder = new ItemHolder();
                if (pageType == WKH) {
                    convertView = inflater.inflate(R.layout.view_list_kfsjj_wkh, null);
                    itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
                } else {
                    convertView = inflater.inflate(R.layout.view_list_kfsjj_ykh, null);
                }
                itemHolder.jjgsdmView = (TextView) convertView.findViewById(R.id.tv_jjgsdm);
                itemHolder.jjgsdmView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                itemHolder.jjgsmcView = (TextView) convertView.findViewById(R.id.tv_jjgsmc);
                itemHolder.jjgsmcView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            if (dataValues != null) {
                if (pageType == WKH) {
                    // A new listener is attached before the check state is restored. A recycled
                    // row's old listener would otherwise fire on setChecked and write to the
                    // position it used to show. With the new listener any change writes the same
                    // value for this position.
                    itemHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton arg0,boolean isChecked) {
                                    if(isChecked){
                                        dataSelect[position] = 1;
                                    }else{
                                        dataSelect[position] = 0;
                                    }
                                    checkEnable();
                                    checkIsSelectAll();
                                }
                            });
                    if(dataSelect[position] == 0){
                        itemHolder.checkBox.setChecked(false);
                    }else{
                        itemHolder.checkBox.setChecked(true);
                    }
                }
                // Only columns 0 and 1 are displayed. Text colours are applied again on every
                // bind, so recycled rows pick up the current theme.
                itemHolder.jjgsdmView.setText(dataValues[position][0]);//将相应的值设置到相应的地方显示
                itemHolder.jjgsmcView.setText(dataValues[position][1]);
                itemHolder.jjgsdmView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                itemHolder.jjgsmcView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            return convertView;
        }
       
        /**
         * Repaints every visible row from dataValues and dataSelect.
         */
        public void upDataUi() {
            notifyDataSetChanged();
        }
    }
    
    /**
     * 显示开户信息对话框
     */
    private void showAlertDialog() {
        // The spinner row layout follows the theme: theme 1 uses the night item layout, and every
        // other theme uses the normal one.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int sp_item=0;
        if (ThemeManager.getCurrentTheme() == 1) {
            sp_item=R.layout.simple_spinner_item_night;
        } else {
        	sp_item=R.layout.simple_spinner_item;
        }
        Resources res = getResources();
        String title = res.getString(R.string.kfsjj_text_kh_kfxx);
        String leftBtnText = res.getString(R.string.button_cancel);
        String rightBtnText = res.getString(R.string.button_ok);
        final HexinDialog dialog;
        View contentview = null;
        
        // The content layout depends on pageLcOrYh: organisation fields only on the 3049 page, the
        // full customer form on the 3805 page.
        if(pageLcOrYh == 0){
        	contentview = LayoutInflater.from(getContext()).inflate(R.layout.view_jhlc_khxx_dialog, null);
        }else if(pageLcOrYh == 1){
        	contentview = LayoutInflater.from(getContext()).inflate(R.layout.view_duojin_khxx_dialog, null);
        }
        
        // The dialog is built around the content view first. The OK and cancel handlers are then
        // looked up on the dialog itself.
        dialog = DialogFactory.createSwitchableViewDialog(getContext(), title, contentview, leftBtnText, rightBtnText, true);
        
        // The organisation fields are prefilled from customerinfo, which onClick fills from
        // preferences through getJGInfo before it calls this method.
        if(pageLcOrYh == 0){
        	contentview.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            int bg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
            //法人信息提示
            ((TextView)contentview.findViewById(R.id.frxm_text)).setTextColor(textColor);
            mFrxm = (EditText) contentview.findViewById(R.id.found_kh_frxm);
            mFrxm.setText(customerinfo.legalPersonName);
            mFrxm.setTextColor(textColor);
            mFrxm.setHintTextColor(textHintColor);
            mFrxm.setBackgroundResource(bg);
            //经办人信息提示
            ((TextView)contentview.findViewById(R.id.jbrxm_text)).setTextColor(textColor);
            mjbrxm = (EditText) contentview.findViewById(R.id.found_kh_jbrxm);
            mjbrxm.setText(customerinfo.agentName);
            mjbrxm.setTextColor(textColor);
            mjbrxm.setHintTextColor(textHintColor);
            mjbrxm.setBackgroundResource(bg);
            //经办人手机
            ((TextView)contentview.findViewById(R.id.jbrsj_text)).setTextColor(textColor);
            mjbrsj = (EditText) contentview.findViewById(R.id.found_kh_jbrsj);
            mjbrsj.setText(customerinfo.agentPhone);
            mjbrsj.setTextColor(textColor);
            mjbrsj.setHintTextColor(textHintColor);
            mjbrsj.setBackgroundResource(bg);
            //经办人证件号码
            ((TextView)contentview.findViewById(R.id.jbrzjhm_text)).setTextColor(textColor);
            mjbrzjhm = (EditText) contentview.findViewById(R.id.found_kh_jbrzjhm);
            mjbrzjhm.setText(customerinfo.agentCertNumber);
            mjbrzjhm.setTextColor(textColor);
            mjbrzjhm.setHintTextColor(textHintColor);
            mjbrzjhm.setBackgroundResource(bg);
            //经办人证件类型
            ((TextView)contentview.findViewById(R.id.jbrzjlx_text)).setTextColor(textColor);
            mjbrzjlx = (Spinner) contentview.findViewById(R.id.found_kh_jbrzjlx);
            // zjTypeJg must already hold options from a reply. Its names fill the spinner, and
            // getSelectedPosition selects the index of the stored code.
            ArrayAdapter<String> zjTypeAdapter = new ArrayAdapter<String>(getContext(), sp_item, zjTypeJg.names);
            
            zjTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            
            
            mjbrzjlx.setAdapter(zjTypeAdapter);
            mjbrzjlx.setSelection(getSelectedPosition());
            
            // jgInfo copies and checks the inputs, and setJGInfo saves them in both branches, so
            // partial input is kept for next time. Only complete input submits and closes the
            // dialog.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   
                    if(!jgInfo()){
                    	setJGInfo();
                    	return;
                    }else{
                    	setJGInfo();
                    	khOption();
                        dialog.dismiss();
                    }
                    
                }
            });

            // Cancel only closes the dialog. Input that was not yet copied by OK is lost.
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else if(pageLcOrYh == 1){
        	
        	
        	// On the 3805 page every customer field is shown and prefilled. The organisation block
        	// appears only for userClass 1.
        	contentview.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            
            ((TextView) contentview.findViewById(R.id.form_name_tv)).setTextColor(textColor);
            strName = (EditText) contentview.findViewById(R.id.form_name_et);
            strName.setTextColor(textColor);
            strName.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_zj_account_tv)).setTextColor(textColor);
            strZjAccount = (EditText) contentview.findViewById(R.id.form_zj_account_et);
            strZjAccount.setTextColor(textColor);
            strZjAccount.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_cert_type_tv)).setTextColor(textColor);
            certType = (Spinner) contentview.findViewById(R.id.form_cert_type_sp);

            ((TextView) contentview.findViewById(R.id.form_cert_number_tv)).setTextColor(textColor);
            strCertNumber = (EditText) contentview.findViewById(R.id.form_cert_number_et);
            strCertNumber.setTextColor(textColor);
            strCertNumber.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_bill_sort_tv)).setTextColor(textColor);
            BillSort = (Spinner) contentview.findViewById(R.id.form_bill_sort_sp);
                
          ((TextView) contentview.findViewById(R.id.form_sex_sp_tv)).setTextColor(textColor);
          strSex = (Spinner) contentview.findViewById(R.id.form_sex_sp);

            ((TextView) contentview.findViewById(R.id.form_jj_account_tv)).setTextColor(textColor);
            strJjAccount = (EditText) contentview.findViewById(R.id.form_jj_account_et);
            strJjAccount.setTextColor(textColor);
            strJjAccount.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_emal_tv)).setTextColor(textColor);
            strEmal = (EditText) contentview.findViewById(R.id.form_emal_et);
            strEmal.setTextColor(textColor);
            strEmal.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_address_tv)).setTextColor(textColor);
            strAddress = (EditText) contentview.findViewById(R.id.form_address_et);
            strAddress.setTextColor(textColor);
            strAddress.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_post_code_tv)).setTextColor(textColor);
            strPostCode = (EditText) contentview.findViewById(R.id.form_post_code_et);
            strPostCode.setTextColor(textColor);
            strPostCode.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_mobile_phone_tv)).setTextColor(textColor);
            strMobilePhone = (EditText) contentview.findViewById(R.id.form_mobile_phone_et);
            strMobilePhone.setTextColor(textColor);
            strMobilePhone.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_telephone_tv)).setTextColor(textColor);
            strTelephone = (EditText) contentview.findViewById(R.id.form_telephone_et);
            strTelephone.setTextColor(textColor);
            strTelephone.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_work_phone_tv)).setTextColor(textColor);
            strWorkPhone = (EditText) contentview.findViewById(R.id.form_work_phone_et);
            strWorkPhone.setTextColor(textColor);
            strWorkPhone.setHintTextColor(textHintColor);

            ((TextView) contentview.findViewById(R.id.form_home_phone_tv)).setTextColor(textColor);
            strHomePhone = (EditText) contentview.findViewById(R.id.form_home_phone_et);
            strHomePhone.setTextColor(textColor);
            strHomePhone.setHintTextColor(textHintColor);
            yhlcKhJhLayout = (LinearLayout) contentview.findViewById(R.id.yhlc_kh_jg);
            ((TextView) contentview.findViewById(R.id.form_name_full_tv)).setTextColor(textColor);
            strFullName = (EditText) contentview.findViewById(R.id.form_name_full_et);
            strFullName.setTextColor(textColor);
            strFullName.setHintTextColor(textHintColor);
            
            ((TextView) contentview.findViewById(R.id.form_birthday_tv)).setTextColor(textColor);
            strBirthday = (EditText) contentview.findViewById(R.id.form_birthday_et);
            strBirthday.setTextColor(textColor);
            strBirthday.setHintTextColor(textHintColor);

            strSextv = ((TextView) contentview.findViewById(R.id.form_sex_sp_tv));
            strSextv.setTextColor(textColor);
            strFullNametv = ((TextView) contentview.findViewById(R.id.form_name_full_tv));
            strFullNametv.setTextColor(textColor);
           
            tvFhfs = ((TextView) contentview.findViewById(R.id.fhfs_tv));
     	   	tvFhfs.setTextColor(textColor);
     	   	spFhfs = (Spinner) contentview.findViewById(R.id.fhfs_sp);
     	   	
            // Organisation users see the legal-person and agent block, while the full name and sex
            // views are hidden.
            if(userClass == 1){
                ((TextView) contentview.findViewById(R.id.found_kh_frxm_tv)).setTextColor(textColor);
                mFrxm = (EditText) contentview.findViewById(R.id.found_kh_frxm);
                mFrxm.setTextColor(textColor);
                mFrxm.setHintTextColor(textHintColor);
                mFrxm.setText(customerinfo.legalPersonName);
                //经办人信息提示
                ((TextView) contentview.findViewById(R.id.found_kh_jbrxm_tv)).setTextColor(textColor);
                mjbrxm = (EditText) contentview.findViewById(R.id.found_kh_jbrxm);
                mjbrxm.setTextColor(textColor);
                mjbrxm.setHintTextColor(textHintColor);
                mjbrxm.setText(customerinfo.agentName);
                //经办人手机
                ((TextView) contentview.findViewById(R.id.found_kh_jbrsj_tv)).setTextColor(textColor);
                mjbrsj = (EditText) contentview.findViewById(R.id.found_kh_jbrsj);
                mjbrsj.setTextColor(textColor);
                mjbrsj.setHintTextColor(textHintColor);
                mjbrsj.setText(customerinfo.agentPhone);
                //经办人证件号码
                ((TextView) contentview.findViewById(R.id.found_kh_jbrzjhm_tv)).setTextColor(textColor);
                mjbrzjhm = (EditText) contentview.findViewById(R.id.found_kh_jbrzjhm);
                mjbrzjhm.setTextColor(textColor);
                mjbrzjhm.setHintTextColor(textHintColor);
                mjbrzjhm.setText(customerinfo.agentCertNumber);
                //经办人证件类型
                ((TextView) contentview.findViewById(R.id.found_kh_jbrzjlx_tv)).setTextColor(textColor);
                mjbrzjlx = (Spinner) contentview.findViewById(R.id.found_kh_jbrzjlx);
                ArrayAdapter<String> zjTypeAdapter = new ArrayAdapter<String>(getContext(), sp_item, zjTypeJg.names);
                
                zjTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                
                
                mjbrzjlx.setAdapter(zjTypeAdapter);
                mjbrzjlx.setSelection(getSelectedPosition());
                yhlcKhJhLayout.setVisibility(View.VISIBLE);
                strFullName.setVisibility(View.GONE);//隐藏客户姓名框
                strSextv.setVisibility(View.GONE);//隐藏性别框
                strFullNametv.setVisibility(View.GONE);//隐藏客户文字框
                strSex.setVisibility(View.GONE);//隐藏性别选择框
            }
           
            if (customerinfo != null) {
                strName.setText(customerinfo.name);
                strZjAccount.setText(customerinfo.zjAccount);
                // The certificate and bill spinners are filled only when a reply supplied options.
                // No selection is set, so each starts at its first entry, not at the stored index.
                if (customerinfo.certType != null) {
                    ArrayAdapter<String> certTypeAdapter = new ArrayAdapter<String>(getContext(), sp_item, customerinfo.certType.names);

                    certTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                    certType.setAdapter(certTypeAdapter);
                    certType.setClickable(false);
                }

                strCertNumber.setText(customerinfo.certNumber);


                if (customerinfo.billSort != null) {
                    ArrayAdapter<String> billSortAdapter = new ArrayAdapter<String>(getContext(), sp_item, customerinfo.billSort.names);

                    billSortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                    BillSort.setAdapter(billSortAdapter);
                    BillSort.setClickable(false);
                }

                if(customerinfo.sexOptions != null){
                    ArrayAdapter<String> sexIndexAdapter = new ArrayAdapter<String>(getContext(), sp_item, sexValue);
                    sexIndexAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                     strSex.setAdapter(sexIndexAdapter);

                    // The bounds check keeps an out-of-range stored index from reaching
                    // setSelection.
                    if (customerinfo.sexIndex < sexValue.length) {
                          strSex.setSelection(customerinfo.sexIndex);
                    }
                 }

                strJjAccount.setText(customerinfo.jjAccount);
                strEmal.setText(customerinfo.email);
                strAddress.setText(customerinfo.address);
                strPostCode.setText(customerinfo.postCode);
                strMobilePhone.setText(customerinfo.mobilePhone);
                strTelephone.setText(customerinfo.telephone);
                strWorkPhone.setText(customerinfo.workPhone);
                strHomePhone.setText(customerinfo.homePhone);
                strFullName.setText(customerinfo.fullName);
                // Birthday is prefilled only for userClass 0. For organisation users the field
                // stays empty.
                if(userClass == 0){
                    strBirthday.setText(customerinfo.birthday);
                }
                if (customerinfo.fhfsOptions != null) {
                	ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(getContext(), sp_item, customerinfo.fhfsOptions.names);
	     		    arrAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	     		    spFhfs.setAdapter(arrAdapter);
                }
                else {
                	// With no fhfs options both the spinner and its label are hidden. The OK
                	// handler then reads that spinner's position.
                	spFhfs.setVisibility(View.GONE);
                	tvFhfs.setVisibility(View.GONE);
                }
             }

            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every editable field and spinner position is copied back before validation,
                    // so edits survive a failed organisation check. Full name and birthday are not
                    // read back.
                    customerinfo.name = strName.getText().toString();
                    customerinfo.zjAccount = strZjAccount.getText().toString();
                    customerinfo.certTypeIndex = certType.getSelectedItemPosition();
                    customerinfo.certNumber = strCertNumber.getText().toString();
                    customerinfo.billSortIndex = BillSort.getSelectedItemPosition();
                    customerinfo.sexIndex = strSex.getSelectedItemPosition();
                    
                    customerinfo.jjAccount = strJjAccount.getText().toString();
                    customerinfo.address = strAddress.getText().toString();
                    customerinfo.email = strEmal.getText().toString();
                    customerinfo.postCode = strPostCode.getText().toString();
                    customerinfo.mobilePhone = strMobilePhone.getText().toString();
                    customerinfo.telephone = strTelephone.getText().toString();
                    customerinfo.workPhone = strWorkPhone.getText().toString();
                    customerinfo.homePhone = strHomePhone.getText().toString();
                    customerinfo.fhfsIndex = spFhfs.getSelectedItemPosition();
                    // Non-organisation users submit straight away. Organisation users go through
                    // the same check-and-save path as the 3049 dialog.
                    if (dialog != null) {
                        if(userClass == 1){
                            if(!jgInfo()){
                            	setJGInfo();
                            	return;
                            }else{
                            	setJGInfo();
                            	khOption();
                                dialog.dismiss();
                            }
                        }else{
                        	khOption();
                            dialog.dismiss();
                        }
                    }        
                }
            });

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
       
        dialog.show();
    }
    /**
     * Copies the five organisation inputs into customerinfo and maps the spinner position to the
     * zjTypeJg code at that index. It returns false with a toast at the first empty field,
     * checking legal person, agent name, agent phone and certificate number in that order.
     * Certificate type is not tested.
     */
    private boolean jgInfo(){
    	customerinfo.legalPersonName = mFrxm.getText().toString();//法人姓名
		customerinfo.agentName = mjbrxm.getText().toString();//经办人姓名					
        customerinfo.agentPhone = mjbrsj.getText().toString();//经办人手机
		customerinfo.agentCertNumber = mjbrzjhm.getText().toString();//经办人证件号码          
		customerinfo.agentCertType = zjTypeJg.codes[mjbrzjlx.getSelectedItemPosition()];//经办人证件类型                                         
	  
		if("".equals(customerinfo.legalPersonName)){
			ToastUtil.makeText(getContext(),getResources().getString(R.string.jhlc_text_frxmnote), 2000, Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(customerinfo.agentName)){
			ToastUtil.makeText(getContext(),getResources().getString(R.string.jhlc_text_jbrxmnote), 2000, Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(customerinfo.agentPhone)){
			ToastUtil.makeText(getContext(),getResources().getString(R.string.jhlc_text_jbrsjnote), 2000, Toast.LENGTH_SHORT).show();
		  	return false;
		}else if("".equals(customerinfo.agentCertNumber)){
			ToastUtil.makeText(getContext(),getResources().getString(R.string.jhlc_text_jbrzjhmnote), 2000, Toast.LENGTH_SHORT).show();
			return false;
	   }else{
	   		return true;
	   	}
    }
    
    /**
     * Saves each organisation value under a key that ends with the account, so another account on
     * the same device starts with its own values.
     */
    private void setJGInfo(){
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm"+weituoAccount, customerinfo.legalPersonName);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm"+weituoAccount, customerinfo.agentName);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj"+weituoAccount, customerinfo.agentPhone);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm"+weituoAccount, customerinfo.agentCertNumber);        
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx"+weituoAccount, customerinfo.agentCertType);
    }
    
    /**
     * Values missing from preferences become empty strings, so the dialog fields start blank
     * instead of showing null.
     */
    private void getJGInfo(){
        String fr = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm"+weituoAccount);
        String jbr = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm"+weituoAccount);
        String jbrsj = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj"+weituoAccount);
        String jbrzjhm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm"+weituoAccount);
        String jbrzjlx = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx"+weituoAccount);
        
        if(fr != null){
        	customerinfo.legalPersonName = fr;
        }else{
        	customerinfo.legalPersonName = "";
        }
        if(jbr != null){
        	customerinfo.agentName = jbr;
        }else{
        	customerinfo.agentName = "";
        }
        if(jbrsj != null){
        	customerinfo.agentPhone = jbrsj;
        }else{
        	customerinfo.agentPhone = "";
        }
        if(jbrzjhm != null){
        	customerinfo.agentCertNumber = jbrzjhm;
        }else{
        	customerinfo.agentCertNumber = "";
        }
        if(jbrzjlx != null){
        	customerinfo.agentCertType = jbrzjlx;
        }else{
        	customerinfo.agentCertType = "";
        }
     
    }
    /**
     * Does nothing when no row is ticked. Otherwise it builds the request text from REQUEST_1, the
     * ticked codes joined by '|', then each later constant followed by its customerinfo field.
     */
    private void khOption() {
    	    int selectCount = 0;
            for(int i = 0 ; i < dataSelect.length; i++){
                if(dataSelect[i] == 1){
                    selectCount++;
                }
            }
            if(selectCount > 0){

                StringBuilder sb = new StringBuilder();
                sb.append(REQUEST_1);
                for (int i = 0; i < dataSelect.length; i++) {
                    if (dataSelect[i] == 1) {
                        sb.append(dataValues[i][0]).append("|");
                    }
                }

                // At least one code was appended, so the last character is always the separator.
                // Example: ticked codes A and C give ctrlvalue_0=A|C.
                sb.deleteCharAt(sb.length() - 1); //删除'|'
                sb.append(REQUEST_2).append(customerinfo.zjAccount);
                sb.append(REQUEST_3).append(customerinfo.mobilePhone);
                sb.append(REQUEST_4).append(customerinfo.address);
                // The certificate, bill, sex and fhfs values are spinner positions, not the codes
                // parsed with them.
                sb.append(REQUEST_5).append(customerinfo.certTypeIndex);
                sb.append(REQUEST_6).append(customerinfo.billSortIndex);
                sb.append(REQUEST_7).append(customerinfo.name);
                sb.append(REQUEST_8).append(customerinfo.certNumber);
                sb.append(REQUEST_9).append(customerinfo.email);
                sb.append(REQUEST_10).append(customerinfo.telephone);
                sb.append(REQUEST_11).append(customerinfo.postCode);
                sb.append(REQUEST_12).append(customerinfo.sexIndex);
                sb.append(REQUEST_13).append(customerinfo.fhfsIndex);

                if(userClass == 1){
    				sb.append(CODEREQUEST_4).append(customerinfo.legalPersonName);
    				sb.append(CODEREQUEST_5).append(customerinfo.agentName);
    				sb.append(CODEREQUEST_6).append(customerinfo.agentPhone);
    				sb.append(CODEREQUEST_7).append(customerinfo.agentCertType);
    				sb.append(CODEREQUEST_8).append(customerinfo.agentCertNumber);
                }
               
                // The request is sent only in the WKH page type, using the current FRAME_ID and
                // KFSJJ_KH_PAGE_ID.
                if(pageType == WKH){
                    MiddlewareProxy.request(FRAME_ID,KFSJJ_KH_PAGE_ID,getInstanceId(),sb.toString());
                }

            }
    }      
	/**
	 * Returns the index of the stored agent certificate code. Example: codes [1,2] with stored "2"
	 * returns 1. An unmatched or empty code returns 0, the first entry.
	 */
	private int getSelectedPosition() {
        for (int i = 0; i < zjTypeJg.codes.length; i++) {
            if (zjTypeJg.codes[i].equals(customerinfo.agentCertType)) {
                return i;
            }
        }
        return 0;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
	
	@Override
	public void request() {
	    // Without a login it shows a toast and opens frame 2602 instead of querying. Otherwise it
	    // queues the list query only once; later calls do nothing because hasRequest stays true,
	    // and onForeground handles refreshes.
	    RuntimeDataManager runTimeData = AppContext.getInstance().getRuntimeDataManager();
        if (!runTimeData.isLoginState()) {
            gotoWeituoLoginFirst();
        }else{
            if(!hasRequest){
                if(pageType == WKH){
                    MiddlewareProxy.addRequestToBuffer(FRAME_ID,KFSJJ_KH_CX_PAGE_ID,getInstanceId(),getKHRequestText(1));
                }
                else{
                    MiddlewareProxy.addRequestToBuffer(FRAME_ID,KFSJJ_KH_GSCX_PAGE_ID,getInstanceId(),getKHRequestText(2));
                }
                
                hasRequest = true;
            }
        }

		
	}
	
    private void gotoWeituoLoginFirst() {
        // The toast is posted to the UI thread. The frame action is marked not to run in the UI
        // thread and is executed right away.
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                        4000, Toast.LENGTH_LONG).show();
            }
        });
        
        EQGotoFrameAction action = new EQGotoFrameAction(0,2602);         
        action.setRuningInUIThread(false);             
        MiddlewareProxy.executorAction(action);    
    }

}
