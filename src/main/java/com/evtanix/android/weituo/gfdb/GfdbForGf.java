/*
 * Shows a share-transfer form in which the user picks a transfer direction, currency and
 * shareholder account, enters a six-digit security code and a quantity, and submits a transfer
 * after confirming in a dialog. The view itself requests the holdings table for the chosen
 * direction. The inner CanuseClient queries available shares once the code is complete and sends
 * the confirmed transfer. Replies reach CanuseClient.receive and are posted to Myhandle, which
 * either fills the name, available amount and account list or shows a tip dialog. The index fields
 * hold the spinner choices and are read each time a request is built, and a code shorter than six
 * characters wipes the fetched data.
 */
package com.evtanix.android.weituo.gfdb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParams;
import unnamed.ResponseParser;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class GfdbForGf extends WeiTuoColumnDragableTable implements PopupWindow.OnDismissListener,
        WeiTuoChicangStockList.StockSelectListener, View.OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {

    /**
     * Frame id passed with every MiddlewareProxy.request in this view; the page ids below choose
     * which query is run.
     */
    public final static int FRAME_ID = 0xE38;

    /**
     * Page for the confirmed transfer (requsetComfirm); GFDR_NUM_PAGE_ID serves the
     * available-shares query and CICANG_PAGE_ID the holdings table.
     */
    public final static int GFDR_PAGE_ID = 0x5025;
    public final static int GFDR_NUM_PAGE_ID = 0x5028;
    public final static int CICANG_PAGE_ID = 0x5037;

    public final static int REQ_DATA_DBFS_ID = 36779;

    /**
     * Ids of request fields written into RequestParams; 2106 is used both to send the account and
     * to read the account list back as REC_GDZH_DATA_ID.
     */
    public final static int REQ_DATA_DBSL_ID = 36725;//调拨数量
    public final static int REQ_CONFIRM_DATA_CODE_ID = 36676;
    public final static int REQ_DATA_CODE_ID = 2102;
    public final static int REQ_DATA_BZ_ID = 36739;
    public final static int REQ_DATA_GDZH_ID = 2106;

    public final static int REC_GDZH_DATA_ID = 2106;
    public final static int REC_GDZH_INDEX_DATA_ID = 36642;

    /**
     * Message codes posted by CanuseClient.receive and switched on in Myhandle, one for control
     * replies and one for text replies.
     */
    public final static int HANDLER_RECEIVE_CTRL_DATA = 1;
    public final static int HANDLER_RECEIVE_TEXT_DATA = 2;

    public final static String DEFAULT_NO_DATA_TIP = "无返回数据";

    /**
     * Spinner kinds passed to the expand view and handed back in onHexinSpinnerItemClick to tell
     * which list was tapped.
     */
    public final static int DBFX_SPINNER_TYPE = 0;
    public final static int BZ_SPINNER_TYPE = 1;
    public final static int GDZH_SPINNER_TYPE = 2;
    /**
     * mGdzhStrs stays null until a control reply carries an account list, and clearData sets it
     * back to null.
     */
    public String[] mGfdbTypeStrs; // 调拨方向选项
    public String[] mBzStrs;       // 币种选项
    public String[] mGdzhStrs;     // 股东账号选项

    public int mDbfxIndex; // 调拨方向默认是0
    public int mBzIndex; //币种默认是0
    public int mGdzhIndex; //股东账号默认是0
    /**
     * Account taken from a tapped holdings row; when set, it overrides mGdzhStrs[mGdzhIndex] for
     * the next available-shares query only.
     */
    public String mGdzhSelectForCicang;

    public String mCode; //证券代码
    public CanuseClient canuseClient;
    public Context mContext;

    public Myhandle mHandle;

    public LinearLayout mSecurityCodeLayout; //证券代码布局
    public EditText mSecurityCodeText; //证券代码、输入框、输入证券代码，六位联想
    public ImageView mSecurityCodeExtImage;
    public TextView mSecurityNameText; //证券名称、显示证券名称，联想代码进行获取
    public RelativeLayout mGfdbTypeLayout;//股份调拨方向
    public TextView mGfdbTypeText; //股份调拨方向，下拉框展示
    public ImageView mGfdbTypeExtImage;
    public TextView mTvBzTitle; //币种标题
    public TextView mTvBzValue; //币种值，可以点击下拉展示
    public TextView mTvGdzh;//股东账号，查询可用股份后展示；没有查到，则显示无数据
    public LinearLayout mGfdbNumLayout; //股份调拨数量布局，用户输入调拨数量
    public EditText mGfdbNumEdit;
    public TextView mGfdbNumText;
    public Button mGfdbRequestdbBtn;
    
    /**
     * True while the code is shorter than six characters, false once it reaches six; set in the
     * code field's watcher.
     */
    public boolean enlager;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public PopupWindow popupWindow;
    // 展开的下拉View
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;

    /**
     * Views are looked up later in onFinishInflate, so no child view exists yet here.
     */
    public GfdbForGf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        // initView must run before initData, because initData writes the first option text into
        // the views it finds.
        initView();
        initData();
    }

    /**
     * Loads the direction and currency options and shows the first of each; the account list is
     * not loaded here but arrives with the first available-shares reply.
     */
    private void initData() {

        mGfdbTypeStrs = mContext.getResources().getStringArray(R.array.gfdb_dbfx_option_text_arr);
        mBzStrs = mContext.getResources().getStringArray(R.array.gfdb_zjdb_bz_option_text_arr);

        if (mGfdbTypeStrs != null && mGfdbTypeStrs.length > 0) {
            mGfdbTypeText.setText(mGfdbTypeStrs[0]);
            mDbfxIndex = 0;
        }

        if (mBzStrs != null && mBzStrs.length > 0) {
            mTvBzValue.setText(mBzStrs[0]);
            mBzIndex = 0;
        }
    }

    @Override
    public void request() {
        // Without a login the user is sent to the login page and no query goes out.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            RequestParams params = new RequestParams();
            // The holdings query carries only the direction index, so changing direction changes
            // which holdings are listed.
            params.put(REQ_DATA_DBFS_ID, String.valueOf(mDbfxIndex));
            MiddlewareProxy.request(FRAME_ID, CICANG_PAGE_ID, getInstanceId(), params.parseString());
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    /**
     * Receives replies for the available-shares query and builds both that query and the transfer
     * request from the current form values.
     */
    public class CanuseClient implements DataReceiver {

        /**
         * Registers this client anew on every call and returns the new id, or -1 when the registry
         * queue is full.
         */
        public int getInstanceid() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void request() {
            // Only an exactly six-character code is queried; anything shorter or longer sends
            // nothing.
            if (mSecurityCodeText.getText().toString().length() == 6) {
                RequestParams params = new RequestParams();
                params.put(REQ_DATA_CODE_ID, mSecurityCodeText.getText().toString());
                
                params.put(REQ_DATA_DBFS_ID, String.valueOf(mDbfxIndex));
                params.put(REQ_DATA_BZ_ID, String.valueOf(mBzIndex));
                // A holding's account wins; otherwise the selected entry of mGdzhStrs is sent, and
                // if both are null String.valueOf yields the text "null".
                if(mGdzhSelectForCicang==null&&mGdzhStrs!=null){
                	 params.put(REQ_DATA_GDZH_ID, String.valueOf(mGdzhStrs[mGdzhIndex])); 
                }else{
                	params.put(REQ_DATA_GDZH_ID, String.valueOf(mGdzhSelectForCicang));
                }
                // Clearing after sending means later queries fall back to the spinner choice,
                // mGdzhStrs[mGdzhIndex].
                mGdzhSelectForCicang = null;//每次设置股东账号都为 null 以防选中持仓中的股东账号后，再选则其他项目
                MiddlewareProxy.request(FRAME_ID, GFDR_NUM_PAGE_ID, getInstanceid(), params.parseString());
            }

        }

        /**
         * Builds the transfer from the direction index, the code, the typed quantity and the
         * account text shown on screen, not from mGdzhIndex.
         */
        public void requsetComfirm() {
            String dbfx = mGfdbTypeText.getText().toString();
            String dbgpdm = mSecurityCodeText.getText().toString();
            String dbzqsl = mGfdbNumEdit.getText().toString();
            String gfzh = mTvGdzh.getText().toString();

            RequestParams params = new RequestParams();
            params.put(REQ_DATA_DBFS_ID, String.valueOf(mDbfxIndex));//调拨方向
            params.put(REQ_CONFIRM_DATA_CODE_ID, dbgpdm);//证券代码
            params.put(REQ_DATA_DBSL_ID, dbzqsl);//调拨证券数量
            params.put(REQ_DATA_GDZH_ID, gfzh);//股东账号
           
            // Unlike request(), this passes getInstanceId() rather than this client's
            // getInstanceid().
            MiddlewareProxy.request(FRAME_ID, GFDR_PAGE_ID, getInstanceId(), params.parseString());

        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Replies may arrive off the UI thread, so each is handed to mHandle instead of
            // touching views here; other reply types are dropped.
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct data2 = (StuffCtrlStruct) stuffBaseStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_RECEIVE_CTRL_DATA;
                msg.obj = data2;
                mHandle.sendMessage(msg);
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct data2 = (StuffTextStruct) stuffBaseStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_RECEIVE_TEXT_DATA;
                msg.obj = data2;
                mHandle.sendMessage(msg);
            }

        }
    }

    @Override
    public void onDismiss() {
        // 设置右边图标
        mGfdbTypeExtImage.setImageResource(R.drawable.account_icon_arrowdown);

    }

    //选中股票
    @Override
    public void notifySelectStock(EQBasicStockInfo eqBasicStockInfo) {
        // setText fires the code watcher, so a six-digit code starts the available-shares query at
        // once.
        mSecurityCodeText.setText(eqBasicStockInfo.mStockCode);

    }
//选中持仓
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The account must be stored before the code is set, because setText triggers the watcher
    	// and the query reads mGdzhSelectForCicang right away.
    	mGdzhSelectForCicang = model.getValueById(position, REQ_DATA_GDZH_ID);
        mSecurityCodeText.setText(model.getValueById(position, REQ_DATA_CODE_ID));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the three spinner fields opens the same popup with its own options and type; the
        // submit button validates first.
        if (id == R.id.ll_gfdb_dbfx) {
            showPopWindow(mGfdbTypeText, mGfdbTypeStrs, DBFX_SPINNER_TYPE);
        } else if (id == R.id.tv_bz_value) {
            showPopWindow(v, mBzStrs, BZ_SPINNER_TYPE);
        } else if (id == R.id.tv_gfdb_gdzh) {
            showPopWindow(v, mGdzhStrs, GDZH_SPINNER_TYPE);
        } else if (id == R.id.btn_gfdb_requestdb) {
            String dbzqsl = mGfdbNumEdit.getText().toString();
            // Validation order: code length first, then quantity; each failure shows a message and
            // stops before the dialog.
            if (mSecurityCodeText.getText().toString().length() != 6) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.gfdb_gfdb_code_edit_check_tip));
                return;
            }
            // The quantity must be non-empty, pass StringUtils4.isValidNumber and not be flagged
            // by ResponseParser.isInvalid.
            if (dbzqsl.equals("") || !StringUtils4.isValidNumber(dbzqsl) || ResponseParser.isInvalid(dbzqsl)) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.gfdb_gfdb_dbsl_edit_check_tip));
                return;
            }
            showConfirmDialog();
        }
    }

    /**
     * Shows the code, direction text, quantity and account in a message dialog; the transfer is
     * only sent from its OK button.
     */
    private void showConfirmDialog() {
        String dbfx = mGfdbTypeText.getText().toString();
        String dbgpdm = mSecurityCodeText.getText().toString();
        String dbzqsl = mGfdbNumEdit.getText().toString();
        String gfzh = mTvGdzh.getText().toString();

        RequestParams params = new RequestParams();
        params.put(REQ_DATA_DBFS_ID, String.valueOf(mDbfxIndex));//调拨方向
        params.put(REQ_CONFIRM_DATA_CODE_ID, dbgpdm);//证券代码
        params.put(REQ_DATA_DBSL_ID, dbzqsl);//调拨证券数量

        // Each field is followed by a blank line, so the dialog body is four spaced rows.
        String str = "";
        str = str + "股票代码：" + dbgpdm + "\r\n\n";
        str = str + "调拨方向：" + dbfx + "\r\n\n";
        str = str + "调拨数量：" + dbzqsl + "\r\n\n";
        str = str + "股东账号：" + gfzh + "\r\n\n";

        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "调拨确认", (CharSequence) str, "取消", "确定");

        final Dialog dialog2 = dialog;

        dialog2.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog2 != null) {
                    // The request reads the form before the code is cleared; clearing first would
                    // send an empty code and quantity, since the watcher's clearData also empties
                    // the quantity and account.
                    canuseClient.requsetComfirm();
                    mSecurityCodeText.setText("");
                    dialog2.dismiss();
                }
            }
        });
        dialog2.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
        });
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Finds the form views, wires the click listeners and the code watcher, and creates the client
     * and handler that replies depend on.
     */
    private void initView() {

        mSecurityCodeLayout = (LinearLayout) findViewById(R.id.ll_gfdb_zqcode);
        mSecurityCodeText = (EditText) findViewById(R.id.tv_gfdb_zqcode);
        mSecurityNameText = (TextView) findViewById(R.id.tv_gpdm_zqname);
        //代码不足六位时清空，满六位时查询可用股份
        mSecurityCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Example: deleting one digit of 600000 leaves five characters, so the name,
            	// quantity, available amount and account list are cleared; a seventh character
            	// does neither.
            	if (s.toString().length() < 6) {
					enlager = true;
					clearData();
				}
                if (s.toString().length() == 6) {
					enlager = false;
					canuseClient.request();
				}
                
            }
        });

        mGfdbTypeLayout = (RelativeLayout) findViewById(R.id.ll_gfdb_dbfx);
        mGfdbTypeText = (TextView) findViewById(R.id.tv_gfdb_dbfx);

        mTvBzTitle = (TextView) findViewById(R.id.tv_bz_title);
        mTvBzValue = (TextView) findViewById(R.id.tv_bz_value);
        mTvGdzh = (TextView) findViewById(R.id.tv_gfdb_gdzh);

        mGfdbNumLayout = (LinearLayout) findViewById(R.id.ll_gfdb_db_num);
        mGfdbNumEdit = (EditText) findViewById(R.id.et_gfdb_db_num);
        mGfdbNumText = (TextView) findViewById(R.id.tv_gfdb_candb_num);
        mGfdbRequestdbBtn = (Button) findViewById(R.id.btn_gfdb_requestdb);

        mGfdbTypeLayout.setClickable(true);
        mGfdbTypeLayout.setOnClickListener(this);

        mGfdbRequestdbBtn.setOnClickListener(this);

        mTvBzValue.setOnClickListener(this);
        mTvGdzh.setOnClickListener(this);

        // canuseClient and mHandle must exist before any text change or reply, since the watcher
        // and receive use them.
        canuseClient = new CanuseClient();

        // Handler() binds to the looper of the thread running initView, so replies are applied on
        // that thread.
        mHandle = new Myhandle();
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        //软键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Both the code field and the quantity field are registered with the same keyboard mode
        // value 3.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mSecurityCodeText, 3);
        mSoftKeyboard.registerEditState(editState);
        HexinCommonSoftKeyboard.EditState editState2 = new HexinCommonSoftKeyboard.EditState(mGfdbNumEdit, 3);
        mSoftKeyboard.registerEditState(editState2);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }


    /**
     * Each field read from the reply is split on newlines and only its second line is used; for
     * example a value of "title\nname" shows "name".
     */
    public void handlerCanUseCtrlData(StuffCtrlStruct data) {
        if (data == null) {
            return;
        }


        // The second line of field 2103 becomes the security name and that of field 3016 the
        // available amount; empty or one-line values leave the views unchanged.
        String strName = data.getCtrlContent(2103);
        if (strName != null && !strName.equals("")) {
            String[] strNames = strName.split("\n");

            if (strNames.length > 1 && strNames[1] != null && !"".equals(strNames[1])) {
                String tempSZ = strNames[1].trim();
                if (tempSZ != null && !"".equals(tempSZ)) {
                    if (mSecurityNameText != null) {
                        mSecurityNameText.setText(tempSZ);

                    }
                }
            }
        }

        /*可用股份*/
        String strTip = data.getCtrlContent(3016);
        if (strTip != null && !strTip.equals("")) {
            String[] strTips = strTip.split("\n");
            if (strTips.length > 1 && strTips[1] != null && !"".equals(strTips[1])) {
                String temp = strTips[1].trim();
                if (temp != null && !"".equals(temp)) {
                    if (mGfdbNumText != null) {
                    	
                        mGfdbNumText.setText(temp);
                    }
                }
            }
        }


            String GdzhData = data.getCtrlContent(REC_GDZH_DATA_ID);
            // A control reply without this field leaves the account list as it is.
            String[] GdzhDatas = GdzhData != null ? GdzhData.split("\n") : null;
            if (GdzhDatas != null && GdzhDatas.length > 1) {
                if (GdzhDatas[1] != null) {
                    // The account list is the second line split on "__", and the first entry is
                    // shown until the index field below picks another.
                    mGdzhStrs = GdzhDatas[1].split("__");

                    mTvGdzh.setText(mGdzhStrs != null ? mGdzhStrs[0] : DEFAULT_NO_DATA_TIP);
                } else {
                	mTvGdzh.setText("无返回数据");
                }
            }
        
        // A missing index or missing account list ends handling here with the first account still
        // shown.
        String GdzhIndexData = data.getCtrlContent(REC_GDZH_INDEX_DATA_ID);
        if (GdzhIndexData == null ||
                GdzhIndexData.equals("") ||
                mGdzhStrs == null) {
            return;
        }
        String[] GdzhIndexDatas = GdzhIndexData.split("\n");
        if (GdzhIndexDatas != null && GdzhIndexDatas.length > 1 && StringUtils4.isNumeric(GdzhIndexDatas[1])) {
            String temp = GdzhIndexDatas[1];
            // The index is used only when it is below the list length; for example with two
            // accounts "1" picks the second and "3" falls back to the first.
            mGdzhIndex = Integer.parseInt(temp) < mGdzhStrs.length ? Integer.parseInt(temp) : 0;
            //有默认值的需要直接设置新值，不然填入不了
            mTvGdzh.setText(mGdzhStrs[mGdzhIndex]);
        }

    }

    /**
     * Routes posted replies by message code to the control or text handler.
     */
    public class Myhandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RECEIVE_CTRL_DATA: {
                    StuffCtrlStruct data = (StuffCtrlStruct) msg.obj;
                    handlerCanUseCtrlData(data);
                    break;
                }
                case HANDLER_RECEIVE_TEXT_DATA: {
                    StuffTextStruct data = (StuffTextStruct) msg.obj;
                    handlerCanUseTextData(data);
                    break;
                }
            }
        }
    }

	@Override
	public void handlerTextData(StuffTextStruct data) {
		super.handlerTextData(data);
	}

	/**
	 * Shows a text reply's caption and content as a tip dialog.
	 */
	private void handlerCanUseTextData(StuffTextStruct data) {

		String strName = data.getCaption();
		String strTips = data.getContent();
		showTipsDialog(strName, strTips);
	}

    /**
     * Opens a drop-down list under the given view; an empty or null option array shows nothing.
     */
    private void showPopWindow(View view, String strs[], final int spinnerType) {
        if (strs == null || strs.length <= 0) {
            return;
        }
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), strs, spinnerType, this);
        popupWindow = new PopupWindow(view);
        float tempx = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float tempy = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is wider than the anchor by the left margin on each side and is shifted left
        // and up by the margins; for example a 300 px field with a 10 px margin gives a 320 px
        // popup starting 10 px to the left.
        popupWindow.setWidth(view.getWidth() + (int) (tempx * 2));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(view, -(int) tempx, -(int) tempy);
        // On dismiss the expand view's data is cleared and the reference dropped, so each opening
        // inflates a new list.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (hexinSpinnerExpandView != null) {
                    hexinSpinnerExpandView.clearData();
                    hexinSpinnerExpandView = null;
                }
            }
        });
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout ll, int position, long id, int spinnerType) {

        // Only an in-range position of the matching list updates the shown text and its index.
        if (spinnerType == DBFX_SPINNER_TYPE && mGfdbTypeStrs != null && position < mGfdbTypeStrs.length) {
            mGfdbTypeText.setText(mGfdbTypeStrs[position]);
            mDbfxIndex = position;
        } else if (spinnerType == BZ_SPINNER_TYPE && mBzStrs != null && position < mBzStrs.length) {
            mTvBzValue.setText(mBzStrs[position]);
            mBzIndex = position;
        } else if (spinnerType == GDZH_SPINNER_TYPE && mGdzhStrs != null && position < mGdzhStrs.length) {
            mTvGdzh.setText(mGdzhStrs[position]);
            mGdzhIndex = position;
        }

        // After any pick, both the available-shares query and the holdings query are sent again so
        // they reflect the new direction, currency or account.
        popupWindow.dismiss();
        canuseClient.request();
        request();//点击调拨下拉，刷新持仓数据
    }

    @Override
    public void onClickCallBack(int id) {
        // The callback id is not used; any callback reloads the holdings table.
        request();
    }
    /**
     * Resets everything fetched for the previous code, including the account list and holding
     * override, so the next six-digit code starts from the first account.
     */
    private void clearData() {
        
        mSecurityNameText.setText("证券名称");
        mGfdbNumEdit.setText("");
        mGfdbNumText.setText("");
        mTvGdzh.setText("");
        mGdzhStrs = null;
        mGdzhSelectForCicang = null;
        mGdzhIndex = 0;

    }

}
