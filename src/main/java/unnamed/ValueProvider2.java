package unnamed;

public interface ValueProvider2 extends DelegateHolder, PageQueueView {
    /**
     * Implementers supply only this; the default getDelegate below returns its result unchanged.
     */
    PageDelegate get();

    /**
     * 页面容器通过 DelegateHolder 取管理子view的适配器，即 get() 提供的那个
     */
    @Override
    default PageContainerDelegate getDelegate() {
        // Compiles only because PageDelegate is assignable to PageContainerDelegate.
        return get();
    }
}
