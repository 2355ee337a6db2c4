// Stand-in for the CRM platform's DropdownContentsContextImpl (not part of this project): the context a dropdown is built in.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.state.StateInterface;

public class DropdownContentsContextImpl implements DropdownContentsContext {
    private final StateInterface state;

    public DropdownContentsContextImpl(UnitOfWork uow, LocaleInterface locale) {
        this(null);
    }

    public DropdownContentsContextImpl(StateInterface state) {
        this.state = state;
    }

    public StateInterface getState() {
        return state;
    }
}
