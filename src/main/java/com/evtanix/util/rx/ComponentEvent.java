/*
 * Defines four lifecycle stages a component can report: create, resume, stop and destroy.
 */
package com.evtanix.util.rx;

public enum ComponentEvent {
    CREATE,
    RESUME,
    STOP,
    DESTROY,
}
