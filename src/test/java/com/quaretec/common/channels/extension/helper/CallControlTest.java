/*
 * Drives call handling end to end against the platform that Cti sets up. Each test starts from a
 * fresh model with one customer, a telephone and an interaction, then either delivers CTI work
 * items built by event or calls CallControl directly. The test then checks the work items sent
 * back to the CTI system, using sent, and the desktop pushes, using pushed and push. Every event
 * carries the interaction key as its call handle, so pushes are addressed to that interaction's
 * id. The NewCallPopupAlert constant, which Cti.model resets to false, selects a popup or a tab
 * for a new call.
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.channels.extension.helper.Cti.CTI;
import static com.quaretec.common.channels.extension.helper.Cti.MANAGER;
import static com.quaretec.common.channels.extension.helper.Cti.PUSH;
import static com.quaretec.common.channels.extension.helper.Cti.item;
import static com.quaretec.common.channels.extension.helper.Cti.pushed;
import static com.quaretec.common.channels.extension.helper.Cti.saved;
import static com.quaretec.common.channels.extension.helper.Cti.sent;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Call events opening, refreshing and closing the call tab or popup; call requests, notices and the widget state on demand. */
class CallControlTest {
    /**
     * Unit of work from Cti.model; the setup saves and the preview test's extra interaction all go
     * through it.
     */
    private UnitOfWork uow;
    private Bio customer;
    /**
     * The interaction's key as a GUID, used as the call handle of every event and request so the
     * code under test finds that interaction.
     */
    private GUID handle;
    private String id;

    /** An individual customer with a telephone, and the interaction of the call. */
    @BeforeEach
    void platform() throws Exception {
        // Must come first: it resets metadata, the store, the recorded pushes and sent items, so a
        // save made earlier would be lost.
        uow = Cti.model();
        // CTI is a static shared by all test classes and DispatchTest switches its handler, so
        // each test sets the handler again before delivering.
        CTI.setUIUpdateHandler("com.quaretec.common.channels.extension.helper.UIUpdateHandlerImpl");
        customer = saved(uow, "individual_customer", "full_name", "Ann Lee", "customer_full_name", "Ann Lee");
        // The phone's individual_id points at the customer; the customer's primary_telephone then
        // points back at the phone, and it is set only after both bios exist and have keys.
        Bio phone = saved(uow, "telephone", "full_telephone_number", "5551234", "individual_id", customer.getKey());
        customer.set("primary_telephone", phone);
        // A second save stores the primary_telephone reference that was set after the first save.
        uow.save();
        id = saved(uow, "interaction", "reference_code", "INT-1", "customer", customer).getKey();
        handle = new GUID(id);
    }

    /**
     * Adds the agent user, an event message equal to the type, and the call handle to every event;
     * a test that needs one of them missing removes it afterwards, as the call error test does.
     */
    private CtiWorkItem event(String type, Object... namesAndValues) {
        CtiWorkItem event = item(type, namesAndValues);
        event.setParameter("epnyParam_Agent_User_ID", "jdoe");
        event.setParameter("epnyParam_Call_Event_Message", type);
        event.setParameter("epnyParam_Call_Handle_ID", handle);
        return event;
    }

    /**
     * Raw push record: slots 0 to 2 are method, user and interaction, as Cti.pushed joins them;
     * the later slots are the payload the assertions read.
     */
    private Object[] push(int index) {
        return PUSH.getPushes().get(index);
    }

    @Test
    void aRingingCallWithACustomerCodeOpensAPopupOnThatCustomer() throws Exception {
        MANAGER.setGlobalConstant("NewCallPopupAlert", "true");
        // Customer_ID holds the customer key followed by a context after a semicolon, the form
        // parseCustomerContext splits; the map is a mutable HashMap copy rather than the immutable
        // Map.of.
        CTI.deliver(event("epnyCallRinging", "Call_ANI", "5559999", "ApplicationData", new HashMap<>(Map.of("Customer_ID", customer.getKey() + ";gold"))));

        // With popups on, a ringing call gives a popup notice to the manager and a new-interaction
        // push; slots 3 to 5 hold the footer name, the customer reference and true for a popup.
        assertEquals(List.of("epnyCallPopupInitiated manager"), sent());
        assertEquals(List.of("pushNewInteraction jdoe " + id), pushed());
        assertArrayEquals(new Object[] {"Cti Interaction Footer", customer.getBioRef(), true}, Arrays.copyOfRange(push(0), 3, 6));
    }

    @Test
    void aRingingCallFindsTheCustomerByTheCallersNumberAndOpensATab() throws Exception {
        // No customer code is supplied, so the customer can only come from the caller number
        // 5551234, the full number of the customer's phone.
        CTI.deliver(event("epnyCallRinging", "Call_ANI", "5551234"));

        assertEquals(List.of("epnyCallTabInitiated manager"), sent());
        // Popups are off, so the slot that was true for a popup is false for a tab.
        assertArrayEquals(new Object[] {"Cti Interaction Footer", customer.getBioRef(), false}, Arrays.copyOfRange(push(0), 3, 6));
    }

    @Test
    void aCallAnsweredOnThePhoneTurnsThePopupIntoATab() throws Exception {
        MANAGER.setGlobalConstant("NewCallPopupAlert", "true");
        CTI.deliver(event("epnyCallEstablished", "Call_ANI", "5551234"));

        // Answering with popups on closes the popup before the tab is opened, both in the notices
        // and in the cancel-then-new pushes; the cancel push's slot 3 is true.
        assertEquals(List.of("epnyCallPopupClosed manager", "epnyCallTabInitiated manager"), sent());
        assertEquals(List.of("pushCancelInteraction jdoe " + id, "pushNewInteraction jdoe " + id), pushed());
        assertEquals(true, push(0)[3]);
        assertArrayEquals(new Object[] {"Cti Interaction Footer", customer.getBioRef(), false}, Arrays.copyOfRange(push(1), 3, 6));
    }

    @Test
    void aCallEndingWhileItsPopupIsOpenClosesThePopup() throws Exception {
        // No caller number is given; the CallPopupOpen flag alone decides that the popup is
        // closed, with one notice and one cancel push.
        CTI.deliver(event("epnyCallDisconnected", "CallPopupOpen", Boolean.TRUE));

        assertEquals(List.of("epnyCallPopupClosed manager"), sent());
        assertEquals(List.of("pushCancelInteraction jdoe " + id), pushed());
        assertEquals(true, push(0)[3]);
    }

    @Test
    void aHeldCallRefreshesTheTabAndClearsAShownError() throws Exception {
        CTI.deliver(event("epnyCallHeld", "Call_ANI", "5551234", "CallShowingErrorMessage", Boolean.TRUE, "Agent_Locale", Locale.ENGLISH));

        // Held gives three pushes in this order: properties, then values, then the error message
        // that clears the shown error.
        assertEquals(List.of("pushProperties jdoe " + id, "pushValues jdoe " + id, "pushErrorMessage jdoe " + id), pushed());
        // Property pushes go to the destination that CallControl holds in _dest.
        assertEquals(CallControl._dest, push(0)[3]);
        // The property map is keyed by widget name; for a held call the retrieve widget is shown.
        assertEquals("[hidden=false]", Arrays.toString((Object[]) ((Map) push(0)[4]).get("retrieve")));
        Map values = (Map) push(1)[4];
        // Value keys combine a field name with the call state: the interaction's reference code
        // under held, and the caller number under ringing.
        assertEquals(List.of("INT-1", "5551234"), List.of(values.get("interaction_id_during_held"), values.get("caller_id_during_ringing")));
        assertEquals(List.of("epnyCallErrorMessageCleared manager"), sent());
    }

    @Test
    void aCallErrorShowsItsTextOnTheCallTab() throws Exception {
        // The error description becomes the payload in slot 4 of a single error-message push.
        CTI.deliver(event("epnyCallError", "Error_Description", "The line is busy"));

        assertEquals(List.of("pushErrorMessage jdoe " + id), pushed());
        assertEquals("The line is busy", push(0)[4]);
        CtiWorkItem noMessage = event("epnyCallError", "Error_Description", "No dial tone");
        // Without the event message parameter the error still reaches the tab, as the second push
        // with the new text shows.
        noMessage.getParameters().remove("epnyParam_Call_Event_Message");
        CTI.deliver(noMessage);
        assertEquals("No dial tone", push(1)[4]);
    }

    @Test
    void aSimulatedTransferFillsTheNumberAndClicksTransfer() throws Exception {
        // A transfer event is played on the tab: first the called number is set as a dirty value
        // of TransferNumber, then Button2 is clicked.
        CTI.deliver(event("epnyInitiateTransfer", "CalledNumber", "4200"));

        assertEquals(List.of("pushDirtyValue jdoe " + id, "pushClick jdoe " + id), pushed());
        assertArrayEquals(new Object[] {"TransferNumber", "4200"}, Arrays.copyOfRange(push(0), 4, 6));
        assertEquals("Button2", push(1)[4]);
    }

    @Test
    void callRequestsGoToTheProvider() throws Exception {
        // With popups still off, this answer adds nothing to the sent items, since the expected
        // list holds a single answer request that comes after the popup notices.
        new CallControl("Answer", "jdoe", "S1", "7001", "jdoe", "4001", "4100", handle).handleCallEvent(true);
        MANAGER.setGlobalConstant("NewCallPopupAlert", "true");
        // With popups on, the answer first closes the popup and opens the tab, then sends the
        // answer request to the provider.
        new CallControl("Answer", "jdoe", "S1", "7001", "jdoe", "4001", "4100", handle).handleCallEvent(true);
        new CallControl("Dial", "jdoe", "S1", "7001", "jdoe", "4001", "4100", handle).handleCallEvent("5550000");

        assertEquals(List.of("epnyCallPopupClosed manager", "epnyCallTabInitiated manager", "epnyAnswerCall provider", "epnyMakeCall provider"), sent());
        // Index 3 is the dial request, the fourth item sent.
        CtiWorkItem dial = CTI.getSentItems().get(3);
        // The dialled string fills both the ANI and the dialled number; the party number is 4001,
        // the sixth constructor argument.
        assertEquals(List.of("5550000", "5550000", "4001"), List.of(dial.getParameter("epnyParam_Call_ANI"),
            dial.getParameter("epnyParam_Call_DialedNumber"), dial.getParameter("epnyParam_Party_Number")));
    }

    @Test
    void attachedDataAndTabNoticesAreSent() throws Exception {
        // The seven-argument constructor, with the call handle and locale last, is used for
        // attached data and tab notices.
        CallControl call = new CallControl("S1", "jdoe", "7001", "4100", "4001", handle, Locale.ENGLISH);
        // An empty phone number and a dissociation with null data send nothing, so the three items
        // expected below come only from the other calls.
        call.savePhoneNumber("");
        call.sendCustomerCode(handle, "jdoe", "7001", "4001", "C-77");
        call.dissociateData(handle, "jdoe", "7001", "4001", (String) null);
        call.dissociateAllData(handle, "jdoe", "7001", "4001");
        call.callTabClosed(null);

        assertEquals(List.of("epnyAssociateData provider", "epnyDissociateData provider", "epnyCallTabClosed manager"), sent());
        List<CtiWorkItem> items = CTI.getSentItems();
        // The customer code is sent as the Customer_ID entry of the application data.
        assertEquals(Map.of("Customer_ID", "C-77"), items.get(0).getParameter("epnyParam_ApplicationData"));
        // Dissociating all data is a dissociate request flagged with DeleteAll.
        assertEquals(Boolean.TRUE, items.get(1).getParameter("epnyParam_DeleteAll"));
        // The tab-closed notice carries the agent mode application preference and the party number
        // 4001.
        assertEquals(List.of("application preference", "4001"), List.of(items.get(2).getParameter("epnyParam_Agent_Mode"),
            items.get(2).getParameter("epnyParam_Party_Number")));
    }

    @Test
    void theWidgetStateOfAKnownCallComesFromTheCtiSystem() throws Exception {
        // Ringing then established, so the CTI system holds both a current and a previous call
        // state for the handle.
        CTI.deliver(event("epnyCallRinging", "Call_ANI", "5551234"));
        CTI.deliver(event("epnyCallEstablished", "Call_ANI", "5551234"));
        CtiWorkItem state = new CallControl().queryUIWidgetsState(handle, "jdoe", "7001", Locale.ENGLISH);

        assertEquals(List.of("epnyCallEstablished", "epnyCallRinging"), List.of(state.getParameter("epnyParam_Call_State"),
            state.getParameter("epnyParam_Call_State_Previous")));
        // The widget state carries property updates like a push would: hold is shown once the call
        // is established.
        assertEquals("[hidden=false]", Arrays.toString((Object[]) ((Map) state.getParameter("epnyParam_UIPropsUpdates")).get("hold")));
        assertEquals("INT-1", ((Map) state.getParameter("epnyParam_UIValuesUpdates")).get("interaction_id_during_established"));
        assertEquals("epnyCallEstablished", new CallControl().queryCallInfo(handle, "jdoe", "7001").getParameter("epnyParam_Call_State"));
    }

    @Test
    void anOutboundPreviewInteractionGivesAPreviewWithTheCustomersNumber() throws Exception {
        // An outbound interaction in the open_preview state, with no call event delivered for it.
        GUID preview = new GUID(saved(uow, "interaction", "reference_code", "INT-2", "customer", customer,
            "interaction_origin_lkp", "interaction_origin_lkp-outbound", "interaction_state_lkp", "interaction_state_lkp-open_preview").getKey());
        CtiWorkItem state = new CallControl().queryUIWidgetsState(preview, "jdoe", "7001", Locale.ENGLISH);

        // Such an interaction gives a preview item, and its dialled number comes from the
        // customer's primary telephone.
        assertEquals(List.of("epnyCallPreview", "5551234"), List.of(state.getType(), state.getParameter("epnyParam_Call_DialedNumber")));
        Map values = (Map) state.getParameter("epnyParam_UIValuesUpdates");
        assertEquals(List.of("INT-2", "5551234"), List.of(values.get("interaction_id_during_preview"), values.get("caller_id_during_preview")));
    }
}
