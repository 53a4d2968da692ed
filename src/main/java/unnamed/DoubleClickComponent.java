/*
 * Implemented by components that react when the user taps the bottom tab they are already on.
 */
package unnamed;

/**
 * 再次点击当前所在的底部tab时需要响应的组件
 */
public interface DoubleClickComponent {

    void onDoubleClick();
}
