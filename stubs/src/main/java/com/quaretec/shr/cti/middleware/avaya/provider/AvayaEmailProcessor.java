// Stand-in for the CRM platform's e-mail processor of the CTI middleware (not part of this project): it records
// each incoming e-mail handed to it, in arrival order.
package com.quaretec.shr.cti.middleware.avaya.provider;

import java.util.ArrayList;
import java.util.List;

public class AvayaEmailProcessor {
    private static final List<String[]> RECEIVED = new ArrayList<>();

    public void EmailParser(String agentID, String agentUserID, String emailID, String message) {
        RECEIVED.add(new String[] {agentID, agentUserID, emailID, message});
    }

    /** agent id, agent user id, e-mail id and message of each e-mail received. */
    public static List<String[]> getReceived() {
        return RECEIVED;
    }
}
