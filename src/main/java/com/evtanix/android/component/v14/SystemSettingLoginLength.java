/*
 * Shows four options that exclude each other, each a row with an icon and a label, and tracks
 * which one is chosen. When inflation finishes, init finds the rows, icons and labels by id, makes
 * this view the click listener of each row, and resets every icon to the unselected drawable. A
 * tap goes through onClick to changeImageState. That method resets every icon, marks only the
 * tapped row's icon as selected, and stores its index, 0 to 3, in mCurrentPisiont, which
 * getCurrentPisiont reports.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SystemSettingLoginLength extends LinearLayout implements View.OnClickListener {
	
	/**
	 * The clickable rows. onClick tells them apart by comparing references, so these fields must
	 * hold the same objects that are registered as listeners in init.
	 */
	public RelativeLayout after_15;
	public RelativeLayout after_30;
	public RelativeLayout after_180;
	public RelativeLayout after_all;
	
	/**
	 * Icons that switch between the font_setting_select and font_setting_unselect drawables. Only
	 * one shows the selected drawable after a changeImageState call with an id from 0 to 3.
	 */
	public ImageView after_15_iv;
	public ImageView after_30_iv;
	public ImageView after_180_iv;
	public ImageView after_all_iv;
	
	/**
	 * Labels whose colour is set to text_dark_color and is never changed by selection.
	 */
	public TextView after_15_tv;
	public TextView after_30_tv;
	public TextView after_180_tv;
	public TextView after_all_tv;
	
	/**
	 * Index of the selected row: 0 for after_15, 1 for after_30, 2 for after_180, 3 for after_all.
	 * It starts at 0 by Java default while init leaves all icons unselected, so callers set the
	 * shown state through changeImageState.
	 */
	public int mCurrentPisiont;

	public SystemSettingLoginLength(Context context) {
		super(context);
	}

    public SystemSettingLoginLength(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    /**
     * Runs once the child views from the layout exist, so the findViewById calls in init can find
     * them. Running init earlier would leave the fields null.
     */
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	init();
    }
    
    private void init(){
    	after_15 = (RelativeLayout)findViewById(R.id.after_15);
    	after_30 = (RelativeLayout)findViewById(R.id.after_30);
    	after_180 = (RelativeLayout)findViewById(R.id.after_180);
    	after_all = (RelativeLayout)findViewById(R.id.after_all);
    	
    	after_15_iv = (ImageView)findViewById(R.id.after_15_iv);
    	after_30_iv = (ImageView)findViewById(R.id.after_30_iv);
    	after_180_iv = (ImageView)findViewById(R.id.after_180_iv);
    	after_all_iv = (ImageView)findViewById(R.id.after_all_iv);
    	
    	after_15_tv = (TextView)findViewById(R.id.after_15_tv);
    	after_30_tv = (TextView)findViewById(R.id.after_30_tv);
    	after_180_tv = (TextView)findViewById(R.id.after_180_tv);
    	after_all_tv = (TextView)findViewById(R.id.after_all_tv);
    	
    	after_15.setOnClickListener(this);
    	after_30.setOnClickListener(this);
    	after_180.setOnClickListener(this);
    	after_all.setOnClickListener(this);
    	
    	initThem();
    }
    
    /**
     * Resolves the current theme's unselected drawable and dark text colour through ThemeManager
     * and applies them to all four rows. It runs both at init and before each selection change.
     */
    private void initThem(){
        after_15_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	after_30_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	after_180_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	after_all_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	
    	after_15_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	after_30_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	after_180_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        after_all_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

    }
    
    /**
     * Accepts any int and stores it before checking it. An id outside 0 to 3 hits default and
     * leaves every icon unselected. For example, changeImageState(2) resets all icons, gives
     * after_180_iv the select drawable, and makes getCurrentPisiont return 2.
     */
    public void changeImageState(int id){
    	mCurrentPisiont = id;
    	// The reset has to come first so that the icon selected before this call goes back to
    	// unselected, leaving exactly one selected icon.
    	initThem();
    	
    	switch (id) {
		case 0:
			after_15_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case 1:
			after_30_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case 2:
			after_180_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case 3:
			after_all_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		default:
			break;
		}
    }

	public int getCurrentPisiont() {
		return mCurrentPisiont;
	}
	
	@Override
	public void onClick(View v) {
		// A tap on the row that is already selected is ignored, so the icons are not redrawn for
		// no change.
		if(v == after_15){
			if(mCurrentPisiont != 0){
				changeImageState(0);
			}
		}else if(v == after_30){
			if(mCurrentPisiont != 1){
				changeImageState(1);
			}
		}else if(v == after_180){
			if(mCurrentPisiont != 2){
				changeImageState(2);
			}
		}else if(v == after_all){
			if(mCurrentPisiont != 3){
				changeImageState(3);
			}
		}
	}
}
