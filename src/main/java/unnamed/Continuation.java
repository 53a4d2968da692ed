/*
 * Callback run after a bolts Task finishes; it receives the task and may return a value or throw.
 */
package unnamed;

import bolts.Task;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
