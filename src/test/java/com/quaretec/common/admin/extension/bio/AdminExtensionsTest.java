/*
 * Drives several admin extensions through the platform. Each test registers a bio type or
 * extension on the model from Platform.agentModel, stages bios, saves, and then checks the stored
 * rows or the FormException key that a refused save carries as the cause of EpiDataException. The
 * cases cover profile group queues mirrored into operational ones, user preference checks, the
 * default user type, alert subscriptions removed for inactive agents, the agent dropdown, and the
 * agent helpers in AdminUtil and ApplicationUtil. Where a test needs to go on after a refused
 * save, it opens a new unit of work with Platform.uow().
 */
package com.quaretec.common.admin.extension.bio;

import static com.quaretec.common.Platform.ADMIN;
import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.Platform;
import com.quaretec.common.admin.extension.helper.AdminUtil;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminExtensionsTest {
    private UnitOfWork uow;

    @BeforeEach
    void agents() {
        Platform.agentModel();
        uow = Platform.uow();
    }

    /**
     * Reads one attribute from every stored row of the type with no filter, so the list size is
     * the row count and the list can be compared with List.of in query order.
     */
    private List<Object> all(String type, String attribute) throws Exception {
        BioCollection rows = uow.findByQuery(new Query(type, null, null));
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.elementAt(i).get(attribute));
        }
        return values;
    }

    @Test
    void profileGroupQueuesAreMirroredIntoOperationalOnes() throws Exception {
        BioType profile = add(new BioType("agnt_profile_grp_queue", null, "agnt_profile_grp_queue_id")
            .add(text("agent_id"), text("group_queue_id")).addExtension(ADMIN + "AgentProfileGrpQueuesBioExtension"));
        add(new BioType("agnt_oper_grp_queue", null, "agnt_oper_grp_queue_id").add(text("agent_id"), text("group_queue_id"),
            number("enabled_flag"), new FieldMappedAttributeType("date_enabled", 6),
            AttributeType.reference("agnt_profile_grp_queue", profile, "agnt_profile_grp_queue_id")));
        // A disabled G2 row is saved before any profile row exists, to show that a matching
        // profile reuses it instead of adding a third row.
        Bio disabled = create(uow, "agnt_oper_grp_queue", "agent_id", "A1", "group_queue_id", "G2", "enabled_flag", "0");
        uow.save();

        Bio first = create(uow, "agnt_profile_grp_queue", "agent_id", "A1", "group_queue_id", "G1");
        Bio second = create(uow, "agnt_profile_grp_queue", "agent_id", "A1", "group_queue_id", "G2");
        uow.save();
        // Two rows, not three: G1 gets a new row, and G2 takes over the disabled one, which is
        // re-enabled with flag 1, linked to second and given a date_enabled.
        assertEquals(2, all("agnt_oper_grp_queue", "agent_id").size());
        assertEquals(List.of(1, 1), all("agnt_oper_grp_queue", "enabled_flag"));
        assertSame(second, disabled.get("agnt_profile_grp_queue"));
        assertNotNull(disabled.get("date_enabled"));

        // Same agent and queue as first, so the save is refused with already_assigned.
        create(uow, "agnt_profile_grp_queue", "agent_id", "A1", "group_queue_id", "G1");
        assertEquals("already_assigned", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, uow::save).getCause()).getMessage());

        // The refused duplicate is still staged in uow, so the delete runs in a new unit of work;
        // removing first removes only the G1 operational row.
        UnitOfWork next = Platform.uow();
        next.fetchBio(first.getBioRef()).delete();
        next.save();
        assertEquals(List.of("G2"), all("agnt_oper_grp_queue", "group_queue_id"));
    }

    @Test
    void userPreferencesAreValidated() throws Exception {
        BioType type = add(new BioType("user_pref_instance", null, "user_pref_instance_id").add(text("user_data_id"),
            text("user_pref_tmpl_name"), new FieldMappedAttributeType("user_pref_tmpl_type", 1,
                new LookupAttributeDomain("user_pref_tmpl_type").add("T-INT", "integer", "Integer").add("T-STR", "string", "String")),
            text("user_pref_value"), number("user_editable_flag")));
        // Saved while the type has no extension, so this non-editable row is stored without
        // checks.
        Bio locked = create(uow, "user_pref_instance", "user_data_id", "U1", "user_pref_tmpl_name", "theme",
            "user_pref_tmpl_type", "T-STR", "user_pref_value", "dark", "user_editable_flag", "0");
        uow.save();
        type.addExtension(ADMIN + "UserPreferencesBio");
        // -12 parses as an integer, so the save passes; user_editable_flag is given as a number
        // here, not a string.
        Bio size = create(uow, "user_pref_instance", "user_data_id", "U1", "user_pref_tmpl_name", "page_size",
            "user_pref_tmpl_type", "T-INT", "user_pref_value", "-12", "user_editable_flag", 1);
        uow.save();

        // Same user and template name as size but another type, so the save is refused with
        // dupe_preference.
        create(uow, "user_pref_instance", "user_data_id", "U1", "user_pref_tmpl_name", "page_size", "user_pref_tmpl_type", "T-STR");
        assertEquals("dupe_preference", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, uow::save).getCause()).getMessage());

        UnitOfWork next = Platform.uow();
        Bio fetched = next.fetchBio(size.getBioRef());
        // 1.0 is not accepted for the integer template and gives int_not_an_int; the same bio then
        // saves with 40.
        fetched.set("user_pref_value", "1.0");
        assertEquals("int_not_an_int", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, next::save).getCause()).getMessage());
        fetched.set("user_pref_value", "40");
        next.save();

        // Deleting the row with flag 0 is refused; theme.getUnitOfWork() is the new unit of work
        // that fetched it.
        Bio theme = Platform.uow().fetchBio(locked.getBioRef());
        theme.delete();
        assertEquals("not_user_editable", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, theme.getUnitOfWork()::save).getCause()).getMessage());
    }

    @Test
    void newUserGetsTheDefaultType() throws Exception {
        Metadata.getInstance().getBioType("user_data").addExtension(ADMIN + "UserDataBioExtension");
        // With no type given the extension sets IND, while an explicit code is left as it is, even
        // one outside the domain.
        Bio plain = create(uow, "user_data", "user_name", "jdoe");
        Bio typed = create(uow, "user_data", "user_name", "other", "user_type_lkp", "OTHER");
        uow.save();
        assertEquals("IND", plain.get("user_type_lkp"));
        assertEquals("OTHER", typed.get("user_type_lkp"));
    }

    @Test
    void inactiveAgentLosesItsAlertSubscriptions() throws Exception {
        // Registered on agent, and saving an agent_user runs it too.
        Metadata.getInstance().getBioType("agent").addExtension(ADMIN + "DeleteAlertSubscriptions");
        add(new BioType("e_alert_subscription", null, "e_alert_subscription_id").add(text("user_data_id")));
        Bio agent = create(uow, "agent_user", "agent_name", "Ann", "user_data_id", "U1", "active_status_lkp", "ACT");
        create(uow, "e_alert_subscription", "user_data_id", "U1");
        create(uow, "e_alert_subscription", "user_data_id", "U2");
        uow.save();

        // A rename and then a null status both leave U1's subscription in place. Only INACT
        // removes the rows for the agent's user_data_id, and U2's row stays.
        agent.set("agent_name", "Ann B");
        uow.save();
        assertEquals(2, all("e_alert_subscription", "user_data_id").size());
        agent.set("active_status_lkp", null);
        uow.save();
        assertEquals(2, all("e_alert_subscription", "user_data_id").size());

        agent.set("active_status_lkp", "INACT");
        uow.save();
        assertEquals(List.of("U2"), all("e_alert_subscription", "user_data_id"));
    }

    @Test
    void agentDropdownListsAgentsInactiveAssigneeAndGroupQueues() throws Exception {
        Metadata metadata = Metadata.getInstance();
        // The three domains the dropdown reads: the queue codes of active agents, the codes of all
        // agents, and the group queues.
        metadata.addAttributeDomain(new AttributeDomain("agent_queue_ref_code_bio_ad").add("AQ_Ann", "Ann"));
        metadata.addAttributeDomain(new AttributeDomain("agent_queue_ref_code_bio_all_ad").add("AQ_Ann", "Ann").add("AQ_Zed", "Zed"));
        metadata.addAttributeDomain(new AttributeDomain("assign_to_group_queue_ad").add("G_Sales", "Sales"));
        add(new BioType("request", null, "request_id").add(text("routing_reference_code"),
            AttributeType.reference("agent", metadata.getBioType("agent"), "assigned_agent_id")));
        // An inactive agent assigned to a request whose routing code, AQ_Old, is in neither agent
        // domain.
        Bio old = create(uow, "agent", "agent_name", "Old", "active_status_lkp", "INACT");
        Bio request = create(uow, "request", "routing_reference_code", "AQ_Old", "agent", old);
        uow.save();
        AgentAttributeDomain domain = new AgentAttributeDomain();
        domain.setParameter("Include Group Queues", "true");
        // Starts with stale to show that run replaces the list contents instead of appending to
        // them.
        List values = new ArrayList(List.of("stale"));
        List labels = new ArrayList();

        // With no state, the list is the all-agents domain followed by the group queues.
        domain.run(new DropdownContentsContextImpl((StateInterface) null), values, labels);
        assertEquals(List.of("AQ_Ann", "AQ_Zed", "G_Sales"), values);

        EpnyState state = new EpnyState(new UserBean("admin"));
        state.setCurrentRuntimeForm(new RuntimeForm("request_detail", (BioBean) request));
        // On a detail form for a request held by an inactive agent, the active list also gets the
        // request's routing code and the agent's name, placed between AQ_Ann and G_Sales.
        domain.run(new DropdownContentsContextImpl(state), values, labels);
        assertEquals(List.of("AQ_Ann", "AQ_Old", "G_Sales"), values);
        assertEquals(List.of("Ann", "Old", "Sales"), labels);

        // A list form holds a collection rather than one request, so the result matches the
        // no-state case.
        state.setCurrentRuntimeForm(new RuntimeForm("request_list",
            (BioCollectionBean) uow.findByQuery(new Query("request", null, null))));
        domain.run(new DropdownContentsContextImpl(state), values, labels);
        assertEquals(List.of("AQ_Ann", "AQ_Zed", "G_Sales"), values);
        // Once Old is active again, the detail form adds nothing beyond the active domain and the
        // group queues.
        old.set("active_status_lkp", "ACT");
        state.setCurrentRuntimeForm(new RuntimeForm("request_detail", (BioBean) request));
        domain.run(new DropdownContentsContextImpl(state), values, labels);
        assertEquals(List.of("AQ_Ann", "G_Sales"), values);
    }

    @Test
    void agentQueueCodeAndLoggedInAgent() throws Exception {
        EpnyServiceManagerFactory.getInstance().setGlobalConstant("AgentQueuePrefix", "AQ_");
        // The code is trimmed before the AQ_ prefix is added, and a blank code gives null.
        assertEquals("AQ_agent7", AdminUtil.computeAgentRefCode("  agent7 "));
        assertNull(AdminUtil.computeAgentRefCode("   "));

        Bio user = create(uow, "user_data", "user_name", "jdoe");
        Bio agent = create(uow, "agent_user", "agent_name", "John", "user_data_id", user.get("user_data_id"));
        uow.save();
        EpnyState state = new EpnyState(new UserBean("jdoe"));
        // Found through the login jdoe, that user_data row's id and the agent_user with that
        // user_data_id; an unknown login gives null.
        assertEquals(agent.getKey(), ApplicationUtil.getAgentUser(state).getKey());
        assertNull(ApplicationUtil.getAgentUser(new EpnyState(new UserBean("nobody"))));
        UserBean zoned = new UserBean("jdoe");
        zoned.setPreference("time_zone", "Europe/Paris");
        assertEquals("Europe/Paris", ApplicationUtil.getUserTimeZone(zoned));
    }
}
