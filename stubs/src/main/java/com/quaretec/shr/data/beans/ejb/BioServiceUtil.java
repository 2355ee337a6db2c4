// Stand-in for the CRM platform's bio service lookup (not part of this project): a bio service of the running
// application for the service manager's user.
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioServiceUtil {
    public static BioService getBioService(String appName) throws EpiException {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        if (mgr == null || !mgr.getAppName().equals(appName)) {
            throw new EpiException("EXP_NO_APPLICATION", "There is no application {0}", new Object[] {appName});
        }
        return new BioService(new EpnyServiceContextImpl(mgr.getUserName()));
    }

    public static BioService getBioService() throws EpiException {
        return getBioService(EpnyServiceManagerFactory.getInstance().getAppName());
    }

    /** The stand-in's store has one isolation level. */
    public static BioService getBioService(String appName, int isolationLevel) throws EpiException {
        return getBioService(appName);
    }
}
