/*
 * Builds and shows a bottom sheet of stock-page function buttons and routes each tap to a callback
 * object. A caller first passes an AbsFunctionClick to setFunctionClick, which runs initDialog.
 * initDialog inflates the layout, fills up to three rows of first-level buttons and a second-level
 * strip from the callback's lists, sizes each row's scroll view from design-unit heights, and
 * builds a DialogPlus. show() only works after that build, and both dismiss methods drop the
 * DialogPlus, so initDialog must run again before the next show. Taps reach performClick, which
 * sends built-in buttons to the matching callback method and other entries to a web jump, while
 * BaseFunctionClick is a default callback that splits buttons into rows and opens the page behind
 * each function for one stock.
 */
package com.evtanix.android.component.function;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.R;
import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.function.model.FenshiKlineEntrance.FuncEntity;
import com.evtanix.android.component.function.ui.FunctionChainAnimatedLayout;
import com.evtanix.android.component.function.ui.SecondFunctionChainLayout;
import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigManager2;
import unnamed.DialogBackListener;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmListener;
import unnamed.HtmlJumpHandler;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ShareConstants;
import unnamed.StatisticsUtil;
import unnamed.ThemeAttrUtils;
import unnamed.AppContextHolder;
import unnamed.CbasEvent;
import unnamed.StatUtils;

/**
 * 更多功能弹窗
 */
public class FenshiFunctionDialog {
    /**
     * Null until initDialog builds it, and reset to null by dismiss and dismissRightNow, so
     * isShowing and show treat null as not built or not showing.
     */
    public DialogPlus mDialogPlus;
    public Context mContext;
    /**
     * Height of one button row in design units, where pixels = units * (dp_10 px / 20). It is not
     * final: initDialog lowers it when the fenshi_more_item_margin_less flag is set.
     */
    public int FUNCTION_ITEM_HEIGHT = 240;
    /**
     * Field initialisers run in order, so this captures 240 before any change, and the reduction
     * in initDialog always starts from the untouched value.
     */
    private final int mBaseItemHeight = FUNCTION_ITEM_HEIGHT;
    /**
     * Fixed design-unit height added once to the rows' total; a two-row sheet is 226 + 2 * 240 =
     * 706 units.
     */
    public static final int BOTTOM_HEIGHT = 226;

    /**
     * mFirstFunctionLayout is assigned only when level 0 has buttons; mSecondFunctionLayout is
     * assigned on every initDialog and holds the second-level strip.
     */
    public FunctionChainAnimatedLayout mFirstFunctionLayout, mSecondFunctionLayout;
    public AbsFunctionClick mFunctionClick;
    /**
     * Row indices matching the levels 0, 1 and 2 that initDialog requests from getFunctionByLevel.
     */
    public static final int LEVEL_FIRST = 0, LEVEL_SECOND = 1, LEVEL_THIRD = 2;

    public FenshiFunctionDialog(@NonNull Context context) {
        mContext = context;
    }


    /**
     * The dialog is built right here, so the callback's lists must already be filled (for
     * BaseFunctionClick, after initFirstFunction and initSecondFunction) before this call.
     */
    public void setFunctionClick(@NonNull AbsFunctionClick functionClick) {
        mFunctionClick = functionClick;

        initDialog();
    }

    /**
     * Back press closes with animation, every click inside the content goes to performClick, and
     * cancel recycles the bitmaps cached for the content view.
     */
    private void createDialogPlus(final View contentView, float functionHeight) {
        // The int cast binds to functionHeight before the multiply. With dp_10 at 30 px and
        // functionHeight 706, the margin is 706 * 30 / 20 = 1059 px.
        int bottomMargin = (int) functionHeight * HexinApplication.getHxApplication().getResources().
                getDimensionPixelOffset(R.dimen.dp_10) / 20;
        DefaultHolder holder = new DefaultHolder(contentView);
        mDialogPlus = DialogPlus.newBuilder(mContext).setOnBackPressListener(new DialogBackListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                dismiss();
            }
        }).setOnClickListener(new DialogConfirmListener() {

            @Override
            public void onClick(DialogPlus d, View view) {
                performClick(view);
            }
        }).setContentHolder(holder)
                .setInAnimation(com.evtanix.plat.android.R.anim.function_dialog_inanim)
                .setOutAnimation(com.evtanix.plat.android.R.anim.function_dialog_outanim)
                .setBackgroundInAnimation(com.evtanix.plat.android.R.anim.function_back_inanim)
                .setBackgroundOutAnimation(com.evtanix.plat.android.R.anim.function_back_outanim)
                .setContentBackgroundResource(com.evtanix.plat.android.R.color.clip_title_bg_color)
                .setMargin(0, 0, 0, bottomMargin)
                .setCancelable(true)
                .setOnCancelListener(new DialogCancelListener() {
                    @Override
                    public void onCancel(DialogPlus d) {
                        if (mFunctionClick != null) {

                        }
                        BitmapCacheManager.getInstance().recycleBitmapByView(contentView);
                    }
                })
                .create();
    }

    /**
     * False both before initDialog and after any dismiss, since those leave mDialogPlus null.
     */
    public boolean isShowing() {
        return mDialogPlus != null && mDialogPlus.isShowing();
    }

    /**
     * 处理，需要跳转页面到webView容器的情况
     */
    private void handleUrlJump(String url, String eqId, String title, String tjid) {
        // A null or empty url does nothing, not even the statistics event.
        if (!TextUtils.isEmpty(url)) {
            // The same default id is the fallback for the web id lookup and, parsed back to int,
            // the id handed to openWebPage.
            String defWeiBoId = String.valueOf(2804);
            String idUrl = HtmlJumpHandler.getWebIdOrDefault(url, defWeiBoId);
            CbasEvent cbasEvent = new CbasEvent(idUrl, null, eqId);
            // Event name is the callback's prefix plus the entity's tjid, for example
            // "fenshi_more." + tjid with BaseFunctionClick.
            StatUtils.logModelEventFull(mFunctionClick.getCbasPrefix() + tjid, cbasEvent, false, null);
            HxURLIntent intent = new HxURLIntent();
            // Http urls open as a web page; anything else goes to urlLoading, which needs mContext
            // to be an Activity for the cast.
            if (HxURLIntent.isHttpHeader(url)) {
                HtmlJumpHandler.openWebPage(url, title, Integer.parseInt(defWeiBoId));
            } else {
                intent.urlLoading(null, url, null, null, (Activity) mContext, null, true, title);
            }
        }

    }

    private void handleWebFunc(int id) {
        // Ids with no entity behind them are ignored.
        FuncEntity mWebEntity = FuncProvider.getInstance().getEntityByViewId(id);
        if (mWebEntity == null) {
            return;
        }
        int type = mWebEntity.getType();
        String tjid = mWebEntity.getTjid();
        // Only type 0 entities lead to a url jump; other types pass through with no action.
        if (type == 0) {
            handleUrlJump(mWebEntity.getJumpurl(), mWebEntity.getWebrsid(), mWebEntity.getText(), tjid);
        }
    }

    /**
     * Cancel closes with animation, views whose entity is not inherent become web jumps, and each
     * known inherent id calls one callback method and then closes the sheet at once.
     */
    private void performClick(View view) {
        // Without a callback nothing happens, not even for the cancel button.
        if (mFunctionClick == null) {
            return;
        }
        int id = view.getId();
        if (id == com.evtanix.plat.android.R.id.tv_cancel) {
            dismiss();
            return;
        }

        // Configured web entries are handled here without closing the sheet.
        if (!FuncProvider.getInstance().isEntityInherentByViewId(id)) {
            handleWebFunc(id);
            return;
        }

        id = view.getId();
        if (id == com.evtanix.plat.android.R.id.function_group) {
            // Here the sheet closes before the callback runs; the other branches below call the
            // callback first.
            dismissRightNow();
            mFunctionClick.onGroupClick();
        } else if (id == com.evtanix.plat.android.R.id.function_biji) {
            mFunctionClick.onBijiClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_yujing) {
            mFunctionClick.onWarningClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_share) {
            mFunctionClick.onShareClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_cmfb) {
            mFunctionClick.onCmfbClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_setting) {
            mFunctionClick.onSettingClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_line) {
            // Temporary users are sent to login instead of onLineClick; the sheet closes either
            // way.
            if (MiddlewareProxy.isUserInfoTemp()) {
                MiddlewareProxy.gotoLoginActivity();
            } else {
                mFunctionClick.onLineClick();
            }
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_prediction) {
            mFunctionClick.onPredictionClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_formstock) {
            mFunctionClick.onFormstockClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_valuation) {
            mFunctionClick.onValuationClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_history) {
            mFunctionClick.onHistoryClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.tv_cancel) {
            dismiss();
        } else if (id == com.evtanix.plat.android.R.id.function_disclaimer) {
            mFunctionClick.onDisclaimerClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_invest) {
            mFunctionClick.onInvestPictureClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_zhengu) {
            mFunctionClick.onZhenGuClick();
            dismissRightNow();
        } else if (id == com.evtanix.plat.android.R.id.function_tjd) {
            mFunctionClick.onTjdClick();
            dismissRightNow();
        }
    }

    /**
     * After this the reference is dropped, so show() does nothing until initDialog builds a new
     * dialog.
     */
    public void dismiss() {
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissWithAnimation();
            mDialogPlus = null;
        }
    }

    /**
     * Same as dismiss but without the out animation; used after a function was chosen.
     */
    public void dismissRightNow() {
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissNow();
            mDialogPlus = null;
        }
    }

    public void show() {
        // Skipped when the app activity is finished, the dialog is not built, or it is already
        // showing.
        if (!HexinUtils.isHexinActivityFinished() && mDialogPlus != null && !mDialogPlus.isShowing()) {
            mDialogPlus.show();
        }
    }

    /**
     * Returns at once with no callback. Otherwise it derives the sheet's design height from the
     * total button count, sets up level 2, then 1, then 0, each either shown with its scroll view
     * sized in pixels or hidden when its list is empty, then fills the second-level strip, applies
     * theme colours and creates the dialog.
     */
    public void initDialog() {
        if (mFunctionClick == null) {
            return;
        }

        View contentView = LayoutInflater.from(mContext).
                inflate(com.evtanix.plat.android.R.layout.more_function_dialog, null);
        contentView.setBackgroundColor(ThemeAttrUtils.getAttrColor(mContext, com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));

        Resources resources = HexinApplication.getHxApplication().getResources();
        float bottomHeight = resources.getDimensionPixelOffset(R.dimen.dp_10);
        // Pixels per design unit, since 20 units span dp_10. With dp_10 at 30 px the scale is 1.5,
        // so a 240-unit row becomes 360 px.
        float bottomScale = bottomHeight / 20.0F;

        // Only the size of this list is used here, to count rows.
        List<FuncEntity> functionEntities = mFunctionClick.getFunction();

        int rowCount = 0;

        if (functionEntities != null) {
            // Seven buttons at five per row give ceil(1.4) = 2 rows. A null list leaves 0 rows, so
            // the height is BOTTOM_HEIGHT alone.
            rowCount = (int) Math.ceil((float) functionEntities.size() / AbsFunctionClick.ONE_ROW_ITEM_COUNT);
        }
        // Two rows give 226 + 2 * 240 = 706 design units.
        float functionHeight = BOTTOM_HEIGHT + FUNCTION_ITEM_HEIGHT * rowCount;

        boolean lessMarginItem = resources.getBoolean(com.evtanix.plat.android.R.bool.fenshi_more_item_margin_less);

        if (lessMarginItem) {
            // This sets the instance field to its default less (dp_25 - dp_10), converted from px
            // into design units, so later calls give the same value.
            FUNCTION_ITEM_HEIGHT = mBaseItemHeight - Math.round((resources.getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.dp_25)
                    - resources.getDimensionPixelOffset(R.dimen.dp_10)) / bottomScale);
            // Recomputed because the row height has just changed.
            functionHeight = BOTTOM_HEIGHT + FUNCTION_ITEM_HEIGHT * rowCount;
        }


        // 第三行功能
        List<FuncEntity> third = mFunctionClick.getFunctionByLevel(2);
        if (third != null && third.size() > 0) {
            FunctionChainAnimatedLayout firstRows = (FunctionChainAnimatedLayout) contentView.findViewById(com.evtanix.plat.android.R.id.content_three);
            firstRows.setFunctions(third);
            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_three);
            scrollView.setVisibility(View.VISIBLE);
            // One row as a fraction of this view's height: 240 / (226 + 240) ≈ 0.515, passed to
            // setBounds with the other bounds fixed at 0, 0 and 1.
            float topRate = (float) FUNCTION_ITEM_HEIGHT / (BOTTOM_HEIGHT + FUNCTION_ITEM_HEIGHT);
            scrollView.setBounds(0f, 0.0f, 1f, topRate);
            ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
            // This view is always one row plus BOTTOM_HEIGHT tall, whatever rowCount is.
            scrollParams.height = (int) ((BOTTOM_HEIGHT + FUNCTION_ITEM_HEIGHT) * bottomScale);
            scrollView.setLayoutParams(scrollParams);
        } else {
            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_three);
            scrollView.setVisibility(View.GONE);
        }

        // 第二行功能
        List<FuncEntity> second = mFunctionClick.getFunctionByLevel(1);
        if (second != null && second.size() > 0) {
            FunctionChainAnimatedLayout firstRows = (FunctionChainAnimatedLayout) contentView.findViewById(com.evtanix.plat.android.R.id.content_two);
            firstRows.setFunctions(second);
            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_two);
            scrollView.setVisibility(View.VISIBLE);
            float topRate = 0F;
            int scrollHeight;
            // With three rows this view spans two rows plus BOTTOM_HEIGHT (706 units, topRate 240
            // / 706 ≈ 0.34); otherwise it spans one row (466 units).
            if (rowCount == 3) {
                scrollHeight = BOTTOM_HEIGHT + 2 * FUNCTION_ITEM_HEIGHT;
            } else {
                scrollHeight = BOTTOM_HEIGHT + FUNCTION_ITEM_HEIGHT;
            }
            topRate = (float) FUNCTION_ITEM_HEIGHT / scrollHeight;
            scrollView.setBounds(0f, 0.0f, 1f, topRate);
            ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
            scrollParams.height = (int) (scrollHeight * bottomScale);
            scrollView.setLayoutParams(scrollParams);
        } else {
            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_two);
            scrollView.setVisibility(View.GONE);
        }

        // 第一行功能
        List<FuncEntity> functions = mFunctionClick.getFunctionByLevel(0);
        if (functions != null && functions.size() > 0) {
            // This layout id comes from the com.evtanix R class, unlike the sibling views.
            mFirstFunctionLayout = contentView.findViewById(com.evtanix.R.id.content);
            mFirstFunctionLayout.setFunctions(functions);

            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view);
            scrollView.setVisibility(View.VISIBLE);
            // The level 0 view covers the whole sheet height, so topRate is one row over
            // functionHeight, 240 / 706 ≈ 0.34 for two rows.
            float topRate = FUNCTION_ITEM_HEIGHT / functionHeight;
            scrollView.setBounds(0f, 0.0f, 1f, topRate);
            scrollView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
            scrollParams.height = (int) (functionHeight * bottomScale);
            scrollView.setLayoutParams(scrollParams);
        } else {
            HorizontalFunctionScrollView scrollView = (HorizontalFunctionScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view);
            scrollView.setVisibility(View.GONE);
        }

        // Filled on every build; with BaseFunctionClick the list stays null unless
        // initSecondFunction ran.
        mSecondFunctionLayout = (SecondFunctionChainLayout) contentView.findViewById(com.evtanix.plat.android.R.id.second_function);
        List<FuncEntity> secondFunctions = mFunctionClick.getSecondFunction();
        mSecondFunctionLayout.setFunctions(secondFunctions);

        // 主题适配
        TextView tvCancel = (TextView) contentView.findViewById(com.evtanix.plat.android.R.id.tv_cancel);
        // Colours and the selectable background come from theme attributes, so the cancel button
        // and both dividers follow the current theme.
        tvCancel.setTextColor(ThemeAttrUtils.getAttrColor(mContext, com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        int backgroud = ThemeAttrUtils.getAttrDrawableRes(mContext, com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg);
        tvCancel.setBackgroundResource(backgroud);

        View divide = contentView.findViewById(com.evtanix.plat.android.R.id.function_divide);
        divide.setBackgroundColor(ThemeAttrUtils.getAttrColor(mContext, com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        divide = contentView.findViewById(com.evtanix.plat.android.R.id.bottom_divider);
        int bgGlobal = ThemeAttrUtils.getAttrColor(mContext, com.evtanix.biometric.R.attr.hxui_color_bg_global);
        divide.setBackgroundColor(bgGlobal);

        // Passes the design-unit height, reduced above when the flag is set, from which the bottom
        // margin is derived.
        createDialogPlus(contentView, functionHeight);
    }

    /**
     * 抽象点击事件接口
     */
    public static abstract class AbsFunctionClick {
        /**
         * Read from resources when this class is first loaded, so the application must be
         * initialised by then; every row split divides by this value.
         */
        public static final int ONE_ROW_ITEM_COUNT = HexinApplication.getHxApplication().getResources().getInteger(com.evtanix.plat.android.R.integer.one_row_item_count);

        public void onDisclaimerClick() {
        }

        public void onPredictionClick() {
        }

        public void onGroupClick() {
        }

        public void onCmfbClick() {
        }

        public void onValuationClick() {
        }

        public void onHistoryClick() {
        }

        public void onBijiClick() {
        }

        public void onShareClick() {
        }

        public void onSettingClick() {
        }

        public void onFormstockClick() {
        }

        public void onWarningClick() {
        }

        public void onLineClick() {
        }

        public void onInvestPictureClick() {
        }

        public void onZhenGuClick() {
        }

        public void onTjdClick() {
        }

        /**
         * All first-level buttons; initDialog uses only its size, to count rows.
         */
        public abstract List<FuncEntity> getFunction();

        /**
         * Buttons for one row, levels 0 to 2; null or empty hides that row.
         */
        public abstract List<FuncEntity> getFunctionByLevel(int level);


        public abstract List<FuncEntity> getSecondFunction();

        public abstract EQBasicStockInfo getStockInfo();

        public abstract String getCbasPrefix();

        /**
         * 分享信息前缀
         */
        public abstract String getSharePrefix();
    }

    /**
     * Default callback for one stock and its GGButton. As an inner class it needs an enclosing
     * FenshiFunctionDialog and uses that dialog's mContext for strings and toasts.
     */
    public class BaseFunctionClick extends AbsFunctionClick {

        public EQBasicStockInfo stockInfo;
        public GGButton ggButton;
        /**
         * Receives the toast messages built by showToast.
         */
        public GGButton.TabHandler handler = new GGButton.TabHandler();
        public List<FuncEntity> functions;
        public List<FuncEntity> secondFunctions;
        /**
         * Rows built by initFirstFunction, indexed by level for getFunctionByLevel.
         */
        public List<List<FuncEntity>> mLists = new ArrayList<>();

        public BaseFunctionClick(@NonNull EQBasicStockInfo info, @NonNull GGButton button) {
            this.stockInfo = info;
            this.ggButton = button;
        }

        /**
         * 初始化一级按钮，传入需要显示的按钮数量（elementNumber），内置换行逻辑
         */
        public void initFirstFunction(int elementNumber) {
            // Fetches the first-level entities for the stock from FuncProvider and rebuilds mLists
            // from scratch on each call.
            functions = FuncProvider.getInstance().getFirstShowEntitys(stockInfo, elementNumber);
            mLists.clear();
            int count = functions.size();
            Resources resources = HexinApplication.getHxApplication().getResources();

            // When true, rows are filled up to ONE_ROW_ITEM_COUNT and the remainder goes in the
            // last row, instead of spreading buttons evenly.
            boolean isReverse = resources.getBoolean(com.evtanix.plat.android.R.bool.fenshi_more_item_group_left);
            if (functions == null || count <= 0) {
                return;
            }
            //处理需要自动换行的情况
            int rowCount = (int) Math.ceil((float) functions.size() / AbsFunctionClick.ONE_ROW_ITEM_COUNT);
            int progress = 0;
            for (int i = 0; i < rowCount; i++) {
                // Even split, each row taking ceil(remaining / rowsLeft). With 7 buttons at 5 per
                // row, row 0 takes ceil(7 / 2) = 4 and row 1 takes ceil(3 / 1) = 3.
                int itemCount = getCountAtMax(count - progress, rowCount - i);

                //如果需要将多余按钮位置，显示在最左边，直接取固定的ONE_ROW_ITEM_COUNT
                if (isReverse) {
                    // Fixed split instead: with 7 buttons at 5 per row, row 0 gets 5 and row 1
                    // gets 7 % 5 = 2.
                    itemCount = getCountAtRow(functions.size(), i);
                }
                // A zero count never adds an empty row, so progress only moves past buttons
                // actually placed.
                if (itemCount > 0) {
                    mLists.add(getEntityList(functions, progress,
                            progress + itemCount));
                    progress += itemCount;
                }
            }
        }

        /**
         * Full rows while position is below the number of complete rows, then the remainder; 12
         * items at 5 per row give 5, 5 and 2.
         */
        private int getCountAtRow(int all, int position) {
            int count = all / AbsFunctionClick.ONE_ROW_ITEM_COUNT;
            if (count > position) {
                return AbsFunctionClick.ONE_ROW_ITEM_COUNT;
            }
            return all % AbsFunctionClick.ONE_ROW_ITEM_COUNT;
        }

        /**
         * Rounding up makes earlier rows carry the extra buttons; 7 over 2 rows gives 4.
         */
        private int getCountAtMax(int count, int row) {
            return (int) Math.ceil(count / (float) row);
        }

        public void initSecondFunction(int elementNumber) {
            secondFunctions = FuncProvider.getInstance().getSecondShowEntitys(stockInfo, elementNumber);
        }


        private List<FuncEntity> getEntityList(List<FuncEntity> entities, int start, int end) {
            // Returns null when start is at or past the list size; otherwise copies entities from
            // start up to end, stopping early at the list's end.
            if (entities == null || entities.size() <= start) {
                return null;
            }
            List<FuncEntity> needEntity = new ArrayList<>();
            for (int i = start; i < end; i++) {
                if (i >= entities.size()) {
                    break;
                }
                needEntity.add(entities.get(i));
            }
            return needEntity;
        }

        /**
         * 需要重写的主要方法, 返回所有的按钮
         */
        @Override
        public List<FuncEntity> getFunction() {
            return functions;
        }

        /**
         * 返回按钮分层结果
         */
        @Override
        public List<FuncEntity> getFunctionByLevel(int level) {
            // Out-of-range or negative levels give null, which initDialog treats as an empty row.
            if (mLists == null || mLists.size() <= level || level < 0) {
                return null;
            }
            return mLists.get(level);
        }

        /**
         * 返回二级按钮
         */
        @Override
        public List<FuncEntity> getSecondFunction() {
            return secondFunctions;
        }


        @Override
        public EQBasicStockInfo getStockInfo() {
            return stockInfo;
        }

        private String getWeixinShareWapUrl(String market, String stockCode) {
            // Null when there is no current activity, the default url when market or code is
            // empty, otherwise the template filled with market then code.
            if (MiddlewareProxy.getActivity() == null) {
                return null;
            }
            ConfigManager2 configManager2 = ConfigManager2.getInstance();
            if (TextUtils.isEmpty(market) || TextUtils.isEmpty(stockCode)) {
                return configManager2.getText(com.evtanix.plat.android.R.string.weixin_share_wap_default_url);
            } else {
                return String.format(configManager2.getText(com.evtanix.plat.android.R.string.weixin_share_wap_url),
                        market, stockCode);
            }
        }


        private void gotoKlineSettingPage() {
            EQAction eqGoToFrameAction = new EQGotoFrameAction(
                    1, 1724, false);
            MiddlewareProxy.executorAction(eqGoToFrameAction);
        }


        private void gotoStockDiary() {
        }


        private void gotoStockPrewaring() {
            // A non-empty stock code is required. The warning page opens when the name is null or
            // the market allows warnings; otherwise a notice toast is shown.
            if (stockInfo != null) {
                String stockCode = stockInfo.mStockCode;
                String stockName = stockInfo.mStockName;
                String marketId = stockInfo.mMarket;
                if (stockCode == null || "".equals(stockCode)) {
                    return;
                }
                if (stockName == null || HexinUtils.isCanAddToStockWarning(marketId)) {
                    EQAction goToFrameAction = new EQGotoChargeFrameAction(
                            1, 2104, (byte) 1, 0);
                    EQBasicStockInfo info = new EQBasicStockInfo(stockName,
                            stockCode, marketId);
                    EQGotoParam eqGotoParam = new EQGotoParam(
                            21, info);
                    goToFrameAction.setParam(eqGotoParam);
                    MiddlewareProxy.executorAction(goToFrameAction);
                } else {
                    showToast(mContext.getResources().getString(
                            com.evtanix.plat.android.R.string.price_warning_notice17), false, false);
                }
            }
        }

        private void gotoZhenGuPage() {
            // Checks run in order: stock code present, network available, a cached entry for the
            // code, then usable values; every failure after the first shows a toast.
            if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
                return;
            }
            if (!HXNetworkManager.isNetworkAvailable()) {
                String alretMsg = mContext.getResources().getString(com.evtanix.plat.android.R.string.network_not_avaliable);
                showToast(alretMsg, false, false);
                return;
            }
            String stockCode = stockInfo.mStockCode;
            // The cached entry for the code holds the price at index 0 and the change at index 1.
            String[] zhangdie = MiddlewareProxy.getmRuntimeDataManager().getZhengdiefuMap().get(stockCode);
            if (zhangdie == null) {
                String alretMsg = mContext.getResources().getString(com.evtanix.plat.android.R.string.zhengu_notsupport);
                showToast(alretMsg, false, false);
                return;
            }

            String price = zhangdie[0];
            String zhangdiefu = zhangdie[1];
            if (!checkPriceAndZhangdie(price, zhangdiefu)) {
                String alertMsg = mContext.getResources().getString(com.evtanix.plat.android.R.string.zhengu_notsupport);
                showToast(alertMsg, false, false);
                return;
            }

            String url = mContext.getString(com.evtanix.plat.android.R.string.zhengu_url);
            if (!TextUtils.isEmpty(url)) {
                // Every "%s" in the template becomes the stock code; replaceAll reads the pattern
                // as a regex, which "%s" matches literally.
                url = url.replaceAll("%s", stockCode);
                StringBuffer buffer = new StringBuffer(url);
                // Price and change are appended as "&price&change" only when the
                // ggzd_is_user_defined_url value is 0, which is also the default when it is
                // absent.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggzd_is_user_defined_url", 0) == 0) {
                    buffer.append("&");
                    buffer.append(price);
                    buffer.append("&");
                    buffer.append(zhangdiefu);
                }
                StatisticsUtil.sendEvent(mContext, "001210");
                CbasEvent cbaseEvent = new CbasEvent(String.valueOf(2799), null, "free_zhengu_" + stockInfo.mStockCode);
                StatUtils.logPageEventFull(1, "zhengu", true, null, stockInfo, cbaseEvent);
                EQGotoParam param = new EQGotoParam(39, buffer.toString());
                EQAction action = new EQGotoFrameAction(1, 2799);
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        }

        private boolean checkPriceAndZhangdie(String price, String zhangdie) {
            // Rejects null or empty values and the pair "--" and "--"; a single "--" beside a real
            // value, such as "--" with "1.2%", still passes.
            if (price == null || price.length() == 0 || zhangdie == null || zhangdie.length() == 0
                    || ("--".equals(price) && "--".equals(zhangdie))) {
                return false;
            }
            return true;
        }

        private void shareStockInfo() {
            // The headline view is found by walking up from ggButton to its GGBasePage, and its
            // getWeiXinData text becomes the share content.
            FenShiHeadLineComponent fenShiHeadLineComponent = (FenShiHeadLineComponent) getFenShiRootView(ggButton).findViewById(com.evtanix.plat.android.R.id.price_title);
            if (fenShiHeadLineComponent == null || stockInfo == null) {
                return;
            }

            int shareType = ShareConstants.SHARE_TYPE;
            String shareTitle = "";
            String shareContent = fenShiHeadLineComponent.getWeiXinData();
            String byteThumb = null;
            String webUlr = null;
            shareTitle = stockInfo.mStockName + "  " + stockInfo.mStockCode;
            int jumpPid = MiddlewareProxy.getCurrentPageId();
            // An unknown current page (-1) and the three listed page ids are all replaced by 2205
            // in the jump string.
            if (jumpPid == -1 || jumpPid == 2340 || jumpPid == 2338 || jumpPid == 2360) {
                jumpPid = 2205;
            }

            webUlr = getWeixinShareWapUrl(stockInfo.mMarket, stockInfo.mStockCode);
            String jumpString = BuildShareHXData.buildJumpString(stockInfo.mStockName, stockInfo.mStockCode, jumpPid);
            String eqSecondId = "gg";
            String cbasTJID = "fenshi_more_share";
            MiddlewareProxy.handleClientShare(mContext, shareType, shareTitle, shareContent,
                    byteThumb, webUlr, jumpString, eqSecondId, cbasTJID);
        }

        public GGBasePage getFenShiRootView(View v) {
            // Recursion ends with null when v is null, which happens once the parent chain runs
            // out without reaching a GGBasePage.
            if (v == null) {
                return null;
            }
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            if (viewGroup instanceof GGBasePage) {
                return (GGBasePage) viewGroup;
            }
            return getFenShiRootView(viewGroup);
        }

        public void showToast(String alertMsg, boolean isShortTime, boolean inCenter) {
            // The toast is posted to the tab handler rather than shown here; the bundle travels in
            // obj with what set to 2.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("toastBody", alertMsg);
            bundle.putBoolean("toastLengthShort", isShortTime);
            bundle.putBoolean("toastInCenter", inCenter);
            message.obj = bundle;
            message.what = 2;
            handler.sendMessage(message);
        }

        @Override
        public void onValuationClick() {

        }

        @Override
        public void onDisclaimerClick() {

        }

        @Override
        public void onFormstockClick() {
            String keyString = HexinApplication.getHxApplication().getResources()
                    .getString(com.evtanix.plat.android.R.string.http_from_stock_url);
            String formStockUrl = "";
            // Without stock info the url template is used unformatted.
            if (stockInfo == null) {
                formStockUrl = keyString;
            } else {
                formStockUrl = String.format(keyString, stockInfo.mStockCode,
                        String.valueOf(stockInfo.mMarket), stockInfo.mStockName);
            }

            EQGotoFrameAction eqAction = new EQGotoFrameAction(1, 5004);
            boolean isShowTitle = HexinApplication.getHxApplication().getResources()
                    .getBoolean(com.evtanix.plat.android.R.bool.http_from_stock_show_title);
            // With a title the page opens as frame 5004 with a title and url bundle; otherwise the
            // frame id is switched to 5002 and only the url is passed as a RuntimeParam.
            if (isShowTitle) {
                String title2 = HexinApplication.getHxApplication().getResources()
                        .getString(com.evtanix.plat.android.R.string.function_formstock_title);
                Bundle bundle = new Bundle();
                bundle.putString("9", title2);
                bundle.putString("19", formStockUrl);
                EQMessage param = new EQMessage(4, bundle);
                eqAction.setParam(param);

            } else {
                eqAction.setGotoFrameId(5002);
                RuntimeParam runtimeParam = new RuntimeParam(
                        19, formStockUrl);
                eqAction.setParam(runtimeParam);
            }
            MiddlewareProxy.executorAction(eqAction);
        }

        @Override
        public void onHistoryClick() {
            String url = "";
            // The url needs both code and market, so missing either does nothing.
            if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)
                    || TextUtils.isEmpty(stockInfo.mMarket)) {
                return;
            }
            String keyString = HexinApplication.getHxApplication().getResources()
                    .getString(com.evtanix.plat.android.R.string.http_history_url);

            url = String.format(keyString, stockInfo.mStockCode,
                    String.valueOf(stockInfo.mMarket));

            String pageTitle = HexinApplication.getHxApplication().getResources().getString(
                    com.evtanix.plat.android.R.string.function_history_title);
            EQAction eqAction = new EQGotoFrameAction(1, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("9", pageTitle);
            bundle.putString("19", url);
            EQMessage param = new EQMessage(4, bundle);
            eqAction.setParam(param);
            MiddlewareProxy.executorAction(eqAction);
        }

        @Override
        public void onBijiClick() {
            gotoStockDiary();
        }

        @Override
        public void onSettingClick() {
            gotoKlineSettingPage();
        }

        @Override
        public void onShareClick() {
            shareStockInfo();
        }

        @Override
        public void onWarningClick() {
            gotoStockPrewaring();
        }

        @Override
        public String getCbasPrefix() {
            return "fenshi_more.";
        }

        @Override
        public String getSharePrefix() {
            return "fenshi_more_share";
        }

        @Override
        public void onInvestPictureClick() {
            String investPictureUrl = HexinApplication.getHxApplication().getString(com.evtanix.plat.android.R.string.http_invest_picture_url);
            // Without stock info the template stays unformatted; with it, name then code fill the
            // template.
            if (stockInfo != null) {
                investPictureUrl = String.format(investPictureUrl, stockInfo.mStockName, stockInfo.mStockCode);
            }
            String title = HexinApplication.getHxApplication().getString(com.evtanix.plat.android.R.string.function_invest_picture_title);
            EQAction eqAction = new EQGotoFrameAction(1, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("9", title);
            bundle.putString("19", investPictureUrl);
            // Key "75" carries a resource flag alongside the title and url keys.
            bundle.putBoolean("75", HexinApplication.getHxApplication().getResources().
                    getBoolean(com.evtanix.plat.android.R.bool.invest_picture_go_back_default));
            EQMessage param = new EQMessage(4, bundle);
            eqAction.setParam(param);
            MiddlewareProxy.executorAction(eqAction);
        }

        @Override
        public void onZhenGuClick() {
            gotoZhenGuPage();
        }

        @Override
        public void onTjdClick() {
            RuntimeDataManager dataManager = AppContextHolder.getInstance().getRuntimeDataManager();
            EQAction eqAction = new EQGotoFrameAction(
                    1, 3780);
            EQGotoParam param = new EQGotoParam(
                    21, stockInfo);
            eqAction.setParam(param);
            // When not logged in, the frame action is passed to a login action as its parameter
            // instead of running; a null data manager skips this check and opens the frame
            // directly.
            if (dataManager != null && !dataManager.isLoginState()) {
                EQGotoFrameAction loginAction = new EQGotoFrameAction(
                        0, 4037);
                loginAction.setParam(new RuntimeParam(
                        53, eqAction));
                loginAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(loginAction);
                return;
            }
            MiddlewareProxy.executorAction(eqAction);
        }
    }

}
