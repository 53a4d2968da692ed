/*
 * Component that supplies a title string.
 */
package unnamed;

/**
 * 提供标题的组件
 */
public interface ComponentListener {

    String getTitle();
}
