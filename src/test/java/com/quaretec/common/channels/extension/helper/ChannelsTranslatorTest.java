/*
 * Checks the translation side of the channels: which widgets a CTI state shows or hides, the error
 * text built from an item's code and locale, the parsed application version, and the trace helpers
 * that pick a user and mask the password in log segments. Each test builds its input with Cti.item
 * or direct calls and compares the output with fixed values.
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.channels.extension.helper.Cti.MANAGER;
import static com.quaretec.common.channels.extension.helper.Cti.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Widget updates for a CTI state, the CTI error text, the version report and per-user tracing. */
class ChannelsTranslatorTest {
    @BeforeEach
    void platform() {
        // Resets metadata, the store and the global constants before each test.
        Cti.model();
    }

    @Test
    void widgetUpdatesFollowTheCallStateUnlessTheTabIsClosed() throws Exception {
        new AgentControl(); // the control object fills its static work-item tables when the first control is made
        // The push state PrimaryCallDropped, with no integration type.
        CtiWorkItem dropped = item("epnyCallConsultationTerminated", "Call_PushState", "PrimaryCallDropped", "IntegrationType", "noIntegration");
        ChannelsControlObject.prepareUIUpdatesForPush(dropped);
        Map props = (Map) dropped.getParameter("epnyParam_UIPropsUpdates");
        // After the primary call drops, save_and_close is shown, and hold and the disconnected
        // caller id are hidden.
        assertEquals(List.of("[hidden=false]", "[hidden=true]", "[hidden=true]"), List.of(Arrays.toString((Object[]) props.get("save_and_close")),
            Arrays.toString((Object[]) props.get("hold")), Arrays.toString((Object[]) props.get("caller_id_during_disconnected"))));

        // With the call tab closed no property updates are prepared at all, so the parameter stays
        // unset.
        CtiWorkItem closedTab = item("epnyCallHeld", "CallTabOpen", Boolean.FALSE);
        ChannelsControlObject.prepareUIUpdatesForPush(closedTab);
        assertNull(closedTab.getParameter("epnyParam_UIPropsUpdates"));
    }

    @Test
    void errorTextFromTheItemsCodeAndLocale() {
        // Without an error code the description is used as it stands.
        assertEquals("Line busy", ChannelsTranslator.createErrorMessage(item("epnyCallError", "Error_Description", "Line busy")));
        // A code that cannot be translated for the agent's locale gives the fixed fallback text.
        assertEquals("Cannot translate error message. Check the logs", ChannelsTranslator.createErrorMessage(item("epnyCallError",
            "Error_Description", "Line busy", "Error_Code", "E17", "Agent_Locale", Locale.ENGLISH)));
        // With this code and no locale the description comes back unformatted, {0} kept, though
        // arguments are supplied.
        assertEquals("Line {0} busy", ChannelsTranslator.createErrorMessage(item("epnyCallError", "Error_Description", "Line {0} busy",
            "Error_Code", "TXT_LINE_BUSY", "Error_Description_Arguments", new Object[] {"2"})));
    }

    @Test
    void reportsTheInstalledVersion() {
        // With no current version the report falls back to 6.6.0.
        IntrospectEnvironment.setCurrentApplicationVersion(null);
        assertEquals("6.6.0", new ChannelsApplicationVersion().getVersion());
        IntrospectEnvironment.setCurrentApplicationVersion("6.3.1");
        ChannelsApplicationVersion version = new ChannelsApplicationVersion();

        // 6.3.1 is split at the dots into the three digits 6, 3 and 1.
        assertEquals(List.of("6.3.1", 6, 3, 1), List.of(version.getVersion(), version.getPrimaryDigit(), version.getSecondaryDigit(),
            version.getTertiaryDigit()));
        // The base version joins the first two digits, 6 and 3, into 6.3, compared with a
        // tolerance because it is a double.
        assertEquals(6.3, version.getBaseVersion(), 1e-9);
    }

    @Test
    void tracesOnlyTheConfiguredUserWithoutPasswords() throws Exception {
        MANAGER.setGlobalConstant("TraceUserName", "JDoe");
        ChannelsApplicationTraceByUsername trace = new ChannelsApplicationTraceByUsername();
        // The configured name JDoe matches jdoe, so the match ignores case; another user does not
        // match.
        assertEquals(List.of(true, false), List.of(trace.matches("jdoe"), trace.matches("kim")));

        AgentControl agent = new AgentControl("jdoe");
        agent._agentCtiPassword = "secret";
        String segment = ChannelsApplicationLogUtil.criticalAgentControlFieldsToLogSegment(agent);
        // The password field is written as asterisks and the password text never appears in the
        // segment.
        assertTrue(segment.contains("ctiAgentPassword     ********") && !segment.contains("secret"), segment);
        // Fields come as name-value pairs; the pair with a null value and the pair whose name is
        // the number 7 are left out, so only the locale line remains.
        assertEquals("\nFields\n    locale en", ChannelsApplicationLogUtil.criticalFieldsToLogSegment(new Object[] {"locale", Locale.ENGLISH, "none", null, 7, "x"}));
    }
}
