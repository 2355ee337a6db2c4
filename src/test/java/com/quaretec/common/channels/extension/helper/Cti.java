package com.quaretec.common.channels.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;

import com.quaretec.common.Platform;
import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The platform's part for the CTI tests: one server-side service manager with the CTI system and the push channel
 * registered (the controls keep the services they find first), and the CRM data the channels read.
 */
final class Cti {
    static final EpnyServiceManagerServer MANAGER = new EpnyServiceManagerServer("Service");
    static final CtiServiceStartup CTI = new CtiServiceStartup("cti-server-1", "standard");
    static final PushService PUSH = new PushService();

    static {
        MANAGER.registerService("CtiServiceStartup", CTI);
        MANAGER.registerService("CtiService", CTI);
        MANAGER.registerService("PushService", PUSH);
    }

    private Cti() {
    }

    /** Fresh metadata and store, nothing pushed or sent yet, popups off; a unit of work on the store. */
    static UnitOfWork model() {
        Metadata.reset();
        EpnyServiceManagerFactory.setInstance(MANAGER);
        System.setProperty("application.name", "Service");
        MANAGER.setGlobalConstant("NewCallPopupAlert", "false");
        PUSH.getPushes().clear();
        CTI.getSentItems().clear();
        BioType phone = add(new BioType("telephone", null, "telephone_id").add(text("full_telephone_number"), text("telephone_number"),
            text("individual_id"), text("organization_id")));
        BioType individual = add(new BioType("individual", null, "individual_id").add(text("full_name"),
            AttributeType.reference("primary_telephone", phone, "primary_telephone_id")));
        add(new BioType("individual_customer", individual, null).add(text("customer_full_name")));
        add(new BioType("organization", null, "organization_id").add(text("organization_name"),
            AttributeType.reference("primary_telephone", phone, "primary_telephone_id")));
        BioType message = add(new BioType("message", null, "message_id"));
        add(new BioType("interaction", null, "interaction_id").add(text("reference_code"),
            lookup("interaction_origin_lkp", "inbound", "outbound"), lookup("interaction_state_lkp", "open", "open_preview"),
            lookup("interaction_channel_lkp", "telephone", "email"), lookup("progress_status_lkp", "open", "closed"),
            AttributeType.reference("message", message, "message_id"), AttributeType.reference("customer", individual, "customer_id"),
            AttributeType.reference("individual", individual, "individual_ref_id")));
        add(new BioType("user_data", null, "user_data_id").add(text("user_name")));
        BioType queue = add(new BioType("group_queue", null, "group_queue_id").add(text("group_queue_name"), text("agent_id")));
        BioType agent = add(new BioType("agent", null, "agent_id").add(text("user_data_id"), text("cti_username"), text("cti_password"),
            text("reference_code"), text("user_name"), AttributeType.collection("group_queues", queue, "agent_id")));
        add(new BioType("agent_user", agent, null));
        add(new BioType("group_queue_config_rule", null, "group_queue_config_rule_id").add(text("group_queue_id"), number("dispatch_mode")));
        add(new BioType("agent_cti_extension", null, "agent_cti_extension_id").add(text("agent_id"), text("extension_number")));
        add(new BioType("agent_cti_split", null, "agent_cti_split_id").add(text("agent_id"),
            new FieldMappedAttributeType("split_lkp", 1, new LookupAttributeDomain("split_lkp").add("SP1", "4100", "Sales").add("SP2", "4200", "Service"))));
        return Platform.uow();
    }

    private static FieldMappedAttributeType lookup(String name, String... codes) {
        LookupAttributeDomain domain = new LookupAttributeDomain(name);
        for (String code : codes) {
            domain.add(name + "-" + code, code, code);
        }
        return new FieldMappedAttributeType(name, 1, domain);
    }

    /** A new bio with the values, saved. */
    static Bio saved(UnitOfWork uow, String type, Object... namesAndValues) throws Exception {
        Bio bio = Platform.create(uow, type, namesAndValues);
        uow.save();
        return bio;
    }

    /** An agent panel of that user and CTI identity, after its login request. */
    static AgentControl login(String userName, String ctiId, String dn, String queue) throws Exception {
        AgentControl agent = new AgentControl(userName);
        agent._agentCtiId = ctiId;
        agent._dN = dn;
        agent._queueId = queue;
        agent.login(java.util.Locale.ENGLISH);
        return agent;
    }

    /** A work item with the parameters, as the CTI system sends it. */
    static CtiWorkItem item(String type, Object... namesAndValues) {
        CtiWorkItem item = new CtiWorkItem(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            item.setParameter("epnyParam_" + namesAndValues[i], namesAndValues[i + 1]);
        }
        return item;
    }

    /** The pushes so far, each as "method user interaction", for a quick look at what the desktop got. */
    static List<String> pushed() {
        return PUSH.getPushes().stream().map(p -> p[0] + " " + p[1] + " " + p[2]).collect(Collectors.toList());
    }

    /** The work items sent to the CTI system so far, each as "type location". */
    static List<String> sent() {
        return CTI.getSentItems().stream().map(i -> i.getType() + " " + i.getDestination().getLocationType()).collect(Collectors.toList());
    }
}
