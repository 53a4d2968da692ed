/*
 * Shows a confirmation screen after a condition order is submitted, with a box where the user can
 * write a note to share under a title built from the order's condition. The host framework
 * delivers a ConditionInfo through parseRuntimeParam, which fills in the title and stock code.
 * Text typed into the box passes through a character filter and then a length watcher that keeps
 * title plus content within MAX_LENGTH. Tapping submit checks the length and the network, then
 * shows a blocking waiting dialog that relabels the submit button. Tapping cancel jumps to another
 * frame through the middleware.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.HXProgressDialogWithoutCloseBtn;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;
import unnamed.Toast2;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;

/**
 * A ScrollView inflated from layout; every child view is looked up in onFinishInflate, so the
 * other methods expect inflation to have finished first.
 */
public class NewOrderCommitSuccessPage extends ScrollView
        implements Component, ComponentContainer, View.OnClickListener,
        ThemeChangeListener2 {

    public static final int CBAS_TYPE_COMMIT_SUCCESS = 1;
    public static final int CBAS_TYPE_COMMIT_FAILED = 2;
    public static final int CBAS_TYPE_INPUT_TEXT = 3;
    public static final int CBAS_TYPE_NOT_SHARE = 4;
    //获取焦点后的延迟时间（毫秒）
    public static final int DELAY_SHOW_KEYBOARD = 200;

    /**
     * Values passed to changeSubmitStatus to choose the submit button's label.
     */
    public static final int TYPE_SUBMIT_IN = 0;
    public static final int TYPE_SUBMIT_REPEAT = 1;
    /**
     * A negated character class, so it matches any single character outside the allowed set: ASCII
     * letters and digits, the CJK range 4E00 to 9FA5, and the listed ASCII and full-width
     * punctuation.
     */
    public static final String PATTERN = "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~\\-\"/@*+'()<>{}\\[\\]=%&$|♀♂#¥£¢€^` ，。？！：；～“”、（）—‘’＠·＆＊＃《》￥〈〉＄￡［］｛｝￠【】％〖〗／〔〕＼『』＾「」｜﹁﹂｀．]";
    /**
     * Limit on the combined length of the share title and the typed content, counted in UTF-16
     * chars.
     */
    public static final int MAX_LENGTH = 140;
    /**
     * Number of text lines the share box is sized to show.
     */
    public static final int MAX_LINE = 6;

    public ImageView mSuccessImage;
    public TextView mSuccessTip;

    public TextView mShareTitle;
    public EditText mShareContent;
    public TextView mShareSubmit;
    public TextView mCancel;

    /**
     * Both are set only from the ConditionInfo received in parseRuntimeParam and stay null until
     * then.
     */
    public String mConditionTitle, mCurrentStockCode;
    public boolean isSentInputActionCbas;
    /**
     * Built once on the first submit and reused afterwards; onBackground dismisses it.
     */
    public Dialog mWaitingDialog;
    /**
     * Keeps the over-length toast from repeating while the text stays at the limit.
     */
    public boolean isToast;

    public NewOrderCommitSuccessPage(Context context) {
        super(context);
    }

    public NewOrderCommitSuccessPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewOrderCommitSuccessPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {
    }

    /**
     * Dismisses the waiting dialog when the page goes to the background, so it is not left showing
     * over another page.
     */
    @Override
    public void onBackground() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {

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

    /**
     * The page draws its own header, so the framework title bar is hidden.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct tStruct = new TitleStruct();
        tStruct.setVisible(false);
        return tStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setTheme();
    }

    private void initView() {
        mSuccessImage = (ImageView) findViewById(R.id.iv_tjd_commit_success_image);
        mSuccessTip = (TextView) findViewById(R.id.tv_tjd_commit_success_tip);

        mShareTitle = (TextView) findViewById(R.id.tv_share_title);
        mShareContent = (EditText) findViewById(R.id.et_content);
        mShareSubmit = (TextView) findViewById(R.id.tv_submit_share);
        mCancel = (TextView) findViewById(R.id.tv_submit_share_cancel);

        isSentInputActionCbas = false;

        // Rejected characters are dropped before the watcher below sees the text, so the length
        // check only counts allowed characters.
        mShareContent.setFilters(new InputFilter[]{mSupportInputFilter});
        mShareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mShareContent != null && mShareContent.getText() != null) {
                    //标题长度
                    int titleLength = mShareTitle.getText().length();
                    //分享内容
                    String shareContent = mShareContent.getText().toString();
                    // Example: a 20-char title with 125 chars of content gives 145, which is over
                    // 140, so the content is cut to its first 120 chars. The setText call runs
                    // this watcher again, and on that pass the total is exactly MAX_LENGTH, so the
                    // else branch runs.
                    if (shareContent.length() + titleLength > MAX_LENGTH) {
                        mShareContent.setText(shareContent.substring(0, MAX_LENGTH - titleLength));
                        //让光标跟随在后
                        mShareContent.setSelection(mShareContent.getText().length());
                        if (!isToast) {
                            ToastUtil.makeText(getContext(), getContext().getString(R.string.max_length_toast_test), 4000, 0).show();
                            isToast = true;
                        }
                    } else {
                        isToast = false;
                    }
                    if (!isSentInputActionCbas) {
                        isSentInputActionCbas = true;
                    }
                }
            }
        });

        // Line height is only known after the first layout, so the box is sized then, and the
        // listener removes itself so the box is sized only once.
        mShareContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mShareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineHeight = mShareContent.getLineHeight();
                layoutShareEditText(lineHeight);
            }
        });
        // The runnable runs DELAY_SHOW_KEYBOARD ms after the box gains focus; it is not posted
        // when focus is lost.
        mShareContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UiThreadHelper.postDelayed(mRequestFocusRunnable, DELAY_SHOW_KEYBOARD);
                }
            }
        });

        mShareSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    //按最大行数设置编辑框的高度
    private void layoutShareEditText(int lineHeight) {
        // The cast assumes the box's parent is a RelativeLayout. Example: a 40 px line height
        // gives 40 × 6 = 240 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShareContent.getLayoutParams();
        params.height = lineHeight * MAX_LINE;
        mShareContent.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit_share) {
            // Empty or missing text becomes "", so the length check below never works on null.
            String content = TextUtils.isEmpty(mShareContent.getText().toString())
                    ? "" : mShareContent.getText().toString();
            String title = mShareTitle.getText().toString();
            // This checks the length again at submit time and uses a shorter toast than the
            // watcher.
            if (title.length() + content.length() > MAX_LENGTH) {
                ToastUtil.makeText(getContext(), getContext().getString(R.string.max_length_toast_test), 2000, 0).show();
                return;
            }
            title = title + "\n";
            String proContent = content.replaceAll("\n", "");
            String shareContent = title + proContent;
            // With no network it shows a centred toast and returns, so no dialog appears.
            if(!HXNetworkManager.isNetworkConnected()) {
                showToast(getResources().getString(R.string.conditionorder_new_network_error));
                return;
            }
            showStandardTipsDialog();
        } else if (v.getId() == R.id.tv_submit_share_cancel) {
            gotoCtrlPage();
        }
    }

    /**
     * TYPE_SUBMIT_IN shows the in-progress label and TYPE_SUBMIT_REPEAT puts the normal share
     * label back; any other value leaves the button unchanged.
     */
    private void changeSubmitStatus(int shareType) {
        switch (shareType) {
            case TYPE_SUBMIT_IN:
                if(mShareSubmit != null) {
                    mShareSubmit.setText(getResources().getString(R.string.new_order_commit_success_sharing));
                }
                break;
            case TYPE_SUBMIT_REPEAT:
                if(mShareSubmit != null) {
                    mShareSubmit.setText(getResources().getString(R.string.new_order_commit_success_share));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Jumps to frame 3780 and passes an EQGotoParam of type 78 with value 3782; the action is
     * handed to MiddlewareProxy to run.
     */
    private void gotoCtrlPage() {
        EQAction action = new EQGotoFrameAction(1, 3780);
        action.setParam(new EQGotoParam(78, 3782));
        MiddlewareProxy.executorAction(action);
    }


    @Override
    public void notifyThemeChanged() {
    }

    /**
     * Colours and drawables are looked up through ThemeManager so that they follow the current
     * theme. Must run after initView, because it uses the view fields.
     */
    private void setTheme() {
        setBackgroundColor(getColor(R.color.white_FFFFFF));

        mSuccessImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_tjd_commit_succeed));
        mSuccessTip.setTextColor(getColor(R.color.gray_323232));

        mShareTitle.setTextColor(getColor(R.color.gray_666666));
        mShareContent.setTextColor(getColor(R.color.gray_666666));
        mShareContent.setHintTextColor(getColor(R.color.gray_CCCCCC));
        mShareSubmit.setTextColor(getColor(R.color.white_FFFFFE));
        mShareSubmit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_tjd_btn_share));
        mCancel.setTextColor(getColor(R.color.gray_666666));

        findViewById(R.id.line_start).setBackgroundColor(getColor(R.color.red_E93030));
        findViewById(R.id.line_space).setBackgroundColor(getColor(R.color.gray_F5F5F5));
        ((TextView) findViewById(R.id.tv_share_tip_title)).setTextColor(getColor(R.color.gray_323232));
        findViewById(R.id.line_share_tip).setBackgroundColor(getColor(R.color.gray_EEEEEE));
    }

    /**
     * Resolves a colour resource through ThemeManager instead of reading it straight from the
     * resources.
     */
    private int getColor(int resId) {
        return ThemeManager.getColor(getContext(), resId);
    }

    /**
     * Example: pasting text that holds one character outside the allowed set makes find() succeed,
     * so "" is returned and the whole paste is dropped, not just that character.
     */
    public InputFilter mSupportInputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile(PATTERN);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                // Returning null tells the framework to keep the inserted text as it is.
                return null;
            } else {
                return "";
            }
        }
    };

    /**
     * Expects to run after onFinishInflate, since it writes into mShareTitle. A null param,
     * another value type, or a value that is not a ConditionInfo leaves the page unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        if (78 == runtimeParam.getValueType()) {
            if (runtimeParam.getValue() instanceof ConditionInfo) {
                ConditionInfo conditionInfo = (ConditionInfo) runtimeParam.getValue();
                mConditionTitle = conditionInfo.conditionTitle;
                String shareTitle = conditionInfo.conditionTitle;
                // The condition title is inserted into a localized format string, and that text is
                // the title line whose length counts toward MAX_LENGTH.
                mShareTitle.setText(String.format(getContext().getString(R.string.new_order_commit_success_share_title), shareTitle));
                mCurrentStockCode = conditionInfo.stockCode;
            }
        }
    }

    /**
     * Clears the share box; setting it to "" also runs the length watcher, which takes the else
     * branch.
     */
    private void afterSendSuccess() {
        if (mShareContent != null) {
            mShareContent.setText("");
        }
    }

    /**
     * The data passed to this page inside the runtime parameter of value type 78.
     */
    public static class ConditionInfo {
        public String stockCode;
        public String conditionTitle;
    }

    /**
     * Shows a 1000 ms toast centred on the screen, unlike the default-gravity toasts used for
     * length errors.
     */
    private void showToast(final String msg) {
        Toast2 toast2 = ToastUtil.makeText(getContext(), msg, 1000, 0);
        toast2.setGravity(Gravity.CENTER);
        toast2.show();
    }

    /**
     * The dialog content view is inflated with the current activity, and a null or finishing
     * activity returns early, so nothing is shown.
     */
    private void showStandardTipsDialog() {
        if (mWaitingDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if(activity == null || activity.isFinishing()){
                return;
            }
            final HXProgressDialogWithoutCloseBtn processDialogWithoutCloseBtn = (HXProgressDialogWithoutCloseBtn) LayoutInflater
                    .from(activity).inflate(R.layout.dialog_view_without_close, this, false);
            processDialogWithoutCloseBtn.setDialogContent(getResources().getString(R.string.new_order_confirm_submit_wait));
            mWaitingDialog = HXProgressDialogWithoutCloseBtn.createDialog(processDialogWithoutCloseBtn);
            // If the helper returns no dialog, the method returns, and a later submit will try to
            // build it again.
            if (mWaitingDialog == null) {
                return;
            }
            // On show, the submit button switches to the in-progress label and the waiting view
            // starts; dismissing the dialog hides that view.
            mWaitingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    changeSubmitStatus(TYPE_SUBMIT_IN);
                    processDialogWithoutCloseBtn.showWaitingView();
                }
            });
            mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    processDialogWithoutCloseBtn.hideDialogView();
                }
            });
        }
        // Applied on every show, so neither the back key nor a tap outside can close the waiting
        // dialog; only code can dismiss it, for example onBackground.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitingDialog.show();
    }

    /**
     * Posted by the focus listener with a delay of DELAY_SHOW_KEYBOARD ms.
     */
    public Runnable mRequestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            requestEditTextFocus();
        }
    };

    /**
     * Clears focus from the submit button, makes it focusable, then asks for focus on it again; it
     * does nothing before initView has set mShareSubmit.
     */
    private void requestEditTextFocus() {
        if (mShareSubmit != null) {
            mShareSubmit.clearFocus();
            mShareSubmit.setFocusable(true);
            mShareSubmit.requestFocus();
        }
    }
}
