// Stand-in for the CRM platform's NTLM sign-on utilities (not part of this project): only what the project's code calls.
package com.quaretec.shr.sso.service.implementation.NTLM;

public class NTLMUtils {
    /** The domain of "DOMAIN\\user" or "user@domain", else the default. */
    public static String getDomainFromId(String userId, String defaultDomain) {
        int slash = userId.indexOf('\\');
        if (slash > 0) {
            return userId.substring(0, slash);
        }
        int at = userId.indexOf('@');
        return at > 0 ? userId.substring(at + 1) : defaultDomain;
    }
}
