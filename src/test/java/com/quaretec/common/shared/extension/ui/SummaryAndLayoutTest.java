/*
 * Renders each shell, summary and layout extension against forms built on the in-memory model from
 * UiModel, then checks what the extension left behind: label texts, hidden and readonly
 * properties, and which form a sub-slot resolves to. Before each test, start builds a new platform
 * and state, and every helper here reads that shared static state. render makes the form current
 * before it calls the extension. A test that needs another application calls UiModel.start again,
 * which gives it a new state for the rest of that test.
 */
package com.quaretec.common.shared.extension.ui;

import static com.quaretec.common.shared.extension.ui.UiModel.form;
import static com.quaretec.common.shared.extension.ui.UiModel.message;
import static com.quaretec.common.shared.extension.ui.UiModel.save;
import static com.quaretec.common.shared.extension.ui.UiModel.state;
import static com.quaretec.common.shared.extension.ui.UiModel.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The summaries in the shell, and the slot, menu, widget and read-only layout extensions. */
class SummaryAndLayoutTest {
    /**
     * Replaced before each test and again where a test switches application; render hands it to
     * the extension.
     */
    private UIRenderContext context;

    @BeforeEach
    void start() {
        // Most tests run in the Service application; a test needing another one builds its own
        // context.
        context = new UIRenderContext(UiModel.start("Service"));
    }

    /**
     * Makes the form current before rendering so an extension that looks at the current form sees
     * this one, then returns the same form for chained assertions.
     */
    private RuntimeForm render(FormExtensionBase extension, RuntimeForm form) throws Exception {
        state.setCurrentRuntimeForm(form);
        extension.render(context, form);
        return form;
    }

    /**
     * Gives the name of the form the state resolves for a sub-slot: a String index picks a tab by
     * its identifier, anything else is cast to Integer and picked by position. Example: after the
     * summary extension blanks Summary_Slot, shown(shell, "Summary_Slot", 0) gives "blank".
     */
    private static String shown(RuntimeForm form, String slot, Object index) {
        return index instanceof String ? state.getRuntimeForm(form.getSubSlot(slot), (String) index).getName()
            : state.getRuntimeForm(form.getSubSlot(slot), (Integer) index).getName();
    }

    /**
     * Reads one label part of a named widget; the tests read the "label" or "value" part.
     */
    private static Object label(RuntimeForm form, String widget, String part) {
        return widget(form, widget).getLabel(part, null);
    }

    /**
     * Goes to the current service manager, which start replaces, so the disconnected-mode test
     * sets it again after switching application.
     */
    private static void replica(String type) {
        EpnyServiceManagerFactory.getInstance().setGlobalConstant("ReplicaType", type);
    }

    /** The current form, under a parent on that focus. */
    private static RuntimeForm under(BioBean parentFocus, RuntimeForm form) {
        // Links the form as the Detail_Slot sub-form of a new parent focused on parentFocus,
        // giving the single ancestor level the layout tests configure.
        form("parent", parentFocus).setSubSlot("Detail_Slot", form);
        // Made current here because the tests that use under call the extension directly rather
        // than through render.
        state.setCurrentRuntimeForm(form);
        return form;
    }

    @Test
    void theCustomerSummaryShowsTheCustomerAndPicksTheChannelControl() throws Exception {
        // Patterns take the value as {0}; with the GLD tier, whose lookup label is Gold, label2 is
        // expected to read "Tier Gold".
        message("LBL_CUSTOMER_TIER", "Tier {0}");
        message("LBL_REQUEST_COUNT", "{0} requests");
        message("LBL_ORDER_COUNT", "{0} orders");
        BioBean acme = save("organization", "customer_full_name", "Acme", "natural_tier_lkp", "GLD");
        // Two requests and one order point at the customer, so the counts are expected as "2
        // requests" and "1 orders", since the pattern has no singular form.
        save("request", "customer", acme);
        save("request", "customer", acme);
        save("order", "customer", acme);
        // The customer goes into the tab context under CSF, and a telephone interaction becomes
        // current; in Service this is expected to pick cti_call_control.
        state.putDataBeanInScreenTabContext("CSF", acme);
        state.setInteractionId(save("interaction", "interaction_channel_lkp", "TEL").getKey());
        RuntimeForm summary = render(new CustomerSummaryPopulatedInShell(), form("summary", null, "label1", "label2", "label3", "label4", "hidden_customer"));
        assertEquals("Acme", label(summary, "label1", "label"));
        assertEquals("Tier Gold", label(summary, "label2", "label"));
        assertEquals("2 requests", label(summary, "label3", "label"));
        assertEquals("1 orders", label(summary, "label4", "label"));
        assertEquals(acme.getBioRef().getBioRefString(), widget(summary, "hidden_customer").getValue());
        assertEquals("cti_call_control", shown(summary, "channels_control_slot", 0));

        // Switching to Sales gives a new state, so the tab context no longer holds the customer;
        // label2 then shows the no-account text and the channel slot a blank interaction form.
        context = new UIRenderContext(UiModel.start("Sales"));
        message("LBL_NO_CURRENT_ACCOUNT", "No account");
        summary = render(new CustomerSummaryPopulatedInShell(), form("summary", null, "label1", "label2", "label3", "label4"));
        assertEquals("No account", label(summary, "label2", "label"));
        assertEquals("Interaction Summary Blank Form", shown(summary, "channels_control_slot", 0));
    }

    @Test
    void theInteractionSummaryShowsTheCurrentEmailOrTheInteractionOfTheTab() throws Exception {
        message("LBL_INTERACTION_REFERENCE_ID", "Ref {0}");
        message("LBL_INTERACTION_TYPE", "Type {0}");
        // An e-mail interaction with a linked message: the sender address is expected in label3's
        // value part, and the reference and channel label in label1 and label2.
        BioBean mail = save("interaction", "interaction_channel_lkp", "EML", "reference_code", "R-1",
            "message", save("message", "sender_address", "ann@example.com"));
        state.setInteractionId(mail.getKey());
        RuntimeForm summary = render(new InteracionEmailSummaryPreRender(), form("summary", null, "label1", "label2", "label3", "hidden_interaction"));
        assertEquals("ann@example.com", label(summary, "label3", "value"));
        assertEquals("Ref R-1", label(summary, "label1", "value"));
        assertEquals("Type E-mail", label(summary, "label2", "value"));

        BioBean call = save("interaction", "interaction_channel_lkp", "TEL", "reference_code", "R-2");
        // With no current interaction the summary is expected to fall back to the interaction
        // stored under ISMF; for this telephone case the checks read label parts, and the type
        // moves to label3.
        state.setInteractionId(null);
        state.putDataBeanInScreenTabContext("ISMF", call);
        render(new InteracionEmailSummaryPreRender(), summary);
        assertEquals("Ref R-2", label(summary, "label1", "label"));
        assertEquals("Type Telephone", label(summary, "label3", "label"));
        assertEquals(call.getBioRef().getBioRefString(), widget(summary, "hidden_interaction").getValue());
    }

    @Test
    void theTabGroupOfADeletedFocusIsBlank() throws Exception {
        // The request is saved and then deleted, so the tab group's focus is a deleted bio and
        // Tabgroup_Slot is expected to hold the blank form.
        BioBean request = save("request");
        request.delete();
        RuntimeForm shell = form("shell", null).setSubSlot("Tabgroup_Slot", form("tabs", request));
        assertEquals("blank", shown(render(new BlankTabGroupIfFocusDeleted(), shell), "Tabgroup_Slot", 0));
    }

    @Test
    void theDetailShellShowsAMessageByItsInteractionsDirectionAndBlanksTabsOfANewOrder() throws Exception {
        BioBean inbound = save("interaction", "direction_lkp", "IN");
        // The message's related_bioref points at an inbound interaction, so Detail_Slot is
        // expected to show the inbound reply view.
        RuntimeForm shell = render(new DetailShellTabgroupSlotInit(), form("Sales_Detail_Shell", save("message", "related_bioref", inbound.getBioRef())));
        assertEquals("message_inbound_reply_cockpit_detail_view", shown(shell, "Detail_Slot", 0));

        RuntimeForm tabs = form("Sales_TabGroup_Shell", null);
        // Tabs 003 to 009 are added first and 001 last; for a shell focused on the bio from
        // getQBEBio, tab 005 and the categories slot are expected blank while tab 001 keeps its
        // form.
        for (int i = 3; i <= 9; i++) {
            tabs.addTab("TabGroup_Slot", "generic_tab_identifier_00" + i, form("tab" + i, null));
        }
        tabs.addTab("TabGroup_Slot", "generic_tab_identifier_001", form("tab1", null));
        shell = form("Sales_Detail_Shell", state.getDefaultUnitOfWork().getQBEBio("order")).addTab("Tabgroup_Slot", "Sales_TabGroup_Shell", tabs);
        render(new DetailShellTabgroupSlotInit(), shell);
        assertEquals("blank", shown(shell, "Tab_Categories_Slot", 0));
        assertEquals("blank", shown(tabs, "TabGroup_Slot", "generic_tab_identifier_005"));
        assertEquals("tab1", shown(tabs, "TabGroup_Slot", "generic_tab_identifier_001"));
    }

    @Test
    void theSummarySlotIsBlankWhenTheUserHidesIt() throws Exception {
        // Preferences are typed strings with a BOOLEAN_ prefix; false must blank Summary_Slot,
        // true must leave the summary form there.
        UiModel.user.setPreference("show_account_summary", "BOOLEAN_false");
        RuntimeForm shell = form("shell", null).setSubSlot("Summary_Slot", form("summary", null));
        assertEquals("blank", shown(render(new ShowHideSummaryInApplication(), shell), "Summary_Slot", 0));
        UiModel.user.setPreference("show_account_summary", "BOOLEAN_true");
        // The first render left blank in the slot, so a new shell is built for the true case.
        shell = form("shell", null).setSubSlot("Summary_Slot", form("summary", null));
        assertEquals("summary", shown(render(new ShowHideSummaryInApplication(), shell), "Summary_Slot", 0));
    }

    @Test
    void theSalesTreeIsBlankWithoutDirectReportsAndFormsShowTheLoggedInUser() throws Exception {
        // The agent record is tied to the signed-in user through user_name and user_data_id; with
        // no agent naming it as manager, the tree slot is expected blank.
        BioBean me = save("agent_user", "user_name", "jdoe", "user_data_id", save("user_data", "user_name", "jdoe").getKey());
        RuntimeForm shell = form("Sales_List_Shell", null).setSubSlot("Tree_Slot", form("tree", null));
        // run takes the slot form and the shell directly, so the current form is not changed here.
        new SalesListShellTreeSlotPreRender().run(context, shell.getSubSlot("Tree_Slot"), shell);
        assertEquals("blank", shown(shell, "Tree_Slot", 0));
        // An agent whose manager is this record becomes one of its direct_reports, and the tree
        // form is then expected to stay.
        save("agent_user", "manager", me);
        shell = form("Sales_List_Shell", null).setSubSlot("Tree_Slot", form("tree", null));
        new SalesListShellTreeSlotPreRender().run(context, shell.getSubSlot("Tree_Slot"), shell);
        assertEquals("tree", shown(shell, "Tree_Slot", 0));

        // The reply form starts with no focus; its focus is expected to become the signed-in
        // user's agent record, compared by key.
        assertEquals(me.getKey(), ((BioBean) render(new ChangeFormFocusToLoggedInUser(), form("reply", null)).getFocus()).getKey());
    }

    @Test
    void navigationIsHiddenForAUserWithoutAnAgentRecord() throws Exception {
        // Before any agent_user record exists, Sales is expected hidden, the administration menu
        // left unset and the nav slot blank.
        RuntimeForm nav = form("nav", null, "CRM Administration", "Sales").setSubSlot("Nav_Slot", form("tree", null));
        render(new HideNavMenus(), nav);
        assertEquals(true, widget(nav, "Sales").getProperty("hidden"));
        assertNull(widget(nav, "CRM Administration").getProperty("hidden"));
        assertEquals("blank", shown(nav, "Nav_Slot", 0));
        // Once an agent record with the signed-in user's name exists, rendering the same form
        // again sets Sales hidden to false.
        save("agent_user", "user_name", "jdoe");
        render(new HideNavMenus(), nav);
        assertEquals(false, widget(nav, "Sales").getProperty("hidden"));
    }

    @Test
    void adminAndNavigationMenusAreHiddenInDisconnectedMode() throws Exception {
        // In Service with ReplicaType Mobile the admin menu is expected untouched; after switching
        // to Sales with mobile, the same menu form is expected hidden.
        replica("Mobile");
        RuntimeForm menu = render(new HideAdminMenuInDisconnectedMode(), form("menu", null, "CRM Administration"));
        assertNull(widget(menu, "CRM Administration").getProperty("hidden"));
        context = new UIRenderContext(UiModel.start("Sales"));
        replica("mobile");
        render(new HideAdminMenuInDisconnectedMode(), menu);
        assertEquals(true, widget(menu, "CRM Administration").getProperty("hidden"));

        Map<String, Object> properties = new HashMap<>();
        // This extension takes the state and a property setter; properties::put records what it
        // sets, so the same map shows TRUE for mobile and FALSE for Server.
        new HideNavMenuInDisconnectedMode().run(state, properties::put);
        assertEquals(Boolean.TRUE, properties.get("hidden"));
        replica("Server");
        new HideNavMenuInDisconnectedMode().run(state, properties::put);
        assertEquals(Boolean.FALSE, properties.get("hidden"));
    }

    @Test
    void aFormUnderAListedParentIsReadOnlyUnlessTheParentHasAnAccount() throws Exception {
        // Parameters are set by their display names, spelling included: one ancestor level and a
        // comma-separated list of parent bio types.
        HideToolbarBasedOnParents extension = new HideToolbarBasedOnParents();
        extension.setParameter("Ancestor no of levels", 1);
        extension.setParameter("Parent bios seperated by comma", "order,request");
        // Under a request that has a customer the form is expected to stay editable (the string
        // "false"); under a request without one it becomes "true".
        RuntimeForm notes = under(save("request", "customer", save("organization")), form("notes", null));
        extension.render(context, notes);
        assertEquals("false", notes.getProperty("readonly"));
        notes = under(save("request"), form("notes", null));
        extension.render(context, notes);
        assertEquals("true", notes.getProperty("readonly"));
    }

    @Test
    void listedButtonsAndWidgetsAreHiddenUnderListedParents() throws Exception {
        // Buttons are separated by semicolons, and REQUEST must match the request type whatever
        // the case, since delete is expected hidden under a request parent.
        HideToolbarButtonsInSubformUnderParent buttons = new HideToolbarButtonsInSubformUnderParent();
        buttons.setParameter("Button(s) To Hide", "new;delete");
        buttons.setParameter("Parent Object(s)", "order;REQUEST");
        buttons.setParameter("Number of Ancestor Levels", 1);
        // Starts with hidden false; it is reused below for the widget extension, which is expected
        // to set the string "true".
        RuntimeFormWidget customer = new RuntimeFormWidget("customer", null).setProperty("hidden", false);
        RuntimeForm list = under(save("request"), form("list", null, "new", "delete", "edit").addWidget(customer));
        // render is expected to return 0 when it hides the listed buttons and 1 when the button
        // list is empty.
        assertEquals(0, buttons.render(context, list));
        assertEquals(true, widget(list, "delete").getProperty("hidden"));
        assertNull(widget(list, "edit").getProperty("hidden"));
        buttons.setParameter("Button(s) To Hide", "");
        assertEquals(1, buttons.render(context, list));

        HideWidgetBasedOnParent hide = new HideWidgetBasedOnParent();
        hide.setParameter("Ancestor No Of Levels", 1);
        hide.setParameter("Parent bios seperated by comma", "order,request");
        // run takes the state and the widget; the current form is still the list that under placed
        // below a request parent.
        hide.run(state, customer);
        assertEquals("true", customer.getProperty("hidden"));
    }

    @Test
    void theContactPopupIsLockedForConsumerAccounts() throws Exception {
        // The customer widget's bio gives the type; the individual widget is expected readonly
        // only for CON.
        for (String type : new String[] {"CON", "BUS"}) {
            RuntimeForm contact = form("contact", save("request"), "individual")
                .addWidget(new RuntimeFormWidget("customer", save("organization", "customer_type_lkp", type)));
            render(new ContactsEditToggle(), contact);
            assertEquals(type.equals("CON"), widget(contact, "individual").getProperty("readonly"));
        }
    }
}
