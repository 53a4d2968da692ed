/*
 * Single-method interface supplying a title string to its caller.
 */
package unnamed;

public interface TitleProvider {
    String getTitle();
}
