/*
 * Builds one list row for a sales department and handles taps on it. After inflation the row binds
 * its child views and themes them. initData then fills them from a SalesDepartmentListModel and
 * chooses between two layouts. The offline layout shows address, code and distance with call and
 * map entries. The online layout shows the advertisement, a like count and open-account buttons,
 * and is used when either open-account info has a non-null open type. onClick routes taps by view
 * id to dialing, the map screen, expanding the advertisement, or opening an account through a
 * frame action, the browser or a scheme-launched app, with a download prompt when that app is
 * missing. The model kept by initData is read by every click path, and all listeners are attached
 * only inside initData after it is stored.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.GetLineCountTextView;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Hashtable;
import java.util.Set;

import unnamed.Logger2;
import unnamed.OpenAccountInfo;
import unnamed.ToastUtil;
import unnamed.ImageLoader;
import unnamed.SdcardUtils;
import unnamed.CbasTracker;
import unnamed.AppInstallUtil;
import unnamed.AppDownloadManager;

/**
 * 营业部父类
 *
 */
public class SalesDepartmentListBaseItem extends LinearLayout implements View.OnClickListener,
        GetLineCountTextView.LineCountListener {
    /** Log打印的tag */
    public static final String TAG = "SalesDepartmentListBaseItem";
    /**
     * Number of advertisement lines shown when collapsed. onLineCountChanged also uses it as the
     * threshold above which the expand arrow becomes visible and clickable.
     */
    public static final int DEFAULT_LINECOUNT = 2;
    /**
     * Extra keys under which jumptoOpenOnlineAccount passes the current user's id and name to the
     * launched open-account app.
     */
    public static final String USER_ID = "userid";
    public static final String USER_NAME = "username";
    /** 营业部推荐标识 */
    public static final String RECOMMAND_STRING = "1";
    /**
     * Title shown only when initData is called with bNeedShowOffLineTip set.
     */
    public TextView mTitleTextView;
    /**
     * Recommendation badge, made visible only when the model's recommand value equals
     * RECOMMAND_STRING.
     */
    public ImageView mImageView_recommand;
    /**
     * Broker logo, filled by ImageLoaderUtil with a default image first and the downloaded bitmap
     * later.
     */
    public ImageView mImageView_sales;
    /** 营业部名称 */
    public TextView mTextView_name;
    /** 营业部广告 */
    public GetLineCountTextView mAdvertiseTextView;
    /** 营业部地址 */
    public TextView mTextView_address;
    /** 营业部机构码 */
    public TextView mTextView_code;
    /** 营业部距离 */
    public TextView mTextView_distance;
    /** 展开箭头布局 */
    public RelativeLayout mArrowLayout;
    /** 展开箭头图片 */
    public ImageView mArrowImage;
    /**
     * 线上菜单布局
     */
    public RelativeLayout mOnLineMenuLayout;
    /**
     * 电话咨询部分
     **/
    public LinearLayout mTelView;
    /** 理财开户按钮 */
    public Button mOpenLicaiBtn;
    /** 开户按钮 */
    public Button mOpenAccountBtn;
    /**
     * 线下菜单布局
     */
    public LinearLayout mOffLineMenuLayout;
    /** 预约咨询按钮 */
    public LinearLayout mTelLayout;
    /** 查看地图按钮 */
    public LinearLayout mMapLayout;
    /** 浮层 */
    public View mFloatLayer;
    /**
     * Holds the like_image star icon and the like_num_text count, both set by initData in the
     * online layout.
     */
    public LinearLayout mLikeLayout;

    /**
     * Last model passed to initData and null before that. The click handlers, dailer and
     * jumptoMapShow all read it.
     */
    public SalesDepartmentListModel model = null;
    /**
     * 下载提示dialog的来源标识：从当前页面进行下载
     */
    public static final int UNINSTALL = 0;

    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public SalesDepartmentListBaseItem(Context context, AttributeSet attrs) {
        // Child views do not exist yet while the constructor runs, so binding and theming wait
        // until onFinishInflate.
        super(context, attrs);
    }

    public SalesDepartmentListBaseItem(Context context) {
        super(context);
    }

    /**
     * onFinishInflate
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first, because initTheme dereferences most of the fields it assigns.
        initView();
        //日间暗间修改背景
        initTheme();
    }

    /**
     * initView
     */
    private void initView() {
        // Each lookup assumes the inflated layout contains that id. A missing id leaves the field
        // null, and initTheme or initData then fails when using it.
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mImageView_recommand = (ImageView) findViewById(R.id.imageview_recommand);
        mImageView_sales = (ImageView) findViewById(R.id.imageview_sales);
        mTextView_name = (TextView) findViewById(R.id.name);
        mAdvertiseTextView = (GetLineCountTextView) findViewById(R.id.advertise);
        mTextView_address = (TextView) findViewById(R.id.address);
        mTextView_code = (TextView) findViewById(R.id.code);
        mTextView_distance = (TextView) findViewById(R.id.distance);
        mArrowLayout = (RelativeLayout) findViewById(R.id.arrow_layout);
        mArrowImage = (ImageView) findViewById(R.id.arrow_image);
        mOnLineMenuLayout = (RelativeLayout) findViewById(R.id.online_layout);
        mTelView = (LinearLayout) findViewById(R.id.tel_view);
        mOpenLicaiBtn = (Button) findViewById(R.id.openlicai_btn);
        mOpenAccountBtn = (Button) findViewById(R.id.openaccount_btn);
        mOffLineMenuLayout = (LinearLayout) findViewById(R.id.offline_layout);
        mTelLayout = (LinearLayout) findViewById(R.id.tel_layout);
        mMapLayout = (LinearLayout) findViewById(R.id.map_layout);
        mFloatLayer = findViewById(R.id.float_layer);
        mLikeLayout = (LinearLayout) findViewById(R.id.like_layout);
    }

    /**
     * 初始化日间、夜间模式相关设置
     */
    private void initTheme() {
        // select_id backs the whole item and the menu area. select_id1 is the selector used on the
        // tappable tel, consultation and map entries.
        int select_id = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int select_id1 = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        int divide_color =ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int vlinecolor = ThemeManager.getColor(getContext(), R.color.yyblist_middle_vline_color);
        findViewById(R.id.relativelayout_adapteritem).setBackgroundResource(select_id);
        findViewById(R.id.menu_layout).setBackgroundResource(select_id);
        mTextView_name.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_name_color));
        mAdvertiseTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
        mTextView_address.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
        mTextView_code.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
        mTextView_distance.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_distance_color));
        mTelView.setBackgroundResource(select_id1);
        ImageView mTelIcon = (ImageView) findViewById(R.id.tel_image);
        mTelIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_tel));
        mOpenLicaiBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_btn_color));
        mOpenLicaiBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_btn_bg));
        mOpenAccountBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_btn_color));
        mOpenAccountBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_btn_bg));
        mTelLayout.setBackgroundResource(select_id1);
        ImageView mZixunicon = (ImageView) findViewById(R.id.zixun_icon);
        mZixunicon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_zixun));
        TextView mYuyueZIxun = (TextView) findViewById(R.id.item_textview_yuyuezixun);
        mYuyueZIxun.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
        ImageView mZixunArrow = (ImageView) findViewById(R.id.zixun_arrow_image);
        mZixunArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_arrow_right));
        mMapLayout.setBackgroundResource(select_id1);
        ImageView mMapicon = (ImageView) findViewById(R.id.map_icon);
        mMapicon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_map));
        TextView mQuickEnter = (TextView) findViewById(R.id.item_textview_map);
        mQuickEnter.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
        ImageView mMapArrow = (ImageView) findViewById(R.id.map_arrow_image);
        mMapArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_arrow_right));
        findViewById(R.id.line0).setBackgroundColor(divide_color);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(vlinecolor);
        findViewById(R.id.line2).setBackgroundColor(divide_color);
        findViewById(R.id.vline1).setBackgroundColor(vlinecolor);
        findViewById(R.id.vline2).setBackgroundColor(vlinecolor);
        findViewById(R.id.vline3).setBackgroundColor(vlinecolor);
        // The float layer is given a transparent color so it does not hide the row beneath it.
        mFloatLayer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
        ((TextView) mLikeLayout.findViewById(R.id.like_num_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
    }

    /**
     * initData
     *
     * @param model               营业部model
     * @param bNeedShowOffLineTip 是否需要显示线下开户标题栏
     */
    public void initData(SalesDepartmentListModel model, boolean bNeedShowOffLineTip) {
        // A null model returns early, so the row keeps whatever it showed before and the model
        // field is unchanged.
        if (model == null) {
            return;
        }
        this.model = model;
        mTextView_name.setText(model.getSales_department_name());
        mTextView_address.setText(model.getSales_department_address());
        // The institution code is shown after a title prefix taken from a string resource.
        mTextView_code.setText(getResources().getString(R.string.yingyebu_bianma_title)
                + model.getSales_department_code());
        mTextView_distance.setText(model.getSales_department_distance());
        //判断营业部是否为推荐营业部，是则显示推荐标志
        String mRecommand = model.getRecommand();
        // Calling equals on the constant means a null recommand value simply hides the badge.
        if (RECOMMAND_STRING.equals(mRecommand)) {
            mImageView_recommand.setVisibility(View.VISIBLE);
        } else {
            mImageView_recommand.setVisibility(View.GONE);
        }
        //请求该券商对应logo url，如果本地缓存中有logo图片，则直接应用，否则，取默认图片
        Bitmap bitmap = ImageLoaderUtil.loadImage(model.getSale_logo_url(),
                mImageView_sales, R.drawable.qs_logo_default);
        if (bitmap != null) {
            mImageView_sales.setImageBitmap(bitmap);
        }
        if (bNeedShowOffLineTip) {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(R.string.yyblist_offline_openaccount_text);
            mTitleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else {
            mTitleTextView.setVisibility(GONE);
        }
        // The offline branch is taken only when neither the regular nor the financing open-account
        // info has usable data; see isOpenAccountDataExist.
        if (!isOpenAccountDataExist(model.getOpenAccountModel()) && !isOpenAccountDataExist(model.getOpenFinancingAccountModel())) {
            mArrowLayout.setVisibility(View.GONE);
            mTextView_address.setVisibility(View.VISIBLE);
            mTextView_code.setVisibility(View.VISIBLE);
            mTextView_distance.setVisibility(View.VISIBLE);

            mOnLineMenuLayout.setVisibility(View.GONE);
            mOffLineMenuLayout.setVisibility(View.VISIBLE);

            //增加线下营业部点击事件
            mTelLayout.setOnClickListener(this);
            mMapLayout.setOnClickListener(this);
        } else {
            mTextView_name.setText(model.getSales_department_name());
            //展开的情况下，全部显示
            if (model.isOpenAdvertise()) {
                mAdvertiseTextView.setMaxLines(Integer.MAX_VALUE);
                mArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_close_up));
            } else {
                mAdvertiseTextView.setMaxLines(DEFAULT_LINECOUNT);
                mArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_open_down));
            }
            //设置广告文字
            mAdvertiseTextView.setText(model.getAdvertise());

            //设置点赞数量
            ((ImageView) mLikeLayout.findViewById(R.id.like_image)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_star_icon));
            ((TextView) mLikeLayout.findViewById(R.id.like_num_text)).setText(model.getStar() == null
                    || "".equals(model.getStar()) ? "0" : model.getStar());

            mTextView_address.setVisibility(View.GONE);
            mTextView_code.setVisibility(View.GONE);
            mTextView_distance.setVisibility(View.GONE);
            mArrowLayout.setVisibility(View.VISIBLE);
            // With no advertisement text the arrow is hidden and unclickable. Otherwise the arrow
            // is shown here, and onLineCountChanged later decides its visibility and click
            // handling from the real line count.
            if (model.getAdvertise() == null || model.getAdvertise().length() == 0) {
                mArrowImage.setVisibility(GONE);
                mArrowLayout.setOnClickListener(null);
            } else {
                mArrowImage.setVisibility(View.VISIBLE);
            }

            mOnLineMenuLayout.setVisibility(View.VISIBLE);
            mOffLineMenuLayout.setVisibility(View.GONE);
            // Each online button is shown only when its own open-account info has data, so one or
            // both may appear.
            if (isOpenAccountDataExist(model.getOpenAccountModel())) {
                mOpenAccountBtn.setVisibility(View.VISIBLE);
            } else {
                mOpenAccountBtn.setVisibility(View.GONE);
            }
            if (isOpenAccountDataExist(model.getOpenFinancingAccountModel())) {
                mOpenLicaiBtn.setVisibility(View.VISIBLE);
            } else {
                mOpenLicaiBtn.setVisibility(View.GONE);
            }
            //注册按钮的点击状态
            mOpenLicaiBtn.setOnClickListener(this);
            mOpenAccountBtn.setOnClickListener(this);
            mTelView.setOnClickListener(this);
            //点赞
            mLikeLayout.setOnClickListener(this);
            //设置文字高度变化的监听
            mAdvertiseTextView.setLineCountListener(this);
        }
    }

    /**
     * Returns true for a non-null info whose open type is not the empty string. A null open type
     * therefore also counts as existing, because "".equals(null) is false.
     */
    public boolean isOpenAccountDataExist(OpenAccountInfo mInfo) {
        return mInfo != null && !"".equals(mInfo.getOpenType());
    }

    /**
     * onClick
     */
    public void onClick(View view) {
        // Routes the tap by view id. Every branch except the arrow one first records a tracking
        // key made of an action prefix plus the department code.
        int id = view.getId();
        //	    点击手机开户或点击理财开户的统计
        if (id == R.id.openlicai_btn || id == R.id.openaccount_btn) {
            OpenAccountInfo mInfo = null;
            if (view.getId() == R.id.openlicai_btn) {
                CbasTracker.trackClick("licaikaihu."+this.model.getSales_department_code());
                mInfo = model
                        .getOpenFinancingAccountModel();
            } else {
                CbasTracker.trackClick("lijikaihu."+this.model.getSales_department_code());
                mInfo = model.getOpenAccountModel();
            }
            // A missing info ends handling after the click has already been tracked.
            if (mInfo == null) {
                return;
            }
            String mOpentype = mInfo.getOpenType();

            if ("2".equals(mOpentype)) {
                // 该开户类型不做处理
            } else if ("3".equals(mOpentype)) {
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2804);
                String openUrl = mInfo.getOpenUrl();
                if (null == openUrl || "".equals(openUrl)) {
                    return;
                }
                gotoFrameAction.setReplaceOld(true);
                gotoFrameAction.setParam(new EQGotoParam(19, openUrl));
                MiddlewareProxy.executorAction(gotoFrameAction);
                MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.mashangkaihu.web." +
                        ((model != null) ? model.getSales_department_code() : -1));
            } else if ("4".equals(mOpentype)) {
                //直接浏览器打开
                String openUrl = mInfo.getOpenUrl();
                // Type "4" hands a non-empty URL to the external browser and saves no behavior
                // string.
                if (null == openUrl || "".equals(openUrl)) {
                    return;
                }
                AppInstallUtil.openBrowser(openUrl);
            } else if ("5".equals(mOpentype)) {//跳转插件
                // For type "5", an empty package name or class name is logged with both values
                // before returning.
                if (TextUtils.isEmpty(mInfo.getPackageName())
                        || TextUtils.isEmpty(mInfo.getClassName())) {
                    Logger2.error(TAG, "Failed to start plugin for param is error, packagename="
                            + mInfo.getPackageName()
                            + ", className=" + mInfo.getClassName());
                    return;
                }
            } else {
                //跳转到手机开户
                jumptoOpenOnlineAccount(mInfo);
                MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.mashangkaihu." +
                        ((model != null) ? model.getSales_department_code() : -1));
            }
        } else if (id == R.id.tel_view || id == R.id.tel_layout) {
            // tel_view belongs to the online layout and tel_layout to the offline one. Both dial,
            // and only the tracking key differs.
            if (view.getId() == R.id.tel_view) {
                CbasTracker.trackClick("dianhuazixun."+this.model.getSales_department_code());
            } else if (view.getId() == R.id.tel_layout) {
                CbasTracker.trackClick("yuyuezixun."+this.model.getSales_department_code());
            }
            dailer(this.model, view);
        } else if (id == R.id.map_layout) {
            // Opens the map screen with the current model, then tracks the map click.
            jumptoMapShow(this.model);
            CbasTracker.trackClick("chakanditu."+this.model.getSales_department_code());
        } else if (id == R.id.arrow_layout) {
            // Toggles the advertisement between fully expanded and DEFAULT_LINECOUNT lines. The
            // model flag and the arrow icon are updated together so a rebind shows the same state.
            if (mAdvertiseTextView != null) {
                if (!model.isOpenAdvertise()) {
                    CbasTracker.trackClick("zhankai."+this.model.getSales_department_code());
                    //展开所有文字
                    model.setOpenAdvertise(true);
                    mAdvertiseTextView.setMaxLines(Integer.MAX_VALUE);
                    mArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_close_up));
                } else {
                    CbasTracker.trackClick("shouqi."+this.model.getSales_department_code());
                    //收起文字
                    model.setOpenAdvertise(false);
                    mAdvertiseTextView.setMaxLines(DEFAULT_LINECOUNT);
                    mArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_open_down));
                }
            }
        }
    }

    /**
     * 从model里面取电话号码，调用接口打电话
     *
     * @param mModel 营业部model
     */
    private void dailer(SalesDepartmentListModel mModel, View view) {
        // Without a model or a phone list nothing happens. An empty list shows a toast, one number
        // opens the dialer, and several numbers go to a popup window.
        if (mModel == null) {
            return;
        }
        String[] mTellist = mModel.getTellist();
        if (mTellist == null) {
            return;
        }
        String firstTel;
        int length = mTellist.length;
        if (length == 0) {
            ToastUtil.makeText(this.getContext(), getResources()
                    .getString(R.string.yingyebu_no_tel_text), 2000, 0).show();
        } else {
            if (length == 1) {
                firstTel = mTellist[0];
                // A single empty number shows the no-phone toast and returns before the behavior
                // string is saved. For example, tellist {""} produces only the toast.
                if ("".equals(firstTel) || firstTel == null) {
                    ToastUtil.makeText(this.getContext(), getResources()
                            .getString(R.string.yingyebu_no_tel_text), 2000, 0).show();
                    return;
                }
                try {
                    // ACTION_DIAL only prefills the dialer, so no call permission is needed. The
                    // resolveActivity check skips the start when no app can handle tel: URIs.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTellist[0]));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (length > 1) {
                // Passes the number count, the full list and the tapped view to the popup window.
                HexinPopWindow window = new HexinPopWindow(getContext(), length);
                window.showGroupList(mTellist, view);
            }
            // Saved for any non-empty list, whether the dialer was opened or the popup was shown.
            MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.callphone." +
                    ((mModel != null) ? mModel.getSales_department_code() : -1));
        }
    }

    /**
     * showNeedSdcardDialog <promismpt>请准备好sd卡</promismpt>
     */
    private void showNeedSdcardDialog() {
        // Builds a one-button notice asking for an SD card. Its OK button only dismisses it, and
        // nothing is shown if the factory returns null.
        String title = getResources().getString(R.string.notice);
        String prompts = getResources().getString(R.string.needSdcard);
        String btnLabel = getResources().getString(R.string.label_ok_key);
        final Dialog dialog =
                DialogFactory.createSimpleDialog(getContext(), title, prompts, btnLabel);
        if (dialog != null) {
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onLineCountChanged(int lineCount) {
        //当总共行数大于2时，显示展开箭头
        if (lineCount > DEFAULT_LINECOUNT) {
            mArrowImage.setVisibility(View.VISIBLE);
            mArrowLayout.setOnClickListener(this);
        } else {
            mArrowImage.setVisibility(View.GONE);
            mArrowLayout.setOnClickListener(null);
        }
    }

    /**
     * If the info's package is not installed, the download prompt is shown instead and nothing is
     * launched.
     */
    private void jumptoOpenOnlineAccount(OpenAccountInfo openAccountInfo) {
        if (openAccountInfo == null) {
            return;
        }
        if (!AppInstallUtil.isAppInstalled(getContext(), openAccountInfo.getPackageName())) {
            showUpdateDialog(UNINSTALL, openAccountInfo);
            return;
        }
        try {
            // 通过scheme启动开户app，并带上用户信息
            Intent intent = new Intent();
            // The target app is addressed through its scheme, in the form "<scheme>://", and is
            // limited to the configured package, so only that app receives the intent.
            intent.setData(Uri.parse(openAccountInfo.getScheme() + "://"));
            intent.setPackage(openAccountInfo.getPackageName());
            // Model extras are copied before the user id and name are added, so an extra keyed
            // "userid" or "username" is overwritten by the values below.
            stuffExtra(intent, openAccountInfo);
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            String userid = null;
            String username = null;
            if (userInfo != null) {
                userid = userInfo.getUserId();
                username = userInfo.getUserName();
            }
            // A missing user info or missing fields are sent as empty strings rather than null.
            intent.putExtra(USER_ID, userid == null ? "" : userid);
            intent.putExtra(USER_NAME, username == null ? "" : username);
            // setFlags replaces all intent flags, so for this one package the intent carries only
            // FLAG_ACTIVITY_NO_USER_ACTION.
            if ("com.evtanix.plat.android".equals(openAccountInfo.getPackageName())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            }
            Logger2.info(TAG, "userid: " + intent.getStringExtra(USER_ID)
                    + " | username : " +intent.getStringExtra(USER_NAME));
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void jumptoMapShow(SalesDepartmentListModel mySDModel) {
        // The model goes through a Bundle as a Serializable and the current theme goes along with
        // it. This passes the full department data and the theme to the map activity.
        Intent intent = new Intent(this.getContext(), SalesDepartmentListMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", mySDModel);
        intent.putExtras(bundle);
        intent.putExtra("currentTheme", ThemeManager.getCurrentTheme());
        this.getContext().startActivity(intent);
    }

    /**
     * 为Intent设置额外的数据
     *
     * @param intent          intent
     * @param openAccountInfo 开户相关数据
     */
    private void stuffExtra(Intent intent, OpenAccountInfo openAccountInfo) {
        // Every key in the info's extras table is copied as a string extra. The table must be
        // non-null, because keySet is called on it directly.
        Hashtable<String, String> extra = openAccountInfo.getExtras();
        Set<String> keys = extra.keySet();
        for (String key : keys) {
            intent.putExtra(key, extra.get(key));
        }
    }

    @SuppressLint("DefaultLocale")
    private int getResourceId(String mQSName) {
        int id = 0;
        if (mQSName != null && !"".equals(mQSName)) {

            Resources mResources = getResources();
            if (mResources != null) {
                id = mResources.getIdentifier("qs_logo_" + mQSName.toLowerCase(), "drawable", getContext()
                        .getPackageName());
            }
        }

        return id;
    }

    /**
     * 显示下载提示的dialog
     * <p>Title: showUpdateDialog</p>
     * <p>Description: 新增下载时显示对话框，用于提示</p>
     *
     * @param source 点击下载提示框确定按钮时的源
     * @param model  开户相关数据
     */
    private void showUpdateDialog(int source, final OpenAccountInfo model) {
        // Only UNINSTALL builds a dialog. Any other source does nothing.
        switch (source) {
            case UNINSTALL:
                HexinDialog uninstalldialog = DialogFactory.createMessageDialog(getContext(), "提示", "点击下载星辰专用开户app", "取消", "确定");
                final Dialog dialog = uninstalldialog;
                Button buttonOK = (Button) dialog.findViewById(R.id.ok_btn);
                buttonOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String str = "";
                        // Without a mounted SD card the SD card notice is shown. The download
                        // prompt is still dismissed, and the confirm event is tracked either way.
                        if (!SdcardUtils.isSdcardMounted()) {
                            showNeedSdcardDialog();

                        } else {
                            if (model != null) {
                                // The apk file name comes from the download URL. If it cannot be
                                // derived, the package name plus ".apk" is used, for example "a.b"
                                // becomes "a.b.apk".
                                String string = FileUtils.getFileNameFromUrl(model.getDownloadUrl());
                                if (null == string) {
                                    string = model.getPackageName() + ".apk";
                                }
                                EQSiteInfoBean bean = HexinUtils.buildEQSiteInfoBean(model.getDownloadUrl(),
                                        string, model.getPackageName(), str);

                                // The download starts only when a site info bean could be built
                                // from the URL, file name and package name.
                                if (null != bean) {

                                    AppDownloadManager.getInstance().download(
                                            getContext(), bean);
                                }
                            }
                        }
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        // 为统计点击确定按钮（开始下载），添加cbas统计
                        CbasTracker.trackEvent("kaihuzhuanhu.xiazaitishi.quedin", 1);
                    }
                });
                Button buttonCancel = (Button) dialog.findViewById(R.id.cancel_btn);
                // Cancel dismisses the prompt and records its own tracking event, separate from
                // the confirm event.
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 为统计点击取消按钮，添加cbas统计
                        CbasTracker.trackEvent("kaihuzhuanhu.xiazaitishi.quxiao", 1);
                    }
                });
                uninstalldialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * 券商logo加载：先显示默认图片；缓存中有logo时直接返回，否则下载，下载完成后设置到控件上
     */
    public static class ImageLoaderUtil {

        /**
         * Shows the default drawable first and tags the view with the URL. It then returns the
         * loader's immediate bitmap, or null while a download runs.
         */
        public static Bitmap loadImage(final String url, final ImageView imageView, int defaultResId) {
            imageView.setImageResource(defaultResId);
            imageView.setTag(url);
            final ImageLoader loader = ImageLoader.getInstance();
            return loader.getBitmap(imageView.getContext(), url, new ImageLoader.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    // After a download finishes, the bitmap is read again through the loader
                    // without a listener and applied on the UI thread through post.
                    final Bitmap bitmap = loader.getBitmap(imageView.getContext(), url, null, false);
                    if (bitmap != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The tag check skips a result whose URL no longer matches the
                                // view. For example, a row recycled from logo A to logo B ignores
                                // A's late download.
                                if (url != null && url.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }, true);
        }
    }
}
