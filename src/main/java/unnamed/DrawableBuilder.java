/*
 * Mutable holder around a required drawable and resource id, both fixed at construction. Optional
 * start and end drawables and top and left padding are attached through chainable setters, each of
 * which returns this same instance.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class DrawableBuilder {
    public final Drawable drawable;
    public final int resourceId;
    public Drawable startDrawable;
    public Drawable endDrawable;
    public int paddingTop;
    public int paddingLeft;

    public DrawableBuilder(@NonNull Drawable drawable, int resourceId) {
        this.resourceId = resourceId;
        this.drawable = drawable;
    }

    public DrawableBuilder setPaddingTop(@IntRange(from = 0) int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public DrawableBuilder setPaddingLeft(@IntRange(from = 0) int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public DrawableBuilder setEndDrawable(Drawable endDrawable) {
        this.endDrawable = endDrawable;
        return this;
    }

    public DrawableBuilder setStartDrawable(Drawable startDrawable) {
        this.startDrawable = startDrawable;
        return this;
    }
}
