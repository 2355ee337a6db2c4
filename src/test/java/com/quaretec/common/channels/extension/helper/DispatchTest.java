/*
 * Runs each incoming work item through every entry class that the platform can be configured with,
 * set as the CTI system's UI update handler, and checks that all of them behave alike. One work
 * item at a time goes to CTI.deliver. The tests cover an agent login refreshing the agent panel, a
 * closed browser ending the item with no push, other failures reaching the caller, and an incoming
 * email going to the email processor with no push.
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.channels.extension.helper.Cti.CTI;
import static com.quaretec.common.channels.extension.helper.Cti.PUSH;
import static com.quaretec.common.channels.extension.helper.Cti.item;
import static com.quaretec.common.channels.extension.helper.Cti.pushed;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.cti.middleware.avaya.provider.AvayaEmailProcessor;
import com.quaretec.shr.push.PushProperty;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** An incoming work item handed by the CTI plumbing to each entry that the platform's configuration can name. */
class DispatchTest {
    /**
     * Entry names are configured as full class names in this package.
     */
    private static final String PACKAGE = "com.quaretec.common.channels.extension.helper.";

    @BeforeEach
    void platform() {
        Cti.model();
    }

    /**
     * Replaces the handler on the shared CTI system for the rest of the test.
     */
    private static void configure(String entry) {
        CTI.setUIUpdateHandler(PACKAGE + entry);
    }

    @ParameterizedTest
    @ValueSource(strings = {"UIUpdateHandlerImpl", "ChannelsApplicationEventListenerWrapper", "ChannelsApplicationEventListener"})
    void agentLoggedOnRefreshesTheAgentPanel(String entry) throws Exception {
        configure(entry);
        CTI.deliver(item("epnyAgentLoggedOn", "Agent_User_ID", "jdoe", "Agent_Event_Message", "epnyAgentLoggedOn",
            "Agent_ID", "7001", "Agent_Locale", Locale.ENGLISH));

        // Agent events push to homeInteractionId, not to a call interaction: properties first,
        // then values.
        assertEquals(List.of("pushProperties jdoe homeInteractionId", "pushValues jdoe homeInteractionId"), pushed());
        Map props = (Map) PUSH.getPushes().get(0)[4];
        // After login the Login button shows the logout image and MakeCall is shown.
        assertEquals("[hidden=false, image=images/cti/logout.gif, label=Button]", Arrays.toString((PushProperty[]) props.get("Login")));
        assertEquals("[hidden=false]", Arrays.toString((PushProperty[]) props.get("MakeCall")));
        assertEquals(Map.of("CallState", "CallLoggedOn"), PUSH.getPushes().get(1)[4]);
    }

    @ParameterizedTest
    @ValueSource(strings = {"UIUpdateHandlerImpl", "ChannelsApplicationEventListenerWrapper", "ChannelsApplicationEventListener"})
    void aClosedBrowserEndsTheItemQuietly(String entry) throws Exception {
        configure(entry);
        // The push channel marks gone's browser as closed, so delivering to gone must end without
        // a push and without an exception.
        PUSH.closeBrowser("gone");
        CTI.deliver(item("epnyAgentLoggedOn", "Agent_User_ID", "gone", "Agent_Event_Message", "epnyAgentLoggedOn"));

        assertEquals(List.of(), pushed());
    }

    @ParameterizedTest
    @ValueSource(strings = {"UIUpdateHandlerImpl", "ChannelsApplicationEventListenerWrapper", "ChannelsApplicationEventListener"})
    void anyOtherFailureReachesThePlatform(String entry) {
        configure(entry);
        // A call event without a call handle fails, and the failure reaches the caller of deliver.
        Exception e = assertThrows(Exception.class, () -> CTI.deliver(item("epnyCallHeld", "Agent_User_ID", "jdoe",
            "Call_Event_Message", "epnyCallHeld")));

        // The entries may wrap the failure, so the cause chain is followed to its root before the
        // check.
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause instanceof NullPointerException, "a call event without a call handle: " + cause);
    }

    @ParameterizedTest
    @ValueSource(strings = {"UIUpdateHandlerImpl", "ChannelsApplicationEventListenerWrapper", "ChannelsApplicationEventListener"})
    void anIncomingEmailGoesToTheEmailProcessor(String entry) throws Exception {
        configure(entry);
        // The email item has no call handle and is handed to the email processor, not to the
        // panel.
        CTI.deliver(item("epnyIncomingEmail", "Agent_User_ID", "jdoe", "Agent_ID", "7001", "Email_ID", "E-42", "Email_Message", "Hello"));

        List<String[]> received = AvayaEmailProcessor.getReceived();
        // The last record holds the agent id, the user, the email id and the message, in that
        // order.
        assertArrayEquals(new String[] {"7001", "jdoe", "E-42", "Hello"}, received.get(received.size() - 1));
        assertEquals(List.of(), pushed());
    }
}
