/*
 * Exercises the helpers behind the two-bio template, which link the bio an action produced to the
 * bio shown in a neighbouring slot. The setup builds a small model: customer with its subtype
 * organization, individuals as an organization's contacts, and orders and product instances joined
 * both ways through order lines. It also adds sales_order, request and interaction. Each test
 * creates bios in the default bean unit of work of one EpnyState and lays out forms so the current
 * form sits in the template's result slot beside a peer slot. It then calls the linking code with
 * the result's focus as the bio to link.
 */
package com.quaretec.common.shared.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The two-bio template's linking helpers: LinkBiosUtil, LinkBios, StateUtil and DataBeanAppUtil. */
class LinkBiosUtilTest {
    /**
     * The slot names the helpers are told to look in: the detail slot holds the peer bio, the
     * interaction control slot holds the interaction, and the customer summary is a sub-slot of
     * the current form.
     */
    private static final String SLOT = "shared_two_bio_template_Detail_slot";
    private static final String INTERACTION = "shared_two_bio_template_Interaction_Control_slot";
    private static final String SUMMARY = "shared_two_bio_template_Customer_Summary_slot";

    private EpnyState state;
    private UnitOfWork uow;
    /**
     * Shared by each test, which sets its focus to the bio the link starts from.
     */
    private final ActionResult result = new ActionResult();

    /** Customers (organizations with contact individuals), orders and product instances joined by order lines. */
    @BeforeEach
    void metadata() {
        Platform.reset();
        // Organization has customer as its supertype, so an organization can be linked wherever a
        // customer is expected.
        BioType customer = new BioType("customer", null, "customer_id");
        BioType organization = new BioType("organization", customer, null);
        BioType individual = new BioType("individual", null, "individual_id")
            .add(AttributeType.reference("organization", organization, "organization_id"));
        // contact_individuals gathers the individuals whose organization reference points back at
        // the organization.
        organization.add(AttributeType.collection("contact_individuals", individual, "organization"));
        BioType order = new BioType("order", null, "order_id");
        BioType product = new BioType("product_instance", null, "product_instance_id");
        // order_line joins one order and one product instance and holds the fields the
        // many-to-many link fills in when it creates a line.
        BioType line = new BioType("order_line", null, "order_line_id").add(
            AttributeType.reference("order", order, "order_id"),
            AttributeType.reference("product_instance", product, "product_instance_id"), text("product_id"),
            new FieldMappedAttributeType("order_line_status_lkp", 1, new LookupAttributeDomain("order_line_status_lkp")
                .add("OLS-BOOKED", "booked", "Booked").add("OLS-UNKNOWN", "unknown", "Unknown")),
            new FieldMappedAttributeType("date_book", 6), number("quantity"), new FieldMappedAttributeType("item_price", 3),
            new FieldMappedAttributeType("line_subtotal", 3), new FieldMappedAttributeType("line_total", 3));
        // products and orders mirror each other through order_line, with the line's order and
        // product_instance references swapped as the two ends.
        order.add(AttributeType.reference("customer", customer, "customer_id"), text("individual_contact_id"),
            AttributeType.manyToMany("products", product, line, "order", "product_instance", null),
            AttributeType.collection("order_lines", line, "order"));
        product.add(text("product_id"), new FieldMappedAttributeType("price", 3), number("qty_original"),
            AttributeType.manyToMany("orders", order, line, "product_instance", "order", null),
            AttributeType.collection("order_lines", line, "product_instance"));
        // Types are registered only after all are built, so the references among order,
        // product_instance and order_line are complete when added.
        for (BioType type : new BioType[] {customer, organization, individual, line, order, product,
                new BioType("sales_order", order, null),
                new BioType("request", null, "request_id").add(text("individual_contact_id")),
                new BioType("interaction", null, "interaction_id").add(text("individual_contact_id"))}) {
            add(type);
        }
        state = new EpnyState(new UserBean("jdoe"));
        // The raw unit of work behind the state's default bean unit of work, so bios made here are
        // the beans the actions see through the state.
        uow = state.getDefaultUnitOfWork().getUOW();
    }

    /**
     * The cast relies on creation in this unit of work returning beans.
     */
    private BioBean bio(String type, Object... namesAndValues) throws Exception {
        return (BioBean) Platform.create(uow, type, namesAndValues);
    }

    /** Shows current in the template and peer in the named slot beside it, as the platform lays out the two-bio template. */
    private ActionContext template(RuntimeForm current, String slot, RuntimeForm peer) {
        // The template form is kept in no variable; the helpers reach it only by walking up from
        // current, which becomes the state's current form.
        new RuntimeForm("shared_two_bio_template", null).setSubSlot("shared_two_bio_template_Result_slot", current)
            .setSubSlot(slot, peer);
        state.setCurrentRuntimeForm(current);
        return new ActionContext(state);
    }

    private ActionContext slotShowing(BioBean focus) {
        // An empty search results form stands in as the current form, and the peer detail slot
        // shows the given focus.
        return template(new RuntimeForm("search_results", null), SLOT, new RuntimeForm("detail", focus));
    }

    /**
     * order.customer is the only attribute of order that leads to customer, so linking sets it
     * directly.
     */
    @Test
    void resultIsLinkedToThePeerSlotBioAndSaved() throws Exception {
        BioBean customer = bio("customer");
        BioBean order = bio("order");
        uow.save();
        result.setFocus(customer);
        assertTrue(LinkBiosUtil.linkResultToSlotBios(slotShowing(order), result, SLOT, true, true));
        assertSame(customer, order.get("customer", true));
    }

    /**
     * Order and product_instance have no direct reference, so the link goes through the
     * many-to-many and creates an order_line.
     */
    @Test
    void manyToManyLinkCreatesTheOrderLineWithItsDefaults() throws Exception {
        BioBean order = bio("order");
        BioBean product = bio("product_instance", "product_id", "P-100", "price", 12.5, "qty_original", 3);
        uow.save();
        result.setFocus(product);
        assertTrue(LinkBiosUtil.linkResultToSlotBios(slotShowing(order), result, SLOT, true, true));

        // A fresh unit of work reads the line back, which shows it was saved and not only held in
        // memory.
        BioCollection lines = Platform.uow().findByQuery(new Query("order_line", "order_line.order = '" + order.getKey() + "'", null));
        assertEquals(1, lines.size());
        Bio line = lines.elementAt(0);
        assertSame(product, line.get("product_instance"));
        assertEquals("P-100", line.get("product_id"));
        assertEquals("OLS-UNKNOWN", line.get("order_line_status_lkp"));
        assertNotNull(line.get("date_book"));
        // The defaults are traced from the product: quantity 3 comes from qty_original, and
        // item_price 12.5 from price. Subtotal and total are each 3 × 12.5 = 37.5, product_id is
        // copied, and the status gets the unknown code.
        assertEquals(3, line.get("quantity"));
        assertEquals(12.5, line.get("item_price"));
        assertEquals(37.5, line.get("line_subtotal"));
        assertEquals(37.5, line.get("line_total"));
    }

    /**
     * A blank form or a query-by-example focus makes the link return false. A pair of types with
     * no linking attribute throws instead.
     */
    @Test
    void linkIsRefusedForBlankSlotsWrongBeansAndUnrelatedTypes() throws Exception {
        BioBean customer = bio("customer");
        BioBean product = bio("product_instance");
        BioBean salesOrder = bio("sales_order");
        uow.save();
        result.setFocus(product);
        // a blank slot counts as empty whatever focus its form keeps
        ActionContext blank = template(new RuntimeForm("search_results", null), SLOT, new RuntimeForm("blank", customer));
        assertFalse(LinkBiosUtil.linkResultToSlotBios(blank, result, SLOT, true, true));
        ActionContext customerSlot = slotShowing(customer);
        // Customer has no attribute toward product_instance, so the link fails with the message
        // built by notFound.
        assertEquals(notFound("customer", "product_instance"),
            assertThrows(EpiException.class, () -> LinkBiosUtil.linkResultToSlotBios(customerSlot, result, SLOT, true, true)).getMessage());

        // product_instance.orders reaches a sales_order through its supertype, but no many-to-many
        // relationship joins product_instance and sales_order
        ActionContext productSlot = slotShowing(product);
        result.setFocus(salesOrder);
        assertEquals(notFound("product_instance", "sales_order"),
            assertThrows(EpiException.class, () -> LinkBiosUtil.linkResultToSlotBios(productSlot, result, SLOT, true, true)).getMessage());
        // The focus is now a query-by-example bio, not a stored one, and the link declines without
        // throwing.
        result.setFocus(state.getDefaultUnitOfWork().getQBEBio("order"));
        assertFalse(LinkBiosUtil.linkResultToSlotBios(productSlot, result, SLOT, true, true));
    }

    /**
     * Rebuilds the exception text word for word, including its punctuation, because the tests
     * compare whole messages.
     */
    private static String notFound(String source, String destination) {
        return "Unable to find an attribute to link Bios,Source Bio Class name= " + source + " and destination bio class name= " + destination;
    }

    /**
     * The request's individual_contact_id comes from the interaction shown in the interaction
     * control slot. With a blank slot, it falls back to the first contact of the organization in
     * the customer summary.
     */
    @Test
    void individualIdComesFromTheInteractionOrElseTheOrganizationsFirstContact() throws Exception {
        BioBean interaction = bio("interaction", "individual_contact_id", "IND-7");
        BioBean organization = bio("organization");
        BioBean firstContact = bio("individual", "organization", organization);
        bio("individual", "organization", organization);
        uow.save();
        // The request is created after the save, so the id is set on an unsaved bio.
        BioBean request = bio("request");
        // the customer summary shows the organization through its supertype
        RuntimeForm current = new RuntimeForm("request_detail", request)
            .setSubSlot(SUMMARY, new RuntimeForm("customer_summary", (BioBean) organization.cast("customer")));

        template(current, INTERACTION, new RuntimeForm("interaction_control", interaction));
        // The interaction's own contact id IND-7 wins while the interaction control slot shows it.
        assertTrue(LinkBiosUtil.SetIndividualId(state, request));
        assertEquals("IND-7", request.get("individual_contact_id"));

        template(current, INTERACTION, new RuntimeForm("blank", null));
        assertTrue(LinkBiosUtil.SetIndividualId(state, request));
        // firstContact was created before the second individual, and it is the one expected.
        assertEquals(firstContact.getKey(), request.get("individual_contact_id"));
    }

    /**
     * LinkBios splits the link into steps called in this order: read the peer slot's focus, read
     * the result's focus, find the linking attribute, then execute.
     */
    @Test
    void linkBiosLinksTheResultIntoThePeerSlotBioAndReadsQbeValues() throws Exception {
        BioBean customer = bio("customer");
        BioBean order = bio("order");
        uow.save();
        result.setFocus(customer);
        slotShowing(order);
        LinkBios link = new LinkBios(state, result);
        assertTrue(link.getFocusBioOfPeerSlot(SLOT, true));
        assertTrue(link.GetFocusBioFromResult(false));
        assertTrue(link.findLinkAttributeName());
        assertTrue(link.execute());
        assertSame(customer, order.get("customer", true));

        QBEBioBean draft = state.getDefaultUnitOfWork().getQBEBio("order");
        draft.set("individual_contact_id", "IND-1");
        // Pointing the parent at an unsaved draft shows getAttributeValue reading values that are
        // not stored. An unknown attribute name gives null, not an exception.
        link.setParentBio(draft);
        assertEquals("IND-1", link.getAttributeValue("individual_contact_id", true));
        assertNull(link.getAttributeValue("no_such_attribute", true));
    }

    /**
     * Matching ignores case, and the walk includes the starting form itself. The null start works
     * from the state's current form.
     */
    @Test
    void findParentFormByNameWalksUpFromTheCurrentForm() throws Exception {
        RuntimeForm current = new RuntimeForm("order_list", null);
        new RuntimeForm("Shared_Two_Bio_Template", null).setSubSlot(SLOT, new RuntimeForm("order_detail", null).setSubSlot("list", current));
        state.setCurrentRuntimeForm(current);
        StateUtil util = new StateUtil(state);
        assertEquals("Shared_Two_Bio_Template", util.FindParentFormByName("shared_two_bio_template", null).getName());
        assertSame(current, util.FindParentFormByName("ORDER_LIST", null));
        // Starting from current, no form up the chain is named customer_summary.
        assertNull(util.FindParentFormByName("customer_summary", current));
    }

    /**
     * The named attribute must exist and lead to the destination type or one of its supertypes.
     * Organization passes because customer is its supertype.
     */
    @Test
    void namedLinkAttributeMustLeadToTheDestinationOrItsSupertype() throws Exception {
        DataBeanAppUtil order = new DataBeanAppUtil(state.getDefaultUnitOfWork().getQBEBio("order"));
        assertEquals("customer", order.findLinkAttribute("customer", "customer").getName());
        assertEquals("customer", order.findLinkAttribute("customer", "organization").getName());
        assertNull(order.findLinkAttribute("customer", "product_instance"));
        assertNull(order.findLinkAttribute("no_such_attribute", "customer"));
    }
}
