// Stand-in for the telephone switch and its CTI middleware behind the CRM platform's CTI service (not part of
// this project). It records every work item sent to it and keeps each agent's state (logged in, mode, CTI
// identity, keyed by agent user id) and each call's state (by call handle) from the items it sees; a
// synchronous request is answered from that state. Events from the switch go through deliver(), which hands
// them to the UI-update handler or event listener class that the platform's configuration names.
package com.quaretec.shr.cti.ctiservice;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.cti.uiupdate.UIUpdateHandler;
import com.quaretec.shr.cti.util.CtiWorkItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtiServiceStartup implements CtiService {
    private static final String[] AGENT_KEYS = {"epnyParam_Agent_ID", "epnyParam_Party_Number", "epnyParam_Agent_Data",
        "epnyParam_Agent_Group", "epnyParam_Party_RefCode", "epnyParam_IntegrationType", "epnyParam_Agent_Mode"};

    private final String serverName;
    private final String integrationType;
    private final List<CtiWorkItem> sent = new ArrayList<>();
    private final Map<String, Map<String, Object>> agents = new HashMap<>();
    private final Map<Object, Map<String, Object>> calls = new HashMap<>();
    private String handlerClassName;
    private Object handler;

    /** serverName: the CTI server agents log in to; integrationType: the installation's, until a login says otherwise. */
    public CtiServiceStartup(String serverName, String integrationType) {
        this.serverName = serverName;
        this.integrationType = integrationType;
    }

    /** The platform's configuration: the UIUpdateHandler or EventListener class that gets incoming items. */
    public void setUIUpdateHandler(String className) {
        handlerClassName = className;
        handler = null;
    }

    public CtiWorkItem createWorkItem(String type) {
        return new CtiWorkItem(type);
    }

    public void processWorkItem(CtiWorkItem item) {
        sent.add(item);
        String user = item.getStringParameter("epnyParam_Agent_User_ID");
        Map<String, Object> agent = agents.computeIfAbsent(user, u -> new HashMap<>());
        switch (item.getType()) {
            case "epnyLoginAgent":
                for (String key : AGENT_KEYS) {
                    if (item.getParameter(key) != null) {
                        agent.put(key, item.getParameter(key));
                    }
                }
                agent.put("loggedIn", Boolean.TRUE);
                break;
            case "epnyLogoutAgent":
                agent.put("loggedIn", Boolean.FALSE);
                break;
            case "epnySetAgentStatus":
                agent.put("epnyParam_Agent_Mode", item.getParameter("epnyParam_Agent_Mode"));
                break;
            default:
        }
    }

    public CtiWorkItem processWorkItemSync(CtiWorkItem item) {
        processWorkItem(item);
        Map<String, Object> agent = agents.get(item.getStringParameter("epnyParam_Agent_User_ID"));
        CtiWorkItem reply = new CtiWorkItem(item.getType());
        reply.getParameters().putAll(item.getParameters());
        reply.getDestination().setLocationType(item.getDestination().getLocationType());
        switch (item.getType()) {
            case "epnyQueryAgent":
            case "epnyGetAgentStatus":
            case "epnyGetAgentIntegrationType":
                reply.setParameter("epnyParam_IntegrationType", integrationType);
                for (String key : AGENT_KEYS) {
                    if (agent.containsKey(key)) {
                        reply.setParameter(key, agent.get(key));
                    }
                }
                break;
            case "epnyFindLoginServer":
                reply.getDestination().setServer(Boolean.TRUE.equals(agent.get("loggedIn")) ? serverName : null);
                break;
            case "epnySingleAgentStats":
                reply.setParameter("epnyASMParam_SingleAgentStats", new HashMap<>(agent));
                break;
            case "epnyQueryUIWidgetState":
            case "epnyRetrieveCallInformation":
                Map<String, Object> call = calls.get(item.getParameter("epnyParam_Call_Handle_ID"));
                if (call != null) {
                    reply.getParameters().putAll(call);
                }
                break;
            default:
        }
        return reply;
    }

    /**
     * An event from the switch: its call's state is kept (the event type becomes the call state), then the item
     * goes to the configured handler as the platform hands it on.
     */
    public void deliver(CtiWorkItem event) throws Exception {
        Object handle = event.getParameter("epnyParam_Call_Handle_ID");
        if (handle != null && event.getParameter("epnyParam_Call_Event_Message") != null) {
            Map<String, Object> call = calls.computeIfAbsent(handle, h -> new HashMap<>());
            Object previous = call.get("epnyParam_Call_State");
            call.putAll(event.getParameters());
            call.put("epnyParam_Call_State", event.getType());
            call.put("epnyParam_Call_State_Previous", previous);
        }
        if (handler == null) {
            handler = Class.forName(handlerClassName).getDeclaredConstructor().newInstance();
        }
        if (handler instanceof UIUpdateHandler) {
            Map<String, Object> update = new HashMap<>();
            update.put("updatekey_ctiworkitem", event);
            ((UIUpdateHandler) handler).process(update);
        } else {
            Event aefEvent = new Event();
            aefEvent.setEventProperty("epnyParam_AEF_WorkItem", event);
            ((EventListener) handler).handle(aefEvent);
        }
    }

    /** Every work item sent to the CTI system, in order. */
    public List<CtiWorkItem> getSentItems() {
        return sent;
    }
}
