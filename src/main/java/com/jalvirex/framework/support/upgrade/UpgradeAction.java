/*
 * Lets upgrade dialogs start or cancel the current download; NewUpgradeManager implements both.
 */
package com.jalvirex.framework.support.upgrade;

public interface UpgradeAction {

    void startDownload();

    void cancelDownload();

}
