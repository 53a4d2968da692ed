/*
 * Shows a dialog of new-share winning entries from a StuffTableStruct, one row per value in the
 * name column. showWinningTip reads the columns by field id and builds each row from a row layout.
 * It caps the scroll area's height so the dialog fits the screen. The check button jumps to a
 * frame chosen by the type of the last logged-in account. measureViewHeight serves the height cap,
 * and getItemOrEmpty covers columns shorter than the name column.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 股票中签提醒
 */
public class StockWinningTip {

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static StockWinningTip instance;

    // 字段id
    public static final int FIELD_WIN_DATE = 2139;
    /**
     * Column ids passed to StuffTableStruct.getData; the code treats a null column as empty.
     */
    public static final int FIELD_WIN_NAME = 2103;
    public static final int FIELD_WIN_CODE = 2102;
    public static final int FIELD_WIN_PRICE = 2122;
    public static final int FIELD_WIN_COUNT = 2199;
    public static final int FIELD_ANNOUNCE_DATE = 2198;
    public static final int FIELD_UNUSED_2006 = 2006;

    //没中
    public static final String FLAG_NO = "0";
    //中了
    public static final String FLAG_YES = "1";

    public static StockWinningTip getInstance() {
        if (instance == null) {
            instance = new StockWinningTip();
        }
        return instance;
    }

    /**
     * 新股中签提醒
     */
    public void showWinningTip(StuffTableStruct stuffTableStruct) {
        //仅在每天16:00之前会进入
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // HOUR_OF_DAY runs 0–23, so the tip can show up to 15:59 and is skipped from 16:00 on.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 16) {
            return;
        }
        final Activity rootActivity = MiddlewareProxy.getActivity();
        // stuffTableStruct itself must not be null; only its data table is checked.
        if (rootActivity == null || stuffTableStruct.getDataTable() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(rootActivity);
        View content = inflater.inflate(R.layout.dialog_stock_winning_tip, null);
        final Dialog dialog = new Dialog(rootActivity, R.style.JiaoYiDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
        }
        LinearLayout layout = content.findViewById(R.id.ll_detail);
        ImageView ivTitle = content.findViewById(R.id.iv_title);
        TextView tipTitle = content.findViewById(com.mylibrary.R.id.tv_tip);
        TextView tvTips = content.findViewById(R.id.tv_tip_content);
        Button btn = content.findViewById(R.id.btn_check);
        ImageView ivClose = content.findViewById(R.id.iv_close);
        // Clears anything the layout was inflated with, so the child count checked after the loop
        // equals the number of rows added.
        layout.removeAllViews();
        int skinColor = ThemeManager.getColor(rootActivity, R.color.stock_winning_btn_title);
        String tips = ""; //提示
        String[] endDate = stuffTableStruct.getData(FIELD_WIN_DATE);
        String[] names = stuffTableStruct.getData(FIELD_WIN_NAME);
        String[] codes = stuffTableStruct.getData(FIELD_WIN_CODE);
        String[] prices = stuffTableStruct.getData(FIELD_WIN_PRICE);
        String[] counts = stuffTableStruct.getData(FIELD_WIN_COUNT);
        String[] tipDates = stuffTableStruct.getData(FIELD_ANNOUNCE_DATE);
        stuffTableStruct.getData(FIELD_UNUSED_2006);
        // The name column alone sets the row count. Shorter or null columns get "" from
        // getItemOrEmpty instead of throwing.
        int size = names == null ? 0 : names.length;
        for (int i = 0; i < size; i++) {
            // The first row with a non-empty announce date sets tips, converted from yyyyMMdd to
            // MM月dd日; later rows never replace it.
            if (TextUtils.isEmpty(tips) && !TextUtils.isEmpty(getItemOrEmpty(tipDates, i))) {
                String tipDate = getItemOrEmpty(tipDates, i);
                if (!TextUtils.isEmpty(tipDate)) {
                    tips = DateUtil.formatDate(tipDate, "yyyyMMdd", "MM月dd日"); //中签公布日
                }
            }
            View item = inflater.inflate(R.layout.dialog_stock_winning_item, null);
            // The label is the name with the code in full-width parentheses; the spans below are
            // placed by searching for this string.
            String name = getItemOrEmpty(names, i) + "（" + getItemOrEmpty(codes, i) + "）";
            String time = getItemOrEmpty(endDate, i);//竞价缴款日
            if (!TextUtils.isEmpty(time)) {
                time = DateUtil.formatDate(time, "yyyyMMdd", "MM月dd日");
            }
            String contentText = String.format(rootActivity.getString(R.string.stock_winning_content_xg), time, name);
            SpannableString span = new SpannableString(contentText);
            // indexOf finds the label's first occurrence in the formatted text. The color span is
            // inclusive at both ends, while the bold span is exclusive.
            int index = contentText.indexOf(name);
            span.setSpan(new ForegroundColorSpan(skinColor), index, index + name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), index, index + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView title = item.findViewById(com.evtanix.zzyq.R.id.tv_title);
            title.setText(span);
            TextView tvPriceTitle = item.findViewById(R.id.tv_price);
            tvPriceTitle.setText(rootActivity.getString(R.string.stock_winning_tip_price_xg));
            TextView tvPrice = item.findViewById(R.id.tv_price_value);
            tvPrice.setText(String.format(rootActivity.getString(R.string.stock_winning_price), getItemOrEmpty(prices, i)));
            TextView num = item.findViewById(R.id.tv_num_value);
            num.setText(getItemOrEmpty(counts, i) + rootActivity.getString(R.string.stock_winning_xg_unit));
            layout.addView(item);
        }
        // With no rows, such as an empty or null name column, no dialog is shown.
        if (layout.getChildCount() == 0) {
            return;
        }
        // If no row had an announce date, tips is still the empty string here.
        tvTips.setText(String.format(rootActivity.getString(R.string.stock_winning_tip_content), tips)); //中签公布日
        
        int vH = measureViewHeight(ivTitle) + measureViewHeight(tipTitle) + measureViewHeight(tvTips) + measureViewHeight(btn) + measureViewHeight(ivClose);
        int axH = measureViewHeight(layout);
        
        // 明细列表可用的最大高度
        int maxHeight = ScreenUtils.getScreenHeight() - vH - StatusBarUtils.getStatusBarHeight() - (int) rootActivity.getResources().getDimension(com.chad.library.R.dimen.dp_10);
        if (maxHeight < axH) {
            // The params are changed in place before setContentView, so the new height applies at
            // the first layout.
            ViewGroup.LayoutParams params = content.findViewById(R.id.sv_detail).getLayoutParams();
            params.height = maxHeight;
        }
        //点击查看按钮
        btn.setOnClickListener(v -> {
            // Navigation happens only when an account is logged in; the dialog is dismissed either
            // way.
            StockAccountEntity accountEntity = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (accountEntity != null) {
                int frameId;
                // Either RZRQ step account type selects frame 3856; every other account type
                // selects 3694.
                if (accountEntity instanceof AccountRZRQStepOne || accountEntity instanceof AccountRZRQStepTwo) {
                    //信用
                    frameId = 3856;
                } else {
                    //普通账户
                    frameId = 3694;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
            }
            dialog.dismiss();
        });
        //点击关闭
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * Measures with UNSPECIFIED specs. It adds top and bottom margins for LinearLayout or
     * FrameLayout params, and adds top and bottom padding in every branch.
     */
    private int measureViewHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int viewHeight = 0;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            viewHeight += view.getMeasuredHeight() + ((LinearLayout.LayoutParams) layoutParams).topMargin + ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            viewHeight += view.getPaddingTop();
            viewHeight += view.getPaddingBottom();
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            viewHeight += view.getMeasuredHeight() + ((FrameLayout.LayoutParams) layoutParams).topMargin + ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            viewHeight += view.getPaddingTop();
            viewHeight += view.getPaddingBottom();
        } else {
            viewHeight += view.getMeasuredHeight();
            viewHeight += view.getPaddingTop();
            viewHeight += view.getPaddingBottom();
        }
        return viewHeight;
    }

    /**
     * Returns "" for a null array or an index at or past its end.
     */
    private String getItemOrEmpty(String[] values, int index) {
        return values == null || values.length <= index ? "" : values[index];
    }

}
