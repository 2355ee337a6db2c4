// Stand-in for the CRM platform's environment report (not part of this project): the installed application's
// version, as the platform's part sets it (null when unknown).
package com.quaretec.shr.eai.admin.tools.patch;

public class IntrospectEnvironment {
    private static String currentApplicationVersion;

    public static String getCurrentApplicationVersion() {
        return currentApplicationVersion;
    }

    public static void setCurrentApplicationVersion(String version) {
        currentApplicationVersion = version;
    }
}
