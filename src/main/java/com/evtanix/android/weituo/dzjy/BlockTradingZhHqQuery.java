/*
 * Block-trade market query with a type selector. initTopView loads two parallel arrays, display
 * labels in mStrsType and request codes in mStrsTypeBz, and getRequestText sends the code at
 * mSelectedTypeIndex under 2102. Tapping the type row opens a popup of labels. Picking a different
 * item stores the index and sends a message to mHandler, which updates the label and requests
 * again. Closing the popup resets the arrow and clears the spinner view.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 大宗交易综合行情查询
 */
public class BlockTradingZhHqQuery extends WeiTuoQueryComponentBase  implements HexinSpinnerExpandView.SpinnerItemListener,
        PopupWindow.OnDismissListener, View.OnClickListener{

    public static final int FRAME_ID = 3886;
    public static final int PAGE_ID = 22398;
    public static final int HANDLE_SET_TEXT_AND_REQUEST = 0;
    /**
     * Both arrays are read at the same index, so the code array must be at least as long as the
     * label array, or getRequestText throws.
     */
    public String[] mStrsType = null;
    public String[] mStrsTypeBz = null;

    public TextView mTextType;

    public ImageView mImageArrowType;

    public RelativeLayout mTypeLayout;

    /**
     * Starts at 0, so the first code is sent until the user picks another type.
     */
    public int mSelectedTypeIndex = 0; // 选中的 页面上显示的内容

    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;

    /**
     * The handler belongs to the looper of the constructing thread, and the label update and
     * request run there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLE_SET_TEXT_AND_REQUEST){
                mTextType.setText(mStrsType[mSelectedTypeIndex]);
                requestC();
            }
        }
    };

    public BlockTradingZhHqQuery(Context context) {
        super(context);
        init();
    }

    public BlockTradingZhHqQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    DRWT_FRAME_ID = FRAME_ID;
    DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int color_1 = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int color_2 = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        int color_3 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_4 = ThemeManager.getColor(getContext(), R.color.text_light_color);

        findViewById(R.id.vline).setBackgroundColor(color_1);
        findViewById(R.id.vline1).setBackgroundColor(color_1);
        mTextType.setTextColor(color_4);
        findViewById(R.id.weituo_block_trading_top_layout).setBackgroundColor(color_2);
        ((TextView)findViewById(R.id.weituo_block_trading_type_left_tv)).setTextColor(color_3);
    }

    @Override
    public void initTopView() {
        super.initTopView();
        mTypeLayout = (RelativeLayout) findViewById(R.id.weituo_block_trading_type_layout);
        mTypeLayout.setOnClickListener(this);

        mTextType = (TextView) findViewById(R.id.weituo_block_trading_type_tv);
        mImageArrowType = (ImageView) findViewById(R.id.weituo_block_trading_arrow_image);

        // Filled only here, so getRequestText needs initTopView to have run first.
        mStrsType = getContext().getResources().getStringArray(R.array.dzjy_hq_type_strs);
        mStrsTypeBz = getContext().getResources().getStringArray(R.array.dzjy_hq_type_bz_strs);
    }

    @Override
    public String getRequestText() {
        RequestParams requestParams = RequestParamFactory.create();
        // Example: index 2 sends mStrsTypeBz[2] under 2102.
        requestParams.put(2102, mStrsTypeBz[mSelectedTypeIndex]);
        return requestParams.parseString();
    }

    @Override
    public void onClick(View view) {
        if (view == mTypeLayout){
            // A null or empty label array opens no popup.
            if(mStrsType != null && mStrsType.length > 0){
                showWindow2SelectType();
            }
        }
    }

    private void showWindow2SelectType() {
        if(mStrsType != null && mStrsType.length > 0){
            // The arrow points down while the popup is open; the dismiss listener below sets it
            // back to arrow_right.
            mImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
            LayoutInflater inflater = LayoutInflater.from(getContext());
            hexinSpinnerExpandView = (HexinSpinnerExpandView) inflater.inflate(R.layout.component_weituo_login_yyb_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(),mStrsType, 0, this);
            popupWindow = new PopupWindow(mTypeLayout);
            float mleft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float mtop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The popup is 2*mleft wider than the type row and is shifted left by mleft, so it
            // overhangs both sides equally. Example: a 300-pixel row with mleft 10 gives 320
            // pixels starting 10 pixels to the left. It also sits mtop higher.
            popupWindow.setWidth(mTypeLayout.getWidth() + (int) (2 * mleft));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background together with outside-touchable and focusable lets a touch outside the
            // popup or the back key close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(mTypeLayout, -(int) mleft, -(int) mtop);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mImageArrowType.setImageResource(R.drawable.arrow_right);
                    // Calls this class's own onDismiss to release the spinner view.
                    BlockTradingZhHqQuery.this.onDismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss() {
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            // Dropped after clearing, so each opening inflates a fresh list.
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int windowcode) {
        // The popup closes on any pick; choosing the current type sends no request.
        popupWindow.dismiss();
        if(position==mSelectedTypeIndex){
            return;
        }
        mSelectedTypeIndex = position;
        // The label update and request run on a later turn of the message loop, after the popup
        // has closed.
        mHandler.sendEmptyMessage(HANDLE_SET_TEXT_AND_REQUEST);
    }

    public void requestC(){
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID,
                getInstanceId(), getRequestText());
    }
}
