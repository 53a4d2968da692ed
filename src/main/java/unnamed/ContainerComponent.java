/*
 * Component contract with a single callback, onAppExit, for the application's exit action.
 */
package unnamed;

public interface ContainerComponent {
    
    /**
     * APP退出动作
     */
    void onAppExit();
}
