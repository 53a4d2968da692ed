/*
 * Builds the margin-trading password change form: three masked fields (old, new, repeated new), a
 * confirm button whose look and clickability follow the field contents, and a mismatch tip. Text
 * watchers on each field call updateConfirmBtnStatus or handleEditTextStatus as the user types.
 * Confirm, or the keyboard's done action on the repeat field, sends a formatted request through
 * MiddlewareProxy, using the page type set in parseRuntimeParam. Replies arrive in receive, are
 * posted to MyHandler and shown as a dialog; a success reply on the trade page makes the dialog's
 * OK start a relogin. onForeground rethemes, clears the fields and builds the custom keyboard,
 * which onRemove drops.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * RzrqChangePassword
 * 融资融券修改密码
 */
public class RzrqChangePasswordNew extends LinearLayout implements Component, DataReceiver, ComponentContainer{

    /**
     * Message codes for MyHandler: 1 shows a reply dialog from the StuffTextStruct in msg.obj, 2
     * empties all three fields and disables confirm.
     */
    public static final int HANDLER_SHOW_TEXT_MESSAGE = 1;
    public static final int HANDLER_CLEAR_DATA = 2;
    
    /**
     * Values sent as the third request control; parseRuntimeParam copies one of them into
     * mPassType.
     */
    public static final int JIAOYI_MIMA_TYPE = 1558;  //交易密码
    public static final int ZIJIN_MIMA_TYPE = 1560;  //资金密码
    
    /**
     * Reply id that, on the trade page, makes the dialog's OK button start a relogin.
     */
    public static final int CHANGE_PSW_SUCCESS_TIPID = 3053;  //修改密码成功后的显示框，id
    
    public ClearableEditText mOldPassEt;  //原密码
    public ClearableEditText mNewPassEt;  //新密码
    public ClearableEditText mNewPassAgainEt;  //重复新密码
    public TextView mConfirmBtn;
    public MyHandler mHandler;
    
    public TextView mTipView;  //提示
    
    public String mTitle;  //中间标题
    /**
     * Template for the change request, filled by String.format with old password, new password and
     * mPassType; for example old "123456", new "654321" and type 1558 yield ctrlvalue_0=123456,
     * ctrlvalue_1=654321, ctrlvalue_2=1558.
     */
    public String mRequestText = "reqctrl=2027\n"
            + "ctrlcount=3\n"
            + "ctrlid_0=36708\n"
            + "ctrlvalue_0=%1$s\n"
            + "ctrlid_1=36709\n"
            + "ctrlvalue_1=%2$s\n"
            + "ctrlid_2=36710\n"
            + "ctrlvalue_2=%3$s";
    
    /**
     * Read from the layout attribute in init, and only the two-argument constructor calls init, so
     * a view built from code keeps false. It decides whether a success reply triggers relogin and,
     * for page type 3, which password type is sent.
     */
    public boolean mJiaoYiPage;  //是否是融资融券交易页面
    
    public int mPageType;   //页面类型
    /**
     * Stays -1 until onFinishInflate registers this view; it is passed as the instance id of the
     * change request.
     */
    public int mInstanceid = -1;
    /**
     * Sent as -1 in the request if parseRuntimeParam never receives page type 1, 2 or 3.
     */
    public int mPassType = -1;
    /**
     * Frame id the change request is sent to; 2876 until parseRuntimeParam replaces it with 2877
     * or 2841.
     */
    public int mFrameId = 2876;  //frameid
    
    public HexinCommonSoftKeyboard mSoftKeyboard;
    
    /**
     * Set in initView from the wt_login_is_xy_pt_change switch; when true, reLoginOnlyRzrq runs
     * instead of rzrqReLogin after a successful change.
     */
    public boolean isPtXyChangeLoginType;
    
    /**
     * Created in initView with no Looper argument, so it runs on the thread that inflated the
     * view, and replies handed to receive are shown on that thread.
     */
    public class MyHandler extends Handler{
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_SHOW_TEXT_MESSAGE:
                showMessage((StuffTextStruct) msg.obj); //弹窗
                break;
            case HANDLER_CLEAR_DATA:
                mOldPassEt.setText("");
                mNewPassEt.setText("");
                mNewPassAgainEt.setText("");
                updateConfirmBtnStatus(false);
                break;

            default:
                break;
            }
        }
    }
    
    public RzrqChangePasswordNew(Context context) {
        super(context);
    }

    public RzrqChangePasswordNew(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs){
        // Attribute index 0 of the RzrqChangePassword styleable gives mJiaoYiPage, false when
        // absent; the TypedArray is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RzrqChangePassword);
        mJiaoYiPage = ta.getBoolean(0, false);
        ta.recycle();
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before the instance id is taken and before onForeground, since every
        // later step uses the field references it fills.
        initView();
        mInstanceid = InstanceRegistry.getInstanceIdQuietly(this);
    }
    
    /**
     * init view
     */
    private void initView() {
        mOldPassEt = (ClearableEditText) findViewById(R.id.formerpassword);
        mNewPassEt = (ClearableEditText) findViewById(R.id.newpassword);
        mNewPassAgainEt = (ClearableEditText) findViewById(R.id.repeatpassword);
        TextView oldTitle = ((TextView) findViewById(R.id.old_pwd));
        oldTitle.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        TextView newTitle = ((TextView) findViewById(R.id.new_pwd));
        newTitle.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        TextView repeatTitle = ((TextView) findViewById(R.id.repeat_pwd));
        repeatTitle.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        // Confirm starts unclickable; only updateConfirmBtnStatus(true) makes it clickable.
        mConfirmBtn.setClickable(false);

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnClickEvent(v);
            }
        });
        
        mHandler = new MyHandler();
        
        // A down touch on the layout itself, not on a child field, hides the custom keyboard;
        // returning false lets the touch continue to normal handling.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event != null){
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if (v == RzrqChangePasswordNew.this && mSoftKeyboard != null) {
                            mSoftKeyboard.hideKeyboard();
                        }
                    }
                }
                return false;
            }
        });
        
        mTipView = (TextView) findViewById(R.id.tip);
        mTipView.setVisibility(GONE);
        
        mNewPassAgainEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        String labelOkKey = getResources().getString(R.string.label_ok_key);
        mNewPassAgainEt.setImeActionLabel(labelOkKey, EditorInfo.IME_ACTION_DONE);
        
        mOldPassEt.getEditText().addTextChangedListener(new MyTextWatcher(mOldPassEt.getEditText()));
        mNewPassEt.getEditText().addTextChangedListener(new MyTextWatcher(mNewPassEt.getEditText()));
        mNewPassAgainEt.getEditText().addTextChangedListener(new MyTextWatcher(mNewPassAgainEt.getEditText()));
        
        // When the restrict_rzrq_pass_length switch returns 10000, the three fields get maximum
        // lengths from entries 0, 1 and 2 of weituo_rzrq_revise_pwd_length; setFilters replaces
        // any filters already on each field.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("restrict_rzrq_pass_length", 0)==10000){//限制融资融券修改密码长度
            int[] revisePwdLength = this.getResources().getIntArray(R.array.weituo_rzrq_revise_pwd_length);
            mOldPassEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(revisePwdLength[0])});
            mNewPassEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(revisePwdLength[1])});
            mNewPassAgainEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(revisePwdLength[2])});
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "wt_login_is_xy_pt_change", 0) == 10000) {
            isPtXyChangeLoginType = true;
        } else {
            isPtXyChangeLoginType = false;
        }
    }
    
    /**
     * Acts only when the view is this field's inner edit text, so calling it for all three fields
     * updates just the one whose focus changed; the clear button shows when that field is focused
     * and not empty, otherwise it is hidden but keeps its space.
     */
    private void updateDeleteViewStatus(View view, boolean hasFocus, ClearableEditText clearableEditText) {
        if (view == clearableEditText.getEditText()) {
            if (hasFocus && !TextUtils.isEmpty(clearableEditText.getText())) {
                clearableEditText.setDeleteViewVisible(View.VISIBLE);
            } else {
                clearableEditText.setDeleteViewVisible(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Each watcher keeps its edit text so afterTextChanged can tell which field changed.
     */
    public class MyTextWatcher implements TextWatcher{
        
        public View view;

        public MyTextWatcher(View view){
            this.view = view;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int before, int start,
                int count) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A change in the old password enables confirm only when it is not empty, the new
            // password is not empty and both new entries are equal; the mismatch tip is left as it
            // was.
            if(view == mOldPassEt.getEditText()){
                boolean newStatus = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(mNewPassEt.getText()) && TextUtils.equals(mNewPassEt.getText(), mNewPassAgainEt.getText());
                updateConfirmBtnStatus(newStatus);
            }else if(view == mNewPassEt.getEditText() || view == mNewPassAgainEt.getEditText()){
                // Changes to either new password field go through handleEditTextStatus, which also
                // drives the tip and the repeat field's text colour.
                handleEditTextStatus();
            }
        }
    }

    @Override
    public void onForeground() {
        // initTheme clears the fields and resets the confirm look before the keyboard is attached.
        initTheme();
        initSoftKeyboard();
    }
    
    @Override
    public void onActivity() {
        
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        // Dropping the reference makes the next initSoftKeyboard call build and register a new
        // keyboard.
        mSoftKeyboard = null;
    }

    @Override
    public void onBackground() {
        // Hides the system input method for the three fields' windows when the page goes to the
        // background.
        hideSoftKeyboards();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // With no page type set, mTitle is null and the title struct is returned without a title.
        if(!TextUtils.isEmpty(mTitle)){
            titleStruct.setTitle(mTitle);
        }
        return titleStruct;
    }
    
    private void reLoginOnlyRzrq(){
        // Logs out only the margin account: sends a request carrying reqctrl=2021, clears the
        // credit and overall login flags, has the account manager log out the margin account and
        // goes to frame 12601, with the action not forced onto the UI thread.
        MiddlewareProxy.request(2680, 
                1817, 
                -1, 
                "reqctrl=2021", 
                true, true);
        RuntimeDataManager runtimeDataManager = 
                MiddlewareProxy.getmRuntimeDataManager();
        runtimeDataManager.setRzrqXYLoginState(false);
        runtimeDataManager.setLoginState(false);
        WeituoAccountManager.getInstance().logoutRzrqAccount();
        EQGotoFrameAction gotoAccountFrameAction = new EQGotoFrameAction(1, 12601);
        gotoAccountFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAccountFrameAction);
    }
    
    /**
     * 融资融券重新登录
     */
    private void rzrqReLogin(){
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        // Does nothing when the runtime data manager is null or when neither the credit nor the
        // general login flag is set.
        if(runtimeDataManager != null){
            if(runtimeDataManager.isRzrqXYLoginState()){
                // Credit login: disconnect first, clear the credit, normal and overall login
                // flags, then go to frame 2602 with param 2021.
                disconnectRequest();
                runtimeDataManager.setRzrqXYLoginState(false);
                runtimeDataManager.setPTWeiTuoLoginState(false);
                runtimeDataManager.setLoginState(false);
                EQGotoFrameAction gotoAccountFrameAction = new EQGotoFrameAction(0, 2602);
                gotoAccountFrameAction.setRuningInUIThread(false);
                gotoAccountFrameAction.setParam(new EQGotoParam(0, new Integer(2021)));
                MiddlewareProxy.executorAction(gotoAccountFrameAction);
            }else if(runtimeDataManager.isLoginState()){
                // General login only: clear the margin login flag and build a jump to the login
                // frame; some broker ids also exit trading, and one adds a runtime param.
                runtimeDataManager.setRzrqLoginState(false);
                EQGotoFrameAction gotoAccountFrameAction = new EQGotoFrameAction(0, FrameIdProvider.getLoginFrameId());
                String qsId = QsInfoManager.getInstance().qsId;
                if("339".equals(qsId)){
                    gotoAccountFrameAction.setGotoFrameId(3401);
                }
                if("191".equals(qsId)){
                    WeituoAccountManager.getInstance().exitWeituoTrade();
                }else if("322".equals(qsId)){
                    WeituoAccountManager.getInstance().exitWeituoTrade();
                    gotoAccountFrameAction.setParam(new RuntimeParam(5, Integer.valueOf(2647)));
                }
                // The target is set again here in every case: 2602 when the current frame is 2602,
                // otherwise 3474, replacing any frame id set above.
                gotoAccountFrameAction.setGotoFrameId(FrameIdProvider.getCurrentFrameId() != 2602 ? 3474 : 2602);
                MiddlewareProxy.executorAction(gotoAccountFrameAction);
            }
        }
    }
    
    /**
     * disconnect network request
     * 
     */
    private void disconnectRequest() {
        // Called from rzrqReLogin before the credit login flags are cleared.
        MiddlewareProxy.request(2602, 20307, 10000, 0x140000, "");
    }

    /**
     * 处理监听事件
     * @param v
     */
    private void handleOnClickEvent(View v){
        if(v == mConfirmBtn){
            String oldPass = mOldPassEt.getText();
            String newPass = mNewPassEt.getText();
            String newPassAgain = mNewPassAgainEt.getText();
            // The checks are repeated here because the keyboard's done action on the repeat field
            // calls this method directly, whatever the button's clickable state; nothing is sent
            // when a field is empty or the new entries differ.
            if(!TextUtils.isEmpty(oldPass) && !TextUtils.isEmpty(newPass) && TextUtils.equals(newPass, newPassAgain)){
                MiddlewareProxy.request(mFrameId, 2016, mInstanceid, String.format(mRequestText, oldPass, newPass, mPassType));
            }
        }
    }
    
    private void handleEditTextStatus(){
        // The tip waits until the repeat entry is at least as long as the new one: new "abc" with
        // repeat "ab" hides the tip and disables confirm; repeat "abd" or "abcd" shows the tip in
        // red; repeat "abc" hides it and enables confirm if the old password is set.
        if(!TextUtils.isEmpty(mNewPassEt.getText()) && mNewPassEt.getText().length() <= mNewPassAgainEt.getText().length()){
            if(!TextUtils.equals(mNewPassEt.getText(), mNewPassAgainEt.getText())){
                mTipView.setVisibility(VISIBLE);
                updateConfirmBtnStatus(false);
                mNewPassAgainEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.fenshi_tab_redline));  //新密码文字颜色
            }else{
                mTipView.setVisibility(GONE);
                mNewPassAgainEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));  //新密码文字颜色
                // If the old password is empty, confirm keeps whatever state it had.
                if(!TextUtils.isEmpty(mOldPassEt.getText())){
                    updateConfirmBtnStatus(true);
                }
            }
        }else{
            // Also reached when the new password is empty, so clearing it disables confirm and
            // hides the tip.
            mNewPassAgainEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));  //新密码文字颜色
            mTipView.setVisibility(GONE);
            updateConfirmBtnStatus(false);
        }
    }
    
    /**
     * Clickability, background and text colour change together; this is the only method that makes
     * confirm clickable.
     */
    private void updateConfirmBtnStatus(boolean newStatus){
        if(newStatus){
            mConfirmBtn.setClickable(true);
            mConfirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.wt_red_corner_button_background));
            mConfirmBtn.setTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_confirm_btn_clickable_color));  //确定按钮字体颜色
        }else{
            mConfirmBtn.setClickable(false);
            mConfirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.mgkh_btn_disable_bg));
            mConfirmBtn.setTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_confirm_btn_unclickable_color));  //确定按钮字体颜色
        }
    }
    
    /**
     * 根据主题设置显示内容
     */
    private void initTheme(){
        setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_bg_color));
        ((LinearLayout)findViewById(R.id.rect)).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_pagenavi_tab_bg_color));  //顶部背景颜色
        ((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.wt_firstpage_line_color));  //上下两行textview颜色
        ((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.wt_firstpage_line_color));  //上下两行textview颜色
        // The confirm look is reset to disabled on each foreground.
        mConfirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.mgkh_btn_disable_bg));
        mConfirmBtn.setTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_confirm_btn_unclickable_color));  //确定按钮字体颜色
        mTipView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.fenshi_tab_redline));
        mOldPassEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        mOldPassEt.getEditText().setHint(this.getResources().getString(R.string.modify_pwd_hint_old));
        mNewPassEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        mNewPassEt.getEditText().setHint(this.getResources().getString(R.string.modify_pwd_hint_new));
        mNewPassAgainEt.setTextColor(ThemeManager.getColor(this.getContext(), R.color.wt_qsname_text_color));
        mNewPassAgainEt.getEditText().setHint(this.getResources().getString(R.string.modify_pwd_hint_new_again));
        mOldPassEt.setHintTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_hint_color));
        mNewPassEt.setHintTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_hint_color));
        mNewPassAgainEt.setHintTextColor(ThemeManager.getColor(this.getContext(), R.color.modify_pwd_hint_color));
        
        // Fields are emptied on every foreground so no earlier entry remains when the page comes
        // back.
        mOldPassEt.setText("");
        mNewPassEt.setText("");
        mNewPassAgainEt.setText("");
    }
    
    /**
     * 显示提示信息对话框
     * @param struct
     */
    private void showMessage(StuffTextStruct struct){
        final String message = struct.getContent();
        final String title = struct.getCaption();
        final int id = struct.getId();
        // A reply without both content and caption shows no dialog, and the fields are then not
        // cleared either.
        if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)){
            String ok = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, ok);
            ((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Relogin follows only a success reply on the trade page;
                    // isPtXyChangeLoginType chooses which relogin path runs.
                    if(mJiaoYiPage && id == CHANGE_PSW_SUCCESS_TIPID){
                        if(isPtXyChangeLoginType){
                            reLoginOnlyRzrq();
                        }else{
                            rzrqReLogin();//重新登录
                        }
                    }
                    // Clearing goes through the handler, after the dialog is dismissed and any
                    // relogin action has been issued.
                    mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                }
            });
            dialog.show();
        }
    }
    
    @Override
    public void request() {
        
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 67 carries the page type as an Integer: 1 trade password (1558, frame 2876),
        // 2 fund password (1560, frame 2877), 3 general account (type from mJiaoYiPage, frame
        // 2841); any other value leaves the previous settings.
        if(param.getValueType() == 67){
            mPageType = (Integer) param.getValue();
            if(mPageType == 1){  //交易密码
                mTitle = getResources().getString(R.string.rzrq_change_jiaoyi_mima);
                mPassType = JIAOYI_MIMA_TYPE;
                mFrameId = 2876;
            }else if(mPageType == 2){  //资金密码
                mTitle = getResources().getString(R.string.rzrq_change_zijin_mima);
                mPassType = ZIJIN_MIMA_TYPE;
                mFrameId = 2877;
            }else if(mPageType == 3){  //普通账户密码修改
                mTitle = getResources().getString(R.string.wt_menu_edit_pass);
                mPassType = mJiaoYiPage ? JIAOYI_MIMA_TYPE : ZIJIN_MIMA_TYPE;
                mFrameId = 2841;
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    
    @Override
    public void receive(StuffBaseStruct stuff) {
        // Only text replies are handled; they are passed to MyHandler so the dialog is built on
        // its thread.
        if(stuff instanceof StuffTextStruct){
            StuffTextStruct struct = (StuffTextStruct)stuff;
            struct.getId();
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_TEXT_MESSAGE;
            msg.obj = struct;
            mHandler.sendMessage(msg);
        }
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
    public boolean getBottomVisiable() {
        return false;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }
    
    private void handleOnImeActionEvent(int imeId, View view) {
        // -101：软键盘的确定动作
        if (imeId == -101) {
            if (view == mNewPassAgainEt.getEditText()) {
                handleOnClickEvent(mConfirmBtn);
            } else if (view == mOldPassEt.getEditText()) {
                mNewPassEt.getEditText().requestFocus();
            } else if (view == mNewPassEt.getEditText()) {
                mNewPassAgainEt.getEditText().requestFocus();
            }
        }
    }

    private void initSoftKeyboard() {
        // An existing keyboard that still has all its listeners is reused, so repeated foregrounds
        // do not register it twice.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            // 已经初始化了，则返回
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int arg0, View arg1) {
                handleOnImeActionEvent(arg0, arg1);
            }

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                // Each focus change is offered to all three fields; updateDeleteViewStatus acts
                // only on the matching one.
                updateDeleteViewStatus(v, hasFocus, mOldPassEt);
                updateDeleteViewStatus(v, hasFocus, mNewPassEt);
                updateDeleteViewStatus(v, hasFocus, mNewPassAgainEt);
            }
        };
        
        mSoftKeyboard.setHexinListener(listener);
        
        // Each password field is registered with edit state type 7 before the keyboard is attached
        // to the current page.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mOldPassEt.getEditText(), 7);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(mNewPassEt.getEditText(), 7);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(mNewPassAgainEt.getEditText(), 7);
        mSoftKeyboard.registerEditState(editState);
        
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }
    
    private void hideSoftKeyboards(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each field's window token is passed; HIDE_NOT_ALWAYS leaves the input method up if it
        // was forced open.
        imm.hideSoftInputFromWindow(mOldPassEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mNewPassEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mNewPassAgainEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
