/*
 * An enum with a single constant, so EMPTY_TRIGGER is one shared instance across the program.
 */
package com.evtanix.plat.android.rxjava;

/**
 * 单例的RxTrigger
 */
public enum RxTrigger {
    EMPTY_TRIGGER; //空
}
