// Stand-in for the CRM platform's client event properties (not part of this project): the arguments that the
// client script of an event is called with.
package com.quaretec.shr.ui.action.client;

public class ClientEventProperties {
    private Object[] scriptArguments;

    void setScriptArguments(Object[] args) {
        scriptArguments = args;
    }

    public Object[] getScriptArguments() {
        return scriptArguments;
    }
}
