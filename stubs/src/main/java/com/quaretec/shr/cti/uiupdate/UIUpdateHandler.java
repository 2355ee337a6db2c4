// Stand-in for the CRM platform's CTI UI-update handler type (not part of this project): the class the
// platform's configuration names gets each incoming work item under "updatekey_ctiworkitem".
package com.quaretec.shr.cti.uiupdate;

import com.quaretec.shr.util.exceptions.EpiException;
import java.util.Map;

public interface UIUpdateHandler {
    void process(Map update) throws EpiException;
}
