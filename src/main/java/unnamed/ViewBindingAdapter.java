/*
 * Data-binding adapters, one per layout attribute, that set a View's background, size, click
 * listener or visibility; each receives the binding component as its first argument.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.databinding.OnViewClickListener;
import com.evtanix.android.theme.ThemeManager;

public class ViewBindingAdapter {

    @BindingAdapter(value = "background_auto_color_id")
    public void setBackgroundAutoColor(IComponent component, View view, int colorId) {
        // colorId is resolved through ThemeManager against the view's own context, so the color
        // applied comes from ThemeManager rather than from colorId directly.
        view.setBackgroundColor(ThemeManager.getColor(view.getContext(), colorId));
    }

    @BindingAdapter(value = "background_auto_drawable_id")
    public void setBackgroundAutoDrawable(IComponent component, View view, int drawableId) {
        view.setBackgroundResource(ThemeManager.getDrawableRes(view.getContext(), drawableId));
    }

    @BindingAdapter(value = "background_resid")
    public void setBackgroundResId(IComponent component, View view, int resid) {
        view.setBackgroundResource(resid);
    }

    @BindingAdapter(value = "view_height")
    public void setViewHeight(IComponent component, View view, int height) {
        // Requires the view to already have layout params; the height is in pixels or a
        // LayoutParams constant such as MATCH_PARENT, and setting the params again triggers a new
        // layout.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter(value = "view_width")
    public void setViewWidth(IComponent component, View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter(value = "onViewClickListener")
    public void setOnViewClickListener(IComponent component, View view, OnViewClickListener listener) {
        view.setOnClickListener(listener);
    }

    @BindingAdapter(value = "view_visible")
    public void setViewVisible(IComponent component, View view, boolean visible) {
        // false means INVISIBLE, hidden but still taking its space, unlike view_exist, where false
        // removes the view from layout with GONE.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @BindingAdapter(value = "view_exist")
    public void setViewExist(IComponent component, View view, boolean exist) {
        view.setVisibility(exist ? View.VISIBLE : View.GONE);
    }
}
