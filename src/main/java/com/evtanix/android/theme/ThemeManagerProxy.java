/*
 * Instance-based theme resolver that registers itself as ThemeAttrUtils' provider and keeps its
 * own day/night flag alongside ThemeManager's static one. Resource ids are resolved by the same
 * "_night" suffix rule and cached per theme, and colors are cached separately as resolved values.
 * Bitmap calls are forwarded to ThemeManager. changeMode flips both flags and then re-applies
 * every registered HXUISkinDelegate. init must run once, or getInstance returns null.
 */
package com.evtanix.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.evtanix.lib.hxui.theme.skin.HXUISkinDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ThemeAttrUtils;
import unnamed.ThemeResourceProvider;

public class ThemeManagerProxy implements ThemeResourceProvider {

    public static final int RES_COLOR = 1;
    public static final int RES_ID = 2;
    public static final int INVALID_VALUE = 0;
    public static final String TAG = "ThemeManagerProxy";
    public static final String RES_SUFFIX_NIGHT = "_night";

    public static final int DAY = 0X00;
    public static final int NIGHT = 0X01;

    /**
     * Created by the first call to init; later calls keep it.
     */
    public static ThemeManagerProxy instance;

    public int currentTheme;

    /**
     * Four caches keyed by resource kind plus theme digit; for example, "21" holds ids for night.
     * 0 marks a missing entry.
     */
    public Map<String, SparseIntArray> resCacheCollect = new HashMap<>();

    public List<HXUISkinDelegate> skinDelegates = new ArrayList<>();


    /**
     * Starts in DAY whatever ThemeManager's configured default is. setCurrentTheme aligns the two
     * flags.
     */
    public ThemeManagerProxy(Context context) {
        currentTheme = DAY;
        ThemeAttrUtils.setProvider(this);
        initResCache();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ThemeManagerProxy(context);
        }
    }

    public static ThemeManagerProxy getInstance() {
        return instance;
    }

    /**
     * Accepts only RES_COLOR or RES_ID with DAY or NIGHT; for example, RES_COLOR with DAY gives
     * "10".
     */
    private String getCacheNameByTheme(int resType, int theme) {
        String key;
        if (resType == RES_COLOR || resType == RES_ID) {
            if (theme == DAY || theme == NIGHT) {
                key = "" + resType + theme;
            } else {
                throw new IllegalArgumentException("your theme is illegal!");
            }
        } else {
            throw new IllegalArgumentException("your resType is illegal!");
        }
        return key;
    }

    private void applySkin() {
        for (HXUISkinDelegate skinDelegate : skinDelegates) {
            skinDelegate.applySkin();
        }
    }

    /**
     * On a miss, both the day and night entries are filled. cache still refers to the current
     * theme's array, so the final read returns the new entry. A missing night resource is logged
     * and falls back to the day id.
     */
    private int getTargetResId(Context context, int resId) {
        Resources rs = context.getResources();
        int theme = getCurrentTheme();
        SparseIntArray cache = resCacheCollect.get(getCacheNameByTheme(RES_ID,theme));
        int targetResId = cache.get(resId, INVALID_VALUE);
        if (targetResId == INVALID_VALUE) {
            String resName = rs.getResourceEntryName(resId);
            if (TextUtils.isEmpty(resName)) {
                throw new IllegalArgumentException("redId:" + resId + "not exist!");
            }
            String nightResName = resName + RES_SUFFIX_NIGHT;
            String type = rs.getResourceTypeName(resId);
            int nightResId = rs.getIdentifier(nightResName, type, context.getPackageName());

            if (nightResId == 0) {
                Log.d(TAG, "do not find the res:" + nightResName);
                nightResId = resId;
            }
            resCacheCollect.get(getCacheNameByTheme(RES_ID,DAY)).put(resId, resId);
            resCacheCollect.get(getCacheNameByTheme(RES_ID,NIGHT)).put(resId, nightResId);
            targetResId = cache.get(resId);
        }

        return targetResId;
    }

    private void initResCache() {
        resCacheCollect.put(getCacheNameByTheme(RES_COLOR, DAY), new SparseIntArray());
        resCacheCollect.put(getCacheNameByTheme(RES_COLOR, NIGHT), new SparseIntArray());
        resCacheCollect.put(getCacheNameByTheme(RES_ID, DAY), new SparseIntArray());
        resCacheCollect.put(getCacheNameByTheme(RES_ID, NIGHT), new SparseIntArray());
    }

    /**
     * Flips this flag, then ThemeManager's, whose listeners run before the skin delegates apply.
     * The two flags flip independently, so if they already differ they stay different.
     */
    public void changeMode() {
        changeModeInternal();
        ThemeManager.changeMode();
        applySkin();
    }

    private void changeModeInternal() {
        if (currentTheme == DAY) {
            currentTheme = NIGHT;
        } else {
            currentTheme = DAY;
        }
    }

    @Override
    public int getColor(Context context, int resourceId) {
        int theme = getCurrentTheme();
        SparseIntArray colorCache = resCacheCollect.get(getCacheNameByTheme(RES_COLOR,theme));
        int color = colorCache.get(resourceId, INVALID_VALUE);
        if(color == INVALID_VALUE){
            int targetResId = getTargetResId(context,resourceId);
            color = ContextCompat.getColor(context,targetResId);
            colorCache.put(resourceId, color);
        }

        return color;
    }

    @Override
    public int getDrawableRes(Context context, int resourceId) {
        return getTargetResId(context, resourceId);
    }

    @Override
    public Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, getTargetResId(context, drawableId));
    }

    @Override
    public int getLayoutRes(Context context, int layoutResId) {
        return getTargetResId(context, layoutResId);
    }

    @Override
    public Bitmap getBitmap(Context context, int density, int filterColor) {
        return ThemeManager.getBitmap(context, density, filterColor);
    }

    @Override
    public Bitmap getTransformedBitmap(Bitmap originBitmap) {
        return ThemeManager.getTransformedBitmap(originBitmap);
    }

    public int getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public ColorStateList getColorStateList(Context context, int resourceId) {
        ColorStateList color = ContextCompat.getColorStateList(context, getTargetResId(context, resourceId));
        return color;
    }

    /**
     * Delegates are kept in order, and duplicates are allowed. changeMode applies each registered
     * delegate.
     */
    public void register(HXUISkinDelegate skinDelegate) {
        skinDelegates.add(skinDelegate);
    }

    public void unregister(HXUISkinDelegate skinDelegate) {
        skinDelegates.remove(skinDelegate);
    }

    /**
     * Sets both flags without notifying ThemeManager's listeners or the skin delegates.
     */
    public void setCurrentTheme(int mode) {
        currentTheme = mode;
        ThemeManager.setCurrentTheme(mode);
    }
}
