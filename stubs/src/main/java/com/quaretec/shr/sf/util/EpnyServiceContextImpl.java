// Stand-in for the CRM platform's service context (not part of this project): the user a call runs for.
package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyServiceContext;

public class EpnyServiceContextImpl implements EpnyServiceContext {
    private final String userName;

    public EpnyServiceContextImpl(String userName) {
        this.userName = userName;
    }

    /** A context of the server itself, for no user. */
    public EpnyServiceContextImpl(EpnyServiceManagerServer server) {
        this((String) null);
    }

    public String getUserName() {
        return userName;
    }

    /** The application the platform runs. */
    public String getAppName() {
        return com.quaretec.shr.sf.EpnyServiceManagerFactory.getInstance().getAppName();
    }
}
