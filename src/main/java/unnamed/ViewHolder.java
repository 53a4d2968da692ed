/*
 * Holds one inflated list-item layout and lets callers set properties of its child views by id.
 * The constructors inflate the layout and store the holder as the root view's tag, and obtain
 * returns that tag when a recycled view is passed in. findView looks each id up once and caches
 * the result in a SparseArray. The setters go through findView and return this, so calls can be
 * chained. A setter throws when the id is absent from the layout or names a view of another type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Cache filled lazily by findView; an entry can hold null when the id was not found.
     */
    public SparseArray<View> views;// viewid,view
    
    public View rootView;
    
    /**
     * Stays 0 when the holder is built with the three-argument constructor.
     */
    public int viewType;

    public static ViewHolder obtain(Context context, View convertView,ViewGroup parentView, int layoutId) {
        // A recycled convertView must come from these constructors, since its tag is cast back to
        // ViewHolder; layoutId is then ignored.
        if (convertView == null)
            return new ViewHolder(context, parentView, layoutId);
        else
            return (ViewHolder) convertView.getTag();
    }

    public static ViewHolder obtain(Context context, View convertView,ViewGroup parentView, int layoutId, int viewType) {
        if (convertView == null) {
            // On reuse, the returned holder keeps the viewType it was built with, not the
            // argument.
            return new ViewHolder(context, parentView, layoutId, viewType);
        } else
            return (ViewHolder) convertView.getTag();
    }

    public int getViewType() {
        return viewType;
    }

    public View getRootView() {
        return rootView;
    }
    
    public ViewHolder(Context context,ViewGroup parentView, int layoutId) {
        views = new SparseArray<View>();
        // attachToRoot false lets parentView supply layout parameters without adding the view; the
        // caller adds it.
        this.rootView= LayoutInflater.from(context).inflate(layoutId, parentView,false);
        // obtain depends on this tag to find the holder again.
        rootView.setTag(this);
    }

    public ViewHolder(Context context,ViewGroup parentView, int layoutId, int viewType) {
        this.viewType = viewType;
        views = new SparseArray<View>();
        rootView= LayoutInflater.from(context).inflate(layoutId,  parentView,
                false);
        rootView.setTag(this);

    }

    /**
     * 获得根视图
     */
    public View getItemView() {
        return rootView;
    }


    public ViewHolder setImageResource2(int viewId, int drawableId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }

    public <T extends View> T getView(int viewId){
        return findView(viewId);
    }
    
    public ViewHolder setBackgroundResource3(int viewId, int drawableId) {
        View iv = findView(viewId);
        iv.setBackgroundResource(drawableId);
        return this;
    }

    public ViewHolder setText2(int viewId, CharSequence seq) {
        TextView tv = findView(viewId);
        tv.setText(seq);
        return this;
    }

    public ViewHolder setTextAndVisibility(int viewId, CharSequence seq,int visibility) {
        TextView tv = findView(viewId);
        tv.setVisibility(visibility);
        tv.setText(seq);
        return this;
    }

    public ViewHolder setTextAndShow(int viewId, CharSequence seq,
            boolean isShow) {
        TextView tv = findView(viewId);
        if (tv.getVisibility() != View.VISIBLE) {
            // Visibility changes only when the view is not already visible, seq is empty and
            // isShow is true; otherwise only the text is set.
            if (TextUtils.isEmpty(seq) && isShow) {
                tv.setVisibility(View.VISIBLE);
            }
        }
        tv.setText(seq);
        return this;
    }

    public ViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView iv = findView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView iv = findView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setTextColor2(int viewId, int color) {
        TextView iv = findView(viewId);
        iv.setTextColor(color);
        return this;
    }

    public ViewHolder setChecked6(int viewId, boolean isChecked) {
        // Works on any view that implements Checkable, not only CompoundButton.
        Checkable iv = findView(viewId);
        iv.setChecked(isChecked);
        return this;
    }

    public ViewHolder setOnCheckedChangeListener2(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton iv = findView(viewId);
        iv.setOnCheckedChangeListener(listener);
        return this;
    }

    public ViewHolder setAdapter2(int viewId, Adapter adapter) {
        AdapterView<Adapter> iv = findView(viewId);
        iv.setAdapter(adapter);
        return this;
    }
    public ViewHolder setBackgroundColor2(int viewId, int color) {
        View iv = findView(viewId);
        iv.setBackgroundColor(color);
        return this;
    }

    /**
     * The same visibility is applied to each id in turn.
     */
    public ViewHolder setVisibilities(int visibility,int... viewIds) {
        View iv;
        for (int viewId : viewIds) {
            iv = findView(viewId);
            iv.setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setAlpha2(int viewId, float alpha){
        // From API 11 setAlpha is used. Older versions get a zero-length AlphaAnimation with
        // fill-after, which holds the alpha without changing the view's own property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnima = new AlphaAnimation(alpha, alpha);
            alphaAnima.setDuration(0);
            alphaAnima.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnima);
        }
        return this;
    }

    /**
     * setFlags replaces the whole flag set, so flags must include any bits to keep, such as
     * anti-aliasing.
     */
    public ViewHolder setPaintFlags(int viewId, int flags){
        ((TextView) findView(viewId)).getPaint().setFlags(flags);
        return this;
    }

    public ViewHolder setAntiAlias2(int viewId, boolean antiAlias){
        TextPaint tp = ((TextView) findView(viewId)).getPaint();
        tp.setAntiAlias(antiAlias);
        return this;
    }

    public ViewHolder setVisibility2(int viewId, int visibility){
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setTag2(int viewId, Object obj) {
        View iv = findView(viewId);
        iv.setTag(obj);
        return this;
    }

    public ViewHolder setOnClickListener2(int viewId,
            View.OnClickListener listener) {
        View iv = findView(viewId);
        iv.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener2(int viewId,
            View.OnLongClickListener listener) {
        View iv = findView(viewId);
        iv.setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener2(int viewId,
            View.OnTouchListener listener) {
        View iv = findView(viewId);
        iv.setOnTouchListener(listener);
        return this;
    }

    /**
     * 添加超链接文字
     * 
     * @param id
     */
    public ViewHolder addLinkify(int id) {
        TextView tv = findView(id);
        // Linkify.ALL turns every pattern kind Linkify supports into links within the view's
        // current text.
        Linkify.addLinks(tv, Linkify.ALL);
        return this;
    }

    /**
     * 设置自定义的ratingbar的星级
     * 
     * @param id
     * @param content
     */
    public ViewHolder setRating2(int id, String content) {
        float star = 0;
        // When StringUtils4.isNumber rejects content, the rating stays 0; otherwise e.g. "3.5"
        // sets 3.5 stars.
        if (StringUtils4.isNumber(content))
            star = Float.parseFloat(content);
        RatingBar bar = (RatingBar) findView(id);
        bar.setRating(star);
        return this;
    }

    public <T extends View> T findView(int viewId) {
        View iv = views.get(viewId);
        // A null entry from an earlier miss counts as uncached, so an id that was not found is
        // searched again on each call.
        if (iv == null) {
            iv = rootView.findViewById(viewId);
            views.put(viewId, iv);
        }
        // Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned.
        return (T) iv;
    }
}
