// Stand-in for the Baidu location SDK's service state (com.baidu.location, served by no registry). The Baidu
// location service is not reached from this build, so it is never active.
package com.baidu.location;

public class ServiceState {

    private static final ServiceState INSTANCE = new ServiceState();

    public static ServiceState getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return false;
    }
}
