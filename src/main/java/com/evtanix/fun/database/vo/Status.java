package com.evtanix.fun.database.vo;

/** State of a loaded resource. */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
