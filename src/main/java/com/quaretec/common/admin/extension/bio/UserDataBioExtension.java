/*
 * Gives new user data records a default type before insert: when user_type_lkp is null or its
 * string form is empty, its label is set to "individual", and any other value is left as it is.
 * Only inserts are handled, so a type cleared later by an update is not refilled.
 */
package com.quaretec.common.admin.extension.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * UserDataBioExtension
 * 
 * Set default user_type_lkp
 */
public class UserDataBioExtension extends BioExtensionBase {

	private static final String ATTRIBUTE_USER_TYPE = "user_type_lkp";
	private static final String CODE_STRING_USER_TYPE_AGENT	= "individual";


	/**
	 * Any FormException from setType is rethrown unchanged, and 0 is returned once the default has
	 * been applied or skipped.
	 */
	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException, FormException {
		try {
			setType(bio);
			return 0;
		} catch (FormException e) {
			throw e;
		}  
	}



	/**
	 * Set a Default Type
	 */
	private void setType(Bio bio) throws EpiException {

		String sType = null;
		Object oType = bio.get(ATTRIBUTE_USER_TYPE);
		if (oType != null) {
			sType = oType.toString();
		}
		// Set user_type_lkp to individual if its not set.
		if (sType == null || sType.equals("")) {
			// The default is set through setLabel, by lookup code, not through set with a raw
			// value.
			bio.setLabel(ATTRIBUTE_USER_TYPE, CODE_STRING_USER_TYPE_AGENT, 
					false, 0);
		}
	}


}
