/*
 * Contract for an update that can be applied, cleared, and chained to a next one.
 */
package com.baidu.location;

public interface Updatable{
    void apply();
    Updatable next();
    void clear();
}
