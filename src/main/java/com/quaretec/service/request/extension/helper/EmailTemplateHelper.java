/*
 * Looks up a notification email template and gathers the recipient's contact details for
 * service-request emails. loadMessageTemplate queries the unit of work for the single "Email
 * Notifications - System" km_category and picks the child category whose km_name equals the
 * requested name. It hands that child to loadTempalteInCategory, which picks a published,
 * unexpired template for the contact's locale, falls back to one titled "Default", and wraps the
 * chosen Bio in an EmailTemplate. collectCustomerInfo fills an AckContactInfo from the request's
 * customer, then calls collectOrgInfo, which adds organisation data and, only when no email was
 * found yet, the primary contact's details. All members are static and share the bPrintEnable
 * debug switch.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.message.EmailTemplate;

import java.util.Calendar;

public final class EmailTemplateHelper {
	/**
	 * Logger for this class; on first use the Class object is resolved by name through loadClass
	 * and cached in the static field at the end of the class, so later reads reuse it.
	 */
	private static final ILoggerCategory LOG = LoggerFactory.getInstance(EmailTemplateHelper.class$com$epiphany$service$request$extension$helper$EmailTemplateHelper == null
            ? (EmailTemplateHelper.class$com$epiphany$service$request$extension$helper$EmailTemplateHelper = EmailTemplateHelper.loadClass("com.quaretec.service.request.extension.helper.EmailTemplateHelper"))
            : EmailTemplateHelper.class$com$epiphany$service$request$extension$helper$EmailTemplateHelper);

	/**
	 * Debug switch read by collectCustomerInfo and collectOrgInfo; while true they write Bio
	 * attribute dumps and names through RequestBioUtil.outln. It is a mutable static shared by
	 * every caller.
	 */
	private static boolean bPrintEnable = true;
	
	// default locale 
	private static final String DEFAULT_LOCALE = "en";
	/**
	 * Status value a template must carry in template_status_lkp to count as published;
	 * isTemplatePublished compares it with the attribute's string form, ignoring case.
	 */
	private static final String TEMPLATE_STATUS_PUBLISHED = "64350B880A03FFFF0024D25D3C5EBBB9";

	/**
	 * Private constructor: the class only offers static methods and is never instantiated.
	 */
	private EmailTemplateHelper() {
	}

	/**
	 * @param poUoW, The Unit of Work which holds the bio to construct query.
	 * @param psNotificaitonEmailCate,
	 *            the name of email category which contains notification emails.
	 * @param psLocale, locale of the receipt. 
	 */
	public static EmailTemplate loadMessageTemplate(UnitOfWork poUoW,
			String psNotificaitonEmailCate, String psLocale) throws EpiException {
		// A null or empty category name, or a null unit of work, ends the lookup with null before
		// any query runs.
		if (null == psNotificaitonEmailCate
				|| 0 == psNotificaitonEmailCate.length()) {
			return null;
		}
		
		if (poUoW == null) {
			return null;
		}

		final HelperBio helperKmCatBio = poUoW.createHelperBio("km_category");
		String sEmailNotificationsSystemCateName = "";

		sEmailNotificationsSystemCateName = "Email Notifications - System";
		
		// Retrieve template from Email Notification - Systme category
		EmailTemplate poTemplateVO = null;
		// Setting km_name on the km_category helper Bio makes getQuery build a query that matches
		// the parent category by that exact name.
		helperKmCatBio.set("km_name", "Email Notifications - System");
		final Query oKmCateQuery = helperKmCatBio.getQuery();
		final BioCollection oKmCateBioCol = poUoW.findByQuery(oKmCateQuery);
		final int iSizeOfKmCateCol = oKmCateBioCol.size();
		// Exactly one parent category must match; zero or several matches are logged as an error
		// and give null rather than a guess at which one to use.
		if(1 != iSizeOfKmCateCol) {
			LOG.error("EmailTemplateHelper_parent cate not found", "Parent category[" + "Email Notifications - System" + "] not found", 2199023255552L);
			return null;
		}
		final Bio oKmParentCateBio = oKmCateBioCol.elementAt(0);
		// A null child collection leaves iNumOfSub at 0, so the loop is skipped and the method
		// returns null.
		BioCollection oSubCates = (BioCollection) RequestBioUtil.getBioAttr(oKmParentCateBio, "km_child_categories");
		int iNumOfSub = 0;
		if(null != oSubCates) {
			iNumOfSub = oSubCates.size();
		}
		for( int iLoopCate = 0; iLoopCate < iNumOfSub; iLoopCate ++) {
			Bio oKmCateBio = oSubCates.elementAt(iLoopCate);
			final String sCateName = (String) RequestBioUtil.getBioAttrStr(oKmCateBio, "km_name");
			// Case-sensitive match; only the first child with that km_name is searched, and the
			// break returns its result, even null, without trying later children of the same name.
			if(psNotificaitonEmailCate.equals(sCateName)) {
				poTemplateVO = loadTempalteInCategory(oKmCateBio, psLocale);
				break;
			}
		}
		
		return poTemplateVO;
	}
	/*
	 * Return templates with customized locale id for the notification, if template for customized
	 * locale id not found, default template will be returned.  
	 */
	private static EmailTemplate loadTempalteInCategory(Bio oKmCateBio, String psLocale) throws EpiException {
		
		final Object oTemplates = RequestBioUtil.getBioAttr(oKmCateBio, "message_templates");
		EmailTemplate poTemplateVO = null;
		
		boolean bFound = false;
		// A message_templates value that is null or not a BioCollection is logged and yields null.
		if (!(oTemplates instanceof BioCollection)) {
			LOG.error("EmailTemplateHelper expecting BIOCOLLECTION", "expecting BIOCOLLECTION oKmCateBio, \"message_templates\"", 2199023255552L);
			return null;
		}
		BioCollection oTemplatesCol = (BioCollection) oTemplates;
		// here we check if the locale of the request can match the template locale
		int iNumOfTemplates = oTemplatesCol.size();
		// save the default template in case we cannot find locale matched template
		Bio oDefaultTmplBio = null;
		String sDefaultTemplateName = "Default";
		// save template with matched locale
		Bio oMatchedTmplBio = null;
		String sContactLocale = null;
		// A null or empty locale falls back to DEFAULT_LOCALE, so a request without a locale
		// matches "en" templates.
		if(null == psLocale || 0 == psLocale.length())
			sContactLocale = DEFAULT_LOCALE;
		else
			sContactLocale = psLocale;
		
		// The current time is taken once, so every template's expiry is judged against the same
		// instant.
		Calendar oCalNow = Calendar.getInstance();
		
		for(int iLoopTmpl = 0; iLoopTmpl < iNumOfTemplates; iLoopTmpl ++ ) {
			Bio oTmpl = oTemplatesCol.elementAt(iLoopTmpl);
			String sTmplLocale = (String) RequestBioUtil.getBioAttrStr(oTmpl, "locale_id");
			String sKmTitle = (String) RequestBioUtil.getBioAttrStr(oTmpl, "km_title");
			boolean bPublished = false;
			Object oTemplateStatus = RequestBioUtil.getBioAttr(oTmpl, "template_status_lkp");
			System.out.println("oTemplateStatus" + oTemplateStatus);
			// Unpublished templates are skipped entirely; they can be neither the locale match nor
			// the default.
			bPublished = isTemplatePublished(oTemplateStatus);
			if(bPublished) {
				// check if template has been expired
				Object oDateExpiration = RequestBioUtil.getBioAttr(oTmpl, "date_expiration");
				Calendar oExpCal = (Calendar) oDateExpiration;
				// Calendar.after returns false for a null argument, so a template without
				// date_expiration never counts as expired; a non-Calendar value fails the cast
				// above.
				if(oCalNow.after(oExpCal)) 
					continue;
				// Only the first published, unexpired template titled exactly "Default" is kept as
				// fallback, and only among templates seen before the loop stops.
				if(null == oDefaultTmplBio) {
					if(sDefaultTemplateName.equals(sKmTitle)) {
						oDefaultTmplBio = oTmpl;
					}
				}
				if(null == oMatchedTmplBio) {
					// The first template whose locale_id equals the contact locale ends the loop.
					// Example: templates [title "Default", locale "fr"], [locale "en"] with
					// psLocale null give contact locale "en"; the first is stored as default, the
					// second matches and is returned. With psLocale "de" and no "de" template, the
					// "Default" one is returned.
					if(sContactLocale.equals(sTmplLocale)) {
						oMatchedTmplBio = oTmpl;
						break;
					} else {
						continue;
					}
				}
			}
		}// end loop templates
		// A locale match wins over the default; with neither found the method returns null.
		if(null != oMatchedTmplBio) {
			poTemplateVO = retrieveInfoFromBio(oMatchedTmplBio);
			bFound = true;

		} else if(null != oDefaultTmplBio) {
			poTemplateVO = retrieveInfoFromBio(oDefaultTmplBio);
			bFound = true;

		} else 
			bFound = false;
		
		if(!bFound) 
			return null;
		else
			return poTemplateVO;
	}
	private static EmailTemplate retrieveInfoFromBio(Bio poMsgTmplBio) 
	throws EpiException {
		EmailTemplate oTemplate = new EmailTemplate();
		// init builds the EmailTemplate from the template Bio; any EpiException it throws
		// propagates to the caller.
		oTemplate.init(poMsgTmplBio);
		return oTemplate;
	}
	/**
	 * True only when the status value is non-null and its toString equals
	 * TEMPLATE_STATUS_PUBLISHED ignoring case; null gives false.
	 */
	public static boolean isTemplatePublished(Object psGuid) {
		if(null == psGuid) 
			return false;
		String sGuid = psGuid.toString();
		boolean bIsPublished = TEMPLATE_STATUS_PUBLISHED.equalsIgnoreCase(sGuid);
		return bIsPublished;
	}
	/**
	 * Fills poContactInfo from the request's customer Bio: names, the first non-empty individual
	 * email together with the individual's locale, then organisation data via collectOrgInfo. A
	 * null customer leaves poContactInfo untouched; a customer that is not a Bio throws
	 * EpiException.
	 */
	public static void collectCustomerInfo(final Bio poRequestBio, AckContactInfo poContactInfo) 
		throws EpiException
	{
		final Object oCustomer = (Object) RequestBioUtil.getBioAttr(poRequestBio, "customer");
		if (bPrintEnable) {
			String sRequest = RequestBioUtil.dumpBIOAttributes(poRequestBio);
			RequestBioUtil.outln("sRequest:" + sRequest);
		}
		if (null != oCustomer) {
			if (!(oCustomer instanceof Bio)) {
				// If type of customer is not Bio, we just throw an exception
				throw new EpiException("ScoreWeightRequestRoutingEngine_Excepts_BIO_customer",
						"Excepting BIO, got:" + oCustomer.getClass().getName(), 2199023255552L);
			}
			// get the customer Bio.
			final Bio oCustomerBio = (Bio) oCustomer;
			// should get full name of the customer
			final String sCustomerFullName = (String) RequestBioUtil.getBioAttrStr(oCustomerBio, "customer_full_name");
			if (bPrintEnable) {
				RequestBioUtil.outln("sCustomerFullName: " + sCustomerFullName);
			} 
			// setFullName is called again below with individual_customer's full_name, after this
			// value taken from customer_full_name.
			poContactInfo.setFullName(sCustomerFullName);

			// individual supplies the email addresses and locale_id; individual_customer supplies
			// the first, last and full names.
			final Bio oIndividualBio = (Bio)RequestBioUtil.getBioAttr(oCustomerBio, "individual");
			final Bio oIndividualCustomerBio = (Bio)RequestBioUtil.getBioAttr(oCustomerBio, "individual_customer");			
			String sFirstName = (String) RequestBioUtil.getBioAttrStr(oIndividualCustomerBio, "first_name");
			String sLastName = (String) RequestBioUtil.getBioAttrStr(oIndividualCustomerBio, "last_name");
			String sFullName = (String) RequestBioUtil.getBioAttrStr(oIndividualCustomerBio, "full_name");
			poContactInfo.setFirstName(sFirstName);
			poContactInfo.setLastName(sLastName);
			poContactInfo.setFullName(sFullName);
			if (bPrintEnable) {
				// we want see what are we reading here.
				final String sIndiv = RequestBioUtil.dumpBIOAttributes(oIndividualBio);
				final String sIndivCust = RequestBioUtil.dumpBIOAttributes(oIndividualCustomerBio);
				RequestBioUtil.outln("sIndiv:" + sIndiv);
				RequestBioUtil.outln("sIndivCust:" + sIndivCust);
			}// endif verbose mode.
			// We fetch the email address
			final BioCollection oIndEmailCol = (BioCollection)RequestBioUtil.getBioAttr(oIndividualBio, "email_addresses");
			// A missing email_addresses collection counts as zero entries, leaving the contact
			// email and contact locale unset.
			int iNofIndEm = oIndEmailCol == null ? 0 : oIndEmailCol.size();
			for(int iLoopIndEm = 0; iLoopIndEm < iNofIndEm; iLoopIndEm++) {
				Bio oEmailAddrBio = oIndEmailCol.elementAt(iLoopIndEm);
				String sDumpEmailBio = RequestBioUtil.dumpBIOAttributes(oEmailAddrBio);
				RequestBioUtil.outln("sDumpEmailBio:" + sDumpEmailBio);
				String sEmail = (String)RequestBioUtil.getBioAttrStr(oEmailAddrBio, "primary_email_address_string");
				// Entries with an empty primary_email_address_string are skipped; the first
				// non-empty one sets both email and locale, then the loop stops.
				if(!RequestBioUtil.isEmptyString(sEmail)) {
					poContactInfo.setContactEmail(sEmail);
					// we should also set the locale
					String sIndLocale = (String)RequestBioUtil.getBioAttrStr(oIndividualBio, "locale_id");
					poContactInfo.setContaceLocale(sIndLocale);
					// exit if we get a valid email
					break;
				}
			}
			// We start to find organization information
			collectOrgInfo(oCustomerBio, poContactInfo);

		} 
		return;
	}
	/**
	 * Adds organisation name and locale to poContactInfo; a null organisation is ignored, and one
	 * that is not a Bio throws EpiException.
	 */
	private static void collectOrgInfo(Bio poCustomerBio, AckContactInfo poContactInfo) 
		throws EpiException
	{
		// we start to find organization information
		final Object oOrg = RequestBioUtil.getBioAttr(poCustomerBio, "organization");
		if (null == oOrg) {
			return;
		}
		if (!(oOrg instanceof Bio)) {
			// If type of organization is not Bio, we just throw an exception
			throw new EpiException("ScoreWeightRequestRoutingEngine_Excepts_BIO_organization",
					"Excepting BIO, got:" + oOrg.getClass().getName(), 2199023255552L);
		}
		final Bio oOrgBio = (Bio) oOrg;
		final String sOrgFullName = (String) RequestBioUtil.getBioAttrStr(oOrgBio, "full_name");
		poContactInfo.setOrgName(sOrgFullName);
		final String sOrgGUID = (String) RequestBioUtil.getBioAttrStr(oOrgBio, "organization_id");
		if (bPrintEnable) {
			RequestBioUtil.outln("sOrgFullName :" + sOrgFullName + ", GUID:" + sOrgGUID);
		}
		String sLocaleId = (String) RequestBioUtil.getBioAttrStr(oOrgBio, "locale_id");
		poContactInfo.setOrgLocale(sLocaleId);
		// An email already set, such as one from the customer's individual, takes precedence, so
		// the organisation's contacts are read only while it is still null.
		if(null != poContactInfo.getContactEmail()) {
			// if email is available we can get out
			return;
		}
		
		// get the contact info
		BioCollection oContactsCol = (BioCollection) RequestBioUtil.getBioAttr(oOrgBio, "contact_individuals");
		int iNofCont = oContactsCol == null ? 0 : oContactsCol.size();
		// Only a contact whose parent_primary_contact_flag resolves to true is copied, replacing
		// the email and all three names; the first such contact ends the loop, and with none the
		// email stays null.
		for(int iLoopCont = 0; iLoopCont < iNofCont; iLoopCont++ ) {
			Bio oContactBio = oContactsCol.elementAt(iLoopCont);
			Integer oPrimaryFlag = (Integer) RequestBioUtil.getBioAttr(oContactBio, "parent_primary_contact_flag");
			boolean bPrimary = RequestBioUtil.resolveIntegerObj2boolean(oPrimaryFlag);
			String sEmailAd = (String) RequestBioUtil.getBioAttrStr(oContactBio, "primary_email_address_string");
			String sFName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "first_name");
			String sLName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "last_name");
			String sFlName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "full_name");
			AckContactInfo oCnt = new AckContactInfo();
			oCnt.setContactEmail(sEmailAd);
			oCnt.setFirstName(sFName);
			oCnt.setLastName(sLName);
			oCnt.setFullName(sFlName);
			if(bPrintEnable) {
				String sDumpBioAttrs = RequestBioUtil.dumpBIOAttributes(oContactBio);
				RequestBioUtil.outln("Dump of ContactBio:" + sDumpBioAttrs);
			}					
			if(bPrimary) {
				String sEmail = (String) RequestBioUtil.getBioAttrStr(oContactBio, "primary_email_address_string");
				String sFirstName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "first_name");
				String sLastName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "last_name");
				String sFullName = (String) RequestBioUtil.getBioAttrStr(oContactBio, "full_name");
				poContactInfo.setContactEmail(sEmail);
				poContactInfo.setFirstName(sFirstName);
				poContactInfo.setLastName(sLastName);
				poContactInfo.setFullName(sFullName);
				// exit if we get the information of primary contact
				break;
			}
		}
	}

	/**
	 * Resolves a class by name and turns a missing class into NoClassDefFoundError, an unchecked
	 * Error, so the static LOG initialiser needs no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);

		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());

		}
	}

	/**
	 * Cache for the Class object used when LOG is created; null until first resolved.
	 */
	static Class class$com$epiphany$service$request$extension$helper$EmailTemplateHelper;
}
