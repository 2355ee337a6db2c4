/*
 * Holds the string constants shared by the self-registration extensions. These are navigation
 * names, login failure messages, field and lookup names on the agent user record, the global
 * constant that selects a registration mode and its three values, and the user preference keys for
 * the startup screen. The extensions implement this interface so they can use the names without
 * qualifying them.
 */
package com.quaretec.common.selfregister.extension.helper;

public interface ISelfRegisterConstants {

    //sales navs
    static final String BLANK = "blank";
    /**
     * Used as the navigation in place of the application name when the sales launch preference
     * equals BLANK, compared case-insensitively; SERVICE_BLANK_HOME is the service counterpart.
     */
    static final String SALES_BLANK_HOME = "sales blank home";
    static final String SERVICE_BLANK_HOME = "service blank home";
    static final String SALES = "sales";
    static final String SERVICE = "service";

    //exceptions
    static final String LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE = "Login failed. Your ID is valid, but your rights as a user have been suspended. Contact your manager";
    static final String RESTRICTED = "Login failed due to missing agent data";
    static final String INITIAL_USER_LOGIN_ID_NOT_VALID = "Login failed. You are not a user in the application. Contact your manager to be added as a user.";

    /**
     * Passed as the first argument to ApplicationUtil.getLookupIDFromValue, together with a lookup
     * field and a value, to resolve a lookup GUID.
     */
    static final String USER_DATA       = "user_data";

    //self register flag constants
    static final String ACTIVE_STATUS_LKP                = "active_status_lkp";
    static final String ACTIVE                           = "active";
    static final String USER_TYPE_LKP                    = "user_type_lkp";
    static final String AGENT                            = "agent";
    static final String AGENT_USER                       = "agent_user";
    static final String USER_NAME                        = "user_name";
    static final String AGENT_NAME                       = "agent_name";
    static final String LOCALE_ID                        = "locale_id";
    static final String SELF_REGISTERED_FLAG             = "self_registered_flag";

    /**
     * Name of the global constant read through getGlobalConstantString. A null or empty value is
     * treated as restricted by CheckGlobalRegistrationVariable, but it makes
     * CreateUserForRegistration cancel with 1.
     */
    static final String REGISTRATIONMODE = "SelfRegisterMode";
    static final String REGISTRATION_AUTOMATIC = "automatic";
    static final String REGISTRATION_PROMPT = "prompt";
    static final String REGISTRATION_RESTRICTED = "restricted";
    
    /**
     * Preference keys whose value is compared case-insensitively with BLANK to pick the blank home
     * navigation.
     */
    static final String LAUNCH_PREFERENCE_SALES = "launch_sales_at_startup";
    static final String LAUNCH_PREFERENCE_SERVICE = "launch_service_at_startup";
    
    
    
}
