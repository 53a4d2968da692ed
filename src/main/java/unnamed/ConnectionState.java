/*
 * Holds two int state codes: idle as 0 and active as 1.
 */
package unnamed;

public class ConnectionState {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
}
