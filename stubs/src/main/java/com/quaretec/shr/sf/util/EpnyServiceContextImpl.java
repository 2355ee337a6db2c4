// Stand-in for the CRM platform's service context (not part of this project): the user a call runs for.
package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyServiceContext;

public class EpnyServiceContextImpl implements EpnyServiceContext {
    private final String userName;

    public EpnyServiceContextImpl(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
