/*
 * Callback used to tell its implementer that insets may have changed; implementers define what the
 * boolean result means.
 */
package unnamed;

public interface InsetChangeNotifier {
    boolean notifyInsetMaybeChanged();
}
