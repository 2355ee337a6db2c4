/*
 * Runs the service UI login extensions, the sample widget extension and the sample JavaScript
 * command. Each runs against a started UI model whose current form is a bare login form. The error
 * set on that form changes the FormException message of a failed login, so the setup installs the
 * form before each test.
 */
package com.quaretec.svc.ui.action.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.shared.extension.ui.UiModel;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The login actions, the sample widget relabel and the sample JS command. */
class SvcExtensionsTest {
    private RuntimeForm login;
    private ActionContext context;

    @BeforeEach
    void start() {
        context = new ActionContext(UiModel.start("Service"));
        login = new RuntimeForm("login", null);
        UiModel.state.setCurrentRuntimeForm(login);
    }

    @Test
    void aSuccessfulLoginGoesOn() throws Exception {
        assertEquals(0, new LoginExtension().executeAction(context, new ActionResult()));
    }

    @Test
    void aFailedLoginIsRejectedWithTheFormsErrorOrTheGenericOne() {
        // With no error on the form, the message is the generic one. After setError with
        // EXP_ACCOUNT_LOCKED, the exception message is an empty string.
        FormException generic = assertThrows(FormException.class, () -> new LoginUnsuccessfulExtension().executeAction(context, new ActionResult()));
        assertEquals("Unable to login. Invalid userid or password.", generic.getMessage());
        login.setError("EXP_ACCOUNT_LOCKED");
        FormException specific = assertThrows(FormException.class, () -> new LoginUnsuccessfulExtension().executeAction(context, new ActionResult()));
        assertEquals("", specific.getMessage());
    }

    @Test
    void theSampleWidgetIsRelabelledAndReadOnly() throws Exception {
        RuntimeFormWidget widget = new RuntimeFormWidget("first_name", "Ann");
        assertEquals(0, new TestExtension().run(UiModel.state, widget));
        // The first_name label becomes vorname:, and the widget gets readonly set to Boolean.TRUE.
        assertEquals("vorname:", widget.getLabel("label", null));
        assertEquals(Boolean.TRUE, widget.getProperty("readonly"));
    }

    @Test
    void theSampleCommandAlertsNameAndAreaEscaped() throws Exception {
        RunSampleJSSAMPLE command = new RunSampleJSSAMPLE();
        HashMap parameters = new HashMap();
        // data holds alternating label and value pairs. The result joins them as label:value with
        // four spaces between pairs, and escapes the apostrophe in O'Neil with a backslash inside
        // the alert call.
        parameters.put("data", new String[] {"Name", "O'Neil", "Area", "Kent"});
        assertEquals(0, command.run(login, null, parameters));
        assertEquals("alert('Name:O\\'Neil    Area:Kent')", command.getResult("jsCode"));
        assertEquals(RunSampleJSSAMPLE.STATUS_SUCCESS, command.getStatus());
    }
}
