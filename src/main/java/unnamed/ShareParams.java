/*
 * Mutable settings for a share action: title, text, media type, share type, page and class names,
 * two flags, a target page, stock details, and the page ids it applies to. The three constructors
 * fill different subsets of fields. Every field a constructor does not set keeps its declared
 * default: an empty string, -1, false or null. The static strings are keys and names for callers;
 * nothing in this class reads them.
 */
package unnamed;

public class ShareParams {
    public static final String STOCK_ASSISTANT = "stock_assistant";
    public static final String WEIXIN_APP = "weixin_app";
    public static final String PARAM_STOCK_NAME = "param_stock_name";
    public static final String PARAM_STOCK_CODE = "param_stock_code";
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_TARGET_PAGEID = "param_target_pageid";
    public static final String PARAM_EFFECTIVE_PAGELIST = "param_effective_pagelist";
    public static final String PARAM_CLASS_NAME = "param_class_name";
    public static final String PARAM_PACKAGE_NAME = "param_package_name";

    /**
     * The empty-string defaults hold only until a constructor or setter assigns a value, and null
     * is accepted.
     */
    public String shareTitle = "";

    public String shareText = "";

    public String mediaType = "";

    /**
     * Stays -1 unless the long constructor or setShareType assigns a value.
     */
    public int shareType = -1;

    public String pageName = "";

    public String className = "";

    public boolean showTips = false;

    public boolean enabled = false;

    /**
     * Stays -1 unless the four-argument constructor or setTargetPageId assigns a value.
     */
    public int targetPageId = -1;

    /**
     * Both stock fields stay null unless the four-argument constructor or a setter supplies them.
     */
    public String stockName = null;

    public String stockCode = null;

    /**
     * Null unless supplied; the array is stored and returned by reference, so callers share and
     * can change it.
     */
    public int[] pageIds;

    /**
     * The argument order differs from the field order: cs becomes the title, text the body and tp
     * the media type. Target page id, stock name and stock code keep their defaults.
     */
    public ShareParams(String cs, String text, int shareType, int[] pageIds, String pageName, String className, boolean showTips, String tp, boolean enabled) {
        this.shareText = text;
        this.shareTitle = cs;
        this.shareType = shareType;
        this.pageIds = pageIds;
        this.pageName = pageName;
        this.className = className;
        this.showTips = showTips;
        this.mediaType = tp;
        this.enabled = enabled;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getPageIds() {
        return this.pageIds;
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public int getShareType() {
        return this.shareType;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public int getTargetPageId() {
        return this.targetPageId;
    }

    public String getStockName() {
        return this.stockName;
    }

    public String getStockCode() {
        return this.stockCode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isShowTips() {
        return this.showTips;
    }

    public void setPageIds(int[] ids) {
        this.pageIds = ids;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return this.className;
    }

    public String getShareText() {
        return this.shareText;
    }

    public void setMediaType(String tp) {
        this.mediaType = tp;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getPageName() {
        return this.pageName;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTargetPageId(int targetPageId) {
        this.targetPageId = targetPageId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Leaves title, text, page and class names empty, shareType -1, both flags false and pageIds
     * null.
     */
    public ShareParams(int targetPageId, String stockName, String stockCode, String type) {
        this.targetPageId = targetPageId;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.mediaType = type;
    }

    /**
     * Every field keeps its declared default.
     */
    public ShareParams() {
    }
}
