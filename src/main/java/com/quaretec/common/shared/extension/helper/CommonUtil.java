package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class CommonUtil {

	private static final ILoggerCategory _log = LoggerFactory.getInstance(CommonUtil.class); 
	/**
	 * Logging helpers that delegate to ApplicationUtil.
	 */
	public static final ILoggerCategory getLogger(Class thisclass) {
		return ApplicationUtil.getLogger(thisclass);
	}

	public static final ILoggerCategory getLogger(String className) {
		return ApplicationUtil.getLogger(className);
	}

	public static final void debug(String ClassName,String messagekey, String message) {
		ApplicationUtil.debug(ClassName,messagekey,message);
	}

	public static final void debug(ILoggerCategory _log,String messagekey, String message) {
		ApplicationUtil.debug(_log,messagekey,message);
	}
	public static final void debug(ILoggerCategory _log,String messagekey, String message,Object[] args) {
		ApplicationUtil.debug(_log,messagekey,message,args);
	}
	/**
	 * Any failure inside the try, including the two EpiExceptions thrown there and a
	 * ClassCastException when the domain is not a LookupAttributeDomain, reaches callers as
	 * EXP_UNABLE_TO_FIND_LOOKUP_VALUE.
	 */
	public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException {
		LookupAttributeDomain lad = null;
		String strGuid = null;
		try {
			BioType biotype = Metadata.getInstance().getBioType(bioType);
			AttributeType attrType = null;
			BioType currType = biotype;
			// Walks from the named type up through its superclasses and stops at the first one
			// declaring the attribute. The loop relies on getSuperclass returning null at the top
			// of the chain.
			while (currType != null && attrType == null) {
				attrType = currType.getAttributeType(attribute);
				currType = currType.getSuperclass();
			}
			if (attrType == null) {
				throw new EpiException("EXP_ATTR_NOT_FOUND", "Attribute {0} not found for BIO {1}", 
							new Object[] { attribute, bioType });
			}
			lad = (LookupAttributeDomain) attrType.getAttributeDomain();
			if (lad == null) {
				throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN", 
										 "No attribute lookup domain for bio={0} attribute={1} value={2}",
										 new Object[] { bioType, attribute, value });
			}
			strGuid = lad.getLookupID(value);			
		} catch (Exception e) {
			throw new EpiException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
					"Cannot locate lookup value for bio={0} attribute={1} value={2}",
					new Object[] { bioType, attribute, value });
		}		
		return strGuid;
	}

	public static String getCodeStringFromLookupID(String bioType, String attribute, String value) throws EpiException {
		LookupAttributeDomain lad = null;
		String strGuid = null;
		// A null value returns null without touching metadata.
		if (value != null) {
			try {
				BioType biotype = Metadata.getInstance().getBioType(bioType);
				// Only this BioType is asked, with no superclass walk. A null attribute type fails
				// inside the try and comes out as EXP_UNABLE_TO_FIND_LOOKUP_VALUE.
				AttributeType attrType = biotype.getAttributeType(attribute);
				lad = (LookupAttributeDomain) attrType.getAttributeDomain();
				if (lad == null) {
					throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
										   "No attribute lookup domain for bio={0} attribute={1} value={2}",
										   new Object[] { bioType, attribute, value });
				}
				
				strGuid = lad.getCodeString(value);
			} catch (Exception e) {
				throw new EpiException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
									   "Cannot locate lookup value for bio={0} attribute={1} value={2}",
									   new Object[] { bioType, attribute, value });
			}
		}

		return strGuid;
	}	

	/**************************************************************************************************
     * Method getUserIDFromLogin.
     * 
     * Returns the user_data_id of the specified login ID. <p>
     * 
     * @param unitOfWork UnitOfWork. a unitOfWork. No default.
     * @param loginID    The loginID used as a key to find the corresponding User_data_id. @optional
     * @return String     The matching User_data_id or null (if not found) or the original loginID if it is null or zero-length.
     * 
     **************************************************************************************************/        
    public static String getUserIDFromLogin(UnitOfWork unitOfWork, String loginID) {
        // if null or blank, just return it
        if (loginID == null || loginID.length() == 0) {
            // Null and empty logins come back unchanged, so "" returns "" rather than null.
            return loginID;
        }
        // escape what they gave us before putting it in the query
        String userID = QueryHelper.escape(loginID);
        // Builds an exact-match expression; for example, login abc gives
        // user_data.user_name="abc".
        String userQry = "user_data.user_name=\"" + userID + '"';
        // create the query and find the user data
        Query userQuery = new Query("user_data", userQry, null);
        try {
            BioCollection users = unitOfWork.findByQuery(userQuery);
            // Zero or several matching rows both give null, as does a failed query. Only a single
            // match yields an id.
            if (users.size() != 1) {
                return null;
            } else {
                return users.elementAt(0).get("user_data_id").toString();
            }
        } catch (EpiException e) {
            return null;
        }
    }

    /**************************************************************************************************
     * Method getSafeUserName.
     * 
     * Gets the username (if possible) translated via the user-data table. Then truncates to 32 characters. <p>
     * 
     * The unitOfWork is only used if the context is not null.
     * 
     * @param  context    EpnyServiceContext
     * @param  bio        Bio                The BIO that we are working with.
     * @return String      The best name it could find for this user
     * 
     **************************************************************************************************/        
    public static String getSafeUserName(EpnyServiceContext context, Bio bio) {
        // Without a context the name stays NONE and the bio is never used.
        String userName = "NONE";
        if (context != null) {
            userName = context.getUserName();
            // The unit of work comes from the bio, so a bio is required whenever a context is
            // given.
            UnitOfWork unitOfWork = bio.getUnitOfWork();
            // convert the the user's login id to an actual user data ID
            String userIDFromLogin = ApplicationUtil.getUserIDFromLogin(unitOfWork, userName);
            // convert the user data ID into an Agent name
            final String agentName = ApplicationUtil.getAgentNameFromUserID(unitOfWork, userIDFromLogin);
            // The agent name replaces the login name only when it is non-empty; otherwise the
            // login name is kept.
            if (agentName != null && agentName.length() != 0) {
                userName = agentName;
            }
        }
    
        // max length is 32
        if (userName.length() > 32) {
            // Keeps the last 32 characters; for example, a 40-character name loses its first 8.
            userName = userName.substring(userName.length()-32,userName.length());
        }
        
        // if we've got nothing but whitespace, just say it's a service
        if (userName.trim().length() == 0) {
            // Runs after truncation, so it also catches a login or agent name that was only
            // whitespace.
            userName = "SERVICE";
        }
        
        return userName;        
    }

}
