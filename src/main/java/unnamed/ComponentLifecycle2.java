/*
 * Single-method contract that takes one string value and returns a string.
 */
package unnamed;

public interface ComponentLifecycle2 {

    String onComponentCreateCbasId(String paramValue);

}
