/*
 * Shows the progress of a batch subscription as a titled list, a confirm button and an optional
 * tip line. onFinishInflate looks up and themes these views and shows the in-progress title from
 * getTitle()[0]. The caller attaches an adapter built on the nested AbstractProcessDialogAdapter,
 * feeds it items through setDialogList, and calls notifyProcess as results arrive. When all items
 * are finished, the title switches to getTitle()[1], the confirm button appears and the
 * checkApplyStockListForEnd hook runs. onMeasure limits the scroll area when the content grows
 * tall relative to the screen.
 */
package com.evtanix.android.weituo.kzz.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.CommonAdapter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApplyStockModel;
import unnamed.ViewHolder;

/**
 * 申购过程的dialog基类
 *
 * @param <T> 列表的每个Item的数据模型
 */
public abstract class BaseProcessDialogView<T extends ApplyStockModel> extends RelativeLayout {

    /**
     * 申购进度的列表展示
     */
    public ListView mPurchaseListView;

    /**
     * 申购进度表的title的展现
     */
    public TextView mTitleTextView;

    /**
     * 申购列表的adapter
     */
    public AbstractProcessDialogAdapter<T> adapter;

    /**
     * 申购完成按钮
     */
    public Button mConfirmButton;

    /**
     * 配号和中签提示语
     */
    public TextView mPeiHaoAndZhongQianTextView;

    /**
     * The height of this scroll area is overridden in onMeasure when the dialog grows too tall.
     */
    public ScrollView mScrollView;

    /**
     * Fields are bound only in onFinishInflate, so this view must be inflated from a layout that
     * holds the ids used there.
     */
    public BaseProcessDialogView(Context context) {
        super(context);
    }

    public BaseProcessDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取标题列表，0:表示进行中的标题，1;表示完成申购的标题
     *
     * @return 标题数据
     */

    public abstract String[] getTitle();

    /**
     * 初始化申购中的标题
     */
    public void initTitle() {
        // This resets the title to the in-progress text, for example when the dialog is reused for
        // a new batch.
        this.mTitleTextView.setText(getTitle()[0]);
    }

    @Override
    public void onFinishInflate() {
        // getTitle is called here and in notifyProcess. The subclass must return index 0 by
        // inflation time and index 1 by the time everything finishes.
        super.onFinishInflate();
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_query_result_bg));

        mPurchaseListView = (ListView) findViewById(R.id.lv_process);
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mTitleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
        mTitleTextView.setText(getTitle()[0]);

        findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mConfirmButton = (Button) findViewById(R.id.btn_ok);
        mConfirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_btsurebg));

        this.mPeiHaoAndZhongQianTextView = (TextView) this.findViewById(R.id.peihao_and_zhongqian_tips_view);
        this.mPeiHaoAndZhongQianTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));

        ////分割线去掉
        mPurchaseListView.setDivider(null);

        this.mScrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    /**
     * The adapter must be set before notifyProcess is called, because notifyProcess calls it
     * without a null check.
     */
    public void setAdapter(AbstractProcessDialogAdapter adapter) {
        this.adapter = adapter;
        this.mPurchaseListView.setAdapter(adapter);
    }

    public void notifyProcess(boolean isAllFinish) {
        // The end hook runs before the final list refresh, so changes it makes to the list data
        // appear in that refresh.
        if (isAllFinish) {
            mTitleTextView.setText(getTitle()[1]);
            mConfirmButton.setVisibility(VISIBLE);
            this.checkApplyStockListForEnd();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 申购进度的列表完成申购后的校验和操作
     */
    public void checkApplyStockListForEnd() {

    }

    public void setDialogList(List<T> list) {
        // Without an adapter the list is ignored. A list of the wrong element type is not caught
        // by the raw cast.
        if (adapter != null) {
            adapter.setListData((List) list);
            adapter.notifyDataSetChanged();
        }

    }

    public void onRemove() {
        // Only this view's reference is cleared. The ListView keeps the adapter it was given.
        if (this.adapter != null) {
            this.adapter = null;
        }
    }


    /**
     * The first constructor starts with an empty list. context is kept for the theme lookups in
     * refreshStatus.
     */
    public static abstract class AbstractProcessDialogAdapter<T extends ApplyStockModel> extends CommonAdapter<T> {

        public Context context;

        public AbstractProcessDialogAdapter(Context context, int layoutId) {
            super(context, new ArrayList<T>(), layoutId);
            this.context = context;
        }
        public AbstractProcessDialogAdapter(Context context,List<T> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public abstract void convert(ViewHolder helper,
                                        T item, int position);

        /**
         * 根据status刷新View
         *
         * @param showView         刷新的View
         * @param errorMessageView 展示错误信息
         * @param status           当前数据的申购状态
         * @param number           申购数量
         * @param code             代码
         * @param name             名称
         * @param errorMessage     错误信息
         * @param errorMessageStr  错误消息的展示的Buffer
         * @param applySuccessTips 申购成功提示
         * @param applyFailTips    申购失败提示
         * @param failTips         失败原因前缀
         * @param applyTips        申购中提示
         */
        public void refreshStatus(ImageView showView, TextView errorMessageView, int status, int number, String code, String name, String errorMessage,
                                     StringBuffer errorMessageStr, String applySuccessTips, String applyFailTips, String failTips, String applyTips) {


            // The message is appended to the caller's buffer, which is never cleared here.
            // Statuses -1 and 0 mean failure, 1 means in progress and 2 means success. Any other
            // status appends nothing and leaves the icon and color unchanged.
            switch (status) {
                case -1:
                    // Unlike status 0, the fail prefix is always added here, followed by the error
                    // message when one is given.
                    errorMessageStr.append(name + "（" + code + "）" + applyFailTips + "。\n" + failTips);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessageStr.append(errorMessage);
                    }
                    showView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.apply_fail_img));
                    errorMessageView.setTextColor(ThemeManager.getColor(context, R.color.apply_text_fail_color));
                    break;

                // With no error message this yields only name（code） followed by applyFailTips,
                // with no reason line.
                case 0:
                    errorMessageStr.append(name);
                    errorMessageStr.append("（");
                    errorMessageStr.append(code);
                    errorMessageStr.append("）");
                    errorMessageStr.append(applyFailTips);

                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessageStr.append("。\n");
                        errorMessageStr.append(failTips);
                        errorMessageStr.append(errorMessage);
                    }

                    showView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.apply_fail_img));
                    errorMessageView.setTextColor(ThemeManager.getColor(context, R.color.apply_text_fail_color));
                    break;

                case 1:
                    errorMessageStr.append(applyTips);
                    errorMessageStr.append(" ");
                    errorMessageStr.append(name);
                    errorMessageStr.append("（");
                    errorMessageStr.append(code);
                    errorMessageStr.append("）");

                    showView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.apply_ing_img));
                    errorMessageView.setTextColor(ThemeManager.getColor(context, R.color.lgt_content_color));

                    break;

                case 2:
                    // A success that carries a message shows that message in place of the count.
                    // Otherwise, for name N, code C, tips S and number 10, the text is N（C）S10张。
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessageStr.append(name);
                        errorMessageStr.append("（");
                        errorMessageStr.append(code);
                        errorMessageStr.append("）");
                        errorMessageStr.append(errorMessage);

                    } else {
                        errorMessageStr.append(name);
                        errorMessageStr.append("（");
                        errorMessageStr.append(code);
                        errorMessageStr.append("）");

                        errorMessageStr.append(applySuccessTips);
                        errorMessageStr.append(number);
                        errorMessageStr.append("张。");
                    }

                    showView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.apply_success_img));
                    errorMessageView.setTextColor(ThemeManager.getColor(context, R.color.apply_text_succ_color));
                    break;
            }
        }
    }

    public void setPeiHaoAndZhongQianTips(CharSequence tips) {
        // Null or empty tips hide the line entirely, so no blank gap is left.
        if (TextUtils.isEmpty(tips)) {
            this.mPeiHaoAndZhongQianTextView.setVisibility(GONE);
        } else {
            this.mPeiHaoAndZhongQianTextView.setVisibility(VISIBLE);
            this.mPeiHaoAndZhongQianTextView.setText(tips);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is applied after the normal measure, using the activity's display height. If
        // there is no activity, no cap is applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MiddlewareProxy.getActivity() != null) {
            DisplayMetrics d = new DisplayMetrics();
            MiddlewareProxy.getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
            int screenHeight = d.heightPixels;

            // Example: a screen 2000 px tall and a measured height of at least 1400 (70%) set the
            // scroll area to 1200 (60%). The new layout params take effect on a later layout pass.
            if (screenHeight * 0.7 <= getMeasuredHeight()) {
                ViewGroup.LayoutParams lp = mScrollView.getLayoutParams();
                lp.height = (int) (screenHeight * 0.6);
                mScrollView.setLayoutParams(lp);
            }
        }
    }


}
