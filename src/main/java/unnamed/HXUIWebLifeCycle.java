package unnamed;

public interface HXUIWebLifeCycle {

    void onWebDestroy();

    void onWebPause();

    void onWebResume();
}
