/*
 * Callback pair that BuildTypeChecker.check chooses between by the release flag.
 */
package com.wbtech.ums.plugin;

public interface IBuildTypeChecker {

    /**
     * 发布包
     */
    void release();

    /**
     * 开发包
     */
    void point();
}
