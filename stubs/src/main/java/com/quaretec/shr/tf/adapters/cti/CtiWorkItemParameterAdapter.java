// Stand-in for the CRM platform's testing framework adapter for CTI (not part of this project): the testing
// framework itself is not part of the stand-in, so nothing takes the posted item.
package com.quaretec.shr.tf.adapters.cti;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.tf.service.TestingFrameworkService;

public class CtiWorkItemParameterAdapter {
    public static void post(CtiWorkItem item, String type, TestingFrameworkService service) {
    }
}
