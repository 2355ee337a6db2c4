// Stand-in for the CRM platform's workflow utility (not part of this project): the metadata the workflow reads.
package com.quaretec.shr.workflow;

import com.quaretec.shr.metadata.Metadata;

public class WfUtil {
    public static Metadata getMetaData() {
        return Metadata.getInstance();
    }
}
