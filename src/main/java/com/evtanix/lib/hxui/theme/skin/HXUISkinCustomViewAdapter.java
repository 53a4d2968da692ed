/*
 * A Skinnable contract that adds fitSkinPattern, which takes an attribute set and a default style
 * attribute.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.util.AttributeSet;

import unnamed.Skinnable;

public interface HXUISkinCustomViewAdapter extends Skinnable {

    void fitSkinPattern(AttributeSet attrs, int defStyleAttr);

}
