/*
 * Single-method callback interface; implementers supply onAnimationEnd, which takes no arguments
 * and returns nothing.
 */
package unnamed;

public interface AnimationEndListener {
    void onAnimationEnd();
}
