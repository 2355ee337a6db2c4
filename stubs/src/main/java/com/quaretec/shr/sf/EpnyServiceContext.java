// Stand-in for the CRM platform's service context (not part of this project): only what the project's code calls.
package com.quaretec.shr.sf;

public interface EpnyServiceContext {
    String getUserName();

    String getAppName();
}
