/*
 * Declares one no-argument callback, initTheme, for implementing layouts.
 */
package unnamed;

public interface TabContainerLayout {

	void initTheme();
	
}
