// Stand-in for the CRM platform's CTI service type (not part of this project): work items to and from the CTI system.
package com.quaretec.shr.cti.ctiservice;

import com.quaretec.shr.cti.util.CtiWorkItem;

public interface CtiService {
    CtiWorkItem createWorkItem(String type);

    /** Sends the item without waiting. */
    void processWorkItem(CtiWorkItem item);

    /** Sends the item and returns the reply. */
    CtiWorkItem processWorkItemSync(CtiWorkItem item);
}
