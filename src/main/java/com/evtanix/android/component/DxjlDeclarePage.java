/*
 * Shows a themed declaration page with a title, explanatory text and an image chosen by a device
 * style check. Its ComponentContainer hooks are empty, and it reports no title struct and no
 * bottom bar. It can add a bottom share bar: dispatchTouchEvent sums finger travel to hide that
 * bar during mostly vertical drags and shows it again when the gesture ends. mBottomLayout is null
 * until addPkViewToPage inflates it, so until then touch tracking changes nothing. Tapping the bar
 * logs an event and shares a fixed page through WeiXinShare.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.impl.ShareManager;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.DxjlSettings;
import unnamed.DeviceUtil2;
import unnamed.TitleStruct;
import unnamed.ShareConstants;
import unnamed.CbasTracker;

public class DxjlDeclarePage extends FrameLayout implements ComponentContainer {

    public PanKouTitle mTitle;
    public ImageView mDxjlImg;
    public TextView mContentTxt;
    public TextView mContTitle;
    public ImageView mHeaderImgView;

    public View mBottomLayout;
    /**
     * Last touch position and the travel summed since ACTION_DOWN; they are reset at the start of
     * each gesture.
     */
    public float mLastTouchX = 0;
    public float mLastTouchY = 0;
    public float mXDistance;
    public float mYDistance;

    public DxjlDeclarePage(Context context) {
        super(context);
    }

    public DxjlDeclarePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    private void initView() {
        // The title id comes from the com.evtanix R class, not from the platform R used elsewhere in
        // this file.
        mTitle = (PanKouTitle) findViewById(com.evtanix.R.id.title);
        mDxjlImg = (ImageView) findViewById(R.id.dxjl_img);
        mContentTxt = (TextView) findViewById(R.id.txt_declear);
        mContTitle = (TextView) findViewById(R.id.txt_content_title);
        mTitle.setTitle(getResources().getString(R.string.dxjl_declare_title));
    }
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mContentTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        mContTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        // The title colour comes straight from resources, not from ThemeManager, so it does not
        // change with the theme.
        mTitle.setTitleTextColor(getResources().getColor(R.color.pankou_title_image_bg_color));
        // The device style check selects which of the two declaration images is themed and shown.
        if (DeviceUtil2.isDxjlStyleSyhy(getContext())) {
            mDxjlImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_declare_img_syhy));
        } else {
            mDxjlImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_declare_img));
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    private void addPkViewToPage() {
        // The cast requires the root of the bottom layout to be a FrameLayout.
        mBottomLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_dxjl_declare_bottom, null);
        ((TextView) mBottomLayout.findViewById(R.id.bottom_txt_right)).setTextColor(getResources().getColor(R.color.new_while));
        mBottomLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_dxjl_declare_share_button_background));
        ((ImageView) mBottomLayout.findViewById(R.id.bottom_leftimg)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.wx_share_friends_icon));
        mBottomLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                CbasTracker.logCurrentPageEvent("dxjl.declare");
                shareWeiXinFriends();
            }
        });
        // Full width, wrapped height, anchored bottom-left with no margins; it is added last, so
        // it draws above the page's other children.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(mBottomLayout, lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index bits, so multi-touch events compare against the plain
        // action codes.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mYDistance = 0;
                mXDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute per-step deltas are summed, so back-and-forth motion adds to the total;
                // moving (0,0) to (3,10) to (5,25) gives x 5 and y 25, which hides the bar.
                mXDistance += Math.abs(curX - mLastTouchX);
                mYDistance += Math.abs(curY - mLastTouchY);
                mLastTouchX = curX;
                mLastTouchY = curY;
                // hide the bottom bar while scrolling vertically
                if (mXDistance < mYDistance) {
                    if (mBottomLayout != null) {
                        mBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture also shows the bar again, so it cannot stay hidden after an
            // interrupted drag.
            case MotionEvent.ACTION_UP:
                if (mBottomLayout != null) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a client share model from the share URL and title resources, records a behaviour
     * string with its action key, then shares it as a web page. ShareManager is notified only when
     * shareWebPage2 returns true.
     */
    public void shareWeiXinFriends() {
        String url = getResources().getString(R.string.dxjl_declare_share_url);
        ShareHXDataModel shareModel = BuildShareHXData.getInstance(getContext())
                .createClientShareHXData(getContext(), ShareConstants.CLIENT_SHARE_TYPE,
                        getResources().getString(R.string.dxjl_declare_share_title),
                        null, null, url, null, "dxjl");
        MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.BEHAVIOR_SHARE_FORMAT, shareModel.getActionKey()));
        WeiXinShare weiShare = new WeiXinShare(getContext());
        // Set before sharing, using the same type value that is passed to shareWebPage2.
        SharePopWindow.lastShareType = 2;
        boolean result = weiShare.shareWebPage2(shareModel, 2);
        Logger2.log("dxjlshare", "dxjlshare :result:" + result);
        if(result){
            ShareManager.notifyShareSuccess();
        }
    }
}
