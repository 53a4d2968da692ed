/*
 * Runs an exchange-traded fund conversion form. The user enters a source (转出) code, a target (转入)
 * code and a share amount, and the view sends them to the middleware as request strings made of
 * "ctrlcount/ctrlid/ctrlvalue" lines. Typing the sixth character in either code field sends a
 * lookup, and handlerCtrlData shows the reply's code, name and available amount on one side,
 * chosen by the shared isZhuanChuRequest flag. The confirm button checks the inputs and sends a
 * five-field conversion request. Text replies then open a confirm dialog, a yes/no dialog or a
 * single-button notice. The soft keyboard is created in init after inflation and released in
 * onRemove.
 */
package com.evtanix.android.weituo.cnjj;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;

/**
 * 场内基金的转换界面
 */
public class CNJJjjzh extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * These input and display views are looked up in init once inflation finishes, so they are
     * null until onFinishInflate has run.
     */
    public EditText zhuanChuCodeET = null;
    public EditText zhuanRuCodeET = null;
    public EditText transformPortionET = null;
    public TextView zhuanChuNameTV = null;
    public TextView zhuanRuNameTV = null;
    public TextView canTransformPortionTV = null;
    /**
     * Both code watchers and onItemClick share this flag. It is set whenever a code field holds
     * fewer than six characters and cleared when a lookup is sent, so each trip to six characters
     * sends exactly one lookup.
     */
    public boolean enlager = false;// 为true时，输入满六位才发送代码查询请求
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Selects which side the next lookup reply fills. The watcher that sent the lookup sets it,
     * and handlerCtrlData may correct it when the returned code matches only one field.
     */
    public boolean isZhuanChuRequest = false;// 是否转出的请求
    /**
     * ZHUANHUAN_FRAME_ID goes with every request. CICANG_PAGE_ID is used for the initial load,
     * JIJIN_INFO_PAGE_ID for code lookups, ZHUANHUAN_PAGE_ID for the conversion itself and
     * ZHUANHUAN_CONFIRM_ID for the follow-up confirmations.
     */
    public static final int CICANG_PAGE_ID = 20503;
    public static final int JIJIN_INFO_PAGE_ID = 20601;
    public static final int ZHUANHUAN_FRAME_ID = 2633;
    public static final int ZHUANHUAN_PAGE_ID = 20608;
    public static final int ZHUANHUAN_CONFIRM_ID = 20609;
    /**
	 * 需要二次确认的提示消息id
	 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    /**
     * onClick joins these five fragments with a value after each, giving controls 36688 to 36692
     * in this order: source code, source name, target code, target name, share amount. Each
     * fragment after the first starts with a newline that ends the previous value.
     */
    public static final String SHUHUI_BUTTON_REQUEST_1 = "ctrlcount=5\nctrlid_0=36688\nctrlvalue_0=";
    public static final String SHUHUI_BUTTON_REQUEST_2 = "\nctrlid_1=36689\nctrlvalue_1=";
    public static final String SHUHUI_BUTTON_REQUEST_3 = "\nctrlid_2=36690\nctrlvalue_2=";
    public static final String SHUHUI_BUTTON_REQUEST_4 = "\nctrlid_3=36691\nctrlvalue_3=";
    public static final String SHUHUI_BUTTON_REQUEST_5 = "\nctrlid_4=36692\nctrlvalue_4=";

    /**
     * The six-character code is appended straight after "ctrlvalue_0=" to form a one-control
     * lookup request.
     */
    public static final String CODEREQUEST = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * Views are not bound here; binding waits until onFinishInflate calls init.
     */
    public CNJJjjzh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNJJjjzh(Context context) {
        super(context);
    }

    /**
     * Both watchers call mSoftKeyboard, which initSoftKeyBoard creates only at the end of this
     * method. This works because the watchers run only on later text changes.
     */
    private void init() {
        findViewById(R.id.bth_confirm).setOnClickListener(this);
        canTransformPortionTV = (TextView) findViewById(R.id.can_transform_portion_content);
        zhuanChuNameTV = (TextView) findViewById(R.id.zhuanchu_name_tv);
        zhuanRuNameTV = (TextView) findViewById(R.id.zhuanru_name_tv);
        transformPortionET = (EditText) findViewById(R.id.transform_portion_et);

        zhuanChuCodeET = (EditText) findViewById(R.id.zhuanchu_code_et);
        zhuanChuCodeET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example trace: "12345" sets enlager and clears the name. "123456" then sends a
                // lookup and clears enlager. "1234567", or six characters while enlager is unset,
                // only clears the name label.
                if (zhuanChuCodeET.getText() != null) {
                    String zhuCode = zhuanChuCodeET.getText().toString();
                    if (zhuCode.length() < 6) {
                        enlager = true;
                    }
                    if (zhuCode.length() == 6 && enlager) {// 如果当前己经输入了六位，则判断enlager，如果是则发送请求,
                        enlager = false;
                        StringBuilder sb = new StringBuilder();
                        sb.append(CODEREQUEST);
                        sb.append(zhuCode);
                        // The keyboard is hidden before the lookup goes out, because the code is
                        // complete at this point.
                        mSoftKeyboard.hideKeyboard();
                        // handlerCtrlData reads this flag to put the reply on the source side.
                        isZhuanChuRequest = true;
                        MiddlewareProxy.request(ZHUANHUAN_FRAME_ID, JIJIN_INFO_PAGE_ID, getInstanceId(),
                                sb.toString());
                    }
                    else {
                        zhuanChuNameTV.setText("");
                    }

                }
            }
        });

        zhuanRuCodeET = (EditText) findViewById(R.id.zhuanru_code_et);
        zhuanRuCodeET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (zhuanRuCodeET.getText() != null) {
                    // This mirrors the source watcher. Because enlager is shared, shortening
                    // either field below six characters re-arms the lookup for both fields.
                    String zhuCode = zhuanRuCodeET.getText().toString();
                    if (zhuCode.length() < 6) {
                        enlager = true;
                    }
                    if (zhuCode.length() == 6 && enlager) {// 如果当前己经输入了六位，则判断enlager，如果是则发送请求
                        enlager = false;
                        StringBuilder sb = new StringBuilder();
                        sb.append(CODEREQUEST);
                        sb.append(zhuCode);
                        mSoftKeyboard.hideKeyboard();
                        // Marks the reply as belonging to the 转入 side; a later 转出 lookup
                        // overwrites this flag, but a reply whose code matches only one field is
                        // shown on that field's side.
                        isZhuanChuRequest = false;
                        MiddlewareProxy.request(ZHUANHUAN_FRAME_ID, JIJIN_INFO_PAGE_ID, getInstanceId(),
                                sb.toString());
                    }
                    else {
                        zhuanRuNameTV.setText("");
                    }

                }
            }
        });

        initSoftKeyBoard();
    }

    /**
     * The three fields are registered with one keyboard. Both code fields use state type 0 and the
     * share field uses 3; HexinCommonSoftKeyboard interprets these values.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state;
        state = new HexinCommonSoftKeyboard.EditState(zhuanChuCodeET, 0);
        mSoftKeyboard.registerEditState(state);
        state = new HexinCommonSoftKeyboard.EditState(zhuanRuCodeET, 0);
        mSoftKeyboard.registerEditState(state);
        state = new HexinCommonSoftKeyboard.EditState(transformPortionET, 3);
        mSoftKeyboard.registerEditState(state);
    }

    @Override
    public void onFinishInflate() {
        // The super call must finish inflation first, because init looks up child views by id.
        super.onFinishInflate();
        init();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // mSoftKeyboard is only non-null between init and onRemove, so this call relies on that
        // ordering.
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void request() {
        // A logged-out user is sent to the login flow. Otherwise an empty-body request for the
        // holdings page is queued with addRequestToBuffer, not sent through request.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState())// 未登录则跳转登录界面
        {
            gotoWeituoLoginFirst();
        }
        else {// 已经登录，直接请求数据
            String request = "";
            MiddlewareProxy.addRequestToBuffer(ZHUANHUAN_FRAME_ID, CICANG_PAGE_ID, getInstanceId(), request);
        }
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {

        // Each control's content is split on newlines, and only the trimmed second line is used.
        // For example, "x\n 123456 " gives "123456"; content with one line or an empty second line
        // leaves that control unused.
        if (ctrlStruct == null)// 空判断
            return;
        String result = ctrlStruct.getCtrlContent(2102);// 基金代码
        if (result != null && !result.equals("")) {
            String[] strValue = result.split("\n");
            if (strValue.length > 1 && strValue[1] != null && !"".equals(strValue[1])) {
                result = strValue[1].trim();
                if (result != null && !"".equals(result)) {
                    if (zhuanChuCodeET != null) {
                        // If the returned code matches exactly one field, that field's side wins.
                        // If it matches both or neither, the flag keeps the side set by the
                        // watcher.
                        boolean chuMatch = result.equals(zhuanChuCodeET.getText().toString());
                        boolean ruMatch = result.equals(zhuanRuCodeET.getText().toString());
                        // Example: source "111111", target "222222", reply "222222" gives chuMatch
                        // false and ruMatch true, so the reply goes to the target side.
                        if (chuMatch != ruMatch) {
                            isZhuanChuRequest = chuMatch;
                        }
                        if (isZhuanChuRequest) {
                            // Writing the code back fires that field's watcher. With enlager
                            // already cleared, the watcher clears the name label, so the name
                            // block below must run after this one.
                            zhuanChuCodeET.setText(result);
                        }
                        else {
                            zhuanRuCodeET.setText(result);
                        }

                    }
                }
            }

        }

        // The name goes to the side chosen while the code was handled above.
        result = ctrlStruct.getCtrlContent(2103);// 基金名称
        if (result != null && !"".equals(result)) {
            String[] strValue = result.split("\n");
            if (strValue.length > 1 && strValue[1] != null && !"".equals(strValue[1])) {
                result = strValue[1].trim();
                if (result != null && !"".equals(result)) {
                    if (zhuanChuNameTV != null) {
                        if (isZhuanChuRequest) {
                            zhuanChuNameTV.setText(result);
                        }
                        else {
                            zhuanRuNameTV.setText(result);
                        }
                    }
                }
            }
        }

        // The available amount is shown only for source-side replies. Target-side replies leave
        // the previous value in place.
        result = ctrlStruct.getCtrlContent(36620);// 可转出申购数
        if (result != null && !"".equals(result)) {
            String[] strValue = result.split("\n");
            if (strValue.length > 1 && strValue[1] != null && !"".equals(strValue[1])) {
                result = strValue[1].trim();
                if (result != null && !"".equals(result)) {
                    if (canTransformPortionTV != null && isZhuanChuRequest) {
                        canTransformPortionTV.setText(result);
                    }
                }
            }

        }

    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        // When both content and caption are present, id 3016 opens the confirm dialog and any
        // other id goes to showRetMsgDialog. Id 3004 clears the form even if content or caption is
        // null.
        String content = textStruct.getContent();
        String caption = textStruct.getCaption();
		final int id = textStruct.getId();
        if (content != null && caption != null) {
            if (3016 == textStruct.getId()) {
                showDialog(caption, content, getContext());
            }
            else {
				showRetMsgDialog(id, content);

            }
        }
        if (3004 == textStruct.getId()) {
            clearData();
        }
    }

    /**
     * Emptying the code fields fires their watchers. Each field drops below six characters, so
     * enlager is set again and both name labels are cleared.
     */
    private void clearData() {
        zhuanChuCodeET.setText("");
        zhuanRuCodeET.setText("");
        transformPortionET.setText("");
        canTransformPortionTV.setText("");
        zhuanChuNameTV.setText("");
        zhuanRuNameTV.setText("");
    }

    @Override
    public void initTheme() {
        super.initTheme();

        // Colours and drawables are resolved through ThemeManager, so a theme switch that calls
        // initTheme again repaints every field.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int inputBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);

        setBackgroundColor(bgColor);
        zhuanChuCodeET.setTextColor(textColor);
        zhuanChuCodeET.setHintTextColor(textHintColor);
        zhuanChuCodeET.setBackgroundResource(inputBg);
        zhuanRuCodeET.setTextColor(textColor);
        zhuanRuCodeET.setHintTextColor(textHintColor);
        zhuanRuCodeET.setBackgroundResource(inputBg);
        transformPortionET.setTextColor(textColor);
        transformPortionET.setHintTextColor(textHintColor);
        transformPortionET.setBackgroundResource(inputBg);

        // The confirm button is fetched by id again instead of being stored as a field.
        findViewById(R.id.bth_confirm).setBackgroundResource(btnBg);

        // 以下为设置textview颜色
        TextView textView = (TextView) findViewById(R.id.zhuanchu_code_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.zhuanchu_name_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.zhuanru_code_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.zhuanru_name_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.rengou_jine_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.can_transform_portion_tv);
        textView.setTextColor(textColor);
        textView = (TextView) findViewById(R.id.can_transform_portion_content);
        textView.setTextColor(textColor);

    }

    @Override
    public void onRemove() {
        // The keyboard is released and set to null here, and init is the only place that creates
        // it. The view is therefore not usable again after removal.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order: source code, target code, share amount, then decimal points.
        // The first failure shows a toast and stops.
        if (v.getId() == R.id.bth_confirm) {
            mSoftKeyboard.hideKeyboard();
            String zhuanChuCode = zhuanChuCodeET.getText().toString();
            String zhuanRuCode = zhuanRuCodeET.getText().toString();
            String zhuanchuName = zhuanChuNameTV.getText().toString();
            String zhuanruName = zhuanRuNameTV.getText().toString();
            String transformPortion = transformPortionET.getText().toString();

            if (zhuanChuCode != null && !zhuanChuCode.equals("")) {
                if (zhuanRuCode != null && !zhuanRuCode.equals("")) {
                    // Only an empty string or the exact text "0" is rejected here, so "0.0" and
                    // "00" pass this check.
                    if (transformPortion != null && !transformPortion.equals("") && !transformPortion.equals("0")) {
                        StringBuffer msgBuffer = new StringBuffer();
                        boolean isNeedNotice = false;
                        // pointC counts dots. Example: ".5" fails at index 0 with notice1, "1.2.3"
                        // fails at the second dot with notice2, and "1.5" passes.
                        for (int index = 0, pointC = 0; index < transformPortion.length(); index++) {
                            char temp = transformPortion.charAt(index);
                            if (temp == '.') {
                                if (index == 0) {
                                    msgBuffer.append(getResources().getString(R.string.weituo_price_notice1));
                                    isNeedNotice = true;
                                    break;
                                }
                                pointC++;
                            }
                            if (pointC > 1) {
                                msgBuffer.append(getResources().getString(R.string.weituo_price_notice2));
                                isNeedNotice = true;
                                break;
                            }
                        }
                        if (isNeedNotice) {
                            Toast.makeText(getContext(), msgBuffer.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Both codes need at least six characters, and only the first six are
                        // sent; otherwise nothing is sent. The names come from the labels as shown
                        // and are empty if no lookup reply has arrived.
                        if (zhuanChuCode.length() >= 6 && zhuanRuCode.length() >= 6) {

                            String code1 = zhuanChuCode.substring(0, 6);
                            String code2 = zhuanRuCode.substring(0, 6);

                            StringBuffer sb = new StringBuffer();

                            // The result looks like
                            // "ctrlcount=5\nctrlid_0=36688\nctrlvalue_0=<code1>\n…ctrlvalue_4=<portion>".
                            sb.append(SHUHUI_BUTTON_REQUEST_1);
                            sb.append(code1);
                            sb.append(SHUHUI_BUTTON_REQUEST_2);
                            sb.append(zhuanchuName);
                            sb.append(SHUHUI_BUTTON_REQUEST_3);
                            sb.append(code2);
                            sb.append(SHUHUI_BUTTON_REQUEST_4);
                            sb.append(zhuanruName);
                            sb.append(SHUHUI_BUTTON_REQUEST_5);
                            sb.append(transformPortion);
                            MiddlewareProxy
                                    .request(ZHUANHUAN_FRAME_ID, ZHUANHUAN_PAGE_ID, getInstanceId(), sb.toString());
                        }
                    }
                    else {// 转换份额输入有误
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.cnjj_input_transform_portion), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), getResources().getString(R.string.cnjj_zhuanru_code_cannot_be_null),
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(getContext(), getResources().getString(R.string.cnjj_zhuanchu_code_cannot_be_null),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A row click fills the source code instead of performing the table's own handling.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 将列表点击事件拦截掉，触发点击自动填写填入输入框
        if (model != null) {
            // Example: with scrollPos 10 and rows 8, positions 10 to 17 count as visible rows.
            // Position 12 minus a scroll position of 10 gives row index 2 within the loaded data.
            int start = model.scrollPos;
            int value = position;// 当前点击坐标
            int max = start + model.rows;// 当前界面显示的最大框
            if (position >= start && position < max) {// 当时点击的是列表的行
                int pageID = model.getScrollPos();// 当前界面滑的第几个框
                if (pageID > 0) {// 滑了第几个
                    value = position - pageID;
                }
                String code = model.getValueById(value, 2102);// 代码
                // Setting enlager before writing the code makes a six-character code trigger a
                // source-side lookup through the watcher.
                enlager=true;
                zhuanChuCodeET.setText(code);
            }
        }
    }

    /**
     * The dialog is built inside post, so it is created on the view's UI thread whatever thread
     * handlerTextData runs on.
     */
    public void showDialog(String title, String text, Context context) {
        final String _title = title;
        final String _text = text;
        post(new Runnable() {
            @Override
            public void run() {
                final String negativeBtnStr = getResources().getString(R.string.button_ok);
                final String positiveBtnStr = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createMessageDialog(getContext(), _title, (CharSequence) _text,
                        positiveBtnStr, negativeBtnStr);
                // The ok_btn view sends a null-body request to the confirmation page and then
                // closes the dialog. The cancel_btn view only closes it.
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MiddlewareProxy.request(ZHUANHUAN_FRAME_ID, ZHUANHUAN_CONFIRM_ID, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

	/**
	 * Unlike showDialog, this method runs on the calling thread without posting.
	 */
	public void showRetMsgDialog(int dialogType, String msgContent) {
		final Dialog dialog;

		// The second-confirmation dialog closes on its left "否" button. Its right "是" button first
		// sends "reqtype=262144" to the confirmation page.
		if (dialogType == SHOWSECONDCONFIRMDIALOG) {
			dialog = DialogFactory.createMessageDialog(getContext(),
					getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
					(CharSequence) msgContent, "否", "是");
			((HexinDialog) dialog)
					.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

						@Override
						public void onClick(View view, Dialog dialog) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			((HexinDialog) dialog)
					.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

						@Override
						public void onClick(View view, Dialog dialog) {

							MiddlewareProxy.request(ZHUANHUAN_FRAME_ID,
									ZHUANHUAN_CONFIRM_ID, getInstanceId(), "reqtype=262144");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
		} else {
			// Any other id gets a notice with a single "确定" button and no request attached.
			dialog = DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(
					com.evtanix.qrcodelib.R.string.revise_notice), msgContent, "确定");
		}
		dialog.show();
	}
}
