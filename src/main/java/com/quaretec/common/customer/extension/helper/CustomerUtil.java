package com.quaretec.common.customer.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Calendar;

/**
 * Static helpers for choosing a customer's email address or telephone, finding customers by email,
 * and linking an address to an individual.
 */
public class CustomerUtil
	implements ICustomerConstants
{
	private static ILoggerCategory _log =
		 ApplicationUtil.getLogger(CustomerUtil.class);

	/**
	 * Returns the first entry with primary_flag 1 if there is one. Otherwise it returns the last
	 * entry whose type label matches emailAddressType, ignoring case and surrounding blanks.
	 * Failing that, it returns the first entry. Returns null when the collection is missing or
	 * empty. Example: with types [work, home, home], none primary, and "home" requested, the third
	 * entry is returned.
	 */
	public static DataBean getEmailAddress(
		BioBean customerBio,
		String emailAddressType)
		throws EpiException
	{
		int ctr = 0;
		BioBean TempBio = null;
		BioBean focusBio = null;
		DataBean emailAddress = null;

		DataBeanAppUtil customerUtil = new DataBeanAppUtil(customerBio);
		customerUtil.downCast();
		BioCollectionBean EmailAddresses = (BioCollectionBean) customerUtil.get("email_addresses");

		if (EmailAddresses != null)
		{
			if (EmailAddresses.size() > 0)

			{
				// Cycle thru all the Email Address BioBeans and check if the
				// emailAddressType passed in has a primary flag set.  if it does
				// then return this bio.  If not, check on the type.  If this is
				// null, then use the first emailaddress bio and if we get to the
				// next one and its label is null as well - we will use first one 
				// with a null label.

				for (ctr = 0; ctr < EmailAddresses.size(); ctr++)
				{
					// Entries are fetched by their index as a string key, "0", "1", and so on.
					TempBio = (BioBean) EmailAddresses.get(Integer.toString(ctr));
					// primary_flag is unboxed directly, so every entry must carry a non-null
					// Integer there. A primary entry found later overrides an earlier type match.
					if (((Integer) TempBio.get("primary_flag")).intValue() == 1)
					{
						emailAddress = TempBio;
						break;
					}
					else if (TempBio.get("email_address_type_lkp") != null)
					{
						// if type is not null it may or may not be the one we need.
						if (TempBio
							.getLabel("email_address_type_lkp", false, 0)
							.toString()
							.trim()
							.equalsIgnoreCase(emailAddressType))
						{
							emailAddress = TempBio;
						}
						else
						{
							// Its not null but it is not the one we need.  If its the first one then use it
							// unless a matching one follows.
							if (ctr == 0)
								emailAddress = TempBio;
						}
					}
					else
					{
						// If its null, use the 1st one unless a matching one follows.
						if (ctr == 0)
							emailAddress = TempBio;
					}
				} // Next Email Addr
			}
		}

		return emailAddress;
	}

	/**
	 * Same selection rules as getEmailAddress, applied to the telephones collection and
	 * telephone_type_lkp.
	 */
	public static DataBean getTelephone(BioBean customerBio, String telephoneType)
		throws EpiException
	{
		BioBean telephone = null;
		DataBeanAppUtil customerUtil = new DataBeanAppUtil(customerBio);

		BioCollectionBean TelephoneNumbers = (BioCollectionBean) customerUtil.get("telephones");
		if (TelephoneNumbers != null)
		{
			if (TelephoneNumbers.size() > 0)
			{
				// Cycle thru all the Telephone Number BioBeans and check if the
				// telephoneType passed in has a primary flag set.  if it does
				// then return this bio.  If not, check on the type.  If this is
				// null, then use the first telephone bio and if we get to the
				// next one and its label is null as well - we will use first one 
				// with a null label.
				for (int ctr = 0; ctr < TelephoneNumbers.size(); ctr++)
				{
					BioBean TempBio = (BioBean) TelephoneNumbers.get(Integer.toString(ctr));
					if (((Integer) TempBio.get("primary_flag")).intValue() == 1)
					{
						telephone = TempBio;
						break;
					}
					else if (TempBio.get("telephone_type_lkp") != null)
					{
						// if type is not null it may or may not be the one we need.
						if (TempBio
							.getLabel("telephone_type_lkp", false, 0)
							.toString()
							.trim()
							.equalsIgnoreCase(telephoneType))
						{
							telephone = TempBio;
						}
						else
						{
							// Its not null but it is not the one we need.  If its the first one then use it
							// unless a matching one follows.
							if (ctr == 0)
								telephone = TempBio;
						}
					}
					else
					{
						// If its null, use the 1st one unless a matching one follows.
						if (ctr == 0)
							telephone = TempBio;
					}
				}
			}
		}

		return telephone;
	}
	/**
	* Gets the Individual_Customer bios corresponding to the Email Address bio that is passed-in.
	* There should only be one Individual_Customer corresponding to an Email Address, but to be
	* safe, all Individual_Customer bios corresponding to the Email Address will be returned.
	* Null is returned if the Email Address bio has no individual id.
	*
	* @param emailAddressBio The Email Address bio used to find the Individual_Customer bio with the same Email Address.
	* @param unitOfWork The Unit of Work context that contains the Email Address bio and into which the
	*  Individual_Customer bio will be loaded.
	* @return The Individual_Customer bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getIndivCustsFromEmailAddressBio(
		Bio emailAddressBio,
		/* context: contains Email Address bio and into which Individual_Customer bio is loaded. */
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection individualCustomers = null;

		// Returns null, not an empty collection, when individual_id is uninitialized or null.
		if (BioUtil.isInitialized(emailAddressBio, "individual_id"))
		{
			/* Retrieve Individual_Customer bios with the same id as the emailAddressBio. */
			Object objIndividualID = emailAddressBio.get("individual_id");
			if (objIndividualID != null)
			{
				Query query = null;
				HelperBio helperBio = (HelperBio) unitOfWork.createHelperBio("individual_customer");
				// In QBE mode only the fields set below become criteria.
				helperBio.useForQBE();

				helperBio.set("individual_id", objIndividualID);

				query = helperBio.getQuery();    // creates a lookup expression needed for the unitOfWork.findByQuery call
				individualCustomers = unitOfWork.findByQuery(query);
			}
		}
		return individualCustomers;
	}

	/**
	* Gets the Individual bios corresponding to the Email Address bio that is passed-in.
	* There should only be one Individual corresponding to an Email Address, but to be
	* safe, all Individual bios corresponding to the Email Address will be returned.
	* Null is returned if the Email Address bio has no individual id.
	*
	* @param emailAddressBio The Email Address bio used to find the Individual bio with the same Email Address.
	* @param unitOfWork The Unit of Work context that contains the Email Address bio and into which the
	*  Individual bio will be loaded.
	* @return The Individual bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getIndividualsFromEmailAddressBio(
		Bio emailAddressBio,
		/* context: contains Email Address bio and into which Individual bio is loaded. */
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection individuals = null; /* instances of the individual Bio that match the emailAddressBio */

		if (BioUtil.isInitialized(emailAddressBio, "individual_id"))
		{
			/* Retrieve Individual bios with the same id as the emailAddressBio. */
			Object objIndividualID = emailAddressBio.get("individual_id");
			if (objIndividualID != null)
			{
				Query query = null;
				HelperBio helperBio = (HelperBio) unitOfWork.createHelperBio("individual");
				helperBio.useForQBE();

				helperBio.set("individual_id", objIndividualID);

				query = helperBio.getQuery();    // creates a lookup expression needed for the unitOfWork.findByQuery call
				individuals = unitOfWork.findByQuery(query);
			}
		}
		return individuals;
	}

	/**
	* Gets the Organization bios corresponding to the Email Address bio that is passed-in.
	* There should only be one Organization corresponding to an Email Address, but to be
	* safe, all Organization bios corresponding to the Email Address will be returned.
	* Null is returned if the Email Address bio has no organization id.
	*
	* @param emailAddressBio The Email Address bio used to find the Organization bio with the same Email Address.
	* @param unitOfWork The Unit of Work context that contains the Email Address bio and into which the
	*  Organization bio will be loaded.
	* @return The Organization bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getOrganizationsFromEmailAddressBio(
		Bio emailAddressBio,
		/* context: contains Email Address bio and into which Organization bio is loaded. */
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection organizations = null; /* instances of the organization Bio that match the emailAddressBio */

		// Returns null when organization_id is uninitialized or null.
		if (BioUtil.isInitialized(emailAddressBio, "organization_id"))
		{
			/* Retrieve Organization bios with the same id as the emailAddressBio. */
			Object objOrganizationID = emailAddressBio.get("organization_id");
			if (objOrganizationID != null)
			{
				Query query = null;
				HelperBio helperBio = (HelperBio) unitOfWork.createHelperBio("organization");
				helperBio.useForQBE();

				helperBio.set("organization_id", objOrganizationID);

				query = helperBio.getQuery();    // creates a lookup expression needed for the unitOfWork.findByQuery call
				organizations = unitOfWork.findByQuery(query);
			}
		}
		return organizations;
	}

	/**
	* Gets the Individual_Customer bios corresponding to the Email Address string.
	* There should only be one Individual_Customer corresponding to an Email Address, but to be
	* safe, all Individual_Customer bios corresponding to the Email Address will be returned.
	*
	* @param emailAddress The Email Address string used to find the Individual_Customer bios.
	* @param unitOfWork The Unit of Work context into which the Individual_Customer bio will be loaded.
	* @return The Individual_Customer bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getIndivCustsFromEmailAddressString(
		String emailAddress,
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection individualCustomers = null;

		Query query = getEmailAddressStringQuery(unitOfWork, "individual_customer", emailAddress);

		individualCustomers = unitOfWork.findByQuery(query);

		return individualCustomers;
	}

	/**
	* Gets the Individual bios corresponding to the Email Address string.
	* There should only be one Individual corresponding to an Email Address, but to be
	* safe, all Individual bios corresponding to the Email Address will be returned.
	*
	* @param emailAddress The Email Address string used to find the Individual bios.
	* @param unitOfWork The Unit of Work context into which the Individual bio will be loaded.
	* @return The Individual bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getIndividualsFromEmailAddressString(
		String emailAddress,
		/* context: into which Individual bio is loaded. */
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection individuals = null; /* instances of the individual Bio that match the emailAddress */

		Query query = getEmailAddressStringQuery(unitOfWork, "individual", emailAddress);

		individuals = unitOfWork.findByQuery(query);

		return individuals;
	}

	/**
	* Gets the Organization bios corresponding to the Email Address string.
	* There should only be one Organization corresponding to an Email Address, but to be
	* safe, all Organization bios corresponding to the Email Address will be returned.
	*
	* @param emailAddress The Email Address string used to find the Organization bios.
	* @param unitOfWork The Unit of Work context into which the Organization bio will be loaded.
	* @return The Organization bios that match the Email Address.
	* @exception EpiException
	*/
	public static BioCollection getOrganizationsFromEmailAddressString(
		String emailAddress,
		/* context: into which Organization bio is loaded. */
		UnitOfWork unitOfWork)
		throws EpiException
	{
		BioCollection organizations = null; /* instances of the organization Bio that match the emailAddress */

		Query query = getEmailAddressStringQuery(unitOfWork, "organization", emailAddress);

		organizations = unitOfWork.findByQuery(query);

		return organizations;
	}

	/**
	 * Returns the query needed to pull records corresponding to the emailAddress passed in. The bioName passed in
	 * dictates whether an individual_customer, individual or organization query will be returned.
	 * 
	 * @param uow uow
	 * @param bioName bio type
	 * @param emailAddress emailAddress of customer
	 * @throws EpiDataException
	 * @return query
	 */
	private static Query getEmailAddressStringQuery(UnitOfWork uow, String bioName, String emailAddress) throws EpiDataException {
		// The customer matches through its email_addresses relation, using a nested email_address
		// helper holding the address. The address is used exactly as given.
		HelperBio customerHelperBio = (HelperBio) uow.createHelperBio(bioName);

		customerHelperBio.useForQBE();

		HelperBio emailHelperBio = (HelperBio) uow.createHelperBio("email_address");

		emailHelperBio.set("address", emailAddress);

		customerHelperBio.set("email_addresses", emailHelperBio);

		Query query = customerHelperBio.getQuery(); 
		
		return query;
	}

	/**
	 * Links an Email Address to an Individual Customer
	 * 
	 * @param emailAddress The email address which will be linked to this individual
	 * @param individualBio Individual Customer bio that needs the linkage
	 * @param uowb Unit Of Work
	 * @throws EpiException
	 */
	public static void linkEmailAddressToIndividual(
		String emailAddress,
		BioBean individualBio,
		UnitOfWorkBean uowb)
		throws EpiException
	{

		StringBuffer qexpr = new StringBuffer();
		int ctr = 0;
		BioBean addressBio = null;
		Object indiv_id = null;
		Object org_id = null;
		boolean EmailAddressFound = false;
		boolean doNothing = false;	
		Object obsolete_flag = null;
		
		// Outcomes: nothing happens if the address is already linked to this individual. Otherwise
		// the first unowned, non-obsolete copy of the address is adopted, or a new address is
		// created. Addresses owned by an organization or another individual are left alone.
		Object indivId = individualBio.get("individual_id");
		
		ApplicationUtil.debug(_log, "LOG_CUSTOMERUTIL_2", "In linkEmailAddressToIndividual individual_id={0}", indivId);
		// The count is taken before any change, and it decides below whether the linked address
		// becomes primary.
		int custEmails = ((BioCollectionBean) individualBio.get("email_addresses")) .size();
		
		// Do a query to check whether this email exists; quotes in the address are escaped
		qexpr.append("email_address").append(".").append("address").append("=");
		// Single quotes are doubled so the address stays one literal; for example, o'neil@x
		// becomes 'o''neil@x'. A null address yields the text 'null'.
		qexpr.append("'").append(emailAddress == null ? null : emailAddress.replaceAll("'", "''")).append("'");
		Query query = new Query("email_address", qexpr.toString(), null);
	
		BioCollectionBean emailAddresses = (BioCollectionBean)uowb.getBioCollectionBean(query);
		if (emailAddresses.size() > 0)
		{
			for (ctr = 0; ctr < emailAddresses.size(); ctr++)
			{
				addressBio = (BioBean)emailAddresses.elementAt(ctr);
				// The ids are cast to String, so any other stored type fails here.
				indiv_id = (String)addressBio.get("individual_id");
				org_id = (String)addressBio.get("organization_id");
				// Skip obsolete addresses
				obsolete_flag = addressBio.get("obsolete_flag");
				// A null obsolete_flag, or any value other than 1, counts as current.
				if (obsolete_flag == null || ((Integer)obsolete_flag).intValue() != 1)
				{
					// Email Address Exists
					if (org_id == null && indiv_id == null)
					{ 
						// Not linked to anyone - we need to assign it to the current Person
						EmailAddressFound = true;
						// no need to continue the search
						break;
					}
					else if (org_id == null && indiv_id != null && indiv_id.equals(indivId))
					{
						// This email exists for this customer - do nothing
						doNothing = true;
						// no need to continue the search
						break;
					}
				}
			}
		}
		// The unit of work is saved only when an address was adopted or created.
		if (!doNothing)
		{
			if (!EmailAddressFound)
			{
				// Instantiate and populate a new Email Bio.
				BioBean newEmail = null;
				// The new bio belongs to uowb and is persisted by the saveUOW call below.
				newEmail = uowb.getNewBio("email_address");
				
				newEmail.setValue("address", emailAddress); 
				newEmail.setValue("individual_id", indivId);
				// Stamp the entry date
				Calendar currentDate = Calendar.getInstance();
				newEmail.setValue("date_entered", currentDate);
				// A new address is primary only when the individual had no email addresses before
				// this call.
				if (custEmails == 0)
					newEmail.set("primary_flag", new Integer(1));
				else
					newEmail.setValue("primary_flag", new Integer(0));
			
				ApplicationUtil.debug(_log, "LOG_CUSTOMERUTIL_3", "Preserve QBEBioBean.");
				
			}
			else
			{
				// Update the Email Address with the individual we associate it to
				addressBio.setValue("individual_id", indivId);
				// An adopted address keeps its existing primary_flag unless the individual had no
				// addresses.
				if (custEmails == 0)
					addressBio.setValue("primary_flag", new Integer(1));
			}
			// Save the UOW
			uowb.saveUOW();
		}


		
	}

	/* This method is used to determine when the primary touchpoint
	   checkbox should be checked (when the owning bio has no
	   primary computed touchpoint) 
    */
	public static void setPrimaryTouchpointCheckbox(String primaryComputedTouchpointName,
										DataBean currentFocus,
										DataBean owningDB) {

	// The cast runs before any check, so currentFocus must be a QBEBioBean even when owningDB is
	// null.
	QBEBioBean currentQBEBioBean = (QBEBioBean) currentFocus;

	if ( (owningDB != null) && (owningDB instanceof BioBean) ) {
		BioBean owningBioBean = (BioBean) owningDB;
		Object primaryComputedTouchpoint = owningBioBean.get(primaryComputedTouchpointName);

		// When the owning bio has no primary computed touchpoint, the new entry defaults to
		// primary.
		if (null == primaryComputedTouchpoint){
			currentFocus.setValue("primary_flag" ,  new Integer(1)); 
			currentQBEBioBean.setEmpty();
		}
	}
}
}
