/*
 * Builds the function entries shown by this chain layout. The inner adapter turns each FuncEntity
 * from getFunctions() into a container holding an icon-and-label row, and caches each built view
 * by position. Touches whose height fraction reaches yThresold are cut off through
 * terminateDispatchTouchEvent. The quit animation comes from the inherited two-argument
 * getQuitAnimation with yDest. Pixel sizes are read from dimension resources once per layout
 * instance, in field initializers, and every view the adapter builds shares them.
 */
package com.evtanix.android.component.function.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.function.FuncProvider;
import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ThemeAttrUtils;

public class SecondFunctionChainLayout extends FunctionChainAnimatedLayout {
    public static final float yDest = 4.275F;
    /**
     * Fraction of the view height, measured from the top, at or below which
     * terminateDispatchTouchEvent returns true.
     */
    public static final float yThresold = 0.5092593F;
    /**
     * Icon width and height in pixels, used for every entry's ImageView.
     */
    public int size = getResources().getDimensionPixelSize(R.dimen.dp_20);
    /**
     * Label text size in pixels; it is applied with COMPLEX_UNIT_PX so the value is not scaled a
     * second time.
     */
    public int tsize = getResources().getDimensionPixelOffset(R.dimen.dp_16);
    public int lmargin = getResources().getDimensionPixelOffset(R.dimen.dp_6);

    public SecondFunctionChainLayout(Context context) {
        super(context);
    }

    public SecondFunctionChainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondFunctionChainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ChainAnimatedLayout<LinearLayout>.Adapter getCustomAdapter() {
        // A fresh adapter is made on each call, wrapping whatever list getFunctions() returns at
        // that moment.
        return new SettingAdapter(getFunctions());
    }

    @Override
    public boolean terminateDispatchTouchEvent(MotionEvent ev) {
        // The touch y is normalised to the height, so a 1000 px tall view touched at y = 600 gives
        // 0.6, which is at least 0.509, so the method returns true.
        float yp = ev.getY() / getHeight();
        if (yp >= yThresold) {
            return true;
        }
        return false;
    }

    @Override
    public Animation getQuitAnimation() {
        // The first argument is fixed at 0; only the second, yDest, is taken from this class.
        return getQuitAnimation(0, yDest);
    }

    public class SettingAdapter extends FunctionAdapter {

        public SettingAdapter(List<FenshiKlineEntrance.FuncEntity> funtions) {
            super(funtions);
        }

        @Override
        public int getDest() {
            return 0;
        }

        @Override
        public int getTotal() {
            // Sum of three dimension resources; the first, dp_55, matches the entry height set in
            // getViewParams.
            return getDimen(R.dimen.dp_55)
                    + getDimen(com.chad.library.R.dimen.dp_10)
                    + getDimen(R.dimen.dp_48);
        }

        @Override
        public LinearLayout.LayoutParams getViewParams(int position, int viewType) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With weight 1, the entries split the leftover space evenly along the parent's
            // orientation.
            params.weight = 1;
            // This replaces the MATCH_PARENT height passed to the constructor with a fixed 55 dp.
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_55);
            params.gravity = Gravity.TOP;
            return params;
        }

        @Override
        public LinearLayout getView(int position) {
            // With no cache and an empty list there is nothing to build, so the caller gets null.
            if (mViews == null && getCount() == 0) {
                return null;
            }
            // Reallocating drops every cached view, so each position is rebuilt on its next
            // request.
            if (mViews == null || position > getCount()) {
                mViews = new LinearLayout[getCount()];
            }

            if (mViews[position] == null) {
                FenshiKlineEntrance.FuncEntity entity = funtions.get(position);
                ImageView iv = new ImageView(getContext());
                // Only inherent entries get an icon. Other entries keep an empty ImageView that
                // still reserves size by size pixels.
                if (FuncProvider.getInstance().isEntityInherent(funtions.get(position))) {
                    iv.setImageResource(ThemeManager.getDrawableRes(getContext(), entity.getDrawableId()));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER_VERTICAL;

                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
                tv.setText(entity.getText());
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.leftMargin = lmargin;
                tvParams.gravity = Gravity.CENTER_VERTICAL;

                LinearLayout iconAndNameLinear = new LinearLayout(getContext());
                iconAndNameLinear.setOrientation(LinearLayout.HORIZONTAL);
                iconAndNameLinear.addView(iv, params);
                iconAndNameLinear.addView(tv, tvParams);

                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each icon-and-label row sits 17 dp below the top of its container, centred
                // horizontally.
                llParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_17);
                llParams.gravity = Gravity.CENTER_HORIZONTAL;

                LinearLayout ll_content = new LinearLayout(getContext());
                ll_content.setOrientation(LinearLayout.VERTICAL);
                ll_content.addView(iconAndNameLinear, llParams);
                ll_content.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
                // Inherent entries take the view id that FuncProvider maps from their function id.
                // Other entries use their own id directly.
                ll_content.setId(FuncProvider.getInstance().isEntityInherent(funtions.get(position)) ?
                        FuncProvider.getInstance().getViewIdByFuncId(entity.getId())
                        :
                        entity.getId()
                );
                // Each entry is built hidden; this method never makes it visible.
                ll_content.setVisibility(INVISIBLE);

                // The cached view is the content container, so later calls for this position
                // return the same instance.
                mViews[position] = ll_content;
            }
            return mViews[position];
        }
    }
}
