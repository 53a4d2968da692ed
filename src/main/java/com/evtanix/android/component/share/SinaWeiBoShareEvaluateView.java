/*
 * A text editor for the share activity: a length-limited input, a label with the remaining count,
 * a send button, and a blank area that opens the keyboard when tapped. The host inflates it, calls
 * setMaxCount and setmActionListener, and then receives onAction with SHARE_CLICK and the typed
 * text, or with SHARE_ONKEYDOWN_CANCEL on the back key. onDestory hides the keyboard and drops the
 * listener, after which no more actions are reported.
 */
package com.evtanix.android.component.share;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 新浪微博评论输入框
 * 
 */
public class SinaWeiBoShareEvaluateView extends LinearLayout implements View.OnClickListener
{
    /**
     * 分享类型
     */
    public static final int SHARE_CLICK = 1;

    /**
     * 取消
     */
    public static final int SHARE_CANCEL = 2;

    /**
     * 点击返回键取消
     */
    public static final int SHARE_ONKEYDOWN_CANCEL = 3;

    /**
     * 文本框最大长度
     */
    public static final int SHARE_MAX_COUNT = 140;

    /**
     * 输入框布局
     */
    public RelativeLayout mInputLayout;

    /**
     * 输入框
     */
    public EditText mInputEditText;

    /**
     * 分享
     */
    public Button mSendButton;

    /**
     * 最大长度
     */
    public int mMaxCount;

    /**
     *  输入框上方提示
     */
    public TextView mCountTips;

    /**
     * 监听
     */
    public ActionListener mActionListener;

    /**
     * view
     */
    public View mSpaceView;

    /**
     * 构造方法
     * 
     * @param context context
     * @param attrs attrs
     */
    public SinaWeiBoShareEvaluateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 构造方法
     * 
     * @param context context
     */
    public SinaWeiBoShareEvaluateView(Context context)
    {
        super(context);
    }

    public void setMaxCount(int maxCount)
    {
        // Must be called after inflation, because it writes to views bound in onFinishInflate.
        mMaxCount = maxCount;
        /** 限制最大字符数 */

        InputFilter[] filters = new InputFilter[1];

        filters[0] = new InputFilter.LengthFilter(maxCount);

        // setFilters replaces any earlier filters, so the input is capped at maxCount characters;
        // the label shows the full count before anything is typed.
        mInputEditText.setFilters(filters);
        mCountTips.setText(String.format(getResources().getString(R.string.share_input_num_tips),
            mMaxCount));
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        mInputLayout = (RelativeLayout)findViewById(R.id.input_layout);
        mInputEditText = (EditText)findViewById(R.id.user_evaluate_input);
        mCountTips = (TextView)findViewById(R.id.count_tips);
        mSpaceView = findViewById(R.id.space_view);
        mSpaceView.setOnClickListener(this);
        mInputEditText.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable editable)
            {
                // The count reads mMaxCount on every change, so a later setMaxCount takes effect
                // on the next edit. Example: with a limit of 110 and 25 characters typed, the
                // label shows 85.
                mCountTips.setText(String.format(
                    getResources().getString(R.string.share_input_num_tips),
                    mMaxCount - editable.length()));
            }
        });
        mSendButton = (Button)findViewById(R.id.send);
        mSendButton.setOnClickListener(this);

        // Runs after every view is bound, because initTheme styles each of them.
        initTheme();
    }

    /**
     * 初始化主题皮肤
     * 
     */
    private void initTheme()
    {
        mSendButton.setBackgroundResource(ThemeManager.getDrawableRes(
            getContext(),
            R.drawable.share_send_bg));
        mInputLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.share_sina_input_bg));
        mCountTips.setTextColor(ThemeManager.getColor(getContext(), R.color.share_input_text_color));
        mInputEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.share_input_text_color));
        mSpaceView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.share_sina_input_bg));
    }

    @Override
    public void onClick(View view)
    {
        if (view == mSendButton)
        {
            if (mActionListener != null)
            {//对外监听样式
                // Views are matched by identity; the text sent is the whole current input and may
                // be empty.
                mActionListener.onAction(SHARE_CLICK, mInputEditText.getText().toString());
            }
        }
        else if (view == mSpaceView)
        {
            // Tapping the blank area focuses the input and forces the soft keyboard open.
            mInputEditText.requestFocus();
            InputMethodManager inputMgr = (InputMethodManager)mInputEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(mInputEditText, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * 编辑框监听
     * 
     */
    public interface ActionListener
    {
        /**
         * 对外框点击之后监听
         * 
         *@param actionType 点击类型
         */
        void onAction(int actionType, String sendMessage);
    }

    /**
     * 设置监听
     * 
     * @param listener listener
     */
    public void setmActionListener(ActionListener listener)
    {
        mActionListener = listener;
    }

    /**
     * 获取监听
     * 
     * @return ActionListener
     */
    public ActionListener getmActionListener()
    {
        return mActionListener;
    }

    /**
     * 消毁
     */
    public void onDestory()
    {
        InputMethodManager imm = (InputMethodManager)mInputEditText.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the input's window token, which needs the view to still
        // be attached.
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        // With the listener cleared, onClick and onKeyDown stop reporting sends and back presses.
        if (mActionListener != null)
        {
            mActionListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mActionListener != null)
            {//对外监听样式
                // The back key is reported with a null message, and default key handling still
                // runs afterwards.
                mActionListener.onAction(SHARE_ONKEYDOWN_CANCEL, null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
