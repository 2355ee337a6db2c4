/*
 * Wraps one BioService and the UnitOfWork it hands out. The unit of work belongs to the
 * application named by the application.name system property, and both are released through one
 * cleanup call. If construction fails, whatever was obtained is released and the failure is
 * rethrown as an EpiException. cleanup closes the unit of work before cleaning up the service, and
 * finalize also calls it.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class CtiUnitOfWork
{
    BioService _bioSer = null;
    UnitOfWork _uow    = null;
    
    private static ILoggerCategory _log = LoggerFactory.getInstance( CtiUnitOfWork.ctiUnitOfWorkClass == null ? ( CtiUnitOfWork.ctiUnitOfWorkClass = loadClass( "com.quaretec.common.channels.extension.helper.CtiUnitOfWork" ) ) : CtiUnitOfWork.ctiUnitOfWorkClass );


    public CtiUnitOfWork() throws EpiException
    {
        // Catches any Throwable, errors included, so a half-built instance releases the service
        // before the exception leaves.
        try
        {
            _bioSer = BioServiceUtil.getBioService( System.getProperty("application.name"), 0 );
            _uow = _bioSer.getUnitOfWork( );
        }
        catch ( Throwable boo )
        {
            cleanup();
            throw new EpiException( "EXP_CTI_CTIUNITOFWORK_CANTCREATE", "Cannot construct CtiUnitOfWork", boo );
        }
    }

    protected void finalize()
    {
        cleanup();
    }

    public UnitOfWork getUnitOfWork()
    {
        return _uow;
    }

    /**
     * Each reference is set to null only after it has been released, so a later call skips what is
     * done and retries the rest. Failures are logged at info level instead of being thrown.
     */
    public void cleanup()
    {
        try
        {
            if ( _uow != null )
            {
                // This inner catch keeps a failing close from skipping the service cleanup below.
                try
                {
                    _uow.close();

                    _uow = null;
                }
                catch ( Throwable boo )
                {
                    _log.info( new EpiException("EXP_CTI_UNIT_OF_WORK","Exception while trying to clean up", 16777216L, boo ));
                }
            }

            if ( _bioSer != null )
            {
                 _bioSer.cleanup();

                _bioSer = null;
            }
        }
        catch ( Throwable boo )
        {
            _log.info( new EpiException("EXP_CTI_UNIT_OF_WORK","Exception while trying to clean up", 16777216L, boo ));
        }
    }
	/** Cached <code>Class</code> reference. */
	static Class ctiUnitOfWorkClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
