/*
 * Looks up the logged-in user's data record and, through it, the related individual, customer,
 * agent and locale records for the self-service UI. getUserBio is the root: it reads the user name
 * from the UI state and loads the user data through the state's default unit of work. Most other
 * methods chain from it; getIndividualFullName, for example, goes from the user data to
 * individual_id, runs the individual query, then reads full_name. The query helpers return null
 * for a null ID or when no record matches.
 */
package com.quaretec.service.self_service.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class SelfServiceUtil implements ISelfServiceConstants
{

	/**
	 * Trims the login name when it is present; a null name is passed on unchanged. Any exception
	 * while loading the user data is printed and ends in a null return, so callers get null when
	 * there is no user.
	 */
	public static Bio getUserBio(StateInterface state)
		throws EpiException
	{

		String sLoginUserName = state.getUser().getName(); //Retrieve the name of the current logged on EpnyUser
		if(sLoginUserName != null)
		{
			sLoginUserName = state.getUser().getName().toString().trim(); //find the username of the logged in user
		}
		UnitOfWorkBean localUOW = state.getDefaultUnitOfWork();
		try
		{
			return UserDataBio.getUserData(localUOW.getUOW(), sLoginUserName, true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads portal_user_data_id, not user_data_id, from the user record; null when no user record
	 * is found.
	 */
	public String getUserDataID(StateInterface state)
		throws EpiException
	{

		String sUserDataId = null;

		Bio bioUser = getUserBio(state);
		if(bioUser != null)
		{
			sUserDataId = (String) bioUser.get("portal_user_data_id");
		}

		return sUserDataId;

	}

	/**
	 * Exceptions while reading the attribute, such as a failed cast, are printed and the method
	 * returns null.
	 */
	public String getIndividualID(StateInterface state)
		throws EpiException
	{

		String sInvidualId = null;

		Bio bioUser = getUserBio(state);
		try
		{
			if(bioUser != null)
			{
				sInvidualId = (String) bioUser.get("individual_id");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return sInvidualId;
	}

	public String getIndividualFullName(StateInterface state)
		throws EpiException
	{

		String sInvidualFullName = null;

		BioBean bioIndividual = getIndividualBio(state);
		if(bioIndividual != null)
		{
			sInvidualFullName = (String) bioIndividual.get("full_name");
		}
		return sInvidualFullName;
	}

	public String getIndividualPrimaryEmailAddress(StateInterface state)
		throws EpiException
	{

		String sInvidualEmail = null;

		BioBean bioIndividual = getIndividualBio(state);
		if(bioIndividual != null)
		{
			sInvidualEmail = (String) bioIndividual.get("primary_email_address_string");
		}
		return sInvidualEmail;
	}

	public String getIndividualPrimaryPhone(StateInterface state)
		throws EpiException
	{

		String sInvidualPhone = null;

		BioBean bioIndividual = getIndividualBio(state);
		if(bioIndividual != null)
		{
			sInvidualPhone = (String) bioIndividual.get("primary_formatted_telephone_string");
		}
		return sInvidualPhone;
	}

	/**
	 * Resolves the current user's individual_id, then delegates to the two-argument overload,
	 * which returns null for a null ID.
	 */
	public BioBean getIndividualBio(StateInterface state)
		throws EpiException
	{

		BioBean bioIndividual = null;
		String sIndividualId = getIndividualID(state);
		return getIndividualBio(state, sIndividualId);

	}

	/**
	 * The ID is turned into a GUID and back to text for the query. Unlike the other queries, this
	 * one has no obsolete_flag filter, and the first of several matches is returned.
	 */
	public BioBean getCustomerBio(StateInterface state, String sIndividualId)
		throws EpiException
	{

		BioBean bioCustomer = null;

		if(sIndividualId != null)
		{
			UnitOfWorkBean localUOW = state.getDefaultUnitOfWork();
			GUID guid = new GUID(sIndividualId);
			Query qryIndividual = new Query("customer", new StringBuffer().append("customer.individual_id = '").append(guid.toString()).append("'").toString(), "");

			BioCollectionBean bcCustomer = null;
			bcCustomer = localUOW.getBioCollectionBean(qryIndividual);
			if(bcCustomer.size() > 0)
			{
				bioCustomer = (BioBean) bcCustomer.elementAt(0);
			}

		} //end of if(sIndividualId != null)

		return bioCustomer;

	}

	/**
	 * Only records with obsolete_flag 0 match; with several matches, the first in collection order
	 * is returned.
	 */
	public BioBean getIndividualBio(StateInterface state, String sIndividualId)
		throws EpiException
	{

		BioBean bioIndividual = null;

		if(sIndividualId != null)
		{
			UnitOfWorkBean localUOW = state.getDefaultUnitOfWork();
			GUID guid = new GUID(sIndividualId);
			Query qryIndividual = new Query("individual", new StringBuffer().append("individual.obsolete_flag = 0 and individual.individual_id = '").append(guid.toString()).append("'").toString(), "");

			BioCollectionBean bcolIndividual = localUOW.getBioCollectionBean(qryIndividual);
			if(bcolIndividual.size() > 0)
			{
				bioIndividual = (BioBean) bcolIndividual.elementAt(0);
			}

		} //end of if(sIndividualId != null)

		return bioIndividual;
	}

	/**
	 * Finds the agent record whose user_data_id equals the given ID, among records with
	 * obsolete_flag 0.
	 */
	public BioBean getAgentBio(StateInterface state, String sUserDataId)
		throws EpiException
	{

		BioBean bioAgent = null;

		if(sUserDataId != null)
		{

			UnitOfWorkBean localUOW = state.getDefaultUnitOfWork();
			GUID guid = new GUID(sUserDataId);
			Query qry = new Query("agent", new StringBuffer().append("agent.obsolete_flag = 0 and agent.user_data_id = '").append(guid.toString()).append("'").toString(), "");

			BioCollectionBean bcol = localUOW.getBioCollectionBean(qry);
			if(bcol.size() > 0)
			{
				bioAgent = (BioBean) bcol.elementAt(0);
			}

		} //end of if(sUserDataId != null)

		return bioAgent;
	}

	/**
	 * Uses the portal_user_data_id value from getUserDataID as the agent's user_data_id.
	 */
	public BioBean getAgentBio(StateInterface state)
		throws EpiException
	{

		String sUserDataId = getUserDataID(state);
		return getAgentBio(state, sUserDataId);
	}

	public BioBean getIndividualCustomerBio(StateInterface state, String sIndividualId)
		throws EpiException
	{

		BioBean bioIndCustomer = null;

		if(sIndividualId != null)
		{

			UnitOfWorkBean localUOW = state.getDefaultUnitOfWork();
			GUID guid = new GUID(sIndividualId);
			Query qryIndividual = new Query("individual_customer", new StringBuffer().append("individual_customer.obsolete_flag = 0 and individual_customer.individual_id = '").append(guid.toString()).append("'").toString(), "");

			BioCollectionBean bcolIndCustomer = localUOW.getBioCollectionBean(qryIndividual);
			if(bcolIndCustomer.size() > 0)
			{
				bioIndCustomer = (BioBean) bcolIndCustomer.elementAt(0);
			}

		} //end of if(sIndividualId != null)

		return bioIndCustomer;
	}

	/**
	 * Reads customer_id from the individual_customer record for the given individual.
	 */
	public String getCustomerID(StateInterface state, String sIndividualId)
		throws EpiException
	{

		String sCustomerID = null;

		BioBean bioCustomer = getIndividualCustomerBio(state, sIndividualId);
		if(bioCustomer != null)
		{
			sCustomerID = (String) bioCustomer.get("customer_id");
		}

		return sCustomerID;

	}

	/**
	 * Unlike the overload above, reads customer_id from the current user's individual record, not
	 * from individual_customer.
	 */
	public String getCustomerID(StateInterface state)
		throws EpiException
	{

		String sCustomerID = null;

		BioBean bioCustomer = getIndividualBio(state);
		if(bioCustomer != null)
		{
			sCustomerID = (String) bioCustomer.get("customer_id");
		}

		return sCustomerID;

	}

	/**
	 * True only when the current individual's customer_flag equals 1; any other value, or no
	 * individual, gives false.
	 */
	public boolean isCustomer(StateInterface state)
		throws EpiException
	{

		boolean bCustomer = false;

		BioBean bioIndividual = getIndividualBio(state);
		if(bioIndividual != null)
		{
			Integer iCustFlag = (Integer) bioIndividual.get("customer_flag");
			if((iCustFlag.intValue()) == 1)
			{
				bCustomer = true;
			}
		} //end of if (bioIndividual != null)

		return bCustomer;
	}

	/**
	 * Returns locale_id of the individual linked to the user record; null when no individual is
	 * linked.
	 */
	public static String getLocaleString(StateInterface state)
		throws EpiException
	{
		String locale = null;
		Bio bioUser = getUserBio(state);
		Bio bioIndiv = (Bio) (bioUser.get("individual"));

		if(bioIndiv != null)
			locale = (String)(bioIndiv.get("locale_id"));

		return locale;
	}

	/**
	 * Passes the locale ID string from getLocaleString to the metadata singleton's getLocale and
	 * returns that result unchanged.
	 */
	public static LocaleInterface getEpnyLocale(StateInterface state)
		throws EpiException
	{

		LocaleInterface epnyLocale = null;

		String sLocale = getLocaleString(state);
		epnyLocale = Metadata.getInstance().getLocale(sLocale);
		return epnyLocale;
	}
}
