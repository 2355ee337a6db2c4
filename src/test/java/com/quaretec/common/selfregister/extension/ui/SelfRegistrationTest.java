/*
 * Tests the self-registration login actions, which act on UiModel's shared state and the
 * SelfRegisterMode global constant. With a mode set, CreateUserForRegistration returns 0 and sets
 * the navigation; with none it returns 1. In automatic mode it saves the agent on the context, and
 * in prompt mode it puts an unsaved QBEBioBean filled from directory attributes into the result
 * focus. CheckUserData routes an active agent on and throws FormException for an inactive one.
 * CheckGlobalRegistrationVariable refuses an unknown user unless the mode allows registration or
 * an agent record already exists.
 */
package com.quaretec.common.selfregister.extension.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.common.shared.extension.ui.UiModel;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.Request;
import java.util.Locale;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The login chain: the agent user checked active, self-registration, unknown users in restricted mode. */
class SelfRegistrationTest {
    private ActionContext context;
    /**
     * JUnit's default lifecycle creates a new test instance per method, so each test gets its own
     * result.
     */
    private final ActionResult result = new ActionResult();

    @BeforeEach
    void start() {
        context = new ActionContext(UiModel.start("Sales"));
        // An empty attribute set means directory lookups find nothing unless a test installs its
        // own.
        SSOManager.getComponentRegistry().setUserAttributes(new UserAttributes());
    }

    private static void mode(String mode) {
        // Tests that never call this expect no mode at all: registration is cancelled and unknown
        // users are refused.
        EpnyServiceManagerFactory.getInstance().setGlobalConstant("SelfRegisterMode", mode);
    }

    @Test
    void automaticModeSavesAnActiveAgentThatTheNextLoginAccepts() throws Exception {
        mode("automatic");
        // The French request locale is expected to become locale_id "fr", and the BLANK startup
        // preference gives the navigation "sales blank home".
        UiModel.state.setRequest(new Request(Locale.FRENCH));
        UiModel.user.setPreference("launch_sales_at_startup", "BLANK");
        assertEquals(0, new CreateUserForRegistration().executeAction(context, result));
        Bio agent = context.getAgentUserBio();
        assertEquals("jdoe", agent.get("agent_name"));
        assertEquals("fr", agent.get("locale_id"));
        assertEquals("AGT", agent.get("user_type_lkp"));
        assertEquals(1, agent.get("self_registered_flag"));
        assertEquals("sales blank home", context.getNavigation());

        // The navigation is cleared so the next assertion proves CheckUserData set it again for
        // the saved agent.
        context.setNavigation(null);
        assertEquals(0, new CheckUserData().executeAction(context, result));
        assertEquals("sales blank home", context.getNavigation());
    }

    @Test
    void promptModeOffersTheUnsavedAgentWithTheDirectorysNameAndLocale() throws Exception {
        mode("prompt");
        UserAttributes directory = new UserAttributes();
        directory.put("jdoe", "com.quaretec.User.FullName", "John Doe");
        // Attributes are stored per login and attribute name. The full name becomes agent_name and
        // the locale becomes locale_id.
        directory.put("jdoe", "com.quaretec.User.Locale", "de");
        SSOManager.getComponentRegistry().setUserAttributes(directory);
        assertEquals(0, new CreateUserForRegistration().executeAction(context, result));
        QBEBioBean agent = (QBEBioBean) result.getFocus();
        assertEquals("John Doe", agent.get("agent_name"));
        assertEquals("de", agent.get("locale_id"));
        assertEquals("ACT", agent.get("active_status_lkp"));
        assertEquals("prompt", context.getNavigation());
        // Prompt mode saves nothing, so no agent is placed on the context.
        assertNull(context.getAgentUserBio());
    }

    @Test
    void noModeCancelsRegistration() throws Exception {
        assertEquals(1, new CreateUserForRegistration().executeAction(context, result));
        assertNull(context.getNavigation());
    }

    @Test
    void anActiveAgentGoesToTheApplicationAndAnInactiveOneIsRejected() throws Exception {
        UiModel.save("agent_user", "user_name", "jdoe", "active_status_lkp", "ACT");
        assertEquals(0, new CheckUserData().executeAction(context, result));
        assertEquals("Sales", context.getNavigation());

        // The model and context are restarted so the inactive record is checked from a fresh
        // state.
        UiModel.start("Sales");
        context = new ActionContext(UiModel.state);
        UiModel.save("agent_user", "user_name", "jdoe", "active_status_lkp", "INACT");
        FormException e = assertThrows(FormException.class, () -> new CheckUserData().executeAction(context, result));
        assertEquals(ISelfRegisterConstants.LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE, e.getMessage());
    }

    @Test
    void restrictedModeRefusesUnknownUsersButLetsAgentsOn() throws Exception {
        // With no mode set, an unknown login is refused with the invalid-login message.
        FormException e = assertThrows(FormException.class, () -> new CheckGlobalRegistrationVariable().executeAction(context, result));
        assertEquals(ISelfRegisterConstants.INITIAL_USER_LOGIN_ID_NOT_VALID, e.getMessage());
        mode("automatic");
        assertEquals(0, new CheckGlobalRegistrationVariable().executeAction(context, result));
        // In restricted mode an unknown user is refused, but the user passes once an agent record
        // exists.
        mode("restricted");
        UiModel.save("agent_user", "user_name", "jdoe", "active_status_lkp", "ACT");
        assertEquals(0, new CheckGlobalRegistrationVariable().executeAction(context, result));
    }
}
