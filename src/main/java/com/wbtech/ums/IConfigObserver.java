package com.wbtech.ums;

public interface IConfigObserver {
    boolean isReady();
}
