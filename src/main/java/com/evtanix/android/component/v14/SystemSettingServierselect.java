/*
 * Shows five server options that exclude each other, each a row with an icon and a label, and
 * remembers which one is chosen. After inflation, init finds every row, label and icon by id,
 * registers this view as each row's click listener, and resets all icons to unselected. A row tap
 * goes through onClick to changeImageState. That method clears every icon, then gives the select
 * drawable only to the icon matching the index, and stores the index in mCurrentPisiont for
 * getCurrentPisiont.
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

public class SystemSettingServierselect extends LinearLayout implements View.OnClickListener {
	
	/**
	 * The clickable rows. onClick matches the tapped view against them by reference.
	 */
	public RelativeLayout ydserver;
	public RelativeLayout ltserver;
	public RelativeLayout dxserver;
	public RelativeLayout vipserver;
	public RelativeLayout qtserver;
	
	public TextView ydserver_tv;
	public TextView ltserver_tv;
	public TextView dxserver_tv;
	public TextView vipserver_tv;
	public TextView qtserver_tv;
	
	/**
	 * Icons that switch between the font_setting_unselect and font_setting_select drawables to
	 * show the current choice.
	 */
	public ImageView ydserver_iv;
	public ImageView ltserver_iv;
	public ImageView dxserver_iv;
	public ImageView vipserver_iv;
	public ImageView qtserver_iv;
	
	/**
	 * The selected index, one of the constants below, 0 to 4. It starts at 0 by Java default even
	 * though init shows no icon as selected.
	 */
	public int mCurrentPisiont;
	
	/**
	 * Index values used by changeImageState and onClick. ZDSERVER (4) is the index for the
	 * qtserver row, not a row named after it.
	 */
	public static final int YDSERVER = 0;
	public static final int LTSERVER = 1;
	public static final int DXSERVER = 2;
	public static final int VIPSERVER = 3;
	public static final int ZDSERVER = 4;

	public SystemSettingServierselect(Context context) {
		super(context);
	}

    public SystemSettingServierselect(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    /**
     * Child views only exist once inflation has finished, so init, with its findViewById calls,
     * must run here and not in the constructors.
     */
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	init();
    }
    
    private void init(){
    	ydserver = (RelativeLayout)findViewById(R.id.ydserver);
    	ltserver = (RelativeLayout)findViewById(R.id.ltserver);
    	dxserver = (RelativeLayout)findViewById(R.id.dxserver);
    	vipserver = (RelativeLayout)findViewById(R.id.vipserver);
    	qtserver = (RelativeLayout)findViewById(R.id.qtserver);
    	
    	ydserver_tv = (TextView)findViewById(R.id.ydserver_tv);
    	ltserver_tv = (TextView)findViewById(R.id.ltserver_tv);
    	dxserver_tv = (TextView)findViewById(R.id.dxserver_tv);
    	vipserver_tv = (TextView)findViewById(R.id.vipserver_tv);
    	qtserver_tv = (TextView)findViewById(R.id.qtserver_tv);
    	
    	ydserver_iv = (ImageView)findViewById(R.id.ydserver_iv);
    	ltserver_iv = (ImageView)findViewById(R.id.ltserver_iv);
    	dxserver_iv = (ImageView)findViewById(R.id.dxserver_iv);
    	vipserver_iv = (ImageView)findViewById(R.id.vipserver_iv);
    	qtserver_iv = (ImageView)findViewById(R.id.qtserver_iv);
    	
    	ydserver.setOnClickListener(this);
    	ltserver.setOnClickListener(this);
    	dxserver.setOnClickListener(this);
    	vipserver.setOnClickListener(this);
    	qtserver.setOnClickListener(this);
    	
    	initThem();
    }
    
    /**
     * Applies the theme's unselected drawable to all five icons and the dark text colour to all
     * five labels through ThemeManager. changeImageState calls it so that the previous choice is
     * cleared.
     */
    private void initThem(){
        ydserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	ltserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	dxserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	vipserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	qtserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.font_setting_unselect));
    	
    	ydserver_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	ltserver_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	dxserver_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	vipserver_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    	qtserver_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }
    
	/**
	 * Stores the id first, even one outside 0 to 4. An unknown id therefore matches no case and
	 * leaves every icon unselected. For example, changeImageState(VIPSERVER) resets all five
	 * icons, marks only vipserver_iv, and getCurrentPisiont then returns 3.
	 */
	public void changeImageState(int id){
		this.mCurrentPisiont = id;
		// Clearing every icon before marking one means the switch only has to set the newly
		// selected icon.
		initThem();
		
		switch (id) {
		case YDSERVER:
			ydserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case LTSERVER:
			ltserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case DXSERVER:
			dxserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		case VIPSERVER:
			vipserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
			break;
		// The ZDSERVER index selects the qtserver row's icon.
		case ZDSERVER:
			qtserver_iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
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
		
		// Each branch skips the update when the tapped row is already the stored choice. The
		// literals passed to changeImageState equal the matching constants, 0 to 4.
		if(v == ydserver){
			if(mCurrentPisiont != YDSERVER){
				changeImageState(0);
			}
		}else if(v == ltserver){
			if(mCurrentPisiont != LTSERVER){
				changeImageState(1);
			}
		}else if(v == dxserver){
			if(mCurrentPisiont != DXSERVER){
				changeImageState(2);
			}
		}else if(v == vipserver){
			if(mCurrentPisiont != VIPSERVER){
				changeImageState(3);
			}
		}else if(v == qtserver){
			if(mCurrentPisiont != ZDSERVER){
				changeImageState(4);
			}
		}
	}
}
