/*
 * Shows a batch of stock subscription requests as a list whose rows move from in progress to
 * success or failure, then switches to a results state. After inflation, onFinishInflate binds the
 * child views and attaches the inner adapter, which reads the shared mstockApplyList on every
 * refresh. Callers hand over the list with setApplyStockList and call notifyProcess to redraw the
 * rows, passing true once to finalize. Finalizing turns any row still at status 1 into a failure
 * and, if any row succeeded, shows the dates for allotment numbers and winning results. onMeasure
 * caps the scroll area when the dialog grows too tall, and onRemove drops the adapter and list
 * references.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.StockApplyInfo;

/**
 * 一键申购进度dialog
 */
public class OneKeyApplyProcessDialogView extends RelativeLayout {

    /**
     * 适配器
     */
    public ApplyPurchaseProcessAdapter applyProcessAdapternew;

    public final String COMPLETETIPS = "申购结果";
    /**
     * The two %s are filled in checkApplyStockListForEnd with trade dates 1 and 2 as returned by
     * WeituoDateTimeManager.
     */
    public final String PEIHAO_AND_ZHONGQIAN_TIPS_FORMAT = "在%s将可以查看配号结果。\n在%s将可以查看中签结果。";

    /**
     * Takes two %d values, Shanghai first and Shenzhen second, in the order setUserEDuTips passes
     * them.
     */
    public final String USER_EDU_FORMAT = "您当前申购额度为：沪市%d股，深市%d股";
    /**
     * 标题
     */
    public TextView mTitleTextView;
    /**
     * 申购列表
     */
    public ListView mPurchaseListView;
    /**
     * 确认按钮
     */
    public Button mConfirmButton;
    /**
     * 配号与中签结果tips
     */
    public TextView mPeiHaoAndZhongQianTextView;
    /**
     * 用户交易额度容器
     */
    public TextView mUserEDuTextView;
    /**
     * 控制scrollview的高度，使其占用布局的一部分
     */
    public ScrollView mScrollView;

    /**
     * Holds the caller's list by reference, so status changes made in checkApplyStockListForEnd
     * also change the caller's objects; onRemove sets it to null.
     */
    public ArrayList<StockApplyInfo> mstockApplyList = new ArrayList<StockApplyInfo>();

    public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyApplyProcessDialogView(Context context) {
        super(context);
    }

    /**
     * When complete, statuses are rewritten before notifyDataSetChanged so the refreshed rows show
     * finalized results; needs onFinishInflate to have run, since every field used here is bound
     * there.
     */
    public void notifyProcess(boolean isComplete) {
        if (isComplete) {
            mTitleTextView.setText(COMPLETETIPS);
            mConfirmButton.setVisibility(View.VISIBLE);
            checkApplyStockListForEnd();
        }
        applyProcessAdapternew.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter must exist before setAdapter below; it reads mstockApplyList lazily, so the
        // list can be set before or after inflation.
        applyProcessAdapternew = new ApplyPurchaseProcessAdapter(getContext());
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_query_result_bg));
        mPurchaseListView = (ListView) findViewById(R.id.lv_process);
        // The title id comes from the com.evtanix.R class, not the platform R used for the other
        // views.
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mTitleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
        findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mUserEDuTextView = (TextView) findViewById(R.id.user_edu_textview);
        mUserEDuTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
        mConfirmButton = (Button) findViewById(R.id.btn_ok);
        mConfirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_btsurebg));
        mPeiHaoAndZhongQianTextView = (TextView) findViewById(R.id.peihao_and_zhongqian_tips_view);
        mPeiHaoAndZhongQianTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
        mPurchaseListView.setAdapter(applyProcessAdapternew);
        // A null divider removes the separators between rows.
        mPurchaseListView.setDivider(null);
        // onMeasure relies on this reference to resize the scroll area.
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so getMeasuredHeight reflects the full content before the
        // cap is checked.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Screen height comes from the activity held by MiddlewareProxy; without one, no cap is
        // applied.
        if (MiddlewareProxy.getActivity() != null) {
            DisplayMetrics metric = new DisplayMetrics();
            MiddlewareProxy.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int measureHeight = getMeasuredHeight();
            double height = metric.heightPixels;
            // Example: with a 2000 px screen the threshold is 1400; a measured height of 1500 sets
            // the scroll view to 1200 px, and setLayoutParams requests a new layout pass.
            if (height * 0.7 <= measureHeight) {// 超过屏幕高度70%时，将列表区域限制为60%
                ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
                layoutParams.height = (int) (height * 0.6);
                mScrollView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * dialog消失了将数据清空一下
     */
    public void onRemove() {
        // Dropping these references lets the data be released once the dialog is gone; the adapter
        // is only created again in onFinishInflate.
        if (applyProcessAdapternew != null) {
            applyProcessAdapternew = null;
        }
        mstockApplyList = null;
    }

    /**
     * The list is stored as given, not copied; call notifyProcess afterwards to redraw.
     */
    public void setApplyStockList(ArrayList<StockApplyInfo> stockApplyInfoList) {
        this.mstockApplyList = stockApplyInfoList;
    }

    /**
     * 设置用户交易额度
     */
    public void setUserEDuTips(int shAvailableAmount, int szAvailableAmount) {
        // The label is hidden only when both limits are zero or less; with (1000, 0) it still
        // shows both markets, the Shenzhen figure as 0.
        if (shAvailableAmount <= 0 && szAvailableAmount <= 0) {
            mUserEDuTextView.setVisibility(View.GONE);
        } else {
            mUserEDuTextView.setVisibility(View.VISIBLE);
            mUserEDuTextView.setText(String.format(USER_EDU_FORMAT, shAvailableAmount, szAvailableAmount));
        }
    }

    /**
     * 内部类 申购进度
     */
    public class ApplyPurchaseProcessAdapter extends BaseAdapter {
        /**
         * This context is used for inflating rows and reading strings; icons and colors are looked
         * up through the outer view's getContext().
         */
        public Context context;

        public ApplyPurchaseProcessAdapter(Context context) {

            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mstockApplyList == null ? 0 : mstockApplyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mstockApplyList == null ? null : mstockApplyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled row views are reused as they are; only a new row is inflated, with no
            // parent.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.applypurchase_item, null);
            }

            ImageView imgStatusView = (ImageView) view.findViewById(R.id.iv_status);
            TextView szTextView = (TextView) view.findViewById(R.id.applypurcharsetips);

            // These defaults apply when an entry is null: status 0 selects the failure branch and
            // the null name and code are appended as the text "null".
            String stockCode = null;
            int stockNumber = 0;
            String stockName = null;
            String failedReason = null;
            int status = 0;

            StockApplyInfo info = mstockApplyList.get(position);
            if (info != null) {
                status = info.status;
                stockCode = info.stockCode;
                stockNumber = info.applyCount;
                stockName = info.stockName;
                failedReason = info.failTips;
            }
            StringBuffer buffer = new StringBuffer();
            String success = context.getResources().getString(R.string.applysuccess);
            String failed = context.getResources().getString(R.string.applyfailed);
            String failedReason2 = context.getResources().getString(R.string.failedreason);
            String applying = context.getResources().getString(R.string.applypurchasing);
            // Status codes: -1 is a row finalized while still applying, 0 a failure with an
            // optional reason, 1 in progress, 2 success; any other value leaves an empty text and
            // the icon and color of the recycled view.
            switch (status) {
                case -1:
                    // Only the reason label is appended here; no specific reason follows, unlike
                    // case 0.
                    buffer.append(stockName + "（" + stockCode + "）" + failed + "。\n" + failedReason2);
                    imgStatusView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_fail_img));
                    szTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_fail_color));
                    break;
                case 0:
                    buffer.append(stockName).append("（").append(stockCode).append("）");
                    buffer.append(failed);
                    // The reason line is added only when the entry carries a non-empty failTips.
                    if (!TextUtils.isEmpty(failedReason)) {
                        buffer.append("。\n");
                        buffer.append(failedReason2).append(failedReason);
                    }
                    imgStatusView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_fail_img));
                    szTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_fail_color));
                    break;
                case 1:
                    buffer.append(applying).append(" ").append(stockName).append("（").append(stockCode).append("）");
                    imgStatusView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_ing_img));
                    szTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
                    break;
                case 2:
                    buffer.append(stockName).append("（").append(stockCode).append("）");
                    // Example: a count of 1000 renders as name（code） followed by the success text
                    // and 1000股。
                    buffer.append(success).append(stockNumber).append("股。");
                    imgStatusView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_success_img));
                    szTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_succ_color));
                    break;
                default:
                    break;
            }
            szTextView.setText(buffer.toString());
            return view;
        }
    }


    /**
     * 将仍在申购中的项标记为失败；如果有成功的，则需要显示 配号结果和中签结果的 tips
     */
    private void checkApplyStockListForEnd() {
        boolean isHasSucc = false;
        for (StockApplyInfo info : mstockApplyList) {
            if (info == null) {
                continue;
            }
            int status = info.status;
            // Any request still in progress when the batch completes is treated as failed, which
            // the adapter renders through case -1.
            if (status == 1) {//申请中的 --则认为失败了
                info.status = -1;
            } else if (status == 2) {//有成功的，则需要显示 配号结果和中签结果的 tips
                isHasSucc = true;
            }
        }
        // The tips are set only when at least one success exists; otherwise the tip view keeps
        // whatever visibility it already had.
        if (isHasSucc) {
            String peiHaoDateTips = WeituoDateTimeManager.getInstance().formatNthTradeDate(1, "MM月dd日");
            String zhongQianDateTips = WeituoDateTimeManager.getInstance().formatNthTradeDate(2, "MM月dd日");
            String tips = String.format(PEIHAO_AND_ZHONGQIAN_TIPS_FORMAT, peiHaoDateTips, zhongQianDateTips);
            setPeiHaoAndZhongQianTips(tips);
        }
    }

    private void setPeiHaoAndZhongQianTips(String content) {
        // An empty string hides the view; the formatted tips passed in above always contain text,
        // so that call makes the view visible.
        if (TextUtils.isEmpty(content)) {
            mPeiHaoAndZhongQianTextView.setVisibility(View.GONE);
        } else {
            mPeiHaoAndZhongQianTextView.setVisibility(View.VISIBLE);
            mPeiHaoAndZhongQianTextView.setText(content);
        }
    }
}
