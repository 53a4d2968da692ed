/*
 * Product row with a buy button, title, price and three optional detail rows (original price,
 * validity date, offer tag), each with a divider. onFinishInflate binds the views, and setValues
 * fills the texts. The detail rows show only when a non-empty original price is given.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ServerProduct extends LinearLayout {

	private Button buyButton;
	private TextView titleView;
	private TextView priceView;
	private TextView originalPriceView;
	private TextView dateView;
	private TextView tagView;

	private RelativeLayout rowOne;
	private RelativeLayout rowTwo;
	private RelativeLayout rowThree;

	private View dividerOne;
	private View dividerTwo;
	private View dividerThree;

	public ServerProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServerProduct(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		buyButton = (Button) findViewById(2131101312);
		titleView = (TextView) findViewById(2131100596);
		priceView = (TextView) findViewById(2131101311);
		originalPriceView = (TextView) findViewById(2131101315);
		dateView = (TextView) findViewById(2131101318);
		tagView = (TextView) findViewById(2131101321);

		rowOne = (RelativeLayout) findViewById(2131101314);
		rowTwo = (RelativeLayout) findViewById(2131101317);
		rowThree = (RelativeLayout) findViewById(2131101320);

		dividerOne = findViewById(2131101313);
		dividerTwo = findViewById(2131101316);
		dividerThree = findViewById(2131101319);
	}

	/**
	 * 设置购买按钮的文字，如果按钮文字为空，则设置按钮不可见
	 * 
	 * @param buttonText
	 *            按钮的文字
	 */
	public void setButtonText(String buttonText) {
		// Only the exact empty string hides the button, and it stays INVISIBLE, keeping its space.
		// Later non-empty text updates the label without making the button visible again.
		if (buyButton != null && "".equals(buttonText)) {
			buyButton.setVisibility(View.INVISIBLE);
		} else if (buyButton != null) {
			buyButton.setText(buttonText);
		}
	}

	public void setClickListener(OnClickListener paramOnClickListener) {
		if (buyButton != null) {
			buyButton.setOnClickListener(paramOnClickListener);
		}
	}

	/**
	 * 设置显示产品的原价、有效期、优惠信息
	 */
	public void setHasPurch(boolean hasPurch) {
		// Shows or hides all three detail rows with their dividers; hidden ones use GONE and take
		// no space. There is no null check, so onFinishInflate must have run.
		if (hasPurch) {
			rowOne.setVisibility(View.VISIBLE);
			rowTwo.setVisibility(View.VISIBLE);
			rowThree.setVisibility(View.VISIBLE);
			dividerOne.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.VISIBLE);
			dividerThree.setVisibility(View.VISIBLE);
		} else {
			rowOne.setVisibility(View.GONE);
			rowTwo.setVisibility(View.GONE);
			rowThree.setVisibility(View.GONE);
			dividerOne.setVisibility(View.GONE);
			dividerTwo.setVisibility(View.GONE);
			dividerThree.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置产品标题，产品价格，产品有效期，优惠信息
	 * 
	 * @param title
	 *            产品标题
	 * @param price
	 *            产品价格
	 * @param originalPrice
	 *            产品原价
	 * @param date
	 *            产品有效期
	 * @param tag
	 *            优惠信息
	 */
	public void setValues(String title, String price, String originalPrice,
			String date, String tag) {
		// A null argument leaves that view's text unchanged.
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
		if (priceView != null && price != null) {
			priceView.setText(price);
		}
		if (originalPriceView != null && originalPrice != null) {
			originalPriceView.setText(originalPrice);
		}
		if (dateView != null && date != null) {
			dateView.setText(date);
		}
		if (tagView != null && tag != null) {
			tagView.setText(tag);
		}
		// The detail rows follow originalPrice alone: null or "" hides them even when date or tag
		// are given.
		if (originalPrice != null && !"".equals(originalPrice)) {
			setHasPurch(true);
		} else {
			setHasPurch(false);
		}
	}

}
