/*
 * A trading page backed by a draggable table that runs one of three product operations on cash
 * products: modify (frame 3024), cancel (3025) or redeem (3026). onPageFinishInflate runs init to
 * find the views, and parseRuntimeParam then uses those views to set the frame, list page and
 * labels. request asks for the product list; handlerTableDataMore and afterModelDataUpdate then
 * fill a spinner whose entry 0 is a prompt, so spinner index bankIndex maps to model row
 * bankIndex-1. A button tap checks the fields, may ask for a password, and shows a confirmation
 * whose request text getRequestText builds. The server's text replies are routed by id in
 * handlerTextData.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SwitchButton;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 现金产品 修改、注销及赎回页面
 */

public class JhlcCashProductModification extends WeiTuoColumnDragableTable implements
        View.OnClickListener, SwitchButton.OnCheckedChangeListener, View.OnFocusChangeListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, PopupWindow.OnDismissListener {
    /**
     * 产品信息
     */
    public String[] defaultData = { //产品信息
    		"没有可修改产品",
    };
    /**
     * 产品信息
     */
    public String[] defaultHasData = { //产品信息
    		"请选择产品",
    };

    /**
     * Set by parseRuntimeParam for the chosen frame and shown on btnOption by setTitile.
     */
    public String btnOptionString; //确定修改 修改
    /**
     * Taken from the menu item in parseRuntimeParam; getTitleStruct builds a title bar only when
     * it is non-empty.
     */
    public String titleTextString; //修改 撤销
    public InputMethodManager imm;

    /**
     * Shared by all three frames; its tap runs validation and then the confirm or password flow in
     * onClick.
     */
    public Button btnOption;         // 子功能操作按钮
    public CheckBox putoff;
    /**
     * Retention-date field in yyyyMMdd form; sent as control 36819 for frame 3024.
     */
    public EditText etDate;
    /**
     * Pause-date field; onForeground and ChenckChanged reset it to currentDate, and it is sent as
     * control 36820 for frame 3024.
     */
    public EditText etPauseData;
    public TextView subscriptionMoney, availShareValue;
    /**
     * Holds the trigger amount for 3024 and the redeem share count for 3026; parseRuntimeParam
     * relabels it for the latter.
     */
    public EditText triggerMoney;
    public SwitchButton switchButton;
    public RelativeLayout inputLayout, switchButtonLayout, availShare, etDateLayout, pauseLayout, bankSpinner;

    /**
     * Stays -1 until parseRuntimeParam matches a menu frame; while -1, none of the 3024/3025/3026
     * branches in the handlers act.
     */
    public int frameId = -1; //请求的id
    /**
     * List-query page sent by request(); submissions instead go to getPageId(frameId).
     */
    public int pageId = -1; //请求的pageId

    /**
     * Set only by afterModelDataUpdate; until then the option button shows an alert instead of
     * submitting.
     */
    public boolean hasData = false; //是否增在产品
    /**
     * Rebuilt from scratch each time a confirmation is prepared in showTransferConfirmAlert(int).
     */
    public StringBuffer dialogShowContent = null;
    /**
     * Available share for frame 3026, taken from control 36806 or table extra 34054; null becomes
     * "". setDetailData overwrites it with a copy cut to three decimals.
     */
    public String availValue = "";
	
	/**
	 * Shows the selected spinner entry, or entry 0 when the index is out of range.
	 */
	public TextView currentBankName;//当前选中产品名称
    /**
     * Spinner entries: index 0 is the prompt and index i+1 is product i, as built by
     * mergeProductNameAndCode.
     */
    public String[] productSpinnerShow = null; //产品名称+对应的显示的的产品名称
    /**
     * Zero-based, parallel to the table rows (column 2607).
     */
    public String[] productNameList;//table中的所有产品名称
    /**
     * Zero-based codes from column 2606; it starts as one empty string so an early lookup in
     * onItemClick finds a value instead of null.
     */
    public String[] productCodeList = {""};//table中的所有产品code
	/**
	 * True only when the last in-range selection was a product (position > 0); onClick needs it
	 * together with bankIndex > 0.
	 */
	public boolean isChoose = false;
	/**
	 * One-based spinner position; 0 means the prompt and -1 means nothing selected yet. The model
	 * row is bankIndex-1.
	 */
	public int bankIndex = -1;
	/**
	 * Today as yyyyMMdd, refreshed on every onForeground.
	 */
	public String currentDate;
	
	public CheckBox autoTransform;
	public LinearLayout layAutoTransform;
	/**
	 * Read only in the 3026 branch of parseRuntimeParam; the value 10000 shows the auto-transform
	 * option and enables the password step.
	 */
	public int autoTransformType = 0;		//xjb_cash_sh_support_auto_transform
    public EditText passwordEt;
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
    public PopupWindow popupWindow;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	/**
	 * True when function "jhlc_cash_sh_style" equals 10000; it shows the putoff box and adds
	 * control 36735 to redeem requests.
	 */
	public boolean isJeStyle;
	/**
	 * True when the function value is 0, which is also the default, so the amount row shows unless
	 * it is configured otherwise.
	 */
	public boolean inputEditIsShow;
	/**
	 * Same rule as inputEditIsShow, for the retention/pause date rows.
	 */
	public boolean etDateIsShow;
	/**
	 * Set when qsId is "36"; afterModelDataUpdate then starts on the prompt entry instead of the
	 * first product.
	 */
	public boolean mQsHengTai;
	
	/**
	 * Not read here: the 3016 confirmation goes to getPageId(frameId).
	 */
	public static int REQUEST_SHUHUI_CONFIRM = 1;
    /**
     * Fragments that join into a "ctrlcount=N" request string of ctrlid_k/ctrlvalue_k pairs
     * separated by CRLF; onItemClick joins CREL_0, the count, CREL_1 and CREL_6.
     */
    public static String CREL_0 = "ctrlcount=";
    public static String CREL_1 = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static String CREL_2 = "\r\nctrlid_1=36803\r\nctrlvalue_1=";
    public static String CREL_3 = "\r\nctrlid_2=36804\r\nctrlvalue_2=";
    public static String CREL_4 = "\r\nctrlid_3=36802\r\nctrlvalue_3=";
    public static String CREL_5 = "\r\nctrlid_2=36805\r\nctrlvalue_2=";
    public static String CREL_6 = "\r\nctrlid_1=36802\r\nctrlvalue_1=";
    public static String CREL_7 = "\r\nctrlid_1=36735\r\nctrlvalue_1=";
    public static String CREL_8 = "\r\nctrlid_4=36819\r\nctrlvalue_4=";
    public static String CREL_9 = "\r\nctrlid_5=36820\r\nctrlvalue_5=";
	/**
	 * From function "is_gzzq"; when it is 1, the retention-date row is hidden whenever the pause
	 * row is shown.
	 */
	public int qsType;
	/**
	 * View id of the date field that last opened the picker; setDate and showDatePickerDialog use
	 * it to choose between etDate and etPauseData.
	 */
	public int etTimeId;
	
	public JhlcCashProductModification(Context context) {
        super(context);
    }

    public JhlcCashProductModification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Writes the picked date, formatted as yyyyMMdd, into whichever field etTimeId names.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					setDate(parseDateToString(year, monthOfYear, dayOfMonth));
					return;
                }
     };

    @Override
    public void onForeground() {
        // The pause date is reset to today on every return to the foreground, which drops any date
        // the user picked earlier.
        super.onForeground();
        Calendar calendar = Calendar.getInstance();
        currentDate = parseDateToString(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        etPauseData.setText(currentDate);
    }

    /**
     * Left-pads to two digits: 7 gives "07" and 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Builds the eight-character yyyyMMdd string. monthOfYear is zero-based as in Calendar and
     * DatePicker, so one is added before padding.
     */
    private String parseDateToString(int year,
                                   int monthOfYear, int dayOfMonth){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);
        stringBuffer.append(pad(monthOfYear+1));
        stringBuffer.append(pad(dayOfMonth));
        return stringBuffer.toString();
    }

    //----------------初始化操作，及调用方法---------------
    private void init(){
    	// Caches the views, hooks the listeners and reads the function flags; parseRuntimeParam
    	// relies on these fields being set first.
    	imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        subscriptionMoney = (TextView)findViewById(R.id.subscription_money);
        triggerMoney = (EditText) findViewById(R.id.subscription_money_value);
        switchButton = (SwitchButton) findViewById(R.id.switchbtn);
        switchButton.setTextOn("正常");
        switchButton.setTextOff("停止");
        switchButton.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);
        availShareValue = (TextView)findViewById(R.id.avail_share_value);
        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);
        inputLayout = (RelativeLayout)findViewById(R.id.input_edit);
        // For qsId "552" the amount row is hidden at startup; parseRuntimeParam can show it again
        // for frame 3024.
        if ("552".equals(QsInfoManager.getInstance().qsId)) {
            inputLayout.setVisibility(View.GONE);
        }
        if ("36".equals(QsInfoManager.getInstance().qsId)) {
            mQsHengTai = true;
        }
        switchButtonLayout = (RelativeLayout)findViewById(R.id.switch_button);
        availShare = (RelativeLayout)findViewById(R.id.avail_share);
        putoff = (CheckBox)findViewById(R.id.cb_putoff);
        etDate = (EditText)findViewById(R.id.et_date);
        etDate.setOnClickListener(this);
        etDate.setOnFocusChangeListener(this);
        etDateLayout = (RelativeLayout)findViewById(R.id.et_date_layout);
        etPauseData = (EditText)findViewById(R.id.et_pause_date);
        etPauseData.setOnClickListener(this);
        etPauseData.setOnFocusChangeListener(this);
        pauseLayout = (RelativeLayout)findViewById(R.id.pause_date_layout);
        // These flags are read once here, before parseRuntimeParam uses them to choose which rows
        // to show.
        isJeStyle = MiddlewareProxy.getFunctionManager().getFunctionValue("jhlc_cash_sh_style", 0) == 10000;
        inputEditIsShow = MiddlewareProxy.getFunctionManager().getFunctionValue("is_jhlc_cash_produc_money", 0) == 0;
        etDateIsShow = MiddlewareProxy.getFunctionManager().getFunctionValue("is_jhlc_cash_produc_data", 0) == 0;

        qsType = MiddlewareProxy.getFunctionManager().getFunctionValue("is_gzzq", 0);
        bankSpinner = (RelativeLayout)findViewById(R.id.bank_row);
		bankSpinner.setOnClickListener(this);
        currentBankName = (TextView)findViewById(R.id.bank_name);
        // The spinner gets the prompt entry before the first selection, because
        // selectSpinnerForUpdateUI reads entry 0 whenever the position is out of range.
        setSpinnerData(defaultHasData);
        selectSpinnerForUpdateUI(0);

        layAutoTransform = (LinearLayout)findViewById(R.id.layout_auto_transform);
        autoTransform = (CheckBox)findViewById(R.id.cb_auto_transform);
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
    }

    /**
     * 调用请求方法
     */
    @Override
    public void request() {
    	// Sends an empty body to the list page; with no parseRuntimeParam match, both ids stay -1.
    	MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), "");
    }
    //----------------初始化操作方法完毕---------------
    
    //----------------设置文字内容---------------
    private void setTitile(){
        // Applies the label chosen in parseRuntimeParam; called only at its end.
        btnOption.setText(btnOptionString);
    }
    
    //----------------设置下拉框数据---------------
	private void setSpinnerData(String[] productSpinnerShow){
		// Only stores the array; the popup reads it when it next opens.
		this.productSpinnerShow = productSpinnerShow;
	}
	
	//----------------选择下拉框中数据---------------
	private void selectSpinnerForUpdateUI(int position){
		// bankIndex is stored even when the position is out of range. In that case the prompt is
		// shown and isChoose keeps its old value. Example: with entries ["请选择产品","001-A"],
		// position 1 shows "001-A" and sets isChoose to true.
		bankIndex = position;
		if (productSpinnerShow != null && productSpinnerShow.length > position) {
			currentBankName.setText(productSpinnerShow[position]);
			if (position > 0) {
				isChoose = true;
			} else {
				isChoose = false;
			}
		} else {
			currentBankName.setText(productSpinnerShow[0]);
		}
	}
	
    //----------------显示提示框---------------
    /**
     * 提示框
     * @param text
     */
    private void showAlert(String text) {
        // Null or empty text shows nothing.
        if (text != null && !"".equals(text)) {
            HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), "提示！", text, "确定");
            dialog.show();
        }
    }

    //----------------设置详细内容---------------
    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        // Only the redeem frame reads the available share here; other frames just refresh the
        // current selection.
        if (frameId == 3026) {
            String str = ctrlStruct.getCtrlContent(36806);
            availValue = str == null ?"":str;
        }
        // The refresh is queued with post() so it runs on the view's message queue, using the
        // availValue just stored.
        post(new Runnable() {
            @Override
            public void run() {
                updateDataOrRest(bankIndex);
            }
        });
    }
    
    @Override
	public boolean handlerTableDataMore(StuffTableStruct tableStruct) {
    	// Reads names and codes by column id, then replaces the spinner entries. The method
    	// returns false without touching the model itself.
    	productNameList = tableStruct.getData(2607);
		productCodeList = tableStruct.getData(2606);
        if (frameId == 3026) {
            String str = (String)tableStruct.getExtData(34054);
            availValue = str == null?"":str;
        }
		String[] temp = mergeProductNameAndCode(productNameList, productCodeList);
		// Null happens only when both columns are missing; the frame's "no product" text is shown
		// then.
		if(temp == null){
			setSpinnerData(defaultData);
		}else {
			setSpinnerData(temp);
		}
		return false;
	}
    
    @Override
    public  void afterModelDataUpdate() {
        // Unlocks submission. With the amount row shown and mQsHengTai unset, the first product
        // (row 0) is preselected; otherwise the prompt stays selected and the fields are cleared.
        hasData = true;
        if (!inputEditIsShow || mQsHengTai){
            updateDataOrRest(0);
        }else {
            updateDataOrRest(1);
        }

    }

    /**
     * pos 0 resets the fields for the current frame, and pos > 0 fills them from model row pos-1.
     * For 3025, pos 0 only changes the spinner text.
     */
    public void updateDataOrRest(int pos) {
		selectSpinnerForUpdateUI(pos);
		if (pos == 0) {
            if (frameId == 3024) {
                etDate.setText(null);
                triggerMoney.setText(null);
                etPauseData.setText(null);
                if (etDateIsShow) {
                    pauseLayout.setVisibility(View.VISIBLE);
                    if (qsType == 1) {
                        etDateLayout.setVisibility(View.GONE);
                    }
                }
                switchButton.off();
            }else if(frameId == 3026) {
                triggerMoney.setText(null);
                availShareValue.setText(null);
            }
		}else if (pos > 0) {
            if (frameId == 3024) {
			    setDetailData(pos - 1);
		    }else if(frameId == 3026) {
                setDetailData(pos-1);
            }
		}
	}
    
    /**
     * 设置详细内容
     *
     */
    private void setDetailData(int index) {
        // The guard keeps the row index below model.rows before any getValueById call.
        if (model !=null && model.rows > index && index >= -1) {
            if(frameId == 3024) {
                // Status column 3887: any text containing "正常" counts as active, which turns the
                // switch on and shows the retention-date row.
                String temp = model.getValueById(index, 3887);
                if (temp != null && temp.contains("正常")) {
                    if (!switchButton.isChecked()) {
                        switchButton.on();
                    }
                    if (etDateIsShow) {
                        pauseLayout.setVisibility(View.GONE);
                        etDateLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (switchButton.isChecked()) {
                        switchButton.off();
                    }
                    if (etDateIsShow) {
                        pauseLayout.setVisibility(View.VISIBLE);
                        if (qsType == 1) {
                            etDateLayout.setVisibility(View.GONE);
                        }
                    }
                    // For a stopped product the pause date comes from column 2686 when present.
                    temp = model.getValueById(index, 2686);
                    if (temp != null) {
                        etPauseData.setText(temp);
                    }
                }
                // The amount prefers column 3888 and falls back to 2685; empty values and "--" are
                // skipped and leave the field unchanged.
                if (triggerMoney.getVisibility() == View.VISIBLE) {
                    temp = model.getValueById(index, 3888);
                    if (!TextUtils.isEmpty(temp) && !"--".equals(temp)) {
                        triggerMoney.setText(temp);
                    } else {
                        temp = model.getValueById(index, 2685);
                        if (!TextUtils.isEmpty(temp) && !"--".equals(temp)) {
                            triggerMoney.setText(temp);
                        }
                    }
                }
                if (etDate.getVisibility() == View.VISIBLE) {
                    temp = model.getValueById(index, 3681);
                    if (!TextUtils.isEmpty(temp) && !"--".equals(temp)) {
                        etDate.setText(temp);
                    }
                }
            }else if(frameId == 3026) {
                // Cuts the available share to at most three decimals. Example: "12.34567" has its
                // dot at 2 and length 8 > 6, so it becomes "12.345". "5" has no dot and is shown
                // as is.
                if (!TextUtils.isEmpty(availValue)) {
                    int p = availValue.indexOf(".");
                    if (p != -1) {
                        int len = availValue.length();
                        if (len > p + 4) {
                            availValue = availValue.substring(0, p + 4);
                        }
                    }
                    availShareValue.setText(availValue);
                }else {
                    availShareValue.setText("0");
                }
                // The redeem amount is always cleared on a new selection, so an old entry is never
                // resubmitted for another product.
                triggerMoney.setText(null);
            }
        }
    }

    //----------------切换样式--------------
    @Override
	public void initTheme() {
		super.initTheme();
		// Colors and drawables come from ThemeManager, so each theme switch repaints these views.
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int color2 = ThemeManager.getColor(getContext(),R.color.text_light_color);
		int drawableId = ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_bg);
		int gloabalbg = ThemeManager.getColor(getContext(),R.color.global_bg);
		setBackgroundColor(gloabalbg);
		triggerMoney.setHintTextColor(color2);
		triggerMoney.setTextColor(color);
		triggerMoney.setBackgroundResource(drawableId);

		etDate.setHintTextColor(color2);
		etDate.setTextColor(color);
		etDate.setBackgroundResource(drawableId);

		etPauseData.setHintTextColor(color2);
		etPauseData.setTextColor(color);
		etPauseData.setBackgroundResource(drawableId);

		putoff.setTextColor(color);
        autoTransform.setTextColor(color);
        TextView autoTransformTip = (TextView)findViewById(R.id.auto_transform_tip);
        // The tip view exists only in some layouts, so a null result is skipped.
        if (null != autoTransformTip) {
            autoTransformTip.setTextColor(ThemeManager.getColor(getContext(),R.color.new_red));
        }
		//--产品spinner--
		int drawableId1 = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
		bankSpinner.setBackgroundResource(drawableId1);
		//---操作按钮--
		if(frameId == 3024){
			int drawableId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
			btnOption.setBackgroundResource(drawableId2);
		}else {
			int drawableId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
			btnOption.setBackgroundResource(drawableId2);			
		}
		//-- 简单部分
		TextView sp = (TextView) findViewById(R.id.product_code);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.bank_name);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.subscription_money);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.switch_button_text);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.tv_date);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.tv_pause_date);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.avail_share_text);
		sp.setTextColor(color);
		sp = (TextView) findViewById(R.id.avail_share_value);
		sp.setTextColor(color);

		ImageView iv = (ImageView) findViewById(R.id.arrow_image);
		iv.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_arrow_down));
	}

    //----------------选择开关按钮---------------
    @Override
    public void ChenckChanged(boolean isChecked) {
        // Turning the switch off shows the pause row with today's date and makes both date fields
        // non-focusable, so from then on only a tap, not a focus change, opens the picker. Turning
        // it on shows the retention row instead. Both cases apply only when etDateIsShow.
        if (!isChecked) {
            if (etDateIsShow) {
                pauseLayout.setVisibility(View.VISIBLE);
                etDate.setFocusable(false);
                etPauseData.setFocusable(false);
                etPauseData.setText(currentDate);
                if (qsType == 1) {
                    etDateLayout.setVisibility(View.GONE);
                }
            }
        }else {
            if (etDateIsShow) {
                etDateLayout.setVisibility(View.VISIBLE);
                pauseLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Button的点击事件
     * @param v
     */
	@Override
    public void onClick(View v) {
        // Checks run in order: list loaded, product chosen, retention date filled (if its row
        // shows), amount filled (if its row shows). Then comes the password dialog or the
        // confirmation. Example: bankIndex 2 confirms model row 1.
        if (R.id.btnMore == v.getId()) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (R.id.button_option == v.getId()) {
            if (!hasData) {
                showAlert("没有获取到产品列表!");
                return;
            } else {
                if (bankIndex > 0 && isChoose) {
                    if (etDateLayout.getVisibility() == View.VISIBLE && etDate.length() == 0) {
                        showAlert("请输入保留期限");
                        return;
                    }else if (inputLayout.getVisibility()==View.VISIBLE &&(triggerMoney.getText().toString() == null || "".equals(triggerMoney.getText().toString()))) {
						if(frameId == 3024){
							showAlert("请输入触发金额!");
						}else if(frameId == 3026){
							showAlert("请输入赎回份额!");
						}
						return;
					}else {
                        if (isNeedCheckPassword()) {
                            showCheckPasswordDialog();
                            return;
                        }else {
                            showTransferConfirmAlert(bankIndex-1);
                        }
                    }
                } else {
                    showAlert("请选择产品!");
                    return;
                }
            }
        } else if (v == etDate || v == etPauseData) {
            // Remembers which field was tapped so the picker's result goes back to it.
            etTimeId = v.getId();
            showDatePickerDialog();
        } else if (v.getId() == R.id.bank_row) {//产品选择
            showPopWindow();
        }
        // Reached only by branches that don't return early, so the keyboard stays as it is after
        // an alert.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Opens the picker on the tapped field's date. An empty or unparseable field makes
     * SimpleDateFormat throw ParseException, and the picker then opens on today.
     */
    private void showDatePickerDialog(){
        DatePickerDialog dialog;
        int year = 0;
        int month = 0;
        int day = 0;
        boolean flag = false;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date date;
            if (etTimeId == etDate.getId()) {
                date = fmt.parse(etDate.getText().toString());
            } else {
                date = fmt.parse(etPauseData.getText().toString());
            }
            // Date's deprecated getters count years from 1900 and months from 0. The zero-based
            // month matches what DatePickerDialog expects.
            year = date.getYear()+1900;
            month = date.getMonth();
            day = date.getDate();
            flag = true;
        } catch (IllegalArgumentException e) {
            // 解析失败时使用当前日期
        } catch (ParseException e) {
            // 解析失败时使用当前日期
        }
        if(!flag){
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        dialog = new DatePickerDialog(getContext(), mDateSetListener, year, month, day);
        dialog.show();
    }
    
    //------------------显示产品列表-----------
    private void showPopWindow(){
    	// Nothing opens before the spinner has entries.
    	if(productSpinnerShow == null || productSpinnerShow.length <= 0){
    		return;
    	}
    	LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    	// A new list view and popup are built on every open, so no adapter state carries over
    	// between openings.
    	hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) layoutInflater.inflate(R.layout.component_weituo_spinner_expand_list, null);
    	hexinSpinnerExpandView.setAdapter(getContext(), productSpinnerShow, 1, this);
    	popupWindow = new PopupWindow(bankSpinner);
    	popupWindow.setWidth(bankSpinner.getWidth());
    	popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	// A background drawable is set so that outside touches can dismiss the popup on older
    	// platform versions; setFocusable lets the popup take key events.
    	BitmapDrawable drawable = new BitmapDrawable();
    	popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(bankSpinner, 0, 0);
        popupWindow.setOnDismissListener(this);
    }
  //------------------显示产品列表结束-----------
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent,LinearLayout linearLayout, int position,long id, int percent){
    	// Spinner positions count the prompt as 0, so subtracting one gives the zero-based product
    	// index, and onItemClick adds one back. Example: the third entry (position 2) gives
    	// onItemClick(1), then updateDataOrRest(2) and model row 1.
    	onItemClick(null, null, position-1, -1);
    	popupWindow.dismiss();
    }
    
  //------------------点击产品列表中的产品-----------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // position is zero-based, so -1 stands for the prompt.
        if (frameId == 3024) {
        	if(productSpinnerShow != null) {
                updateDataOrRest(position + 1);
            }
        } else if (frameId == 3026) {
        	if(position == -1){
        		if(productSpinnerShow != null) {
                    updateDataOrRest(position + 1);
                }
        	}else {
                // For redemption, picking a product also requests that product's details on page
                // 20235. The reply reaches handlerCtrlData, which refreshes the available share.
                String productName = "";
                String productCode = "";
                if (productNameList != null && productNameList.length > position) {
                    productName = productNameList[position];
                }
                if (productCodeList != null && productCodeList.length > position) {
                    productCode = productCodeList[position];
                }
                // Gives "ctrlcount=2", then ctrlid_0=36801 with the code and ctrlid_1=36802 with
                // the name, each pair on its own CRLF-separated lines.
                StringBuffer datas = new StringBuffer();
                datas.append(CREL_0)
                        .append(2)
                        .append(CREL_1)
                        .append(productCode)
                        .append(CREL_6)
                        .append(productName);
                MiddlewareProxy.request(frameId, 20235, getInstanceId(), datas.toString());
                // Fills the fields at once with the current availValue; the detail reply then
                // fills them again.
                updateDataOrRest(position + 1);
            }
        }else if (frameId == 3025) {
        	if(productSpinnerShow != null) {
                updateDataOrRest(position + 1);
            }
        }
	}
	
	@Override
	public void onDismiss() {
		// Frees the list's data and reference when the popup closes; popupWindow itself stays
		// assigned until the next open.
		if(hexinSpinnerExpandView != null){
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}
	//------------------点击产品列表结束-----------
	public String[] mergeProductNameAndCode(String[] productNames,String[] productCodes){
		String[] productNameAndcode;
		if(productNames == null){
			if(productCodes == null){
				return null;
			}
			productNameAndcode= new String[productCodes.length+1];
			productNameAndcode[0] = "请选择产品";
			for(int i = 0;i < productCodes.length;i++ ){
				productNameAndcode[i+1] = productCodes[i];
			}
            return productNameAndcode;
		}
		productNameAndcode= new String[productNames.length+1];
		productNameAndcode[0] = "请选择产品";
		for(int i = 0;i < productNames.length;i++ ){
			if(productCodes != null && productCodes.length > i){
				productNameAndcode[i+1] = productCodes[i]+"-"+productNames[i];
			}else {
				productNameAndcode[i+1] = productNames[i];	
			}
		}
		return productNameAndcode;
	}

    /**
     * True only with auto transform enabled (10000) and its box checked. autoTransformType is set
     * only for frame 3026, so other frames never ask for a password.
     */
    private boolean isNeedCheckPassword(){
        if (autoTransformType == 10000) {
            if (autoTransform.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private void checkPassword(String text,Dialog dialog) {
        // The password must be longer than the configured integer resource. A valid one is sent as
        // control 36699 of a Reqctrl 5001 request to the submit page, and the reply arrives as
        // text id 3116 or 3114.
        if (text.length() > getResources().getInteger(R.integer.jhlc_cashproduct_password_len)) {
            RequestParams reqParams = RequestParamFactory.createWithType(ParamEnum.Reqctrl, 5001);
            reqParams.put(36699, text);
            MiddlewareProxy.request(frameId, getPageId(frameId), getInstanceId(), reqParams.parseString());
        }else {
            String content = getResources().getString(R.string.xjb_auto_transform_wrong_input);
            showAlert(content);
            triggerMoney.setText("");
        }
        // The keyboard is hidden and the dialog closed whether or not the request went out.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the password dialog with the custom soft keyboard. Both the dialog button with id
     * cancel_btn and the keyboard's done action run checkPassword, and any dismissal hides the
     * keyboard.
     */
    private void showCheckPasswordDialog(){
        // 绘制密码输入框
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View passwordConfirmView = inflater.inflate(
                R.layout.dialog_jhlc_cash_sh_auto_transform, null);
        passwordConfirmView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        ImageView icon = (ImageView) passwordConfirmView.findViewById(R.id.icon_image);
        icon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ths_login_passwd_imgeview));

        passwordEt = (EditText) passwordConfirmView.findViewById(R.id.edit_password);
        passwordEt.setTextColor(textColor);
        passwordEt.setHintTextColor(hintColor);

        // Registers the password field with the custom keyboard using edit-state type 7.
        HexinCommonSoftKeyboard.EditState tempEditState = new HexinCommonSoftKeyboard.EditState(
                passwordEt, 7);
        mSoftKeyboard.registerEditState(tempEditState);
        passwordEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEt.setImeActionLabel(getResources().getString(R.string.button_ok),
                EditorInfo.IME_ACTION_DONE);


        final HexinDialog dialog = DialogFactory
                .createViewDialogWithCancel(
                        getContext(),
                        getResources().getString(R.string.xjb_auto_transform_dialog_title),
                        passwordConfirmView,
                        getResources().getString(
                                R.string.xjb_auto_transform_dialog_btn));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mSoftKeyboard.hideKeyboard();
                    }
                });

        if (dialog.findViewById(R.id.cancel_btn) != null) {
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            checkPassword(passwordEt.getText().toString(),dialog);
                        }
                    });
        }

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int id, final View view) {
                checkPassword(passwordEt.getText().toString(),dialog);
            }
        };

        mSoftKeyboard.setHexinListener(listener);
        // The keyboard is registered with the current page before the dialog shows, so it can
        // appear for passwordEt.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        HexinUtils.adjustHXKeyBoard(dialog);

        dialog.show();

    }
    private void setDate(String date) {
        // Routes the picked date by etTimeId, which onClick or onFocusChange set before the picker
        // opened.
        if (etTimeId == etDate.getId()) {
            etDate.setText(date);
        }else {
            etPauseData.setText(date);
        }
    }

    /**
     * 日期输入框获得焦点时弹出日期选择框
     *
     * @param v     应用监听函数的 View 对象。
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus opens the picker just as a tap does, so dates are chosen from the dialog rather
        // than typed.
        if (hasFocus) {
            if (v == etDate || v == etPauseData) {
                etTimeId = v.getId();
                showDatePickerDialog();
            }
        }
    }

    private void showTransferConfirmAlert(int pos) {
        // pos is the zero-based model row; out-of-range rows show nothing.
        if (model != null && model.rows > pos && pos >= 0) {
            String productName = model.getValueById(pos, 2607);
            String productCode = model.getValueById(pos, 2606);
            // For modify, the amount is the typed value when its row shows and column 2685
            // otherwise. The state is "0"/"正常" with the switch on and "1"/"停止" with it off. The
            // text shows the retention date when etDateIsShow and the amount otherwise.
            if (frameId == 3024) {
                String shcf;
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    shcf = triggerMoney.getText().toString();
                } else {
                    shcf = model.getValueById(pos, 2685);
                }
                String date = etDate.getText().toString();
                String state = "";
                String state1 = "";
                if (switchButton.isChecked()) {
                    state = "0";
                    state1 = "正常";
                } else {
                    state = "1";
                    state1 = "停止";
                    if ((pauseLayout.getVisibility() == View.GONE) && etDateIsShow) {
                        pauseLayout.setVisibility(View.VISIBLE);
                        if (qsType == 1) {
                            etDateLayout.setVisibility(View.GONE);
                        }
                    }
                }
                String weituoPrice = model.getValueById(pos, 2623);
                String title = getResources().getString(R.string.cash_product_xiugai);
                String confirmContent = getResources().getString(R.string.product_xiugai_confirm);
                if (model.rows > 0) {
                    dialogShowContent = new StringBuffer(getResources().getString(R.string.product_code)).append(productCode);
                    if (!TextUtils.isEmpty(productName) && !"--".equals(productName)) {
                        dialogShowContent.append(getResources().getString(R.string.product_name)).append(productName);
                    }
                    if (etDateIsShow) {
                        dialogShowContent.append("\n保留期限：").append(date);
                    }else {
                        dialogShowContent.append(getResources().getString(R.string.chufa_jine)).append(shcf);
                    }
                    dialogShowContent.append(getResources().getString(R.string.chufa_zhuangtai)).append(state1);
                    if (etDateIsShow) {
                        dialogShowContent.append(confirmContent);
                    }
                    StringBuffer sb = new StringBuffer();
                    // In getRequestText's order, the amount goes to 36803, the state to 36804 and
                    // the price from column 2623 to 36802.
                    sb.append(getRequestText(frameId, productCode, shcf, state, weituoPrice));
                    showTransferConfirmAlert(title, dialogShowContent.toString(), sb.toString());
                }
            }else if (frameId == 3025) {
                String title = getResources().getString(R.string.cash_product_quxiao);
                String confirmContent = getResources().getString(R.string.product_quxiao_confirm);
                String weituoPrice = model.getValueById(pos, 2623);
                if (model.rows > 0) {
                    dialogShowContent = new StringBuffer(getResources().getString(R.string.product_code)).append(productCode);
                    if (!TextUtils.isEmpty(productName) && !"--".equals(productName)) {
                        dialogShowContent.append(getResources().getString(R.string.product_name)).append(productName);
                    }
                    dialogShowContent.append(getResources().getString(R.string.jhlc_option)).append(title);
                    dialogShowContent.append(confirmContent);
                    StringBuffer sb = new StringBuffer();
                    // For cancel, the price from column 2623 is passed in the pName slot, which
                    // getRequestText sends as control 36802.
                    sb.append(getRequestText(frameId, productCode, weituoPrice, null, null));
                    showTransferConfirmAlert(title, dialogShowContent.toString(), sb.toString());
                }
            }else if (frameId == 3026) {
                // For redeem, the typed share goes to 36805 and the name to 36803; getState adds
                // the putoff flag to 36735 only in the isJeStyle layout.
                String weituoPrice = triggerMoney.getText().toString();
                String title = getResources().getString(R.string.cash_product_shuhui_confirm_title);
                if (model.rows > 0) {
                    dialogShowContent = new StringBuffer(getResources().getString(R.string.product_code)).append(productCode);
                    if (!TextUtils.isEmpty(productName) && !"--".equals(productName)) {
                        dialogShowContent.append(getResources().getString(R.string.product_name)).append(productName);
                    }
                    dialogShowContent.append(getResources().getString(R.string.shuhui_fene)).append(weituoPrice)
                            .append(getResources().getString(R.string.product_shuhui_confirm));
                    StringBuffer sb = new StringBuffer();
                    sb.append(getRequestText(frameId, productCode, productName, weituoPrice, getState()));
                    showTransferConfirmAlert(title, dialogShowContent.toString(), sb.toString());
                }
            }
        }
    }

    /**
     * The confirm button submits requestText to the frame's submit page. Every frame except modify
     * then clears the amount so it is not sent twice. The left button does nothing in its handler.
     */
    private void showTransferConfirmAlert(String title, String content,final String requestText){
        HexinDialog dialog = DialogFactory.createTwoBtnDialog(getContext(), title, content,
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok));
        dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog clickedDialog) {

            }
        });

        dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog clickedDialog) {
                MiddlewareProxy.request(frameId, getPageId(frameId), getInstanceId(), requestText);
                if (frameId != 3024){
                    triggerMoney.setText("");
                }
            }
        });
        dialog.show();
    }

    private void showTransferConfirmAlert(StuffBaseStruct tr) {
        // Handles server text replies by id. Null content shows nothing, and a missing caption
        // becomes "提示:".
        if (tr == null) {
            return;
        }
        if (tr instanceof StuffTextStruct) {
            StuffTextStruct trTemp = (StuffTextStruct) tr;
            String title = trTemp.getCaption();
            String content = trTemp.getContent();
            if (content == null) {
                return;
            }
            if (title == null) {
                title = "提示:";
            }
            final int textId = trTemp.getId();
            HexinDialog dialog = null;
            // Id 3016 asks for a second confirmation; only frame 3026 sends anything on OK, an
            // empty request to its submit page.
            if (textId == 3016) {
                dialog = DialogFactory.createTwoBtnDialog(getContext(),
                        title,
                        content,
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.button_ok));
                dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View view, Dialog clickedDialog) {

                    }
                });

                dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View view, Dialog clickedDialog) {
                        if (frameId == 3026) {
                            // The confirmation goes to the redemption's own submit page (20232).
                            MiddlewareProxy.request(frameId, getPageId(frameId), getInstanceId(), "");
                        }
                    }
                });
            }else if (textId == 3116) {
                showTransferConfirmAlert(bankIndex-1);
            }else if (textId == 3114) {
                showAlert("密码校验失败！");
                triggerMoney.setText("");
            } else {
                // Any other id shows a one-button message. On OK, id 3004 reloads the modify list
                // (20227) and clears both dates, and id 3006 reloads the redeem list (20231).
                dialog = DialogFactory.createOneBtnDialog(getContext(), title, content,
                        getResources().getString(R.string.button_ok),
                        new DialogFactory.DialogClickListener() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                if (textId == 3004) {
                                    MiddlewareProxy.request(frameId, 20227, getInstanceId(), "");
                                    etDate.setText("");
                                    etPauseData.setText("");
                                }else if (textId == 3006){
                                    MiddlewareProxy.request(frameId, 20231, getInstanceId(), "");
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Always sends the code as 36801, then adds controls for the frame. For 3024 the three slots
     * map to 36803, 36804 and 36802, and both date fields are read directly. An unknown frame
     * sends the code alone.
     */
    private String getRequestText(int frameId, String pCode, String pName, String pNum,String isPauseBuy) {
        RequestParams params = RequestParamFactory.create();
        params.put(36801, pCode);
        switch (frameId) {
            case 3024:
                params.put(36803, pName);
                params.put(36804, pNum);
                params.put(36802, isPauseBuy);
                params.put(36819, etDate.getText().toString());
                params.put(36820, etPauseData.getText().toString());
                break;
            case 3025:
                params.put(36802, pName);
                break;
            case 3026:
                params.put(36803, pName);
                params.put(36805, pNum);
                if (isJeStyle) {
                    params.put(36735, isPauseBuy);
                }
                // Control 36736 marks a redemption that went through the password step.
                if (isNeedCheckPassword()) {
                    params.put(36736, "1");
                }
                break;
            default:
                break;
        }
        return params.parseString();
    }

    /**
     * Returns the putoff box state as "1" or "0" only in the isJeStyle layout, and null otherwise.
     */
    private String getState() {
        if (isJeStyle) {
            return putoff.isChecked()?"1":"0";
        }
        return null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 5 (a menu item) configures the page. Other values, or null, return
        // before setTitile, so the button label stays as it was.
        if (param != null) {
            if (param.getValueType() == 5) {
                MenuListViewWeituo.MenuItemData values = (MenuListViewWeituo.MenuItemData) param.getValue();
                int fristMenuId = values.frameId;
                titleTextString = values.title;
                // Each case sets the frame, list page, label and visible rows, and replaces
                // defaultData with that frame's empty-list text, which handlerTableDataMore shows
                // when no products come back.
                switch (fristMenuId) {
                    case 3024: {
                        frameId = 3024;
                        btnOptionString = "\u786E\u5B9A\u4FEE\u6539";
                        pageId = 20227;
                        if (inputEditIsShow) {
                            inputLayout.setVisibility(View.VISIBLE);
                        } else {
                            inputLayout.setVisibility(View.GONE);
                        }
                        if (etDateIsShow) {
                            etDateLayout.setVisibility(View.VISIBLE);
                        } else {
                            etDateLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 3025: {
                        frameId = 3025;
                        btnOptionString = getResources().getString(R.string.xjcp_zx);
                        inputLayout.setVisibility(View.GONE);
                        switchButtonLayout.setVisibility(View.GONE);
                        etDateLayout.setVisibility(View.GONE);
                        pageId = 20229;
                        defaultData = new String[] { "没有可注销产品", };
                        break;
                    }
                    case 3026: {
                        frameId = 3026;
                        btnOptionString ="\u8D4E\u56DE";
                        switchButtonLayout.setVisibility(View.GONE);
                        subscriptionMoney.setText("赎回份额:");
                        triggerMoney.setHint("请输入赎回份额");
                        availShare.setVisibility(View.VISIBLE);
                        etDateLayout.setVisibility(View.GONE);
                        if (isJeStyle) {
                            putoff.setVisibility(View.VISIBLE);
                        }
                        // The auto-transform option is read only here, so the password step exists
                        // only for redemption.
                        autoTransformType =MiddlewareProxy.getFunctionManager().getFunctionValue("xjb_cash_sh_support_auto_transform",0);
                        if (autoTransformType == 10000){
                            layAutoTransform.setVisibility(View.VISIBLE);
                        }
                        pageId = 20231;
                        defaultData = new String[] { "没有可赎回产品", };
                        break;
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
        setTitile();
    }

    @Override
    public String getNoDataTipStr() {
        // Text shown when the table comes back empty.
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public TitleStruct getTitleStruct() { // 获取tiltle 的处理类
        // Null or empty titles give no title view.
        if (titleTextString != null) {
            if (!"".equals(titleTextString)) {
                TitleStruct titleStruct = new TitleStruct();
                titleStruct.setCenterView(TitleBarViewBuilder.createTitleView(
                        getContext(), titleTextString));
                return titleStruct;
            }
        }

        return null;
    }

    @Override
    public void handlerTextData(StuffTextStruct tr) {
        // All server text replies go through the id dispatch in
        // showTransferConfirmAlert(StuffBaseStruct).
        showTransferConfirmAlert(tr);
    }

    @Override
    public void onPageFinishInflate(final HXUIController controller) {
        // init must run here, before parseRuntimeParam touches any view.
        init();
    }
    
    @Override
    public int OnNotifyProcess(String paramString) {
        // Returns 0 for any notification and does nothing with it.
        return 0;
    }
    
    @Override
    public void onRemove() {
        // Frees the custom keyboard when the page is removed.
        super.onRemove();
        if (mSoftKeyboard!=null) {
            mSoftKeyboard.release();
        }
    }
    
    @Override
	public void onBackground() {
    	// Hides both the system keyboard and the custom one when the page leaves the foreground.
    	KeyboardUtils.hideSoftInput();
    	if(mSoftKeyboard!=null){
    		mSoftKeyboard.dismissKeyboard();
    	}
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal handling goes on.
		return false;
	}

    /**
     * Maps a frame to its submit page: 20228, 20230 or 20232, each one above that frame's list
     * page. Any other frame gives -1.
     */
    private int getPageId(int frameId) {
        int pageId = -1;
        switch (frameId) {
            case 3024:
                pageId = 20228;
                break;
            case 3025:
                pageId = 20230;
                break;
            case 3026:
                pageId = 20232;
                break;
            default:
                break;

        }
        return pageId;
    }
}
