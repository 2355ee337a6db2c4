/*
 * Validates user preference instance records before the framework inserts, updates or deletes
 * them. An insert runs three checks in order: no existing preference for the same user_data_id and
 * template name, an integer-typed template holding a well-formed integer, and a user_editable_flag
 * other than "0". An update runs the value and editable checks, and a delete runs the editable
 * check alone. Each failed check throws a FormException carrying one of the error keys, and the
 * hook logs it and rethrows it. Each hook returns 0 only when every check has passed.
 */
package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class UserPreferencesBio extends BioExtensionBase {
	
	/**
	 * Bio name used to build the helper bio for the duplicate query.
	 */
	private static final String USER_PREF_INSTANCE_BIO                   = "user_pref_instance";

	/**
	 * Label code of the template type that switches on integer validation of user_pref_value.
	 */
	private static final String INTEGER_CODE_STRING                      = "integer";

	private static final String ATTRIBUTE_USER_PREF_TMPL_TYPE            = "user_pref_tmpl_type";
	private static final String ATTRIBUTE_USER_PREV_VALUE                = "user_pref_value";
	private static final String ATTRIBUTE_USER_DATA_ID                   = "user_data_id"; 
	private static final String ATTRIBUTE_USER_PREF_TMPL_NAME            = "user_pref_tmpl_name"; 
	
	/**
	 * Message keys, each passed to FormException with an empty argument array.
	 */
	private static final String ERRMSG_INT_NOT_AN_INT                    = "int_not_an_int";
	private static final String ERRMSG_NOT_USER_EDITABLE                 = "not_user_editable";
	private static final String ERRMSG_DUPE_PREFERENCE                   = "dupe_preference";

	private static ILoggerCategory _log = ApplicationUtil.getLogger(UserPreferencesBio.class);

	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException, FormException {
		ApplicationUtil.debugBanner(_log,"LOG_USERPREFERENCEBIO_1", "UserPreferencesBio::bioBeforeUpdate()");
		try {
			checkValue(bio, true);
			checkEdit(bio, true);
			return 0;
		} catch (FormException e) {
			ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_2", "FOUND FormException in checkValue()");
			throw e;
		}
	}
	
	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException, FormException {
		ApplicationUtil.debugBanner(_log,"LOG_USERPREFERENCEBIO_3", "UserPreferencesBio::bioBeforeInsert()");
		try {
			// The duplicate check runs first, so a repeated preference is reported before any
			// value or flag error.
			checkForDuplicate(bio);
			checkValue(bio, false);
			checkEdit(bio, false);
			return 0;
		} catch (FormException e) {
			ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_4", "~~~~~~ FOUND FormException in checkValue()");
			throw e;
		}
	}
	
	/**
	 * Only the editable flag is checked here, because a delete changes no value.
	 */
	protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException, FormException {
		ApplicationUtil.debugBanner(_log,"LOG_USERPREFERENCEBIO_5", "UserPreferencesBio::bioBeforeDelete()");
		try {
			checkEdit(bio, false);
			return 0;
		} catch (FormException e) {
			ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_6", "~~~~~~ FOUND FormException in checkEdit()");
			throw e;
		}
	}
	
	/*
	 * Checks if the preference already exists.  Only one user pref for 
	 * a single user data is allowed.
	 */
	private void checkForDuplicate(Bio bio) throws EpiException {		
		ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_12", "~~~~~~ Checking For Duplicate!");		
		BioCollection bioCol = null;
		Query query = null;
		
		UnitOfWork uow = bio.getUnitOfWork();
		// The helper bio is filled with the new record's user_data_id and template name, and its
		// query is run in the record's own unit of work.
		HelperBio helperBio = uow.createHelperBio(USER_PREF_INSTANCE_BIO);
		
		helperBio.set(ATTRIBUTE_USER_DATA_ID, bio.get(ATTRIBUTE_USER_DATA_ID));
		helperBio.set(ATTRIBUTE_USER_PREF_TMPL_NAME, bio.get(ATTRIBUTE_USER_PREF_TMPL_NAME));
		
		query = helperBio.getQuery();
		bioCol = uow.findByQuery(query);
		
		// Any match at all rejects the insert. Update does not call this check, so a record is
		// never compared against itself.
		if (bioCol.size()>0) {
			FormException formException = new FormException(ERRMSG_DUPE_PREFERENCE, new Object[]{});
			throw formException;
		}
	}

	/*
	 * Checks User editable column to prevent deletion of not user editable records.
	 */
	private void checkEdit(Bio bio, boolean eventIsUpdate) throws EpiException {
		ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_7", "~~~~~~ Checking User Editable Flag!");
		
		// Called from all three hooks, so a flag of "0" rejects an insert, an update or a delete
		// alike, while a null flag or any other value lets the operation go on.
		Object oEditFlag = bio.get("user_editable_flag");
		if (oEditFlag != null) {
			String sEditFlag = oEditFlag.toString();
			if (sEditFlag.equals("0")) { //Don't delete not user editable values!
				ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_8", 
						"~~~~~~ Can't delete a non user editable preference!! ");
				FormException formException = new FormException(ERRMSG_NOT_USER_EDITABLE, new Object[]{});
				throw formException;
			}
		} 
		else {
			ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_9", "~~~~~~ Edit Flag is Null!");
		}
	}
	
	/*
	 * Checks is the value is an integer for integer type values!
	 */
	private void checkValue(Bio bio, boolean eventIsUpdate) throws EpiException {
		
		// Only templates whose type label is "integer" get their value checked, and every other
		// type passes with no check.
		if (bio.getLabel(ATTRIBUTE_USER_PREF_TMPL_TYPE, false, 0).toString().equals(INTEGER_CODE_STRING)) {
			ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_10", "~~~~~~ Checking Integer Value!");
			Object objPref = bio.get(ATTRIBUTE_USER_PREV_VALUE);
			// A null value becomes "", which isValidInteger rejects, so an integer preference
			// can't be left empty.
			String sPref = (objPref == null) ? "" : objPref.toString();
			if (!isValidInteger(sPref)) {
				ApplicationUtil.debug(_log,"LOG_USERPREFERENCEBIO_11", "~~~~~~ The Int is NOT an Integer!! ");
				FormException formException = new FormException(ERRMSG_INT_NOT_AN_INT, new Object[]{});
				throw formException;
			}
		}

	}

	/**
	 * Accepts one optional leading minus followed only by digits, with no range check, so long
	 * digit strings pass too. For example, "-42" starts the scan at index 1, passes '4' and '2',
	 * ends with i at 3, which equals the length, and returns true. "4a" stops at index 1 and
	 * returns false, and a leading '+' or a space also fails.
	 */
	private static boolean isValidInteger(String str) {
		if(str.length() == 0)
			return false;
		int i;
		if( str.indexOf('-') == 0 )
			i = 1;
		else
			i = 0;
		// Check to make sure each character is an integer.
		while(i<str.length() && Character.isDigit(str.charAt(i) )) {
			i++;
		}
		// If we made it to the end of the string than it must be a valid integer.
		if(i == str.length())
			return true;
		else
			return false;
	}
	
}
