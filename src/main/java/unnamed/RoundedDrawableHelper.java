package unnamed;

import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;

/**
 * 生成纯色圆角（可带边框）背景。参数依次为：填充色、圆角半径（或八个角半径值）、边框色、边框宽度。
 * 边框宽度为 0 时不画边框。
 */
public class RoundedDrawableHelper {

    public static CompatibleRoundedColorDrawable createRoundedDrawable(int fillColor, int radius, int borderColor, int borderWidth) {
        CompatibleRoundedColorDrawable drawable = new CompatibleRoundedColorDrawable(fillColor);
        drawable.setCornerRadius(radius);
        if (borderWidth > 0) {
            drawable.setBorder(borderColor, borderWidth);
        }
        return drawable;
    }

    public static CompatibleRoundedColorDrawable createCornerRoundedDrawable(int fillColor, float[] radii, int borderColor, int borderWidth) {
        CompatibleRoundedColorDrawable drawable = new CompatibleRoundedColorDrawable(fillColor);
        drawable.setRadii(radii);
        if (borderWidth > 0) {
            drawable.setBorder(borderColor, borderWidth);
        }
        return drawable;
    }

    public static CompatibleRoundedColorDrawable createBorderDrawableWithRadii(int fillColor, float[] radii, int borderColor, int borderWidth) {
        return createCornerRoundedDrawable(fillColor, radii, borderColor, borderWidth);
    }

    public static CompatibleRoundedColorDrawable createBorderDrawable(int fillColor, int radius, int borderColor, int borderWidth) {
        return createRoundedDrawable(fillColor, radius, borderColor, borderWidth);
    }

    public static CompatibleRoundedColorDrawable createSolidDrawable(int fillColor, int radius, int borderColor, int borderWidth) {
        return createRoundedDrawable(fillColor, radius, borderColor, borderWidth);
    }
}
