/*
 * Checks action extensions that pick a navigation, decide whether the screen-tab context is kept,
 * and act on list items and links. Each test starts Sales through UiModel and wraps the state in
 * an ActionContext. It saves two customers: the organization Acme and the individual customer Joe.
 * Actions run through executeAction with one ActionResult per test. Tests read the chosen
 * navigation from the context, and the focus and preserve flag from the result.
 */
package com.quaretec.common.shared.extension.ui;

import static com.quaretec.common.shared.extension.ui.UiModel.form;
import static com.quaretec.common.shared.extension.ui.UiModel.save;
import static com.quaretec.common.shared.extension.ui.UiModel.state;
import static com.quaretec.common.shared.extension.ui.UiModel.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Action extensions: start navigation, summary navigation, the screen-tab context, list item and link actions. */
class NavigationActionsTest {
    private ActionContext context;
    private ActionResult result;
    private BioBean acme;
    private BioBean joe;

    @BeforeEach
    void start() throws Exception {
        context = new ActionContext(UiModel.start("Sales"));
        result = new ActionResult();
        acme = save("organization", "customer_full_name", "Acme", "organization_id", "ORG1");
        joe = save("individual_customer", "customer_full_name", "Joe", "individual_id", "IND1");
    }

    /**
     * Returns the action's status: 0 when it went ahead, and 1 when the summary action found
     * nothing to navigate to.
     */
    private int run(ActionExtensionBase action) throws Exception {
        return action.executeAction(context, result);
    }

    /** The current form, shown in a slot of a parent form on the parent focus. */
    private RuntimeForm current(String name, String parentName, BioBean parentFocus, String... widgets) {
        // The parent holds the form in its Detail_Slot, so actions that look upward see the
        // parent's name and focus.
        RuntimeForm form = form(name, null, widgets);
        form(parentName, parentFocus).setSubSlot("Detail_Slot", form);
        state.setCurrentRuntimeForm(form);
        return form;
    }

    @Test
    void loginStartsTheApplicationOrItsBlankHome() throws Exception {
        run(new LoginSuccessful());
        assertEquals("Sales", context.getNavigation());
        // The preference value "Blank" switches from the application to its blank home navigation.
        UiModel.user.setPreference("launch_sales_at_startup", "Blank");
        run(new LoginSuccessful());
        assertEquals("sales blank home", context.getNavigation());
    }

    @Test
    void theCustomerSummaryNavigatesByCustomerKindAndABlankWidgetCancels() throws Exception {
        RuntimeForm summary = current("customer_summary", "shell", null, "hidden_customer");
        // The hidden widget carries a bio ref string, and the navigation depends on the kind of
        // customer it points at.
        widget(summary, "hidden_customer").setValue(acme.getBioRef().getBioRefString());
        assertEquals(0, run(new ResolveCustomerSummaryNavigation()));
        assertEquals("NavigationFromOrganizationCustomerSummary", context.getNavigation());
        assertEquals("organization", result.getFocus().getDataType());

        widget(summary, "hidden_customer").setValue(joe.getBioRef().getBioRefString());
        run(new ResolveCustomerSummaryNavigation());
        assertEquals("NavigationFromIndividualCustomerSummary", context.getNavigation());

        // A value of only spaces counts as blank and gives status 1.
        widget(summary, "hidden_customer").setValue("  ");
        assertEquals(1, run(new ResolveCustomerSummaryNavigation()));
    }

    @Test
    void theInteractionSummaryNavigatesToTheInteractionThatItsIdFinds() throws Exception {
        BioBean call = save("interaction", "reference_code", "R-1");
        RuntimeForm summary = current("interaction_summary", "shell", null, "hidden_interaction");
        widget(summary, "hidden_interaction").setValue(call.getBioRef().getBioRefString());
        assertEquals(0, run(new ResolveCustomerInteractionNavigation()));
        assertEquals("NavigationFromInteractionCustomerSummary", context.getNavigation());
        assertEquals(call.getKey(), ((BioBean) result.getFocus()).getKey());
        assertTrue(new ResolveCustomerInteractionNavigation().CheckForCustomerIdentity(context, call.getKey()));
        // A key with a quote that matches no interaction gives false without breaking the lookup.
        assertFalse(new ResolveCustomerInteractionNavigation().CheckForCustomerIdentity(context, "O'Brien"));
    }

    @Test
    void individualCustomersGoToTheNavigationWithoutHierarchy() throws Exception {
        state.setCurrentRuntimeForm(form("summary", (BioBean) joe.cast("customer")));
        run(new CustomerSummaryGoToNavigation());
        assertEquals("go_to_nav_no_hierarchy", context.getNavigation());
        state.setCurrentRuntimeForm(form("summary", (BioBean) acme.cast("customer")));
        // Resetting the navigation shows the organization case sets none, rather than leaving the
        // previous value.
        context.setNavigation(null);
        run(new CustomerSummaryGoToNavigation());
        assertNull(context.getNavigation());
    }

    @Test
    void theScreenTabContextIsKeptByParentFormUnlessTheDetailShowsAnObjectOfItsOwn() throws Exception {
        // Under a toggle shell the context is kept. Under a detail shell with a focus of its own
        // it is not, until a CSF bean is in the screen-tab context.
        current("request_detail", "Sales_Toggle_Shell", null);
        run(new SetNavigationProperty());
        assertTrue(result.getPreserveScreenTabContext());
        current("request_detail", "Sales_Detail_Shell", save("interaction"));
        run(new SetNavigationProperty());
        assertFalse(result.getPreserveScreenTabContext());
        state.putDataBeanInScreenTabContext("CSF", acme);
        run(new SetNavigationProperty());
        assertTrue(result.getPreserveScreenTabContext());
        // A form with no parent shell gives false even though the CSF bean is still in the
        // context.
        state.setCurrentRuntimeForm(form("sales_list_shell", null));
        run(new SetNavigationProperty());
        assertFalse(result.getPreserveScreenTabContext());
    }

    @Test
    void theScreenTabContextIsKeptAsTheParameterSays() throws Exception {
        setPropertyValuepreserveScreenTabContext action = new setPropertyValuepreserveScreenTabContext();
        action.setParameter("preserveScreenTabContext", "true");
        action.executeAction(context, result);
        assertTrue(result.getPreserveScreenTabContext());
    }

    @Test
    void theScreenTabContextIsKeptOnlyForTelephoneInteractions() throws Exception {
        // Only the TEL channel of the state's current interaction keeps the context; EML does not.
        state.setInteractionId(save("interaction", "interaction_channel_lkp", "TEL").getKey());
        run(new setPropertyValuepreserveScreenTabContextCtiInetractionNewCustomer());
        assertTrue(result.getPreserveScreenTabContext());
        state.setInteractionId(save("interaction", "interaction_channel_lkp", "EML").getKey());
        run(new setPropertyValuepreserveScreenTabContextCtiInetractionNewCustomer());
        assertFalse(result.getPreserveScreenTabContext());
    }

    @Test
    void homeSwitchesToThePseudoInteraction() throws Exception {
        // The expected interaction name is the message registered here.
        UiModel.message("HomeInteractionName", "Home");
        run(new QP());
        assertEquals("homeInteractionId", state.getInteractionId());
        assertEquals("Home", state.getInteractionName());
    }

    @Test
    void aReferencedListItemCannotBeDeleted() throws Exception {
        FilterReferencedListItems action = new FilterReferencedListItems();
        action.setParameter("ListItemName", "customer_full_name");
        // "nonsense" is not an attribute of the items and is passed over without error.
        action.setParameter("AttributesToCheck", List.of("nonsense", "requests", "orders"));
        result.setSelectedItems(List.of(joe, acme));
        // Nothing references Joe or Acme yet, so the check passes with status 0.
        assertEquals(0, action.executeAction(context, result));
        // Once a request references Acme, the whole action fails with the message key, not just
        // that item.
        save("request", "customer", acme);
        FormException e = assertThrows(FormException.class, () -> action.executeAction(context, result));
        assertEquals("ERROR_FILTERREFERENCEDLISTITEMS", e.getMessage());
    }

    @Test
    void theFocusIsLinkedToTheCurrentCustomerAndInteraction() throws Exception {
        BioBean call = save("interaction");
        // The request is reloaded as a bean of the default unit of work so it can be the detail
        // shell's focus.
        BioBean request = state.getDefaultUnitOfWork().getBioBean(save("request").getBioRef());
        current("request_detail", "Sales_Detail_Shell", request);
        state.putDataBeanInScreenTabContext("CSF", acme);
        state.putDataBeanInScreenTabContext("ISF", call);
        result.setFocus(request);
        LinkCustomerInteractionBioToOthers action = new LinkCustomerInteractionBioToOthers();
        // The parameters are attribute types from the metadata, not names.
        action.setParameter("related customer attribute", Metadata.getInstance().getBioType("request").getAttributeType("customer"));
        action.setParameter("related interaction attribute", Metadata.getInstance().getBioType("request").getAttributeType("interaction"));
        run(action);
        assertTrue(result.getPreserveScreenTabContext());
        // The linked values are read from the temporary unit of work, where the action leaves the
        // focus with the CSF customer's key and the ISF interaction's key.
        BioBean stored = state.getTempUnitOfWork().getBioBean(request.getBioRef());
        assertEquals(acme.getKey(), stored.get("customer_id"));
        assertEquals(call.getKey(), stored.get("interaction_id"));
    }

    @Test
    void theContactsPopupShowsOnlyTheChosenCustomersContacts() throws Exception {
        BioBean ann = save("individual", "full_name", "Ann");
        save("organization_indiv", "individual", ann, "organization_name", "Acme");
        save("organization_indiv", "individual", save("individual", "full_name", "Bob"), "organization_name", "Other");
        QBEBioBean search = state.getDefaultUnitOfWork().getQBEBio("individual");
        // The popup's customer widget holds Acme, which decides whose contacts stay.
        RuntimeForm popup = form("contacts_popup", search).addWidget(new RuntimeFormWidget("customer", acme));
        state.setCurrentRuntimeForm(popup);
        BioCollectionBean all = state.getDefaultUnitOfWork().getBioCollectionBean(new Query("individual", null, null));
        result.setFocus(all);
        // Only individuals linked by an organization_indiv naming Acme remain: Ann, not Bob.
        run(new PreFilterContactsPopup());
        BioCollectionBean shown = (BioCollectionBean) result.getFocus();
        assertEquals(1, shown.getSize());
        assertEquals("Ann", shown.elementAt(0).get("full_name"));
        // The narrowed collection keeps the original one as the base of its query-by-example bean.
        assertSame(all, shown.getQBEBioBean().getBaseBioCollectionForQuery());
    }
}
