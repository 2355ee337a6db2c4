/*
 * Sets up customer, interaction, request and individual types with their link types, and a
 * realtime engine instance "rt1" whose rules map an event and attribute value to offers. It then
 * checks OfferExtensionUtil against them. getNewOffers asks the engine named in a
 * RealtimeOfferInfo for offers and saves them under the session. getRelatedIDFromFocusBio follows
 * links from a focus record to the key of a named related type. setupContext fills a
 * TemplateContext with the offers, their counts, layout numbers and the form's placement.
 */
package com.quaretec.common.realtime.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.template.TemplateContext;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Realtime offers for a customer's interaction: new offers from the engine's rules, saved offers, related ids, the template context. */
class OfferExtensionUtilTest {
    private final OfferExtensionUtil util = new OfferExtensionUtil();
    /**
     * Both offers carry the same two attributes, name and rate.
     */
    private final RPOffer gold = new RPOffer().setAttribute("name", "Gold card").setAttribute("rate", "1.9%");
    private final RPOffer loan = new RPOffer().setAttribute("name", "Car loan").setAttribute("rate", "4.5%");
    private RPIService engine;
    private EpnyState state;
    private UnitOfWork uow;

    @BeforeEach
    void platform() {
        Platform.reset();
        BioType customer = new BioType("customer", null, "customer_id");
        BioType interaction = new BioType("interaction", null, "interaction_id").add(text("customer_id"), text("individual_contact_id"));
        BioType requestInteraction = new BioType("request_interaction", null, "request_interaction_id").add(text("request_id"), text("interaction_id"));
        interaction.add(AttributeType.collection("request_interactions", requestInteraction, "interaction_id"));
        BioType orgIndiv = new BioType("organization_indiv", null, "organization_indiv_id").add(text("customer_id"), text("individual_id"));
        // An individual reaches customers through organization_indiv rows and reaches interactions
        // through individual_contact_id.
        BioType individual = new BioType("individual", null, "individual_id").add(AttributeType.collection("organization_indivs", orgIndiv,
            "individual_id"), AttributeType.collection("interactions", interaction, "individual_contact_id"));
        for (BioType type : new BioType[] {customer, interaction, requestInteraction, orgIndiv, individual, new BioType("request", null, "request_id")
                .add(text("customer_id"), AttributeType.collection("request_interactions", requestInteraction, "request_id"))}) {
            add(type);
        }
        // The instance name must match info.rtInstanceName; the "rt2" case below throws.
        engine = new RPIService("rt1");
        // Rules are package, event, attribute, value and offer: on NewOffers, a telephone channel
        // gives gold and a "car" request gives the loan.
        engine.addRule("CallCenter", "NewOffers", "ChannelType", "telephone", gold);
        engine.addRule("CallCenter", "NewOffers", "CustomerRequest", "car", loan);
        // This rule is for the Accepted event, so NewOffers never returns it.
        engine.addRule("CallCenter", "Accepted", "ChannelType", "telephone", loan);
        state = new EpnyState(new UserBean("jdoe"));
        uow = state.getDefaultUnitOfWork().getUOW();
    }

    private RealtimeOfferInfo info(String request) {
        RealtimeOfferInfo info = new RealtimeOfferInfo();
        // Offers are saved under sessionId; requestData is matched by CustomerRequest rules and
        // channelType by ChannelType rules.
        info.sessionId = "S-1";
        info.customerId = "C-1";
        info.requestData = request;
        info.channelType = "telephone";
        info.agentId = "A-7";
        info.rtInstanceName = "rt1";
        info.rtPackageName = "CallCenter";
        info.rtNewOfferEventName = "NewOffers";
        info.rtDebugOutputEnabled = true;
        return info;
    }

    @Test
    void newOffersComeFromTheRulesAndAreSavedForTheSession() throws Exception {
        // "balance" matches only the telephone rule, while "car" matches both rules, with gold
        // first.
        assertArrayEquals(new RPOffer[] {gold}, util.getNewOffers(info("balance"), engine));
        assertArrayEquals(new RPOffer[] {gold, loan}, util.getNewOffers(info("car"), engine));
        // S-1 holds the result of the latest call, {gold, loan}, not an accumulation of both
        // calls.
        assertArrayEquals(new RPOffer[] {gold, loan}, util.getSavedOffers("S-1", engine));
        assertArrayEquals(new RPOffer[0], util.getSavedOffers("S-2", engine));

        RealtimeOfferInfo elsewhere = info("car");
        elsewhere.sessionId = "S-2";
        elsewhere.rtInstanceName = "rt2";
        // An unknown instance throws EpiRPException, and nothing is saved for that session.
        assertThrows(EpiRPException.class, () -> util.getNewOffers(elsewhere, engine));
        assertArrayEquals(new RPOffer[0], util.getSavedOffers("S-2", engine));
    }

    @Test
    void relatedIdsAreFoundFromTheFocus() throws Exception {
        Bio ann = Platform.create(uow, "individual");
        Bio bob = Platform.create(uow, "individual");
        // Bob is tied to customer C-2 only through organization_indiv, while Ann is tied only to
        // the call, as its contact.
        Platform.create(uow, "organization_indiv", "customer_id", "C-2", "individual_id", bob.getKey());
        Bio call = Platform.create(uow, "interaction", "customer_id", "C-1", "individual_contact_id", ann.getKey());
        Bio request = Platform.create(uow, "request", "customer_id", "C-1");
        Platform.create(uow, "request_interaction", "request_id", request.getKey(), "interaction_id", call.getKey());
        uow.save();

        // From an interaction: customer gives its customer_id, "Request" gives the request linked
        // through request_interaction, and individual gives individual_contact_id.
        assertEquals("C-1", util.getRelatedIDFromFocusBio("customer", call, state));
        assertEquals(request.getKey(), util.getRelatedIDFromFocusBio("Request", call, state));
        assertEquals(ann.getKey(), util.getRelatedIDFromFocusBio("individual", call, state));
        // The interaction is found from a request, from an individual, and from itself.
        assertEquals(call.getKey(), util.getRelatedIDFromFocusBio("interaction", request, state));
        assertEquals(call.getKey(), util.getRelatedIDFromFocusBio("interaction", ann, state));
        assertEquals(call.getKey(), util.getRelatedIDFromFocusBio("interaction", call, state));
        assertEquals("C-2", util.getRelatedIDFromFocusBio("customer", bob, state));
        // Ann has no organization_indiv, and Bob has no interactions, so both lookups give null; a
        // null focus also gives null.
        assertNull(util.getRelatedIDFromFocusBio("customer", ann, state));
        assertNull(util.getRelatedIDFromFocusBio("interaction", bob, state));
        assertNull(util.getRelatedIDFromFocusBio("customer", null, state));
        // A record that is already a BioBean comes back as the same object.
        assertSame(call, util.getBioFromABioBean((BioBean) call, Platform.uow()));
    }

    @Test
    void theTemplateContextDescribesTheOffersAndTheCustomer() throws Exception {
        BioBean customer = (BioBean) Platform.create(uow, "customer");
        uow.save();
        RuntimeFormWidget window = new RuntimeFormWidget("offer_window", null);
        RuntimeForm offers = new RuntimeForm("offers", customer).addWidget(window);
        // The offers form is placed in "offers_slot" of a parent form, which is where slotId comes
        // from.
        new RuntimeForm("customer_detail", customer).setSubSlot("offers_slot", offers);
        state.setCurrentRuntimeForm(offers);
        RealtimeOfferInfo info = info("car");
        info.customerId = customer.getKey();

        // Each String[] pair in the list becomes a context entry (title), and the null entry is
        // skipped.
        TemplateContext context = util.setupContext(state, window, new RPOffer[] {gold, loan}, info,
            new ArrayList<>(Arrays.asList(new String[] {"title", "Offers for you"}, null)));
        assertEquals(2, ((Object[]) context.get("offers")).length);
        // offerCount and attributeCount are strings, while width and colspan are integers.
        assertEquals("2", context.get("offerCount"));
        assertEquals("2", context.get("attributeCount"));
        assertEquals(51, context.get("width"));
        assertEquals(4, context.get("colspan"));
        assertEquals("offers_slot", context.get("slotId"));
        assertEquals("0", context.get("formNumber"));
        assertEquals(customer.getKey(), context.get("customerId"));
        // interactionId takes the info's sessionId.
        assertEquals("S-1", context.get("interactionId"));
        assertEquals("offer_window", context.get("formWidgetName"));
        assertEquals("Offers for you", context.get("title"));

        info.customerId = "unknown";
        // Null offers give an empty array, a null parameter list is accepted, and an unknown
        // customerId gives a null customerId.
        context = util.setupContext(state, window, null, info, null);
        assertEquals(0, ((Object[]) context.get("offers")).length);
        assertNull(context.get("customerId"));
        // With no condition, the single saved customer's customer_id is returned, and a condition
        // that matches nothing gives null.
        assertEquals(customer.getKey(), util.queryForOneBioAttribute(null, "customer", null, state.getDefaultUnitOfWork(), "customer_id"));
        assertNull(util.queryForOneBioAttribute(null, "customer", "customer.customer_id = 'unknown'", state.getDefaultUnitOfWork(), "customer_id"));
    }
}
