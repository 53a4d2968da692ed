/*
 * Process-wide singleton through which modules share a CRHLauncher and a CRHPatcherService. Both
 * fields start null, and setCRHLauncher replaces any launcher set before.
 */
package com.obrito.lib.core.sdk;

/**
 * 模块间服务的登记处
 */
public class CRHServiceCore {
    private static final CRHServiceCore INSTANCE = new CRHServiceCore();

    private CRHLauncher crhLauncher;
    private CRHPatcherService crhPatcherService;

    public static CRHServiceCore getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setCRHLauncher is called, so callers must check.
     */
    public CRHLauncher getCRHLauncher() {
        return crhLauncher;
    }

    public void setCRHLauncher(CRHLauncher crhLauncher) {
        this.crhLauncher = crhLauncher;
    }

    /**
     * @return 本地静态页面服务，未登记时为 null
     */
    public CRHPatcherService getCRHPatcherService() {
        return crhPatcherService;
    }
}
