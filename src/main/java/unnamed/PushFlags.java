/*
 * Two shared int codes, zero and one, for implementers.
 */
package unnamed;

public interface PushFlags {
    int CODE_ZERO = 0;
    int CODE_ONE = 1;
}
