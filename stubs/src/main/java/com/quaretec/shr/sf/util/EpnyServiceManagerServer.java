// Stand-in for the CRM platform's server-side service manager (not part of this project): a service manager
// with the security context, stored and switched to the super user, then restored. The stand-in's store does not filter rows by user.
package com.quaretec.shr.sf.util;

import java.util.ArrayDeque;
import java.util.Deque;

public class EpnyServiceManagerServer extends com.quaretec.shr.sf.EpnyServiceManager {
    private static final EpnyServiceManagerServer INSTANCE = new EpnyServiceManagerServer(null);

    private final Deque<Boolean> stored = new ArrayDeque<>();
    private boolean superUser;

    /** The platform's server-side service manager of that application. */
    public EpnyServiceManagerServer(String appName) {
        super(appName);
    }

    public static EpnyServiceManagerServer getInstance() {
        return INSTANCE;
    }

    public void storeUserContext() {
        stored.push(superUser);
    }

    public void setSuperUserContext() {
        superUser = true;
    }

    public void revertStoredUserContext() {
        superUser = stored.isEmpty() ? false : stored.pop();
    }
}
