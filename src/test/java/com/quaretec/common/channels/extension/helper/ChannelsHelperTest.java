/*
 * Checks the static helpers of ChannelsHelper, one of ChannelsTranslator, and the application
 * check in CtiUnitOfWork against the small CRM model that Cti.model builds fresh before each test.
 * Bios are saved through Cti.saved, and lookup values are given by their code keys such as
 * interaction_channel_lkp-email. Most tests save their data, call one helper, and compare its
 * result with the saved bios or with fixed values.
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.channels.extension.helper.Cti.CTI;
import static com.quaretec.common.channels.extension.helper.Cti.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Classifying interactions, customers by phone, active dispatching, agent statistics and the small helpers. */
class ChannelsHelperTest {
    /**
     * Unit of work on the fresh store; tests save their bios through it.
     */
    private UnitOfWork uow;

    @BeforeEach
    void platform() {
        uow = Cti.model();
    }

    @Test
    void classifiesAnInteractionFoundById() throws Exception {
        // The email interaction refers to this message bio.
        Bio message = saved(uow, "message");
        String call = saved(uow, "interaction", "interaction_channel_lkp", "interaction_channel_lkp-telephone",
            "progress_status_lkp", "progress_status_lkp-closed").getKey();
        String email = saved(uow, "interaction", "interaction_channel_lkp", "interaction_channel_lkp-email", "message", message,
            "progress_status_lkp", "progress_status_lkp-open").getKey();
        UnitOfWorkBean uowb = uow.getUnitOfWorkBean();

        // Lookups by key go through the unit of work's bean, not the unit of work itself.
        BioBean callBean = ChannelsHelper.getInteractionBioBeanFromID(uowb, call);
        BioBean emailBean = ChannelsHelper.getInteractionBioBeanFromID(uowb, email);
        // A telephone interaction is a CTI interaction and not an email one; its closed progress
        // status makes it closed.
        assertEquals(List.of(true, false, true), List.of(ChannelsHelper.isCtiInteractionBioBean(callBean),
            ChannelsHelper.isEmailInteractionBioBean(callBean), ChannelsHelper.isInteractionClosed(callBean)));
        assertEquals(List.of(false, true, false), List.of(ChannelsHelper.isCtiInteractionBioBean(emailBean),
            ChannelsHelper.isEmailInteractionBioBean(emailBean), ChannelsHelper.isInteractionClosed(emailBean)));
        // A key that is not a GUID yields null rather than an exception.
        assertNull(ChannelsHelper.getInteractionBioBeanFromID(uowb, "not-a-guid"));
    }

    @Test
    void findsCustomersByPhone() throws Exception {
        Bio ann = saved(uow, "individual_customer", "full_name", "Ann Lee", "customer_full_name", "Ann Lee");
        Bio acme = saved(uow, "organization", "organization_name", "Acme");
        // Ann's full number has a prefix, but her telephone_number is the bare 5551234, and the
        // single-customer search below by 5551234 still finds her.
        saved(uow, "telephone", "full_telephone_number", "+1 5551234", "telephone_number", "5551234", "individual_id", ann.getKey());
        saved(uow, "telephone", "full_telephone_number", "+1 5550000", "organization_id", acme.getKey());
        saved(uow, "telephone", "full_telephone_number", "+1 5550000", "individual_id", ann.getKey());

        assertEquals(ann.getBioRef(), ChannelsHelper.findCustomerByPhone(uow, "5551234").getBioRef());
        // The number +1 5550000 belongs to both Ann and Acme, so the single-customer search gives
        // null.
        assertNull(ChannelsHelper.findCustomerByPhone(uow, "+1 5550000"));
        List all = ChannelsHelper.findAllCustomersByPhone(uow, "+1 5550000");
        // The full search returns one collection per customer kind, individuals first and
        // organizations second, as the asserted order shows.
        assertEquals(List.of(ann.getBioRef(), acme.getBioRef()),
            List.of(((BioCollection) all.get(0)).elementAt(0).getBioRef(), ((BioCollection) all.get(1)).elementAt(0).getBioRef()));
    }

    @Test
    void tellsWhetherAnAgentsQueuesUseActiveDispatching() throws Exception {
        // Each agent gets a user name, an agent bio, a queue and a config rule whose dispatch mode
        // is the second value.
        for (String[] agent : new String[][] {{"ida", "1"}, {"jon", "0"}}) {
            Bio userData = saved(uow, "user_data", "user_name", agent[0]);
            Bio bio = saved(uow, "agent", "user_data_id", userData.getKey());
            Bio queue = saved(uow, "group_queue", "group_queue_name", "O'Neil's queue", "agent_id", bio.getKey());
            saved(uow, "group_queue_config_rule", "group_queue_id", queue.getKey(), "dispatch_mode", agent[1]);
        }

        // Per these assertions, dispatch mode 1 does not count as active and mode 0 does; an
        // unknown user gives false.
        assertFalse(ChannelsHelper.anyGroupQueuesWithActiveDispatching("ida"));
        assertTrue(ChannelsHelper.anyGroupQueuesWithActiveDispatching("jon"));
        assertFalse(ChannelsHelper.anyGroupQueuesWithActiveDispatching("nobody"));
    }

    @Test
    void singleAgentStatisticsOnlyForALoggedInAgent() throws Exception {
        // Login sets the agent's CTI identity, so the statistics lookup finds a logged-in agent.
        AgentControl agent = Cti.login("kay", "7105", "4105", "4100");
        agent.setStatus("ready");

        Map stats = (Map) ChannelsHelper.SingleAgentStats(CTI, "kay", true).getParameter("epnyASMParam_SingleAgentStats");
        assertEquals("ready", stats.get("epnyParam_Agent_Mode"));
        agent.logout();
        CtiWorkItem notLoggedIn = ChannelsHelper.SingleAgentStats(CTI, "kay", true);
        // After logout the item still has the statistics parameter, but its value is null.
        assertTrue(notLoggedIn.containsParameter("epnyASMParam_SingleAgentStats"));
        assertNull(notLoggedIn.getParameter("epnyASMParam_SingleAgentStats"));
    }

    @Test
    void customerContextAndDialledNumbers() {
        // The context is split at the semicolon into code and extra context.
        assertArrayEquals(new Object[] {"C-77", "gold"}, ChannelsHelper.parseCustomerContext("C-77;gold"));
        assertTrue(ChannelsHelper.dialedNumberContainsInvalidCharacters("555-12a4"));
        // Star and hash are accepted among the digits, while a letter makes the number invalid.
        assertFalse(ChannelsHelper.dialedNumberContainsInvalidCharacters("*55#1234"));
    }

    @Test
    void namesTheActiveDispatchTab() throws Exception {
        // These two bio types exist only in this test, added to the model before their bios are
        // saved.
        add(new BioType("request", null, "request_id"));
        add(new BioType("workflow_task", null, "workflow_task_id"));
        EpnyLocale english = new EpnyLocale(Locale.ENGLISH);

        assertEquals("Request", ChannelsTranslator.getActiveDispatchTabName((BioBean) saved(uow, "request"), english));
        assertEquals("Task", ChannelsTranslator.getActiveDispatchTabName((BioBean) saved(uow, "workflow_task"), english));
        // Without a bean the name falls back to Interaction with a trailing space.
        assertEquals("Interaction ", ChannelsTranslator.getActiveDispatchTabName(null, english));
    }

    @Test
    void aUnitOfWorkOnlyForTheRunningApplication() throws Exception {
        // A unit of work can be built and cleaned up while application.name is Service, the value
        // Cti.model sets.
        new CtiUnitOfWork().cleanup();
        // Cti.model resets this property before the next test, so the change stays local to this
        // test.
        System.setProperty("application.name", "Other");
        EpiException e = assertThrows(EpiException.class, CtiUnitOfWork::new);
        assertEquals("Cannot construct CtiUnitOfWork", e.getMessage());
    }
}
