/*
 * Builds individual, customer, individual-customer, agent and user-data records, then checks how
 * SelfServiceUtil goes from the user name in an EpnyState to those records. The records are joined
 * only by the links set in setup. user_data ties the user name to the individual and carries the
 * agent's key, the individual and customer hold each other's keys, and the individual's locale_id
 * names a locale registered afterwards. A user without user_data, or whose individual is flagged
 * obsolete, resolves to null.
 */
package com.quaretec.service.self_service.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyState;
import java.util.Locale;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Who the signed-in self-service user is: the portal user, the individual, the customer and the agent. */
class SelfServiceUtilTest {
    /**
     * Instance methods take the EpnyState of the signed-in user; getEpnyLocale is called
     * statically.
     */
    private final SelfServiceUtil util = new SelfServiceUtil();
    private Bio individual;
    private Bio customer;
    private Bio agent;

    @BeforeEach
    void platform() throws Exception {
        Platform.reset();
        // customer_id and the other id fields are text holding keys. user_data's individual
        // attribute is the only real reference among these types.
        BioType individualType = add(new BioType("individual", null, "individual_id").add(number("obsolete_flag"), text("full_name"),
            text("primary_email_address_string"), text("primary_formatted_telephone_string"), text("customer_id"),
            number("customer_flag"), text("locale_id")));
        add(new BioType("user_data", null, "user_data_id").add(text("user_name"), text("portal_user_data_id"),
            AttributeType.reference("individual", individualType, "individual_id")));
        add(new BioType("customer", null, "customer_id").add(text("individual_id")));
        add(new BioType("individual_customer", null, "individual_customer_id").add(number("obsolete_flag"), text("individual_id"), text("customer_id")));
        add(new BioType("agent", null, "agent_id").add(number("obsolete_flag"), text("user_data_id")));
        UnitOfWork uow = Platform.uow();
        // The customer is created first so its key can go into the individual. Its individual_id
        // is filled in afterwards, making the two records point at each other.
        customer = create(uow, "customer");
        individual = create(uow, "individual", "obsolete_flag", 0, "full_name", "Jane Doe", "primary_email_address_string", "jane@example.test",
            "primary_formatted_telephone_string", "+1 555 0100", "customer_id", customer.getKey(), "customer_flag", 1, "locale_id", "fr");
        customer.set("individual_id", individual.getKey());
        // The individual_customer row repeats the same pair of keys.
        create(uow, "individual_customer", "obsolete_flag", 0, "individual_id", individual.getKey(), "customer_id", customer.getKey());
        agent = create(uow, "agent", "obsolete_flag", 0);
        // portal_user_data_id carries the agent's key, and the agent's user_data_id is set to its
        // own key. With these links, getAgentBio returns this agent.
        create(uow, "user_data", "user_name", "jdoe", "individual", individual, "portal_user_data_id", agent.getKey());
        agent.set("user_data_id", agent.getKey());
        uow.save();
        // Registered after the data so getEpnyLocale can map the individual's fr to Locale.FRENCH.
        Metadata.getInstance().addLocale("fr", new EpnyLocale(Locale.FRENCH));
    }

    @Test
    void signedInUserIsTheirIndividualAndCustomer() throws Exception {
        // The user name has surrounding spaces and still finds jdoe's user_data.
        EpnyState state = new EpnyState(new UserBean(" jdoe "));
        assertEquals("Jane Doe", util.getIndividualFullName(state));
        assertEquals("jane@example.test", util.getIndividualPrimaryEmailAddress(state));
        assertEquals("+1 555 0100", util.getIndividualPrimaryPhone(state));
        assertTrue(util.isCustomer(state));
        assertEquals(customer.getKey(), util.getCustomerID(state));
        // Passing the individual's key explicitly gives the same customer as the lookup from the
        // signed-in user alone.
        assertEquals(customer.getKey(), util.getCustomerID(state, individual.getKey()));
        assertEquals(customer.getKey(), util.getCustomerBio(state, individual.getKey()).getKey());
        assertEquals(agent.getKey(), util.getAgentBio(state).getKey());
        assertSame(Locale.FRENCH, SelfServiceUtil.getEpnyLocale(state).getJavaLocale());
    }

    @Test
    void userWithoutUserDataIsNoCustomer() throws Exception {
        // guest has no user_data, so each lookup below yields null or false rather than throwing.
        EpnyState state = new EpnyState(new UserBean("guest"));
        assertNull(util.getIndividualBio(state));
        assertFalse(util.isCustomer(state));
        assertNull(util.getCustomerID(state));
        assertNull(util.getAgentBio(state));
        // Marking the individual obsolete hides it even from jdoe, whose user_data still points at
        // it.
        individual.set("obsolete_flag", 1);
        individual.getUnitOfWork().save();
        assertNull(util.getIndividualBio(new EpnyState(new UserBean("jdoe"))));
    }
}
