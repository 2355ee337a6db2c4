/*
 * Builds a fresh in-memory platform for each test, holding the CRM bio types the UI extensions
 * read, and signs in one user. That user and his controller state are exposed as static fields.
 * start must run first, because save, form and widget work against whatever platform it set up.
 * message adds English texts to the shared metadata. Each call to start replaces the static user
 * and state that the tests import.
 */
package com.quaretec.common.shared.extension.ui;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import java.util.Locale;

/** The platform's part for the UI extensions: the CRM model, a signed-in user "jdoe" and his UI state. */
public final class UiModel {
    /**
     * Set by start; tests use it to change the signed-in user's preferences.
     */
    public static UserBean user;
    /**
     * Set by start; the extensions under test read it, and tests put beans, interaction ids and
     * current forms into it.
     */
    public static EpnyControllerState state;

    private UiModel() {
    }

    /**
     * Builds a lookup attribute from flat triples in the order the parameter name gives, so the
     * varargs length must be a multiple of three or the loop reads past the end and throws.
     * Example: "GLD", "gold", "Gold" gives one entry whose label Gold shows up in the tier
     * summary.
     */
    private static FieldMappedAttributeType lookup(String name, String... idCodeLabel) {
        LookupAttributeDomain domain = new LookupAttributeDomain(name);
        for (int i = 0; i < idCodeLabel.length; i += 3) {
            domain.add(idCodeLabel[i], idCodeLabel[i + 1], idCodeLabel[i + 2]);
        }
        return new FieldMappedAttributeType(name, 1, domain);
    }

    /** A fresh platform running the application, with jdoe signed in and a state on a blank form. */
    public static EpnyControllerState start(String application) {
        // Resets first so types and data from an earlier test are gone, then installs the manager
        // for the named application before anything asks the factory for its instance.
        Platform.reset();
        EpnyServiceManagerFactory.setInstance(new EpnyServiceManager(application));
        FieldMappedAttributeType status = lookup("active_status_lkp", "ACT", "active", "Active", "INACT", "inactive", "Inactive");
        FieldMappedAttributeType userType = lookup("user_type_lkp", "AGT", "agent", "Agent");
        add(new BioType("user_data", null, "user_data_id").add(text("user_name"), status, userType));
        BioType agentUser = add(new BioType("agent_user", null, "agent_user_id"));
        // agent_user refers to itself: manager points at another agent and direct_reports collects
        // the agents whose manager is this one, which the sales-tree test relies on.
        agentUser.add(text("user_name"), text("agent_name"), text("user_data_id"), status, text("locale_id"), userType,
            number("self_registered_flag"), AttributeType.reference("manager", agentUser, "manager_id"),
            AttributeType.collection("direct_reports", agentUser, "manager"));
        BioType customer = add(new BioType("customer", null, "customer_id").add(text("customer_full_name"),
            lookup("natural_tier_lkp", "GLD", "gold", "Gold"), lookup("customer_type_lkp", "CON", "consumer", "Consumer", "BUS", "business", "Business")));
        // Built with customer as second argument and no key name; the tests pass saved
        // organizations wherever a customer reference is set.
        add(new BioType("organization", customer, null).add(text("organization_id")));
        add(new BioType("individual_customer", customer, null).add(text("individual_id")));
        BioType individual = add(new BioType("individual", null, "individual_id").add(text("full_name")));
        BioType orgIndiv = add(new BioType("organization_indiv", null, "organization_indiv_id").add(AttributeType.reference("individual", individual, "individual_id"),
            text("organization_id"), text("organization_name"), text("customer_id"), text("primary_contact_flag")));
        // Added after organization_indiv exists because that type refers back to individual.
        individual.add(AttributeType.collection("organization_indivs", orgIndiv, "individual"));
        BioType message = add(new BioType("message", null, "message_id").add(text("sender_address"), text("subject"), text("related_bioref")));
        BioType interaction = add(new BioType("interaction", null, "interaction_id").add(lookup("interaction_channel_lkp", "TEL", "telephone", "Telephone", "EML", "email", "E-mail"),
            lookup("progress_status_lkp", "OPN", "open", "Open", "CLS", "closed", "Closed"), lookup("direction_lkp", "IN", "inbound", "Inbound", "OUT", "outbound", "Outbound"),
            text("reference_code"), AttributeType.reference("customer", customer, "customer_id"), AttributeType.reference("message", message, "message_id")));
        BioType request = add(new BioType("request", null, "request_id").add(AttributeType.reference("customer", customer, "customer_id"),
            AttributeType.reference("individual", individual, "individual_id"), AttributeType.reference("interaction", interaction, "interaction_id")).setLabel("Request"));
        BioType order = add(new BioType("order", null, "order_id").add(AttributeType.reference("customer", customer, "customer_id")));
        // Added only once request and order are defined, since both refer to customer.
        customer.add(AttributeType.collection("requests", request, "customer"), AttributeType.collection("orders", order, "customer"));
        add(new BioType("e_price_list", null, "e_price_list_id"));
        add(new BioType("e_opportunity", null, "e_opportunity_id").add(text("e_price_list_id"), text("sales_process")));
        // The user is installed as the user context and signed in before the state is made; the
        // state takes his English locale and starts on a form named blank with no focus.
        user = new UserBean("jdoe");
        user.setLocale(new EpnyLocale(Locale.ENGLISH));
        EpnyServiceManagerFactory.getInstance().setUserContext(new EpnyUserContext(user));
        UserDataBio.signIn(user);
        state = new EpnyControllerState(user);
        state.setLocale(user.getLocale());
        state.setCurrentRuntimeForm(new RuntimeForm("blank", null));
        return state;
    }

    public static void message(String key, String text) {
        // Stored under "en" only, matching the English locale start gives the user.
        Metadata.getInstance().addTextMessage("en", key, text);
    }

    /** A new bio of the type with those values, saved. */
    public static BioBean save(String type, Object... namesAndValues) throws Exception {
        // Each call takes a unit of work from Platform, creates the bio from name, value pairs and
        // saves right away; the result is cast to BioBean.
        UnitOfWork uow = Platform.uow();
        Bio bio = Platform.create(uow, type, namesAndValues);
        uow.save();
        return (BioBean) bio;
    }

    /** A form on the focus with empty widgets of those names. */
    public static RuntimeForm form(String name, DataBean focus, String... widgets) {
        RuntimeForm form = new RuntimeForm(name, focus);
        for (String widget : widgets) {
            form.addWidget(new RuntimeFormWidget(widget, null));
        }
        return form;
    }

    public static RuntimeFormWidget widget(RuntimeForm form, String name) {
        // Casts the widget found by name.
        return (RuntimeFormWidget) form.getFormWidgetByName(name);
    }
}
