// Stand-in for the CRM platform's BioBean (not part of this project): a stored bio as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class BioBean extends Bio implements DataBean {
    public BioBean(BioType type, UnitOfWork uow) {
        super(type, uow);
    }

    /** The value, or null when the type has no such attribute. */
    public Object get(String name) {
        try {
            return super.get(name);
        } catch (EpiDataException e) {
            return null;
        }
    }

    public Object getValue(String name) {
        return get(name);
    }

    public void setValue(String name, Object value) {
        try {
            set(name, value);
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_SET_VALUE", e.getMessage(), null);
        }
    }

    public boolean isBio() {
        return true;
    }

    public boolean isTempBio() {
        return false;
    }

    public String getDataType() {
        return getTypeName();
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
        return getUnitOfWork().getUnitOfWorkBean();
    }

    public boolean isLowestLevel() {
        return getTypeName().equals(getActualTypeName());
    }

    public void castToLowestLevel() {
        setViewName(getActualTypeName());
    }

    /** Links the reference attribute to the bio that the QBE bean becomes when it is saved. */
    public void setLink(String name, QBEBioBean target) {
        target.linkOnSave(this, name);
    }

    /** Makes the QBE bean, once saved, an element of the collection: its back key holds this bio. */
    public void addBioCollectionLink(String name, QBEBioBean element) throws EpiDataException {
        element.set(attribute(name).getKeyAttribute(), this);
    }

    public void addToBioCollection(String name, BioBean element) throws EpiDataException {
        addToBioCollection(name, element, null);
    }
}
