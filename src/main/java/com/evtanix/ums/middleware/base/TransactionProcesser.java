/*
 * Serializable unit of work queued through MiddlewareManager.addTransaction and carrying an
 * Entity. Subclasses supply before and process, and may override isPriorityTransaction, which
 * otherwise returns false.
 */
package com.evtanix.ums.middleware.base;

import java.io.Serializable;

import unnamed.Processor;

/**
 * 记录事务的基类
 */
public abstract class TransactionProcesser implements Serializable {

    public Entity entity;

    public TransactionProcesser(Entity entity) {
        this.entity = entity;
    }

    public abstract void before();

    public abstract Processor process();

    public boolean isPriorityTransaction() {
        return false;
    }

    public Entity getEntity() {
        return entity;
    }
}
