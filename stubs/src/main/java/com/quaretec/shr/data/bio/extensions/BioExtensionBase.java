// Stand-in for the CRM platform's bio extension base (not part of this project): the hooks that the project's
// extensions override, run by UnitOfWork.save() through run().
package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class BioExtensionBase {
    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    /** event is "insert", "update" or "delete"; finalPhase picks the final-before hook. */
    public int run(String event, boolean finalPhase, EpnyServiceContext context, Bio bio) throws EpiException {
        switch (event) {
            case "insert":
                return finalPhase ? bioFinalBeforeInsert(context, bio) : bioBeforeInsert(context, bio);
            case "update":
                return finalPhase ? bioFinalBeforeUpdate(context, bio) : bioBeforeUpdate(context, bio);
            default:
                return finalPhase ? 0 : bioBeforeDelete(context, bio);
        }
    }
}
