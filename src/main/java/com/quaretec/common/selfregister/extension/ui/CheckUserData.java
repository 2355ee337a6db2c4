/*
 * Checks at login that a user with an agent record is active, and throws a FormException if not.
 * For an active user it sets navigation to the application name. For sales or service, that name
 * is replaced by the blank home navigation when the user's launch preference is "blank". With no
 * agent bio or no state, nothing is checked or navigated, and 0 is returned.
 */
package com.quaretec.common.selfregister.extension.ui;

import com.quaretec.common.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This extension checks to see if an agent user is an active user based on the Bio result.
 * If the user is not active, a exception is thrown.
 *
 */
public class CheckUserData extends ActionExtensionBase implements
		ISelfRegisterConstants {

	protected int execute(ActionContext context, ActionResult result)
			throws EpiException {
		Bio AgentBio = context.getAgentUserBio();
		StateInterface state = context.getState();
		if (AgentBio != null && state != null) {
			state.getDefaultUnitOfWork();
			// The GUID of the "active" value of active_status_lkp is compared by its string form
			// with the status stored on the agent bio.
			GUID activeGuid = new GUID(ApplicationUtil.getLookupIDFromValue(
					USER_DATA, ACTIVE_STATUS_LKP, ACTIVE));
			String status = (String) AgentBio.get(ACTIVE_STATUS_LKP);

			if (!status.equalsIgnoreCase(activeGuid.toString())) {
				throw new FormException(
						"EXP_CHECKUSERDATA_USER_NOT_ACTIVE",
						LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE, null);
			}

			// accomodate the "blank" user preference for each app if set
			EpnyState ES = (EpnyState) context.getState();
			String app = ES.getApplicationName();
			// nav starts as the application name. For example, app "Sales" with preference "Blank"
			// gives "sales blank home", while "Sales" with no preference stays "Sales".
			String nav = app;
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
			// Reached only for active users, because an inactive status has already thrown.
			context.setNavigation(nav);
		}

		return 0;
	}

}
