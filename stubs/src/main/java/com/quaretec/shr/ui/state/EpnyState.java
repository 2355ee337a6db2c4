// Stand-in for the CRM platform's UI state (not part of this project): the user, the current form, the locale and
// the units of work of one browser session.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import java.util.HashMap;
import java.util.Map;

public class EpnyState implements StateInterface {
    private final UserBean user;
    private final UnitOfWorkBean defaultUnitOfWork;
    private final UnitOfWorkBean tempUnitOfWork;
    private RuntimeFormInterface currentForm;
    private LocaleInterface locale;
    private final Map<String, DataBean> screenTabContext = new HashMap<>();
    private String interactionId;
    private String interactionName;
    private Request request;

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

    /** The application the platform runs, e.g. "Sales" or "Service". */
    public String getApplicationName() {
        return getServiceManager().getAppName();
    }

    public EpnyServiceManager getServiceManager() {
        return EpnyServiceManagerFactory.getInstance();
    }

    public void putDataBeanInScreenTabContext(String key, DataBean bean) {
        screenTabContext.put(key, bean);
    }

    public DataBean getDataBeanFromScreenTabContext(String key) {
        return screenTabContext.get(key);
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getInteractionName() {
        return interactionName;
    }

    public void setInteractionName(String interactionName) {
        this.interactionName = interactionName;
    }

    public DataBean getAncestorFocus(int levels) {
        RuntimeFormInterface form = currentForm;
        for (int i = 0; i < levels && form != null; i++) {
            form = form.getParentForm(this);
        }
        return form == null ? null : form.getFocus();
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
