// Stand-in for the CRM platform's attribute-domain extension base (not part of this project): the platform
// runs the extension through run() with the parameters its metadata gives.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.List;

public abstract class AttributeDomainExtensionBase extends ExtensionBaseclass {
    protected int execute(DropdownContentsContext context, List values, List labels) throws EpiException {
        return 0;
    }

    public int run(DropdownContentsContext context, List values, List labels) throws EpiException {
        return execute(context, values, labels);
    }
}
