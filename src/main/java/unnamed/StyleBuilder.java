/*
 * Shared style holder: getInstance returns the single static INSTANCE, and each setter writes one
 * field and returns this for chaining. Every caller gets the same object, so values set by one
 * caller remain for the next unless overwritten. fillColor, strokeColor, hasShadow, width and
 * height have no setters and stay at their zero defaults unless assigned directly.
 */
package unnamed;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public class StyleBuilder {

    public static final StyleBuilder INSTANCE = new StyleBuilder();

    public int padding;

    public int margin;

    public int radius;

    @ColorInt
    public int color;

    public boolean enabled;

    @ColorInt
    public int backgroundColor;

    /** 分隔线的填充色、两端的描边色、是否带阴影、粗细与起始留白 */
    @ColorInt
    public int fillColor;

    @ColorInt
    public int strokeColor;

    public boolean hasShadow;

    public int width;

    public int height;

    public static StyleBuilder getInstance() {
        return INSTANCE;
    }

    public StyleBuilder setBackgroundColor(@ColorInt int i) {
        this.backgroundColor = i;
        return this;
    }

    /**
     * IntRange(from = 0) is only a lint hint; a negative value is stored as given, and the same
     * holds for margin and padding.
     */
    public StyleBuilder setRadius(@IntRange(from = 0) int i) {
        this.radius = i;
        return this;
    }

    public StyleBuilder setMargin(@IntRange(from = 0) int i) {
        this.margin = i;
        return this;
    }

    public StyleBuilder setPadding(@IntRange(from = 0) int i) {
        this.padding = i;
        return this;
    }

    public StyleBuilder setColor(@ColorInt int i) {
        this.color = i;
        return this;
    }

    public StyleBuilder setEnabled(boolean z) {
        this.enabled = z;
        return this;
    }
}
