// Stand-in for the CRM platform's CTI work item (not part of this project): a request or event type, its named
// parameters and the location it is addressed to.
package com.quaretec.shr.cti.util;

import java.util.HashMap;
import java.util.Map;

public class CtiWorkItem {
    private final String type;
    private final Map<String, Object> parameters = new HashMap<>();
    private final Destination destination = new Destination();

    public CtiWorkItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public String getStringParameter(String name) {
        Object value = parameters.get(name);
        return value == null ? null : value.toString();
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public boolean containsParameter(String name) {
        return parameters.containsKey(name);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Destination getDestination() {
        return destination;
    }

    /** Where the item goes ("provider", "manager" or "service") and the server that serves the agent, if any. */
    public static class Destination {
        private String locationType;
        private String server;

        public void setLocationType(String locationType) {
            this.locationType = locationType;
        }

        public String getLocationType() {
            return locationType;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getServer() {
            return server;
        }
    }
}
