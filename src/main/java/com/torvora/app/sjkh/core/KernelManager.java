/*
 * Keeps one process-wide list of open KernelHelper instances. registerKernel skips a helper
 * already in the list, so registering it twice leaves one entry that a single unRegisterKernel
 * call removes.
 */
package com.torvora.app.sjkh.core;

import com.torvora.app.sjkh.KernelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的开户页面
 */
public class KernelManager {
    private static final KernelManager INSTANCE = new KernelManager();

    /**
     * Shared by every caller through INSTANCE, because the constructor is implicit and only used
     * for the static field.
     */
    private final List<KernelHelper> kernels = new ArrayList<>();

    public static KernelManager getInstance() {
        return INSTANCE;
    }

    public void registerKernel(KernelHelper kernel) {
        if (!kernels.contains(kernel)) {
            kernels.add(kernel);
        }
    }

    public void unRegisterKernel(KernelHelper kernel) {
        kernels.remove(kernel);
    }
}
