// Stand-in for the CRM platform's testing framework adapter for CTI (not part of this project): it records each
// work item posted to an active test.
package com.quaretec.shr.tf.adapters.cti;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import java.util.ArrayList;
import java.util.List;

public class CtiWorkItemParameterAdapter {
    private static final List<CtiWorkItem> POSTED = new ArrayList<>();

    public static void post(CtiWorkItem item, String type, TestingFrameworkService service) {
        POSTED.add(item);
    }

    public static List<CtiWorkItem> getPosted() {
        return POSTED;
    }
}
