/*
 * The default adapter. Each item becomes a RelativeLayout added to the bar, holding the text
 * button, a bottom indicator bar that is visible only under the selected item, and a thin divider
 * on the right. Views are created once per position and cached, and later getView calls only
 * refresh text, colors, sizes and visibility from the shared ButtonBarAttrs. The text and
 * indicator colors come from the attrs resource ids, not from the colors resolved in the base
 * class.
 */
package com.evtanix.lib.hxui.widget.buttonbar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;
import unnamed.ThemeAttrUtils;

/**
 * 通用的按钮Adapter;
 *
 */
public class HXUINormalButtonAdapter extends HXUIButtonBarAdapter{
    /**
     * Every item's indicator view gets this same id. Each indicator sits in its own layout.
     */
    public static final int ImgId = 8888;//底部红条的id;

    /**
     * These hold the indicator and the divider for each position. Dividers exist only where
     * getView created one, so lookups can return null.
     */
    public SparseArray<ImageView> redPotList;
    public SparseArray<ImageView> splitImgList;

    public HXUINormalButtonAdapter(ViewGroup parent,
                                  ButtonBarAttrs attrs,
                                  SparseArray<ButtonBarItem> beans) {
        super(parent, attrs, beans);
        redPotList = new SparseArray<>(beans.size());
        splitImgList=new SparseArray<>(beans.size());
    }

    /**
     * 设置背景图
     *
     */
    private void setButtonBgIcon(Context
            context, int id, TextView btn) {
        /**
         * 如果图片名为空则不设背景
         */
        if (TextUtils.isEmpty(getItem(id).icon)) {
            return;
        }
        // The icon is looked up by name among the app's drawables. A name that does not resolve
        // gives 0, and the button keeps its current background.
        int resID = context.getResources().getIdentifier(
                getItem(id).icon, "drawable",
                context.getPackageName());
        if (resID == 0) {
            return;
        }
        btn.setBackgroundResource(resID);
    }

    /**
     * A hook called once for each item when its layout is first built, before the layout joins the
     * bar. Subclasses can add views to it here, and this class adds nothing.
     */
    public  void initExtraView(Context context, RelativeLayout layout, int position,int count,int id) {

    }

    @Override
    public TextView getView(int position, ViewGroup parent) {
        // All three views are read from the caches first, so a second call for the same position
        // only refreshes state.
        TextView button = buttonList.get(position);
        ButtonBarAttrs attrs = getAttrs();
        String text = getItem(position).text;
        ImageView imageView=redPotList.get(position);
        ImageView splitImg=splitImgList.get(position);
        // The first call for a position builds the item layout and caches the button and its
        // views.
        if (button == null) {
            RelativeLayout layout=new RelativeLayout(getContext());
            button = new TextView(getContext());//业务按钮
            RelativeLayout bottomLayout=new RelativeLayout(getContext());
            RelativeLayout.LayoutParams bottomLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,attrs.bottomBarHeight);
            bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(bottomLp);
            // The margin is set on the same params object already attached to bottomLayout, so it
            // still takes effect.
            bottomLp.bottomMargin = attrs.itemPaddingBottom;
            //按钮底部红条
            RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(attrs.bottomBarWidth,attrs.bottomBarHeight);//底部红条
            ivLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(ivLp);
            imageView.setId(ImgId);
            bottomLayout.addView(imageView);
            redPotList.put(position,imageView);
            layout.addView(bottomLayout);

            // Dividers are skipped for page navigation titles and for the last item. With three
            // items, only positions 0 and 1 get one.
            if(!attrs.isPageNavTitle&&position!=getCount()-1){
                //分割图片
                RelativeLayout.LayoutParams flLp=new RelativeLayout.LayoutParams(1, attrs.buttonSplitHeight);//分割线
                flLp.addRule(RelativeLayout.CENTER_VERTICAL);
                flLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splitImg = new ImageView(getContext());
                splitImg.setLayoutParams(flLp);
                splitImg.setId(getItem(position).linkId);//设置id为item的id
                splitImgList.put(position,splitImg);
                layout.addView(splitImg);
            }

            // A width of -1 equals MATCH_PARENT, so the last item fills the remaining width and
            // the others use buttonWidth.
            layout.addView(button,new RelativeLayout.LayoutParams(position==getCount()-1?-1:attrs.buttonWidth,-1));
            // The item's linkId is passed as the id argument. The divider above also uses the
            // linkId as its view id.
            initExtraView(getContext(),layout,position,getCount(),getItem(position).linkId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(position==getCount()-1?-1:attrs.buttonWidth,-1);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parent.addView(layout,lp);
            // The button is cached only after its layout is in the parent, and that cache entry is
            // what makes later calls reuse it.
            buttonList.put(position, button);
        }
        button.setSingleLine();
        button.setText(text);
        if (attrs.hasImageBackground) {
            setButtonBgIcon(getContext(), position, button);
        }

        button.setContentDescription(text);
        // The selected item uses the select color and selectTextSize, and the others use the
        // unselect color and textSize, all in pixels.
        if (position==getSelectedIndex()) {
            button.setSelected(true);
            button.setTextColor(ThemeAttrUtils.getColor(getContext(),attrs.selectTextColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,attrs.selectTextSize);
        } else {
            button.setTextColor(ThemeAttrUtils.getColor(getContext(),attrs.unSelectTextColor));
            button.setSelected(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,attrs.textSize);
        }
        button.setGravity(Gravity.CENTER);
        imageView.setBackgroundColor(ThemeAttrUtils.getColor(getContext(),attrs.selectBottomBarColor));
        // INVISIBLE keeps the indicator's space, so items do not shift when the selection moves.
        imageView.setVisibility(position == getSelectedIndex() ? View.VISIBLE : View.INVISIBLE);
        // splitImg is null for positions that got no divider, and those are skipped here.
        if (splitImg != null) {
            splitImg.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(),R.drawable.hxui_navi_divider));
        }
       return button;
    }
}
