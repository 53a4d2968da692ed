/*
 * Shows a batch of subscription requests as a scrolling list, one row per ApplyStockInfo2, with a
 * title, a quota line, optional allotment and winning tips, and a confirm button. The outer view
 * and the inner adapter share mstockApplyList, so status changes made by checkApplyStockListForEnd
 * appear on the next notifyDataSetChanged. All child views are bound in onFinishInflate, so the
 * view must come from a layout holding those ids before notifyProcess or setUserEDuTips is called.
 * Callers set the mode flags, tips and days first, then call notifyProcess(true) once processing
 * ends.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ApplyStockInfo2;
import unnamed.StringUtils5;

/**
 *
 * 一键申购查看结果弹框
 */
public class OneKeyApplyProcessDialogView extends RelativeLayout {

	/**
	 * adapter
	 */
	public ApplyPurchaseProcessAdapter applyProcessAdapternew;
	/**
	 * listview
	 */
	public ListView mPurchaseListView;

	/**
	 * Read directly by the adapter; setApplyStockList swaps this reference without copying, and
	 * onRemove sets it to null, after which getCount reports 0.
	 */
	public ArrayList<ApplyStockInfo2> mstockApplyList = new ArrayList<ApplyStockInfo2>();
	public TextView mTitleTextView;
	public Button mConfirmButton;
	public TextView mPeiHaoAndZhongQianTextView;
	public ScrollView mScrollView;
	public TextView mUserEDuTextView;
	/**
	 * 是否为新大新
	 */
	public boolean isNewOneKeyDaXin = false;
	/**
	 * 是否为一键转债
	 */
	public boolean isOnekeyDebt = false;
	/**
	 * Only setPeiHaoAndZhongQianTips reads these views and the three strings below, so phDay,
	 * zqDay and tips must be set before notifyProcess(true).
	 */
	public TextView tvPHTime;
	public TextView tvZQTime;
	public String phDay;
	public String zqDay;
	public String tips;

	/**
	 *  申购结果文字标题
	 */
	public final String COMPLETETIPS = "申购结果";
	public final String PEIHAO_TIPS_FORMAT = "在%s将可以查看配号结果。";
	public final String ZHONGQIAN_TIPS_FORMAT = "在%s将可以查看中签结果。";
	/**
	 * The three %d slots take the Shanghai, STAR board and Shenzhen quotas in that order, matching
	 * the argument order in setUserEDuTips.
	 */
	public final String USER_EDU_FORMAT = "您当前申购额度为：沪市%d股(科创板%d股)，深市%d股";

	public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneKeyApplyProcessDialogView(Context context) {
		super(context);
	}

	/**
	 * Does not refresh the list itself; rows change on the next notifyProcess call.
	 */
	public void setApplyStockList(ArrayList<ApplyStockInfo2> stockApplyList) {

		this.mstockApplyList = stockApplyList;
	}

	/**
	 *  申购处理进度,申购处理完毕后就会刷新dialog的内容，并显示确定按钮
	 */
	public void notifyProcess(boolean isEnd) {
		// With isEnd false, only the rows are redrawn. With isEnd true, the pending rows are
		// turned into failures before the refresh so they draw as failed; the confirm button
		// appears only outside the new mode.
		if (isEnd) {
			mTitleTextView.setText(COMPLETETIPS);
			if (!isNewOneKeyDaXin) {
				mConfirmButton.setVisibility(View.VISIBLE);
			}
			checkApplyStockListForEnd();
		}
		applyProcessAdapternew.notifyDataSetChanged();

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The adapter exists before setAdapter below; the title id comes from a different R class
		// than the other ids.
		applyProcessAdapternew = new ApplyPurchaseProcessAdapter(getContext());
		mPurchaseListView = (ListView) findViewById(R.id.lv_process);
		mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
		mTitleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
		findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		mUserEDuTextView = (TextView) findViewById(R.id.user_edu_textview);
		mUserEDuTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		tvPHTime = (TextView) findViewById(R.id.tv_phtime);
		tvZQTime = (TextView) findViewById(R.id.tv_zqtime);
		tvPHTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		tvZQTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		mConfirmButton = (Button) findViewById(R.id.btn_ok);
		mConfirmButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.applying_btsurebg));
		mPeiHaoAndZhongQianTextView = (TextView) findViewById(R.id.peihao_and_zhongqian_tips_view);
		mPeiHaoAndZhongQianTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		mPurchaseListView.setAdapter(applyProcessAdapternew);
		mPurchaseListView.setDivider(null);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// No cap is applied while no activity is available. Example: a 2000 px tall screen gives a
		// threshold of 1400; a measured height of 1400 or more sets the scroll view to 1200 px,
		// and setLayoutParams requests a new layout so the cap takes effect on a later pass.
		if(MiddlewareProxy.getActivity() != null) {
			DisplayMetrics dm = new DisplayMetrics();
			MiddlewareProxy.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int deviceHeight = dm.heightPixels;
			if (deviceHeight * 0.7D <= getMeasuredHeight()) {
				ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
				layoutParams.height = (int) (deviceHeight * 0.6D);
				mScrollView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 申购处理完毕后，将仍处于申购中的记录置为失败
	 */
	private void checkApplyStockListForEnd() {
		// Status 1 (still processing) becomes -1 in place, so the adapter later shows it as
		// failed; the tips are refreshed only if at least one row has status 2, otherwise the tips
		// views keep their current state.
		int size = mstockApplyList.size();
		ApplyStockInfo2 info;
		boolean isZQ = false;
		int status;
		for (int i = 0; i < size; i++) {
			info = mstockApplyList.get(i);
			status = info.status;
			if (status == 1) { // 申购处理中
				info.status = -1;
			} else if (status == 2) { // 申购成功
				isZQ = true;
			}
		}
		// 有申购成功的记录时刷新tips
		if (isZQ) {
			setPeiHaoAndZhongQianTips();
		}
	}

	/**
	 * 配号中签时提示语
	 */
	private void setPeiHaoAndZhongQianTips() {
		// Turns the two-character sequence backslash plus n in the tips into a real line break.
		if (TextUtils.isEmpty(tips)) { // 隐藏
			mPeiHaoAndZhongQianTextView.setVisibility(View.GONE);
		} else {
			mPeiHaoAndZhongQianTextView.setVisibility(View.VISIBLE);
			mPeiHaoAndZhongQianTextView.setText(tips.replace("\\n", "\n"));
		}
		// In the new mode, the date views are shown with phDay and zqDay, and the tips get 1.3
		// line spacing.
		if (isNewOneKeyDaXin) {
			tvPHTime.setVisibility(View.VISIBLE);
			tvZQTime.setVisibility(View.VISIBLE);
			mPeiHaoAndZhongQianTextView.setLineSpacing(0, 1.3f);
			tvPHTime.setText(phDay);
			tvZQTime.setText(zqDay);
		}
	}

	public class ApplyPurchaseProcessAdapter extends BaseAdapter {
		public Context context;

		public ApplyPurchaseProcessAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, so the ListView shows no rows instead of calling
			// size on null.
			return mstockApplyList == null ? 0 : mstockApplyList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mstockApplyList != null) {
				return mstockApplyList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = null;
			// Reuses the recycled row when one is given; a fresh row is inflated without a parent.
			if (convertView == null) {
				rootView = LayoutInflater.from(context).inflate(
						R.layout.applypurchase_item, null);
			} else {
				rootView = convertView;
			}
			ImageView iv = (ImageView) rootView.findViewById(R.id.iv_status);
			TextView tips = (TextView) rootView.findViewById(R.id.applypurcharsetips);
			ApplyStockInfo2 info = mstockApplyList.get(position);

			int status = 0;
			String code = null;
			String failcause = null;
			long applyCode = 0;
			String webUnit = null;
			String unit;
			String name = null;
			// A null entry keeps status 0, so it is drawn through the failure branch.
			if (info != null) {
				status = info.status;
				code = info.stockCode;
				applyCode = info.number;
				name = info.stockName;
				failcause = info.failTips;
				webUnit = info.unit;
			}
			// 默认单位，配置为从web取单位时使用web返回的单位
			if (isOnekeyDebt) {
				unit = "张";
			} else {
				unit = "股";
			}
			boolean configUnit = OneKeyApplyProcessDialogView.this.getResources().getBoolean(R.bool.is_onekeyapply_unit_from_web);
			if (configUnit) {
				unit = webUnit;
			}

			StringBuffer sb = new StringBuffer();
			String commit = context.getResources().getString(R.string.applycommit);
			String applyFailed = context.getResources().getString(R.string.applyfailed);
			String failedreason = context.getResources().getString(R.string.failedreason);
			String purchasing = context.getResources().getString(R.string.applypurchasing);
			// Status codes: -1 is a failure (including pending rows converted at the end), 0 is a
			// failure with an optional cause, 1 is in progress, and 2 is success; any other value
			// leaves the text empty.
			switch (status){
			case -1 : //失败
				sb.append(name + "（" + code + "）" + applyFailed + "。\n" + failedreason);
				iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_fail_img));
				tips.setTextColor(ThemeManager.getColor(getContext(),
						R.color.apply_text_fail_color));
				break;
			case 0 :
				sb.append(name).append("（").append(code).append("）").append(
						applyFailed);
				if (!TextUtils.isEmpty(failcause)) {
					sb.append("。\n").append(failedreason).append(failcause);
				}
				iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.delate_account));
				tips.setTextColor(ThemeManager.getColor(getContext(),
						R.color.apply_text_fail_color));
				break;
			case 1 :
				sb.append(purchasing).append(" ").append(name).append("（")
						.append(code).append("）");
				iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_ing_img));

				tips.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
				break;
			case 2 :
				sb.append(name).append("（") .append(code) .append("）");
				// 从web取唯一提示，获取不到，加上默认的提示
				if (configUnit &&!TextUtils.isEmpty(failcause)) {
					sb.append(failcause);
				} else{
					sb.append(commit).append(applyCode).append(unit).append("。");
				}

				tips.setTextColor(ThemeManager.getColor(getContext(),
						R.color.apply_text_succ_color));
				break;
			default:
				break;
			}
			tips.setText(sb.toString());
			// The new mode overrides the layout for every row. It hides the icon unless in debt
			// mode, removes the left margin, and rebuilds the text with ASCII parentheses and
			// spans for statuses 2 and 0; rows with status -1 or 1 keep the text set above.
			if(isNewOneKeyDaXin){
				if(!isOnekeyDebt){
					iv.setVisibility(GONE);
				}
				// LayoutParams resolves to RelativeLayout.LayoutParams, so the tips view's parent
				// in the row layout must be a RelativeLayout.
				RelativeLayout.LayoutParams rslp = (LayoutParams) tips.getLayoutParams();
				rslp.leftMargin = 0;
				tips.setLayoutParams(rslp);
				switch (status) {
				case 2: // 申购成功
					sb = new StringBuffer(name + "(" + code + ")");
					//从web取唯一提示，获取不到，加上默认的提示
					if (configUnit &&!TextUtils.isEmpty(failcause)) {
						sb.append(failcause);
					} else
						sb.append(commit).append(applyCode).append(unit);
					showSuccess(tips, sb.toString());
					break;
				case 0: // 申购失败
					sb = new StringBuffer(name + "(" + code + ")"
							+ applyFailed);
					// Unlike case 0 above, the reason label is shown even when the cause is empty
					// or null.
					String content = failedreason + StringUtils5.emptyIfNull(failcause);
					showFailed(tips, sb.toString(), content);
					break;
				default:
					break;
				}
			}
			return rootView;
		}

		/**
		 * 申购失败
		 */
		private void showFailed(TextView tips, String text1, String text2) {
			tips.setLineSpacing(0, 1.3f);
			tips.setTextColor(getContext().getResources().getColor(
					R.color.new_red));
			// The name line and the reason line are joined with a newline. The whole text turns
			// red through setTextColor, and the NORMAL style span covers only the first line.
			String sb = text1 + "\n" + text2;
			SpannableStringBuilder spb = new SpannableStringBuilder(sb);
			spb.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tips.setText(spb);
		}

		/**
		 * 申购成功
		 */
		private void showSuccess(TextView tips, String text) {
			tips.setLineSpacing(0, 1.3f);
			// The color span covers the whole text, so it overrides whatever text color an earlier
			// branch set on this reused row.
			SpannableStringBuilder spb = new SpannableStringBuilder(text);
			spb.setSpan(new ForegroundColorSpan(getContext().getResources()
					.getColor(R.color.red_happy)), 0, text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spb.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tips.setText(spb);
		}
	}

	/**
	 * Clearing the field does not detach the adapter from mPurchaseListView; that adapter keeps
	 * reading the outer list field, so it reports 0 rows after this.
	 */
	public void onRemove() {
		if (applyProcessAdapternew != null) {
			applyProcessAdapternew = null;
		}
		mstockApplyList = null;
	}

	public void setNewOneKeyDaXin(boolean isNewOneKeyDaXin){
		this.isNewOneKeyDaXin = isNewOneKeyDaXin;
	}

	public void setPhDay(String phDay) {
		this.phDay = phDay;
	}

	public void setZqDay(String zqDay) {
		this.zqDay = zqDay;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setOnekeyDebt(boolean isOnekeyDebt) {
		this.isOnekeyDebt = isOnekeyDebt;
	}

	/**
	 * 申购额度
	 */
	public void setUserEDuTips(long shNum, long szNum, long kcbNum) {
		// A value of -1 marks an unknown quota. When both the Shanghai and Shenzhen values are -1,
		// an error string is shown; if only one is -1, it shows as 0. kcbNum is added as given.
		// Example: 5000, -1, 1000 gives 沪市5000股(科创板1000股)，深市0股. In debt mode the line is hidden.
		if(!isOnekeyDebt) {
			long hsValue = 0;
			long kcbValue = 0;
			long szValue = 0;
			mUserEDuTextView.setVisibility(View.VISIBLE);
			if (shNum == -1 && szNum == -1) {
				mUserEDuTextView.setText(getContext().getResources().getString(R.string.apply_limit_error));
			} else {
				if (shNum != -1) {   // -1 时按 0 显示
					hsValue += shNum;
				}
				if (szNum != -1) {   // -1 时按 0 显示
					szValue += szNum;
				}
				kcbValue += kcbNum;
				mUserEDuTextView.setText(String.format(USER_EDU_FORMAT, hsValue, kcbValue, szValue));
			}
		}else{
			mUserEDuTextView.setVisibility(View.GONE);
		}

	}
}
