// Stand-in for the CRM platform's service manager (not part of this project): the application's name and its
// global constants.
package com.quaretec.shr.sf;

import java.util.HashMap;
import java.util.Map;

public class EpnyServiceManager {
    private final String appName;
    private final Map<String, String> globalConstants = new HashMap<>();

    public EpnyServiceManager(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setGlobalConstant(String name, String value) {
        globalConstants.put(name, value);
    }

    public String getGlobalConstantString(String name) {
        return globalConstants.get(name);
    }
}
