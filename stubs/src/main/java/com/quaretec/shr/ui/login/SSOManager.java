// Stand-in for the CRM platform's single sign-on manager (not part of this project): its component registry,
// which holds the user directory's attributes.
package com.quaretec.shr.ui.login;

import com.quaretec.shr.sso.UserAttributes;

public class SSOManager {
    private static final SSOManager REGISTRY = new SSOManager();

    private UserAttributes userAttributes = new UserAttributes();

    public static SSOManager getComponentRegistry() {
        return REGISTRY;
    }

    public UserAttributes getUserAttributes() {
        return userAttributes;
    }

    /** The platform connects the directory it reads users' attributes from. */
    public void setUserAttributes(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }
}
