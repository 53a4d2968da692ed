/*
 * Holds one shared ResultCallback2 in a holder-class singleton; getProvider returns null until
 * setProvider runs and again after clearProvider.
 */
package unnamed;

public class ProviderHolder {

    public static class SingletonHolder {
        public static ProviderHolder instance = new ProviderHolder();
    }

    public static ProviderHolder getInstance() {
        return SingletonHolder.instance;
    }

    public ResultCallback2 provider;

    public ResultCallback2 getProvider() {
        return provider;
    }

    public void clearProvider() {
        provider = null;
    }

    public void setProvider(ResultCallback2 provider) {
        this.provider = provider;
    }
}
