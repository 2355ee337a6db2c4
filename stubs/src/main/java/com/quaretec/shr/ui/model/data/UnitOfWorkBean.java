// Stand-in for the CRM platform's UnitOfWorkBean (not part of this project): a unit of work as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class UnitOfWorkBean {
    private final UnitOfWork uow;

    public UnitOfWorkBean(UnitOfWork uow) {
        this.uow = uow;
    }

    public UnitOfWork getUOW() {
        return uow;
    }

    public QBEBioBean getQBEBio(String typeName) {
        return new QBEBioBean(this, typeName);
    }

    /** The stand-in's metadata holds no attribute defaults, so this is an empty QBE bean too. */
    public QBEBioBean getQBEBioWithDefaults(String typeName) {
        return getQBEBio(typeName);
    }

    public BioCollectionBean getBioCollectionBean(Query query) {
        try {
            return (BioCollectionBean) uow.findByQuery(query);
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_QUERY_FAILED", e.getMessage(), null);
        }
    }

    public void saveUOW() throws EpiException {
        uow.save();
    }
}
