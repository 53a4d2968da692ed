package unnamed;

/**
 * One callback removes the net client, and one refreshes the use count.
 */
public interface PageModel {

    void removeNetClient();

    void notifyRefreshUseNum();

}
