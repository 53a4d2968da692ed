/*
 * Single-method callback receiving a clicked index plus two boolean option flags.
 */
package unnamed;

public interface FingerprintDialogClickListener {
    void onClick(int index, boolean noRemind, boolean enableFingerprint);
}
