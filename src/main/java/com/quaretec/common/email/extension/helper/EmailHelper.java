package com.quaretec.common.email.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailAddressException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.internationalization.element.BasicDateDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailHelper implements IEmailConstants { 

	private static ILoggerCategory _log = ApplicationUtil.getLogger(EmailHelper.class);
	
	private static HashMap _uowToBioSvc = new HashMap();

    private static String ACCOUNT_PREFIX = getEmailCustomerAccountPrefix();
    private static String CONTACT_PREFIX = getEmailContactPrefix();
    private static String REQUEST_PREFIX = getEmailRequestPrefix();
    private static String INTRACTION_PREFIX = getEmailInteractionPrefix();
    private static String ORDER_PREFIX = getEmailOrderPrefix();
    
	public static BioService getBioService(EpnyServiceContext ctx) throws EmailException {
		try {
            BioService bio_service = BioServiceUtil.getBioService(ctx.getAppName());
            
            return bio_service;

		} catch (Exception e) {
			throw new EmailException("EXP_CANNOT_ACCESS_BIOSERVICE", "Can not access bio service.", null, e);
		}
	}

	public static BioService getBioService(String appName) throws EmailException {
		try {
            BioService bio_service = null;
            bio_service = BioServiceUtil.getBioService(appName);
                        
            return bio_service;
		} catch (Exception e) {
			throw new EmailException("EXP_CANNOT_ACCESS_BIOSERVICE", "Can not access bio service.", null, e);
		}
	}
	
	// Creates the bio service with the given transaction isolation level
	public static BioService getBioService(String appName, int transactionIsolationLevel) throws EmailException {
		try {
            BioService bio_service = null;
            bio_service = BioServiceUtil.getBioService(appName, transactionIsolationLevel);
                        
            return bio_service;
		} catch (Exception e) {
			throw new EmailException("EXP_CANNOT_ACCESS_BIOSERVICE", "Can not access bio service.", null, e);
		}
	}
	
	public static UnitOfWork getUnitOfWork(BioService bio_service) throws EmailException {
		return EmailUtil.getUnitOfWork(bio_service);
	}

	// The BioService instance is stored in a hashmap so that it can be cleaned up when the UnitOfWork is closed.
	public static UnitOfWork getUnitOfWork() throws EmailException {
		UnitOfWork uow = null;
		
		try {
           BioService bio_service = null;
           bio_service = BioServiceUtil.getBioService(System.getProperty("application.name"), 0);
           uow = bio_service.getUnitOfWork();
           
           // the entry is removed again in closeUnitOfWork
           synchronized (_uowToBioSvc) {
               _uowToBioSvc.put(uow, bio_service);
           }
           
           return uow;
		} 
		catch (Exception e) {
			ApplicationUtil.error(_log,
                                  "EMAIL_HELPER_GETUOW_ERROR","Unable to fetch the unit of work: {0}",
                                  274877906944L,
                                  e.getMessage());			
		throw new EmailException("EXP_EMAIL_CANNOT_CREATE_UNITOFWORK", "Cannot create unit of work for Email Service.", null, e);
		}
	}
		
	// Closes the UnitOfWork and cleans up the BioService created for it in getUnitOfWork.
	public static void closeUnitOfWork(UnitOfWork uow) {
		// if we get null for the UOW we just shouldn't continue
		if (uow == null) {
			return;
		}
		
		uow.close();
		
		// clean up the bio service registered for this UOW
		BioService bsvc;
		synchronized (_uowToBioSvc) {
			bsvc = (BioService)_uowToBioSvc.remove(uow);
		}
		
		if (bsvc != null) {
			bsvc.cleanup();
		}
	}

	public static InternetAddress[] parseAddressList(String addressList) throws EmailAddressException {
		try {
			// treat semicolons as address separators
            String addrFiltered = addressList.replace(';', ',');

            return InternetAddress.parse(addrFiltered);
		} catch (AddressException e) {
			throw new EmailAddressException(e);
		}
	}

	public static String parseAddressString(String address) throws EmailAddressException {
		try {
			InternetAddress ia = new InternetAddress(address);
			return ia.toString();
		} catch (AddressException e) {
			throw new EmailAddressException(e);
		}
	}
	
	/**
	 * Parse the passed email address and parse out the constituent parts.  The resulting InternetAddress obj
	 * is used as a convenience.
	 * 
	 * @param address Any valid email address (e.g. "\"Someone, Jr.\" <someone@mail.example>"
	 * @return Instance of InternetAddress reflecting the passed address
	 * @throws EmailAddressException
	 */
	public static InternetAddress parseAddress(String address) throws EmailAddressException {
		try {
            return new InternetAddress(address);
		} catch (AddressException e) {
			throw new EmailAddressException(e);
		}
	}
	
	public static String parseDomain(String address) throws EpiException {
		try {
			int iLength 				= address.length();
			int iPosOfAt 				= address.lastIndexOf('@'),
		   			iPosOfClosingBracket 	= address.lastIndexOf('>');
			
			if(iPosOfClosingBracket == -1) iPosOfClosingBracket = iLength;
			final String domain;
			
			if(iPosOfAt > 0) {
				domain = address.substring(iPosOfAt + 1, iPosOfClosingBracket);
			}
			else {
				domain = "";
			}
			return domain;
		}
		catch(Exception e) {
			throw new EpiException("EXP_EMAIL_PARSE_DOMAIN_ERROR",
							"There was an error determining your email domain.", e);
		}
	}

	public static String createAddressString(Address addrs[]) {
		StringBuffer buff = new StringBuffer();
		if (addrs == null)
			return "";

		// removing duplicate addresses from the list
		ArrayList noDuplicatedAddresses = new ArrayList();
		for (int i = 0; i < addrs.length; i++) {
			if (!noDuplicatedAddresses.contains(((InternetAddress)addrs[i]).getAddress())) {
				noDuplicatedAddresses.add(((InternetAddress)addrs[i]).getAddress());
				buff.append(((InternetAddress)addrs[i]).toUnicodeString());

				if (i < addrs.length - 1) {
			                        
                        if (
                                (buff.length() + ((InternetAddress)
                                        addrs[i+1]).toUnicodeString().length()) >= 500) 
                            {
                                    break; 
                            }
                            buff.append(",");
                        
				}
			}
		}
		noDuplicatedAddresses.clear();
		return buff.toString();

	}

	public static EmailService getEmailService() throws EpiException {
		try {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            return (EmailService)mgr.getLocalService("EmailService");
		} catch (Exception e) {
			ApplicationUtil.error(_log,
                                  "EMAIL_HELPER_GETEMAILSVC_ERROR","Unable to fetch the email service instance: {0}",
                                  274877906944L,
                                  e.getMessage());			
			throw new EpiException("EXP_EMAILSERVICE_NOT_FOUND", "Can not connect to the email service.", e);
		}
	}

	public static String createAddressString(Address addr) {
		Address [] addrs = new Address[1];
		addrs[0] = addr;

		return createAddressString(addrs);
	}

	public static String getEnglishString(String str) {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText(str, "EPNY_DEFAULT");
	}

	public static String getEmailCustomerAccountPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ACCOUNT_PREFIX", "ACCT:");
        }
	
	public static String getEmailCustomerAccountPrefix(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ACCOUNT_PREFIX", "ACCT:");
	}

	public static String getEmailContactPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INDIV_PREFIX", "INDIV:");
	}

	public static String getEmailContactPrefix(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INDIV_PREFIX", "INDIV:");
	}
	

	public static String getEmailInteractionPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_PREFIX", "INTR:");
	}

	public static String getEmailInteractionPrefix(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_PREFIX", "INTR:");
	}	

	public static String getEmailRequestPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_REQUEST_PREFIX", "RQID:");
		}

	public static String getEmailRequestPrefix(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_REQUEST_PREFIX", "RQID:");
		}
	
	public static String getEmailOrderPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_PREFIX","ORDR:");
	}
	
	public static String getEmailOrderPrefix(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_PREFIX","ORDR:");
	}	
	
	public static String getEmailRequestSubject() {
			LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
			java.util.Locale loc =  locInterface.getJavaLocale();
			StringDisplay stringDisplay = new StringDisplay(loc);
			return stringDisplay.getText("TXT_EMAIL_REQUEST_SUBJECT", "Message Regarding Request ID ");
			}

	public static String getEmailRequestSubject(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_REQUEST_SUBJECT", "Message Regarding Request ID ");
	}	
		
	public static String getEmailOrderSubject() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_SUBJECT","Regarding Order ID ");
	}	

	public static String getEmailOrderSubject(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_ORDER_SUBJECT","Regarding Order ID ");
	}		
	
	// for contact and account
	public static String getEmailSubject() {
					LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
					java.util.Locale loc =  locInterface.getJavaLocale();
					StringDisplay stringDisplay = new StringDisplay(loc);
					return stringDisplay.getText("TXT_EMAIL_SUBJECT", "Message for Customer ");
					}
	
	public static String getEmailSubject(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_SUBJECT", "Message for Customer ");
	}

	
	public static String getEmailInteractionTab() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_TAB_NAME_EN", "Interaction ");
	}

	public static String getEmailInteractionTab(LocaleInterface locInterface) {
		java.util.Locale loc =  locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		return stringDisplay.getText("TXT_EMAIL_INTERACTION_TAB_NAME", "Interaction ");
	}
	
	public static String getTrackingNumber(String str){
		String strTrackingNumber = null;
		if (str!=null){
			int index=-1;
			index = str.indexOf("[");
			int last = str.indexOf("]",index); 
			if (index!=-1 && last!=-1){
				strTrackingNumber = str.substring(index+1 , last).trim();
				if (strTrackingNumber.equalsIgnoreCase(""))
					strTrackingNumber=null;
									
			}	
		}
		return strTrackingNumber;
	}
	
	public static String resolveShortcutsInText (String body){
		String str = "Resolve Shortcuts Will work in the Next Release" + body;
		return str;
	}

	public static MessageRecipientsInfo processOutboundMessageRecipientsData(String callingBiosData, UnitOfWorkBean uowb) {
    	MessageRecipientsInfo result = new MessageRecipientsInfo();
		
    	String 							thisRow             = null,
    									thisBioRefString    = null;
    	
    	BioRef							bioref              = null;
    	
		StringTokenizer			    	rowTokenizer        = new StringTokenizer(callingBiosData.trim(), "|");
		int 							numberOfRows        = rowTokenizer.countTokens();
			
		for (int i=0; i < numberOfRows; i++) {
        	thisRow = (String) rowTokenizer.nextToken(); 
        		
        	if (thisRow != null) {
        		if(thisRow.indexOf("=") > -1) {
					StringTokenizer relatedItemTokenizer = new StringTokenizer(thisRow.trim(),"=");
						
					while (relatedItemTokenizer.hasMoreTokens()) {
        					thisBioRefString = (String) relatedItemTokenizer.nextToken();
        					thisBioRefString = thisBioRefString.trim();        							
						bioref = BioRef.createBioRefFromString(thisBioRefString);        							
					}
            	} 
				else  {// just a single recipient
            			bioref = BioRef.createBioRefFromString(thisRow);
        		}
            		
				/* if the bioref is of type elist, populate queryStrings with elist's individuals */
				if (bioref.getBioTypeName().equalsIgnoreCase("e_list")) {
				
					try {
						BioBean list = (BioBean) uowb.getBioBean(bioref);
							
						Object obj = list.get("individuals");
							
						if (obj != null)	{
							BioCollection indivs = (BioCollectionBean) obj;
					
                        	try {
		                        		for (int x=0; x < indivs.size(); x++) {            			
												BioBean indiv = (BioBean)indivs.elementAt(x);
										
									    		// now add to queryStrings	
									    		result = appendToQueryString(result, indiv.getBioRef(), uowb);
				                        } // end for	
			                        }
			                        catch (EpiDataException e) {
			                        	ApplicationUtil.error(_log,
                                                "EMAIL_HELPER_GETINDIVDUALS_ERROR_ELIST2","Unable to fetch individuals from the e_list bio: {0}",
                                                274877906944L,
                                                e.getStackTraceAsString()); // swallowing the exception here                         			                        		
			                        }	
                        }
					}
					catch (BioNotFoundException e) {//just print the exception and swallow it for now
	                	ApplicationUtil.error(_log,
                                                    "EMAIL_HELPER_GETINDIVDUALS_ERROR_ELIST2","Unable to fetch individuals from the e_list bio: {0}",
                                                    274877906944L,
                                                    e.getStackTraceAsString()); // swallowing the exception here                         			
					}
				} 
				else {            			
                	result = appendToQueryString(result, bioref, uowb);
				}
        		}
        }
        
        return result;

	}
	
	private static MessageRecipientsInfo appendToQueryString(MessageRecipientsInfo info, BioRef recipient, UnitOfWorkBean uowb) {
    	String				recipientBioType		= recipient.getBioTypeName();
    	String				keyString				= recipient.getKeyString();
    	
    	if (recipientBioType != null && keyString != null) {
    		if (recipientBioType.equalsIgnoreCase("e_list")) {
    			try {
					BioBean list = (BioBean) uowb.getBioBean(recipient);
						
					Object obj = list.get("individuals");
						
					if (obj != null)	{
						BioCollection indivs = (BioCollectionBean) obj;
				
	                       	try {
			                        		for (int x=0; x < indivs.size(); x++) {            			
												BioBean indiv = (BioBean)indivs.elementAt(x);
										
									    		uowb.getBioBean(indiv.getBioRef());
			                        	} // end for	
				                        }
				                        catch (EpiDataException e) {
				                        	ApplicationUtil.error(_log,
                                                "EMAIL_HELPER_GETINDIVDUALS_ERROR_NOTELIST2","Unable to fetch individuals from the the current bio: {0}",
                                                274877906944L,
                                                e.getStackTraceAsString());                          			                        		
				                        }		
                        	}
                   	}
    			catch (BioNotFoundException e) {//just print the exception and swallow it for now
	                	ApplicationUtil.error(_log,
                                                    "EMAIL_HELPER_GETINDIVDUALS_ERROR_NOTELIST1","Unable to fetch individuals from the the current bio: {0}",
                                                    274877906944L,
                                                    e.getStackTraceAsString());                         			
                    }        
            } else if (recipientBioType.equalsIgnoreCase("individual_customer")) {
    			info.individualCustomersQueryString = appendToMessageRecipientQueryString(info.individualCustomersQueryString,
    																				  keyString,
    																				  "individual_customer",
    																				  "individual_id");
                                               			
    			info.individualCustomersAsIndivsQueryString = appendToMessageRecipientQueryString(info.individualCustomersAsIndivsQueryString,
    																							  keyString,
    																							  "individual");
				
				/*
				 * 	Performance enhancement.  Add both individual_customer and individual as a single query.
				 */
				info.allIndivsQueryString = appendToMessageRecipientQueryString(info.allIndivsQueryString,
																				keyString,
																				"individual");
			} else if (recipientBioType.equalsIgnoreCase("organization")) {
    			info.organizationQueryString = appendToMessageRecipientQueryString(info.organizationQueryString,
    																			   keyString,
    																			   "organization");
			} else if (recipientBioType.equalsIgnoreCase("individual")) {
    			info.contactsQueryString = appendToMessageRecipientQueryString(info.contactsQueryString, keyString, "individual");
				
				/*
				 * 	Performance enhancement.  Add both individual_customer and individual as a single query.
				 */
				info.allIndivsQueryString = appendToMessageRecipientQueryString(info.allIndivsQueryString, keyString, "individual");
    		}
    	}

		if (isThisAValidRecipientBioType(recipientBioType)) {
		/* add recipientBioType to the list of bio types for this message */
			java.util.HashSet messageRecipientsAreOfFollowingBioTypesHS = new java.util.HashSet();
			
			messageRecipientsAreOfFollowingBioTypesHS.add(recipientBioType);
					
			if (info.messageRecipientsAreOfFollowingBioTypes != null) {
				StringTokenizer messageRecipientsAreOfFollowingBioTypesST = new StringTokenizer(info.messageRecipientsAreOfFollowingBioTypes, "|");
						
				while(messageRecipientsAreOfFollowingBioTypesST.hasMoreTokens()) {
					String thisRecipientType = (String) messageRecipientsAreOfFollowingBioTypesST.nextToken();
							
					if (!messageRecipientsAreOfFollowingBioTypesHS.contains(thisRecipientType)) {
					//we don't have it already so add it
						messageRecipientsAreOfFollowingBioTypesHS.add(thisRecipientType);
					}
				}
			}
					
			java.util.Iterator messageRecipientsAreOfFollowingBioTypes = messageRecipientsAreOfFollowingBioTypesHS.iterator();
			StringBuffer messageRecipientsSB = new StringBuffer();
			while (messageRecipientsAreOfFollowingBioTypes.hasNext()) {
				if (messageRecipientsSB.length() > 0) {
					messageRecipientsSB.append("|");
				}
				messageRecipientsSB.append(messageRecipientsAreOfFollowingBioTypes.next());
				info.messageRecipientsAreOfFollowingBioTypes = messageRecipientsSB.toString();
			}
		}
       	return info;
	}
	
	private static String appendToMessageRecipientQueryString(String queryString, String appendThis, String baseBioType) {
		return appendToMessageRecipientQueryString(queryString, appendThis, baseBioType,  baseBioType + "_id");
	}
	                                                                                                             
	private static String appendToMessageRecipientQueryString(String queryString, String appendThis, String baseBioType, String bioAttribute) {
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
			queryStringBuffer.append(appendThis);
			queryStringBuffer.append("'");
		}
		
		if (queryStringBuffer.length() == 0) return null;
		
		return queryStringBuffer.toString();
	}
	
	/**
	 * Find the customer related to this recipient bio ref.
	 */
    public static String findRelatedCustomer(String computedDataString, BioRef recipientRef, StateInterface state) {
    	String				_computedDataString	= computedDataString;
		UnitOfWorkBean 		uowb		 		= state.getDefaultUnitOfWork();
		BioBean recipient = null, customer = null;
		
		boolean				isAnInteraction			= false,
							hasPrimaryEmailAddress	= false,
        		    		hasIndividualContact	= false,
							hasCustomerBioRel		= false;

		BioAttributeMetadata[] attribs;
		
		try {
			if(recipientRef != null) {
				if (recipientRef.getBioTypeName().equalsIgnoreCase("interaction")) {
					isAnInteraction = true;
				}
			}
						
			if (recipientRef != null) {
				recipient = uowb.getBioBean(recipientRef);
			}
		} 
		catch (BioNotFoundException e) { 		
				ApplicationUtil.error(_log,
                            "EMAIL_HELPER_REL_CUSTOMER_ERROR","Unable to fetch the recipient: {0}",
                            274877906944L,
                            e.getStackTraceAsString());		
		}	
		if (recipient != null) {
        	attribs = recipient.getBioAttributeMetadata(); 
        	
        	for (int i = 0; attribs.length > i; i++) {
        		if(attribs[i].getName().equalsIgnoreCase("primary_email_address")) {
        			hasPrimaryEmailAddress = true;
        		}
				if(attribs[i].getName().equalsIgnoreCase("customer")) {
        			hasCustomerBioRel = true;
        		}			
        		if(attribs[i].getName().equalsIgnoreCase("individual_contact_id")) {
        			hasIndividualContact = true;
					}			
			}
        	if (_computedDataString == null && hasCustomerBioRel) {
				customer = (BioBean)recipient.get("customer");
    			
				BioBean indivCust = null,
					    org = null;
    					
    			if (customer != null) {
	    			_computedDataString = EmailHelper.appendToDataString(_computedDataString, customer.getBioRef());
						
    				indivCust = (BioBean)customer.get("individual_customer");
    						
					if (indivCust == null) {
						org = (BioBean)customer.get("organization");
							
						if (org != null) {
							_computedDataString = EmailHelper.appendToDataString(_computedDataString, org.getBioRef());
							
							   String individualContactId = null;
								
							   if (isAnInteraction) { 
									Object obj = recipient.get("individual_contact_id");
									
									if (obj != null) {
										individualContactId = (String)obj;
										
										String queryString = "individual.individual_id='" + escapeQueryLiteral(individualContactId) + "'";
										
										Query query = new Query("individual",queryString,null);
									 	
										BioCollectionBean contactBCB = uowb.getBioCollectionBean(query);
										if(contactBCB != null && contactBCB.getSize() > 0) {
											try {
												BioBean contact = (BioBean)contactBCB.elementAt(0);
											
											if (contact != null) {
										   		_computedDataString = EmailHelper.appendToDataString(_computedDataString, contact.getBioRef());
											}
											
										}
										catch (EpiDataException e) {
				                        	ApplicationUtil.error(_log,
	                                                "EMAIL_HELPER_GET_CONTACT_ERROR","Unable to fetch the contact: {0}",
	                                                274877906944L,
	                                                e.getStackTraceAsString());                         			
			                            }		
								
									}
								}
							}
						}
					} else {
    					 _computedDataString = EmailHelper.appendToDataString(_computedDataString, indivCust.getBioRef());
					}
    			}    			
			}
		}
		return _computedDataString;
    }

	public static String emailAddressAndRef(Bio currBio) {
		String	strEmailAddressAndRef	= null,
				resolvedEmailAddr		= null,
				strDisplayName			= null,
				strEmailBioRef			= null;
				
		
		
		try {
			if(currBio != null 
				&& (currBio.getTypeName().equalsIgnoreCase("individual") 
				|| currBio.getTypeName().equalsIgnoreCase("individual_customer")
				|| currBio.getTypeName().equalsIgnoreCase("organization"))) {
				if(currBio.get("primary_email_address") != null) {
					Bio primaryEmail = (Bio)currBio.get("primary_email_address");
					if(primaryEmail.get("address") != null) {
						resolvedEmailAddr = primaryEmail.get("address").toString();
					}
					if(primaryEmail.get("display_name") != null) {
						strDisplayName = primaryEmail.get("display_name").toString();
					}
					if (strDisplayName == null && currBio.get("full_name") != null) {
						strDisplayName = getDisplayName(currBio);
					}
					
					strEmailBioRef = primaryEmail.getBioRef().getBioRefString();
					
					strEmailAddressAndRef = strDisplayName + "<" + resolvedEmailAddr + ">" + "=" + strEmailBioRef;
				}
				else if(currBio.get("email_addresses") != null) {			
					BioCollection email_addresses = (BioCollection)currBio.get("email_addresses");	
					if(email_addresses.size() > 0) {
						if(email_addresses.elementAt(0).get("address") != null) {
							resolvedEmailAddr = email_addresses.elementAt(0).get("address").toString();
						}
						if(email_addresses.elementAt(0).get("display_name") != null) {
							strDisplayName = email_addresses.elementAt(0).get("display_name").toString();
						}
						
						strEmailBioRef = email_addresses.elementAt(0).getBioRef().getBioRefString();
                        
						if (strDisplayName == null && currBio.get("full_name") != null) {
							strDisplayName = getDisplayName(currBio);
						} 
				  		
						strEmailAddressAndRef = strDisplayName + "<" + resolvedEmailAddr + ">" + "=" + strEmailBioRef;
					}			
				}
			}
		}
		catch (EpiDataException e) { 		
				ApplicationUtil.error(_log,
                            "EMAIL_HELPER_EMAIL_ADD_AND_REF_ERROR","Error fetching email address: {0}",
                            274877906944L,
                            e.getStackTraceAsString());		
		}
		return strEmailAddressAndRef;		
	}
	
	public static String getEmailAddressAndRef(Bio primaryEmail, Bio currBio) {
		String	strEmailAddressAndRef	= null,
				resolvedEmailAddr		= null,
				strDisplayName			= null,
				strEmailBioRef			= null;
				
		
		try {
			if(primaryEmail != null) {
				if(primaryEmail.get("address") != null) {
					resolvedEmailAddr = primaryEmail.get("address").toString();
				}
				if(primaryEmail.get("display_name") != null) {
					strDisplayName = primaryEmail.get("display_name").toString();
				}
				if (strDisplayName == null && currBio.get("full_name") != null) {
					strDisplayName = getDisplayName(currBio);
				}
				
				strEmailBioRef = primaryEmail.getBioRef().getBioRefString();
				
				strEmailAddressAndRef = strDisplayName + "<" + resolvedEmailAddr + ">" + "=" + strEmailBioRef;
			}
		}
		catch (EpiDataException e) { 		
				ApplicationUtil.error(_log,
                            "EMAIL_HELPER_EMAIL_ADD_AND_REF_ERROR","Error fetching email address: {0}",
                            274877906944L,
                            e.getStackTraceAsString());		
		}
		return strEmailAddressAndRef;		
	}
	
	public static String getDisplayName(Bio currBio) {
				String	strDisplayName			= null, 
						strBioType				= currBio.getTypeName();
						
				try {
					if (currBio.get("full_name") != null) {
						strDisplayName = currBio.get("full_name").toString();
					} else {
						if (strBioType.equalsIgnoreCase("individual") || strBioType.equalsIgnoreCase("individual_customer")) {
							if(currBio.get("first_name") != null) {
								strDisplayName = currBio.get("first_name").toString();
							}
							if (currBio.get("last_name") != null && strDisplayName != null) {										
								strDisplayName += " " + currBio.get("last_name").toString();
							} else if(currBio.get("last_name") != null && strDisplayName == null) {
								strDisplayName = currBio.get("last_name").toString(); 
							}
						}
					}
				}
				catch (EpiDataException e) { 		
					ApplicationUtil.error(_log,
                            "EMAIL_HELPER_DISPLAY_NAME_ERROR","Error fetching display name: {0}",
                            274877906944L,
                            e.getStackTraceAsString());		
				}
				return strDisplayName;
	}

	public static String appendToDataString(String oldDataString, BioRef newBioRef) {
		String result = null;
		
		if (oldDataString != null && newBioRef != null) {
			result = oldDataString + "=" + newBioRef.getBioRefString();
		} else if (oldDataString == null && newBioRef != null) {
			result	= newBioRef.getBioRefString();
		} else if (oldDataString != null && newBioRef == null) {
			result = oldDataString;
		}
  		return	result;
	}
	
	public static String appendToRecipientsString(String oldDataString, String newAddRef) {
		String result = null;
		
		try {	
  			result = null;
  			
  			if (oldDataString != null && newAddRef != null) {
  				result = oldDataString + "," + newAddRef;
  			} else if (oldDataString == null && newAddRef != null) {
  				result = newAddRef;
  			} else if (oldDataString != null && newAddRef == null) {
  				result = oldDataString;
  			}
		} catch (Exception e) {
				ApplicationUtil.error(_log,
                            "EMAIL_HELPER_APPEND_RECIP_ERROR","Error appending recipient: {0}",
                            274877906944L,
                            e.getMessage());		
		}
  		return result;
	}
	
	//adds different separators
	
	public static String appendToRecipientsString(String oldDataString, String newAddRef, String separator) {
		String result = null;
		
		if (separator == null) { separator = ","; }
		
		try {	
  			result = null;
  			
  			if (oldDataString != null && newAddRef != null) {
  				result = oldDataString + separator + newAddRef;
  			} else if (oldDataString == null && newAddRef != null) {
  				result = newAddRef;
  			} else if (oldDataString != null && newAddRef == null) {
  				result = oldDataString;
  			}
		} catch (Exception e) {
				ApplicationUtil.error(_log,
                            "EMAIL_HELPER_APPEND_RECIP_ERROR","Error appending recipient: {0}",
                            274877906944L,
                            e.getMessage());		
		}
  		return result;
	}

	public static String prependToDataString(String oldDataString, BioRef newBioRef) {
		String result = null;
		
		if (oldDataString != null && newBioRef != null) {
			result = newBioRef.getBioRefString() + "=" + oldDataString;
		} else if (oldDataString == null && newBioRef != null) {
			result= newBioRef.getBioRefString();
		} else if (oldDataString != null && newBioRef == null) {
			result = oldDataString;
		}
  		return result;
	}
	/*
	 * 	This method looks through the first row of the computedDataString for the first instance 
	 * 	of a BioRef of type bioType.
	 */
	public static BioRef fetchBioRefFromMessageComputedDataStringRow(String callingBiosData, String bioType) {
		BioRef		resultRef		= null;
		String 		_callingBiosData = null;
		
		if (callingBiosData != null) {
			_callingBiosData = fetchFirstRowFromComputedDataString(callingBiosData);
			StringTokenizer colTokenizer = new StringTokenizer(_callingBiosData, "=");
		
			while (colTokenizer.hasMoreTokens()) {
				String strTok = (String) colTokenizer.nextToken();   		
    			BioRef ref = BioRef.createBioRefFromString(strTok);
				
				if (ref.getBioTypeName().equalsIgnoreCase(bioType)) {
					resultRef = ref;
					break;
				}
			}
		}
		
		return resultRef; 
	}
	
	
	public static BioRef evaluateMessageComputedDataString(String callingBiosData, int rowNumber, boolean isACampaignMessage) {

		BioRef		resultRef		= null;
		String		thisRow			= null,
					thisBioRef		= null;

		StringTokenizer				rowTokenizer		= new StringTokenizer(callingBiosData.trim(), "|");
		
		/*
		 *		For non-campaign messages the last item of the first row is returned.
		 */	
		if (!isACampaignMessage && rowTokenizer.hasMoreTokens()) {
        	thisRow = (String) rowTokenizer.nextToken(); 
        			
            StringTokenizer				colTokenizer		= new StringTokenizer(thisRow.trim(), "=");

            while (colTokenizer.hasMoreTokens()) {
				thisBioRef		= colTokenizer.nextToken();
			}   	
		}

		if (thisBioRef != null) {
			resultRef = BioRef.createBioRefFromString(thisBioRef);
		}
			
		return resultRef;
	}
	

	public static String fetchFirstRowFromComputedDataString(String callingBiosData) {
		String resultString = null;
		
		if (callingBiosData != null) {
			StringTokenizer rowTokenizer = new StringTokenizer(callingBiosData.trim(), "|");
			
			if (rowTokenizer.hasMoreTokens()) {
				resultString = (String) rowTokenizer.nextToken();
			} else {
				resultString = callingBiosData;
			}
		}
		
		return resultString;
	}
	
	public static BioRef lookForBioTypeFromDataString(String callingBiosData, String bioType) {
		BioRef				resultRef		= null;
		
		if (callingBiosData != null && bioType != null) {
			StringTokenizer rowST = new StringTokenizer(callingBiosData, "|");
			String thisRow = (String)rowST.nextToken(); //break the beast into rows
			StringTokenizer st = new StringTokenizer(thisRow, "=");
			boolean isFound 	= false;
			
			while (st.hasMoreTokens() && !isFound) {	
				String tokenRef = (String)st.nextToken();
				resultRef = BioRef.createBioRefFromString(tokenRef);
				
				if (resultRef != null) {
					if (resultRef.getBioTypeName().equalsIgnoreCase(bioType)) {
						isFound = true;
					}
				}
			}
			if (!isFound) {
				resultRef = null;
			}
		}
		
		return resultRef;
	
	}
	
	public static BioCollectionBean runQuery(String bioType, String queryString, UnitOfWorkBean uowb) {
		BioCollectionBean 		results = null;

		if (bioType != null && queryString != null && uowb != null) {
 			Query query = new Query(bioType, queryString, null);
			results = uowb.getBioCollectionBean(query);
		}
		
		ApplicationUtil.debug("EmailHelper.class","LOG_EmailHelper_1010",  ">>>>>Ran the query with queryString,\'" + //$NON-NLS$
            queryString + "\'.  It returned " + (results == null ? 0 : results.getSize()) + " rows of " + bioType + " Bios");
				
		return results;
	}

	/*
	 *	This runQuery method allows users to run a query using a MessageRecipientsInfo object.  This
	 *	object saves the fetching of recipients from their databeans.  Users should just pass the bioType
	 * 	and the messageRecipientsInfoObj to run their query.
	 */
	public static BioCollectionBean runQuery(String bioType, MessageRecipientsInfo recipientsInfo, UnitOfWorkBean uowb) {
		BioCollectionBean result = null;
		
		if (bioType != null && recipientsInfo != null && uowb != null) {
			/*
			 *	Performance enhancement.  Add both individual_customer and individual as a single query.
			 */
			if (bioType.equalsIgnoreCase("individual_customer") || bioType.equalsIgnoreCase("individual")) {
				String transformedIndivQuery = transformQuery(recipientsInfo.allIndivsQueryString, "individual.individual_id");
				result = runQuery("individual", transformedIndivQuery, uowb);
			} else if (bioType.equalsIgnoreCase("organization")) {
				String transformedOrgQuery = transformQuery(recipientsInfo.organizationQueryString,
															"organization.organization_id");
				result = runQuery("organization", transformedOrgQuery, uowb);					
			} else {	
				result = runQuery(bioType, recipientsInfo.allIndivsQueryString, uowb);
			} 
		}
					
		return result;
	}
	/*
	 * A message (bio or temp bio) is a campaign message when its message_type_lkp is the lookup id
	 * of "MASTER".
	 */
	public static boolean isThisACampaignMessage(DataBean message) { 
		boolean isACampaignMessage = false;
		if(message.isTempBio()) {
			isACampaignMessage = isThisACampaignMessageQBE((QBEBioBean)message);
		} else if (message.isBio()) {
			isACampaignMessage = isThisACampaignMessageBio((BioBean)message);
		}
			
		return isACampaignMessage;
	}

	private static boolean isThisACampaignMessageBio(BioBean savedMessage){
		boolean isACampaignMessage = false;
		String master_lkp_id = null;
		
		try {
			master_lkp_id = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "MASTER");
		} catch (EmailException e) {
			ApplicationUtil.error(_log,
                            "EMAIL_HELPER_IS_CAMPAIGN_ERROR_BIO","Unable to get the lookup id to determine if this a campaigh: {0}",
                            274877906944L,
                            e.getMessage());		
		}

		if (savedMessage != null && master_lkp_id != null) {
			Object obj = savedMessage.get("message_type_lkp");

			if (obj != null) { 
				if (master_lkp_id.equalsIgnoreCase((String)obj)) {
					isACampaignMessage = true;
				}
			}

		}
		
		return isACampaignMessage;
	}
	
	private static boolean isThisACampaignMessageQBE(QBEBioBean newMessage){
		boolean isACampaignMessage = false;
		String master_lkp_id = null;
		
		try {
			master_lkp_id = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "MASTER");
		} catch (EmailException e) {
			ApplicationUtil.error(_log,
                            "EMAIL_HELPER_IS_CAMPAIGN_ERROR_QBE","Unable to get the lookup id to determine if this a campaigh: {0}",
                            274877906944L,
                            e.getMessage());		
		}

		if (newMessage != null && master_lkp_id != null) {
			Object obj = newMessage.get("message_type_lkp");

			if (obj != null) { 
				if (master_lkp_id.equalsIgnoreCase((String)obj)) {
					isACampaignMessage = true;
				}
			}

		}
		
		return isACampaignMessage;
	}
        
 	public static BioBean insertTrackingNumberIntoMessage(BioBean outboundMessage, String trackingNumber, String bioType, LocaleInterface locale)
        throws EmailException{

		BioBean result = outboundMessage;		
		
		if (outboundMessage != null && trackingNumber != null) {
			
			String subject = (String)outboundMessage.get("subject");
			
                        // Subject should not be null for tracking number
                        if(subject==null || subject.equals(""))
                        {
                            subject = getDefaultSubject(locale);
                        }
                                                        
			if (subject != null) {
				String prefix = null;

				if (locale != null) {
					if (bioType.equalsIgnoreCase("individual_customer") || bioType.equalsIgnoreCase("organization")) {
						prefix = getEmailCustomerAccountPrefix(locale);
					} else if (bioType.equalsIgnoreCase("individual")) {
						prefix = getEmailContactPrefix(locale);					
                                                
					} else if (bioType.equalsIgnoreCase("request")) {
						prefix = getEmailRequestPrefix(locale);
					} else if (bioType.equalsIgnoreCase("interaction")) {
						prefix = getEmailInteractionPrefix(locale);
                                                
                                                if(EmailHelper.getGlobalSettingBoolean("keepCaseOwnerShip"))
                                                {
                                                    System.out.println("******************kep case ownersship header set");
                                                }
                                                
					} else if (bioType.equalsIgnoreCase("order")) {
						prefix = getEmailOrderPrefix(locale);
					}
				} else {
					if (bioType.equalsIgnoreCase("individual_customer") || bioType.equalsIgnoreCase("organization")) {
						prefix = ACCOUNT_PREFIX;
					} else if (bioType.equalsIgnoreCase("individual")) {
						prefix = CONTACT_PREFIX;
					} else if (bioType.equalsIgnoreCase("request")) {
						prefix = REQUEST_PREFIX;
					} else if (bioType.equalsIgnoreCase("interaction")) {
						prefix = INTRACTION_PREFIX;
                                                
                                                if(EmailHelper.getGlobalSettingBoolean("keepCaseOwnerShip"))
                                                {
                                                    System.out.println("******************kep case ownersship header set");
                                                }
                                                
					} else if (bioType.equalsIgnoreCase("order")) {
						prefix = ORDER_PREFIX;
					}
				}

				/* check if the prefix already exists for the related bio - e.g. order */
				if ((prefix != null && subject.indexOf("[" + prefix) > -1) || subject.indexOf("[" + CONTACT_PREFIX) > -1 || subject.indexOf("[" + INTRACTION_PREFIX) > -1 
							|| subject.indexOf("["+ACCOUNT_PREFIX)>-1 || subject.indexOf("["+REQUEST_PREFIX)>-1 || subject.indexOf("["+ORDER_PREFIX)>-1) {
					prefix = null;
				}

				if (prefix != null) {
					subject = subject + "  [" + prefix + trackingNumber +"]"; 
					outboundMessage.set("subject", subject); 
					
					result = outboundMessage;
				}
				
			}
		}
		
		return result;
	}
    private static String getDefaultSubject(LocaleInterface locale) {
        java.util.Locale loc =  locale.getJavaLocale();
    	StringDisplay stringDisplay = new StringDisplay(loc);
        return stringDisplay.getText("TXT_EMAIL_DEFAULT_SUBJECT","<none>");
	}
    
    public static boolean getGlobalSettingBoolean( String gs )
    {
        EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
        return _mgr.getGlobalConstantBoolean(gs);
       
    }
	
	public static boolean bioTypeHasReferenceCodeAttribute(BioRef bioRef, UnitOfWorkBean uowb) throws BioNotFoundException {
		boolean result = false;
		if (bioRef != null) {
			result = EmailHelper.bioTypeHasReferenceCodeAttribute((BioBean) uowb.getBioBean(bioRef)); 
		}
		
		return result;
    }

	public static boolean bioTypeHasReferenceCodeAttribute(BioBean bioBean) {
		boolean result = false;
    	if (bioBean != null) {
			BioMetadata bm = bioBean.getBioMetadata();
			
			// Loop through all the attributes and see if the attribute is reference_code.
			Set 	attribs = bm.getAttributes();
			String 	bamName;

			for (Iterator iterator = attribs.iterator(); iterator.hasNext();) {
				bamName = (String) iterator.next();
				
				if (bamName.equalsIgnoreCase("reference_code")) {
					result = true;
					break;
				}
			}
			
			// if we didn't find a reference_code attribute and there's a superclass, then try looking there
			if (!result && bioBean.getBioMetadata().isSubclass()) {
				try {
					attribs = bioBean.getBioType().getSuperclass().getAttributeNames();
					
					for (Iterator iterator = attribs.iterator(); iterator.hasNext();) {
						bamName = (String) iterator.next();
						
						if (bamName.equalsIgnoreCase("reference_code")) {
							result = true;
							break;
						}
					}
				} catch (EpiException e) {
					// the superclass did not have it
					ApplicationUtil.debug(_log,
                                 			  "EMAIL_HELPER_SUPERCLASS_WO_REFCODE","The superclass for the current bio does not have a reference_code attribute.",
                                 			  274877906944L);
				}
			}
    	}
    	
    	return result;
    }

	// This will find the locale of the first bio that's part of the related bio refs string 
	// that belongs to either the individual, organization or individual_customer data types.
	// If nothing is found, then we'll just fallback on using the current agent's locale or the
	// system default locale.
	public static LocaleInterface getLocaleForOutboundMessage(BioBean outboundMessage, LocaleInterface agentLocale, LocaleInterface systemLocale, UnitOfWorkBean uowb) {
		LocaleInterface result = null;
		Metadata 		metadata = null;
		
		/*
		 * First, fetch the locale of the first
		 * related bio.  Use this if you can. 
		 */ 

		Object obj = outboundMessage.get("calling_bios_data");
		BioRef relatedRef = null;
		String  callingBiosData = null;
		
		if (obj != null) { 
			callingBiosData = (String) obj;
			relatedRef = EmailHelper.evaluateMessageComputedDataString(callingBiosData, 1, false);
        }
		  
		if (relatedRef != null) {
			metadata = Metadata.getInstance();
        	
			if(		relatedRef.getBioTypeName().equalsIgnoreCase("individual") 
					|| relatedRef.getBioTypeName().equalsIgnoreCase("individual_customer")
					|| relatedRef.getBioTypeName().equalsIgnoreCase("organization")) {
				try {
					BioBean relatedBB = uowb.getBioBean(relatedRef);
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
					ApplicationUtil.debug(_log,
                                 "EMAIL_HELPER_FAILED_TO_FETCH_RELATEDBIO","Unable to fetch the related bio from the UnitOfWorkBean.");													
				}
			}	
		}
		  	
    	if (result == null) {	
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
	
    public static String generateQuotedMessageBody(StringDisplay stringDisplay, BioBean srcMessageBio, String text, boolean html, boolean quoteAttachments, LocaleInterface userLocale, EmailService _emailService)
        throws EmailException {
    	
    	final String endingString = null;
    	
        String _endingString = null;
        if (endingString != null) {
        	int pos = endingString.indexOf("\\r\\n");
        	if (pos != -1) {
        		_endingString = endingString.substring(0, pos) + "\r" + "\n";
        		if (pos + 4 <= endingString.length()) {
        			_endingString += endingString.substring(pos+4);
        		}
        	} else {
        		pos = endingString.indexOf("\\n");
        		if (pos != -1) {
            		_endingString = endingString.substring(0, pos) + "\n";
            		if (pos + 2 <= endingString.length()) {
            			_endingString += endingString.substring(pos+2);
            		}
        		} else {
        			_endingString = endingString;
        		}        			
        	}
        }
         
        StringBuffer quoted = new StringBuffer();
        
        try {       	
            StringBuffer header = new StringBuffer();
            
            // Generate quoted header...
        	String quoteLineBegin;
        	String quoteLineEnd;
        	if (html) {
                quoteLineBegin = stringDisplay.getText("TXT_HTML_QUOTE_MESSAGE_LINE_BEGIN", "<DIV style='FONT: 10pt arial'>");
                quoteLineEnd = stringDisplay.getText("TXT_HTML_QUOTE_MESSAGE_LINE_END", "</DIV>\r\n");
        	} else {
                quoteLineBegin = stringDisplay.getText("TXT_TEXT_QUOTE_MESSAGE_LINE_BEGIN", "> ");
        		quoteLineEnd = _endingString;
        		
        		if (quoteLineEnd == null) {
        			quoteLineEnd = "\n";
        		}
        	}
        	
        	String charset = getCharset(srcMessageBio, userLocale);
        	
            // First line should contain original message notice
            header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_TITLE", "---- Original Message ----") + quoteLineEnd);
        
            // From email address generated based on original message's from data bio attr(s)
            header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_FROM", "From : {0}", new Object[] {srcMessageBio.get("sender_address")}) + quoteLineEnd);
            
            // Email address(es) in the TO field mailed to the original message...
            header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_TO", "To : {0}", new Object[] {srcMessageBio.get("recipient_address")}) + quoteLineEnd);
            
            // Email address(es) in the CC field of the original message...
            if (srcMessageBio.get("recipient_cc_address") != null) {
            	header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_CC", "CC : {0}", new Object[] {srcMessageBio.get("recipient_cc_address")}) + quoteLineEnd);
            }
            
            // Subject of the original message...
            if (srcMessageBio.get("subject") != null) {
            	header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_SUBJECT", "Subject : {0}", new Object[] {srcMessageBio.get("subject")}) + quoteLineEnd);
            }
        
            // Date the original message was sent...
        	Calendar dateSent = (Calendar) srcMessageBio.get("date_sent");
    		if (dateSent != null) {
            	header.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_DATE", "Date : {0}", new Object[] {BasicDateDisplay.formatStandardDateTime(dateSent.getTime())}) + quoteLineEnd);
    		}

    		// Generate footer...
    		StringBuffer footer = new StringBuffer();
    		
    		// List attachment file names if requested...	
    		if (quoteAttachments) {
    			BioCollection srcMessageContentBios = srcMessageBio.getUnitOfWork().findByQuery(new Query("message_content", "message_content.message_id = '" + srcMessageBio.get("message_id") + "'", null));
    			Bio srcMessageContentBio;
    			Integer inlineFlag;
    			Bio contentBio;
    			String fileName;
    			for (int i = 0; i < srcMessageContentBios.size(); i++) {
	    			srcMessageContentBio = srcMessageContentBios.elementAt(i);
	    			
	    			// inline images are not listed as attachments in a quoted html message
	    			if(html) {
		    			inlineFlag = (Integer) srcMessageContentBio.get("inline_disposition_flag");
		    			if(inlineFlag.intValue() > 0) {
		    				continue;
		    			}
	    			}
    					
	    			contentBio = (Bio) srcMessageContentBio.get("content");
	    			fileName = (String) contentBio.get("file_name");
	    			if (fileName != null && fileName.length() > 0) {
		            	footer.append(quoteLineBegin + stringDisplay.getText("TXT_QUOTE_MESSAGE_ATTACHMENTS", " << {0} >>", new Object[] {fileName}) + quoteLineEnd);
	    			}
    			}
    		}
        
            // Quote the original message...
            if (html) {
            	boolean bodyFound = true;
            	
                String upperText = text.toUpperCase();
            	
                // Write the html head with the message charset
                quoted.append("<HTML><HEAD>\r\n");
                quoted.append("<META http-equiv=Content-Type content=\"text/html; charset=" + charset + "\">" + "\r" + "\n");
                quoted.append("</HEAD>\r\n");
                            	
                // Try to grab body contents...
                int beginBodyStart = upperText.indexOf("<BODY");
                if (beginBodyStart == -1) {
                	bodyFound = false;
                	beginBodyStart = upperText.indexOf("<HTML");
                	if (beginBodyStart == -1) {
                		beginBodyStart = 0;
                	}
                }
                
                int endBodyStart = 0;
                if (beginBodyStart != 0) {
                    endBodyStart = upperText.indexOf(">", beginBodyStart);
	                if (endBodyStart == -1) {
	                	endBodyStart = beginBodyStart;
	                } else {
	                	endBodyStart++;
	                }
                }
                
                int beginBodyEnd = upperText.indexOf("</BODY>", endBodyStart);
                if (beginBodyEnd == -1) {
                	beginBodyEnd = upperText.indexOf("</HTML>", endBodyStart); 
	                if (beginBodyEnd == -1) {
	                	beginBodyEnd = upperText.length();
	                }
                }
                
                int endBodyEnd = upperText.indexOf(">", beginBodyEnd);
                if (endBodyEnd == -1) {
                	endBodyEnd = beginBodyEnd;
                }
                
                // Add 3 blank lines...
                quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
                quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
                quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
            	
                // We can start new body.  Add original message body to new message first...
                quoted.append(text.substring(beginBodyStart, endBodyStart));
                if (!bodyFound) quoted.append("\r\n<BODY>");
                
                quoted.append("\r\n<BLOCKQUOTE dir=ltr style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 5px; MARGIN-LEFT: 5px; BORDER-LEFT: #000000 2px solid; MARGIN-RIGHT: 0px\">\r\n");
                
                // Now add the header next...
                quoted.append(header);
                
                // Add 2 blank lines to separate header from body...
                quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
                quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
                
                // Now add body contents in between beginning and ending boundaries...
                quoted.append(text.substring(endBodyStart, beginBodyEnd));
                
                if (footer.length() > 0) {
	            	// Add new line
	            	quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
	            	
            		quoted.append(footer);
                }

                // We are now done so close everything...
                quoted.append("\r\n</BLOCKQUOTE>\r\n</BODY>\r\n</HTML>\r\n");
            } else {
            	// Add three new lines to differentiate quoted message from original message...
            	quoted.append("\r\n");
            	quoted.append("\r\n");
            	quoted.append("\r\n");
            	
              	// Add header...
               	quoted.append(header);
               	
               	// Add new line...
            	quoted.append(quoteLineBegin + "\r" + "\n");
               	quoted.append(quoteLineBegin + "\r" + "\n");
            		
               	// Otherwise, add quoted plain text body...
            	if (text != null) {
	   	            StringTokenizer strTokenizer = new StringTokenizer(text, "\r\n");        
		            while (strTokenizer.hasMoreElements()) {
		                String line = strTokenizer.nextToken();
		                quoted.append(quoteLineBegin + line + quoteLineEnd);
		            }
            	}
            	
            	if (footer.length() > 0) {
	            	// Add new line
	            	quoted.append("\r\n" + footer.toString() + "\r" + "\n");
            	}
            }
        } catch (EpiDataException e) {
			throw new EmailException("EXP_GENERATE_QUOTED_MESSAGE_FAILED", "Unable to quote original message because of data exception", null, e);
        }

	       
        return quoted.toString();
    }

	/*
	 * Fetches the charset from the message bio and if none is found then fetches the default charset 
	 * for the locale on the message (or the user's locale if the message has none), sets it on the
	 * message and returns it.  If no charset is found, ISO-8859-1 is used.
	 */
    private static String getCharset(BioBean messageBio, LocaleInterface userLocale) throws EmailException {
        String charset = null;

		try {
            charset = (String)messageBio.get("charset_id");
            
            // If the charset is defined then use that and return back immediately...
            if (charset != null && charset.length() != 0) {
            	return charset.trim();
            }    	        	
	        
        	// Otherwise, attempt to fetch the default charset using the locale...
	        String localeStr = (String)messageBio.get("locale_id");
	        
	        java.util.Locale locale = null;
	        if (localeStr == null) {
	        	locale = userLocale.getJavaLocale();
	        } else {
	        	locale = LocaleUtils.getLocaleFromString(localeStr);
	        }
	        
	        if (locale != null) {
	        	UnitOfWork uow = messageBio.getUnitOfWork();
	            
	            BioCollection localeDefaults = uow.findByQuery(
	                 new Query("locale_default", "locale_default.locale_id = '" + locale.toString() + "' or " + "locale_default" + "." + "locale_id" + " = '" + locale.getLanguage() + "'", "locale_default.locale_id DESC"));
	            
	            Object[] attrsArray = localeDefaults.getAttributes(new String[] {"charset_id", "transfer_encoding_lkp"}, 0, 1);
	            if (attrsArray.length > 0) {
	            	Object[] attrs = (Object[]) attrsArray[0];            
	            	charset = (String) attrs[0];
	            	String transferEncodingLkp = (String) attrs[1];
	            	if (charset != null) {
	            		charset = charset.trim();
	            		
	            		// Update the charset of the message bio...
	            		messageBio.set("charset_id", charset);
	            	}
	            	if (transferEncodingLkp != null) {
	            		// Update the transfer_encoding_lkp of the message bio
	            		messageBio.set("transfer_encoding_lkp", transferEncodingLkp);
	            	}
	            }
	            else {
	            	throw new EmailException("EXP_DEFAULT_LOCALE_NOT_FOUND", "Default locale for locale {0} was not set", locale.toString());
	            }          	
	        }
		} catch (EpiDataException e) {
			_log.warn(e);
		}  	
        
		if (charset == null) {
			charset = "ISO-8859-1";
		}
		
        return charset;        
    }	

	public static void copyBioAttribs(DataBean original, DataBean target, String[] attribsToBeSet) {
        //copy original's values into target.
        BioBean originalBB, targetBB;
        QBEBioBean targetQBE;

    	BioAttributeMetadata bams[], bam;
    	String attributeName = null, targetBioType, ignoreString;

		//use the hashset so don't have to search through through the array filled with the wrong types of attributes
		HashSet attribSet = new HashSet();
		for (int i = 0; i < attribsToBeSet.length; i++) {
			if(!(attribSet.contains(attribsToBeSet[i]))) {
				attribSet.add(attribsToBeSet[i]);
			}
		}
		
		if (original != null && target != null && original.getDataType().equalsIgnoreCase(target.getDataType())) {
						
			if(original.isBio() && target.isBio()) {
				originalBB = (BioBean)original;
				targetBB = (BioBean)target;
				
				//get the bas from the original
				bams = originalBB.getBioAttributeMetadata();
				
				targetBioType = bams[0].getBioType() + "_id";
		
				ignoreString = "interaction_id";
				String header = "header";
				
				//for each bam 
				for (int i = 0; i < bams.length; i++) {
					bam = bams[i];
					attributeName = bam.getName(); 
				
					//make sure they match one of the attribs to be set, are of type 1 and are updateable
					if(		attribSet.contains(attributeName)
							&& bam.getType() == 1
							 && bam.isUpdateable()) {
						
						//set the target attribute name with the value of the original bio
						targetBB.set(attributeName,originalBB.get(attributeName));
					}
				}
			}
			else if(original.isBio() && target.isTempBio()) {
				originalBB = (BioBean)original;
				targetQBE = (QBEBioBean)target;
				
				//get the bas from the original
				bams = originalBB.getBioAttributeMetadata();
				
				targetBioType = bams[0].getBioType() + "_id";
		
				ignoreString = "interaction_id";
				String header = "header";
				
				//for each bam 
				for (int i = 0; i < bams.length; i++) {
					bam = bams[i];
					attributeName = bam.getName(); 
				
					//make sure they match one of the attribs to be set, are of type 1 and are updateable
					if(		attribSet.contains(attributeName)
							&& bam.getType() == 1
							 && bam.isUpdateable()) {
						
						//set the target attribute name with the value of the original bio
						targetQBE.set(attributeName,originalBB.get(attributeName));
					}
				}	
			}
		}
	}
	
	public static void setBooleanPropertyOnFormWidgets(RuntimeFormInterface form, String[] widgetsToBeSet, String booleanPropertyName, Boolean newVal) {
        RuntimeFormWidgetInterface formWidget;

		if (form != null && widgetsToBeSet != null && booleanPropertyName != null && newVal != null) {
			//for each widget 			
			for (int i = 0; i < widgetsToBeSet.length; i++) {
				//get it from the form
				formWidget = form.getFormWidgetByName(widgetsToBeSet[i]);
				if(formWidget != null) {
					//set the formWidget boolean propery to the given boolean
					formWidget.setProperty(booleanPropertyName, newVal);
				}					
			}
		}
		
	}

	public static void setMessageImportance(DataBean message) { 
		setMessageImportance(message, null);
	}

	public static void setMessageImportance(DataBean message, String importanceLevel) { 
		if (message != null) {
			String low = null,
				   normal = null,
				   high = null;
			
			Object obj = null;
			
			try {
				low = EmailUtil.getLookupIDFromValue("message", "importance_lkp", "low");  
				normal = EmailUtil.getLookupIDFromValue("message", "importance_lkp", "normal");  
				high = EmailUtil.getLookupIDFromValue("message", "importance_lkp", "high");  
			} catch (EmailException e) {
				ApplicationUtil.error(_log,
                                            "EMAIL_HELPER_SET_IMPORTANCE_ERROR","Unable to get the fetch the lookup id for message importance: {0}",
                                            274877906944L,
                                            e.getMessage());		
			}
		
			if (message.isBio()) {
				BioBean messageBB = (BioBean)message;				

				obj = messageBB.get("importance_lkp");

				if (importanceLevel == null) {
                                    messageBB.set("importance_lkp", normal);
                                    
				} else { 
					if (importanceLevel.equalsIgnoreCase("low")) {
						messageBB.set("importance_lkp", low);						
					} else if (importanceLevel.equalsIgnoreCase("normal")) {
						messageBB.set("importance_lkp", normal);						
					} else if (importanceLevel.equalsIgnoreCase("high")) {
						messageBB.set("importance_lkp", high);						
					}
				}
			} else if (message.isTempBio()) {
				QBEBioBean messageQBE = (QBEBioBean)message;				

				obj = messageQBE.get("importance_lkp");

				if (importanceLevel == null) {
                                    messageQBE.set("importance_lkp", normal);
				} else { 
					if (importanceLevel.equalsIgnoreCase("low")) {
						messageQBE.set("importance_lkp", low);						
					} else if (importanceLevel.equalsIgnoreCase("normal")) {
						messageQBE.set("importance_lkp", normal);						
					} else if (importanceLevel.equalsIgnoreCase("high")) {
						messageQBE.set("importance_lkp", high);						
					}
				}
			}
		}

	}
	public static void setMessageImportanceWithLookUpID(DataBean message, String importanceLookUpID) { 
		if (message != null) {
			String normal = null;
			Object obj = null;
			
			try {
				normal = EmailUtil.getLookupIDFromValue("message", "importance_lkp", "normal");  
			} catch (EmailException e) {
				ApplicationUtil.error(_log,
                                            "EMAIL_HELPER_SET_IMPORTANCE_ERROR","Unable to get the fetch the lookup id for message importance: {0}",
                                            274877906944L,
                                            e.getMessage());		
			}
		
			if (message.isBio()) {
				BioBean messageBB = (BioBean)message;				

				obj = messageBB.get("importance_lkp");

				if (importanceLookUpID == null) {
                                    messageBB.set("importance_lkp", normal);
				} else { 
                                    messageBB.set("importance_lkp", importanceLookUpID);                                    
				}
			} else if (message.isTempBio()) {
				QBEBioBean messageQBE = (QBEBioBean)message;				

				obj = messageQBE.get("importance_lkp");

				if (importanceLookUpID == null) {
                                    messageQBE.set("importance_lkp", normal);
				} else { 
                                    messageQBE.set("importance_lkp", importanceLookUpID);                                    
				}
			}
		}

	}	
    public static void ChangeReplyMessageType(DataBean focus, String messageType, BioBean inboundMessage, UnitOfWorkBean uowb, StringDisplay stringDisplay, LocaleInterface userLocale, List inboxAddresses, EmailService _emailService) {
    	String reply = null,
    		   replyAll = null,
    		   forward = null,
    		   redirect = null;
    	
    	try {
   			reply = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "REPLY");  
   			replyAll = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "REPLY_ALL");  
   			forward = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "FORWARD");  
   			redirect = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "REDIRECT");  
    	}  
    	catch (EpiException e ) {
			ApplicationUtil.error(_log,
                 			"EMAIL_HELPER_REPLY_TYPE_ERROR","Unable to fetch the lookups for reply type: {0}",
                 			274877906944L,
                 			e.getStackTraceAsString());	
    	}

		if (focus != null && !focus.getDataType().equalsIgnoreCase("message")) { //First check to make sure we've got a message bio
			return;
		}
		
		if (focus != null) {
			DataBeanAppUtil replyMessageDBUtil = null;
			
			try { 
					replyMessageDBUtil = new DataBeanAppUtil(focus);
			}
			catch (EpiException e) {
				_log.error(e);	
			}
				
			try {
				if (messageType != null) {
					try { 
						inboundMessage = EmailHelper.fetchInboundMessage(focus); 
					}
					catch (BioNotFoundException e) {
						ApplicationUtil.error(_log,
                              			"EMAIL_HELPER_FETCH_INBOUND_ERROR","Unable to fetch the the inbound message: {0}",
                              			274877906944L,
                              			e.getStackTraceAsString());	
					}

					if (messageType.equalsIgnoreCase("REPLY") || messageType.equalsIgnoreCase("REPLY_ALL")) {
				   		replyMessageDBUtil.set("outbound_flag", new Boolean(true));
				   		
				   		// Reply messages get normal importance...
				   		EmailHelper.setMessageImportance(focus, "normal");
				    	
				   		// Set the subjects of reply message...
				   		EmailHelper.setReplyMessageSubject(inboundMessage, replyMessageDBUtil, false);
				    
				    	// Set the reply message...
				   		EmailHelper.setReplyMessageBody(inboundMessage, stringDisplay, userLocale, replyMessageDBUtil);
				    
				   		if (messageType.equalsIgnoreCase("REPLY_ALL")) {
				   			// Generate addresses
				   			String  inboundRecipientAddresses = null;
				   			
				   	     	Object tmpObj = null;
				    	    
				   			if (inboundMessage != null) {
				   				tmpObj = inboundMessage.get("recipient_address");
				   			
				   				if (tmpObj != null) { 
				   					inboundRecipientAddresses = EmailHelper.replaceDelimiters(tmpObj, ";", ",");
				   				}
				   			}
				   	    
							ListIterator list = inboxAddresses.listIterator();
							String inboxAddress = null;
				    		while (list.hasNext()) {
				    			inboxAddress = (String)list.next();
				        		inboundRecipientAddresses = removeMessageAddressFromString(inboundRecipientAddresses, inboxAddress, ";");
				    		}					    		
				   			replyMessageDBUtil.set("recipient_address", inboundRecipientAddresses);
				    	    
							if (inboundMessage != null && inboundMessage.get("recipient_cc_address") != null) {
								replyMessageDBUtil.set("recipient_cc_address", EmailHelper.replaceDelimiters(inboundMessage.get("recipient_cc_address"),";",",") );
							}
							
							replyMessageDBUtil.set("message_type_lkp", replyAll);
						} else {
							replyMessageDBUtil.set("message_type_lkp", reply);
						}
					} else if (messageType.equalsIgnoreCase("FORWARD")) {
						replyMessageDBUtil.set("message_type_lkp", forward);
						replyMessageDBUtil.set("outbound_flag", new Boolean(true));

				    	// Add subject to reply message...
						EmailHelper.setReplyMessageSubject(inboundMessage, replyMessageDBUtil, true);			
	
				    	// Add body to reply message...
						EmailHelper.setReplyMessageBody(inboundMessage, stringDisplay, userLocale, replyMessageDBUtil);
				
				    	// Add attachments to outbound message...
							EmailHelper.addAttachmentsToOutboundMessage(focus, uowb);
									// Copy importance lkp
							if(inboundMessage!=null)
							{
							replyMessageDBUtil.set("importance_lkp", inboundMessage.get("importance_lkp"));
							}
				    
				    	// Remove the To field...
							replyMessageDBUtil.set("recipient_address", null);
					
					} else if (messageType.equalsIgnoreCase("REDIRECT")) {
						replyMessageDBUtil.set("message_type_lkp", redirect);
						replyMessageDBUtil.set("outbound_flag", new Boolean(true));
				
						// Copy fields and data from inbound message to REDIRECT message...
				    	EmailHelper.copyBioAttribs(inboundMessage, focus, REDIRECT_MESSAGE_ATTRIBS_TO_COPY);
				    
				    	// Copy To/CC Address fields only after removing all inbox addresses from the list and 
				    	// also normalizes them to use a common delimiter...
				    	String inboundRecipientAddresses = null;
				   			
				    	if (inboundMessage != null) {
				    		Object tmpObj = inboundMessage.get("recipient_address");	
				    		if (tmpObj != null) { 
				    			inboundRecipientAddresses = EmailHelper.replaceDelimiters(tmpObj, ";", ",");
				    		}
				    	}
				    	   
				    	ListIterator list = inboxAddresses.listIterator();
				    	String inboxAddress = null;
				    	
				    	while (list.hasNext()) {
				    		inboxAddress = (String)list.next();
				        	inboundRecipientAddresses = removeMessageAddressFromString(inboundRecipientAddresses, inboxAddress, ";");				    		
				    	}					    		
				    	replyMessageDBUtil.set("recipient_address", inboundRecipientAddresses);	
				    	
				    	if (inboundMessage != null && inboundMessage.get("recipient_cc_address") != null) {
				    		replyMessageDBUtil.set("recipient_cc_address", EmailHelper.replaceDelimiters(inboundMessage.get("recipient_cc_address"),";",",") );
				    	}
				    	
						// Add attachments to outbound message...
				    	try {
				    		EmailHelper.addAttachmentsToOutboundMessage(focus, uowb);
				    	} catch (BioNotFoundException e) {
								ApplicationUtil.error(_log,
	                                       "EMAIL_HELPER_ADD_ATTACHMENT_ERROR","Unable to add the attachment to the outbound message: {0}",
	                                       274877906944L,
	                                       e.getStackTraceAsString());	
				    	}
				    }
			    	}
			}
			catch (EpiException e) {
				_log.error(e);	
			}
		}
	}

    private static String replaceDelimiters(Object strOriginal, String replacingDelimiter, String strDelimiterToBeReplaced) {
    	String	strReplaced = null;
	    StringTokenizer     strAllTokens;
	    if(strOriginal!=null && strDelimiterToBeReplaced!=null && strOriginal.toString().indexOf(strDelimiterToBeReplaced)!=-1){
				strAllTokens = new StringTokenizer((String) strOriginal,strDelimiterToBeReplaced);
				while (strAllTokens.hasMoreTokens()) {
					String strTok = (String) strAllTokens.nextToken();
						if (strReplaced!=null)
							strReplaced = strReplaced + replacingDelimiter + strTok;
						else
							strReplaced = strTok;
				}
		}
		if (strReplaced==null && strOriginal!=null)
			strReplaced = (String) strOriginal;
		return strReplaced;
	}
    
	private static void setReplyMessageBody(BioBean inboundMessage, StringDisplay stringDisplay, LocaleInterface userLocale, DataBeanAppUtil replyMessageBB) throws EpiException {
		Object obj = null;
		
		if (inboundMessage != null) {
			obj = inboundMessage.get("text_body");
		}
		
		String srcTextBody = null;
		if (obj != null) { 
			srcTextBody = (String) obj;
		}
		
		if (inboundMessage != null) {
			obj = inboundMessage.get("html_body");
		}
		
		String srcHTMLBody = null;
		if (obj != null) { 
			srcHTMLBody = (String) obj;
		}

		if ((srcHTMLBody != null || srcTextBody != null) && inboundMessage != null) {
			String textReply = EmailHelper.generateQuotedMessageBody(stringDisplay, inboundMessage, srcTextBody, false, true, userLocale, null);
			if (textReply != null) {
				replyMessageBB.set("text_body", textReply);
			}
        
			String htmlReply = null;
			if ((obj = inboundMessage.get("html_body")) != null) {
				htmlReply = EmailHelper.generateQuotedMessageBody(stringDisplay, inboundMessage, srcHTMLBody, true, true, userLocale, null);
				if (htmlReply != null) {
					replyMessageBB.set("html_body", htmlReply);
				}
			}
		}
	}

	private static void setReplyMessageSubject(BioBean inboundMessage, DataBeanAppUtil replyMessageBB, boolean forward) throws EpiException {

		Object obj = null;
		if(replyMessageBB != null) {
			obj = replyMessageBB.get("subject");
		}
		
		String origSubject = null;
		if (obj != null) { 
			origSubject = (String) obj;
		}
	
		if (inboundMessage != null) {
			obj = inboundMessage.get("subject");
		}
		
		String srcSubject = null;
		
		if (obj != null) { 
			srcSubject = (String) obj;
		}

		final StringBuffer newSubject;
        
        newSubject = new StringBuffer("");
	
		if (origSubject != null) {
			if (origSubject.startsWith("FW:") && !forward) {
				origSubject = origSubject.substring(3).trim();
					newSubject.append("RE:");
					newSubject.append(" ");
			} else if (origSubject.startsWith("RE:") && forward) {
				origSubject = origSubject.substring(3).trim();
				newSubject.append("FW:");
				newSubject.append(" ");
			} else if (origSubject.startsWith("RE:") || origSubject.startsWith("FW:")) {			
			} else {
                if (forward) {
					newSubject.append("FW:");
					newSubject.append(" ");
				} else {
					newSubject.append("RE:");
					newSubject.append(" ");
				}
			}
			newSubject.append(origSubject);
		} else if (srcSubject != null) {
			if (srcSubject.startsWith("FW:") && !forward) {
				srcSubject = srcSubject.substring(3).trim();
				newSubject.append("RE:");
				newSubject.append(" ");
			} else if (srcSubject.startsWith("RE:") && forward) {
				srcSubject = srcSubject.substring(3).trim();
				newSubject.append("FW:");
				newSubject.append(" ");
			} else if (srcSubject.startsWith("RE:") || srcSubject.startsWith("FW:")) {
			} else {
				if (forward) {
					newSubject.append("FW:");
		            newSubject.append(" ");
				} else {
					newSubject.append("RE:");
					newSubject.append(" ");
				}
			}
			newSubject.append(srcSubject);
		} else {
			newSubject.append("RE:");
			newSubject.append(" ");
		}
		
		replyMessageBB.set("subject",newSubject.toString());
	}

	public static void addAttachmentsToOutboundMessage(DataBean newMessage, UnitOfWorkBean uowb) throws BioNotFoundException {
		if (newMessage.isBio()) {
			EmailHelper.addAttachmentsToOutboundMessage((BioBean)newMessage, uowb);
		}
		
	    if (newMessage.isTempBio()) {
			EmailHelper.addAttachmentsToOutboundMessage((QBEBioBean)newMessage, uowb);	
	    }
	}
	
	public static void addAttachmentsToOutboundMessage(BioBean newMessage, UnitOfWorkBean uowb) throws BioNotFoundException {
		String dataString = null;
		BioRef inboundMessageRef = null;
		Object obj = newMessage.get("calling_bios_data");

		if (obj != null) { 
			dataString = (String) obj;
			BioRef bioRef = null;
			StringTokenizer st = new StringTokenizer(dataString,"=");
			while (st.hasMoreTokens()) {
				String bioRefString = st.nextToken();
				bioRef = BioRef.createBioRefFromString(bioRefString);
		
				if (bioRef.getBioTypeName().equalsIgnoreCase("message")) {
					break;
				}
			}
			
			if (bioRef != null) {
				BioBean inboundMessage = null;
				inboundMessage = uowb.getBioBean(bioRef);
	
				if (inboundMessage != null && inboundMessage.getDataType().equalsIgnoreCase("message")) {
					obj = inboundMessage.get("message_contents");
				
					if (obj != null) {
						BioCollectionBean messageContents = (BioCollectionBean)obj;
						Bio origMessageContent = null;
						BioBean mc = null;

						try {
							for(int i = 0; i < messageContents.size(); i++) {
								origMessageContent = (Bio)messageContents.elementAt(i);
									
								if (origMessageContent != null) {
									mc = uowb.getNewBio("message_content");
									mc.set("message", newMessage);
									mc.set("content", origMessageContent.get("content"));
									mc.set("inline_disposition_flag", origMessageContent.get("inline_disposition_flag"));
									mc.set("obsolete_flag", new Integer(0));
								} 
							}
						} 
						catch (EpiException ex) {
		                            ApplicationUtil.error(_log,
		                                                        "EMAIL_HELPER_MESSAGE_CONTENTS_EPI_ERROR_BIO","Error adding message contents: {0}",
		                                                        274877906944L,
		                                                        ex.getStackTraceAsString());
							
						} 
						catch (Exception e) {
		                            ApplicationUtil.error(_log,
		                                                        "EMAIL_HELPER_MESSAGE_CONTENTS_ERROR_BIO","Error adding message contents: {0}",
		                                                        274877906944L,
		                                                        e.getMessage());
						} 
					}
				}
			}
		}

		obj = newMessage.get("related_bioref");
		BioRef relatedRef = null;
		
		if (obj != null) { 
			relatedRef = (BioRef) obj;
		}	
	}
		            
	public static void addAttachmentsToOutboundMessage(QBEBioBean newMessage, UnitOfWorkBean uowb) throws BioNotFoundException {
		String dataString = null;
		BioRef inboundMessageRef = null;
		Object obj = newMessage.get("calling_bios_data");

		if (obj != null) { 
			dataString = (String) obj;
			BioRef bioRef = null;
			StringTokenizer st = new StringTokenizer(dataString,"=");
			while (st.hasMoreTokens()) {
				String bioRefString = st.nextToken();
				bioRef = BioRef.createBioRefFromString(bioRefString);
	
				if (bioRef.getBioTypeName().equalsIgnoreCase("message")) {
					break;
				}
			}
		
			if (bioRef != null) {
				BioBean inboundMessage = null;
				inboundMessage = uowb.getBioBean(bioRef);

				if (inboundMessage != null && inboundMessage.getDataType().equalsIgnoreCase("message")) {
					obj = inboundMessage.get("message_contents");
					
					if (obj != null) {
						QBEBioBean newMessageContent = null;
						BioBean anInboundMessageContentBB = null;
						BioCollectionBean inboundMessageContents = (BioCollectionBean)obj;
						BioBean originalContent = null;

						try {
							for(int i = 0; i < inboundMessageContents.size(); i++) {
								anInboundMessageContentBB = (BioBean)inboundMessageContents.elementAt(i);
									
								if (anInboundMessageContentBB != null) {
									newMessageContent = uowb.getQBEBioWithDefaults("message_content");
									newMessage.addBioCollectionLink("message_contents", newMessageContent);
									originalContent = (BioBean) anInboundMessageContentBB.get("content");
									newMessageContent.setRelatedBio("content", originalContent.getBioRef());
									newMessageContent.setLink("message", newMessage);
									newMessageContent.set("inline_disposition_flag", anInboundMessageContentBB.get("inline_disposition_flag"));
									newMessageContent.set("obsolete_flag", new Integer(0));
								}
							}
						} 
						catch (EpiException ex) {
		                                ApplicationUtil.error(_log,
                                                                "EMAIL_HELPER_MESSAGE_CONTENTS_EPI_ERROR_QBE","Error adding message contents: {0}",
                                                                274877906944L,
                                                                ex.getStackTraceAsString());

						} 
						catch (Exception e) {
								ApplicationUtil.error(_log,
										"EMAIL_HELPER_MESSAGE_CONTENTS_ERROR_QBE","Error adding message contents: {0}",
										274877906944L,
										e.getMessage());
						} 
					}
				}
			}
		}

		obj = newMessage.get("related_bioref");
		BioRef relatedRef = null;
		
		if (obj != null) { 
			relatedRef = (BioRef) obj;
		}	
	}

	public static BioBean 	fetchInboundMessage(DataBean outgoingMessage) throws BioNotFoundException {
		UnitOfWorkBean 	uowb 		= null;
		BioBean			resultBB	= null;
		Object 			obj 		= null;

		if(outgoingMessage != null) {
			uowb = outgoingMessage.getUnitOfWorkBean();

			if(outgoingMessage.isBio()) {
				BioBean outgoingBB 		= (BioBean)outgoingMessage;
				obj = outgoingBB.get("calling_bios_data");
				if (obj != null) {
	                String bioRefString = (String)obj;
	                BioRef inboundBioRef = fetchBioRefFromMessageComputedDataStringRow(bioRefString, "message");
				
					// the inbound message is looked up in the first row
					if(inboundBioRef != null) {
						resultBB = uowb.getBioBean(inboundBioRef);		
					}
				}
			} else if(outgoingMessage.isTempBio()) {
				QBEBioBean outgoingBB 		= (QBEBioBean)outgoingMessage;

				obj = outgoingBB.get("calling_bios_data");
			
				if (obj != null) {
	                String bioRefString = (String)obj;
	                BioRef inboundBioRef = fetchBioRefFromMessageComputedDataStringRow(bioRefString, "message");

        			// the inbound message is looked up in the first row
        			if(inboundBioRef != null) {
        				resultBB = uowb.getBioBean(inboundBioRef);
        			}
				} else {
					obj = outgoingBB.get("related_bioref");
					if(obj != null) {
						BioBean interaction = null;
						interaction = uowb.getBioBean((BioRef)obj);
											
						if(interaction != null && interaction.getDataType().equalsIgnoreCase("interaction")) {
							obj = interaction.get("message");
							
							if(obj != null) {
								resultBB = (BioBean)obj;
							}
						}				
					}
				}
			}
		}
		return resultBB;
	}

	public static boolean isThisAValidRecipientBioType(String bioType) {
		boolean isValidRecipientBioType = false;
		
		if(bioType != null) {
			for (int i = 0; i < EmailHelper.NORMAL_MESSAGE_RECIPIENT_TYPES.length; i++) {
				if (EmailHelper.NORMAL_MESSAGE_RECIPIENT_TYPES[i].equalsIgnoreCase(bioType)) {
					isValidRecipientBioType = true;
					break;						
				}
			}
		}
		
		return isValidRecipientBioType;
	}
	
	public static Set getPrefixes() {
		java.util.HashSet dataStringRowPrefixes = new java.util.HashSet();

		for (int i = 0; i < EmailHelper.ROW_PREFIXES.length; i++) {
			dataStringRowPrefixes.add(EmailHelper.ROW_PREFIXES[i]);
		}

		return dataStringRowPrefixes;
	}
	
	public static String stripPrefixFromDataString(String dataString) {
		String result = dataString;
		
		if(!getPrefixes().isEmpty()) {
			//	Strip off the prefix
			java.util.Iterator prefixes = getPrefixes().iterator();
				
			while (prefixes.hasNext()) {
				String prefix = (String)prefixes.next().toString();
				if(dataString.startsWith(prefix)) {
					result = dataString.substring(prefix.length());
				}
			}
		}
		
		return result;
	}

	public static String generateRecipientAddresses(BioCollectionBean queryResults) throws EpiDataException {
		Object obj = null;
		StringBuffer recipientAddressesString = new StringBuffer();
		recipientAddressesString.append("");
		
		if (queryResults != null) {
			if ( (queryResults.getBioTypeName().equalsIgnoreCase("individual")) ||  
		                     	    (queryResults.getBioTypeName().equalsIgnoreCase("individual_customer")) || 
		                     	    (queryResults.getBioTypeName().equalsIgnoreCase("organization")) ) {
						
				int bcSize = queryResults.size();
				BioBean thisBB = null;
							
				for (int i = 0; i < bcSize; i++) {
					thisBB = (BioBean)queryResults.elementAt(i);
									
					if (thisBB != null) {
						obj = thisBB.get("primary_email_address_string");
										
						if (obj != null) {
												
							if (recipientAddressesString != null) {
								if (!recipientAddressesString.toString().equals("")) recipientAddressesString.append(";");
								}
							recipientAddressesString.append((String) obj);
						}							
					}
				}
			}
		}
		
		return recipientAddressesString.toString();
	}

	/*
	 * This method searches for an address in a given address string and removes it if found.  A new
	 * address string with the out going address removed is returned.  The parameter delimiter tells what
	 * character is used to separate address entries in the addressString parameter value.
	 */ 
	public static String removeMessageAddressFromString(String addressString, String removeThisAddress, String delimiter) {
		String result = addressString;
		
		if (addressString != null && removeThisAddress != null && delimiter != null) {
			if(addressString.indexOf(removeThisAddress) > - 1) {
				result = null; // set the result to null

				StringTokenizer addresses = new StringTokenizer(addressString, delimiter);
				String nextAddress = null;
				while (addresses.hasMoreTokens()) {
					nextAddress = (String)addresses.nextToken();
					
					if (!bareAddress(nextAddress).equalsIgnoreCase(bareAddress(removeThisAddress))) {
				
						if (result == null) {
							result = nextAddress;
						} else {						
							final StringBuffer resultSB = new StringBuffer();
							resultSB.append(result);
							resultSB.append(delimiter);
							resultSB.append(" ");
							resultSB.append(nextAddress);
							
							result = resultSB.toString();
						}	
					}
				}
			}
		}
		
		return result;
	}
	  
	private static String bareAddress(String address) {
		String addr = address.trim();
		int lt = addr.lastIndexOf('<');
		int gt = addr.lastIndexOf('>');
		if (lt > -1 && gt > lt) {
			addr = addr.substring(lt + 1, gt).trim();
		}
		return addr;
	}

	public static boolean isValidEmailAddress( String aEmailAddress ){
		boolean result = true;

		try { 
			new InternetAddress( aEmailAddress );
			
			if ( ! hasNameAndDomain( aEmailAddress ) ) {
				result = false;
			}
		}
		catch( AddressException ex ){
			result = false;
		}
		
		return result;
	}

	private static boolean hasNameAndDomain( String aEmailAddress ){
		if (null == aEmailAddress){ return false;}
		StringTokenizer tokens = new StringTokenizer(aEmailAddress, "@");
		if (tokens.countTokens()<2){return false;}
		String[] toks = new String[tokens.countTokens()];
		int i = 0;
		while(tokens.hasMoreTokens()){
			toks[i++] = tokens.nextToken();
		}
		String str = toks[1];
		int len = str.length();
		int lastIndex = str.lastIndexOf(".");
		int last = len - (lastIndex+1);
		return ((toks.length == 2) && (toks[0].length()>=1) && (len>3) && (lastIndex > 0) && (last>=2));
	}	
	
	public static String getMessageDataString(DataBean message) {
		Object obj = null;
		
		if (message.isTempBio()) {
			QBEBioBean	messageQBE	= (QBEBioBean)message;
			return (String) messageQBE.get("calling_bios_data");
		}
		else if (message.isBio()) {
			BioBean	messageBB		= (BioBean)message;	
			return (String) messageBB.get("calling_bios_data");
		}
		
		return null;
	}
	
	public static String getMessageDataString(Bio message) throws EpiDataException {
		return (String) message.get("calling_bios_data");
	}
	
	public static String removeRecipientFromRecipientBios(String messageDataRows, String removeRecipient){
		if (messageDataRows == null || removeRecipient==null){
			return "";
		}
		removeRecipient = removeRecipient.trim();
		if (messageDataRows.indexOf(removeRecipient)!=-1){ 
			StringTokenizer rowTokens = new StringTokenizer(messageDataRows,"|",false);
			ArrayList rowList = new ArrayList();
			String currRowValue;
			while(rowTokens.hasMoreTokens()){
				currRowValue = rowTokens.nextToken();
				if (currRowValue!=null && currRowValue.length()>0 && currRowValue.indexOf(removeRecipient)==-1){
					rowList.add(currRowValue);
				}
			}
		return generateRelatedBios(rowList);
		}
		return messageDataRows;		
	}
	
	public static String serializeCollectionContents(java.util.Collection sourceList, String separator, String prefix) {
        if (separator == null){
            separator = "";
        }
		StringBuffer resultSB = new StringBuffer("");
		if (sourceList != null){
	    	java.util.Iterator sourcelistIterator = sourceList.iterator();
	        java.lang.Object currObj;
            String currToken;

			while( sourcelistIterator.hasNext() ){
				currObj = sourcelistIterator.next();
				if (currObj!=null){
                    currToken = currObj.toString();
					if (currToken!=null && currToken.length()>0){
						if (resultSB.length()>0){
                            resultSB.append(separator);
                        }
                        if ( prefix !=null && prefix.length() >0) {
                            resultSB.append(prefix);
                        }
						resultSB.append(currToken);
                    }
                }
            }
        }
		return resultSB.toString();
	}	
    
	public static String serializeCollectionContents(java.util.Collection sourceList, String separator) {
        return serializeCollectionContents(sourceList, separator, null);
    }
    public static String generateRelatedBioRow(ArrayList relatedBiosChain){
        return serializeCollectionContents(relatedBiosChain, "=");
    }

    public static String generateRelatedBios(ArrayList relatedBioRows){
        return serializeCollectionContents(relatedBioRows, "|");
	}


	public static HashMap putStringInHashMap(String strWidgetVal, HashMap hResolvedEmails){
		try{
			if (strWidgetVal!=null) {
				if(strWidgetVal.indexOf(",") > 0){
					StringTokenizer     strAllTokens = new StringTokenizer(strWidgetVal,",");
					while (strAllTokens.hasMoreTokens()) {
						String strTok = (String) strAllTokens.nextToken();
						if (strTok.indexOf("=") >0){
							String strEmailAddress = strTok.substring(0,strTok.indexOf("="));
							String strEmailBioRef = strTok.substring(strTok.indexOf("=")+1);
							hResolvedEmails.put(strEmailAddress,strEmailBioRef);
						}
					}
				} else if (strWidgetVal.indexOf("=") >0) {
						String strEmailAddress = strWidgetVal.substring(0,strWidgetVal.indexOf("="));
						String strEmailBioRef = strWidgetVal.substring(strWidgetVal.indexOf("=")+1);
						hResolvedEmails.put(strEmailAddress,strEmailBioRef);
				}    					
			}
		}
		catch (Exception e){
			ApplicationUtil.error(_log,
			                       "EMAIL_HELPER_EMAIL_PUT_STRING_IN_HM_ERROR1","Error adding a value to a hashmap: {0}",
			                       274877906944L,
								   e.getMessage());						
			}
        
		return hResolvedEmails;
	}

	public static HashMap putStringInHashMap(String strWidgetVal, HashMap hFilteredredRefs, String strMatchFrom, UnitOfWorkBean  uowb){
		try{
				HashMap hStoredRefs = new HashMap();  
				if (strWidgetVal!=null) {
					hStoredRefs = putStringInHashMap(strWidgetVal,hStoredRefs);
				}
				if (strMatchFrom !=null ) {
					if(strMatchFrom.indexOf(";") > 0){
						StringTokenizer     strAllTokens = new StringTokenizer(strMatchFrom,";");
						while (strAllTokens.hasMoreTokens()) {
							String strTok = ((String) strAllTokens.nextToken()).trim();
							if  (hStoredRefs !=null && hStoredRefs.containsKey(strTok)){
								if (!hFilteredredRefs.containsKey(strTok)) {
									hFilteredredRefs.put(strTok,hStoredRefs.get(strTok));
								}
							} else {
								if (!hFilteredredRefs.containsKey(strTok) && findBioRefFromEmailAddress(strTok, uowb)[1] !=null) {
								//use query to find it in the database
									hFilteredredRefs.put(strTok,findBioRefFromEmailAddress(strTok, uowb)[1]);						
								}
							}
						} 
					} else if (hStoredRefs !=null && hStoredRefs.containsKey(strMatchFrom)) {
						if (!hFilteredredRefs.containsKey(strMatchFrom)){
							hFilteredredRefs.put(strMatchFrom,hStoredRefs.get(strMatchFrom));
						}
					} else if (!hFilteredredRefs.containsKey(strMatchFrom) && findBioRefFromEmailAddress(strMatchFrom, uowb)[1] !=null){
							//use query to find it in the database
						hFilteredredRefs.put(strMatchFrom,findBioRefFromEmailAddress(strMatchFrom, uowb)[1]);	
					}
				}
		}
		catch (Exception e) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_EMAIL_PUT_STRING_IN_HM_ERROR2","Error adding a value to a hashmap: {0}",
                                   274877906944L,
									e.getMessage());			
			}
                
		return hFilteredredRefs;
        
	}
	
	private static String[] findBioRefFromEmailAddress(String strEmailCurrent, UnitOfWorkBean  uowb){
			String strEmailRef = null,
				   strResolvedAdd = null;
			String[] strAddAndRef = new String[]{};
						
			try { 
				strEmailRef = null;
				strResolvedAdd = null;
				strAddAndRef = new String[2];
				if(strEmailCurrent!=null){
					//case 1: address enclosed in angle brackets after a display name
					if (strEmailCurrent.indexOf("<")>=0 && strEmailCurrent.indexOf(">")>=0){
						strEmailCurrent = strEmailCurrent.substring(strEmailCurrent.indexOf("<")+1,strEmailCurrent.indexOf(">"));
						strResolvedAdd = emailAddressAndRef(strEmailCurrent, uowb)[0];
						strEmailRef = emailAddressAndRef(strEmailCurrent, uowb)[1];
					} else { //case 2: plain address
						strResolvedAdd = emailAddressAndRef(strEmailCurrent, uowb)[0];
						strEmailRef = emailAddressAndRef(strEmailCurrent, uowb)[1];
					}
				}
			}
			catch (Exception e) {
					ApplicationUtil.error(_log,
                                "EMAIL_HELPER_BIO_REF_FROM_ADDRESS_ERROR","Error getting a bioref based on email address: {0}",
                                274877906944L,
								e.getMessage());
			}
			
			strAddAndRef[0] = strResolvedAdd;
			strAddAndRef[1] = strEmailRef;
			return strAddAndRef;
	}
		
	private static String[] emailAddressAndRef(String StrEmailAddress, UnitOfWorkBean uowb) {
				String[] strEmailAddAndRef = new String[2];
				String	resolvedEmailAddr		= null,
						strDisplayName			= null,
						strEmailBioRef			= null;
				  String strSearchEmail = "email_address.address ='" + escapeQueryLiteral(StrEmailAddress) + "'";
                  Query email_add = new Query("email_address",strSearchEmail, null);

		    	BioCollection email_addresses = uowb.getBioCollectionBean(email_add);
				
                try {
                    for (int i = 0; i < email_addresses.size() ;i++) {
					  
                        if( email_addresses.elementAt(i).get("individual") == null
							&& email_addresses.elementAt(i).get("individual_customer") == null
							&& email_addresses.elementAt(i).get("organization") == null) {
                                continue;
                            }
						else{
								/*
								 *	Generate the email address and ref to set "resolved recipients"
								 */                           
                            if (email_addresses.elementAt(i).get("address") != null) {
					            resolvedEmailAddr = email_addresses.elementAt(i).get("address").toString();
				            }

				            if (email_addresses.elementAt(i).get("display_name") != null) {
					            strDisplayName = email_addresses.elementAt(i).get("display_name").toString();
				            }

				            strEmailBioRef = email_addresses.elementAt(i).getBioRef().getBioRefString();

				            if (strDisplayName == null) {
					            if ( (email_addresses.elementAt(i).get("individual") != null) ) {
                                   strDisplayName = getDisplayName((Bio)email_addresses.elementAt(i).get("individual"));
                               } else if (email_addresses.elementAt(i).get("individual_customer") != null) {
                                   strDisplayName = getDisplayName((Bio)email_addresses.elementAt(i).get("individual_customer"));
                               } else if (email_addresses.elementAt(i).get("organization") != null) {
                                   strDisplayName = getDisplayName((Bio)email_addresses.elementAt(i).get("organization"));
                               }
                            }
				
				            if (strDisplayName != null && resolvedEmailAddr != null) {
                                resolvedEmailAddr = strDisplayName + "<" + resolvedEmailAddr + ">";
				            }
							break;
						  }
					 }
			    } catch (EpiDataException e) {
					ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_ADDRESS_AND_REF_ERROR","Error getting address and ref: {0}",
                                   274877906944L,
						   		   e.getMessage());			
			    }
								
				strEmailAddAndRef[0] = resolvedEmailAddr;
				strEmailAddAndRef[1] = strEmailBioRef;
				
				return strEmailAddAndRef;
	}
        
	private static String escapeQueryLiteral(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				escaped.append('\'');
			}
			escaped.append(c);
		}
		return escaped.toString();
	}

	public static BioRef[] getResolvedRecipients(DataBean messageBio) {
		BioRef[]    	resolvedRefs = null;
		String 			strEmailBioRefsTo=null, strEmailBioRefsCc=null, strEmailBioRefsBcc=null,
													strRecipientsTo=null, strRecipientsCc=null, strRecipientsBcc=null;
		HashMap 		hResolvedRefs      = new HashMap();
		java.util.HashSet hS = new java.util.HashSet();
		
		DataBeanAppUtil messageHelper = null;
	
		try {
			messageHelper = new DataBeanAppUtil(messageBio);
			
			if (messageHelper.hasAttribute("recipient_bios_data") && messageBio.getValue("recipient_bios_data") != null) {
				strEmailBioRefsTo = messageBio.getValue("recipient_bios_data").toString();
			} 
			if (messageHelper.hasAttribute("recipient_cc_bios_data") && messageBio.getValue("recipient_cc_bios_data") != null) {
				strEmailBioRefsCc = messageBio.getValue("recipient_cc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_bios_data") && messageBio.getValue("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.getValue("recipient_bcc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_address") && messageBio.getValue("recipient_address") != null) {
				strRecipientsTo = messageBio.getValue("recipient_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_cc_address") && messageBio.getValue("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.getValue("recipient_cc_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_address") && messageBio.getValue("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.getValue("recipient_bcc_address").toString();
			}
		
			if (strEmailBioRefsTo!=null){
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo, hResolvedRefs, strRecipientsTo, messageBio.getUnitOfWorkBean());
				
				hS = addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}
		
			if (strEmailBioRefsCc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,hResolvedRefs, strRecipientsCc, messageBio.getUnitOfWorkBean());
			
				hS = addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}
					
			if (strEmailBioRefsBcc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,hResolvedRefs, strRecipientsBcc, messageBio.getUnitOfWorkBean());
			
				hS = addAndFilterDuplicateRefs(hResolvedRefs, hS);
			}
			if (hS !=null){	
				resolvedRefs = (BioRef[]) hS.toArray(new BioRef[hS.size()]);
			}
		}
		catch (EpiException e) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_RES_RECIP_EPI_ERROR","Error getting resolved recipients: {0}",
                                   274877906944L,
									e.getStackTraceAsString());			
			}
		catch (EpiDataError epiDataError) {
			 ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_RES_RECIP_EDI_ERROR","Error getting resolved recipients: {0}",
                                   274877906944L,
									epiDataError.getMessage());			
			}

		return resolvedRefs;
	}

	private static HashSet addAndFilterDuplicateRefs(HashMap hResolvedRefs, HashSet hS) {
		String strNextRef;
	  
		try{
			if (hResolvedRefs!=null){
				Iterator iTRef = hResolvedRefs.values().iterator();
			
				while (iTRef.hasNext()){
					strNextRef = iTRef.next().toString();
					//filter out resolved string of type {ref_123}
					if (strNextRef.indexOf("}")<0) {//there is no }
						if (!hS.contains(strNextRef)){
							hS.add(BioRef.createBioRefFromString(strNextRef));	
						}
					} else if (strNextRef.indexOf("}")>0) { //if } is there
						strNextRef = strNextRef.substring(0,strNextRef.indexOf("}"));
						if (!hS.contains(strNextRef)){
							hS.add(BioRef.createBioRefFromString(strNextRef));	
						}
					} 
				}				
			}
		}catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_ADD_FILTER_DUP_REFS_ERROR","Error adding filter and duplicating refs: {0}",
                                   274877906944L,
								   epiDataError.getStackTraceAsString());			
			}
		return hS;
	}

	public static BioRef[] getResolvedRecipients(DataBean messageBio, String recipientType) {
		BioRef[]    	resolvedRefs = null;
		String 			strEmailBioRefsTo=null, strEmailBioRefsCc=null, strEmailBioRefsBcc=null,
													strRecipientsTo=null, strRecipientsCc=null, strRecipientsBcc=null;
		HashMap 		hResolvedRefs      = new HashMap();
		HashSet 		hSTo = new HashSet(), hSCc = new HashSet(), hSBcc = new HashSet(), hS = new HashSet();
		Iterator 			iTO, iCc;
		java.util.Iterator iTRef ;
		DataBeanAppUtil messageHelper = null;

		try {
			messageHelper = new DataBeanAppUtil(messageBio);
			if (messageHelper.hasAttribute("recipient_bios_data") && messageBio.getValue("recipient_bios_data") !=null){
				strEmailBioRefsTo = messageBio.getValue("recipient_bios_data").toString();
			} 
			if ( messageHelper.hasAttribute("recipient_cc_bios_data") && messageBio.getValue("recipient_cc_bios_data") != null){
				strEmailBioRefsCc = messageBio.getValue("recipient_cc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_bios_data") && messageBio.getValue("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.getValue("recipient_bcc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_address") && messageBio.getValue("recipient_address") != null) {
				strRecipientsTo = messageBio.getValue("recipient_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_cc_address") && messageBio.getValue("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.getValue("recipient_cc_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_address") && messageBio.getValue("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.getValue("recipient_bcc_address").toString();
			}
			
			if (strRecipientsTo!=null){
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,hResolvedRefs, strRecipientsTo, messageBio.getUnitOfWorkBean());
				
				if (hResolvedRefs != null) {
                    iTRef = hResolvedRefs.values().iterator(); //we are putting all the BIOREFs in the Map (eg: BioRef.tostring())
					
					while (iTRef.hasNext()){
						String strNextRef = iTRef.next().toString();
                    
                        //filter out resolved string of type {ref_123}
                        if (strNextRef.indexOf("}")<0) {//there is no }
                            hSTo.add(BioRef.createBioRefFromString(strNextRef));
                        }
                        else if (strNextRef.indexOf("}")>0) { //if } is there
                            strNextRef = strNextRef.substring(0,strNextRef.indexOf("}"));
                            hSTo.add(BioRef.createBioRefFromString(strNextRef));
                        }
						
					}
				}
			}
			
			if (strRecipientsCc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,hResolvedRefs, strRecipientsCc, messageBio.getUnitOfWorkBean());
							
				if (hResolvedRefs != null) {
                    iTRef = hResolvedRefs.values().iterator();

					while (iTRef.hasNext()){
						String strNextRef = iTRef.next().toString();
                    
                        //filter out resolved string of type {ref_123}
                        if (strNextRef.indexOf("}")<0) {//there is no }
                            hSCc.add(BioRef.createBioRefFromString(strNextRef));
                        }
                        else if (strNextRef.indexOf("}")>0) { //if } is there
                            strNextRef = strNextRef.substring(0,strNextRef.indexOf("}"));
                            hSCc.add(BioRef.createBioRefFromString(strNextRef));
                        }
 					}
				}
			}
			
			if (recipientType.equalsIgnoreCase("to") && strRecipientsTo!=null){
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,hResolvedRefs, strRecipientsTo, messageBio.getUnitOfWorkBean());
                hS = hSTo;
			}
			if (recipientType.equalsIgnoreCase("cc") && strRecipientsCc!=null){ //reusing
				//do not want duplicates
				if (hSTo!=null){
					iTO = hSTo.iterator();

					while (iTO.hasNext()) {
						Object nTO = (Object) iTO.next();

						if (hSCc.contains(nTO)){
							hSCc.remove(nTO);
						}
					}
				}
				hS = hSCc;
			}
			if (recipientType.equalsIgnoreCase("bcc") && strRecipientsBcc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,hResolvedRefs, strRecipientsBcc, messageBio.getUnitOfWorkBean());	

				if (hResolvedRefs != null) {
                    iTRef = hResolvedRefs.values().iterator();

					while (iTRef.hasNext()){
						String strNextRef = iTRef.next().toString();
                    
                        //filter out resolved string of type {ref_123}
                        if (strNextRef.indexOf("}")<0) {//there is no }
                            hSBcc.add(BioRef.createBioRefFromString(strNextRef));
						}
                        else if (strNextRef.indexOf("}")>0) { //if } is there
                            strNextRef = strNextRef.substring(0,strNextRef.indexOf("}"));
                            hSBcc.add(BioRef.createBioRefFromString(strNextRef));
                        } 
					}
				}
				//do not want duplicates
				
				if (hSTo!=null){
					iTO = hSTo.iterator();
					while (iTO.hasNext()) {
						Object nTO = (Object) iTO.next();

						if (hSBcc.contains(nTO)){
							hSBcc.remove(nTO);
						}
					}
				}	
				if (hSCc!=null){
					iCc= hSCc.iterator();
					while (iCc.hasNext()) {
						Object nCc = (Object) iCc.next();

						if (hSBcc.contains(nCc)){
							hSBcc.remove(nCc);
						}
					}
				}	
				hS = hSBcc;
			}
			resolvedRefs = (BioRef[]) hS.toArray(new BioRef[hS.size()]);  
		}
		catch (EpiException e) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_RES_RECIP_EPI_ERROR1","Error getting resolved recipients: {0}",
                                   274877906944L,
									e.getStackTraceAsString());	
			}
		catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_RES_RECIP_EDI_ERROR1","Error getting resolved recipients: {0}",
                                   274877906944L,
									epiDataError.getStackTraceAsString());					
			}
		
		return resolvedRefs;
	}

	public static String[] getUnResolvedRecipients(DataBean messageBio) {
		String[]    	strUnResolvedEmailAdds = null;
		String 			strEmailBioRefsTo=null, strEmailBioRefsCc=null, strEmailBioRefsBcc=null,
													strRecipientsTo=null, strRecipientsCc=null, strRecipientsBcc=null;
		HashMap 		hResolvedRefs      = new HashMap();
		HashSet 		hS = new HashSet();
		DataBeanAppUtil messageHelper = null;

		try {
			messageHelper = new DataBeanAppUtil(messageBio);
			if (messageHelper.hasAttribute("recipient_bios_data") && messageBio.getValue("recipient_bios_data") !=null){
				strEmailBioRefsTo = messageBio.getValue("recipient_bios_data").toString();
			} 
			if ( messageHelper.hasAttribute("recipient_cc_bios_data") && messageBio.getValue("recipient_cc_bios_data") != null){
				strEmailBioRefsCc = messageBio.getValue("recipient_cc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_bios_data") && messageBio.getValue("recipient_bcc_bios_data") != null) {
				strEmailBioRefsBcc = messageBio.getValue("recipient_bcc_bios_data").toString();
			}
			if (messageHelper.hasAttribute("recipient_address") && messageBio.getValue("recipient_address") != null) {
				strRecipientsTo = messageBio.getValue("recipient_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_cc_address") && messageBio.getValue("recipient_cc_address") != null) {
				strRecipientsCc = messageBio.getValue("recipient_cc_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_address") && messageBio.getValue("recipient_bcc_address") != null) {
				strRecipientsBcc = messageBio.getValue("recipient_bcc_address").toString();
			}
			if (strRecipientsTo!=null){
				hResolvedRefs = putStringInHashMap(strEmailBioRefsTo,hResolvedRefs, strRecipientsTo, messageBio.getUnitOfWorkBean());		
				hS = addUnResolvedAdds(strRecipientsTo,hResolvedRefs, hS);
			}
			if (strRecipientsCc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsCc,hResolvedRefs, strRecipientsCc, messageBio.getUnitOfWorkBean());

				hS = addUnResolvedAdds(strRecipientsCc,hResolvedRefs, hS);
			}
			if (strRecipientsBcc!=null){ //reusing
				hResolvedRefs = putStringInHashMap(strEmailBioRefsBcc,hResolvedRefs, strRecipientsBcc, messageBio.getUnitOfWorkBean());

				hS = addUnResolvedAdds(strRecipientsBcc,hResolvedRefs, hS);
			}
			strUnResolvedEmailAdds = (String[]) hS.toArray(new String[hS.size()]);
		}
		catch (EpiException e) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_UNRESOLVED_RECIP_EPI_ERROR_1","Error getting unresolved recipients: {0}",
                                   274877906944L,
									e.getStackTraceAsString());			
			}
		catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_GET_UNRESOLVED_RECIP_EDI_ERROR_1","Error getting unresolved recipients: {0}",
                                   274877906944L,
									epiDataError.getMessage());			
			}
		return strUnResolvedEmailAdds;
	}
	
       	
	public static HashSet addUnResolvedAdds(String strAddress, HashMap hResolvedRefs, HashSet hS) {
		StringTokenizer     strAllTokens = new StringTokenizer(strAddress,";");
		
		try{
			while (strAllTokens.hasMoreTokens()) {
				String strTok = ((String) strAllTokens.nextToken()).trim();

				if (!hResolvedRefs.containsKey(strTok)){
					if (!hS.contains(strTok)){
						hS.add(strTok.trim());
					} 
				}				
			}				
		}catch (EpiDataError epiDataError) {
			ApplicationUtil.error(_log,
                                   "EMAIL_HELPER_ADD_FILTER_DUP_UNRESOLVED_EMAIL_ADDS_ERROR","Error adding filter and duplicating emai ladds: {0}",
                                   274877906944L,
									epiDataError.getStackTraceAsString());			
			}
		return hS;
	}
    
	public static String getOutboundMessageSubject(String inboundMsgSubject, String msgSuffix) {
		if(inboundMsgSubject != null) {
			if(msgSuffix == null) msgSuffix = "";
				
			if(inboundMsgSubject.length()+msgSuffix.length() > EmailServiceBean.subjectFieldSize) {
				inboundMsgSubject = inboundMsgSubject.substring(0, EmailServiceBean.subjectFieldSize - 1 - msgSuffix.length()) + msgSuffix;
			} else {
				inboundMsgSubject += msgSuffix;
			}
				
			return inboundMsgSubject;
		}
				
		return null;
	}
	
	public static String redirectGUID(){
		String redirect = null;
		
		try { 
			redirect = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "REDIRECT");
		}
		catch (EpiException e) {
				ApplicationUtil.debug(_log,
                               	"SAVE_DIRTY_MESSAGE_BIO_BEAN_BEFORE_SEND_EMAIL","Error fetching the redirect GUID.",
                               	274877906944L);	
		}
                
        return redirect;
	}

	public static String getBioAttribAsString(DataBean focus, String bioAttributeName) {
		Object obj = null;
		String result = null;

		if (focus != null) {
			if (focus.isTempBio()) {
				QBEBioBean focusQBE = (QBEBioBean) focus;			
				obj = focusQBE.get(bioAttributeName);
				
				if (obj != null) { 
					result = (String) obj;
				}	
			} else if (focus.isBio()) {
				BioBean focusBB = (BioBean) focus;			
				obj = focusBB.get(bioAttributeName);
				
				if (obj != null) { 
					result = (String) obj;
				}	
			}
		}
		
		return result;
	}
	
	public static boolean doesThisMessageHavePrefix(String rS) {
		boolean bool = false;
		if(rS != null ) {
			String REQ = getEmailRequestPrefix();
			String ORD = getEmailOrderPrefix();
			String INT = getEmailInteractionPrefix();
			
			if(rS.equalsIgnoreCase("_EMPTY_")) {
			} else if(((rS.indexOf("FW:") >= 0) || (rS.indexOf("RE:") >= 0))) {
				bool = true;
			} 	

			if(rS.indexOf(REQ)>=0 || rS.indexOf(ORD) >= 0 || rS.indexOf(INT) >= 0) {
				bool = true;
			}
			
		}
        return bool;
	}

	public static String addDisplayNameToAddress(BioBean recipient) {
		String resolvedString = null;

		if(recipient != null) {
			final String DISPLAYNAMEPREFIX = " <";
			final String DISPLAYNAMEPOSTFIX = ">";
					
			resolvedString = recipient.get("full_name") + DISPLAYNAMEPREFIX
							+ recipient.get("primary_email_address_string") + DISPLAYNAMEPOSTFIX;
		}
		return resolvedString;
	}
	/*
	 * 	Extracts the reference code that follows the given prefix in the subject of a message.
	 */
    public static String getReferenceCodeFromSubject(Bio messageBio, String prefix) throws EpiException {
    	String result = null;
    	
   		String messageSubject = (String)messageBio.get("subject");
   	
   		if (messageSubject != null && prefix != null) {
	   		if(messageSubject.indexOf(prefix) >= 0) {
	   			int begin = messageSubject.indexOf(prefix) + prefix.length();
	   			int end = messageSubject.indexOf("]", begin);
	   	
	   			if(begin < end) {
	   				result = messageSubject.substring(begin, end);
	   			}
	   		}
   		}
   		
   		return result;
    }
    
	/*
	 * 	Returns the sender address based on the srcMailbox identifier.  If one isn't found, it returns null.
	 */ 
    public static String retrieveSenderAddress(String srcMailbox) throws EpiException {
		String dstEmailAddress = null;
		
		if (srcMailbox != null) {
	   		HashMap accountProperties = EmailHelper.getEmailService().getMailboxAccount(srcMailbox);				
			dstEmailAddress = (String)accountProperties.get("emailaddress");
		}
        
		return dstEmailAddress;
    }
	
	/*
	 *	This method transforms all instances of queryIn's "OR individual.individual_id =" and its
	 *	matching closing parenthesis into a query of 'OR (individual.individual_id IN ('.'guid1', 
	 *	'guid2'...'guidN'))'
	 */
	
	public static String transformQuery(String queryIn, String bioAttribute) {
		if (queryIn == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(queryIn.replace(bioAttribute, "\u0000"), "\u0000");
		
         long n = java.lang.Math.round(java.lang.Math.sqrt(st.countTokens()));
           
		 QueryObject query = new QueryObject(bioAttribute, n);
		
		String token = null,
				id = null;
			   
		while(st.hasMoreTokens()) {
			token = st.nextToken();
			id = EmailHelper.getIdFromToken(token);

			query.addToList(id);
		}

		return query.getQuery();	
	}

	private static String getIdFromToken(String token) {
		int firstIndex = token.indexOf("\'");
		int lastIndex = token.indexOf("\'", firstIndex+1);
		
		return token.substring(firstIndex, lastIndex+1);
	}

	/********************************************************
	 * @param currInteractionID The ID of the currently open interaction
	 * @return String representing the session scoped variable associated with the interaction's log_interaction flag
	 *******************************************************/
	public static String getInteractionFlagSessionVar(String currInteractionID){
		return currInteractionID + ":log_interaction_flag";
	}	
	
	public static String getSendSharedSessionVar(String currInteractionID){
		return currInteractionID + ":send_one_to_all_flag";
	}
	
	/********************************************************
	 * 
	 * This method returns the session scoped object associated with the sessionVar key
	 * 
	 * @param sessionVar
	 * @param state
	 * @return The value for the session scoped variable designated by sessionVar
	 ********************************************************/	
	public static Serializable getInteractionScopedSessionVar(String sessionVar, StateInterface state){
		return state.getUser().getSessionAttribute(sessionVar);
	}

	/********************************************************
	 * 
	 * This method saves the designated sessionVariable value pair into
	 * the session namespace of the current interaction
	 * 
	 * @param sessionVariable The sessionVariable to be saved
	 * @param sessionValue The value associated with sessionVariable
	 * @param state
	 ********************************************************/
	public static void setInteractionScopedSessionVar(String sessionVariable, String sessionValue, StateInterface state)					
	{
		if(sessionVariable != null && sessionValue != null){
			state.getUser().setSessionAttribute(sessionVariable, sessionValue.toString());
		}
	}
	
	public static String forwardGUID(){
		String forward = null;
		
		try { 
			forward = EmailUtil.getLookupIDFromValue("message", "message_type_lkp", "FORWARD");
		}
		catch (EpiException e) {
				ApplicationUtil.debug(_log,
                               	"SAVE_DIRTY_MESSAGE_BIO_BEAN_BEFORE_SEND_EMAIL_1","Error fetching the forward GUID.",
                               	274877906944L);	
		}

		return forward;
	}

}
