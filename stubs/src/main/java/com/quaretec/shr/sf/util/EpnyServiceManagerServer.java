// Stand-in for the CRM platform's server-side service manager (not part of this project): the security
// context, stored and switched to the super user, then restored. The stand-in's store does not filter rows by user.
package com.quaretec.shr.sf.util;

import java.util.ArrayDeque;
import java.util.Deque;

public class EpnyServiceManagerServer {
    private static final EpnyServiceManagerServer INSTANCE = new EpnyServiceManagerServer();

    private final Deque<Boolean> stored = new ArrayDeque<>();
    private boolean superUser;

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
