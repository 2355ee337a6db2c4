/*
 * Builds a small agent model in code, creates a manager with its own row and one direct report,
 * and saves. It then adds a second report, saves again and prints the manager's downline_size.
 * agent_rel carries the SetAgentDownlineSize extension, so each uow.save() runs it over the staged
 * relationship rows. The agent's upline and downline collections both read agent_rel, from the
 * agent_1 side and the agent_2 side respectively. The helpers only stage bios in the unit of work,
 * and nothing is stored until save.
 */
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;

/**
 * Does the platform's part for SetAgentDownlineSize: metadata, an agent with a downline, a new
 * direct report saved through the unit of work, which runs the extension named on the
 * relationship's type. Prints agent_2's downline_size.
 */
public class DownlineSizeExample {
    public static void main(String[] args) throws Exception {
        // Installed before any metadata is built, as Platform.reset also does.
        EpnyServiceManagerFactory.setInstance(new EpnyServiceManager("Sales"));
        LookupAttributeDomain roles = new LookupAttributeDomain("agent_rel_role_lkp")
            .add("ROLE-DIRECT", "direct_report", "Direct Report").add("ROLE-DOWN", "downline", "Downline");
        BioType agent = new BioType("agent", null, "agent_id");
        BioType rel = new BioType("agent_rel", null, "agent_rel_id");
        // relate puts the reporting agent in agent_1 and its upline in agent_2, so these two
        // references decide which side each collection reads from.
        rel.add(AttributeType.reference("agent_1", agent, "agent_1_id"), AttributeType.reference("agent_2", agent, "agent_2_id"),
                new FieldMappedAttributeType("agent_rel_role_lkp", 1, roles),
                new FieldMappedAttributeType("relationship_level", 2), new FieldMappedAttributeType("top_agent_flag", 2))
            .addExtension("com.quaretec.common.admin.extension.bio.SetAgentDownlineSize");
        agent.add(new FieldMappedAttributeType("agent_name", 1), new FieldMappedAttributeType("downline_size", 2),
                AttributeType.manyToMany("upline", agent, rel, "agent_1", "agent_2", "agent_rel_role_lkp"),
                AttributeType.manyToMany("downline", agent, rel, "agent_2", "agent_1", "agent_rel_role_lkp"));
        Metadata.getInstance().addBioType(rel);
        Metadata.getInstance().addBioType(agent);

        UnitOfWork uow = new UnitOfWork(new EpnyServiceContextImpl("admin"));
        Bio manager = agent(uow, "Manager");
        // The manager's own row, at level 0 with role downline, matches the self row that the
        // hierarchy test expects for every agent.
        relate(uow, manager, manager, "downline", 0);
        relate(uow, agent(uow, "Ann"), manager, "direct_report", 1);
        uow.save();

        // A second save in the same unit of work, so the extension runs again with Ann's row
        // already stored.
        relate(uow, agent(uow, "Bob"), manager, "direct_report", 1);
        uow.save();
        System.out.println("agent_2 " + manager.get("agent_name") + " downline_size = " + manager.get("downline_size"));
    }

    private static Bio agent(UnitOfWork uow, String name) throws Exception {
        Bio bio = uow.createBio("agent");
        bio.set("agent_name", name);
        return bio;
    }

    private static void relate(UnitOfWork uow, Bio report, Bio upline, String role, int level) throws Exception {
        Bio rel = uow.createBio("agent_rel");
        rel.set("agent_1", report);
        rel.set("agent_2", upline);
        // Sets the role by the name column, direct_report or downline, not by a ROLE- code.
        rel.setLabel("agent_rel_role_lkp", role, false, 0);
        rel.set("relationship_level", level);
    }
}
