/*
 * Callback queried by tab index for news, red-point hiding and clearing.
 */
package unnamed;

public interface TabExitsNewsCallBack {

    boolean isTabExistsNews(int i);

    void onHideRedPoint(int i);

    boolean needClearTabNews();
}
