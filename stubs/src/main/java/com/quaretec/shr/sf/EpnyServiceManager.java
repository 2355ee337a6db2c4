// Stand-in for the CRM platform's service manager (not part of this project): the application's name, its
// global constants and the services registered with it by name.
package com.quaretec.shr.sf;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.HashMap;
import java.util.Map;

public class EpnyServiceManager {
    private final String appName;
    private String userName;
    private final Map<String, String> globalConstants = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();
    private EpnyUserContext userContext;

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

    /** True when the constant is "true" or "1". */
    public boolean getGlobalConstantBoolean(String name) {
        String value = globalConstants.get(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The user the current call runs for. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The context of the user signed in to the UI. */
    public void setUserContext(EpnyUserContext userContext) {
        this.userContext = userContext;
    }

    public EpnyUserContext getUserContext() {
        return userContext;
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    /** A service the platform started at startup, registered like the others; null when there is none. */
    public Object getStartupService(String name) {
        return services.get(name);
    }

    /** The service registered under that name; an unknown name is an error. */
    public Object getLocalService(String name) throws EpiException {
        Object service = services.get(name);
        if (service == null) {
            throw new EpiException("EXP_SERVICE_NOT_FOUND", "There is no service {0}", new Object[] {name});
        }
        return service;
    }
}
