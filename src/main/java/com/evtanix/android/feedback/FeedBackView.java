/*
 * Shows a title and three buttons as dialog content and passes their clicks to a FeedBackCallback.
 * onFinishInflate looks up the four children by id and registers this view as their click
 * listener, so onClick and setStyle depend on inflation having finished. After a handled click,
 * the Dialog given to setDialog is closed if it is showing.
 */
package com.evtanix.android.feedback;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.FeedBackCallback;
import unnamed.ItemInfo;

public class FeedBackView extends LinearLayout implements View.OnClickListener {

    public TextView mTitleText;
    public Button mSupportBt, mStampBt, mRefuseBt;
    // 用户处理点击事件的回调
    public FeedBackCallback feedBackCallBack;
    /**
     * Optional. When it is null or not showing, clicks still reach the callback but nothing is
     * dismissed.
     */
    public Dialog mDialog;

    public FeedBackView(Context context) {
        super(context);
    }

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no callback set, a click does nothing, not even close the dialog. The stamp button
     * closes the dialog only when onStampClick returns true. The support and refuse buttons close
     * it after their callback in every case.
     */
    @Override
    public void onClick(View view) {
        if (feedBackCallBack == null) {
            return;
        }
        if (view == mSupportBt) {
            feedBackCallBack.onSupportClick();
        } else if (view == mStampBt) {
            if (!feedBackCallBack.onStampClick()) return;
        } else if (view == mRefuseBt) {
            feedBackCallBack.onRefuseClick();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = (TextView) findViewById(R.id.titleText);
        mSupportBt = (Button) findViewById(R.id.supportBt);
        mStampBt = (Button) findViewById(R.id.stampBt);
        mRefuseBt = (Button) findViewById(R.id.refuseBt);
        mSupportBt.setOnClickListener(this);
        mStampBt.setOnClickListener(this);
        mRefuseBt.setOnClickListener(this);
    }

    public void setFeedBackCallBack(FeedBackCallback callBack) {
        feedBackCallBack = callBack;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //对话框宽度设为屏幕宽度的85%
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = getLayoutParams();
        // This is set after super.onMeasure, so the new width takes effect on the next layout
        // pass. For example, a 1080 px screen gives (int) 918.0 = 918. Layout params must already
        // exist, so the view must have a parent.
        params.width = (int) (displayMetrics.widthPixels * 0.85);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * A zero value or a null or empty string leaves that attribute unchanged. getCount is used as
     * a background color value and getStatus as the text color for all four views. getTypeId is a
     * drawable resource for the three buttons. The four strings go to the title, support, stamp
     * and refuse views in that order.
     */
    public void setStyle(ItemInfo style) {
        if (style == null) {
            return;
        }
        int backgroundRid = style.getCount();
        if (backgroundRid != 0) {
            setBackgroundColor(backgroundRid);
        }
        int textColorRid = style.getStatus();
        if (textColorRid != 0) {
            // 设置字体颜色
            mTitleText.setTextColor(textColorRid);
            mSupportBt.setTextColor(textColorRid);
            mStampBt.setTextColor(textColorRid);
            mRefuseBt.setTextColor(textColorRid);
        }
        int buttonRid = style.getTypeId();
        if (buttonRid != 0) {
            // 设置背景
            mSupportBt.setBackgroundResource(buttonRid);
            mStampBt.setBackgroundResource(buttonRid);
            mRefuseBt.setBackgroundResource(buttonRid);
        }
        String s = style.getLabel();
        if (isParamAvaliable(s))
            mTitleText.setText(s);
        s = style.getDetail();
        if (isParamAvaliable(s))
            mSupportBt.setText(s);
        s = style.getHint();
        if (isParamAvaliable(s))
            mStampBt.setText(s);
        s = style.getNote();
        if (isParamAvaliable(s))
            mRefuseBt.setText(s);
    }

    private boolean isParamAvaliable(String param) {
        return param != null && !"".equals(param);
    }
}
