// Stand-in for the CRM platform's StateInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;

public interface StateInterface {
    RuntimeFormInterface getCurrentRuntimeForm();

    RuntimeFormInterface getRuntimeForm(SlotInterface slot, int index);

    RuntimeFormInterface getRuntimeForm(SlotInterface slot, String tabIdentifier);

    DataBean getFocus();

    UnitOfWorkBean getDefaultUnitOfWork();

    UnitOfWorkBean getTempUnitOfWork();

    LocaleInterface getLocale();

    UserInterface getUser();
}
