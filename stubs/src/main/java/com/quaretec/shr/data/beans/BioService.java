// Stand-in for the CRM platform's bio service (not part of this project): hands out a unit of work on the
// in-memory store for the user it runs for; cleanup() drops it, with whatever it did not save.
package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;

public class BioService {
    private final EpnyServiceContext context;
    private UnitOfWork uow;

    public BioService(EpnyServiceContext context) {
        this.context = context;
    }

    public UnitOfWork getUnitOfWork() {
        if (uow == null) {
            uow = new UnitOfWork(context);
        }
        return uow;
    }

    public void cleanup() {
        uow = null;
    }
}
