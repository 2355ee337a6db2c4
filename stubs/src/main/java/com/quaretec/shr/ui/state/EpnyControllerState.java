// Stand-in for the CRM platform's controller state (not part of this project): the UI state with its metadata.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;

public class EpnyControllerState extends EpnyState {
    public EpnyControllerState(UserBean user) {
        super(user);
    }

    public Metadata getMetadata() {
        return Metadata.getInstance();
    }

    public BioAttributeFormatter getBioAttributeFormatter() {
        return new BioAttributeFormatter();
    }
}
