/*
 * One tab cell holding a title and an icon, inflated and sized in its constructor, with every size
 * taken in pixels from dimension resources. The caller's icon id is kept unresolved so that
 * changeTheme can map both the title color and the icon through ThemeAttrUtils again after a theme
 * switch. changeTheme therefore expects setIconResId to have stored an id first.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.framework.ui.R;

import unnamed.DimenUtils;
import unnamed.ThemeAttrUtils;

public class TabItemView extends RelativeLayout {
    public TextView mTitleTv;
    public ImageView mIconIv;
    /**
     * Icon id as given to setIconResId, before theme resolution; 0 until that call.
     */
    public int mIconResId;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void changeTheme() {
        mTitleTv.setTextColor(ThemeAttrUtils.getColor(getContext(), R.color.tab_indicator_text));
        mIconIv.setImageResource(ThemeAttrUtils.getDrawableResId(getContext(), mIconResId));
    }

    public void initViews() {
        // Attaching to this view puts the inflated layout under it, so the findViewById calls
        // below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_item_view, this, true);
        mTitleTv = (TextView) findViewById(R.id.title);
        mIconIv = (ImageView) findViewById(R.id.icon);
        mTitleTv.setTextColor(ThemeAttrUtils.getColor(getContext(), R.color.tab_indicator_text));
        int titleSize = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.hxui_dp_12);
        // The helper already returns pixels, so the unit is PX; the default sp unit would scale
        // the size a second time.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        int titleMarginTop = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.hxui_dp_6);
        // The top margin applies only if the layout gives the title margin-capable params;
        // otherwise it is skipped.
        if (mTitleTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams)mTitleTv.getLayoutParams()).topMargin = titleMarginTop;
        }
        int iconSize = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.hxui_dp_24);
        mIconIv.getLayoutParams().width = iconSize;
        mIconIv.getLayoutParams().height = iconSize;
        if (mIconIv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams)mIconIv.getLayoutParams()).topMargin = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.hxui_dp_6);
        }
    }

    public void setText(String title) {
        mTitleTv.setText(title);
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
        // The raw id is stored before resolving so that changeTheme can resolve it again for a
        // later theme.
        mIconIv.setImageResource(ThemeAttrUtils.getDrawableResId(getContext(), mIconResId));
    }
}
