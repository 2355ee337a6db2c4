// Stand-in for the CRM platform's push channel to the agent's browser (not part of this project): it records
// every push, so a caller can read back what each user's desktop was sent. A user whose browser was closed
// gets a PushException over an IOException, as the real channel gives when the connection is gone.
package com.quaretec.shr.push;

import com.quaretec.shr.data.bio.BioRef;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushService {
    private final List<Object[]> pushes = new ArrayList<>();
    private final Set<String> closedBrowsers = new HashSet<>();

    /** The user's browser is gone: later pushes to that user fail. */
    public void closeBrowser(String userName) {
        closedBrowsers.add(userName);
    }

    /** Each push as {method, user, interaction id, then the method's other arguments}, in order. */
    public List<Object[]> getPushes() {
        return pushes;
    }

    public void pushProperties(String user, String interactionId, PushDestination dest, HashMap updates) throws PushException {
        record("pushProperties", user, interactionId, dest, updates);
    }

    public void pushValues(String user, String interactionId, PushDestination dest, HashMap updates) throws PushException {
        record("pushValues", user, interactionId, dest, updates);
    }

    public void pushErrorMessage(String user, String interactionId, PushDestination dest, String message) throws PushException {
        record("pushErrorMessage", user, interactionId, dest, message);
    }

    public void pushClick(String user, String interactionId, PushDestination dest, String widget) throws PushException {
        record("pushClick", user, interactionId, dest, widget);
    }

    public void pushDirtyValue(String user, String interactionId, PushDestination dest, String widget, String value) throws PushException {
        record("pushDirtyValue", user, interactionId, dest, widget, value);
    }

    public void pushCancelInteraction(String user, String interactionId, boolean modal) throws PushException {
        record("pushCancelInteraction", user, interactionId, modal);
    }

    public void pushNewInteraction(String user, String interactionId, String footer, BioRef focus, boolean modal) throws PushException {
        record("pushNewInteraction", user, interactionId, footer, focus, modal);
    }

    private void record(Object... push) throws PushException {
        if (closedBrowsers.contains(push[1])) {
            throw new PushException("Cannot push to " + push[1], new IOException("The browser closed the connection"));
        }
        pushes.add(push);
    }
}
