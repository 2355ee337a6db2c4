// Stand-in for the CRM platform's service manager factory (not part of this project): the manager the platform started.
package com.quaretec.shr.sf;

public class EpnyServiceManagerFactory {
    private static EpnyServiceManager instance;

    public static EpnyServiceManager getInstance() {
        return instance;
    }

    public static void setInstance(EpnyServiceManager manager) {
        instance = manager;
    }
}
