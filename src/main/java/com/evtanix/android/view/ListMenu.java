/*
 * A menu row that shows a label and an icon from a ListMenuItemModel, an optional count badge, and
 * a right arrow drawn in the current theme. The model can come from XML attributes read in the
 * constructor, applied once the children are inflated, or from setValue. initTheme styles the
 * background, label colour and arrow, and has to be called separately.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

public class ListMenu extends LinearLayout {

    /**
     * 菜单项模型
     */
    public static class ListMenuItemModel {
        /**
         * Plain data for one row; hint, tjdNum, url and bcode are set only through their setters.
         */
        public String label; //标签
        public String hint;  //提示
        public int iconRes; // 图标资源id
        public int goFrameId;
        public String extra; //附带值
        public String tjdNum;// TJD数量
        /**
         * Only stored here; setValue in this class does not read it.
         */
        public boolean visible; // 是否显示

        public ListMenuItemModel(String label, int iconRes, int goFrameId,
                                 boolean visible) {
            this.label = label;
            this.iconRes = iconRes;
            this.goFrameId = goFrameId;
            this.visible = visible;
        }

        public ListMenuItemModel(String label, int iconRes, int goFrameId,
                                 String extra, boolean visible) {
            this.label = label;
            this.iconRes = iconRes;
            this.goFrameId = goFrameId;
            this.extra = extra;
            this.visible = visible;
        }

        public void setVisible(boolean value) {
            visible = value;
        }

        public void setHint(String value) {
            hint = value;
        }

        public void setTjdNum(String value) {
            tjdNum = value;
        }

        public String getTjdNum() {
            return tjdNum;
        }

        public boolean isVisible() {
            return visible;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String url; //跳转地址
        public String bcode;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBcode(String bcode) {
            this.bcode = bcode;
        }

    }

    public ListMenuItemModel itemModel = null;

    public ListMenu(Context context) {
        this(context, null);
    }

    public ListMenuItemModel getItemModel() {
        return itemModel;
    }

    /**
     * Finds the count badge in the inflated children, so it works only after inflation; it also
     * makes the badge visible every time.
     */
    public void setTJDNum(String label) {
        TextView tjd = (TextView) findViewById(com.evtanix.plat.android.R.id.tv_menu_tjd_num);
        tjd.setText(label);
        tjd.setVisibility(View.VISIBLE);

    }

    public void setValue(ListMenuItemModel item) {
        // A null item is ignored and the previous model and display stay as they were.
        if (item == null) {
            return;
        }
        itemModel = item;
        TextView label = (TextView) findViewById(com.evtanix.plat.android.R.id.menu_name);
        label.setText(item.label);
        ImageView icon = (ImageView) findViewById(R.id.image);
        // An iconRes of -1 keeps whatever image the icon view already shows.
        if (item.iconRes != -1) {
            icon.setImageResource(item.iconRes);
        }
    }

    public ListMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the label, 0 the target frame id and 1 the icon. A model is built only when
        // all three are set and not 0, so rows without them keep itemModel null.
        TypedArray tar = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.ListMenuItem);
        String label = tar.getString(2);
        int goframeId = tar.getInt(0, 0);
        int iconRes = tar.getInteger(1, 0);
        if (label != null && goframeId != 0 && iconRes != 0) {
            itemModel = new ListMenuItemModel(label, iconRes, goframeId, true);
        }
        tar.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (itemModel != null) {
            setValue(itemModel);
        }
    }

    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.weituo_firstpage_menu_bg_color));
        TextView menuName = (TextView) findViewById(com.evtanix.plat.android.R.id.menu_name);
        menuName.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
        ImageView arrow = (ImageView) findViewById(com.evtanix.plat.android.R.id.arrow);
        // The arrow is replaced only when a usable, not recycled bitmap comes back; otherwise the
        // old image stays.
        Bitmap bitmap = ThemeManager.getTransformedBitmap(getContext(), -2,
                com.evtanix.plat.android.R.drawable.weituo_firstpage_icon_arrow_right);
        if (bitmap != null && !bitmap.isRecycled()) {
            arrow.setImageBitmap(bitmap);
        }
    }
}
