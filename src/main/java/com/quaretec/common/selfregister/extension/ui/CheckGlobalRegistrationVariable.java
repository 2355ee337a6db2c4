/*
 * Decides what a login without an agent record leads to, according to the registration mode global
 * constant. execute calls run only when getAgentUserBio returns null. run reads the mode and falls
 * back to restricted when the mode is missing. In restricted mode it throws a FormException
 * telling the user they are not in the application. Any other mode returns 0 without doing
 * anything.
 */
package com.quaretec.common.selfregister.extension.ui;

import com.quaretec.common.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class CheckGlobalRegistrationVariable extends ActionExtensionBase  implements ISelfRegisterConstants{
	private static ILoggerCategory _log = ApplicationUtil.getLogger(CheckGlobalRegistrationVariable.class);


    /**
     * run's return value is ignored, so execute returns 0 unless run throws.
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        Bio AgentBio = context.getAgentUserBio();
        if(AgentBio==null) {
           run(context,result);
        }
         return 0;
    }//end execute()


    public int run(ActionContext context, ActionResult result)  throws EpiException {

        // get global constant to see if we should register the user or
        // throw an exception
        String regMode=context.getServiceManager().getGlobalConstantString(REGISTRATIONMODE);

        // An unset or empty constant becomes restricted, so by default unknown users are refused
        // rather than registered.
        if(regMode==null||regMode.length()<1) {
            regMode=REGISTRATION_RESTRICTED;
            _log.debug("REGISTRATION_SETTING_NOT_FOUND","Could not find registrationMode global setting", 274877906944L);
        }


        // The comparison is case-insensitive, so "Restricted" also matches, while "automatic" or
        // "prompt" skip the whole block.
        if(regMode.equalsIgnoreCase(REGISTRATION_RESTRICTED)) {
            Bio AgentBio = (Bio) context.getAgentUserBio();
            // When run is reached through execute the bio is null, so the else branch throws. The
            // active check only runs when run is called directly for a user with an agent bio.
            if (AgentBio != null) {
                GUID activeGuid = new GUID(ApplicationUtil.getLookupIDFromValue(USER_DATA, ACTIVE_STATUS_LKP, ACTIVE));
                String status = (String) AgentBio.get(ACTIVE_STATUS_LKP);

                // check to make sure that the user is active
                if (!status.equalsIgnoreCase(activeGuid.toString())) {
                    throw new FormException("EXP_CHECK_GLOBAL_REGISTRATION_USER_NOT_ACTIVE", LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE, new Object[0]);
                }
                else{
                    _log.debug("REGISTRATION_SETTING_NOT_FOUND","checksuserdata extension is not working as expected, we should not reach this point if the previous extension is running.  We will cancel further processing", 274877906944L);
                    // An active existing user gets 1 back after the debug message.
                    return 1;
                }


            } else { // no agent user bio
                throw new FormException("EXP_CHECK_GLOBAL_REGISTRATION_USER_NOT_IN_SYSTEM", INITIAL_USER_LOGIN_ID_NOT_VALID, new Object[0]);
            }
        }
    return 0;
    }//end run()
}//end class
