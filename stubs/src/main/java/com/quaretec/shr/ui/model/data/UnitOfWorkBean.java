// Stand-in for the CRM platform's UnitOfWorkBean (not part of this project): a unit of work as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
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

    public BioBean getNewBio(String typeName) throws EpiDataException {
        return (BioBean) uow.createBio(typeName);
    }

    /** The new bio that the QBE bean becomes, in this unit of work and not yet saved. */
    public BioBean getNewBio(QBEBioBean qbe) throws EpiException {
        qbe.save(false);
        return (BioBean) qbe.getSavedBio();
    }

    public BioCollectionBean getBioCollectionBean(Query query) {
        try {
            return (BioCollectionBean) uow.findByQuery(query);
        } catch (EpiDataException e) {
            throw new EpiRuntimeException("EXP_QUERY_FAILED", e.getMessage(), null);
        }
    }

    public BioBean getBioBean(BioRef ref) throws BioNotFoundException {
        return (BioBean) uow.fetchBio(ref);
    }

    public BioMetadata getBioMetadata(String typeName) throws DataBeanException {
        BioType type = Metadata.getInstance().getBioType(typeName);
        if (type == null) {
            throw new DataBeanException("EXP_UNKNOWN_BIO_TYPE", "There is no bio type {0}", new Object[] {typeName});
        }
        return new BioMetadata(type);
    }

    public void saveUOW() throws EpiException {
        uow.save();
    }

    /** Saves; with close true the unit of work ends too. */
    public void saveUOW(boolean close) throws EpiException {
        uow.save();
        if (close) {
            uow.close();
        }
    }
}
