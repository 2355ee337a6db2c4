package com.quaretec.common.email.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The Class EmailHelperNew.
 * 
 * Public methods for manipulating messages and recipients. These methods are
 * used internally during the processing of email messages.
 */
public class EmailHelperNew implements IEmailConstants {

	/** The _log. */
	private static ILoggerCategory _log = ApplicationUtil
			.getLogger(EmailHelperNew.class);

	private static HashMap _uowToBioSvc = new HashMap();

	/** The ACCOUNT_PREFIX. */
	private static String ACCOUNT_PREFIX = getEmailCustomerAccountPrefix();

	/** The CONTACT_PREFIX. */
	private static String CONTACT_PREFIX = getEmailContactPrefix();

	/** The REQUEST_PREFIX. */
	private static String REQUEST_PREFIX = getEmailRequestPrefix();

	/** The INTRACTION_PREFIX. */
	private static String INTRACTION_PREFIX = getEmailInteractionPrefix();

	/** The ORDER_PREFIX. */
	private static String ORDER_PREFIX = getEmailOrderPrefix();

	/**
	 * Gets the locale for outbound message.
	 * 
	 * @param outboundMessage
	 *            the outbound message
	 * @param agentLocale
	 *            the agent locale
	 * @param systemLocale
	 *            the system locale
	 * @param uowb
	 *            the unit of work
	 * @return
	 * @throws EpiDataException
	 */
	public static LocaleInterface getLocaleForOutboundMessage(
			Bio outboundMessage, LocaleInterface agentLocale,
			LocaleInterface systemLocale, UnitOfWork uowb)
			throws EpiDataException {
		LocaleInterface result = null;
		Bio relatedBB = null;
		Object obj = null;
		obj = outboundMessage.get("calling_bios_data");
		if (obj != null) {
			String callingBiosData = (String) obj;
			BioRef relatedRef = EmailHelper.evaluateMessageComputedDataString(
					callingBiosData, 1, false);

			if (relatedRef != null) {
				Metadata metadata = Metadata.getInstance();
				// Only individual, individual_customer and organization refs are fetched. A
				// missing bio is logged at debug level and the fallbacks below apply.
				if (relatedRef.getBioTypeName().equalsIgnoreCase("individual")
						|| relatedRef.getBioTypeName().equalsIgnoreCase(
								"individual_customer")
						|| relatedRef.getBioTypeName().equalsIgnoreCase(
								"organization")) {
					try {
						relatedBB = uowb.fetchBio(relatedRef);

						if (relatedBB != null) {
							obj = relatedBB.get("locale_id");

							if (obj != null) {
								String localeId = (String) obj;
								obj = metadata.lookupEpnyLocale(localeId);

								if (obj != null) {
									result = (LocaleInterface) obj;
								}

							}
						}
					} catch (BioNotFoundException e) {
						ApplicationUtil
								.debug(_log,
										"EMAIL_HELPER_FAILED_TO_FETCH_RELATEDBIO",
										"Unable to fetch the related bio from the UnitOfWorkBean.");
					}

				}

			}
		}

		// Fallback order is the agent locale, then the system locale, then the "en" locale.
		if (result == null) {
			// See if the Agent has a preferred locale . If Yes then Use that.
			// If we have a system locale then use that
			if (agentLocale != null) {
				result = agentLocale;

			} else if (systemLocale != null) {
				result = systemLocale;
			} else {
				result = Metadata.getInstance().getLocaleInterface("en");
			}
		}

		return result;

	}

	public static HashSet addUnResolvedAdds(String strAddress,
			HashMap hResolvedRefs, HashSet hS) {
		// Splits on ';' and normalizes each token. Tokens already resolved or already collected
		// are skipped, and the stored form is trimmed. The passed set is modified in place and
		// returned.
		StringTokenizer strAllTokens = new StringTokenizer(strAddress, ";");
		try {
			while (strAllTokens.hasMoreTokens()) {
				// Get the EmailaddressField one by one
				String strTok = strAllTokens.nextToken().trim();
				strTok = removeSpaceBetweenEmail(strTok);
				if (!hResolvedRefs.containsKey(strTok) && !hS.contains(strTok)) {
					hS.add(strTok.trim());
				}

			}
		} catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_ADD_FILTER_DUP_UNRESOLVED_EMAIL_ADDS_ERROR",
					"Error adding filter and duplicating emai ladds: {0}",
					274877906944L, epiDataError.getStackTraceAsString());
		}
		return hS;

	}

	/**
	 * Gets the UnResolved Recipeitns For Message
	 * 
	 * @param messageBio
	 * @return
	 */
	public static String[] getUnResolvedRecipients(Bio messageBio) {
		// Returns the addresses in recipient_address, recipient_cc_address and
		// recipient_bcc_address that no bio ref is found for. Each address appears once across all
		// three lists. Returns null if reading the message fails.
		BioAttributeMetadata[] meta;
		String[] strUnResolvedEmailAdds = null;
		String strEmailBioRefsTo = null;
		String strEmailBioRefsCc = null;
		String strEmailBioRefsBcc = null;
		String strRecipientsTo = null;
		String strRecipientsCc = null;
		String strRecipientsBcc = null;
		HashMap hResolvedRefs = new HashMap();
		HashSet hS = new HashSet();
		DataBeanAppUtil messageHelper = null;

		try {
			meta = messageBio.getBioAttributeMetadata();
			if (hasBioAttribute(meta, "recipient_bios_data")
					&& messageBio.get("recipient_bios_data") != null)
				strEmailBioRefsTo = messageBio.get("recipient_bios_data")
						.toString();

			if (hasBioAttribute(meta, "recipient_cc_bios_data")
					&& messageBio.get("recipient_cc_bios_data") != null) {
				strEmailBioRefsCc = messageBio.get("recipient_cc_bios_data")
						.toString();

			}
			if (hasBioAttribute(meta, "recipient_bcc_bios_data")
					&& messageBio.get("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.get("recipient_bcc_bios_data")
						.toString();
			}
			/************************************** Recipient **************************************************************/

			if (hasBioAttribute(meta, "recipient_address")
					&& messageBio.get("recipient_address") != null) {
				strRecipientsTo = messageBio.get("recipient_address")
						.toString();
			}

			/************************************** Recipient CC **************************************************************/

			if (hasBioAttribute(meta, "recipient_cc_address")
					&& messageBio.get("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.get("recipient_cc_address")
						.toString();
			}

			/************************************** Recipient BCC **************************************************************/

			if (hasBioAttribute(meta, "recipient_bcc_address")
					&& messageBio.get("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.get("recipient_bcc_address")
						.toString();
			}
			/************************************** Recipient To **************************************************************/

			if (strRecipientsTo != null) {

				// Resolution must run before addUnResolvedAdds, because the map it fills is what
				// marks an address as resolved. The map keeps growing across To, Cc and Bcc.
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,
						hResolvedRefs, strRecipientsTo, messageBio
								.getUnitOfWork());
				addUnResolvedAdds(strRecipientsTo, hResolvedRefs, hS);
			}

			/************************************** Recipient CC **************************************************************/

			if (strRecipientsCc != null) {

				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,
						hResolvedRefs, strRecipientsCc, messageBio
								.getUnitOfWork());
				addUnResolvedAdds(strRecipientsCc, hResolvedRefs, hS);
			}

			/************************************** Recipient BCC **************************************************************/

			if (strRecipientsBcc != null) {

				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,
						hResolvedRefs, strRecipientsBcc, messageBio
								.getUnitOfWork());
				addUnResolvedAdds(strRecipientsBcc, hResolvedRefs, hS);
			}
			// The array follows HashSet order, not the order of the addresses in the message.
			strUnResolvedEmailAdds = (String[]) hS.toArray(new String[hS
					.size()]);

		}

		catch (EpiException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_UNRESOLVED_RECIP_EPI_ERROR_1",
					"Error getting unresolved recipients: {0}", 274877906944L,
					e.getStackTraceAsString());
		} catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_UNRESOLVED_RECIP_EDI_ERROR_1",
					"Error getting unresolved recipients: {0}", 274877906944L,
					epiDataError.getMessage());
		}

		return strUnResolvedEmailAdds;
	}

	/**
	 * Process outbound message recipients data.
	 * 
	 * @param callingBiosData
	 *            the calling_bio_data
	 * @param uowb
	 *            the unit of work
	 * @return MessageRecipientsInfo
	 */
	public static MessageRecipientsInfo processOutboundMessageRecipientsData(
			String callingBiosData, UnitOfWork uowb) {
		MessageRecipientsInfo result = new MessageRecipientsInfo();
		String thisRow = null;
		String thisBioRefString = null;
		BioRef bioref = null;

		// Rows are separated by '|'. A row holding '=' is split on it, and each piece is parsed in
		// turn; the last piece supplies the bio ref. e_list rows are expanded into their
		// "individuals" children, and any other row is added directly.
		StringTokenizer rowTokenizer = new StringTokenizer(callingBiosData
				.trim(), "|");

		int numberOfRows = rowTokenizer.countTokens();
		for (int i = 0; i < numberOfRows; i++) {
			thisRow = rowTokenizer.nextToken();

			if (thisRow != null) {

				// Check to see if this row is a keyval pair
				// If so, then tokenize it to grab the value
				// otherwise, grab this row as the bio ref string'

				if (thisRow.indexOf("=") > -1) {
					StringTokenizer relatedItemTokenizer = new StringTokenizer(
							thisRow.trim(), "=");
					while (relatedItemTokenizer.hasMoreTokens()) {
						thisBioRefString = relatedItemTokenizer.nextToken()
								.trim();
						bioref = BioRef.createBioRefFromString(thisBioRefString);
					}
				} else {
					bioref = BioRef.createBioRefFromString(thisRow);
				}

				// For an e_list, a missing list or unreadable members is logged and that row
				// contributes nothing. The remaining rows still run.
				if (bioref.getBioTypeName().equalsIgnoreCase("e_list")) {

					// fetch the bio
					Bio list;
					try {
						list = uowb.fetchBio(bioref);
						Object obj = null;

						try {
							obj = list.get("individuals");
						} catch (EpiDataException ex) {
							ApplicationUtil
									.error(
											_log,
											"EMAIL_HELPER_GETINDIVDUALS_ERROR_ELIST2",
											"AttrPath is malformed syntactically or semantically : {0}",
											274877906944L,
											ex.getStackTraceAsString());
						}

						if (obj != null) {
							BioCollection indivs = (BioCollection) obj;
							try {
								// loop over all individual children and append
								// them to the query strings
								for (int x = 0; x < indivs.size(); x++) {
									Bio indiv = (Bio) indivs.elementAt(x);
									result = appendToQueryString(result, indiv
											.getBioRef(), uowb);
								}
							} catch (EpiDataException e) {
								ApplicationUtil
										.error(
												_log,
												"EMAIL_HELPER_GETINDIVDUALS_ERROR_ELIST2",
												"Unable to fetch individuals from the e_list bio: {0}",
												274877906944L,
												e.getStackTraceAsString());
							}
						}
					} catch (BioNotFoundException e) {
						ApplicationUtil.error(_log,
								"EMAIL_HELPER_GETINDIVDUALS_ERROR_ELIST2",
								"Unable to fetch individuals from the e_list bio: {0}",
								274877906944L, e.getStackTraceAsString());
					}
				} else {

					// Try to fetch the bio represented by the bio ref
					result = appendToQueryString(result, bioref, uowb);
				}
			}
		}

		return result;
	}

	/**
	 * Check to see if a bio has a reference_code attribute on it. Note that this
	 * doesn't guarantee that it si identifiable as we aren't checking to see if
	 * this is a logical attribute.
	 * 
	 * @param bioRef
	 *            the bio ref
	 * @param uowb
	 *            the unit of work
	 * @return whether the referenced bio has a reference_code attribute
	 * @throws BioNotFoundException
	 */

	public static boolean bioTypeHasReferenceCodeAttribute(BioRef bioRef,
			UnitOfWork uowb) throws BioNotFoundException {
		boolean result = false;
		// A null ref gives false. A ref to a missing bio throws BioNotFoundException.
		if (bioRef != null) {
			result = bioTypeHasReferenceCodeAttribute(uowb.fetchBio(bioRef));
		}
		return result;

	}

	/**
	 * Generate recipient addresses.
	 * 
	 * @param queryResults
	 *            the individuals or organizations to collect addresses from
	 * @return recipientAddressesString - a semi-colon deliminated string of the
	 *         primary email addresses of the given bios
	 */

	public static String generateRecipientAddresses(BioCollection queryResults)
			throws EpiDataException {

		Object obj = null;
		StringBuffer recipientAddressesString = new StringBuffer();

		recipientAddressesString.append("");

		// Only individual, individual_customer and organization collections are read; any other
		// type, or null, gives "". Addresses are joined by ';' with no trailing separator, e.g.
		// "a;b". Rows without primary_email_address_string are skipped.
		if (queryResults != null
				&& (queryResults.getBioTypeName().equalsIgnoreCase(
						"individual")
						|| queryResults.getBioTypeName().equalsIgnoreCase(
								"individual_customer") || queryResults
						.getBioTypeName().equalsIgnoreCase("organization"))) {

			int bcSize = queryResults.size();

			BioBean thisBB = null;

			for (int i = 0; i < bcSize; i++) {
				thisBB = (BioBean) queryResults.elementAt(i);

				if (thisBB != null) {

					obj = thisBB.get("primary_email_address_string");

					if (obj != null) {

						if (recipientAddressesString != null
								&& !recipientAddressesString.toString().equals(
										"")) {
							recipientAddressesString.append(";");
						}
						recipientAddressesString.append((String) obj);
					}
				}
			}
		}

		return recipientAddressesString.toString();
	}

	/**
	 * This method takes a bio as a parameteter and returns a boolean indicating
	 * whether this bio has a reference_code attribute.
	 * 
	 * @params bioBean
	 * @return boolean
	 */
	public static boolean bioTypeHasReferenceCodeAttribute(Bio bioBean) {
		Set attribs = null;
		String bamName;
		boolean result = false;

		if (bioBean != null) {
			try {
				attribs = bioBean.getBioMetadata().getAllAttributes();
			} catch (EpiDataException e) {
				ApplicationUtil.error(_log,
						"EMAIL_HELPER_GET_BIO_METADATA_ERROR",
						"Unable to get metadat from bio: {0}", 274877906944L,
						e.getStackTraceAsString());
			}
			// The name match ignores case. Metadata that cannot be read gives false.
			if (attribs != null && attribs.size() > 0) {

				Iterator iterator = attribs.iterator();
				while (iterator.hasNext()) {
					bamName = (String) iterator.next();
					if (bamName.equalsIgnoreCase("reference_code")) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gets the global setting boolean.
	 * 
	 * @return
	 */
	public static boolean getGlobalSettingBoolean(String gs) {
		EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
		return _mgr.getGlobalConstantBoolean(gs);
	}

	/**
	 * Insert tracking number into message.
	 * 
	 * @param outboundMessage
	 *            the outbound message
	 * @param trackingNumber
	 *            the tracking number
	 * @param bioType
	 *            the bio type
	 * @param locale
	 *            the locale used for the subject prefix, may be null
	 * @return Bio
	 */
	public static Bio insertTrackingNumberIntoMessage(Bio outboundMessage,
			String trackingNumber, String bioType, LocaleInterface locale)
			throws EmailException {

		// The message is changed in place and also returned. Nothing happens unless the message
		// and tracking number are non-null and the subject is set.
		Bio result = outboundMessage;
		if (outboundMessage != null && trackingNumber != null) {
			Object obj = null;
			try {
				obj = outboundMessage.get("subject");

			} catch (EpiDataException ex) {
				ApplicationUtil.error(_log,
						"EMAIL_HELPER_GETOUTBOUNDMESSAGE_ERROR",
						"AttrPath is malformed syntactically or semantically: {0}",
						274877906944L, ex.getStackTraceAsString());
			}

			if (obj != null) {
				String subject = (String) obj;
				String prefix = null;

				// With a locale, the prefixes are looked up for that locale. Without one, the
				// English prefixes held in the static fields are used. Each recognized bioType
				// also adds its tracking header; "individual_customer" and "organization" share
				// the account prefix and header. An unknown bioType gets no header and no tag.
				if (locale != null) {

					if (bioType.equalsIgnoreCase("individual_customer")
							|| bioType.equalsIgnoreCase("organization")) {

						prefix = getEmailCustomerAccountPrefix(locale);
						EmailHeaderUtil.add(
								"x-epny-account-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("individual")) {

						prefix = getEmailContactPrefix(locale);
						EmailHeaderUtil.add(
								"x-epny-individual-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("request")) {

						prefix = getEmailRequestPrefix(locale);
						EmailHeaderUtil.add(
								"x-epny-request-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("interaction")) {

						prefix = getEmailInteractionPrefix(locale);
						EmailHeaderUtil.add(
								"x-epny-interaction-id",
								trackingNumber, outboundMessage);

						// For interaction only, the keepCaseOwnerShip global setting adds an extra
						// header with the value "true".
						if (getGlobalSettingBoolean("keepCaseOwnerShip")) {
							EmailHeaderUtil.add(
									"x-epny-keepcaseownership",
									"true",
									outboundMessage);
							System.out
									.println("******************kep case ownersship header set");
						}

					} else if (bioType.equalsIgnoreCase("order")) {

						prefix = getEmailOrderPrefix(locale);
						EmailHeaderUtil.add(
								"x-epny-order-id",
								trackingNumber, outboundMessage);
					}

				} else {
					if (bioType.equalsIgnoreCase("individual_customer")
							|| bioType.equalsIgnoreCase("organization")) {

						prefix = ACCOUNT_PREFIX;
						EmailHeaderUtil.add(
								"x-epny-account-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("individual")) {

						prefix = CONTACT_PREFIX;
						EmailHeaderUtil.add(
								"x-epny-individual-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("request")) {

						prefix = REQUEST_PREFIX;
						EmailHeaderUtil.add(
								"x-epny-request-id",
								trackingNumber, outboundMessage);

					} else if (bioType.equalsIgnoreCase("interaction")) {

						prefix = INTRACTION_PREFIX;
						EmailHeaderUtil.add(
								"x-epny-interaction-id",
								trackingNumber, outboundMessage);

						if (getGlobalSettingBoolean("keepCaseOwnerShip")) {
							EmailHeaderUtil.add(
									"x-epny-keepcaseownership",
									"true",
									outboundMessage);
							System.out
									.println("******************kep case ownersship header set");
						}

					} else if (bioType.equalsIgnoreCase("order")) {

						prefix = ORDER_PREFIX;
						EmailHeaderUtil.add(
								"x-epny-order-id",
								trackingNumber, outboundMessage);
					}

				}
				// If the subject already holds "[" followed by any prefix, no second tag is added,
				// though the headers above are still set. The check uses the English prefixes
				// loaded at class init and the prefix chosen above for the passed locale.
				if ((prefix != null && subject.indexOf("[" + prefix) > -1)
						|| subject.indexOf("[" + CONTACT_PREFIX) > -1
						|| subject.indexOf("[" + INTRACTION_PREFIX) > -1

						|| subject.indexOf("[" + ACCOUNT_PREFIX) > -1

						|| subject.indexOf("[" + REQUEST_PREFIX) > -1

						|| subject.indexOf("[" + ORDER_PREFIX) > -1) {
					prefix = null;

				}

				if (prefix != null) {
					// Example: subject "Hello", prefix "RQID:" and tracking number "123" give
					// "Hello  [RQID:123]", with two spaces before the bracket.
					subject = subject + "  " + "[" + prefix + trackingNumber
							+ "]";
					try {
						outboundMessage.set("subject", subject);
					} catch (EpiDataException ex) {
						ApplicationUtil
								.error(
										_log,
										"EMAIL_HELPER_SETOUTBOUNDMESSAGE_ERROR",
										"Illegal attrPath or value is of wrong type: {0}",
										274877906944L,
										ex.getStackTraceAsString());
					}
					result = outboundMessage;
				}
			}
		}

		return result;
	}

	/**
	 * Run query.
	 * 
	 * @param bioType
	 *            the bio type
	 * @param queryString
	 *            the query string
	 * @param uowb
	 *            the unit of work
	 * @return BioCollection
	 */
	public static BioCollection runQuery(String bioType, String queryString,
			UnitOfWork uowb) {

		BioCollection results = null;

		Query query;
		try {
			// Any null argument, or a failed query, yields null rather than an empty collection.
			if (bioType != null && queryString != null && uowb != null) {
				query = new Query(bioType, queryString, null);

				results = uowb.findByQuery(query);
				ApplicationUtil.debug("EmailHelper.class",
						"LOG_EmailHelper_1010", ">>>>>Ran the query with queryString,'"
								+ queryString + "'.  It returned "
								+ results.size() + " rows of "
								+ bioType + " Bios");
			}

		} catch (EpiDataException ex) {
			ApplicationUtil.error(_log, "EMAIL_HELPER_FINDBYQUERY_ERROR",
					"Unable to get BioCollection: {0}", 274877906944L,
					ex.getStackTraceAsString());
		}

		return results;
	}

	/**
	 * Run query.
	 * 
	 * @param bioType
	 *            the bio type
	 * @param recipientsInfo
	 *            (value object representing query string for each bio type)
	 * @param uowb
	 *            the unit of work
	 * @return BioCollection
	 */
	public static BioCollection runQuery(String bioType,
			MessageRecipientsInfo recipientsInfo, UnitOfWork uowb) {

		BioCollection bc = null;
		String x = null;
		if (bioType != null && recipientsInfo != null && uowb != null) {
			// individual_customer recipients are queried as individual bios through their
			// individual_id string. organization keeps its own type. Other types return null.
			if (bioType.equalsIgnoreCase("individual_customer")) {
				x = EmailHelper.transformQuery(
						recipientsInfo.individualCustomersAsIndivsQueryString,
						"individual.individual_id");

				return runQuery("individual", x, uowb);

			} else if (bioType.equalsIgnoreCase("individual")) {
				x = EmailHelper.transformQuery(
						recipientsInfo.contactsQueryString,
						"individual.individual_id");

				return runQuery("individual", x, uowb);
			} else if (bioType.equalsIgnoreCase("organization")) {
				x = EmailHelper.transformQuery(
						recipientsInfo.organizationQueryString,
						"organization.organization_id");
				return runQuery(bioType, x, uowb);
			}
		}

		return bc;
	}

	/**
	 * Adds the display name to address. Given the bio, get add the display name
	 * to the address
	 * 
	 * @param recipient
	 * 
	 * @return String The address, with the full name
	 */

	public static String addDisplayNameToAddress(Bio recipient) {
		String resolvedString = null;
		String DISPLAYNAMEPREFIX = " <";
		String DISPLAYNAMEPOSTFIX = ">";

		if (recipient != null) {
			try {
				// Produces "Full Name <address>" with a space before '<', unlike the form built in
				// emailAddressAndRef.
				resolvedString = recipient.get("full_name")
						+ DISPLAYNAMEPREFIX
						+ recipient.get("primary_email_address_string")
						+ DISPLAYNAMEPOSTFIX;
			} catch (EpiDataException ex) {
				ApplicationUtil.error(_log,
						"EMAIL_HELPER_GETRECIPIENT_ERROR",
						"Unable to get recipient: {0}", 274877906944L,
						ex.getStackTraceAsString());
			}
		}

		return resolvedString;
	}

	/**
	 * Append to query string. Adds the recipient's key to the query strings of
	 * the matching bio types and records the recipient's bio type, without
	 * duplicates, in the '|' delimited list of recipient bio types.
	 * 
	 * @param info
	 *            the message recipients value object
	 * @param recipient
	 *            the recipient bio ref
	 * @param uowb
	 *            the unit of work
	 * @return the updated message recipients value object
	 */

	private static MessageRecipientsInfo appendToQueryString(
			MessageRecipientsInfo info, BioRef recipient, UnitOfWork uowb) {

		// Example: individual refs with keys 7 and 9 leave contactsQueryString and
		// allIndivsQueryString as "individual.individual_id='7' OR individual.individual_id='9'".
		String recipientBioType = recipient.getBioTypeName();
		String keyString = recipient.getKeyString();
		if (recipientBioType != null && keyString != null) {
			// For an e_list, the members are only fetched into the unit of work here; no query
			// string changes.
			if (recipientBioType.equalsIgnoreCase("e_list")) {
				// fetch the bio
				Bio list;
				try {
					list = uowb.fetchBio(recipient);
					Object obj = null;

					try {
						obj = list.get("individuals");
					} catch (EpiDataException ex) {
					}

					if (obj != null) {
						BioCollection indivs = (BioCollection) obj;
						try {
							// loop over all individual children and fetch them
							for (int x = 0; x < indivs.size(); x++) {
								Bio indiv = (Bio) indivs.elementAt(x);
								uowb.fetchBio(indiv.getBioRef());
							}
						} catch (EpiDataException e) {
							ApplicationUtil
									.error(
											_log,
											"EMAIL_HELPER_GETINDIVDUALS_ERROR_NOTELIST2",
											"Unable to fetch individuals from the the current bio: {0}",
											274877906944L,
											e.getStackTraceAsString());
						}
					}
				} catch (BioNotFoundException e) {
					ApplicationUtil.error(_log,
							"EMAIL_HELPER_GETINDIVDUALS_ERROR_NOTELIST1",
							"Unable to fetch individuals from the the current bio: {0}",
							274877906944L, e.getStackTraceAsString());
				}
			} else if (recipientBioType.equalsIgnoreCase("individual_customer")) {

				// An individual_customer key goes into three strings. One matches
				// individual_customer.individual_id. The other two, the customer-as-individual
				// string and allIndivsQueryString, match individual.individual_id.
				info.individualCustomersQueryString = appendToMessageRecipientQueryString(
						info.individualCustomersQueryString, keyString,
						"individual_customer", "individual_id");

				info.individualCustomersAsIndivsQueryString = appendToMessageRecipientQueryString(
						info.individualCustomersAsIndivsQueryString, keyString,
						"individual");
				info.allIndivsQueryString = appendToMessageRecipientQueryString(
						info.allIndivsQueryString, keyString, "individual");

			} else if (recipientBioType.equalsIgnoreCase("organization")) {

				info.organizationQueryString = appendToMessageRecipientQueryString(
						info.organizationQueryString, keyString, "organization");

			} else if (recipientBioType.equalsIgnoreCase("individual")) {

				info.contactsQueryString = appendToMessageRecipientQueryString(
						info.contactsQueryString, keyString, "individual");
				info.allIndivsQueryString = appendToMessageRecipientQueryString(
						info.allIndivsQueryString, keyString, "individual");
			}

		}

		// Add to list of message recipients bio types
		if (isThisAValidRecipientBioType(recipientBioType)) {
			// The type list is rebuilt through a HashSet. Each type appears once, but its order in
			// the '|'-joined string can change from call to call. Types not in
			// NORMAL_MESSAGE_RECIPIENT_TYPES are not recorded.
			HashSet messageRecipientsAreOfFollowingBioTypesHS = new HashSet();
			messageRecipientsAreOfFollowingBioTypesHS.add(recipientBioType);

			// First: process existing
			if (info.messageRecipientsAreOfFollowingBioTypes != null) {
				StringTokenizer messageRecipientsAreOfFollowingBioTypesST = new StringTokenizer(
						info.messageRecipientsAreOfFollowingBioTypes, "|");
				String thisRecipientType = null;

				while (messageRecipientsAreOfFollowingBioTypesST
						.hasMoreTokens()) {
					thisRecipientType = messageRecipientsAreOfFollowingBioTypesST
							.nextToken();
					if (!messageRecipientsAreOfFollowingBioTypesHS
							.contains(thisRecipientType)) {
						messageRecipientsAreOfFollowingBioTypesHS
								.add(thisRecipientType);
					}
				}
			}

			// Second: Save back as delmited string
			Iterator messageRecipientsAreOfFollowingBioTypes = messageRecipientsAreOfFollowingBioTypesHS
					.iterator();
			StringBuffer messageRecipientsSB = new StringBuffer();
			while (messageRecipientsAreOfFollowingBioTypes.hasNext()) {
				if (messageRecipientsSB.length() > 0) {
					messageRecipientsSB.append("|");
				}
				messageRecipientsSB
						.append(messageRecipientsAreOfFollowingBioTypes.next());
				// This is written on every pass; after the loop it holds the full joined list.
				info.messageRecipientsAreOfFollowingBioTypes = messageRecipientsSB
						.toString();
			}
		}

		return info;
	}

	/**
	 * Checks if is this a valid recipient bio type.
	 * 
	 * @param bioType
	 *            the bio type
	 * 
	 * @return boolean
	 */
	public static boolean isThisAValidRecipientBioType(String bioType) {
		boolean isValidRecipientBioType = false;
		if (bioType != null) {
			for (int i = 0; i < NORMAL_MESSAGE_RECIPIENT_TYPES.length; i++) {
				if (NORMAL_MESSAGE_RECIPIENT_TYPES[i]
						.equalsIgnoreCase(bioType)) {
					isValidRecipientBioType = true;
					break;
				}
			}
		}
		return isValidRecipientBioType;
	}

	/**
	 * Append to message recipient query string, matching on the
	 * baseBioType_id attribute.
	 * 
	 * @param queryString
	 *            the existing query string, may be null
	 * @param appendThis
	 *            the key value to append
	 * @param baseBioType
	 *            the bio type
	 * 
	 * @return queryString
	 */

	private static String appendToMessageRecipientQueryString(
			String queryString, String appendThis, String baseBioType) {
		// The attribute defaults to baseBioType + "_id", so "individual" matches
		// individual.individual_id.
		return appendToMessageRecipientQueryString(queryString, appendThis,
				baseBioType, (baseBioType + "_id"));
	}

	/**
	 * Append to message recipient query string.
	 * 
	 * @param queryString
	 *            the existing query string, may be null
	 * @param appendThis
	 *            the key value to append
	 * @param baseBioType
	 *            the bio type
	 * @param bioAttribute
	 *            the attribute compared with the key value
	 * 
	 * @return queryString
	 */

	private static String appendToMessageRecipientQueryString(
			String queryString, String appendThis, String baseBioType,
			String bioAttribute) {
		// Appends "baseBioType.bioAttribute='key'", joined to any existing text by " OR ", with
		// the key escaped by QueryHelper.escape. E.g. no existing query plus key 7 for
		// organization gives "organization.organization_id='7'".
		StringBuffer queryStringBuffer = new StringBuffer();

		if (appendThis != null && baseBioType != null && bioAttribute != null) {
			if (queryString != null) {
				queryStringBuffer.append(queryString);
				queryStringBuffer.append(" OR ");
			}
			queryStringBuffer.append(baseBioType);
			queryStringBuffer.append(".");
			queryStringBuffer.append(bioAttribute);
			queryStringBuffer.append("=");
			queryStringBuffer.append("'");
			queryStringBuffer.append(QueryHelper.escape(appendThis));
			queryStringBuffer.append("'");

		}
		if (queryStringBuffer.length() == 0) {
			return null;
		} else {
			return queryStringBuffer.toString();
		}
	}

	/**
	 * Checks if is this a campaign message bio. Is this a distributed message
	 * or master/parent message
	 * 
	 * @param savedMessage
	 *            the message bio
	 * @return boolean
	 */

	private static boolean isThisACampaignMessageBio(Bio savedMessage) {
		boolean isACampaignMessage = false;
		String master_lkp_id = null;
		// Get the lookup value for the campaign message type
		try {
			master_lkp_id = EmailUtil.getLookupIDFromValue(
					"message",
					"message_type_lkp",
					"MASTER");
		} catch (EmailException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_IS_CAMPAIGN_ERROR_BIO",
					"Unable to get the lookup id to determine if this a campaigh: {0}",
					274877906944L, e.getMessage());
		}
		// A failed lookup of the MASTER value, or an unreadable message_type_lkp, gives false. The
		// comparison ignores case.
		if (savedMessage != null && master_lkp_id != null) {
			Object obj = null;
			try {
				obj = savedMessage.get("message_type_lkp");
			} catch (EpiDataException ex) {
			}

			if (obj != null) {
				if (master_lkp_id.equalsIgnoreCase((String) obj)) {
					isACampaignMessage = true;
				}
			}
		}
		return isACampaignMessage;
	}

	/**
	 * Checks if is this a campaign message bio. Is this a distributed message
	 * or master/parent message
	 * 
	 * @param message
	 *            the message bio
	 * @return boolean
	 */

	public static boolean isThisACampaignMessage(Bio message) {
		return isThisACampaignMessageBio(message);
	}

	/**
	 * Gets the resolved recipients based on what is there in the message bio.
	 * In this method we only populate the To, Cc, And Bcc Recipients with bio
	 * refs.
	 * 
	 * @param messageBio
	 *            the message
	 * @return BioRef[] the resolved recipients
	 */

	public static BioRef[] getResolvedRecipients(Bio messageBio) {
		// Returns the refs resolved from To, Cc and Bcc together. Each list is read only when its
		// bios_data attribute is set. Returns null if reading the message fails.
		BioRef[] resolvedRefs = null;
		String strEmailBioRefsTo = null;
		String strEmailBioRefsCc = null;
		String strEmailBioRefsBcc = null;
		String strRecipientsTo = null;
		String strRecipientsCc = null;
		String strRecipientsBcc = null;
		HashMap hResolvedRefs = new HashMap();
		HashSet hS = new HashSet();
		DataBeanAppUtil messageHelper = null;
		BioAttributeMetadata[] meta;

		/* if bio contains these bioref attributes, add the values to Set of Refs */
		try {
			meta = messageBio.getBioAttributeMetadata();
			if (hasBioAttribute(meta, "recipient_bios_data")
					&& messageBio.get("recipient_bios_data") != null)
				strEmailBioRefsTo = messageBio.get("recipient_bios_data")
						.toString();

			if (hasBioAttribute(meta, "recipient_cc_bios_data")
					&& messageBio.get("recipient_cc_bios_data") != null) {
				strEmailBioRefsCc = messageBio.get("recipient_cc_bios_data")
						.toString();

			}
			if (hasBioAttribute(meta, "recipient_bcc_bios_data")
					&& messageBio.get("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.get("recipient_bcc_bios_data")
						.toString();
			}
			/************************************** Recipient **************************************************************/

			if (hasBioAttribute(meta, "recipient_address")
					&& messageBio.get("recipient_address") != null) {
				strRecipientsTo = messageBio.get("recipient_address")
						.toString();
			}

			/************************************** Recipient CC **************************************************************/

			if (hasBioAttribute(meta, "recipient_cc_address")
					&& messageBio.get("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.get("recipient_cc_address")
						.toString();
			}

			/************************************** Recipient BCC **************************************************************/

			if (hasBioAttribute(meta, "recipient_bcc_address")
					&& messageBio.get("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.get("recipient_bcc_address")
						.toString();
			}
			/************************************** Recipient To **************************************************************/

			if (strEmailBioRefsTo != null) {

				// hResolvedRefs is shared across To, Cc and Bcc. Each later call sees all earlier
				// entries, so the set receives every ref resolved so far.
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,
						hResolvedRefs, strRecipientsTo, messageBio
								.getUnitOfWork());
				addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}

			/************************************** Recipient CC **************************************************************/

			if (strEmailBioRefsCc != null) {

				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,
						hResolvedRefs, strRecipientsCc, messageBio
								.getUnitOfWork());
				addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}

			/************************************** Recipient BCC **************************************************************/

			if (strEmailBioRefsBcc != null) {

				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,
						hResolvedRefs, strRecipientsBcc, messageBio
								.getUnitOfWork());
				addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}

			if (hS != null) {
				resolvedRefs = (BioRef[]) hS.toArray(new BioRef[hS.size()]);
			}

		}

		catch (EpiException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_RES_RECIP_EPI_ERROR",
					"Error getting resolved recipients: {0}", 274877906944L,
					e.getStackTraceAsString());
		} catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_RES_RECIP_EDI_ERROR",
					"Error getting resolved recipients: {0}", 274877906944L,
					epiDataError.getMessage());
		}

		return resolvedRefs;
	}

	/**
	 * Add and filter duplicate refs
	 * 
	 * 
	 * @return HashSet
	 */

	private static HashSet addAndFilterDuplicateRefs(HashMap hResolvedRefs,
			HashSet hS) {
		try {
			if (hResolvedRefs != null) {
				Iterator iTRef = hResolvedRefs.values().iterator();
				String strNextRef = null;
				while (iTRef.hasNext()) {
					strNextRef = iTRef.next().toString();
					// Values may carry a trailing part starting with '}'; only the text before it
					// becomes the BioRef. A value that starts with '}' matches neither branch and
					// is dropped.
					if (strNextRef.indexOf("}") < 0) {
						if (!hS.contains(strNextRef)) {
							hS.add(BioRef.createBioRefFromString(strNextRef));

						}

					} else if (strNextRef.indexOf("}") > 0) {
						strNextRef = strNextRef.substring(0, strNextRef
								.indexOf("}"));
						if (!hS.contains(strNextRef)) {
							hS.add(BioRef.createBioRefFromString(strNextRef));

						}

					}

				}

			}

		} catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_ADD_FILTER_DUP_REFS_ERROR",
					"Error adding filter and duplicating refs: {0}",
					274877906944L, epiDataError.getStackTraceAsString());
		}
		return hS;
	}

	/**
	 * Checks whether the given attribute metadata contains the named
	 * attribute.
	 * 
	 * @param bamd
	 * @param attribute
	 * @return Has Bio Attribute
	 */

	private static boolean hasBioAttribute(BioAttributeMetadata[] bamd,
			String attribute) {
		// The match is exact and case-sensitive, unlike the reference_code check.
		for (int i = 0; i < bamd.length; i++) {
			if (bamd[i].getName().equals(attribute))
				return true;
		}
		return false;
	}

	/**
	 * Gets the resolved recipients based on what is there in the message bio.
	 * In this method we only populate the To, Cc, And Bcc Recipients with bio
	 * refs.
	 * 
	 * @param messageBio
	 *            the message
	 * @param recipientType
	 *            "to", "cc" or "bcc"
	 * @return BioRef[] the resolved recipients
	 */

	public static BioRef[] getResolvedRecipients(Bio messageBio,
			String recipientType) {
		BioRef[] resolvedRefs = null;
		String strEmailBioRefsTo = null;
		String strEmailBioRefsCc = null;
		String strEmailBioRefsBcc = null;
		String strRecipientsTo = null;
		String strRecipientsCc = null;
		String strRecipientsBcc = null;
		HashMap hResolvedRefs = new HashMap();
		HashSet hSTo = new HashSet();
		HashSet hSCc = new HashSet();
		HashSet hSBcc = new HashSet();
		HashSet hS = new HashSet();
		DataBeanAppUtil messageHelper = null;
		BioAttributeMetadata[] meta;

		/* if bio contains these bioref attributes, add the values to Set of Refs */
		try {
			meta = messageBio.getBioAttributeMetadata();
			if (hasBioAttribute(meta, "recipient_bios_data")
					&& messageBio.get("recipient_bios_data") != null)
				strEmailBioRefsTo = messageBio.get("recipient_bios_data")
						.toString();

			if (hasBioAttribute(meta, "recipient_cc_bios_data")
					&& messageBio.get("recipient_cc_bios_data") != null) {
				strEmailBioRefsCc = messageBio.get("recipient_cc_bios_data")
						.toString();

			}
			if (hasBioAttribute(meta, "recipient_bcc_bios_data")
					&& messageBio.get("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.get("recipient_bcc_bios_data")
						.toString();
			}
			/************************************** Recipient **************************************************************/

			if (hasBioAttribute(meta, "recipient_address")
					&& messageBio.get("recipient_address") != null) {
				strRecipientsTo = messageBio.get("recipient_address")
						.toString();
			}

			/************************************** Recipient CC **************************************************************/

			if (hasBioAttribute(meta, "recipient_cc_address")
					&& messageBio.get("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.get("recipient_cc_address")
						.toString();
			}

			/************************************** Recipient BCC **************************************************************/

			if (hasBioAttribute(meta, "recipient_bcc_address")
					&& messageBio.get("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.get("recipient_bcc_address")
						.toString();
			}
			/************************************** Recipient To **************************************************************/

			if (strRecipientsTo != null) {

				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,
						hResolvedRefs, strRecipientsTo, messageBio
								.getUnitOfWork());
				if (hResolvedRefs != null) {
					Iterator iTRef = hResolvedRefs.values().iterator();
					String strNextRef = null;
					while (iTRef.hasNext()) {
						strNextRef = iTRef.next().toString();
						if (strNextRef.indexOf("}") < 0) {
							hSTo.add(BioRef.createBioRefFromString(strNextRef));

						} else if (strNextRef.indexOf("}") > 0) {
							strNextRef = strNextRef
									.substring(
											0,
											strNextRef
													.indexOf("}"));
							hSTo.add(BioRef.createBioRefFromString(strNextRef));

						}

					}

				}

			}

			/************************************** Recipient CC **************************************************************/

			if (strRecipientsCc != null) {

				// hResolvedRefs still holds the To entries, so hSCc starts out as the To refs plus
				// the Cc refs. The "cc" and "bcc" branches below strip the To refs back out.
				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,
						hResolvedRefs, strRecipientsCc, messageBio
								.getUnitOfWork());
				if (hResolvedRefs != null) {
					Iterator iTRef = hResolvedRefs.values().iterator();
					String strNextRef = null;
					while (iTRef.hasNext()) {
						strNextRef = iTRef.next().toString();
						if (strNextRef.indexOf("}") < 0) {
							hSCc.add(BioRef.createBioRefFromString(strNextRef));

						} else if (strNextRef.indexOf("}") > 0) {
							strNextRef = strNextRef
									.substring(
											0,
											strNextRef
													.indexOf("}"));
							hSCc.add(BioRef.createBioRefFromString(strNextRef));

						}

					}

				}

			}

			/************************************** Select by recipient type **************************************************************/

			if (recipientType.equalsIgnoreCase("to") && strRecipientsTo != null) {
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,
						hResolvedRefs, strRecipientsTo, messageBio
								.getUnitOfWork());
				hS = hSTo;
			}
			if (recipientType.equalsIgnoreCase("cc") && strRecipientsCc != null) {
				// A ref listed in both To and Cc is returned only for "to".
				if (hSTo != null) {
					Iterator iTO = hSTo.iterator();
					Object nTO = null;
					while (iTO.hasNext()) {
						nTO = iTO.next();
						if (hSCc.contains(nTO)) {
							hSCc.remove(nTO);
						}
					}
				}
				hS = hSCc;
			}
			if (recipientType.equalsIgnoreCase("bcc")
					&& strRecipientsBcc != null) {
				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,
						hResolvedRefs, strRecipientsBcc, messageBio
								.getUnitOfWork());
				if (hResolvedRefs != null) {
					Iterator iTRef = hResolvedRefs.values().iterator();
					String strNextRef = null;
					while (iTRef.hasNext()) {
						strNextRef = iTRef.next().toString();
						if (strNextRef.indexOf("}") < 0) {
							hSBcc.add(BioRef.createBioRefFromString(strNextRef));

						} else if (strNextRef.indexOf("}") > 0) {
							strNextRef = strNextRef
									.substring(
											0,
											strNextRef
													.indexOf("}"));
							hSBcc.add(BioRef.createBioRefFromString(strNextRef));

						}

					}

				}
				// Bcc keeps only refs found in neither To nor Cc. Cc refs are known here only when
				// recipient_cc_address was set.
				if (hSTo != null) {
					Iterator iTO = hSTo.iterator();
					Object nTO = null;
					while (iTO.hasNext()) {
						nTO = iTO.next();
						if (hSBcc.contains(nTO)) {
							hSBcc.remove(nTO);
						}
					}
				}
				if (hSCc != null) {
					Iterator iCc = hSCc.iterator();
					Object nCc = null;
					while (iCc.hasNext()) {
						nCc = iCc.next();
						if (hSBcc.contains(nCc)) {
							hSBcc.remove(nCc);
						}
					}
				}
				hS = hSBcc;
			}
			// An unrecognized recipientType gives an empty array. So does a requested list whose
			// address attribute is unset. Null comes back only when an exception is caught.
			resolvedRefs = (BioRef[]) hS.toArray(new BioRef[hS.size()]);
		}

		catch (EpiException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_RES_RECIP_EPI_ERROR1",
					"Error getting resolved recipients: {0}", 274877906944L,
					e.getStackTraceAsString());
		} catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_GET_RES_RECIP_EDI_ERROR1",
					"Error getting resolved recipients: {0}", 274877906944L,
					epiDataError.getStackTraceAsString());
		}

		return resolvedRefs;
	}

	/**
	 * Put string in hash map.
	 * 
	 * @param strWidgetVal
	 *            : Pass an Email Address string with its email address.
	 * @param hResolvedEmails
	 *            : The HashMap which has stored the values
	 * 
	 * @return resolvedEmails
	 */
	public static HashMap putStringInHashMap(String strWidgetVal,
			HashMap hResolvedEmails) {
		try {
			if (strWidgetVal != null) {

				// Input is "address=ref" pairs separated by commas, e.g. "a=R1,b=R2" gives {a: R1,
				// b: R2}. The key is the text before the first '=' and the value is everything
				// after it. Pairs with no '=', or with '=' at position 0, are skipped. A repeated
				// address keeps the later ref, since put overwrites.
				if (strWidgetVal.indexOf(",") > 0) {
					// get the EmailaddressField
					StringTokenizer strAllTokens = new StringTokenizer(
							strWidgetVal, ",");
					while (strAllTokens.hasMoreTokens()) {
						// Get the EmailaddressField one by one
						String strTok = strAllTokens.nextToken();
						if (strTok.indexOf("=") > 0) {
							String strEmailAddress = strTok.substring(0, strTok
									.indexOf("="));
							String strEmailBioRef = strTok.substring(strTok
									.indexOf("=") + 1);
							hResolvedEmails.put(strEmailAddress, strEmailBioRef);

						}

					}
				} else if (strWidgetVal.indexOf("=") > 0) {
					String strEmailAddress = strWidgetVal.substring(0,
							strWidgetVal.indexOf("="));
					String strEmailBioRef = strWidgetVal.substring(strWidgetVal
							.indexOf("=") + 1);
					hResolvedEmails.put(strEmailAddress, strEmailBioRef);
				}

			}
		} catch (Exception e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_EMAIL_PUT_STRING_IN_HM_ERROR1",
					"Error adding a value to a hashmap: {0}", 274877906944L,
					e.getMessage());
		}
		return hResolvedEmails;
	}

	/**
	 * Put string in hashmap. Code Added to Search Address String from the
	 * Database and Find BioRef String from them
	 * 
	 * @param strWidgetVal
	 *            - String containing Email address along with BioRef
	 * @param hFilteredredRefs
	 *            - Container of resolved refs without duplicate Entries
	 * @param strMatchFrom
	 *            - From Address field against which cross checking id to be
	 *            done - from all the bios
	 * @param uowb
	 *            UOW (Object)
	 * 
	 * @return resolvedEmails
	 */
	public static HashMap putStringInHashMap(String strWidgetVal,
			HashMap hFilteredredRefs, String strMatchFrom, UnitOfWork uowb) {
		// Maps each address in strMatchFrom to a bio ref string. A ref given in strWidgetVal's
		// "address=ref" pairs is taken first; otherwise the address is looked up among
		// email_address bios. Entries already in hFilteredredRefs are never replaced, so the first
		// ref recorded for an address wins across calls. Addresses that resolve to nothing are
		// left out. Any exception is logged and the map is returned as filled so far.
		try {
			HashMap hStoredRefs = new HashMap();
			if (strWidgetVal != null) {
				hStoredRefs = putStringInHashMap(strWidgetVal, hStoredRefs);

			}
			if (strMatchFrom != null) {
				// Splitting on ';' happens only when it appears after the first character.
				// Otherwise the whole string is handled as one address.
				if (strMatchFrom.indexOf(";") > 0) {

					StringTokenizer strAllTokens = new StringTokenizer(
							strMatchFrom, ";");
					while (strAllTokens.hasMoreTokens()) {
						String strTok = strAllTokens.nextToken().trim();
						strTok = removeSpaceBetweenEmail(strTok);
						if (hStoredRefs != null
								&& hStoredRefs.containsKey(strTok)) {
							if (!hFilteredredRefs.containsKey(strTok)) {
								hFilteredredRefs.put(strTok, hStoredRefs
										.get(strTok));
							}
						} else {

							if (!hFilteredredRefs.containsKey(strTok)) {
								if (findBioRefFromEmailAddress(strTok, uowb)[1] != null) {
									hFilteredredRefs.put(
											strTok,
											findBioRefFromEmailAddress(strTok,
													uowb)[1]);
								}
							}
						}
					}
				}

				else {
					strMatchFrom = removeSpaceBetweenEmail(strMatchFrom);
					if (hStoredRefs != null
							&& hStoredRefs.containsKey(strMatchFrom)) {
						if (!hFilteredredRefs.containsKey(strMatchFrom)) {
							hFilteredredRefs.put(strMatchFrom, hStoredRefs
									.get(strMatchFrom));
						}
					} else {
						if (!hFilteredredRefs.containsKey(strMatchFrom)) {
							if (findBioRefFromEmailAddress(strMatchFrom, uowb)[1] != null) {
								hFilteredredRefs.put(
										strMatchFrom,
										findBioRefFromEmailAddress(
												strMatchFrom, uowb)[1]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_EMAIL_PUT_STRING_IN_HM_ERROR2",
					"Error adding a value to a hashmap: {0}", 274877906944L,
					e.getMessage());
		}
		return hFilteredredRefs;
	}

	/**
	 * Find bio ref from email address.
	 * 
	 * @param strEmailCurrent
	 *            To Address Of the Email Message
	 * @param uowb
	 *            the uow
	 * 
	 * @return resolvedEmails - the email after resolving
	 */
	private static String[] findBioRefFromEmailAddress(String strEmailCurrent,
			UnitOfWork uowb) {
		String strEmailRef = null;
		String strResolvedAdd = null;
		// Always returns a two-element array: [0] is the resolved address and [1] the bio ref
		// string. Either is null when no owning bio matches or the lookup fails.
		String[] strAddAndRef = new String[2];
		try {
			strEmailRef = null;
			strResolvedAdd = null;
			strAddAndRef = new String[2];
			if (strEmailCurrent != null) {
				if (strEmailCurrent.indexOf("<") >= 0
						&& strEmailCurrent.indexOf(">") >= 0) {

					// Only the text between the first '<' and the first '>' is looked up, so "Full
					// Name<x>" is searched as "x".
					strEmailCurrent = strEmailCurrent.substring(strEmailCurrent
							.indexOf("<") + 1, strEmailCurrent.indexOf(">"));
					strResolvedAdd = emailAddressAndRef(strEmailCurrent, uowb)[0];
					strEmailRef = emailAddressAndRef(strEmailCurrent, uowb)[1];
				} else {
					strResolvedAdd = emailAddressAndRef(strEmailCurrent, uowb)[0];
					strEmailRef = emailAddressAndRef(strEmailCurrent, uowb)[1];

				}

			}
		} catch (Exception e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_BIO_REF_FROM_ADDRESS_ERROR",
					"Error getting a bioref based on email address: {0}",
					274877906944L, e.getMessage());
		}
		strAddAndRef[0] = strResolvedAdd;
		strAddAndRef[1] = strEmailRef;
		return strAddAndRef;

	}

	/**
	 * Email address and ref.
	 * 
	 * @param StrEmailAddress
	 *            the email address
	 * @param uowb
	 *            the uow
	 * 
	 * @return String[] That contains resolved Address And Ref
	 */
	private static String[] emailAddressAndRef(String StrEmailAddress,
			UnitOfWork uowb) {
		String[] strEmailAddAndRef = new String[2];
		String resolvedEmailAddr = null;
		String strDisplayName = null;
		String strEmailBioRef = null;

		String strSearchEmail = "email_address.address ='"
				+ QueryHelper.escape(StrEmailAddress) + "'";

		// Query the email_address bios with this address
		Query email_add = new Query("email_address", strSearchEmail, null);

		try {
			BioCollection email_addresses = uowb.findByQuery(email_add);
			for (int i = 0; i < email_addresses.size(); i++) {
				// Only the first email_address row tied to an individual, individual_customer or
				// organization is used; the loop breaks after it. Rows with none of those links
				// are skipped. If nothing matches, both results stay null.
				if (email_addresses.elementAt(i).get("individual") != null
						|| email_addresses.elementAt(i).get("individual_customer") != null
						|| email_addresses.elementAt(i).get("organization") != null) {

					if (email_addresses.elementAt(i).get("address") != null)
						resolvedEmailAddr = email_addresses.elementAt(i).get(
								"address").toString();
					if (email_addresses.elementAt(i).get("display_name") != null)
						strDisplayName = email_addresses.elementAt(i).get(
								"display_name").toString();
					// The ref kept is that of the matched email_address bio itself, not of the
					// individual, customer or organization that owns it.
					strEmailBioRef = email_addresses.elementAt(i).getBioRef()
							.getBioRefString();
					if (strDisplayName == null) {
						if (email_addresses.elementAt(i).get("individual") != null) {
							strDisplayName = getDisplayName((Bio) email_addresses
									.elementAt(i).get("individual"));
						} else if (email_addresses.elementAt(i).get(
								"individual_customer") != null) {
							strDisplayName = getDisplayName((Bio) email_addresses
									.elementAt(i).get("individual_customer"));
						} else if (email_addresses.elementAt(i).get(
								"organization") != null) {
							strDisplayName = getDisplayName((Bio) email_addresses
									.elementAt(i).get("organization"));
						}
					}
					if ((strDisplayName != null) && (resolvedEmailAddr != null)) {
						// No space goes before '<' here, e.g. "Full Name<x>". This is the same
						// form removeSpaceBetweenEmail produces.
						resolvedEmailAddr = strDisplayName + "<"
								+ resolvedEmailAddr + ">";
					}

					break;
				}
			}
		} catch (EpiDataException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_ADDRESS_AND_REF_ERROR",
					"Error getting address and ref: {0}", 274877906944L,
					e.getMessage());
		}

		strEmailAddAndRef[0] = resolvedEmailAddr;
		strEmailAddAndRef[1] = strEmailBioRef;
		return strEmailAddAndRef;
	}

	/**
	 * This is to get the display name for the bio
	 */

	public static String getDisplayName(Bio currBio) {
		String strDisplayName = null;
		String strBioType = currBio.getTypeName();
		try {
			// full_name wins. Individuals without it fall back to first and last name joined by a
			// space, or whichever one exists. Other types without full_name give null.
			if (currBio.get("full_name") != null)
				strDisplayName = currBio.get("full_name").toString();

			else if (strBioType.equalsIgnoreCase(("individual"))
					|| strBioType
							.equalsIgnoreCase("individual_customer")) {
				if (currBio.get("first_name") != null)
					strDisplayName = currBio.get("first_name").toString();

				if (currBio.get("last_name") != null
						&& (strDisplayName != null))
					strDisplayName = strDisplayName + " "
							+ currBio.get("last_name").toString();
				else if (currBio.get("last_name") != null
						&& (strDisplayName == null))
					strDisplayName = currBio.get("last_name").toString();
			}
		} catch (EpiDataException e) {
			ApplicationUtil.error(_log,
					"EMAIL_HELPER_DISPLAY_NAME_ERROR",
					"Error fetching display name: {0}", 274877906944L,
					e.getStackTraceAsString());
		}
		return strDisplayName;
	}

	public static String getEmailCustomerAccountPrefix() {
		// This also runs during class initialization to fill ACCOUNT_PREFIX. All five no-argument
		// prefix getters read the "en" locale, so Metadata must be ready when this class is first
		// loaded. The static prefixes are read once and not refreshed afterwards.
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ACCOUNT_PREFIX", "ACCT:");
	}

	/**
	 * Gets the email customer account prefix.
	 * 
	 * @param locInterface
	 *            the locale
	 * @return the email customer account prefix
	 */
	public static String getEmailCustomerAccountPrefix(
			LocaleInterface locInterface) {

		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ACCOUNT_PREFIX", "ACCT:");
	}

	/**
	 * get Email Contact Preifx default
	 * 
	 * @return contact prefix
	 */
	public static String getEmailContactPrefix() {

		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INDIV_PREFIX", "INDIV:");
	}

	/**
	 * Gets the email contact prefix.
	 * 
	 * @param locInterface
	 *            the locale
	 * @return the email contact prefix
	 */
	public static String getEmailContactPrefix(LocaleInterface locInterface) {

		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INDIV_PREFIX", "INDIV:");
	}

	/**
	 * Gets the default email interaction prefix.
	 * 
	 * @return interaction prefix
	 */
	public static String getEmailInteractionPrefix() {

		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_PREFIX", "INTR:");
	}

	/**
	 * Gets the email interaction prefix.
	 * 
	 * @param locInterface
	 *            the locale
	 * @return the email interaction prefix
	 */
	public static String getEmailInteractionPrefix(LocaleInterface locInterface) {

		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_PREFIX", "INTR:");
	}

	/**
	 * Gets the default email request prefix.
	 * 
	 * @return request prefix
	 */
	public static String getEmailRequestPrefix() {

		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_REQUEST_PREFIX", "RQID:");
	}

	/**
	 * Gets the email Request prefix.
	 * 
	 * @param locInterface
	 *            the locale
	 * @return the email Request prefix
	 */
	public static String getEmailRequestPrefix(LocaleInterface locInterface) {

		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_REQUEST_PREFIX", "RQID:");
	}

	/**
	 * Get Order Prefix
	 * 
	 * @return order prefix
	 */
	public static String getEmailOrderPrefix() {

		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_PREFIX", "ORDR:");
	}

	/**
	 * Gets the email Order prefix.
	 * 
	 * @param locInterface
	 *            the locale
	 * @return the email Order prefix
	 */
	public static String getEmailOrderPrefix(LocaleInterface locInterface) {

		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_PREFIX", "ORDR:");
	}

	/**
	 * Remove space between email.
	 */
	public static String removeSpaceBetweenEmail(String strTok) {
		// Drops one space just before '<' and then trims, so "Full Name <x>" becomes "Full
		// Name<x>". A token with no '<', or with '<' at index 0, is returned unchanged. Callers in
		// this class normalize each address token this way before using it as a map key.
		int lessthan = strTok.indexOf("<");
		if (lessthan > 0) {
			String before = strTok.charAt(lessthan - 1) == ' ' ? strTok
					.substring(0, lessthan - 1) : strTok.substring(0, lessthan);
			String after = strTok.substring(lessthan);
			String finalString = before + after;
			strTok = finalString;
			strTok = finalString.trim();
		}
		return strTok;

	}

}
