/*
 * Keeps the app's day/night theme state and translates resources, colors and bitmaps into their
 * current-theme form. The first lookup of a resource id resolves its "<name>_night" sibling
 * through Resources and stores both the day and night results at once in per-type SparseIntArray
 * caches in mappings. Later reads only index the cache for mCurrentTheme, so switching themes
 * needs no re-mapping. Curve colors and legend text settings are parsed once from asset files by
 * the static initializer. Listeners registered here are called synchronously by changeMode after
 * the theme flag flips.
 */
package com.evtanix.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BitmapDimmer;
import unnamed.CurveTextInfo;
import unnamed.ThemeChangeListener2;

/**
 * 管理日间/夜间主题切换、资源映射、曲线配色和图片处理。
 * 使用：
 * 1. 在 ThemeChangeListener2 中重写notifyThemeChanged() 然后使用addThemeChangeListener注册即可。
 * 2. 提供了皮肤转变、切肤配色、图片处理、图片缓存等功能。
 */
public class ThemeManager {

    /**
     * Collection type codes; each one is combined with DAY or NIGHT by getKey to name a cache in
     * mappings, e.g. COLLECT_COLOR with NIGHT gives "11".
     */
    public static final int COLLECT_COLOR = 0X01;

    public static final int COLLECT_BITMAP_RES = 0X02;

    public static final int COLLECT_DRAWABLE_RES = 0X03;

    public static final int COLLECT_COLOR_RES = 0X04;

    public static final String STR_DRAWABLE = "drawable";

    public static final String STR_COLOR = "color";

    public static final String STR_NIGHTRES_END = "_night";

    /**
     * These two codes are not accepted by getKey or mappingRes; they only label the curve color
     * maps, and the day one has the same value as COLLECT_COLOR_RES.
     */
    public static final int COLLECT_CURVE_COLOR_DAY = 0X04;

    public static final int COLLECT_CURVE_COLOR_NIGHT = 0X05;

    public static final String CURVE_COLOR_DAY_FILENAME = "curvecolor.txt";

    public static final String CURVE_COLOR_NIGHT_FILENAME = "curvecolor_night.txt";

    public static final String CURVE_RED = "red";

    public static final String CURVE_GREEN = "green";

    public static final String CURVE_TEXT_COLOR_FILENAME = "curvetextcolor.txt";

    public static final String TAG = "ThemeManager";

    public static final String CURVE_GREY = "grey";

    /**
     * Theme flag values; isDayTheme treats any value other than DAY as night.
     */
    public static final int DAY = 0X00;

    public static final int NIGHT = 0X01;

    /**
     * Read from an integer resource at class load, so the application object must exist before
     * ThemeManager is first touched.
     */
    public static int mCurrentTheme = HexinApplication.getHxApplication().getResources().getInteger(R.integer.defalut_theme_status);

    public static BitmapDimmer bitmapToneHandler = new BitmapDimmer();

    /**
     * Keyed by getKey strings; each SparseIntArray maps an original resource id to a color value
     * (COLLECT_COLOR) or to the resource id to use in that theme (all other types).
     */
    public static HashMap<String, SparseIntArray> mappings = new HashMap<>();
    /**
     * 曲线日间颜色的集合
     */
    public static HashMap<String, Integer> curveDayMapping = new HashMap<>();

    /**
     * 曲线夜间颜色的集合
     */
    public static HashMap<String, Integer> curveNightMapping = new HashMap<>();

    /**
     * 曲线的图例和交易状态字体颜色的集合
     */
    public static SparseArray<CurveTextInfo> curveTextMapping = new SparseArray<>();

    /**
     * Iterated directly by notifyThemeChanged, so listeners must not add or remove listeners from
     * inside their callback or the ArrayList iterator throws ConcurrentModificationException.
     */
    public static List<ThemeChangeListener2> onThemeChangeListeners = new ArrayList<ThemeChangeListener2>();

    static {
        // Static fields run in textual order, so mappings and the curve maps already exist here;
        // the caches must be created before any getCacheCollect call or it throws.
        initCollections();
        initCurveColor();
    }

    public static void addThemeChangeListener(ThemeChangeListener2 listener) {
        // Null and already-registered listeners (by equals) are ignored, so each listener is
        // notified at most once per change.
        if (listener != null && !onThemeChangeListeners.contains(listener)) {
            onThemeChangeListeners.add(listener);
        }
    }

    /**
     * Flips between the two themes and notifies listeners; unlike setCurrentTheme, which changes
     * the flag silently.
     */
    public static void changeMode() {
        if (mCurrentTheme == DAY) {
            mCurrentTheme = NIGHT;
        } else {
            mCurrentTheme = DAY;
        }
        notifyThemeChanged();
    }

    public static Bitmap getBitmap(Context context, int density, int filterColor) {
        SparseIntArray bitmapArray = getCacheCollect(COLLECT_BITMAP_RES);
        Integer currentResId = bitmapArray.get(filterColor);

        // SparseIntArray.get returns 0 for an absent key, so 0 is the "not mapped yet" marker; the
        // null test never matches because the int is autoboxed.
        if (currentResId == null || currentResId == 0) { // 不存在，或者默认值
            // mappingRes fills both themes' caches, so the current one is fetched again and read
            // after it.
            mappingBitmapRes(context, filterColor);
            bitmapArray = getCacheCollect(COLLECT_BITMAP_RES);
            currentResId = bitmapArray.get(filterColor);
        }

        if (currentResId != null && context != null) {
            BitmapCacheManager util = BitmapCacheManager.getInstance();
            // The mapped id is the day id in day mode and the "_night" id (or the day id if none
            // exists) in night mode; decoding and caching are left to BitmapCacheManager.
            Bitmap bitmap = util.getBitmap(context, density, currentResId.intValue());
            return bitmap;
        }
        return null;
    }

    /**
     * 获取当前主题下，颜色，和资源的缓存（map--[key=getKey(type,dayOrNight),value=SparseInt[key=res_id,value=current_res_id]]）;
     */
    public static SparseIntArray getCacheCollect(int type) {
        // Builds the same key as getKey without validating it; only the eight keys created by
        // initCollections exist, so any other type or theme value ends in the exception below.
        String key = "" + type + mCurrentTheme;
        SparseIntArray collect = mappings.get(key);
        if (collect == null) {
            throw new IllegalArgumentException("your input key is illegal!");
        }
        return collect;
    }

    /**
     * 根据色值Id，返回当前主题下的颜色
     */
    public static int getColor(Context context, int color_id) {
        if (context != null) {
            SparseIntArray mColorsArray = getCacheCollect(COLLECT_COLOR);
            if (mColorsArray == null) {
                throw new NullPointerException("getColor():cache collect is null");
            }
            Integer colors_value = mColorsArray.get(color_id);
            // A color whose real value is 0 (fully transparent black) looks unmapped, so it is
            // resolved through mappingRes again on every call.
            if (colors_value == null || colors_value == 0) { // 不存在或者默认值
                mappingColorRes(context, color_id); // 重新注册对应的键值
                // mappingRes writes into this same SparseIntArray instance, so reading
                // mColorsArray again sees the new value.
                colors_value = mColorsArray.get(color_id);
            }
            return colors_value;
        }
        return 0;
    }

    /**
     * 获取新皮肤下color资源Id方法
     */
    public static int getColorRes(Context context, int color_id) {
        SparseIntArray currentColor = getCacheCollect(COLLECT_COLOR_RES);
        Integer id = currentColor.get(color_id);
        // Returns the day id or the night id; an id whose entry name is empty is never stored and
        // 0 is returned.
        if (id == null || id == 0) { // 不存在或者默认值
            mappingRes(context, STR_COLOR, COLLECT_COLOR_RES, color_id);
            id = currentColor.get(color_id);
        }
        return id;
    }

    /**
     * 根据不同主题，获取对应的颜色state list
     */
    public static ColorStateList getColorStateList(Context context, int colorId) {
        if (context == null) {
            throw new NullPointerException("mappingRes():content is null");
        }
        ColorStateList colorStateList=null;
        Resources rs = context.getResources();
        // Resolves the night sibling directly instead of going through the caches, so nothing is
        // stored for state lists.
        String targetColorName = rs.getResourceEntryName(colorId);
        String type = rs.getResourceTypeName(colorId);
        if (targetColorName == null || "".equals(targetColorName)) {
            return ColorStateList.valueOf(colorId);
        }
        // getIdentifier returns 0 when no resource named e.g. "text_main_night" exists with the
        // same type in the app's package.
        int json_name_index = rs.getIdentifier(targetColorName + STR_NIGHTRES_END,
                type, context.getPackageName());
        if (json_name_index == 0) {
            // Like mappingRes, a color without a _night counterpart falls back to the day
            // resource.
            colorStateList = rs.getColorStateList(colorId);
        } else {
            if (ThemeManager.getCurrentTheme() == ThemeManager.DAY) {
                colorStateList = rs.getColorStateList(colorId);
            } else {
                colorStateList = rs.getColorStateList(json_name_index);
            }
        }
        //做个保护，防止获取不到源资源下的statelist
        if(colorStateList==null){
            colorStateList=ColorStateList.valueOf(colorId);
        }
        return colorStateList;
    }

    /**
     * 获取当前皮肤是 日间 模式，还是 夜间 模式
     *
     * @return 日间 模式---0x00，夜间 模式---0x01
     */
    public static int getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * 获得曲线配色
     */
    public static int getCurveColor(String colorKey) {
        // Keys are the left-hand sides of the curve color asset lines, matched exactly including
        // any spaces.
        if (colorKey == null || "".equals(colorKey)) {
            throw new NullPointerException("getCurveColor():your input colorKey="
                    + colorKey);
        }
        Integer color = null;
        if (mCurrentTheme == DAY) {
            color = curveDayMapping.get(colorKey);
        } else {
            color = curveNightMapping.get(colorKey);
        }
        // A key present in only one of the two asset files fails here only while that other theme
        // is active.
        if (color == null) {
            throw new IllegalArgumentException("getCurveColor():No color found by the key="
                    + colorKey);
        }
        return color.intValue();
    }

    /**
     * 获取曲线的图例和交易状态字体颜色的集合
     */
    public static SparseArray<CurveTextInfo> getCurveTextMapping() {
        return curveTextMapping;
    }

    /**
     * 获取新皮肤下图片的资源Id方法
     */
    public static int getDrawableRes(Context context, int drawable_id) {
        SparseIntArray currentDrawable = getCacheCollect(COLLECT_DRAWABLE_RES);
        Integer id = currentDrawable.get(drawable_id);
        if (id == null || id == 0) { // 不存在或者默认值
            mappingRes(context, STR_DRAWABLE, COLLECT_DRAWABLE_RES, drawable_id);
            id = currentDrawable.get(drawable_id);
        }
        return id;
    }

    public static String getKey(int master_key, int minor_key) {
        // Validates both parts before concatenating, e.g. getKey(COLLECT_DRAWABLE_RES, NIGHT)
        // gives "31".
        if (master_key == COLLECT_DRAWABLE_RES || master_key == COLLECT_BITMAP_RES
                || master_key == COLLECT_COLOR || master_key == COLLECT_COLOR_RES) {
            if (minor_key != DAY && minor_key != NIGHT) {
                throw new IllegalArgumentException("your input dayorNight is illegal!");
            }
            return "" + master_key + minor_key;
        }
        throw new IllegalArgumentException("your input key is illegal!");
    }

    public static String getPackageName(Context mContext) {
        return mContext.getPackageName();
    }

    /**
     * 输入图片资源Id，从图片缓存中取出图片并按当前主题处理
     */
    public static Bitmap getTransformedBitmap(Context context, int resId) {
        Bitmap originBitmap = BitmapCacheManager.getInstance().getBitmap(context, resId);
        return getTransformedBitmap(originBitmap);
    }

    /**
     * Returns a javascript: URL that defines and immediately calls initTheme, setting the body's
     * text fill color and background; night mode gives white text on #2B2B2B, day mode black on
     * white.
     */
    public static String getWebviewThemeFunction() {
        String backgroundColor = "#FFFFFF";
        String webFontColor = "#000000";
        if (mCurrentTheme == NIGHT) {
            backgroundColor = "#2B2B2B";
            webFontColor = "#FFFFFF";
        }
        String themeOrginal = "javascript: function initTheme() {" +
                "document.getElementsByTagName('body')[0].style.webkitTextFillColor=\""
                + webFontColor
                + "\";"
                + "document.getElementsByTagName('body')[0].style.background=\""
                + backgroundColor + "\";};initTheme();";
        return themeOrginal;
    }

    /**
     * Creates one empty cache per type and theme, four types by two themes; mappingRes relies on
     * all eight existing because it writes without null checks.
     */
    public static void initCollections() {
        mappings.put(getKey(COLLECT_COLOR, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_COLOR, NIGHT), new SparseIntArray());
        mappings.put(getKey(COLLECT_COLOR_RES, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_COLOR_RES, NIGHT), new SparseIntArray());
        mappings.put(getKey(COLLECT_BITMAP_RES, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_BITMAP_RES, NIGHT), new SparseIntArray());
        mappings.put(getKey(COLLECT_DRAWABLE_RES, DAY), new SparseIntArray());
        mappings.put(getKey(COLLECT_DRAWABLE_RES, NIGHT), new SparseIntArray());
    }

    /**
     * 初始化曲线配色
     */
    public static void initCurveColor() {
        // A missing or malformed asset only logs and leaves the map partly or wholly empty, so the
        // failure shows later as an exception from getCurveColor.
        parseCurveColor(CURVE_COLOR_DAY_FILENAME, curveDayMapping);
        parseCurveColor(CURVE_COLOR_NIGHT_FILENAME, curveNightMapping);
        parseCurveTextColor(CURVE_TEXT_COLOR_FILENAME, curveTextMapping);
    }

    public static boolean isArrayAvaliable(String[] array) {
        // Returns false for a null array or any null or empty element; an empty array passes.
        boolean retValue = true;
        if (array == null) {
            retValue = false;
            return retValue;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null || "".equals(array[i])) {
                retValue = false;
                break;
            }
        }
        return retValue;
    }

    /**
     * 判断当前是否是日间模式
     */
    public static boolean isDayTheme() {
        boolean button_night = true;
        if (mCurrentTheme == DAY) {
            button_night = true;
        } else {
            button_night = false;
        }
        return button_night;
    }

    /**
     * 记录图片资源在日间和夜间主题下对应的资源Id
     */
    public static void mappingBitmapRes(Context context, int resId) {
        mappingRes(context, STR_DRAWABLE, COLLECT_BITMAP_RES, resId);
    }

    /**
     * 记录颜色资源在日间和夜间主题下对应的颜色值
     */
    public static void mappingColorRes(Context context, int resId) {
        // Stores resolved ARGB values, not ids, for both themes.
        mappingRes(context, STR_COLOR, COLLECT_COLOR, resId);
    }

    /**
     * @param related_name 要求的资源类型名称，比如：drawable/ color...
     */
    public static void mappingRes(Context context, String related_name, int resType, int resId) {
        if (context == null) {
            throw new NullPointerException("mappingRes():content is null");
        }
        if (resType != COLLECT_BITMAP_RES && resType != COLLECT_DRAWABLE_RES &&
                resType != COLLECT_COLOR && resType != COLLECT_COLOR_RES) {
            throw new IllegalArgumentException("mappingRes():collectkey is not correct!");
        }
        Resources rs = context.getResources();
        String targetColorName = rs.getResourceEntryName(resId);
        String type = rs.getResourceTypeName(resId);
        // The resource's actual type must equal related_name ignoring case, so a drawable id
        // passed to getColor throws here instead of being mapped.
        if (related_name == null || !related_name.equalsIgnoreCase(type)) {
            throw new IllegalArgumentException("mappingRes():type is not correct,now type is " + type + "，need type=" + related_name);
        }
        // An empty entry name stores nothing, leaving the caller to read 0.
        if (targetColorName != null && !"".equals(targetColorName)) {
            int json_name_index = rs.getIdentifier(targetColorName + STR_NIGHTRES_END, type, getPackageName(context));
            if (json_name_index == 0) {
                AppLogger.log(TAG, "mappingRes():resource name is not standard, please fix it!for example:res+'_night' ");
                // 找不到夜间资源时，容错处理：夜间沿用日间资源
                json_name_index = resId;
            }
            // Both themes are written in one pass, which is why a later theme switch can read the
            // other cache without resolving anything again.
            if (resType == COLLECT_COLOR) {
                mappings.get(getKey(resType, DAY)).put(resId, rs.getColor(resId));
                // getColor resolves the value now, so if the night resource is missing the night
                // cache holds the same color as the day one.
                mappings.get(getKey(resType, NIGHT)).put(resId, rs.getColor(json_name_index));
            } else if (resType == COLLECT_COLOR_RES) {
                mappings.get(getKey(resType, DAY)).put(resId, resId);
                mappings.get(getKey(resType, NIGHT)).put(resId, json_name_index);
            } else {
                mappings.get(getKey(resType, DAY)).put(resId, resId);
                mappings.get(getKey(resType, NIGHT)).put(resId, json_name_index);
            }
        }
    }

    public static void notifyThemeChanged() {
        // Callbacks run on the calling thread in registration order.
        if (onThemeChangeListeners != null) {
            for (ThemeChangeListener2 l : onThemeChangeListeners) {
                l.notifyThemeChanged();
            }
        }
    }

    /**
     * 解析配色文件
     */
    public static void parseCurveColor(String fileName, HashMap<String, Integer> mapping) {
        if (fileName == null || "".equals(fileName)) {
            throw new NullPointerException("parseCurveColor():fileName is null");
        }
        Context context = HexinApplication.getHxApplication();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            // Each line must be "key=hex"; a line with no "=", an empty side or a second "="
            // yields a split length other than 2 and is skipped, and "key=" splits to one element
            // because trailing empty strings are dropped.
            while ((line = reader.readLine()) != null) {
                String[] array = line.split("=");
                if (isArrayAvaliable(array) && array.length == 2) {
                    // Parsed as a long so eight hex digits do not overflow, then the alpha byte is
                    // forced to opaque, e.g. "E93030" becomes 0xFFE93030 and "80E93030" also
                    // becomes 0xFFE93030.
                    int color = (int) Long.parseLong(array[1], 16) | 0xFF000000;
                    mapping.put(array[0], Integer.valueOf(color));
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, "parseCurveColor():" + "e=" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析曲线文字和交易状态字体颜色配置文件
     */
    public static void parseCurveTextColor(String fileName, SparseArray<CurveTextInfo> curveTextMapping) {
        if (fileName == null || "".equals(fileName)) {
            throw new NullPointerException("parseCurveColor():fileName is null");
        }
        InputStream is = null;
        BufferedReader reader = null;
        Context context = HexinApplication.getHxApplication();
        try {
            is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            // Each line is "index=key1&key2,colorKey", e.g. "3=open&close,red" stores index 3 with
            // keys [open, close] and color key "red"; a later line with the same index replaces
            // the earlier one.
            while ((line = reader.readLine()) != null) {
                String[] array = line.split("=");
                if (isArrayAvaliable(array) && array.length == 2) {
                    // A non-numeric index throws and stops the rest of the file, like
                    // parseCurveColor.
                    int index = Integer.parseInt(array[0].trim());
                    String[] infoArray = array[1].split(",");
                    CurveTextInfo curveTextInfo = null;
                    if (isArrayAvaliable(infoArray) && infoArray.length == 2) {
                        curveTextInfo = new CurveTextInfo();
                        String keys = infoArray[0].trim();
                        // A value without "&" still becomes a one-element array; empty pieces
                        // between "&" signs are kept as empty keys.
                        String[] textKeys = keys.indexOf('&') >= 0 ? keys.split("&") : new String[]{keys};
                        curveTextInfo.setKeys(textKeys);
                        curveTextInfo.setColorKey(infoArray[1].trim());
                    }
                    if (curveTextInfo != null) {
                        curveTextMapping.put(index, curveTextInfo);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, "parseCurveColor():" + "e=" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除某个指定的drawable资源
     */
    public static void recycleResource(int res_id) {
        // Evicts only from BitmapCacheManager; the id mappings in this class keep their entries.
        BitmapCacheManager.getInstance().recycleResource(res_id);
    }

    public static void removeThemeChangeListener(ThemeChangeListener2 listener) {
        if (listener != null) {
            onThemeChangeListeners.remove(listener);
        }
    }

    public static void setCurrentTheme(int mode) {
        // Does not notify listeners, so callers that need UI refresh must call notifyThemeChanged
        // themselves.
        if (mCurrentTheme != mode) {
            mCurrentTheme = mode;
        }
    }

    /**
     * 输入图片资源，返回按当前主题处理过的bitmap
     */
    public static Bitmap getTransformedBitmap(Context context, int resId, int incompetent) {
        Bitmap originBitmap = BitmapCacheManager.getInstance().getBitmap(context, resId, incompetent);
        return getTransformedBitmap(originBitmap);
    }

    /**
     * 输入图片，日间模式原样返回，夜间模式返回经过色调处理的bitmap
     */
    public static Bitmap getTransformedBitmap(Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        // Day mode returns the cached bitmap object itself; night mode passes it to
        // BitmapDimmer.dim.
        if (ThemeManager.isDayTheme()) {
            return originBitmap;
        } else {
            return bitmapToneHandler.dim(originBitmap);
        }
    }

    /**
     * 返回指定颜色替换为特定透明度后的颜色值
     *
     * @param color      指定颜色
     * @param alphaRatio 透明度比例
     */
    public static int getSpecificAlphaColor(int color, float alphaRatio) {
        // The ratio is truncated to an int, e.g. 0.5 gives 127 (0x7F); ratios outside 0 to 1 give
        // values beyond one byte, of which only the low 8 bits survive the shift.
        int A = (int) (alphaRatio * 255.0F); // 求出指定的透明度
        // Shift binds tighter than & and | here, so this is (color & 0xFFFFFF) | (A << 24); e.g.
        // 0xFF336699 with 0.5 gives 0x7F336699.
        return color & 0xFFFFFF | A << 24;
    }

}
