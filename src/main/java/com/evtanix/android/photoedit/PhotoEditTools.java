/*
 * Provides a toolbar with four tool entries and a color palette. Tapping a tool marks its label
 * selected, sets the palette's visibility and reports a layer id to `EditLayerChangeListener`. The
 * first entry is different: it only shows a guide image placed above its label, which is dismissed
 * after 3000 ms. Color picks from the palette are passed on to `ColorChangeListener`. Through
 * `VisibilityController`, outside code can ask whether the palette is showing and can set its
 * visibility with flag 10.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.plat.android.R;

import unnamed.VisibilityController;

public class PhotoEditTools extends LinearLayout implements View.OnClickListener,ColorPaletteContainer.ColorChangeListener,VisibilityController {

    public static final String TAG = "PhotoEditTools";

    /**
     * Milliseconds before the guide popup is dismissed automatically.
     */
    public static final int POPUPWIND_DISMISS_DELEY = 3000;

    /**
     * Together with `GUIDE_PNG_OFFSET_X`, forms the ratio 36/416 of the tips image width that
     * `calculatePopLocation` moves the guide left by.
     */
    public static final int GUIDE_PNG_WIDTH = 416;
    public static final int GUIDE_PNG_OFFSET_X = 36;

    public ColorChangeListener mColorChangeListener;
    public EditLayerChangeListener mEditLayerChangeListener;

    /**
     * `mCurrentSelectedDrawStyle` holds the one label currently marked selected, or null before
     * any tool is picked.
     */
    public TextView mDrawLineTv, mDrawScrawlTv, mDrawTextTv, mDrawMosacTv, mCurrentSelectedDrawStyle;
    public PopupWindow mPopGuide;
    public ColorPaletteContainer mColorPaletteContainer;

    public View mSplitVeiw;

    public interface ColorChangeListener {
        public void setSelectedColor(int newColor);
    }

    public interface EditLayerChangeListener {
        public void setSelectedLayer(int layerID);
    }

    public PhotoEditTools(Context context) {
        super(context);
    }

    public PhotoEditTools(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditTools(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initListener();
    }

    private void init() {
        mDrawLineTv = (TextView) findViewById(R.id.photo_edit_tools_draw_line);
        mDrawScrawlTv = (TextView) findViewById(R.id.photo_edit_tools_scrawl);
        mDrawTextTv = (TextView) findViewById(R.id.photo_edit_tools_text);
        mDrawMosacTv = (TextView) findViewById(R.id.photo_edit_tools_mosaic);

        mSplitVeiw = findViewById(R.id.photo_edit_page_split);

        mColorPaletteContainer = (ColorPaletteContainer) findViewById(R.id.photo_edit_tools_color_palette);
        // The listener is set before the initial selection, so the palette is wired to this view
        // from its first change.
        mColorPaletteContainer.setColorChangeListener(this);
        mColorPaletteContainer.setSelectedColor(3);

    }

    private void initListener() {
        findViewById(R.id.photo_edit_tools_draw_line_ll).setOnClickListener(this);
        findViewById(R.id.photo_edit_tools_scrawl_ll).setOnClickListener(this);
        findViewById(R.id.photo_edit_tools_text_ll).setOnClickListener(this);
        findViewById(R.id.photo_edit_tools_mosaic_ll).setOnClickListener(this);
    }

    /**
     * 选择划线，出现引导层；选择涂鸦，切换调色板控件的显示
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first entry does not change the selected label, the palette or the layer; it only
        // shows the guide.
        if (id == R.id.photo_edit_tools_draw_line_ll) {

            if (getContext() instanceof PhotoEditActivity) {
            }
            showGuide();

        } else if (id == R.id.photo_edit_tools_scrawl_ll) {
            setTextViewtSelected(mDrawScrawlTv);
            // Scrawl toggles the palette and reports layer 10. Text and mosaic hide the palette
            // and report 100 and 1.
            if (isColorPaletteVisiable()) {
                setColorPaletteVisibility(View.GONE);
            } else {
                setColorPaletteVisibility(View.VISIBLE);
            }
            notifyLayerChange(10);

        } else if (id == R.id.photo_edit_tools_text_ll) {
            setTextViewtSelected(mDrawTextTv);
            setColorPaletteVisibility(View.GONE);
            notifyLayerChange(100);

        } else if (id == R.id.photo_edit_tools_mosaic_ll) {
            setTextViewtSelected(mDrawMosacTv);
            setColorPaletteVisibility(View.GONE);
            notifyLayerChange(1);
        }
    }

    /**
     * Deselects the previous label first, so at most one label is selected at a time.
     */
    private void setTextViewtSelected(TextView textView) {
        if (mCurrentSelectedDrawStyle != null) {
            mCurrentSelectedDrawStyle.setSelected(false);
        }
        textView.setSelected(true);
        mCurrentSelectedDrawStyle = textView;
    }

    private boolean isColorPaletteVisiable() {
        // Only `VISIBLE` counts as showing; `INVISIBLE` and `GONE` both count as hidden.
        return mColorPaletteContainer.getVisibility() == View.VISIBLE ? true : false;
    }

    private void notifyLayerChange(int layerID) {
        if (mEditLayerChangeListener != null) {
            mEditLayerChangeListener.setSelectedLayer(layerID);
        }
    }

    public Runnable mCancelPopGuide = new Runnable() {

        @Override
        public void run() {
            if (mPopGuide.isShowing()) {
                mPopGuide.dismiss();
            }
        }
    };

    private void showGuide() {
        RelativeLayout rl = new RelativeLayout(getContext());

        // The popup and its centered image are built on the first call only; later calls reuse
        // that content.
        if (mPopGuide == null) {
            mPopGuide = new PopupWindow(rl, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPopGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Removes the pending auto-dismiss when the guide closes early, so an old
                    // timer cannot act on a later showing.
                    removeCallbacks(mCancelPopGuide);
                }
            });
            mPopGuide.setFocusable(true);
            mPopGuide.setTouchable(true);
            mPopGuide.setOutsideTouchable(true);
            mPopGuide.setAnimationStyle(R.style.guideAnim);
            // The empty background drawable lets touches outside the guide dismiss it on older
            // Android versions.
            mPopGuide.setBackgroundDrawable(new BitmapDrawable());

            rl.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rl.setContentDescription(getResources().getString(R.string.yindao));
            ImageView img = new ImageView(getContext());
            img.setImageResource(R.drawable.draw_line_tips);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addView(img, params);
        }

        int[] location = calculatePopLocation();

        mPopGuide.showAtLocation(PhotoEditTools.this,Gravity.NO_GRAVITY, location[0], location[1]);

        // Schedules `mCancelPopGuide` on this view, so the guide closes after
        // `POPUPWIND_DISMISS_DELEY` ms unless it was dismissed first.
        postDelayed(mCancelPopGuide, POPUPWIND_DISMISS_DELEY);
    }

    /**
     * Starts from the line label's screen position. X moves right by half the label width and left
     * by tipsWidth*36/416, and Y moves up by the tips height. For example, a label at (100, 1800)
     * of width 80, with tips 208 wide and 120 high, gives x = 100+40-18 = 122 and y = 1680.
     */
    private int[] calculatePopLocation() {
        int[] location = new int[2];

        mDrawLineTv.getLocationOnScreen(location);
        location[0] += mDrawLineTv.getWidth() * 1 / 2 - getResources().getDimensionPixelSize(R.dimen.draw_line_tips_width) * GUIDE_PNG_OFFSET_X / GUIDE_PNG_WIDTH;
        location[1] -= getResources().getDimensionPixelSize(R.dimen.draw_line_tips_height);

        return location;
    }

    @Override
    public void setSelectedColor(int newColor) {
        if (mColorChangeListener != null) {
            mColorChangeListener.setSelectedColor(newColor);
        }
    }

    public void setColorChangeListener(ColorChangeListener colorChangeListener) {
        mColorChangeListener = colorChangeListener;
    }

    public void setEditStyleChangeListener(EditLayerChangeListener editStyleChangeListener) {
        mEditLayerChangeListener = editStyleChangeListener;
    }

    public void setColorPaletteVisibility(int visibility) {
        // The split line is shown and hidden together with the palette.
        mSplitVeiw.setVisibility(visibility);
        mColorPaletteContainer.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return isColorPaletteVisiable();
    }

    @Override
    public void notifyVisible(int flag, int visibility) {
        switch (flag) {

        // Only flag 10 changes anything; all other flags are ignored.
        case 10:
            setColorPaletteVisibility(visibility);
            break;

        default:
            break;
        }
    }
}
