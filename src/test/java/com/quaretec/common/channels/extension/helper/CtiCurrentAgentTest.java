/*
 * Checks how CtiCurrentAgent builds an agent's CTI identity from three sources: the agent bios in
 * the database, a user context, and the CTI system once the agent has logged in. The agent helper
 * saves user data, an agent bio, an extension and two splits, then signs the user in, and identity
 * reduces each result to a list that is compared with the expected values.
 */
package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.channels.extension.helper.Cti.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.UserBean;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The current agent's CTI identity from the database, the user context and the CTI system. */
class CtiCurrentAgentTest {
    /**
     * Unit of work that the agent helper saves through and that the user-context constructor is
     * given.
     */
    private UnitOfWork uow;

    @BeforeEach
    void platform() {
        uow = Cti.model();
    }

    /** A signed-in user who is an agent of that bio type, with an extension and two splits. */
    private UserBean agent(String agentType, String userName, String ctiName, String extension) throws Exception {
        Bio userData = saved(uow, "user_data", "user_name", userName);
        // The CTI user name is padded with spaces, yet the expected CTI id is the bare number, so
        // it is trimmed.
        Bio agent = saved(uow, agentType, "user_data_id", userData.getKey(), "cti_username", " " + ctiName + " ", "cti_password", "pw",
            "reference_code", "A-" + ctiName, "user_name", userName);
        saved(uow, "agent_cti_extension", "agent_id", agent.getKey(), "extension_number", extension);
        // The two splits map through the split lookup to queues 4100 and 4200; the first becomes
        // the queue id.
        saved(uow, "agent_cti_split", "agent_id", agent.getKey(), "split_lkp", "SP1");
        saved(uow, "agent_cti_split", "agent_id", agent.getKey(), "split_lkp", "SP2");
        UserBean user = new UserBean(userName);
        // This preference set to false shows up as isShowCustomerSummaryEnabled false.
        user.setPreference("show_account_summary", "BOOLEAN_false");
        UserDataBio.signIn(user);
        return user;
    }

    private static List<Object> identity(CtiCurrentAgent agent) {
        // Order of the compared values: user, CTI id, extension, queue id and UI type.
        return Arrays.asList(agent.getUserName(), agent.getAgentCtiId(), agent.getDn(), agent.getQueueId(), agent.getUIType());
    }

    @Test
    void fromTheDatabase() throws Exception {
        agent("agent", "kim", "7101", "4101");
        CtiCurrentAgent agent = new CtiCurrentAgent("kim", true);

        assertEquals(List.of("kim", "7101", "4101", "4100", "standard"), identity(agent));
        assertEquals(List.of("4100", "4200"), agent.getQueueVector());
        // The reference code is A- followed by the trimmed CTI name.
        assertEquals(List.of("pw", "A-7101", false), List.of(agent.getAgentCtiPassword(), agent.getRefCode(), agent.isShowCustomerSummaryEnabled()));
        assertEquals("kim", agent.getAgentControl()._userName);
    }

    @Test
    void fromTheUserContextWithAndWithoutItsAgentBio() throws Exception {
        // agent_user is a subtype of agent, and its identity still comes out complete from the
        // user context.
        UserBean lou = agent("agent_user", "lou", "7102", "4102");
        assertEquals(List.of("lou", "7102", "4102", "4100", "standard"), identity(new CtiCurrentAgent(new EpnyUserContext(lou), uow)));

        UserBean max = agent("agent", "max", "7103", "4103");
        CtiCurrentAgent fromDatabase = new CtiCurrentAgent(new EpnyUserContext(max), uow);
        assertEquals(List.of("max", "7103", "4103", "4100", "standard"), identity(fromDatabase));
        // For a plain agent bio, the user context path also fills the agent control with the user
        // name.
        assertEquals("max", fromDatabase.getAgent()._userName);
    }

    @Test
    void fromTheCtiSystemOnceTheAgentIsLoggedIn() throws Exception {
        // The login queue 4200 differs from the split queues, so the expected queue shows that the
        // identity comes from the CTI system.
        Cti.login("ned", "7104", "4104", "4200");

        assertEquals(List.of("ned", "7104", "4104", "4200", "standard"), identity(new CtiCurrentAgent("ned", false)));
    }

    @Test
    void anUnknownAgentStaysUnloaded() throws Exception {
        assertEquals(Arrays.asList("nobody", null, null, null, null), identity(new CtiCurrentAgent("nobody", true)));
        // Without a database lookup the UI type is standard, the type the CTI system was created
        // with in Cti, while the other fields stay null.
        assertEquals(Arrays.asList("nobody", null, null, null, "standard"), identity(new CtiCurrentAgent("nobody", false)));
    }
}
