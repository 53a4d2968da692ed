/*
 * Shows a trading "PK" page made of three cards: a comparison against the market, the total profit
 * or loss expressed as a count of everyday items, and a single stock's result. It also lets the
 * user share any of these cards as one stacked picture. parseRuntimeParam reads the page's input
 * values and fills the total and stock cards through mHandler. request sends the total figure to
 * the middleware, and receive turns the JSON reply into the market card the same way. Once the
 * market card is filled, the three cards are captured into mPicShare, and the share and
 * back-to-top buttons stay inert until that list exists. The share popup keeps a per-card
 * selection map, drops unselected pictures, merges the rest and hands the result to
 * ShareController.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.ShareConstants;
import unnamed.ShareController;
import unnamed.StuffBaseStruct;

/**
 * Acts as a page Component that receives middleware data through receive and handles its own
 * bottom-bar clicks; all setup happens in onFinishInflate, not in the constructors.
 */
public class NewChicangPk extends RelativeLayout implements DataReceiver, Component, View.OnClickListener {
    /**
     * Channel code passed to selectPicToShare by the fourth share button; the other three buttons
     * pass the literals 1, 2 and 3.
     */
    public static final int BITMAP_SHARE = 4;
    /**
     * Upper bound in pixels for the merged share picture's width; wider results are scaled down
     * uniformly in mergeBitmapAndShare.
     */
    public static final float MAX_BITMAPWIDTH = 720;
    /**
     * Compared with the total profit parameter; together with NONESTOCKNAME it marks an account
     * with no holdings and switches the page to setNoStockView.
     */
    public static final String NONEDATA = "0.00";// 没有数据，用0.00来表示
    public static final String NONESTOCKNAME = "null";// 持仓中没有股票
    public static final double NONETDATA = 0.0;
    public static final String PERCENET = "%";
    /**
     * Keys read from the runtime parameter map in parseRuntimeParam; each value is expected to be
     * a String.
     */
    public static final String PKJRYKB = "pkjrykb";
    public static final String PKSTOCKNAME = "pkStockName";
    public static final String PKSTOCKYKB = "pkstockYkb";
    public static final String PKZYK = "pkzyk";
    /**
     * Values of Message.what routed by mHandler to the market (PK_DP), total (PK_ZYK) and single
     * stock (PK_GEGU) card setters.
     */
    public static final int PK_DP = 2;
    public static final int PK_GEGU = 3;

    public static final int PK_ZYK = 1;
    /**
     * JSON key of the integer 0-100 value that parseDataDP turns into mPass.
     */
    public static final String PROFIT = "profit";
    // 收益与大盘持平
    public static final int PROFIT_DAPAN = 5;
    /**
     * Request template whose %s is filled with mPkjrykb in request; any '^' is turned into '&'
     * before formatting.
     */
    public static final String REQUESTGETORDER = "host=mammon\r\n" + "url=/getPercentileRanks.php?"
            + "profit=%s";
    /**
     * Result of a five-character "0.000" stock value plus the percent sign; parseDataGG rewrites
     * it to STOCKYKB.
     */
    public static final String SELLSTOCKYKB = "0.000%";

    public static final String STOCKYKB = "0.00%";
    /**
     * JSON key of the market ratio; receive turns it into a percentage as (ratio - 1) * 100.
     */
    public static final String SZZSBL = "szzsBl";
    /**
     * Item values in descending order used by parseDataZYK to express the total amount as a whole
     * count of one item.
     */
    public static final double ZYK_ONECAR = 100000.0;
    public static final double ZYK_ONEHOUSE = 1000000.0;
    public static final double ZYK_ONEIPHONE = 5000.0;
    public static final double ZYK_ONENIKE = 500.0;
    public static final double ZYK_ONETEAEGG = 2.0;

    /**
     * Created in initHandler with the no-argument constructor, so it runs on the looper of the
     * thread that inflated the view; all card updates go through it.
     */
    public Handler mHandler;
    /**
     * Snapshots of the three cards in mViewPKList order (market, total, stock), built once after
     * the market card is filled; while null, onClick ignores both buttons.
     */
    public List<Bitmap> mPicShare = null;
    /**
     * Working copy of mPicShare for one popup; selectPicToShare removes unselected pictures from
     * it, and initShareWay refills it each time the popup opens.
     */
    public List<Bitmap> mPicShareList = null;
    // 个股
    public ImageView mIvPKGgu;
    // 资盈亏
    public ImageView mIvZyk;
    // 大盘
    public ImageView mIvPKDpan;

    // 各分享图片是否选中
    public Map<Integer, Boolean> mIfSharePicMap = null;

    /**
     * Holds the profit value from the reply or 100 minus it, whichever parseDataDP picks, and is
     * shown with a percent sign on the market card.
     */
    public int mPass;// 0-100之间的值
    /**
     * Parsed from the PKJRYKB parameter; request sends it and parseDataDP compares it with the
     * market yield. It stays 0.0 until parseRuntimeParam runs.
     */
    public double mPkjrykb;
    /**
     * Card roots in the order market, total, stock; the popup thumbnails, the selection keys and
     * the behavior keys all rely on this order.
     */
    public ArrayList<View> mViewPKList = new ArrayList<View>();
    /**
     * mPkjrykb followed by "%"; a leading '-' is what marks the market card as a loss in both
     * parseDataDP and setDpViewContent.
     */
    public String mYkb;
    // 资盈亏文本框
    public TextView mTvZykPrize, mTvZykYk, mTvZykCopy;
    public PopupWindow mSharePop;// 分享弹出框
    public Context mContext;
    /**
     * Also drives the single stock card: setGgViewContent picks its gain or loss texts from this
     * flag, not from the stock's own sign.
     */
    public boolean mFlagZYK = true;// 资盈亏盈利为true 亏损false
    public boolean mFlagDP = true;// 大盘盈利为true 亏损false
    public boolean mFlagNoStock = false;//标记持仓中是否有股票

    // 大盘文本框
    public TextView mTvDpYieldrate, mTvDpYield, mTvDpComparison, mTvDpCopy, mTvBi, mTvZhuan,
            mTvProfit, mTvInvertor;
    public ScrollView mSlScroll;
    public TextView mTvGgStock, mTvGgStockShort, mTvGgSingleStock, mTvGgSingleStockRate,
            mTvGgCopy;
    public View mBottomZone;//底部
    public TextView mTvZykExplain;//说明文案

    /**
     * Only keeps the context; fields are wired in onFinishInflate through init.
     */
    public NewChicangPk(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 将各PK视图转换为bitmap
     */
    private List<Bitmap> createBitmapToShare() {
        // Paints each card on a white background, rebuilds its drawing cache, keeps a bitmap of it
        // and then restores the theme background. A card whose cache comes back null is skipped,
        // so the list can hold fewer than three pictures.
        List<Bitmap> pPicFalse = new ArrayList<Bitmap>();
        Bitmap pFalse = null;
        DisplayMetrics pDisplayMetrics = new DisplayMetrics();
        Activity pActivity = MiddlewareProxy.getActivity();
        pActivity.getWindowManager().getDefaultDisplay().getMetrics(pDisplayMetrics);
        int pWidth = pDisplayMetrics.widthPixels;
        int pHeight = pDisplayMetrics.heightPixels;
        int pBgColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.global_bg);//保存背景颜色
        // 将控件转换为bitmap
        for (int i = 0; i < mViewPKList.size(); i++) {
            pFalse = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ALPHA_8);
            View pView = mViewPKList.get(i);
            pView.setBackgroundColor(Color.WHITE);
            pView.setDrawingCacheEnabled(true);
            // Dropping the old cache before building makes the capture reflect the texts and
            // images set since the last build.
            pView.destroyDrawingCache();
            pView.buildDrawingCache();
            pFalse = pView.getDrawingCache();
            if (pFalse != null) {
                pPicFalse.add(Bitmap.createBitmap(pFalse, 0, 0, pFalse.getWidth(),
                        pFalse.getHeight()));
            }
            // Restores the theme colour so the on-screen page is left as it was before capture.
            pView.setBackgroundColor(pBgColor);//恢复背景颜色
        }
        return pPicFalse;
    }

    /**
     * 初始化页面
     */
    private void init() {
        // The same layout is inflated three times; each card then makes its own optional regions
        // visible and keeps references to the widgets it fills later.
        View pViewzyk = LayoutInflater.from(mContext).inflate(R.layout.view_mytradepk_viewpager, null);
        View pViewDP = LayoutInflater.from(mContext).inflate(R.layout.view_mytradepk_viewpager, null);
        View pViewgg = LayoutInflater.from(mContext).inflate(R.layout.view_mytradepk_viewpager, null);
        // The explanation text of the total card gets extra bottom padding from a dimension
        // resource.
        mTvZykExplain = (TextView) pViewzyk.findViewById(R.id.tv_zyk_explaxin);
        mTvZykExplain.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.chicangpk_share_padding));
        pViewzyk.findViewById(R.id.tv_zyk_spare).setVisibility(VISIBLE);
        mIvZyk = (ImageView) pViewzyk.findViewById(R.id.view_pk_pic);
        mTvZykYk = (TextView) pViewzyk.findViewById(R.id.tv_pk_content1);
        mTvZykPrize = (TextView) pViewzyk.findViewById(R.id.tv_pk_content2);
        mTvZykCopy = (TextView) pViewzyk.findViewById(R.id.tv_pk_copy);
        mIvPKDpan = (ImageView) pViewDP.findViewById(R.id.view_pk_pic);
        mTvDpYieldrate = (TextView) pViewDP.findViewById(R.id.tv_pk_content1);
        mTvDpYield = (TextView) pViewDP.findViewById(R.id.tv_pk_content2);
        // The comparison line and the single-stock row are shown only on the market card, which
        // reuses the stock row for its "beat" ratio and investor text.
        mTvDpComparison = (TextView) pViewDP.findViewById(R.id.tv_dapan_comparison);//大盘与个股对比
        mTvDpComparison.setVisibility(VISIBLE);
        mTvDpCopy = (TextView) pViewDP.findViewById(R.id.tv_pk_copy);
        ((LinearLayout) pViewDP.findViewById(R.id.gegu_singlestock)).setVisibility(VISIBLE);
        mTvBi = (TextView) pViewDP.findViewById(R.id.tv_gegu_singlestock);
        mTvProfit = (TextView) pViewDP.findViewById(R.id.tv_gegu_singlestock_rate);
        mTvInvertor = (TextView) pViewDP.findViewById(R.id.tv_dp_investor);
        mTvZhuan = (TextView) pViewDP.findViewById(R.id.tv_dp_zhuan);// 赚到了
        mIvPKGgu = (ImageView) pViewgg.findViewById(R.id.view_pk_pic);
        mTvGgStock = (TextView) pViewgg.findViewById(R.id.tv_pk_content1);
        mTvGgStockShort = (TextView) pViewgg.findViewById(R.id.tv_pk_content1);
        // 单只股票收益
        mTvGgStockShort = (TextView) pViewgg.findViewById(R.id.tv_pk_content2);
        ((LinearLayout) pViewgg.findViewById(R.id.gegu_singlestock)).setVisibility(VISIBLE);
        mTvGgSingleStock = (TextView) pViewgg.findViewById(R.id.tv_gegu_singlestock);
        mTvGgSingleStockRate = (TextView) pViewgg.findViewById(R.id.tv_gegu_singlestock_rate);
        mTvGgCopy = (TextView) pViewgg.findViewById(R.id.tv_pk_copy);
        // This add order fixes the indices 0 market, 1 total, 2 stock that initShareView,
        // selectPicToShare and mergeBitmapAndShare use.
        mViewPKList.add(pViewDP);
        mViewPKList.add(pViewzyk);
        mViewPKList.add(pViewgg);
        // Needs the page's own children to exist, which is why init runs from onFinishInflate; a
        // trailing empty view of fixed height follows the three cards.
        LinearLayout pScrollview = (LinearLayout) findViewById(R.id.llscroll);
        for (int i = 0; i < mViewPKList.size(); i++) {
            pScrollview.addView(mViewPKList.get(i), new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
        pScrollview.addView(new View(mContext), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , (int) getResources().getDimension(R.dimen.chicangpk_view_height)));
        // Both bottom buttons route to onClick, which ignores them until mPicShare has been
        // captured.
        findViewById(R.id.rl_share_pk).setOnClickListener(this);
        findViewById(R.id.rl_share_top).setOnClickListener(this);
        mSlScroll = (ScrollView) findViewById(R.id.sl_scroll);
        mBottomZone = findViewById(R.id.pk_bottom_zone);
    }

    /**
     * Colours the bottom bar and its buttons from the theme once at inflation; onForeground only
     * refreshes the page background.
     */
    private void initBottomZoneTheme() {
        mBottomZone.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mycaptial_bottom_bg));
        ((TextView)findViewById(R.id.tv_pk_bottom_share)).setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        ((TextView)findViewById(R.id.tv_pk_bottom_top)).setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        findViewById(R.id.view_pk_divide).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_bottom_divider));
        findViewById(R.id.rl_share_pk).setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.titlebar_item_bg));
        findViewById(R.id.rl_share_top).setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.titlebar_item_bg));
    }

    private void initHandler() {
        // Turns the messages from the parseData methods into card updates; a message whose obj is
        // null is dropped.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 资盈亏
                    case PK_ZYK:
                        String pZykDate = (String) msg.obj; // 资盈亏的文字信息
                        if (pZykDate != null) {
                            int pZykYKRes = msg.arg1;
                            int pZykKYRes = msg.arg2;
                            // parseDataZYK leaves both resource ids at -1, and obj null, when the
                            // amount matches no tier, for example NaN.
                            if (pZykYKRes != -1 && pZykKYRes != -1) {
                                setZYKViewContent(pZykDate, pZykYKRes, pZykKYRes);
                            }
                        }
                        break;
                    // 大盘
                    case PK_DP:
                        String pDPYKB = (String) msg.obj;
                        if (pDPYKB == null) {
                            return;
                        }
                        // arg1 is either 0 or PROFIT_DAPAN, depending on how parseDataDP compared
                        // the two yields.
                        setDpViewContent(pDPYKB, msg.arg1);
                        break;
                    // 个股
                    case PK_GEGU:
                        // The array holds the stock name at index 0 and the formatted rate at
                        // index 1, as built by parseDataGG.
                        String[] pvalues = (String[]) msg.obj;
                        if (pvalues == null) {
                            return;
                        }
                        setGgViewContent(pvalues);
                        break;
                }
            }

        };
    }

    /**
     * Fills the popup thumbnails from a copy of mPicShare, marks each present picture as selected,
     * and wires each thumbnail to flip its selection entry and indicator icon.
     */
    private void initShareView(View shareView) {
        ImageView ivDpShare = (ImageView) shareView.findViewById(R.id.iv_dp_pkshare);
        final ImageView ivShowDpSel = (ImageView) shareView.findViewById(R.id.iv_dp_pkshare_select);
        ImageView ivZykShare = (ImageView) shareView.findViewById(R.id.iv_zyk_pkshare);
        final ImageView ivShowZykSel = (ImageView) shareView.findViewById(R.id.iv_zyk_pkshare_select);
        ImageView ivStockShare = (ImageView) shareView.findViewById(R.id.iv_stock_pkshare);
        final ImageView ivShowStockSel = (ImageView) shareView.findViewById(R.id.iv_stock_pkshare_select);
        List<ImageView> ivShareList = new ArrayList<ImageView>();
        ivShareList.add(ivDpShare);
        ivShareList.add(ivZykShare);
        ivShareList.add(ivStockShare);
        List<Bitmap> ivSharePicList = new ArrayList<Bitmap>();
        ivSharePicList.addAll(mPicShare);
        mIfSharePicMap = new HashMap<Integer, Boolean>();
        // Loops over the captured pictures, so when fewer than three exist the remaining
        // thumbnails stay empty and get no map entry.
        for (int i = 0; i < ivSharePicList.size(); i++) {
            ivShareList.get(i).setImageBitmap(scaleShowPic(ivSharePicList.get(i)));
            mIfSharePicMap.put(i, true);
        }
        ivDpShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag first, then shows the icon matching the new state; key 0
                // is the market card.
                mIfSharePicMap.put(0, !mIfSharePicMap.get(0));//记录是否选中
                if (mIfSharePicMap.get(0)) {
                    ivShowDpSel.setImageResource(R.drawable.chicangpk_pic_select);
                } else {
                    ivShowDpSel.setImageResource(R.drawable.chicangpk_pic_unselect);
                }
            }
        });
        ivZykShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIfSharePicMap.put(1, !mIfSharePicMap.get(1));
                if (mIfSharePicMap.get(1)) {
                    ivShowZykSel.setImageResource(R.drawable.chicangpk_pic_select);
                } else {
                    ivShowZykSel.setImageResource(R.drawable.chicangpk_pic_unselect);
                }
            }
        });
        ivStockShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIfSharePicMap.put(2, !mIfSharePicMap.get(2));
                if (mIfSharePicMap.get(2)) {
                    ivShowStockSel.setImageResource(R.drawable.chicangpk_pic_select);
                } else {
                    ivShowStockSel.setImageResource(R.drawable.chicangpk_pic_unselect);
                }
            }
        });
        //占位空间
        shareView.findViewById(R.id.pk_pop_spare_space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePop.dismiss();
            }
        });
    }

    /**
     * 把图片传给分享中心准备分享
     */
    private void initShareWay(View contentView) {
        // The list is reset from mPicShare on every popup so removals made during an earlier share
        // do not carry over.
        if (mPicShareList == null) {
            mPicShareList = new ArrayList<Bitmap>();
        } else {
            mPicShareList.clear();
        }
        mPicShareList.addAll(mPicShare);
        // Each share button closes the popup and then passes its channel code, from 1 to
        // BITMAP_SHARE, with the current list to selectPicToShare.
        contentView.findViewById(R.id.btn_share_weixin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePop.dismiss();
                selectPicToShare(1, mPicShareList);
            }
        });
        contentView.findViewById(R.id.btn_share_pyq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePop.dismiss();
                selectPicToShare(2, mPicShareList);
            }
        });
        contentView.findViewById(R.id.btn_share_weibo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePop.dismiss();
                selectPicToShare(3, mPicShareList);
            }
        });
        contentView.findViewById(R.id.btn_share_qqfriend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePop.dismiss();
                selectPicToShare(BITMAP_SHARE, mPicShareList);
            }
        });
    }

    /**
     * Refreshes only the page background colour from the theme.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
    }

    /**
     * Stacks the pictures top to bottom on a white canvas. Each slot takes its own picture's
     * height. If the result is wider than MAX_BITMAPWIDTH, it is scaled down keeping the aspect
     * ratio. For example, three 1080x1920 cards give 1080x5760, scaled by 0.667 to 720x3840.
     */
    private void mergeBitmapAndShare(int wx, List<Bitmap> pPicList) {
        if (pPicList.size() == 0 || pPicList == null) {
            return;
        }
        // Indexed by selection key, in the same market, total, stock order as mViewPKList; one
        // behavior record is saved for each selected card.
        String[] strBehaviorKey = {"pk_share_pic_jrykb", "pk_share_pic_zyk", "pk_share_pic_stock"};
        for (Integer key : mIfSharePicMap.keySet()) {
            if (mIfSharePicMap.get(key)) {
                MiddlewareProxy.saveBehaviorStr(strBehaviorKey[key]);
            }
        }
        int pXLength = pPicList.size();
        // The canvas width comes from the first picture alone, so a wider later picture is clipped
        // on the right and a narrower one leaves white at its right side.
        int pWidthc = pPicList.get(0).getWidth();
        int pHeightC = 0;
        for (Bitmap pPic : pPicList) {
            pHeightC += pPic.getHeight();
        }
        Paint pPaint = null;
        Bitmap pBitmapAll = Bitmap.createBitmap(pWidthc, pHeightC, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(pBitmapAll);
        canvas1.drawColor(Color.WHITE);
        int pTop = 0;
        for (int j = 0; j < pXLength; j++) {
            canvas1.drawBitmap(pPicList.get(j), 0, pTop, pPaint);
            pTop += pPicList.get(j).getHeight();
        }
        BuildShareHXData pShareData = BuildShareHXData.getInstance(mContext);
        if (pBitmapAll != null) {
            int pWidthBitmap = pBitmapAll.getWidth();
            if (pWidthBitmap > MAX_BITMAPWIDTH) {
                float scaleWidth = (MAX_BITMAPWIDTH) / ((float) pWidthBitmap);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                // Filtered scaling by the same factor on both axes keeps the aspect ratio.
                pBitmapAll = Bitmap.createBitmap(pBitmapAll, 0, 0, pWidthBitmap, pBitmapAll.getHeight(), matrix, true);
            }
            Resources pResours = getResources();
            if (pResours == null) {
                return;
            }
            String pTitle = pResours.getString(R.string.chicangpk_share_title);
            String pContent = pResours.getString(R.string.chicangpk_share_content);
            String pUrl = pResours.getString(R.string.chicangpk_share_url);
            String pJumpFlag = pResours.getString(R.string.chicangpk_share_jumpFlag);
            // The merged picture is saved to a file and its path is passed, with texts from
            // resources and the "pk" tag, to build the share data.
            String pPicPath = pShareData.saveSharePic(pBitmapAll, false);
            ShareController pController = ShareController.createShare(
                    pShareData.createClientShareHXData(mContext, ShareConstants.TYPE_PICTURE, pTitle, pContent,
                            pPicPath, pUrl, pJumpFlag, "pk"), mContext);
            // The channel code chosen in initShareWay decides where ShareController sends the
            // picture.
            pController.share(wx);
        }
    }

    /**
     * Compares mPkjrykb with the market yield and picks the market card's text. For example,
     * mPkjrykb 1.5 against yieldra 0.8 leaves mFlagDP true and arg1 0; with profit 30, mPass
     * becomes 70 and the "earned less" text is chosen.
     */
    private void parseDataDP(double yieldra, int profit) {
        mFlagDP = true;
        Message msg = Message.obtain();
        msg.what = PK_DP;
        // A lower result marks a loss against the market. When neither difference test holds, the
        // equal case is flagged; that also covers NaN, as when the reply lacks the ratio.
        if (mPkjrykb - yieldra < 0) {
            mFlagDP = false;
        } else if (!(mPkjrykb - yieldra > 0)) {
            msg.arg1 = PROFIT_DAPAN;
        }
        mYkb = mPkjrykb + PERCENET;
        this.mPass = profit;
        // The sign of the own result, not the comparison, picks between the loss and gain texts. A
        // profit below 50 flips mPass to 100 minus profit, so the shown percentage is always 50 or
        // more.
        if ('-' == mYkb.charAt(0)) {
            if (profit >= 50) {
                msg.obj = getResources().getString(R.string.chicangpk_dp_kuishao);
            } else {
                mPass = ((100 - profit));
                msg.obj = getResources().getString(R.string.chicangpk_dp_kuiduo);
            }
        } else {
            if (profit >= 50) {
                msg.obj = getResources().getString(R.string.chicangpk_dp_zhuanduo);
            } else {
                mPass = ((100 - profit));
                msg.obj = getResources().getString(R.string.chicangpk_dp_zhuanshao);
            }
        }
        // The card is updated later on the handler's thread rather than directly here.
        mHandler.sendMessage(msg);
    }

    /**
     * Strips the sign and shortens the stock rate before adding a percent sign. For example,
     * "-12.3456" becomes "12.3%", "123.456" becomes "123%" because the dot is at index 3, and
     * "0.000" becomes "0.00%". The sign is not passed on: setGgViewContent uses mFlagZYK for gain
     * or loss styling.
     */
    private void parseDataGG(String stockYKB, String stockName) {
        Message msg = Message.obtain();
        msg.what = PK_GEGU;
        if (stockYKB.contains("-")) {
            stockYKB = stockYKB.replace("-", "");
        }
        // Values of five characters or fewer keep all their digits; longer ones are cut to three
        // or four characters depending on where the dot sits.
        if (stockYKB.length() > 5) {
            if (3 == stockYKB.indexOf(".")) {
                stockYKB = stockYKB.trim().substring(0, 3) + PERCENET;
            } else {
                stockYKB = stockYKB.trim().substring(0, 4) + PERCENET;
            }
        } else {
            stockYKB = stockYKB + PERCENET;
            if (SELLSTOCKYKB.equals(stockYKB)) {
                stockYKB = STOCKYKB;
            }
        }
        msg.obj = new String[]{stockName, stockYKB};
        mHandler.sendMessage(msg);

    }

    /**
     * Records the sign of the total amount in mFlagZYK, then expresses the absolute amount as a
     * count of the largest item it reaches. For example, "-250000" gives mFlagZYK false and 2 cars
     * with the car images. Non-numeric text makes Double.valueOf throw NumberFormatException,
     * which is not caught here.
     */
    private void parseDataZYK(String event) {
        Message msg = Message.obtain();
        msg.what = PK_ZYK;
        Resources pRes = getResources();
        // Returning here happens before the sign is read, so mFlagZYK keeps its previous value.
        if (pRes == null) {
            return;
        }
        // 资盈亏
        if (event.contains("-")) {
            mFlagZYK = false;
            event = event.replace("-", "");
        } else {
            mFlagZYK = true;
        }
        // 资盈亏金额
        Double pZYKBeishu = Double.valueOf(event);
        msg.arg1 = -1;
        msg.arg2 = -1;
        // Tiers are tested from the largest item down, and the int cast truncates. For example,
        // 12000 is below 100000 but at least 5000, so it gives 2 phones, not 2.4.
        if (pZYKBeishu >= ZYK_ONEHOUSE) {
            msg.obj = (int) (pZYKBeishu / ZYK_ONEHOUSE) + pRes.getString(R.string.chicangpk_zyk_house);
            msg.arg1 = R.drawable.chicangpk_house_ying;
            msg.arg2 = R.drawable.chicangpk_house_kui;
        } else if (pZYKBeishu >= ZYK_ONECAR) {
            msg.obj = (int) (pZYKBeishu / ZYK_ONECAR) + pRes.getString(R.string.chicangpk_zyk_car);
            msg.arg1 = R.drawable.chicangpk_car_ying;
            msg.arg2 = R.drawable.chicangpk_car_kui;
        } else if (pZYKBeishu >= ZYK_ONEIPHONE) {
            msg.obj = (int) (pZYKBeishu / ZYK_ONEIPHONE) + pRes.getString(R.string.chicangpk_zyk_phone);
            msg.arg1 = R.drawable.chicangpk_phone_ying;
            msg.arg2 = R.drawable.chicangpk_phone_kui;
        } else if (pZYKBeishu >= ZYK_ONENIKE) {
            msg.obj = (int) (pZYKBeishu / ZYK_ONENIKE) + pRes.getString(R.string.chicangpk_zyk_nike);
            msg.arg1 = R.drawable.chicangpk_nike_ying;
            msg.arg2 = R.drawable.chicangpk_nike_kui;
        } else if (pZYKBeishu >= ZYK_ONETEAEGG) {
            msg.obj = (int) (pZYKBeishu / ZYK_ONETEAEGG) + pRes.getString(R.string.chicangpk_zyk_teaegg);
            msg.arg1 = R.drawable.chicangpk_teaegg_ying;
            msg.arg2 = R.drawable.chicangpk_teaegg_kui;
        } else if (pZYKBeishu >= 0) {
            msg.obj = pRes.getString(R.string.chicangpk_zyk_balance);
            msg.arg1 = R.drawable.chicangpk_phone_ying;
            msg.arg2 = R.drawable.chicangpk_phone_kui;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Scales a card image uniformly so its height becomes half the screen height. For example, an
     * 800px-tall image on a 1920px-tall screen is scaled by 1.2 to 960px.
     */
    private Bitmap scaleBitmap(Bitmap pDPGgu) {
        DisplayMetrics pDisplayMetrics = new DisplayMetrics();
        Activity pActivity = MiddlewareProxy.getActivity();
        pActivity.getWindowManager().getDefaultDisplay().getMetrics(pDisplayMetrics);
        int pHeight = pDisplayMetrics.heightPixels;
        float pValueScale = (float) (pHeight * 0.5 / ((double) pDPGgu.getHeight()));
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(pValueScale, pValueScale);
        return Bitmap.createBitmap(pDPGgu, 0, 0, pDPGgu.getWidth(), pDPGgu.getHeight(), mMatrix, true);
    }

    /**
     * Resizes a captured card to a third of the screen width and a quarter of its height,
     * stretching if the ratios differ, then outlines it with a 1px black stroke. For example, a
     * 1080x1920 card on a 1080x1920 screen becomes 360x480.
     */
    private Bitmap scaleShowPic(Bitmap sharePic) {
        DisplayMetrics dm = new DisplayMetrics();
        MiddlewareProxy.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float oWidth = (float) dm.widthPixels / 3, oHeight = (float) dm.heightPixels / 4;
        float widthScale = oWidth / (float) sharePic.getWidth(), heightScale = oHeight / (float) sharePic.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        sharePic = Bitmap.createBitmap(sharePic, 0, 0, sharePic.getWidth(), sharePic.getHeight(), matrix, true); // 进行真正的缩放
        Canvas canvas = new Canvas(sharePic);
        Rect rect = canvas.getClipBounds();
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(com.weldera.R.color.black));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);
        return sharePic;
    }

    /**
     * Removes every unselected card's bitmap from picList by matching the objects held in
     * mPicShare, keeps the order of the rest, and merges and shares what remains.
     */
    private void selectPicToShare(int shareType, List<Bitmap> picList) {
        for (Integer pkey : mIfSharePicMap.keySet()) {
            if (!mIfSharePicMap.get(pkey)) {
                picList.remove(mPicShare.get(pkey));
            }
        }
        mergeBitmapAndShare(shareType, picList);
    }

    // 画面数据的重新赋值
    private void setDpViewContent(String bi, int profit) {
        // 为页面的控件重新赋值
        if (mIvPKDpan == null || mTvDpYield == null || mTvDpYieldrate == null || mTvDpComparison == null
                || mTvDpCopy == null || mTvBi == null || mTvZhuan == null || mTvProfit == null
                || mTvInvertor == null) {
            return;
        }
        Resources pRes = getResources();
        if (pRes == null) {
            return;
        }
        Map<TextView, String> tvContentMap = new HashMap<TextView, String>();
        // Only the loss colour is ever applied here; a later non-negative result does not set the
        // text back to another colour.
        if ('-' == mYkb.charAt(0)) {
            mTvDpYield.setTextColor(pRes.getColor(R.color.chicangpk_data_text_kui));
            mTvZhuan.setTextColor(pRes.getColor(R.color.chicangpk_data_text_kui));
        }
        mTvBi.setText(pRes.getString(R.string.chicangpk_dp_bi));
        mTvProfit.setText(mPass + PERCENET);
        mTvInvertor.setText(pRes.getText(R.string.chicangpk_dp_gumin));
        mTvZhuan.setText(bi);
        tvContentMap.put(mTvDpYieldrate, pRes.getString(R.string.chicangpk_dp_yieldrate));
        // A loss against the market shows the loss image and texts. Otherwise the comparison text
        // depends on whether parseDataDP flagged the equal case, and both non-loss cases share the
        // same gain image and copy text.
        if (!mFlagDP) {
            mIvPKDpan.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pRes, R.drawable.chicangpk_dapan_kui)));
            tvContentMap.put(mTvDpComparison, pRes.getString(R.string.chicangpk_dp_loss));
            tvContentMap.put(mTvDpCopy, pRes.getString(R.string.chicangpk_dp_copy_loss));
        } else {
            if (profit == PROFIT_DAPAN) {
                tvContentMap.put(mTvDpComparison, pRes.getString(R.string.chicangpk_dp_equal));
                tvContentMap.put(mTvDpCopy, pRes.getString(R.string.chicangpk_dp_copy_yield));
            } else {
                tvContentMap.put(mTvDpComparison, pRes.getString(R.string.chicangpk_dp_yield));
                tvContentMap.put(mTvDpCopy, pRes.getString(R.string.chicangpk_dp_copy_yield));
            }
            mIvPKDpan.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pRes, R.drawable.chicangpk_dapan_ying)));
        }
        tvContentMap.put(mTvDpYield, mYkb);
        setViewContent(tvContentMap);
        // Capture is delayed by 500 ms so the new texts and images can be laid out and drawn
        // before the drawing caches are built.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Capture happens only the first time; later market updates do not refresh the
                // shared pictures.
                if (mPicShare == null) {
                    mPicShare = createBitmapToShare();
                }
            }
        }, 500);

    }

    /**
     * Fills the single stock card with the stock name and formatted rate from parseDataGG. The
     * gain or loss image and texts follow mFlagZYK.
     */
    private void setGgViewContent(String[] values) {
        // 为页面的控件重新赋值
        if (mIvPKGgu == null || mTvGgStock == null || mTvGgStockShort == null || mTvGgSingleStock == null
                || mTvGgSingleStockRate == null || mTvGgCopy == null) {
            return;
        }
        Resources pRes = getResources();
        if (pRes == null) {
            return;
        }
        Map<TextView, String> tvContentMap = new HashMap<TextView, String>();
        if (mFlagZYK) {
            mIvPKGgu.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pRes, R.drawable.chicangpk_gegu_ying)));
            tvContentMap.put(mTvGgStock, pRes.getString(R.string.chicangpk_gg_cowstock));
            tvContentMap.put(mTvGgSingleStock, pRes.getString(R.string.chicangpk_gg_stockprofit));
            tvContentMap.put(mTvGgCopy, pRes.getString(R.string.chicangpk_gg_copy_stockprofit));
        } else {
            mIvPKGgu.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pRes, R.drawable.chicangpk_gegu_kui)));
            mTvGgStockShort.setTextColor(pRes.getColor(R.color.chicangpk_data_text_kui));
            mTvGgSingleStockRate.setTextColor(pRes.getColor(R.color.chicangpk_data_text_kui));
            tvContentMap.put(mTvGgStock, pRes.getString(R.string.chicangpk_gg_beartock));
            tvContentMap.put(mTvGgSingleStock, pRes.getString(R.string.chicangpk_gg_stockloss));
            tvContentMap.put(mTvGgCopy, pRes.getString(R.string.chicangpk_gg_copy_stockloss));
        }
        tvContentMap.put(mTvGgStockShort, values[0]);
        tvContentMap.put(mTvGgSingleStockRate, values[1]);
        setViewContent(tvContentMap);
    }

    /**
     * Used when there are no holdings: it reuses the market card for the balance message, hides
     * the bottom bar and makes the scroll view consume every touch so the page cannot scroll.
     */
    private void setNoStockView() {
        //防止页面其他view没有初始化完
        if (mIvPKDpan == null || mTvDpYield == null || mTvInvertor == null || mBottomZone == null) {
            return;
        }
        //隐藏底部按钮区
        mBottomZone.setVisibility(INVISIBLE);
        mIvPKDpan.setImageResource(R.drawable.chicangpk_phone_ying);
        mTvDpYield.setText(getResources().getString(R.string.chicangpk_zyk_balance));
        mTvInvertor.setText(getResources().getString(R.string.chicangpk_zyk_copy_balance));
        //设置忽略触摸事件
        mSlScroll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 给界面上添加文字赋值
     */
    private void setViewContent(Map<TextView, String> map) {
        // Sets each text view to its mapped string; the HashMap gives no particular order, which
        // does not matter since each key is a distinct view.
        Set<Entry<TextView, String>> entrySet = map.entrySet();
        for (Entry<TextView, String> string : entrySet) {
            string.getKey().setText(string.getValue());
        }
    }

    /**
     * Fills the total card from parseDataZYK's text and image ids, using the first id for gains or
     * balance and the second for losses.
     */
    private void setZYKViewContent(String pZykDate, int pZykYKRes, int pZykKYRes) {
        if (mIvZyk == null || mTvZykCopy == null || mTvZykYk == null || mTvZykPrize == null || mTvZykExplain == null) {
            return;
        }
        Resources pResource = getResources();
        if (pResource == null) {
            return;
        }
        Map<TextView, String> tvContentMap = new HashMap<TextView, String>();
        if (mFlagZYK) {
            String pBalanceStr = pResource.getString(R.string.chicangpk_zyk_balance);
            // In the balance case only the copy text is replaced, while the gain label and prize
            // text colour are left as they were.
            if (pBalanceStr.equals(pZykDate)) {
                mTvZykCopy.setText(pResource.getString(R.string.chicangpk_zyk_copy_balance));
            } else {
                tvContentMap.put(mTvZykYk, pResource.getString(R.string.chicangpk_zyk_yk_ying));// 已盈利
                tvContentMap.put(mTvZykCopy, pResource.getString(R.string.chicangpk_zyk_copy_ying));// 已盈利相关的文字
            }
            mIvZyk.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pResource, pZykYKRes)));
        } else {
            tvContentMap.put(mTvZykYk, pResource.getString(R.string.chicangpk_zyk_yk_kui));
            tvContentMap.put(mTvZykCopy, pResource.getString(R.string.chicangpk_zyk_copy_kui));
            mTvZykPrize.setTextColor(pResource.getColor(R.color.chicangpk_data_text_kui));
            mIvZyk.setImageBitmap(scaleBitmap(BitmapFactory.decodeResource(pResource, pZykKYRes)));
        }
        mTvZykExplain.setText(pResource.getString(R.string.chicangpk_zyk_explain));
        tvContentMap.put(mTvZykPrize, pZykDate);
        setViewContent(tvContentMap);
    }

    /**
     * Builds a full-screen focusable popup (-1 is MATCH_PARENT). initShareView and initShareWay
     * need mPicShare, which onClick guarantees before calling this. The background drawable lets
     * outside touches reach the popup so it can close on them.
     */
    private void showSharePop() {
        View contentView = inflate(mContext, R.layout.pop_pk_share_view, null);
        mSharePop = new PopupWindow(contentView, -1, -1, true);
        initShareView(contentView);
        initShareWay(contentView);
        mSharePop.setAnimationStyle(android.R.style.Animation_InputMethod);
        mSharePop.setOutsideTouchable(true);
        mSharePop.setBackgroundDrawable(new ColorDrawable());
        mSharePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSharePop.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until the cards have been captured in setDpViewContent.
        if (mPicShare == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.rl_share_pk:
                MiddlewareProxy.saveBehaviorStr("share_pk");
                showSharePop();
                break;
            case R.id.rl_share_top:
                // Scrolling to the top is posted so it runs after any pending layout of the scroll
                // content.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSlScroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initHandler();
        init();
        initBottomZoneTheme();
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {
        // Drops this view's registration from request and releases cached bitmaps kept for the
        // page layout.
        InstanceRegistry.unregister(this);
        BitmapCacheManager.getInstance().recycleResource(R.layout.page_mytrade_pk);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // When the total equals "0.00" and the stock name equals "null", the no-holdings view is
        // shown and request and receive then do nothing.
        HashMap<String, Object> pKMap = (HashMap<String, Object>) runtimeParam.getValue();
        String pKZYK = (String) pKMap.get(PKZYK);
        String pKJRYKB = (String) pKMap.get(PKJRYKB);
        String pKstockYKB = (String) pKMap.get(PKSTOCKYKB);
        String pKStockName = (String) pKMap.get(PKSTOCKNAME);
        if (NONEDATA.equals(pKZYK) && NONESTOCKNAME.equals(pKStockName)) {
            mFlagNoStock = true;
            setNoStockView();
            return;
        }
        // Double.parseDouble throws for null or non-numeric text; the parsed value is what request
        // later sends.
        mPkjrykb = Double.parseDouble(pKJRYKB);
        parseDataZYK(pKZYK);
        parseDataGG(pKstockYKB, pKStockName);
    }

    @Override
    public void receive(StuffBaseStruct data) {
        //持仓中没有股票时，不解析数据
        if (mFlagNoStock) {
            return;
        }
        String pstrResult = null;
        StuffResourceStruct pStruct = (StuffResourceStruct) data;
        byte[] pData = pStruct.getBuffer();
        pstrResult = new String(pData);
        try {
            JSONObject pJSONObject = new JSONObject(pstrResult);
            double pYieldrate = (pJSONObject.optDouble(SZZSBL) - 1) * 100;
            int pProfit = pJSONObject.optInt(PROFIT);
            // 分析大盘的总收益里的文案
            parseDataDP(pYieldrate, pProfit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void request() {
        //持仓中没有股票时，不发送请求
        if (mFlagNoStock) {
            return;
        }
        // Formats mPkjrykb into the template, for example 1.5 becomes profit=1.5.
        String requestString = StringUtils2.format(REQUESTGETORDER.replace('^', '&'), String.valueOf(mPkjrykb));
        try {
            // The registered id is sent with the request, and onRemove later unregisters this
            // view; a full request queue is only logged.
            int send_instance_id = InstanceRegistry.register(this);
            if (requestString != null) {
                MiddlewareProxy.request(4204, 1101, send_instance_id, requestString, false, false);
            }
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

    }

    public NewChicangPk(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
    }

    public NewChicangPk(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        mContext = context;
    }

    /**
     * Returns 0 without looking at its argument; the interface methods below it do nothing here.
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void unlock() {
    }

}
