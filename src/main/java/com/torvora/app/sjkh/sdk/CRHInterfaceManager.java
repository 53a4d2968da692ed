/*
 * Holds the host app's optional implementations: user-agent extension, payment, client ID
 * notification, sd-origin links and extra modules. Each is a bare getter and setter pair with no
 * null check or locking. Callers must handle null for anything the host never set, and a later set
 * replaces an earlier one.
 */
package com.torvora.app.sjkh.sdk;

import com.torvora.app.sjkh.interf.Pay;
import com.torvora.app.sjkh.interf.UAListener;
import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;
import com.torvora.app.sjkh.sdk.listener.OpenExtraModuleListener;

/**
 * 宿主注册给开户模块的各项实现，未注册的为 null
 */
public class CRHInterfaceManager {
    /**
     * CRHModule keeps one final instance of this holder, so these fields are effectively
     * process-wide.
     */
    private UAListener uaImp;
    private Pay pay;
    private FindClientIdListener findClientIdListener;
    private OnOpenSDUrlListener onOpenSDUrlListener;
    private OpenExtraModuleListener openExtraModuleListener;

    public UAListener getUAImp() {
        return uaImp;
    }

    public void setUAImp(UAListener uaImp) {
        this.uaImp = uaImp;
    }

    public Pay getPay() {
        return pay;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    public FindClientIdListener getFindClientIdListener() {
        return findClientIdListener;
    }

    public void setFindClientIdListener(FindClientIdListener findClientIdListener) {
        this.findClientIdListener = findClientIdListener;
    }

    public OnOpenSDUrlListener getOnOpenSDUrlListener() {
        return onOpenSDUrlListener;
    }

    public void setOnOpenSDUrlListener(OnOpenSDUrlListener onOpenSDUrlListener) {
        this.onOpenSDUrlListener = onOpenSDUrlListener;
    }

    public OpenExtraModuleListener getOpenExtraModuleListener() {
        return openExtraModuleListener;
    }

    public void setOpenExtraModuleListener(OpenExtraModuleListener openExtraModuleListener) {
        this.openExtraModuleListener = openExtraModuleListener;
    }
}
