/*
 * Checks how the home screen gathers an agent's work items and finds the agent behind a login or
 * key. The setup registers group queues and the agnt_oper_grp_queue join, which ties an agent id
 * to a group queue with an enabled flag. It also registers routable work with request and
 * workflow_task subtypes. Each test saves its data through the unit of work and passes its bean
 * wrapper to HomeScreenUtil.
 */
package com.quaretec.common.shared.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HomeScreenUtilTest {
    /**
     * Used to create and save the test bios; HomeScreenUtil reads them through uowb.
     */
    private UnitOfWork uow;
    private UnitOfWorkBean uowb;

    /** The agent model, group queues an agent works through agnt_oper_grp_queue, and routable work items. */
    @BeforeEach
    void metadata() {
        Platform.agentModel();
        BioType queue = add(new BioType("group_queue", null, "group_queue_id").add(text("reference_code")));
        add(new BioType("agnt_oper_grp_queue", null, "agnt_oper_grp_queue_id").add(text("agent_id"),
            AttributeType.reference("group_queue", queue, "group_queue_id"), number("enabled_flag")));
        // request and workflow_task declare no key of their own and inherit routing_reference_code
        // from routable. That is why one routable query can return both kinds, as the actual type
        // names in the first test show.
        BioType routable = add(new BioType("routable", null, "routable_id").add(text("routing_reference_code")));
        add(new BioType("request", routable, null));
        add(new BioType("workflow_task", routable, null));
        uow = Platform.uow();
        uowb = uow.getUnitOfWorkBean();
    }

    /**
     * Ann's own items carry her reference code A1, and group items carry the queue's code. Only
     * memberships with enabled_flag 1 count.
     */
    @Test
    void agentQueuesHoldTheAgentsOwnAndItsEnabledGroupQueuesItems() throws Exception {
        Bio agent = create(uow, "agent", "agent_name", "Ann", "reference_code", "A1");
        Bio other = create(uow, "agent", "agent_name", "Bob", "reference_code", "A2");
        // Each row is agent, queue code and enabled flag: Ann is in G1 (enabled) and G2
        // (disabled), and Bob is in G3.
        for (Object[] membership : new Object[][] {{agent, "G1", 1}, {agent, "G2", 0}, {other, "G3", 1}}) {
            create(uow, "agnt_oper_grp_queue", "agent_id", ((Bio) membership[0]).getKey(),
                "group_queue", create(uow, "group_queue", "reference_code", membership[1]), "enabled_flag", membership[2]);
        }
        // One request per code, so each queue and each agent has exactly one request.
        for (String code : new String[] {"A1", "A2", "G1", "G2", "G3"}) {
            create(uow, "request", "routing_reference_code", code);
        }
        create(uow, "workflow_task", "routing_reference_code", "G1");
        uow.save();

        // Expected for Ann: A1, plus G1's request and task. G2 is left out because its membership
        // is disabled, and A2 and G3 belong only to Bob.
        BioCollectionBean items = HomeScreenUtil.getAllAgentQueues(agent.getBioRef(), uowb);
        // A TreeSet of "type code" strings makes the check ignore the order of the collection.
        Set<String> found = new TreeSet<>();
        for (int i = 0; i < items.getSize(); i++) {
            found.add(items.elementAt(i).getActualTypeName() + " " + items.elementAt(i).get("routing_reference_code"));
        }
        assertEquals(Set.of("request A1", "request G1", "workflow_task G1"), found);
    }

    /**
     * Lookup by login goes from user_data.user_name to the agent whose user_data_id holds that
     * user's key.
     */
    @Test
    void agentIsFoundByIdOrByLogin() throws Exception {
        Bio user = create(uow, "user_data", "user_name", "jdoe");
        create(uow, "user_data", "user_name", "noagent");
        Bio agent = create(uow, "agent", "agent_name", "Jane Doe", "user_data_id", user.getKey());
        uow.save();
        // assertSame expects the very bean created above, not a copy. A missing login and a login
        // with no agent both give null.
        assertSame(agent, HomeScreenUtil.getAgentBioBeanFromUserID("jdoe", uowb));
        assertNull(HomeScreenUtil.getAgentBioBeanFromUserID("ghost", uowb));
        assertNull(HomeScreenUtil.getAgentBioBeanFromUserID("noagent", uowb));
        assertSame(agent, HomeScreenUtil.getAgentBioBean(agent.getKey(), uowb));
        assertNull(HomeScreenUtil.getAgentBioBean("NO-SUCH-AGENT", uowb));
    }
}
