package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * 数据绑定中TextView的属性：随主题切换的文字颜色、文字中嵌入图片
 */
public class TextViewBindingAdapter {

    /**
     * 按颜色资源设置文字颜色，颜色随当前主题取值
     */
    public void setTextColorRes(IComponent component, TextView textView, int colorId) {
        textView.setTextColor(ThemeManager.getColor(textView.getContext(), colorId));
    }

    public void setTextColor(IComponent component, TextView textView, int colorId) {
        setTextColorRes(component, textView, colorId);
    }

    public void setTextColorResource(IComponent component, TextView textView, int colorId) {
        setTextColorRes(component, textView, colorId);
    }

    public void setThemeTextColor(IComponent component, TextView textView, int colorId) {
        setTextColorRes(component, textView, colorId);
    }

    /**
     * 显示文字资源，并把其中的占位文字（replaceKeyId 对应的字符串）换成指定大小的图片
     *
     * @param autoTheme 为true时图片随当前主题取资源
     */
    public void setTextWithDrawable(IComponent component, TextView textView, int textId, int drawableId,
                                    int widthDimenId, int heightDimenId, boolean autoTheme, int replaceKeyId) {
        Context context = textView.getContext();
        String text = context.getString(textId);
        String key = context.getString(replaceKeyId);
        int start = text.indexOf(key);
        if (start < 0) {
            textView.setText(text);
            return;
        }
        int resId = autoTheme ? ThemeManager.getDrawableRes(context, drawableId) : drawableId;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            textView.setText(text);
            return;
        }
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(widthDimenId),
                context.getResources().getDimensionPixelSize(heightDimenId));
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
