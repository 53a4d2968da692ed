package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stands in for Play services' pending call result: waits for the result.
 */
public interface PendingResult<R extends Result> {

    R await(long time, TimeUnit unit);
}
