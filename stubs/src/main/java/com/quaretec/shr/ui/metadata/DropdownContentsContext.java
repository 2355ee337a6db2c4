// Stand-in for the CRM platform's DropdownContentsContext (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.ui.state.StateInterface;

public interface DropdownContentsContext {
    StateInterface getState();
}
