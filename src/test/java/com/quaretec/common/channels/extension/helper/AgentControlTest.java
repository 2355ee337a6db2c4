/*
 * Checks AgentControl in two directions. pushUpdates turns an incoming CTI event into pushes to
 * the agent's page, read back through Cti.pushed() and PUSH. The request methods send work items
 * to the provider or the manager, read back through Cti.sent() and CTI. Each test starts from
 * Cti.model().
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.channels.extension.helper.Cti.CTI;
import static com.quaretec.common.channels.extension.helper.Cti.PUSH;
import static com.quaretec.common.channels.extension.helper.Cti.item;
import static com.quaretec.common.channels.extension.helper.Cti.pushed;
import static com.quaretec.common.channels.extension.helper.Cti.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushProperty;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The agent panel refreshed from agent events, and the agent's requests to the CTI system. */
class AgentControlTest {
    @BeforeEach
    void platform() {
        Cti.model();
    }

    /**
     * The panel is built from the same event it then handles.
     */
    private static void push(CtiWorkItem event) throws Exception {
        new AgentControl(event).pushUpdates(event);
    }

    @Test
    void aModeChangeShowsTheStatusAndClearsAShownError() throws Exception {
        // Agent state not ready with an error showing gives three pushes in order: the button
        // properties, the status values and an empty error text. It also tells the manager that
        // the error was cleared.
        CtiWorkItem event = item("epnyAgentModeChanged", "Agent_User_ID", "jdoe", "Agent_Event_Message", "epnyAgentModeChanged",
            "Agent_Locale", Locale.ENGLISH, "AgentShowingErrorMessage", Boolean.TRUE);
        event.setParameter("epnyASMParam_AgentState", "not ready");
        push(event);

        assertEquals(List.of("pushProperties jdoe homeInteractionId", "pushValues jdoe homeInteractionId",
            "pushErrorMessage jdoe homeInteractionId"), pushed());
        // Index 4 of each recorded push holds the payload the assertions compare.
        Map props = (Map) PUSH.getPushes().get(0)[4];
        assertEquals("[hidden=false, image=images/cti/go_to_ready.gif, label=Button]", Arrays.toString((PushProperty[]) props.get("AgentAccepting")));
        assertEquals(Map.of("AgentStatus", "images/cti/unavailable.jpg", "StatusText", "Unavailable", "CallState", "LoggedOnUnavailable"),
            PUSH.getPushes().get(1)[4]);
        assertEquals("", PUSH.getPushes().get(2)[4]);
        assertEquals(List.of("epnyPartyErrorMessageCleared manager"), sent());
    }

    @Test
    void aPartyErrorShowsTheLocalisedText() throws Exception {
        // The description is formatted with its arguments, so {0} becomes 4001.
        push(item("epnyPartyError", "Agent_User_ID", "jdoe", "Agent_Locale", Locale.ENGLISH, "Error_Code", "TXT_CTI_BAD_EXTENSION",
            "Error_Description", "Extension {0} is not valid", "Error_Description_Arguments", new Object[] {"4001"}));

        assertEquals(List.of("pushErrorMessage jdoe homeInteractionId"), pushed());
        assertEquals("Extension 4001 is not valid", PUSH.getPushes().get(0)[4]);
    }

    @Test
    void aSimulatedLoginClicksTheLoginButton() throws Exception {
        // epnyLoginAgent received as an event clicks the Login button instead of pushing values.
        push(item("epnyLoginAgent", "Agent_User_ID", "jdoe", "Agent_Event_Message", "epnyLoginAgent"));

        assertEquals(List.of("pushClick jdoe homeInteractionId"), pushed());
        assertEquals("Login", PUSH.getPushes().get(0)[4]);
    }

    @Test
    void loginAndStatusRequestsChangeTheAgentsState() throws Exception {
        // The four sent items asserted below follow the calls in this test, in order.
        Cti.login("asmith", "7002", "4002", "4100").setStatus("ready");

        AgentControl panel = new AgentControl("asmith");
        assertEquals("ready", panel.getStatus());
        panel.queryAgentInfo();
        // queryAgentInfo fills the CTI id, DN and queue with the values given to Cti.login, and
        // the integration type with standard.
        assertEquals(List.of("7002", "4002", "4100", "standard"), List.of(panel._agentCtiId, panel._dN, panel._queueId, panel._integrationType));
        assertEquals(List.of("epnyLoginAgent provider", "epnySetAgentStatus provider", "epnyGetAgentStatus manager", "epnyQueryAgent manager"), sent());
    }

    @Test
    void theOtherAgentRequestsGoToTheProviderOrTheManager() throws Exception {
        AgentControl agent = new AgentControl("bwhite");
        agent._agentCtiId = "7003";
        agent.callPickup();
        agent.connect(new Vector<>(List.of("4100")), Locale.ENGLISH);
        agent.disconnect();
        agent.noIntegrationAnswer(Locale.ENGLISH);

        // Seven items from four calls: pickup sends one, and connect, disconnect and the
        // no-integration answer each send two.
        assertEquals(List.of("epnyPickupCall provider", "epnyASMAgentChannelLogin manager", "epnyLoginAgent provider",
            "epnyASMAgentChannelLogout manager", "epnyLogoutAgent provider", "epnyLoginAgent provider", "epnyCreateSimulatedCall provider"), sent());
        // The simulated call names the agent by user name, not by the CTI id 7003, and is marked
        // inbound with no integration.
        CtiWorkItem simulated = CTI.getSentItems().get(6);
        assertEquals(List.of("bwhite", "inbound", "noIntegration"), List.of(simulated.getParameter("epnyParam_Agent_ID"),
            simulated.getParameter("epnyParam_Simulated_Call_Type"), simulated.getParameter("epnyParam_IntegrationType")));
    }
}
