/*
 * Pairs a browser entity with its session key client and an initialized flag.
 */
package unnamed;

import com.evtanix.android.weituo.hkustrade.DwSessionkeyNetworkClient;

public class SessionKeyState {
    public CommonBrowserEntity session;
    public DwSessionkeyNetworkClient sessionKeyClient;
    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean initialized;

    public SessionKeyState(CommonBrowserEntity session, DwSessionkeyNetworkClient sessionKeyClient) {
        this.session = session;
        this.sessionKeyClient = sessionKeyClient;
    }
}
