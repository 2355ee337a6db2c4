/*
 * Holds static helpers that tests call from @BeforeEach or from their bodies. reset wipes Metadata
 * and installs a new service manager, and agentModel rebuilds the shared agent schema on top of
 * that. uow, add and create then make units of work, register types and stage bios. Call reset or
 * agentModel first, since add and create work on whatever Metadata.getInstance() currently holds.
 */
package com.quaretec.common;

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

/** The platform's part for the tests: a fresh store and metadata, and the agent model that the admin extensions work on. */
public final class Platform {
    /**
     * Package prefix that is joined to a simple class name to form the extension names passed to
     * addExtension.
     */
    public static final String ADMIN = "com.quaretec.common.admin.extension.bio.";

    private Platform() {
    }

    /**
     * Replaces both singletons, so types and bios from an earlier test do not carry into the next.
     */
    public static void reset() {
        Metadata.reset();
        EpnyServiceManagerFactory.setInstance(new EpnyServiceManager("Service"));
    }

    public static UnitOfWork uow() {
        return new UnitOfWork(new EpnyServiceContextImpl("admin"));
    }

    public static FieldMappedAttributeType text(String name) {
        return new FieldMappedAttributeType(name, 1);
    }

    public static FieldMappedAttributeType number(String name) {
        return new FieldMappedAttributeType(name, 2);
    }

    /**
     * Returns the same type, so a test can register a type and keep it in one expression such as
     * add(new BioType(...)).
     */
    public static BioType add(BioType type) {
        Metadata.getInstance().addBioType(type);
        return type;
    }

    /** user_data, agent (with its hierarchy and alias collections) and agent_user, with the agent relationship types. */
    public static void agentModel() {
        // Starts from reset, so each call from @BeforeEach gives the same schema.
        reset();
        // One status domain is shared by user_data and agent, so both use the ACT and INACT codes.
        LookupAttributeDomain activeStatus = new LookupAttributeDomain("active_status_lkp").add("ACT", "active", "Active").add("INACT", "inactive", "Inactive");
        LookupAttributeDomain roles = new LookupAttributeDomain("agent_rel_role_lkp")
            .add("DR", "direct_report", "Direct Report").add("DL", "downline", "Downline")
            .add("AL", "alias", "Alias").add("ADL", "alias_downline", "Alias Downline");
        // user_type_lkp offers only IND, the code the user_data test expects to be filled in when
        // none is given.
        add(new BioType("user_data", null, "user_data_id").add(text("user_name"),
            new FieldMappedAttributeType("active_status_lkp", 1, activeStatus),
            new FieldMappedAttributeType("user_type_lkp", 1, new LookupAttributeDomain("user_type_lkp").add("IND", "individual", "Individual"))));
        BioType agent = new BioType("agent", null, "agent_id");
        BioType rel = new BioType("agent_rel", null, "agent_rel_id");
        BioType aliasRel = new BioType("agent_alias_rel", null, "agent_alias_rel_id");
        // Both link types get the same five attributes, but only agent_rel gets the downline
        // extension below.
        for (BioType link : new BioType[] {rel, aliasRel}) {
            link.add(AttributeType.reference("agent_1", agent, "agent_1_id"), AttributeType.reference("agent_2", agent, "agent_2_id"),
                new FieldMappedAttributeType("agent_rel_role_lkp", 1, roles), number("relationship_level"), number("top_agent_flag"));
        }
        rel.addExtension(ADMIN + "SetAgentDownlineSize");
        // manager and direct_reports are the two ends of one reference. upline and downline read
        // agent_rel from opposite sides, and alias_downline reads agent_alias_rel from the agent_1
        // side.
        agent.add(text("agent_name"), text("user_data_id"), text("reference_code"), number("downline_size"),
            new FieldMappedAttributeType("active_status_lkp", 1, activeStatus),
            AttributeType.reference("manager", agent, "manager_id"), AttributeType.collection("direct_reports", agent, "manager"),
            AttributeType.reference("alias", agent, "alias_agent_id"),
            AttributeType.manyToMany("upline", agent, rel, "agent_1", "agent_2", "agent_rel_role_lkp"),
            AttributeType.manyToMany("downline", agent, rel, "agent_2", "agent_1", "agent_rel_role_lkp"),
            AttributeType.manyToMany("alias_downline", agent, aliasRel, "agent_1", "agent_2", "agent_rel_role_lkp"));
        add(rel);
        add(aliasRel);
        add(agent);
        // agent_user is built on agent, so tests set agent attributes such as manager on it, and
        // its saves run AgentUserBioSales.
        add(new BioType("agent_user", agent, null)).addExtension(ADMIN + "AgentUserBioSales");
    }

    /**
     * Sets values pairwise in the given order and saves nothing. A list of odd length throws
     * ArrayIndexOutOfBoundsException, and a name that is not a String throws ClassCastException.
     */
    public static Bio create(UnitOfWork uow, String type, Object... namesAndValues) throws Exception {
        Bio bio = uow.createBio(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            bio.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return bio;
    }
}
