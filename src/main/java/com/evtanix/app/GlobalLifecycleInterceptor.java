/*
 * Hands a pending PermissionManager request over at activity create and resume; resume and pause
 * return true only while a request is pending, and create always returns false.
 */
package com.evtanix.app;

import unnamed.PermissionManager;
import unnamed.LifecycleInterceptor;

public class GlobalLifecycleInterceptor implements LifecycleInterceptor {
    public static GlobalLifecycleInterceptor INSTANCE = new GlobalLifecycleInterceptor();

    @Override
    public boolean onInterceptCreate() {
        if (PermissionManager.getInstance().hasPendingRequest()) {
            PermissionManager.getInstance().handlePendingRequest();
        }
        return false;
    }
    @Override
    public boolean onInterceptResume() {
        // Unlike create, resume returns true after handing off a pending request.
        if (PermissionManager.getInstance().hasPendingRequest()) {
            PermissionManager.getInstance().handlePendingRequest();
            return true;
        }
        return false;
    }
    @Override
    public boolean onInterceptPause() {
        return PermissionManager.getInstance().hasPendingRequest();
    }
}
