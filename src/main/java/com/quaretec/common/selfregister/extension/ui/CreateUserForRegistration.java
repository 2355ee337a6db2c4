package com.quaretec.common.selfregister.extension.ui;

import com.quaretec.common.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Hashtable;

/**
 * Creates an agent_user record for a logged-in user who has none, as directed by the
 * SelfRegisterMode global constant.
 */
public class CreateUserForRegistration extends ActionExtensionBase implements ISelfRegisterConstants{
    private static ILoggerCategory _log = ApplicationUtil.getLogger(CreateUserForRegistration.class);

    protected int execute(ActionContext context, ActionResult result)
            throws EpiException {

        // get global constant to see if we should register the user or
        // throw an exception
        String regMode = context.getServiceManager().getGlobalConstantString(
                REGISTRATIONMODE);
        StateInterface state = context.getState();
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        Bio AgentBio = context.getAgentUserBio();
        // Users who already have an agent bio pass through untouched with 0.
        if (AgentBio == null) {
            // if not found, cancel further processing
            if (regMode == null || regMode.length() < 1) {
                ApplicationUtil.debug(_log,
                        "REGISTRATION_SETTING_NOT_FOUND_IN_CREATEUSERFORREGISTRATION",
                                "Could not find registrationMode global setting, Cancelling further processing");
                return 1;
                } else if (regMode.equalsIgnoreCase(REGISTRATION_AUTOMATIC)) {
                // Automatic saves the record and goes straight to the application; prompt leaves
                // the unsaved bio as focus and navigates to "prompt".
                createNewUser(state, uowb, result, true);
                NavigateToApp(state, context, result);
            } else // prompt
            {
                createNewUser(state, uowb, result, false);
                context.setNavigation(REGISTRATION_PROMPT);
            }
        }

        return 0;
    }// end execute()

    /**
     * Any exception inside is logged at debug level; in prompt mode it is not rethrown, so execute
     * still navigates afterwards, while in automatic mode it is rethrown.
     */
    private void createNewUser(StateInterface state, UnitOfWorkBean uowb,
            ActionResult result, boolean automatic) throws EpiException {
        try {
            String[] defaults = getUserDefaults(state, uowb);

            // create a new o_user_data bio
            QBEBioBean newAgent = uowb.getQBEBioWithDefaults(AGENT_USER);
            // Indexes follow the order in which getUserDefaults builds the array.
            newAgent.setValue(USER_NAME, defaults[0]);
            newAgent.setValue(AGENT_NAME, defaults[1]);
            newAgent.setValue(ACTIVE_STATUS_LKP, defaults[2]);
            newAgent.setValue(LOCALE_ID, defaults[3]);
            newAgent.setValue(USER_TYPE_LKP, defaults[4]);
            newAgent.setValue(SELF_REGISTERED_FLAG, "1");

            // In prompt mode the QBE bio stays unsaved as the focus; in automatic mode it is saved
            // and the UOW closed at once.
            if (!automatic)
                result.setFocus(newAgent);
            else {
                BioBean finalNewAgent = uowb.getNewBio(newAgent);
                uowb.saveUOW(true); // save, close
                result.setFocus(finalNewAgent);
            }

            // clear the agent bio cache in epnyusercontext
            EpnyUserContext userContext = state.getServiceManager()
                    .getUserContext();
            // Cleared after creation so the cached agent bio is not reused.
            userContext.clearAgentBioCache();
        } catch (Exception e3) {
            ApplicationUtil.debug("CreateUserForRegistration.class","LOG_CreateUserForRegistration_133", "e.getMessage() = "+e3.getMessage());
            if (automatic) {
                if (e3 instanceof EpiException)
                    throw (EpiException) e3;
                throw new EpiException("EXP_CREATE_USER_FOR_REGISTRATION", "Could not create the agent record", e3);
            }
        }
    }

    /**
     * Returns {user id, agent name, active status GUID, locale, agent type GUID}; callers read
     * these by position.
     */
    private String[] getUserDefaults(StateInterface state, UnitOfWorkBean uowb)
            throws Exception {
        String user_id = state.getUser().getName();
        String agent_name = null;
        String localeString = null;

        // Get the agent name info from the Security Mgr for Security Driven UI
        // (SSO Support),
        UserAttributes ua = SSOManager.getComponentRegistry().getUserAttributes();

        Hashtable ht_attr = ua.getUserAttributes(user_id, ua
                .getUserAttributeNames());
        // The SSO full name is used when present; otherwise the name is cut from the login id.
        if (ht_attr.containsKey("com.quaretec.User.FullName")) {
            agent_name = (String) ht_attr.get("com.quaretec.User.FullName");
        } else {
            // For users being setup from any place other than Security
            // Manager, derive the agent name from the user id.
            ApplicationUtil.debug(_log,
            "EXP_COULD_NOT_GET_AGENT_NAME_IN_CREATEUSERFORREGISTRATION",
                    "Could not retrieve the user name");
            agent_name = null;
            // "cn=jdoe,ou=staff" and "uid=jdoe,ou=staff" give "jdoe", "CORP\jdoe" gives "jdoe",
            // anything else is used whole. A cn= or uid= form without a comma gives the rest of
            // the id.
            int comma = user_id.indexOf(",") > -1 ? user_id.indexOf(",") : user_id.length();
            if (user_id.startsWith("cn=")) {
                agent_name = user_id.substring(3, comma);
            } else if (user_id.startsWith("uid=")) {
                agent_name = user_id.substring(4, comma);
            } else if (user_id.indexOf("\\") != -1) {
                agent_name = user_id.substring(user_id.indexOf("\\") + 1);
            } else
                agent_name = user_id;
        }

        // get locale
        if (ht_attr.containsKey("com.quaretec.User.Locale"))
            localeString = (String) ht_attr.get("com.quaretec.User.Locale");
        else {
            // Could not get locale from the user attributes, fall back to the
            // request, user and state locales in turn
            ApplicationUtil.debug(_log,
            "EXP_COULD_NOT_GET_AGENT_NAME_IN_CREATEUSERFORREGISTRATION",
                    "Could not retrieve the user name");
            // Fallbacks run in order: request language, then user locale, then state locale.
            if (localeString == null)
                localeString = state.getRequest().getLocale().getLanguage();
            if (localeString == null)
                localeString = state.getUser().getLocale().getName();
            if (localeString == null)
                localeString = state.getLocale().getName();
        }

        // New users always start active and of type agent.
        GUID activeStatus = new GUID(ApplicationUtil.getLookupIDFromValue(
                USER_DATA, ACTIVE_STATUS_LKP, "active"));// always default to
        // active
        GUID userType = new GUID(ApplicationUtil.getLookupIDFromValue(
                USER_DATA, USER_TYPE_LKP, AGENT));// always default to agent

        String[] defaults = { user_id, agent_name,
                activeStatus.getStringForInsert(), localeString,
                userType.getStringForInsert() };

        return defaults;
    }// end getUserDefaults()

    /**
     * Same blank-home rule as CheckUserData: the application name unless the matching preference
     * is "blank".
     */
    private void NavigateToApp(StateInterface state, ActionContext context,
            ActionResult result) throws EpiException {
        // accomodate the "blank" user preference for each app if set
        EpnyState ES = (EpnyState) context.getState();
        String app = ES.getApplicationName();
        String nav = ES.getApplicationName();
        if (app.equalsIgnoreCase(SALES)) {
            Object salesModuleStartup = state.getUser().getPreference(
                    LAUNCH_PREFERENCE_SALES);
            if (salesModuleStartup != null
                    && salesModuleStartup.toString().equalsIgnoreCase(BLANK))
                nav = SALES_BLANK_HOME;
        }
        if (app.equalsIgnoreCase(SERVICE)) {
            Object serviceModuleStartup = state.getUser().getPreference(
                    LAUNCH_PREFERENCE_SERVICE);
            if (serviceModuleStartup != null
                    && serviceModuleStartup.toString().equalsIgnoreCase(BLANK))
                nav = SERVICE_BLANK_HOME;
        }
        context.setNavigation(nav);

    }// end NavigateToApp()

}
