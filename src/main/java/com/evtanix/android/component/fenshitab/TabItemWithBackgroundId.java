/*
 * Tab item whose selected and default backgrounds come from a configurable resource id and
 * resource type, resolved through ThemeManager. The setters must be called before SelectBgTabItem
 * applies either state.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class TabItemWithBackgroundId extends SelectBgTabItem {

    public TabItemWithBackgroundId(Context context) {
        super(context);
    }

    public TabItemWithBackgroundId(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中的背景id，drawable、color
     */
    public int mSelectBackId;

    /**
     * 默认的背景id，drawable、color
     */
    public int mDefaultBackId;

    /**
     * 背景的资源类型
     */
    public String mBackgroundType;

    public void setBackgroundType(String backgroundType) {
        mBackgroundType = backgroundType;
    }

    public void setSelectBackId(int backId) {
        mSelectBackId = backId;
    }

    public void setDefaultBackId(int backId) {
        mDefaultBackId = backId;
    }

    @Override
    public void setDefaultBg() {
        // An id of 0 clears the background. Otherwise the id is resolved as a drawable or a color
        // depending on mBackgroundType, and any other type leaves the background unchanged.
        if (mDefaultBackId == 0) {
            setBackgroundResource(mDefaultBackId);
        } else {
            if ("drawable".equals(mBackgroundType)) {
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(), mDefaultBackId));
            } else if ("color".equals(mBackgroundType)) {
                setBackgroundColor(ThemeManager.getColor(getContext(), mDefaultBackId));
            }
        }
        // The tip text uses the same dark color in both states.
        redTipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void setSelectedBg() {
        // Follows the same rules as the default background.
        if (mSelectBackId == 0) {
            setBackgroundResource(mSelectBackId);
        } else {
            if ("drawable".equals(mBackgroundType)) {
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(), mSelectBackId));
            } else if ("color".equals(mBackgroundType)) {
                setBackgroundColor(ThemeManager.getColor(getContext(), mSelectBackId));
            }
        }
        redTipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

}
