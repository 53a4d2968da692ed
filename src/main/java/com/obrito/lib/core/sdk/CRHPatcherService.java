package com.obrito.lib.core.sdk;

public class CRHPatcherService {
    public com.obrito.lib.core.sdk.CRHPatcherService.PatcherCallback callback;
    public void setCallback(com.obrito.lib.core.sdk.CRHPatcherService.PatcherCallback p0) {
        this.callback = p0;
    }
    public void start(android.content.Context p0, com.obrito.lib.core.info.IServerContent p1, com.obrito.lib.core.info.url.URLParamManager p2, com.obrito.lib.core.sdk.CRHParams p3) {
    }

    public static class PatcherCallback {
    }
}
