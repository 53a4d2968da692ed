/*
 * Holds four colour swatches for the drawing brush and keeps exactly one of them marked as
 * selected. Swatch references are bound from the inflated children in onFinishInflate, so the
 * layout must contain all four ids before any selection call. Clicks, key-based selection and
 * colour-based selection all end in setViewSelected, which moves the selection mark and passes the
 * chosen swatch's colour value to the registered listener. The Component lifecycle callbacks do
 * nothing here.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 画笔颜色选择器
 *
 */
public class ColorPaletteContainer extends LinearLayout implements View.OnClickListener, Component {

    public ColorPaletteView mColorPaletteRed;

    public ColorPaletteView mColorPaletteBlack;

    public ColorPaletteView mColorPaletteWhite;

    public ColorPaletteView mColorPaletteGreen;

    /**
     * Swatch currently drawn with its selection ring; null until the first selection.
     */
    public ColorPaletteView mCurrentSelectedColor;

    /**
     * Optional; when null, selection changes are applied visually but reported to no one.
     */
    public ColorChangeListener mColorChangeListener;

    public interface ColorChangeListener {
        /**
         * Receives the value returned by the swatch's getColor(), i.e. the actual colour int, not
         * one of the COLOR_* keys.
         */
        public void setSelectedColor(int selectedColorkey);
    }

    public ColorPaletteContainer(Context context) {
        super(context);
    }

    public ColorPaletteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPaletteContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are only available after inflation, so binding cannot happen in the
        // constructors.
        init();
    }

    private void init() {
        // findViewById returns null if a child id is absent from the layout, and the following
        // setOnClickListener call would then throw.
        mColorPaletteBlack = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_black);
        mColorPaletteBlack.setOnClickListener(this);
        mColorPaletteWhite = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_white);
        mColorPaletteWhite.setOnClickListener(this);
        mColorPaletteRed = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_red);
        mColorPaletteRed.setOnClickListener(this);
        mColorPaletteGreen = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_green);
        mColorPaletteGreen.setOnClickListener(this);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        mColorChangeListener = listener;
    }

    private void notifyColorChange(int selectedcolor) {
        if (mColorChangeListener != null) {
            mColorChangeListener.setSelectedColor(selectedcolor);
        }
    }

    private void setViewSelected(ColorPaletteView currentSelectedColor) {
        // Clear the old ring first so that two swatches are never shown as selected at once.
        if (mCurrentSelectedColor != null) {
            mCurrentSelectedColor.setSelected(false);
        }
        currentSelectedColor.setSelected(true);
        mCurrentSelectedColor = currentSelectedColor;
        // The listener is called even when the same swatch is chosen again, because this call does
        // not compare with the previous selection.
        notifyColorChange(mCurrentSelectedColor.getColor());
    }

    /**
     * 根据颜色键值设置选中色块
     * 
     * @param selectedcolor 颜色键值
     */
    public void setSelectedColor(int selectedcolor) {
        // A key matching none of the four cases leaves the selection and listener untouched.
        switch (selectedcolor) {
            case ColorPaletteView.COLOR_BLACK:
                setViewSelected(mColorPaletteBlack);
                break;
            case ColorPaletteView.COLOR_WHITE:
                setViewSelected(mColorPaletteWhite);
                break;
            case ColorPaletteView.COLOR_RED:
                setViewSelected(mColorPaletteRed);
                break;
            case ColorPaletteView.COLOR_GREEN:
                setViewSelected(mColorPaletteGreen);
                break;
        }
    }

    /**
     * Maps a colour int back to a COLOR_* key by comparing it with each swatch's colour; any
     * colour that matches none of red, black or white falls through to COLOR_GREEN.
     */
    private int translatekeyFromColor(int color) {
        if (color == mColorPaletteRed.getColor()) {
            return ColorPaletteView.COLOR_RED;
        } else if (color == mColorPaletteBlack.getColor()) {
            return ColorPaletteView.COLOR_BLACK;
        } else if (color == mColorPaletteWhite.getColor()) {
            return ColorPaletteView.COLOR_WHITE;
        }
        return ColorPaletteView.COLOR_GREEN;
    }

    public void setSelectedViewByColor(int color) {
        int selectedcolor = translatekeyFromColor(color);
        // Going through the key path means this also notifies the listener, e.g. passing the white
        // swatch's colour selects white and reports that same colour back.
        setSelectedColor(selectedcolor);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id rather than the view reference; a click on a swatch
        // whose id matches none of the four branches is ignored.
        int id = v.getId();
        if (id == R.id.photo_edit_scrawl_colorpalette_black) {
            if (mCurrentSelectedColor != v && getContext() instanceof PhotoEditActivity) {

            }
            setViewSelected(mColorPaletteBlack);
        } else if (id == R.id.photo_edit_scrawl_colorpalette_white) {
            if (mCurrentSelectedColor != v && getContext() instanceof PhotoEditActivity) {

            }
            setViewSelected(mColorPaletteWhite);
        } else if (id == R.id.photo_edit_scrawl_colorpalette_red) {
            if (mCurrentSelectedColor != v && getContext() instanceof PhotoEditActivity) {

            }
            setViewSelected(mColorPaletteRed);
        } else if (id == R.id.photo_edit_scrawl_colorpalette_green) {
            if (mCurrentSelectedColor != v && getContext() instanceof PhotoEditActivity) {

            }
            setViewSelected(mColorPaletteGreen);
        }
    }

    /**
     * The Component interface methods from here on are empty, and OnNotifyProcess always returns
     * 0.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
}
