// Stand-in for the CRM platform's StateInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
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

    /** The bean that a form of the screen tab stored under that key, or null. */
    DataBean getDataBeanFromScreenTabContext(String key);

    String getInteractionId();

    void setInteractionId(String interactionId);

    void setInteractionName(String interactionName);

    /** The focus of the form that many levels above the current form, or null. */
    DataBean getAncestorFocus(int levels);

    Request getRequest();

    EpnyServiceManager getServiceManager();
}
