/*
 * Runnable that, when run, wraps the stored URL and the body's bytes in a request object and
 * passes it to a second object's a().
 */
package unnamed;

public final class PostRequestTask implements Runnable {
    public final String url;
    public final String body;

    public PostRequestTask(String url, String body) {
        this.url = url;
        this.body = body;
    }
    @Override
    public final void run() {
        // getBytes uses the platform default charset; a null body throws NullPointerException
        // inside run.
        com.unionpay.mobile.android.net.d request = new com.unionpay.mobile.android.net.d(1, this.url, this.body.getBytes());
        new com.unionpay.mobile.android.net.c_2(request).a();
    }
}
