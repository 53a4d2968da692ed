/*
 * Provides one row of the push-notification settings list: a check box, a name label and a help
 * icon that is shown only on request. After inflation, onFinishInflate finds the three children,
 * themes them, and sends clicks on both the row and the check box to onClick. onClick sends a user
 * with no usable login to a login screen, leaves the master-switch id alone, and otherwise flips
 * the box and passes the new state to the registered listener. The tip visibility set through
 * setTipShow also decides, in onInterceptTouchEvent, whether the children get touches at all.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ConfigManager2;
import unnamed.HtmlJumpHandler;

/**
 * 某一条推送设置。包括状态选择、选择框和提示按钮
 */
public class NotificationSetItem extends LinearLayout implements View.OnClickListener {

    public static final String SP_NAME_NOTICE = "notice.dat";//保存推送数据
    /**
     * Rows carrying this id pass the login check in onClick and then do nothing there; the master
     * switch is driven from NotificationSetting instead.
     */
    public static final String NOTICE_SWITCH_ID = "-1000";//推送主开关的id
    public Context mContext;
    public CheckedTextView mCtvNoticeCheck;
    public TextView mTvNoticeName;
    public ImageView mImgNoticeTip;
    /**
     * Starts empty and stays empty until setNoticeID gets a non-empty id.
     */
    public String mNoticeId = "";
    /**
     * Holds the last visibility given to setTipShow; onInterceptTouchEvent compares it with
     * View.GONE.
     */
    public int isShow = View.GONE;//提示按钮的显示状态
    public OnNoticeItemClickListener onNoticeItemClick;

    public NotificationSetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSetItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotificationSetItem(Context context) {
        super(context);
    }

    /**
     * 获取手机号
     *
     * @return String
     */
    private String getPhoneNum() {

        String mPhone = "";
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Only a user for which isMtUser is false supplies a name; for example "  abc " becomes
        // "abc", while no user, an MtUser or a null name all give "", never null.
        if (userInfo != null && !userInfo.isMtUser()) {
            mPhone = userInfo.getUserName();
            if (null != mPhone && !"".equals(mPhone)) {
                mPhone = mPhone.trim();
            }
        }
        return mPhone == null ? "" : mPhone;
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        mCtvNoticeCheck.setCheckMarkDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.checkboxtheme));
        mTvNoticeName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mImgNoticeTip.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_normal));
    }

    /**
     * 返回选择框是否被选中
     *
     * @return true：被选中；false: 没被选中
     */
    public boolean getNoticeCheck() {
        return null != mCtvNoticeCheck && mCtvNoticeCheck.isChecked();
    }

    /**
     * 返回推送ID
     *
     * @return
     */
    public String getNoticeID() {
        return mNoticeId;
    }

    @Override
    public void onClick(View v) {
        // An empty result counts as not logged in: the goto action is dispatched and the box is
        // left unchanged.
        String phoneNum = getPhoneNum();
        if (phoneNum.isEmpty()) {
            EQGotoActivityAction weituoAction = new EQGotoActivityAction(
                    1, 0, false);
            MiddlewareProxy.executorAction(weituoAction);
            return;
        }
        if (NOTICE_SWITCH_ID.equals(getNoticeID())) {
            return;
        }
        boolean isCheck = getNoticeCheck();
        // The box is flipped before the listener is called, so the listener receives the new state
        // read back from the box; setOnNoticeItemClick must have been called before a click
        // reaches a non-master row.
        setNoticeCheck(!isCheck);
        onNoticeItemClick.onItemClick(getNoticeID(), getNoticeCheck(), this);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mTvNoticeName = (TextView) findViewById(R.id.tv_notice_name);
        mCtvNoticeCheck = (CheckedTextView) findViewById(R.id.ctv_notice_check);
        mImgNoticeTip = (ImageView) findViewById(R.id.img_notice_tip);
        // Box and row share this listener, so tapping either one toggles the state once.
        mCtvNoticeCheck.setOnClickListener(this);
        setOnClickListener(this);
        initTheme();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the tip hidden the row keeps every touch, so only the row's own click listener
        // fires; with the tip shown it returns false, letting the tip image and the box handle
        // their own touches, and the tip listener is set again on each intercept.
        boolean isIntercept = true;
        if (isShow == View.GONE) {
            return isIntercept;
        }
        mImgNoticeTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpTitle = getContext().getString(R.string.push_help_doc);
                String helpUrl = ConfigManager2.getInstance().getString(R.string.push_help_doc_url);
                HtmlJumpHandler.openWebPage(helpUrl, helpTitle, 2804);
            }
        });
        return false;
    }

    /**
     * 设置选择框初始状态
     *
     * @param noticeStatus
     */
    public void setNoticeCheck(boolean noticeStatus) {
        if (null != mCtvNoticeCheck) {
            mCtvNoticeCheck.setChecked(noticeStatus);
        }
    }

    /**
     * 设置推送ID
     *
     * @param noticeID
     */
    public void setNoticeID(String noticeID) {
        // noticeID must not be null; an empty id is ignored and the previous id stays.
        if (noticeID.isEmpty()) {
            return;
        }
        mNoticeId = noticeID;
    }

    /**
     * 设置推送名称
     *
     * @param noticeName
     */
    public void setNoticeName(String noticeName) {
        if (null != mTvNoticeName) {
            mTvNoticeName.setText(noticeName);
        }
    }

    public void setOnNoticeItemClick(OnNoticeItemClickListener onNoticeItemClick) {
        this.onNoticeItemClick = onNoticeItemClick;
    }
    /**
     * @param isShow 提示按钮显示与隐藏
     */
    public void setTipShow(int isShow) {
        this.isShow = isShow;
        // Unlike the other setters there is no null check, so this needs onFinishInflate to have
        // found the tip image.
        mImgNoticeTip.setVisibility(isShow);
    }


    public interface OnNoticeItemClickListener {
        void onItemClick(String noticeId, boolean isSwitchOn, NotificationSetItem item);
    }


}
