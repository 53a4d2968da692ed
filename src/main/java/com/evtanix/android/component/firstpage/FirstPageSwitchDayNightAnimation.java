/*
 * Plays a one-shot day/night switch over the first page. showAnimation loads the sun and moon
 * bitmaps, flips and saves the theme, and asks ThemeManagerProxy to change mode. It then moves the
 * two icons in opposite directions while a background overlay fades out. When that fade ends, the
 * view hides itself, calls recycleResource for pageKey and notifies the
 * DayNightAnimationEndListener. onFinishInflate must have run first, because it binds the child
 * views and sets widthSun.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

public class FirstPageSwitchDayNightAnimation extends RelativeLayout{

	public static final String TAG = "FirstPageSwitchAdyNightAnimation";
	public ImageView sun;
	public ImageView moon;

	/**
	 * Offsets in pixels that centre an icon on screen. They stay 0, or keep the previous run's
	 * values, when no activity is available.
	 */
	public float x = 0;
	public float y = 0;
	/**
	 * Half of the sun icon's width dimension, used both to centre the icons and to push them just
	 * past the screen edges.
	 */
	public float widthSun;
	public int theme;

	public View backgrundView;
	public static final int ANIMATIONTIME = 1200;
	public final static int pageKey = 1795001;
	
	public DayNightAnimationEndListener animationEndListener;

	public DayNightAnimationEndListener getAnimationEndListener() {
		return animationEndListener;
	}

	public FirstPageSwitchDayNightAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		sun = (ImageView) findViewById(R.id.switch_daynight_sun);
		moon = (ImageView) findViewById(R.id.switch_daynight_moon);
		widthSun = getContext().getResources().getDimension(R.dimen.firstpage_sun_width) / 2;
		backgrundView = findViewById(R.id.switch_daynight_bg);
	}

	public void setAnimationEndListener(DayNightAnimationEndListener animationEndListener) {
		this.animationEndListener = animationEndListener;
	}

	public void showAnimation() {
		
		Bitmap sunMap = BitmapCacheManager.getInstance().getBitmap(getContext(), pageKey, R.drawable.switch_sun);
		Bitmap moonMap = BitmapCacheManager.getInstance().getBitmap(getContext(), pageKey, R.drawable.switch_moon);
		sun.setImageBitmap(sunMap);
		moon.setImageBitmap(moonMap);

		theme = ThemeManager.getCurrentTheme();

		DisplayMetrics dm = new DisplayMetrics();
		if (MiddlewareProxy.getActivity() != null) {
			MiddlewareProxy.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For a 1080x1920 display and a 200px sun, widthSun is 100, so x = 540 - 100 = 440 and
			// y = 960 - 100 = 860; widthPixels / 2 is integer division.
			x = dm.widthPixels / 2 - widthSun;
			y = dm.heightPixels / 2 - widthSun;
		}

		AlphaAnimation animationSunAlpha = new AlphaAnimation(1, 0);
		animationSunAlpha.setDuration(ANIMATIONTIME);
		animationSunAlpha.setFillAfter(true);

		AlphaAnimation animationMoonAlpha = new AlphaAnimation(0, 1);
		animationMoonAlpha.setDuration(ANIMATIONTIME);
		animationMoonAlpha.setFillAfter(true);

		// Moves from the centre to -widthSun, ending just above the top edge, while the paired
		// alpha fades it out.
		TranslateAnimation sunTran = new TranslateAnimation(x, x, y, -widthSun);
		sunTran.setDuration(ANIMATIONTIME);
		sunTran.setFillAfter(true);

		// Starts below the bottom edge at heightPixels + widthSun and rises to the centre while
		// fading in; if no metrics were read, heightPixels is 0.
		TranslateAnimation moonTran = new TranslateAnimation(x, x, dm.heightPixels + widthSun, y);
		moonTran.setDuration(ANIMATIONTIME);
		moonTran.setFillAfter(true);

		// false lets each child keep its own interpolator; both children use ANIMATIONTIME, so
		// they finish together.
		AnimationSet sunSet = new AnimationSet(false);
		sunSet.addAnimation(animationSunAlpha);
		sunSet.addAnimation(sunTran);
		sunSet.setFillAfter(true);

		AnimationSet moonSet = new AnimationSet(false);
		moonSet.addAnimation(animationMoonAlpha);
		moonSet.addAnimation(moonTran);
		moonSet.setFillAfter(true);

		AlphaAnimation bgAlpha = new AlphaAnimation(0.8f, 0);
		bgAlpha.setDuration(ANIMATIONTIME);
		bgAlpha.setFillAfter(true);

		FirstPageSwitchDayNightAnimation.this.setVisibility(View.VISIBLE);
		backgrundView.startAnimation(bgAlpha);

		// The theme is saved and changeMode runs before the icons move, so the switch is already
		// applied beneath the fading overlay. Going from day to night sends the sun out and brings
		// the moon in.
		if (theme == ThemeManager.DAY) {
			theme = ThemeManager.NIGHT;
			SharedPrefUtils.saveInt(getContext(), "_sp_system_theme", "system_theme", theme);
			ThemeManagerProxy.getInstance().changeMode();
			sun.startAnimation(sunSet);
			moon.startAnimation(moonSet);
		} else {
			theme = ThemeManager.DAY;
			SharedPrefUtils.saveInt(getContext(), "_sp_system_theme", "system_theme", theme);
			ThemeManagerProxy.getInstance().changeMode();
			// The sets are swapped here, so the sun view plays the entering motion and the moon
			// view leaves upward.
			sun.startAnimation(moonSet);
			moon.startAnimation(sunSet);
		}

		// Only the background fade has a listener, so its end alone triggers the cleanup.
		bgAlpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Logger2.info(TAG, "动画开始执行！！！");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger2.info(TAG, "动画结束！！！");
				FirstPageSwitchDayNightAnimation.this.setVisibility(GONE);
				// pageKey is the same key both bitmaps were fetched under at the start of
				// showAnimation.
				BitmapCacheManager.getInstance().recycleResource(pageKey);
				// There is no null check, so setAnimationEndListener must be called before the
				// fade finishes.
				animationEndListener.onAnimationEnd();
			}
		});

		// theme now holds the new mode, so 1 logs "night" and 0 logs "day".
		String page = String.format("daymode.%s", theme == ThemeManager.NIGHT ? "night" : "day");
		CbasTracker.logTitleBarEvent(page);

	}

	/**
	 * Callback for the owner, run after the overlay has hidden itself and its cached bitmaps were
	 * passed to recycleResource.
	 */
	public interface DayNightAnimationEndListener {
		public void onAnimationEnd();
	}
}
