/*
 * A stock chart page built on GGBasePage. On each return to the foreground it offers a cost-line
 * guide dialog to GuideManager, reads the stock from the chart view and sets the visibility of an
 * ad strip. GuideManager later calls the guide's showGuide. The dialog appears only when the saved
 * display flag is still true, the market is an HS stock or fund, and no instance in this process
 * has shown it yet. Either dialog button saves the flag as false so the guide does not come back.
 * On removal, the page looks up a stored int under the ad's key and drops the ad model.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MarqueeTextView;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import unnamed.NetworkUtils2;
import unnamed.SharedPrefUtils;

/**
 * onClick has an empty body, so clicks routed here have no effect.
 */
public class AdFenShiGeGuPage extends GGBasePage implements View.OnClickListener {

    public View mOperaPosView;

    public CurveSurfaceView mCurveSurfaceView;

    public MarqueeTextView mProd_Ad_TextView;

    public EQBasicStockInfo mStockInfo;

    public FenShiAdModel mFenShiAdModel;

	/**
	 * Static, so once any instance shows the guide, no other instance in the same process shows it
	 * again; no code shown here sets it back to false.
	 */
	public static boolean mHasShownGuide; // 用于只显示一次成本线蒙层

    /**
     * Created lazily the first time registerGuide runs and reused after that, so repeated
     * foregrounds register the same object.
     */
    public GuideManager.Guide mCostlineGuide;

    /**
     * Stored when GuideManager calls showGuide; the confirm button later uses it to report that
     * the guide was dismissed.
     */
    public GuideManager.GuideListener mOnGuideDismissListener;

    public AdFenShiGeGuPage(Context context) {
        super(context);
    }

    public AdFenShiGeGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFenShiGeGuPage(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Either view can be null if the layout lacks the id, which is why later code checks both
        // before using them.
        mOperaPosView = findViewById(R.id.opera_pos);
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onComponentContainerForeground() {
        // The guide is offered to GuideManager on every foreground, but only when
        // MiddlewareProxy.supportTechCostLine is true.
        registerGuide();
        super.onComponentContainerForeground();
        if (mCurveSurfaceView != null) {
            // The guide reads mStockInfo when GuideManager calls showGuide. If the chart view is
            // missing, the value from an earlier foreground stays in place.
            mStockInfo = mCurveSurfaceView.getStockInfo();
        }
        if (mStockInfo != null) {
            String marketId = mStockInfo.mMarket;
        }
        setAdVisibility();
    }


    private void sendStat(boolean isHsMarket, int currentVersionSwitch) {
        if (mFenShiAdModel == null) {
        }
    }

    @Override
    public void onComponentContainerRemove() {
        super.onComponentContainerRemove();
        if (mFenShiAdModel != null) {
            // The key is the ad id itself, since AdKeyUtils.toAdKey returns its argument
            // unchanged; the int returned is not kept.
            SharedPrefUtils.getDefaultInt("sp_fenshi_yunying", AdKeyUtils.toAdKey(mFenShiAdModel.getAdId()), 0);
            mFenShiAdModel = null;
        }
    }

    /*
     * 判断当前页面 是否需要显示分时汇的广告
     */
    private boolean isVisibleAdView() {
        // Returns false, so setAdVisibility always goes to the hide branch.
        return false;
    }

    private boolean isNetWorking() {
        // Any network state other than 0 counts as connected.
        return NetworkUtils2.getNetworkState() != 0;
    }

    private void setAdVisibility() {
        if (isVisibleAdView()) {
            showAd();
        } else {
            // Hiding the strip comes before setTryUseVisibility is called.
            hideAd();
            setTryUseVisibility();
        }
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Both views must be present; the text is read from mFenShiAdModel.
        if (mOperaPosView != null && mProd_Ad_TextView != null) {
            mProd_Ad_TextView.setText(mFenShiAdModel.getAdText());
            mProd_Ad_TextView.setTextColor(ThemeManager.getColor(getContext(), R.color.fenshi_yunying_ad_tip));
            mOperaPosView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_yunying_ad_background));
            mOperaPosView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏广告
     */
    private void hideAd() {
        if (mOperaPosView != null) {
            mOperaPosView.setVisibility(View.GONE);
        }
    }

    private void sendCbas(int key) {
    }



    public void setTryUseVisibility() {
    }

    private void registerGuide() {
        if (mCostlineGuide == null) {
            mCostlineGuide = new GuideManager.Guide() {
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    // Defaults to true, so the guide stays eligible until one of the dialog
                    // buttons stores false.
                    boolean fenShiGuide = SharedPrefUtils.getDefaultBoolean("sp_costline_setting",
                            "sp_costline_guide_display", true);
                    boolean isSupportMarket = false;
                    // With no stock known, the listener is told the guide was not shown and
                    // nothing else happens.
                    if (mStockInfo == null) {
                        mOnGuideDismissListener.onGuideShow(false);
                        return;
                    } else {
                        isSupportMarket = HexinUtils.isMarketIdInHSStock(mStockInfo.mMarket)
                                || HexinUtils.isMarketIdInHSFund(mStockInfo.mMarket);
                    }
                    // For example, flag true, HS fund market and mHasShownGuide false shows the
                    // dialog. When mHasShownGuide is already true the listener is not called at
                    // all; a false flag or an unsupported market reports not shown.
                    if (fenShiGuide && isSupportMarket) {
                        if (!mHasShownGuide) {
                            mHasShownGuide = true;
                            showCostLineGuide();
                        }
                    } else {
                        mOnGuideDismissListener.onGuideShow(false);
                    }
                }
            };
        }
        // 增加功能是否开通的判断
        if (MiddlewareProxy.supportTechCostLine()) {
            GuideManager.getInstance().addGuide(mCostlineGuide);
        }
    }

    private void showCostLineGuide() {
        View guideView = RelativeLayout.inflate(getContext(),
                R.layout.view_fenshi_dialog_guide_costline, null);
        if (guideView == null) {
            return;
        }
        guideView.setContentDescription(getResources().getString(R.string.yindao));
        float imageMarginHorizontal = getResources().getDimension(R.dimen.costline_guide_image_margin_horizontal);
        float imageWidth = getResources().getDimension(R.dimen.costline_guide_image_width);
        // The dialog is as wide as the image plus a margin on each side; a margin of 20px and an
        // image of 280px give 2*20+280 = 320px.
        float dialogWidth = 2 * imageMarginHorizontal + imageWidth;
        ImageView fImageView = (ImageView) guideView.findViewById(R.id.guide_fenshi_img);
        ImageView kImageView = (ImageView) guideView.findViewById(R.id.guide_kline_img);
        Button i_known_btn = (Button) guideView.findViewById(R.id.fenshi_costline_guide_button);
        setGuideTheme(guideView, fImageView, kImageView, i_known_btn);
        final HexinDialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
        dialog.setContentView(guideView, new ViewGroup.LayoutParams((int) (dialogWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCanceledOnTouchOutside(false); // 点击外部不取消
        // The login state is read once, when the dialog is built. It chooses the button label and
        // whether a click only cancels or also opens frame 2602.
        final boolean isLogin = MiddlewareProxy.getmRuntimeDataManager().isPTWeiTuoLoginState();

        i_known_btn.setText(getResources().getString(isLogin ? R.string.i_know
                : R.string.costline_guide_goto_trade));
        i_known_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefUtils.saveDefaultBoolean("sp_costline_setting",
                        "sp_costline_guide_display", false);
                // Only this button notifies the GuideManager listener; the close icon below just
                // saves the flag and dismisses.
                mOnGuideDismissListener.onGuideDismiss(mCostlineGuide);
                if (isLogin) {
                    dialog.cancel();
                } else {
                    dialog.dismiss();
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2602));
                }

            }
        });
        ((ImageView) guideView.findViewById(R.id.costline_guide_close))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing also saves false, so the guide does not appear again even though
                        // the listener is never told.
                        SharedPrefUtils.saveDefaultBoolean("sp_costline_setting",
                                "sp_costline_guide_display", false);
                        dialog.dismiss();

                    }
                });

        dialog.show();
    }

    /**
     * The background, close icon, title, contents and divider must exist in the guide layout; only
     * the two images and the button are null-checked.
     */
    private void setGuideTheme(View guideView, ImageView fImageView, ImageView kImageView, Button confirmButton) {
        LinearLayout layoutBackground = (LinearLayout) guideView.findViewById(R.id.costline_guide_background);
        layoutBackground.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.costline_layout_round_conner));

        ImageView closeImageview = (ImageView) guideView.findViewById(R.id.costline_guide_close);
        closeImageview.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_close));

        TextView titleView = (TextView) guideView.findViewById(R.id.costline_guide_title);
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));

        TextView contentFirstView = (TextView) guideView.findViewById(R.id.costline_guide_content_first);
        contentFirstView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));

        TextView contentSecondView = (TextView) guideView.findViewById(R.id.costline_guide_content_second);
        contentSecondView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));

        View dividerView = guideView.findViewById(R.id.costline_divide_line);
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_divide_color));
        if (fImageView != null) {
            fImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_f));
        }
        if (kImageView != null) {
            kImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_k));
        }
        if (confirmButton != null) {
            confirmButton.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_textcolor));
            confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.costline_btn_normal_transparent));
        }
    }
    /**
     * 分时页运营位广告：广告id与显示的文字
     */
    public static class FenShiAdModel {
        /**
         * adId and adText are public and start null; nothing shown here fills them.
         */
        public String adId;
        public String adText;

        public String getAdId() {
            return adId;
        }

        public String getAdText() {
            return adText;
        }
    }

    /**
     * 广告在 sp_fenshi_yunying 中以广告id为键记录
     */
    static class AdKeyUtils {
        /**
         * Returns the ad id unchanged, so an ad's entry is stored under its plain id.
         */
        static String toAdKey(String adId) {
            return adId;
        }
    }
}
