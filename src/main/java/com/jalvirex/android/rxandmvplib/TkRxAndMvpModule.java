/*
 * Keeps one process-wide instance, reached through with(), that stores the Application passed to
 * initialze and reports fixed build facts.
 */
package com.jalvirex.android.rxandmvplib;

import android.app.Application;

public class TkRxAndMvpModule {
    public static class HOLDER{
        /**
         * The nested holder class is loaded on the first with() call, so the instance is created
         * lazily and only once, by the class loader.
         */
        public static TkRxAndMvpModule INSTANCE = new TkRxAndMvpModule();
    }

    public Application application;

    public static TkRxAndMvpModule with(){
        return HOLDER.INSTANCE;
    }

    public Application getApplication(){
        return application;
    }

    /**
     * Only the first non-null app is kept and later calls are ignored. A call with null leaves the
     * field open to be set by a later call.
     */
    public void initialze(Application app){
        if(this.application == null){
            this.application = app;

        }
    }

    /**
     * $Generated
     */
    public String getApplicationId(){
        // These getters return constants fixed at build time; they do not read the running
        // package.
        return "com.jalvirex.framework.support";
    }

    /**
     * $Generated
     */
    public String getArchivesBaseName(){
        return "jalvirex-framework-support";
    }

    /**
     * $Generated
     */
    public String getBuildTime(){
        return "2019-05-29 10:47:08";
    }

    /**
     * $Generated
     */
    public long getBuildTimeMillis(){
        return 1559098028262L;
    }

    /**
     * $Generated
     */
    public String getVersion(){
        return "1.0.7-rc2";
    }

    /**
     * $Generated
     */
    public String getVersionCode(){
        return "8";
    }

}
