/*
 * Declares one callback, applySkin, taking no arguments and returning nothing.
 */
package unnamed;

public interface Skinnable {

    void applySkin();

}
