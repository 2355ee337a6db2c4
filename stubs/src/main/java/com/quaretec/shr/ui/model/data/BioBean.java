// Stand-in for the CRM platform's BioBean (not part of this project): a stored bio as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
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
        set(name, value);
    }

    /** As Bio.set; a wrong attribute or value is an unchecked error. */
    public void set(String name, Object value) {
        try {
            super.set(name, value);
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_SET_VALUE", e.getMessage(), e);
        }
    }

    /** As Bio.getBioRef; an unsaved bio is an unchecked error. */
    public BioRef getBioRef() {
        try {
            return super.getBioRef();
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_BIO_REF", e.getMessage(), e);
        }
    }

    public BioMetadata getBioMetadata() {
        try {
            return super.getBioMetadata();
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_BIO_METADATA", e.getMessage(), e);
        }
    }

    public BioAttributeMetadata[] getBioAttributeMetadata() {
        try {
            return super.getBioAttributeMetadata();
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_BIO_METADATA", e.getMessage(), e);
        }
    }

    public boolean isBio() {
        return true;
    }

    public boolean isTempBio() {
        return false;
    }

    public boolean isBioCollection() {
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

    public BioType getBioType() throws EpiException {
        return Metadata.getInstance().getBioType(getActualTypeName());
    }

    public Object getLabel(String name) {
        try {
            return getLabel(name, false);
        } catch (EpiDataException e) {
            return null;
        }
    }
}
