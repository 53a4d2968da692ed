package com.evtanix.android.component.qs.xinan;

/**
 * Describe: 首页id枚举
 */

public enum ModelType {
    /**
     * Entry names are fixed; code may depend on their ordinal.
     */
    AD,//焦点
    MEG //新闻

}
