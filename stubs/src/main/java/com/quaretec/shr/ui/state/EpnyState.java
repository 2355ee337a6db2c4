// Stand-in for the CRM platform's UI state (not part of this project): the user, the current form, the locale and
// the units of work of one browser session.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;

public class EpnyState implements StateInterface {
    private final UserBean user;
    private final UnitOfWorkBean defaultUnitOfWork;
    private final UnitOfWorkBean tempUnitOfWork;
    private RuntimeFormInterface currentForm;
    private LocaleInterface locale;

    public EpnyState(UserBean user) {
        this.user = user;
        this.defaultUnitOfWork = new UnitOfWork(new EpnyServiceContextImpl(user.getName())).getUnitOfWorkBean();
        this.tempUnitOfWork = new UnitOfWork(new EpnyServiceContextImpl(user.getName())).getUnitOfWorkBean();
    }

    public void setCurrentRuntimeForm(RuntimeFormInterface form) {
        currentForm = form;
    }

    public RuntimeFormInterface getCurrentRuntimeForm() {
        return currentForm;
    }

    public RuntimeFormInterface getRuntimeForm(SlotInterface slot, int index) {
        return ((RuntimeForm.Slot) slot).getForm(index);
    }

    public RuntimeFormInterface getRuntimeForm(SlotInterface slot, String tabIdentifier) {
        return ((RuntimeForm.Slot) slot).getForm(tabIdentifier);
    }

    /** The focus of the current form. */
    public DataBean getFocus() {
        return currentForm == null ? null : currentForm.getFocus();
    }

    public UnitOfWorkBean getDefaultUnitOfWork() {
        return defaultUnitOfWork;
    }

    public UnitOfWorkBean getTempUnitOfWork() {
        return tempUnitOfWork;
    }

    public void setLocale(LocaleInterface locale) {
        this.locale = locale;
    }

    public LocaleInterface getLocale() {
        return locale;
    }

    public UserInterface getUser() {
        return user;
    }

    public UserBean getUserBean() {
        return user;
    }
}
