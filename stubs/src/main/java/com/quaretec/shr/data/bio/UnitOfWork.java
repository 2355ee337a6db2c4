// Stand-in for the CRM platform's UnitOfWork (not part of this project): creates, finds and saves bios of the
// in-memory store. save() runs, for each new, changed or deleted bio, the bio extensions that its type and
// supertypes name (all before-hooks, then all final-before-hooks); an exception from a hook stops the save.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;

public class UnitOfWork {
    private final EpnyServiceContext context;
    private final List<Bio> pending = new ArrayList<>();
    private UnitOfWorkBean bean;

    public UnitOfWork(EpnyServiceContext context) {
        this.context = context;
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
        if (bean == null) {
            bean = new UnitOfWorkBean(this);
        }
        return bean;
    }

    public String getApplicationName() {
        return EpnyServiceManagerFactory.getInstance().getAppName();
    }

    private static BioType type(String typeName) throws EpiDataException {
        BioType type = Metadata.getInstance().getBioType(typeName);
        if (type == null) {
            throw new EpiDataException("EXP_UNKNOWN_BIO_TYPE", "There is no bio type {0}", new Object[] {typeName});
        }
        return type;
    }

    public Bio createBio(String typeName) throws EpiDataException {
        BioType type = type(typeName);
        Bio bio = new BioBean(type, this);
        if (type.getPrimaryKey() != null) {
            bio.set(type.getPrimaryKey(), new GUID());
        }
        BioStore.add(bio);
        register(bio);
        return bio;
    }

    void register(Bio bio) {
        if (!pending.contains(bio)) {
            pending.add(bio);
        }
    }

    public HelperBio createHelperBio(String typeName) {
        return new HelperBio(typeName);
    }

    /** The saved bios of the query's type and its subtypes that the expression matches, in the query's order. */
    public BioCollection findByQuery(Query query) throws EpiDataException {
        type(query.getTypeName());
        QueryEvaluator evaluator = new QueryEvaluator(query);
        List<Bio> rows = new ArrayList<>();
        for (Bio row : BioStore.rows(query.getTypeName())) {
            if (row.isSaved()) {
                row.attach(this);
                if (evaluator.matches(row)) {
                    rows.add(row);
                }
            }
        }
        evaluator.sort(rows);
        return new BioCollectionBean(query.getTypeName(), rows, new ArrayList<>(java.util.Collections.nCopies(rows.size(), (String) null)));
    }

    public Bio fetchBio(BioRef ref) throws BioNotFoundException {
        Bio bio = ref.getKeyString() == null ? null : BioStore.get(ref.getKeyString());
        if (bio == null || !bio.isSaved()) {
            throw new BioNotFoundException(ref.getKeyString());
        }
        bio.attach(this);
        return bio;
    }

    /** An exception from a bio extension stops the save; it reaches the caller as the cause of an EpiDataException with its message. */
    public void save() throws EpiDataException {
        try {
            saveAll();
        } catch (EpiDataException e) {
            throw e;
        } catch (EpiException e) {
            EpiDataException refused = new EpiDataException("EXP_SAVE_REFUSED", "{0}", new Object[] {e.getMessage()});
            refused.initCause(e);
            throw refused;
        }
    }

    private void saveAll() throws EpiException {
        for (int i = 0; i < pending.size(); i++) {
            runExtensions(pending.get(i), false);
        }
        for (int i = 0; i < pending.size(); i++) {
            runExtensions(pending.get(i), true);
        }
        for (Bio bio : pending) {
            bio.commit();
        }
        pending.clear();
    }

    /** Ends the unit of work; changes not saved are dropped. */
    public void close() {
        pending.clear();
    }

    private void runExtensions(Bio bio, boolean finalPhase) throws EpiException {
        if (bio.isDeleted() && !bio.isSaved()) {
            return;
        }
        String event = bio.isDeleted() ? "delete" : bio.isSaved() ? "update" : "insert";
        for (BioType type = type(bio.getActualTypeName()); type != null; type = type.getSuperclass()) {
            for (String className : type.getExtensions()) {
                BioExtensionBase extension;
                try {
                    extension = (BioExtensionBase) Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new EpiException("EXP_EXTENSION_NOT_FOUND", "Cannot start bio extension {0}", new Object[] {className});
                }
                extension.run(event, finalPhase, context, bio);
            }
        }
    }
}
