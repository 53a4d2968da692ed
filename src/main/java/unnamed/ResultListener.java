/*
 * Callback interface that takes a Disposable as its single result.
 */
package unnamed;

@NullabilityMarker
public interface ResultListener {

    void onResult(Disposable disposable);
}
