package unnamed;

public interface ServerTimeDispatcher {

    void onReceive(long serverTime);
}
