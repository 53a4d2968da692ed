package com.tencent.stat.event;

/**
 * Stands in for the statistics SDK's (MTA) event type enumeration: only the type the events use.
 */
public enum StatEventType {
    CUSTOM
}
