/*
 * Builds TitleStruct title bars out of views created in code. buildTitleBar and
 * buildTitleBarWithRefresh first fill the instance's title and subtitle from the last logged-in
 * GMG account, then put them into a vertical text panel, and the refresh variant adds a
 * right-aligned refresh icon. The navigation variants take a ready TitleStruct from
 * WeituoNaviStatusControl and can attach the same refresh layout. Because loadGmgAccountName
 * changes subtitle on the instance, building more than once on one builder works from the subtitle
 * left by the previous build.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.R;

public class TitleBarStructBuilder {

	/**
	 * Fixed view ids given to the refresh container and its icon, so a lookup by these ids finds
	 * them.
	 */
	public static final int LAYOUT_ID = 3000;
	public static final int ICON_ID = 3001;

	public String title;
	public String subtitle;
	/**
	 * Created by the first getRefreshAnimation call and reused afterwards.
	 */
	public RotateAnimation mAnimation;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A title the caller set is kept. Account nature type 5 selects "模拟交易". A non-empty broker
	 * name replaces subtitle and the account is then appended. If the name is empty, the previous
	 * subtitle gets the account appended unless it already ends with it, and a null subtitle becomes "".
	 */
	private void loadGmgAccountName(Context ctx) {
		if (ctx != null) {
			StockAccountEntity entity = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
			if (entity != null) {
				if (title == null) {
					title = entity.getAccountNatureType() == 5 ? "模拟交易"
							: "港美股交易";
				}
				if(!"".equals(entity.getQsName())) {
					subtitle = entity.getQsName();
				} else if (subtitle != null && subtitle.endsWith(entity.getAccount())) {
					return;
				}
				// Example: subtitle "Acct " and account "123" give "Acct 123", and a later build
				// returns early because it now ends with "123". A null broker name also passes the
				// non-empty test, so subtitle becomes null and then "".
				subtitle = subtitle != null ? subtitle.concat(entity.getAccount()) : "";
				
			}
		}
	}

	/**
	 * Title and subtitle share one theme colour and differ only in text size; either is skipped
	 * when null or "", and an empty panel is still set as the middle view.
	 */
	private TitleStruct buildTitleLayout(Context ctx) {
		int color = ThemeManager.getColor(ctx, R.color.titlebar_title_color);
		TitleStruct structTitle = new TitleStruct();
		LayoutParams lpw = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpw.gravity = Gravity.CENTER;
		LinearLayout titlePanel = new LinearLayout(ctx);
		titlePanel.setOrientation(LinearLayout.VERTICAL);
		if (title != null && !"".equals(title)) {
			TextView tView = new TextView(ctx);
			tView.setText(title);
			tView.setTextColor(color);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ctx.getResources().getDimensionPixelSize(R.dimen.title_middle_textsize));
			titlePanel.addView(tView, lpw);
		}
		if (subtitle != null && !"".equals(subtitle)) {
			TextView subTView = new TextView(ctx);
			subTView.setText(subtitle);
			subTView.setTextColor(color);
			subTView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ctx.getResources().getDimensionPixelSize(R.dimen.title_small_textsize));
			titlePanel.addView(subTView, lpw);
		}
		structTitle.setMiddleView(titlePanel);
		return structTitle;
	}

	private RelativeLayout buildRefreshLayout(Context ctx) {
		final RelativeLayout layoutRefresh = new RelativeLayout(ctx);
		layoutRefresh.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
		layoutRefresh.setId(LAYOUT_ID);
		final ImageView refresh = new ImageView(ctx);
		refresh.setImageResource(ThemeManager.getDrawableRes(ctx, R.drawable.hk_refresh_img));
		refresh.setId(ICON_ID);
		// The container is a square with the title-bar height as each side, aligned to the
		// parent's right edge.
		int width = ctx.getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
		int height = ctx.getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutRefresh.setLayoutParams(lp);
		layoutRefresh.setGravity(Gravity.CENTER);
		int size = ctx.getResources().getDimensionPixelSize(R.dimen.stock_add_warning_condition_edit_height);
		int heightLayout = ctx.getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
		width = size;
		height = heightLayout;
		// The icon is as wide as the edit-height dimension and as tall as the title bar, centred
		// vertically. Each call creates new views that carry the same two ids.
		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(width, height);
		lpImg.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutRefresh.addView(refresh, lpImg);
		return layoutRefresh;
	}

	public TitleStruct buildTitleBarWithRefresh(Context ctx) {
		// A null or finishing context gives null, so callers must check the result. Any other
		// context must be an Activity, or the cast throws.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}
		loadGmgAccountName(ctx);
		TitleStruct structTitle = buildTitleLayout(ctx);
		structTitle.setRightView(buildRefreshLayout(ctx));
		return structTitle;
	}
	
	public TitleStruct buildTitleBar(Context ctx) {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}
		loadGmgAccountName(ctx);
		TitleStruct structTitle = buildTitleLayout(ctx);
		return structTitle;
	}

	public RotateAnimation getRefreshAnimation() {
		if (mAnimation == null) {
			// Rotates from 0 to 180 degrees about the view's centre. Each pass takes 250 ms, and
			// 80 repeats make 81 passes, about 20.25 s in all. RESTART jumps back to 0 each pass,
			// and fillAfter keeps the last angle when it ends.
			mAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(250);
			mAnimation.setRepeatCount(80);
			mAnimation.setRepeatMode(Animation.RESTART);
			mAnimation.setFillAfter(true);
		}
		return mAnimation;
	}

	/**
	 * 返回一个带刷新功能的导航菜单
	 */
	public TitleStruct buildNaviTitleBarWithRefresh(int menuId, int functionId, Context ctx) {
		
		// The menu struct comes entirely from WeituoNaviStatusControl, so this builder's title and
		// subtitle are not used, and ctx serves only to build the refresh views.
		TitleStruct titleStruct = WeituoNaviStatusControl.getInstance().createNaviMenu(menuId, functionId);
		titleStruct.setRightView(buildRefreshLayout(ctx));
		
		return titleStruct;
	}

	/**
	 * 返回一个导航菜单
	 */
	public TitleStruct buildNaviTitleBar(int menuId, int functionId, Context ctx) {
		
		TitleStruct titleStruct = WeituoNaviStatusControl.getInstance().createNaviMenu(menuId, functionId);
		
		return titleStruct;
	}
}
