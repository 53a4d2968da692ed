/*
 * A date-range selector that lets the user pick a preset span (today, one week or one month) or a
 * custom range, from either a drop-down list under the selector row or a radio-button dialog. For
 * a preset, it sets dayBefore from modes_days, calls setDefaultDate, hides the custom range row
 * and passes mStartTimeStr and mEndTimeStr to onListener. For the custom entry, it shows the range
 * row instead. The popup's list view is built only in onFinishInflate, and only when show_mode is
 * the popup mode at that point; showPopWindow depends on it.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.plat.android.R;

public class Date2SelectStyle2 extends Date2Select implements View.OnClickListener {
	
	public static final String[] modes_titles = {"今天","一周之内" ,"一个月之内" ,"自定义时间"};
	/**
	 * Day counts that line up with modes_titles by index. The popup path passes the custom entry's
	 * 0 to setDefaultDate, but the dialog path does not.
	 */
	public static final int[] modes_days = {0, 7,30,0};
	
	public static final int MODE_TODAY = 0;
	public static final int MODE_DAY_BEFORE_A_WEEK = 1;
	public static final int MODE_DAY_BEFORE_A_MONTH = 2;
	public static final int MODE_CUSTOM = 3;
	public static final int SHOW_MODE_POPWINDOW = 0;
	public static final int SHOW_MODE_DIALOG = 1;
	
	public int show_mode = SHOW_MODE_POPWINDOW;
	
	public View date_select;
	public View date2Select;
	public TextView tv_dataSelect;
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
	public PopupWindow popupWindow;
	/**
	 * The index last checked in the dialog's radio group, read when the confirm button is pressed.
	 */
	public int select = 0;

	public Date2SelectStyle2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		date_select = findViewById(R.id.date2_select_date_select);
		date_select.setOnClickListener(this);
		tv_dataSelect = (TextView)findViewById(R.id.date2_select_date_all);
		date2Select = findViewById(R.id.date2_select);
		// The custom range row stays hidden until the custom entry is chosen.
		date2Select.setVisibility(View.GONE);
		if (show_mode == SHOW_MODE_POPWINDOW){
			// Inflated with no parent because it becomes the content of a PopupWindow rather than
			// a child of this layout.
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo)LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
			hexinSpinnerExpandView.setAdapter(
					getContext(),
					modes_titles,
					1,	
					new HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener() {

						@Override
						public void onHexinSpinnerItemClick(
								AdapterView<?> parent, LinearLayout v,
								int position, long id, int drawableID) {
							dayBefore = modes_days[position];
							setDefaultDate(dayBefore);
							// The last entry is the custom one (index 3, MODE_CUSTOM). Choosing it
							// only shows the range row and does not call the listener.
							if (position == modes_titles.length-1){
								date2Select.setVisibility(View.VISIBLE);
							} else {
								date2Select.setVisibility(View.GONE);
								if (onListener != null){
									onListener.onQueryDateClick(mStartTimeStr, mEndTimeStr);
								}
							}
							tv_dataSelect.setText(modes_titles[position]);
							// popupWindow was set by the showPopWindow call that displayed this
							// list, so it is not null when an item is clicked.
							popupWindow.dismiss();
							
						}
			});
		}
		initTheme();
	}
	
	private void initTheme(){
		((TextView)findViewById(R.id.time_select_text))
		.setTextColor(ThemeManager.getColor(getContext(),R.color.new_black));
		((TextView)findViewById(R.id.date2_select_date_all))
		.setTextColor(ThemeManager.getColor(getContext(),R.color.new_black));
		((TextView)findViewById(R.id.date_line_heng))
		.setTextColor(ThemeManager.getColor(getContext(),R.color.new_black));
		findViewById(R.id.date2_select_rl)
		.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.ggqq_jiaoyi_bg_color));
		findViewById(R.id.date2_select_date_select)
		.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.ggqq_jiaoyi_bg_color));
		findViewById(R.id.date_line)
		.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		findViewById(R.id.date_line1)
		.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		findViewById(R.id.date_line2)
		.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
	}
	
/**
 * Builds a new scroll view, radio group and dialog on every call. Nothing from an earlier dialog
 * is reused.
 */
private void showDialog () {
		
		ScrollView scrollView = new ScrollView(getContext());
		RadioGroup radioGroup = new RadioGroup(getContext());
		for (int i=0;i<modes_titles.length;i++){
			RadioButton btn = new RadioButton(getContext());
			btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			btn.setGravity(Gravity.CENTER);
			btn.setPadding(0, 0, 0, 0);
			btn.setText(modes_titles[i]);
			// Looks up the ids by the names result0 to result3 so they match the R.id constants
			// tested in the checked-change listener.
			int resId = getContext().getResources().getIdentifier("result"+i, "id", getContext().getPackageName());
			btn.setId(resId);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.weituo_font_size_large));
			btn.setTextColor(getContext().getResources().getColorStateList(R.color.checked_black_or_gray));
			btn.setButtonDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
			radioGroup.addView(btn);
			// The same listener is set again on each pass of the loop, so the last one set is the
			// one used.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int radioId) {
					if (radioId == R.id.result0) {
						select = 0;
					} else if (radioId == R.id.result1) {
						select = 1;
					} else if (radioId == R.id.result2) {
						select = 2;
					} else if (radioId == R.id.result3) {
						select = 3;
					}
				}
			});
		}
		// Checking the first button fires the listener above and resets select to 0, so every
		// dialog opens on "today" whatever was chosen before.
		radioGroup.check(R.id.result0);
		scrollView.addView(radioGroup);
		
		Dialog myDialog = DialogFactory.createViewDialogWithListener(
						getContext(),
						"时间选择",
						scrollView,
						"确定",
						new DialogFactory.DialogClickListener() {
							
							@Override
							public void onClick(View v, Dialog dialog) {
								// Example: if the third button is checked, select is 2, dayBefore
								// becomes 30, the range row is hidden and the listener is called.
								if (select == MODE_CUSTOM) {
									date2Select.setVisibility(View.VISIBLE);
								} else {
									dayBefore = modes_days[select];
									setDefaultDate(dayBefore);
									date2Select.setVisibility(View.GONE);
									if (onListener != null){
										onListener.onQueryDateClick(mStartTimeStr, mEndTimeStr);	
									}
								}
								tv_dataSelect.setText(modes_titles[select]);
								dialog.dismiss();
							}
						} );
		myDialog.show();
		
	}
	
	private void showPopWindow () {
		// A new popup is created on each click, as wide as the selector row it drops down from.
		popupWindow = new PopupWindow();
		popupWindow.setWidth(date_select.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background, together with outside touch and focus, lets a touch outside the
		// popup or the back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(date_select, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		// Passes the click to Date2Select first; only clicks on the selector row are handled here.
		super.onClick(v);
		if (v == date_select){
			switch (show_mode) {
			case SHOW_MODE_POPWINDOW:
				showPopWindow();
				break;
			case SHOW_MODE_DIALOG:
				showDialog();
				break;
			// Any other show_mode value falls back to the popup.
			default:
				showPopWindow();
				break;
			}
			
		}
	}
	
	

}
