/*
 * A base for processors bound to a BaseEntity. The URL is the configured server prefix joined
 * directly to the subclass path with no separator, and getEntity narrows the stored entity back to
 * BaseEntity.
 */
package com.evtanix.ums.base;

import com.evtanix.ums.middleware.base.TransactionProcesser;

import unnamed.UmsManager;

public abstract class BaseUmsTransactionProcesser extends TransactionProcesser {

    public BaseUmsTransactionProcesser(BaseEntity entity) {
        super(entity);
    }

    public abstract String bindApiPath();

    public String getUrl() {
        return UmsManager.getInstance().getUmsConfig().getServerPrefix() + bindApiPath();
    }

    @Override
    public BaseEntity getEntity() {
        return (BaseEntity) super.getEntity();
    }
}
