/*
 * Builds one row of a title-bar "more" list. onFinishInflate binds the child views by id and reads
 * three theme colors once. initData then fills the row from a model, falling back to those colors
 * and to a built-in image when the model leaves them unset. initData dereferences the child fields
 * without checks, so it must only be called on an inflated instance.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.TitleBarMoreItemModel;

public class TitleBarMoreItemUnit extends RelativeLayout {

    public TextView mMainText;
    public TextView mSubText;
    public ImageView mShowImage;
    public ImageView mRedImage;
    public View mDivider;
    /**
     * 分隔线颜色
     */
    public int moredividerColor;
    /**
     * 代码字体的颜色
     */
    public int codeColor;
    public int nameColor;

    public TitleBarMoreItemUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarMoreItemUnit(Context context) {
        super(context);
    }

    /**
     * A null model leaves the row untouched. A model color of -1 means "use the theme default":
     * getNameColor() == -1 gives nameColor, and any other value is used as is. flagLast true shows
     * the divider in moredividerColor; false removes it with GONE, so it takes no space.
     */
    public void initData(TitleBarMoreItemModel model,boolean flagLast) {
        if (model == null) {
            return;
        }
        mMainText.setText(model.getTitle());
        this.setContentDescription(model.getTitle());
        mMainText.setTextColor(model.getNameColor() == -1 ? nameColor : model.getNameColor());
        mSubText.setText(model.getSubText());
        mSubText.setTextColor(model.getCodeColor() == -1 ? codeColor : model.getCodeColor());
        Bitmap bmp = model.getBitmap();
        // With no model bitmap, a built-in drawable is decoded from the application resources.
        // Decoding can still yield null, which is why the next check exists.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), R.drawable.analysis);
        }
        if (bmp != null) {
            // Both the model's bitmap and the fallback pass through the theme transform before
            // display.
            bmp = ThemeManager.getTransformedBitmap(bmp);
            mShowImage.setImageBitmap(bmp);
        }
        if (model.isShowRedPoint()) {
            mRedImage.setBackgroundResource(R.drawable.analysis_redpoint);
            mRedImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the red dot's space, so the row's layout does not
            // shift between items with and without the dot.
            mRedImage.setVisibility(View.INVISIBLE);
        }
        if (!flagLast) {
            mDivider.setVisibility(View.GONE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
            mDivider.setBackgroundColor(moredividerColor);
        }

    }

    @Override
    public void onFinishInflate() {
        // Runs once the children are inflated, so findViewById can reach them. The colors are
        // captured here, and initData reuses these values for every later call.
        super.onFinishInflate();
        mMainText = (TextView) findViewById(R.id.main_text);
        mSubText = (TextView) findViewById(R.id.sub_text);
        mShowImage = (ImageView) findViewById(R.id.image_show);
        mRedImage = (ImageView) findViewById(R.id.redpic);
        mDivider =  findViewById(R.id.divider03);
        moredividerColor = ThemeManager.getColor(getContext(), R.color.more_divide_color);//列表分隔线颜色
        codeColor = ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color);
        nameColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    }
}
