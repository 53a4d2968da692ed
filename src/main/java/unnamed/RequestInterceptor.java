package unnamed;

/**
 * Define behaviors of a request Interceptor
 */
public interface RequestInterceptor {

    /**
     * Returns nothing, so an implementation can observe a request but cannot replace it.
     */
    void intercept(int requestType, String url, String json);

}
