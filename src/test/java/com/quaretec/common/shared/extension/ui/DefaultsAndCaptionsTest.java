/*
 * Checks the UI extensions that fill in values on a new record, build a caption from a template,
 * and clear widgets on the client. Each test calls UiModel.start for Sales and wraps the result in
 * a render context. It takes a query-by-example e_opportunity draft from the state's default unit
 * of work, and the extensions write their defaults into that draft. UiModel also supplies helpers
 * to save records, build forms with widgets, set user preferences and register messages.
 */
package com.quaretec.common.shared.extension.ui;

import static com.quaretec.common.shared.extension.ui.UiModel.form;
import static com.quaretec.common.shared.extension.ui.UiModel.save;
import static com.quaretec.common.shared.extension.ui.UiModel.state;
import static com.quaretec.common.shared.extension.ui.UiModel.widget;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.GUID;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Values defaulted into new records, widget captions and the client-side clearing of widgets. */
class DefaultsAndCaptionsTest {
    private UIRenderContext context;
    /**
     * Every form under test shows this draft, so the values asserted are whatever the extensions
     * wrote into it.
     */
    private QBEBioBean draft;

    @BeforeEach
    void start() {
        context = new UIRenderContext(UiModel.start("Sales"));
        draft = state.getDefaultUnitOfWork().getQBEBio("e_opportunity");
    }

    /**
     * The task sits in the toggle slot of a toggle shell inside a detail shell on the request. The
     * customer and contact come from that request, two levels up.
     */
    @Test
    void aNewChildTakesTheParentsCustomerAndContact() throws Exception {
        BioBean lead = save("request", "customer", save("organization", "customer_full_name", "Acme"),
            "individual", save("individual", "full_name", "Ann"));
        RuntimeForm task = form("task", draft, "customer", "individual");
        form("Sales_Detail_Shell", lead).setSubSlot("Toggle_Slot", form("Sales_Toggle_Shell", lead).setSubSlot("toggle_slot", task));
        state.setCurrentRuntimeForm(task);
        new SetAccountBasedOnParent().render(context, task);
        // The draft holds a reference to the customer, compared by bio ref. The widget shows the
        // customer's name and becomes read-only.
        assertEquals(((BioBean) lead.get("customer")).getBioRef(), draft.get("customer"));
        assertEquals("Acme", widget(task, "customer").getDisplayValue());
        assertEquals(true, widget(task, "customer").getProperty("readonly"));
        assertEquals("Ann", widget(task, "individual").getDisplayValue());
    }

    /**
     * The quote sits directly under a shell on an organization. The account is set as a key, and
     * the contact is chosen by the organization_indiv links whose organization_id matches.
     */
    @Test
    void aSubFormOfAnOrganizationDefaultsItsAccountAndPrimaryContact() throws Exception {
        BioBean acme = save("organization", "customer_full_name", "Acme", "organization_id", "ORG1");
        save("organization_indiv", "individual", save("individual", "full_name", "Ann"), "organization_id", "ORG1", "primary_contact_flag", "0");
        save("organization_indiv", "individual", save("individual", "full_name", "Bob"), "organization_id", "ORG1", "primary_contact_flag", "1");
        RuntimeForm quote = form("quote", draft, "customer", "individual");
        form("Sales_Detail_Shell", acme).setSubSlot("Detail_Slot", quote);
        new SetDefaultAccountInSubForm().render(context, quote);
        assertEquals(acme.getKey(), draft.get("customer_id"));
        assertEquals("Acme", widget(quote, "customer").getDisplayValue());
        assertEquals(true, widget(quote, "customer").getProperty("readonly"));
        // Bob is picked because his primary_contact_flag is "1", even though Ann was linked first.
        // The contact stays editable while the account is locked.
        assertEquals("Bob", widget(quote, "individual").getDisplayValue());
        assertEquals(false, widget(quote, "individual").getProperty("readonly"));
    }

    @Test
    void theUsersPriceListAndSalesProcessAreDefaultedWhenTheyExist() throws Exception {
        RuntimeForm opportunity = form("opportunity", draft, "e_price_list_id", "sales_process");
        UiModel.user.setPreference("default_price_list", save("e_price_list").getKey());
        // The preference holds the price list's key, and that key is copied into the draft.
        new SetDefaultPriceList().run(state, widget(opportunity, "e_price_list_id"));
        assertEquals(UiModel.user.getPreference("default_price_list"), draft.get("e_price_list_id"));

        GUID standard = new GUID();
        Metadata.getInstance().addWorkflowProcess(new WorkflowProcess(standard, "Standard").setCategory("Sales Stage", "e_opportunity"));
        UiModel.user.setPreference("default_sales_process", new GUID().toString());
        // A preference naming a process that is not registered leaves the field null.
        new SetDefaultSalesProcess().run(state, widget(opportunity, "sales_process"));
        assertNull(draft.get("sales_process"));
        // Standard is registered under the Sales Stage category for e_opportunity, so its id from
        // the preference is copied as the same lower-case string.
        UiModel.user.setPreference("default_sales_process", standard.toString().toLowerCase());
        new SetDefaultSalesProcess().run(state, widget(opportunity, "sales_process"));
        assertEquals(standard.toString().toLowerCase(), draft.get("sales_process"));
    }

    @Test
    void theCaptionResolvesMessagesAttributesAndLookupLabels() throws Exception {
        UiModel.message("LBL_CALL", "Call");
        RuntimeForm detail = form("detail", save("interaction", "reference_code", "R-1", "interaction_channel_lkp", "TEL"), "title");
        state.setCurrentRuntimeForm(detail);
        ResolveTitle title = new ResolveTitle();
        // $$key$$ is replaced by the message text and #attribute# by the record's value. A lookup
        // shows its label, and #missing# is kept as written because no such attribute exists.
        title.setParameter("edit_mode", "$$LBL_CALL$$ #reference_code# (#interaction_channel_lkp#) #missing#");
        title.run(state, widget(detail, "title"));
        assertEquals("Call R-1 (Telephone) #missing#", widget(detail, "title").getLabel("label", null));
    }

    @Test
    void dependentWidgetsAreClearedOnTheClient() throws Exception {
        ClientClearWidgetValue clear = new ClientClearWidgetValue();
        ClientEventProperties event = new ClientEventProperties();
        // With no WidgetToClear parameter, no script arguments are set.
        clear.run(event);
        assertNull(event.getScriptArguments());
        clear.setParameter("WidgetToClear", List.of(new FormWidget("product_item", "product_item_id")));
        clear.run(event);
        // The single argument is the list of widget names; "product_item" is the widget's name,
        // not its attribute.
        assertArrayEquals(new Object[] {List.of("product_item")}, event.getScriptArguments());
    }
}
