/*
 * Callback pair that ConfigStateChecker.check chooses between by the point-state flag.
 */
package com.wbtech.ums.plugin;

public interface IConfigStateChecker {

    void onPointState();

    void onNormalState();
}
