package unnamed;

import androidx.annotation.ColorRes;

/**
 * 可设置圆角、阴影、边框和四边分割线的控件
 */
public interface RoundedDividerView {

    boolean setWidthLimit(int widthLimit);
    boolean setHeightLimit(int heightLimit);
    void setRadius(int radius);
    void setRadius(int radius, int hideRadiusSide);
    void setBorderColor(@ColorRes int borderColor);
    void setBorderWidth(int borderWidth);
    void setShowBorderOnlyBeforeL(boolean flag);
    void setHideRadiusSide(int side);
    int getHideRadiusSide();
    void setShadowElevation(int elevation);
    int getShadowElevation();
    int getShadowColor();
    int getRadius();
    float getShadowAlpha();
    void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha);
    void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, float shadowAlpha);
    void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, int shadowColor, float shadowAlpha);
    void setShadowColor(@ColorRes int shadowColor);
    void setShadowAlpha(float shadowAlpha);
    void setOutlineExcludePadding(boolean outlineExcludePadding);
    void setOuterNormalColor(int color);
    void updateTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void updateBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void updateLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void updateRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void onlyShowTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void onlyShowBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void onlyShowLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void onlyShowRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor);
    void setTopDividerAlpha(int alpha);
    void setBottomDividerAlpha(int alpha);
    void setLeftDividerAlpha(int alpha);
    void setRightDividerAlpha(int alpha);
    void setOutlineInset(int left, int top, int right, int bottom);
    void setUseThemeGeneralShadowElevation();
}
