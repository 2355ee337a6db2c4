/*
 * Resolves shortcut markers in the fields of an outbound message. Text between a pair of "##" is
 * looked up as a message_template shortcut and replaced by that template's text or HTML body, and
 * the template's header fields are copied onto the message. Text between a pair of "%%" is read as
 * "bioType.attributePath" and replaced by that attribute's value from a map of beans in context.
 * The resolveShortCutMessageBio overloads build that map from given refs or the message's
 * calling_bios_data, add the current user's agent, and then pass each relevant field or widget
 * value through processShortCuts. Templates are expanded first and bio paths afterwards. The
 * remaining public methods count recipients and build or trim the BioRef arrays that serve as a
 * message's context.
 */
package com.quaretec.common.email.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.common.shared.extension.helper.ISharedConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The helper class resolves all types of shortcuts that 
 * can come in the outbound messages context. 
 * The shortcuts can either be a message template or a BIO path as a shortcut.
 */
public class ResolveShortcutsHelper implements ISharedConstants, IEmailConstants{
    /**
     * Shared by every static method here; failures are mostly reported through
     * ApplicationUtil.error with this logger rather than rethrown.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(ResolveShortcutsHelper.class);
    private BioType bioType = null;

	/**
	 * Resolves shortcuts in place on a message bean, using the given refs as context, and returns
	 * the same bean. Beans are keyed by data type in the context map, so two refs of the same type
	 * leave only the last one visible to "%%type.attr%%" shortcuts.
	 */
	public static DataBean resolveShortCutMessageBio (DataBean bbFocus, BioRef[] inContext) throws UserException {
		HashMap mapObjectsInContext = new HashMap();				// list of business objects available in the context
		UnitOfWorkBean uowb = bbFocus.getUnitOfWorkBean();			//unit of work
		DataBeanAppUtil messageHelper = null;
		try {
					
			// Only persisted beans of data type "message" (compared case-insensitively) are
			// processed; any other bean is returned unchanged.
			if (bbFocus != null && !bbFocus.isTempBio() && bbFocus.getDataType().equalsIgnoreCase("message")){					
				
				try {
					// A failure to build the helper is only logged, and resolution carries on.
					messageHelper = new DataBeanAppUtil(bbFocus);
				} catch(EpiException e) {
					ApplicationUtil.error(_log,
								"RESOLVE_SHORTCUTS_HELPER_DATABEAN_INIT_ERROR",
								"Failed to init DataBeanAppUtil: {0}",
								274877906944L,
							   e.getStackTraceAsString());
				}
				
                // Each ref is loaded from the unit of work. A ref whose bean cannot be found
                // raises BioNotFoundException, which ends the whole method through the outer
                // catch, before any field is resolved.
                for (int i=0; i<inContext.length; i++) {
						BioBean nextBB = uowb.getBioBean(inContext[i]);
						mapObjectsInContext.put(nextBB.getDataType(), nextBB);
						// individual bios are also made available as "person"
						if (nextBB.getDataType().startsWith("individual")) {
							mapObjectsInContext.put("person", nextBB);
						}
				}
				// Adding the agent after the loop means an "agent" entry from addAgent replaces
				// any context bean whose data type is "agent".
				addAgent(uowb, mapObjectsInContext);// get Agent bio typically for the reply from active form
				String strResolvedText = null;
				
				Iterator allBioAttrs = null;
				try {
					// If the metadata cannot be read, the iterator stays null and the attribute
					// loop below does nothing, so the message is returned unresolved.
					allBioAttrs = uowb.getBioMetadata(bbFocus.getDataType()).getAttributes().iterator();
				} catch (DataBeanException e) {
				   ApplicationUtil.error(_log,
						"RESOLVE_SHORTCUTS_HELPER_BIO_METADATA_ERROR",
						"Failed getting bio metadata: {0}",
						274877906944L,
					   e.getStackTraceAsString());
				}
				String strNoEditor = null;
				BioBean bbMessage = (BioBean) bbFocus;
				while(allBioAttrs != null && allBioAttrs.hasNext()){
						//loop through string attributes one by one
						String nextBioAttr = (String)allBioAttrs.next();
					// Only the three recipient fields, the subject and both bodies are resolved;
					// every other attribute of the message is left as it is.
					if ((nextBioAttr.equalsIgnoreCase("recipient_address") || nextBioAttr.equalsIgnoreCase("recipient_cc_address") || nextBioAttr.equalsIgnoreCase("recipient_bcc_address") || nextBioAttr.equalsIgnoreCase("subject") || nextBioAttr.equalsIgnoreCase("text_body") || nextBioAttr.equalsIgnoreCase("html_body"))){
						try{
							// Null values are skipped, so an empty field is never written back.
							if(bbFocus.getValue(nextBioAttr) != null){
								// The editor type decides which template body a "##" shortcut
								// expands to: "textarea" reads the template's text_body and "html"
								// its html_body. The address and subject fields pass null instead.
								if(nextBioAttr.equalsIgnoreCase("text_body")){
							    	strResolvedText = processShortCuts(bbFocus.getValue(nextBioAttr).toString(), uowb, mapObjectsInContext, "textarea", bbFocus);
								}
								if(nextBioAttr.equalsIgnoreCase("html_body")){
							    	strResolvedText = processShortCuts(bbFocus.getValue(nextBioAttr).toString(), uowb, mapObjectsInContext, "html", bbFocus);
								}
								if((!nextBioAttr.equalsIgnoreCase("text_body")) && (!nextBioAttr.equalsIgnoreCase("html_body"))){
							    	strResolvedText = processShortCuts(bbFocus.getValue(nextBioAttr).toString(), uowb, mapObjectsInContext, strNoEditor, bbFocus);
								}
						    		
								BioAttributeMetadata bbMessageMetaInfo = null;
								bbMessageMetaInfo = bbMessage.getBioAttributeMetadata(nextBioAttr);
								// only updateable string attributes (type 1) are written back
						    	if (bbMessageMetaInfo.getType() == 1){
									if (bbMessageMetaInfo.isUpdateable()){
										// For a non-null value exactly one of the three branches
										// above runs, so strResolvedText here always belongs to
										// the current attribute.
										bbFocus.setValue(nextBioAttr, strResolvedText);	
									}
								}
							
							}	
						}catch(EpiDataReadUninitializedException e){
						   ApplicationUtil.error(_log,
								"RESOLVE_SHORTCUT_HELPER_UNINIT_ERROR",
								"EpiDataReadUnitializedException: {0}",
								274877906944L,
							   e.getStackTraceAsString());
						}catch(EpiException e){
						   ApplicationUtil.error(_log,
								"RESOLVE_SHORTCUT_HELPER_PROCESS_SHORTCUS_ERROR",
								"Error processing shortcuts: {0}",
								274877906944L,
							   e.getStackTraceAsString());
						}	
					}
				}
			}
		}catch(EpiDataError epiDataError){
		   ApplicationUtil.error(_log,
				 "RESOLVE_SHORTCUT_HELPER_DATA_ERROR",
				  "Data Error: {0}",
				  274877906944L,
				  epiDataError.getStackTraceAsString());
		}catch(BioNotFoundException e){
		   ApplicationUtil.error(_log,
						"RESOLVE_SHORTCUT_HELPER_BIO_ERROR",
						"Bio Not Found Error: {0}",
						274877906944L,
						e.getStackTraceAsString());	
		}
		return bbFocus;
	}
	
	
	/**
	 * Resolves every valued widget of the form's focus bean, with context taken from the focus
	 * bean's calling_bios_data. Unlike the BioRef overload, no "person" alias is added for
	 * individual beans.
	 */
	public static DataBean resolveShortCutMessageBio (RuntimeFormInterface form, UnitOfWorkBean uowb) throws UserException {
		DataBean bbFocus = form.getFocus();				// Message Bio
		HashMap mapObjectsInContext = new HashMap();	// list of business objects available in the context
		String bioRefsString=null;
		
		try{
			if (bbFocus != null){
				// The value is cast to String, so calling_bios_data is expected to hold text.
				bioRefsString = (String)bbFocus.getValue("calling_bios_data");
				if (bioRefsString != null){
					// The string is split on "|" into rows, and each row on "=" into tokens; every
					// token is parsed as one BioRef. For example, "a|b=c" yields the refs a, b and
					// c.
					StringTokenizer stRow = new StringTokenizer(bioRefsString,"|");
					while (stRow.hasMoreTokens()) {
						String nextRefRow = stRow.nextToken();
						//Get individual bioref
						StringTokenizer st = new StringTokenizer(nextRefRow, "=");
						while (st.hasMoreTokens()) {
								String nextBioRef = st.nextToken();
								BioRef nextBR = BioRef.createBioRefFromString(nextBioRef);
								BioBean nextBB = uowb.getBioBean(nextBR);
								// Refs with no bean are skipped; found beans are keyed by data
								// type, so later ones of the same type replace earlier ones.
								if (nextBB != null){
									mapObjectsInContext.put(nextBB.getDataType(), nextBB);
								}
						}
					}
				} else {
					// A missing calling_bios_data is only logged, and the widgets are still
					// resolved, with at most the agent in context.
					_log.error("ERROR_RESOLVE_SHORTCUTS_GET_MESSAGE_DATA_STRING", "Failed to get message data string to retrieve BioRef", 0);
				}
				addAgent(uowb, mapObjectsInContext);			// get Agent bio typically for the reply from active form
				String strResolvedText = null;
				String strNoEditor = null;
				// Every widget with a value goes through processShortCuts. A widget without a
				// bound attribute is processed too, so template side effects such as usage
				// counting still happen even though no result is stored.
				for (int i=0; i<form.getNumFormWidgets(); i++) {

						if (form.getFormWidgetByIndex(i).getValue() != null){
							if(form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("text_body")){
						    	strResolvedText = processShortCuts(form.getFormWidgetByIndex(i).getValue().toString(), uowb, mapObjectsInContext, "textarea", bbFocus);
							}
							if(form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("html_body")){
						    	strResolvedText = processShortCuts(form.getFormWidgetByIndex(i).getValue().toString(), uowb, mapObjectsInContext, "html", bbFocus);
							}
							if((!form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("text_body")) && (!form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("html_body"))){
						    	strResolvedText = processShortCuts(form.getFormWidgetByIndex(i).getValue().toString(), uowb, mapObjectsInContext, strNoEditor, bbFocus);
							}
						    
					    	if (form.getFormWidgetByIndex(i).getAttribute() != null){
								bbFocus.setValue( form.getFormWidgetByIndex(i).getAttribute(), strResolvedText);
							}
					    }
				}
			}
		}catch(EpiDataError epiDataError){
		   ApplicationUtil.error(_log,
							"RESOLVE_SHORTCUTS_HELPER_MESSAGE_DATA_ERROR_NOED",
							"Data Exception: {0}",
							274877906944L,
						   epiDataError.getStackTraceAsString());	
		}catch(BioNotFoundException e){
		   ApplicationUtil.error(_log,
						"RESOLVE_SHORTCUTS_HELPER_MESSAGE_BNF_ERROR_NOED",
						"Bio Not Found: {0}",
						274877906944L,
						e.getStackTraceAsString());	
		}	
		return bbFocus;
	}

	/**
	 * Works like the two-argument form overload, but html_body widgets use the caller's editor
	 * type and text_body widgets are left alone. calling_bios_data is split on a single separator
	 * only.
	 */
	public static DataBean resolveShortCutMessageBio (RuntimeFormInterface form, UnitOfWorkBean uowb, String strEditorType) throws UserException {
		DataBean bbFocus = form.getFocus();				// Message Bio
		HashMap mapObjectsInContext = new HashMap();	// list of business objects available in the context
		String bioRefsString=null;
		
		try{
			if (bbFocus != null){
				Object bioRefsValue = bbFocus.getValue("calling_bios_data");
				// Uses toString instead of a cast, so non-String values of calling_bios_data are
				// accepted here.
				bioRefsString = bioRefsValue != null ? bioRefsValue.toString() : null;
				String bioRefSeparator = null;
				// The separator is "|" if it occurs after the first character, otherwise "=" under
				// the same rule. For example, "a|b=c" splits on "|" into "a" and "b=c", and "b=c"
				// is then parsed as one BioRef string. A string such as "|a" has its "|" at index
				// 0, so it does not count as a separator.
				if (bioRefsString != null && bioRefsString.indexOf("|") > 0) {
					bioRefSeparator = "|";
				}else if (bioRefsString != null && bioRefsString.indexOf("=") > 0) {
					bioRefSeparator = "=";
				}
				if (bioRefSeparator != null) {
					StringTokenizer st = new StringTokenizer(bioRefsString,bioRefSeparator);
					ArrayList listOfBioRefs = new ArrayList();
					
					while (st.hasMoreElements()) {
						String token = st.nextToken();
						listOfBioRefs.add(token);
					}
					Iterator allBioRefs = listOfBioRefs.iterator();
					while (allBioRefs.hasNext()) {
						String nextBioRef = (String)allBioRefs.next();
						BioRef nextBR = BioRef.createBioRefFromString(nextBioRef);
						BioBean nextBB = uowb.getBioBean(nextBR);
						if (nextBB != null){
							mapObjectsInContext.put(nextBB.getDataType(), nextBB);
						}
					}	
				}	else if (bioRefsString != null){
						BioRef nextBR = BioRef.createBioRefFromString(bioRefsString);
						BioBean nextBB = uowb.getBioBean(nextBR);
						if (nextBB != null){
							mapObjectsInContext.put(nextBB.getDataType(), nextBB);
						}
					}
			// Runs only when the form has a focus bean, since it is inside the null check above.
			addAgent(uowb, mapObjectsInContext);	// get Agent bio typically for the reply from active form
			String strResolvedText = null;
			String strNoEditor = null;
				for (int i=0; i<form.getNumFormWidgets(); i++) {

						// text_body widgets are not passed to processShortCuts in this form, and their
						// attribute keeps what the form holds.
						if (form.getFormWidgetByIndex(i).getValue() != null){
								if(form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("html_body")){
							    	strResolvedText = processShortCuts(form.getFormWidgetByIndex(i).getValue().toString(), uowb, mapObjectsInContext, strEditorType, bbFocus);
								}
								if((!form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("text_body")) && (!form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("html_body"))){
									strResolvedText = processShortCuts(form.getFormWidgetByIndex(i).getValue().toString(), uowb, mapObjectsInContext, strNoEditor, bbFocus);
								}
						    	// Without the text_body exclusion, the text_body attribute would
						    	// receive strResolvedText, which at that point holds the previous
						    	// widget's result or null.
						    	if (form.getFormWidgetByIndex(i).getAttribute() != null && !form.getFormWidgetByIndex(i).getName().equalsIgnoreCase("text_body")){
									bbFocus.setValue(form.getFormWidgetByIndex(i).getAttribute(), strResolvedText);
							    }
						}
				}
			}
		}catch(EpiDataError epiDataError){
		   ApplicationUtil.error(_log,
							"RESOLVE_SHORTCUTS_HELPER_MESSAGE_DATA_ERROR_WED",
							"Data Exception: {0}",
							274877906944L,
						   epiDataError.getStackTraceAsString());	
		}catch(BioNotFoundException e){
		   ApplicationUtil.error(_log,
							"RESOLVE_SHORTCUTS_HELPER_MESSAGE_BNF_ERROR_WED",
							"Data Exception: {0}",
							274877906944L,
							e.getStackTraceAsString());	
		}		
		return bbFocus;
	}


	/**
	 * Returns strBody with its shortcuts replaced, or null for null input. Templates are expanded
	 * first, and repeatedly, because a template body can itself hold "##" shortcuts. Bio paths are
	 * filled once at the end, which also covers "%%" markers brought in by template bodies. If a
	 * parse fails, the error is logged and the text as resolved before the failure is returned.
	 */
	public static String processShortCuts(String strBody, UnitOfWorkBean uowb, HashMap mapObjectsInContext,String strEditorType, DataBean bbFocus) throws UserException{
		String strResolvedText = null;
		try{
				strResolvedText = null;
				if (strBody != null) {
					strResolvedText = strBody;
					// Both delimiters are two characters long; parseAllShortCuts steps over
					// matches by 2 and relies on that length.
					String delimiterTemp	=	"##";
					String delimiterBio		=	"%%";
					if (strResolvedText.indexOf(delimiterTemp) >= 0){
						strResolvedText = parseAllShortCuts(strBody, mapObjectsInContext, uowb,	strEditorType, delimiterTemp, bbFocus);
							
						int Counter=1;
						//Send the starting String to get the first array in the loop
						String ShortCutArray = " ";
						// Collects the space-separated words of the original body that contain
						// "##". For example, "Hi ##sig## there" gives " ##sig## ".
						ShortCutArray = ShortCutArray(strBody);
						StringTokenizer ShortCut = new StringTokenizer(ShortCutArray," ");
						// resolve nested templates, at most 99 passes
						while(strResolvedText.indexOf(delimiterTemp)>=0 && Counter<99){
							Counter++;
							ShortCutArray = ShortCutArray+" "+ShortCutArray(strResolvedText);
							ShortCut = new StringTokenizer(ShortCutArray,	" ");
						    strResolvedText = parseAllShortCuts(strResolvedText, mapObjectsInContext, uowb,	strEditorType, delimiterTemp, bbFocus);
						    while (ShortCut.hasMoreTokens()){ 
							  String ArrayMember = ShortCut.nextToken();
							  
						      //If a shortcut seen before is still there, remove it
						      if (ArrayMember != null && strResolvedText != null){
							      if (strResolvedText.indexOf(ArrayMember)>=0 ){
								      String TemplateLoopOne = strResolvedText.substring(0, strResolvedText.indexOf(ArrayMember));	
								      String TemplateLoopTwo = strResolvedText.substring(TemplateLoopOne.length()+ArrayMember.length());
		    				    	  strResolvedText= TemplateLoopOne+ TemplateLoopTwo;
							      }
						      }
							}
						}
					}
					// "%%" markers are resolved in a single parseAllShortCuts call; any left
					// unresolved stay in the text as "%%name%%".
					if (strResolvedText.indexOf(delimiterBio) >= 0){
						strResolvedText = parseAllShortCuts(strResolvedText, mapObjectsInContext, uowb,	strEditorType, delimiterBio, bbFocus);
					}
				}
			}catch(EpiDataError epiDataError){
				ApplicationUtil.error(_log,
						"RESOLVE_SHORTCUTS_HELPER_MESSAGE_DATA_ERROR_WOED",
						"Data Exception: {0}",
						274877906944L,
						epiDataError.getStackTraceAsString());	
			}catch(UserException e){	
				ApplicationUtil.error(_log,
						"RESOLVE_SHORTCUTS_HELPER_MESSAGE_USER_ERROR_WOED",
						"Data Exception: {0}",
						274877906944L,
						e.getStackTraceAsString());	
			}
		return strResolvedText;
	}


	/**
	 * Returns the words of emailBody that contain "##", each followed by a space and preceded by a
	 * leading space, or just " " when there are none. Words are split on spaces only, so
	 * punctuation stuck to a shortcut stays part of its word.
	 */
	private static String ShortCutArray(String emailBody){
		_log.debug("LOG_RESOLVE_SHORTCUTS_PARSE_SHORTCUTS_CALLED",	"Method parseAllShortCuts called", 0);
	    String varArray=" ";
	    if (emailBody.indexOf("##")>=0){
		    StringTokenizer st = new StringTokenizer(emailBody, " ");
		    while (st.hasMoreTokens()) {
			   String nextT=st.nextToken();
			   if (nextT.indexOf("##")>=0) varArray=varArray+nextT+" ";
		    }
		}
		return varArray;
	}

	
	/**
	 * Replaces each delimiter pair in emailBody with the value of the name between the pair, from
	 * getVariableValueTemplate for "##" or getVariableValueBio for "%%". Text without the
	 * delimiter is returned unchanged.
	 */
	private static String parseAllShortCuts (String emailBody
	                                                , HashMap mapObjectsAvailable
													, UnitOfWorkBean uowb
													, String strEditorType
													, String delimiter
													, DataBean bbFocus
													) throws UserException{
		
		_log.debug("LOG_RESOLVE_SHORTCUTS_PARSE_SHORTCUTS_CALLED",	"Method parseAllShortCuts called", 0);
		if (emailBody.indexOf(delimiter) < 0) return emailBody;
		int	iCntr		= 0;				// Loop Counters
		int numberOfDelimiters	=0;
		String strVarName		= null;		// Variable enclosed in the delimiters
	
		
		int currentPosition = 0;
		currentPosition = emailBody.indexOf(delimiter,0);
		
		// The count steps two past each match, so "####" counts 2 and "###" counts 1.
		while (currentPosition >= 0){
			numberOfDelimiters++;
			currentPosition = emailBody.indexOf(delimiter,currentPosition +2);
		}
		
		double dblError = 0;
		// IEEEremainder by 2 is non-zero exactly for an odd count, so "a ##x b" throws a
		// UserException before anything is replaced.
		dblError = Math.IEEEremainder(numberOfDelimiters, 2);
		if (dblError != 0){
			// valid shortcuts come in delimiter pairs
			throw new com.quaretec.shr.util.exceptions.UserException ("EXP_RESOLVING_SHORTCUTS", "There was an error resolving shortcuts.  Make sure shortcuts have been correctly formatted.");
		}
		
		int iOpener = emailBody.indexOf(delimiter);
		int iCloser = emailBody.indexOf(delimiter, iOpener+2);
		// The loop runs for half the original count. For example, "a ##x## b ##y##" has 4
		// delimiters, so 2 replacements are made.
		while (iCntr < (numberOfDelimiters/2) && iCloser > -1){
			//Get the leading edge
			String strLeadingEdge = emailBody.substring(0, iOpener);
			//Get the right half of the string for the next loop to use
			String strTrailingEdge = emailBody.substring(iCloser+2);
			if (iCloser > -1 ){
			 	strVarName = emailBody.substring(iOpener+2, iCloser);
			}else{
				throw new com.quaretec.shr.util.exceptions.UserException("EXP_ODD_NUMBER_OF_TOKENS", "Odd number of Tokens. The email template seems to be incorrect.");
			}
			if (delimiter.equalsIgnoreCase("##")){
			    
				emailBody = strLeadingEdge + getVariableValueTemplate ( strVarName, mapObjectsAvailable, uowb,	strEditorType, bbFocus) + strTrailingEdge;
			}
			if (delimiter.equalsIgnoreCase("%%")){
				emailBody = strLeadingEdge + getVariableValueBio ( strVarName, mapObjectsAvailable) + strTrailingEdge;
			}

			// The next pair is searched from the start of the rebuilt text, so a replacement that
			// itself contains the delimiter is the next one resolved. The loop still stops after
			// half the original count.
			iOpener = emailBody.indexOf(delimiter);
			iCloser = emailBody.indexOf(delimiter, iOpener+2);
			iCntr++;
			
		}
		return emailBody;
	}
	
	/**
	 * Finds the message_template whose shortcut equals strVarName, escaped with QueryHelper, and
	 * uses the first match. With "textarea" or "html" and a matching body present, that body
	 * becomes the value, usage_counter is stored as its string plus one (or "1"), and setTemplate
	 * copies header fields onto bbFocus. For any other editor type setTemplate still runs once.
	 * saveUOW then saves these changes. An exception, for example from a non-numeric usage_counter
	 * or a null editor type, skips the save and returns the fallback.
	 */
	private static String getVariableValueTemplate(String strVarName
													, HashMap mapObjectsAvailable
													, UnitOfWorkBean uowb
													, String strEditorType
													, DataBean bbFocus
													) throws UserException {
	
		String strVariableValue	= strVarName;				// Varaible value from BO/BIO. Default it to the Var Name
		String strBioType		= null;
		String strAttrPath		= null;
		int	setTemplateCounter=0;
		try{
			String SqueryString=strVarName;
			String strShortcutQuery = "message_template.shortcut" + " ='" + QueryHelper.escape(SqueryString)+ "'";			
			Query SqryTemplate = new Query("message_template", strShortcutQuery, null);
			BioCollectionBean STemplates = uowb.getBioCollectionBean(SqryTemplate);
			BioBean STemplate = (BioBean) STemplates.elementAt(0);	
			// get the value of the shortcut
			if(STemplate!=null){
				if( (strEditorType.equalsIgnoreCase("textarea")) && (STemplate.get("text_body")!=null)){
					strVariableValue=(String) STemplate.get("text_body");
					if(STemplate.getValue("usage_counter")!=null){
						int CurrentCounter = Integer. parseInt(STemplate.get("usage_counter").toString());
						CurrentCounter++;
						STemplate.set("usage_counter", Integer.toString(CurrentCounter));
						}
					else{
						STemplate.set("usage_counter", Integer.toString(1));
					}
					setTemplate(STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
					setTemplateCounter++;
				}
				if(strEditorType.equalsIgnoreCase("html")&& (STemplate.get("html_body")!=null)){
					strVariableValue=(String) STemplate.get("html_body");
					if(STemplate.getValue("usage_counter")!=null){
						int CurrentCounter = Integer. parseInt(STemplate.get("usage_counter").toString());
						CurrentCounter++;
						STemplate.set("usage_counter", Integer.toString(CurrentCounter));
						}
					else{
						STemplate.set("usage_counter", Integer.toString(1));
					}
						setTemplate(STemplate, mapObjectsAvailable, uowb, strEditorType,bbFocus);
						setTemplateCounter++;
				}
				// The counter ensures that a found template applies its header fields exactly
				// once, whichever body branch ran.
				if(setTemplateCounter<1){
					setTemplate(STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
				}
				}
				uowb.saveUOW();
				// When the value still equals the name, compared case-insensitively, the shortcut
				// is returned wrapped in "##" again. processShortCuts later removes it.
				if(!strVarName.equalsIgnoreCase(strVariableValue)){
							return strVariableValue;
						}else{
							return "##" + strVarName +"##";
			}
		} catch(Exception e) {
				_log.debug("LOG_RESOLVE_SHORTCUTS_GET_VAR_VALUE", "Type of BIO - {0}, Attribute - {1}", 274877906944L, strBioType, strAttrPath);
				if(strVarName.equalsIgnoreCase(strVariableValue))
					return "##" + strVarName +"##";
				else
					return strVariableValue;
		}
	}

	/**
	 * Copies template header fields onto the message. Sender, importance and locale overwrite the
	 * message's values, while To, Cc and Bcc are appended. The subject is replaced only when the
	 * message has none, or when its subject contains neither "RE:" (in any case) nor "[INTR:",
	 * so replies keep theirs.
	 */
	private static void setTemplate(BioBean STemplate
										, HashMap mapObjectsAvailable
										, UnitOfWorkBean uowb
										, String strEditorType
										, DataBean bbFocus
										){			
		if (STemplate.get("sender_address") != null){
			bbFocus.setValue("sender_address",STemplate.get("sender_address"));
		}
		// Recipient fields are appended rather than replaced, so each use of a template in the
		// message adds its addresses again.
		if (STemplate.get("recipient_address") != null){
			TemplateToCcBccFields("recipient_address", STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
		}
		if (STemplate.get("recipient_cc_address") != null){
			TemplateToCcBccFields("recipient_cc_address", STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
		}
		if (STemplate.get("recipient_bcc_address") != null){
			TemplateToCcBccFields("recipient_bcc_address", STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
		}
		if (STemplate.get("importance_lkp") != null){
			bbFocus.setValue("importance_lkp",STemplate.get("importance_lkp"));
		}
		if (STemplate.get("locale_id") != null){
			bbFocus.setValue("locale_id",STemplate.get("locale_id"));
		}
		// For example, a message subject "Re: order" becomes "RE: ORDER" and is kept, while
		// "[intr:5]" fails the case-sensitive "[INTR:" check and is replaced.
		if (STemplate.get("subject") != null){
			if(bbFocus.getValue("subject") == null){
				TemplateSubjectField("subject", STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
			}else if (bbFocus.getValue("subject").toString().toUpperCase().indexOf("RE:")<0 && bbFocus.getValue("subject").toString().indexOf("[INTR:")<0) {	
				TemplateSubjectField("subject", STemplate, mapObjectsAvailable, uowb, strEditorType, bbFocus);
			}
		}
	}

	/**
	 * Appends the template's value of TemplateField to the message's value with ";" between them.
	 * For example, "a@x" plus "b@y" gives "a@x;b@y", and an empty message field simply takes the
	 * template value.
	 */
	private static void TemplateToCcBccFields(String TemplateField
											, BioBean STemplate
											, HashMap mapObjectsAvailable
											, UnitOfWorkBean uowb
											, String strEditorType
											, DataBean bbFocus
											){
		// "%%" markers in the template value are resolved against the same context first. On a
		// parse error the error is logged and the raw template text is appended.
		if (STemplate.get(TemplateField).toString().indexOf("%%") >=0){
					String delimiter	=	"%%";
					String strResolvedText = STemplate.get(TemplateField).toString();
					try{
						strResolvedText = parseAllShortCuts(strResolvedText, mapObjectsAvailable, uowb,	strEditorType, delimiter, bbFocus);
					}catch(UserException e){
						ApplicationUtil.error(_log,
							"RESOLVE_SHORTCUTS_HELPER_TEMPLATEFIELDS_ERROR",
							"Exception parsing shortcuts: {0}",
							274877906944L,
							e.getMessage());	
					}
					if(strResolvedText!= null){
						if(bbFocus.getValue(TemplateField)!= (null)){
							bbFocus.setValue(TemplateField,bbFocus.getValue(TemplateField)+";"+strResolvedText);
						}else{
							bbFocus.setValue(TemplateField,strResolvedText);
						}
					}
				}else{						
					if(bbFocus.getValue(TemplateField)!= (null)){
						bbFocus.setValue(TemplateField,bbFocus.getValue(TemplateField)+";"+STemplate.get(TemplateField));
					}else{
						bbFocus.setValue(TemplateField,STemplate.get(TemplateField));
					}
				}
	}
	
	/**
	 * Like TemplateToCcBccFields, but the message field is replaced by the template value instead
	 * of appended to.
	 */
	private static void TemplateSubjectField(String TemplateField
											, BioBean STemplate
											, HashMap mapObjectsAvailable
											, UnitOfWorkBean uowb
											, String strEditorType
											, DataBean bbFocus
											){
		if (STemplate.get(TemplateField).toString().indexOf("%%") >=0){
			String delimiter	=	"%%";
			// If parsing fails, strResolvedText still holds the raw template text, and that text
			// is written.
			String strResolvedText = STemplate.get(TemplateField).toString();
			try{
				strResolvedText = parseAllShortCuts(strResolvedText, mapObjectsAvailable, uowb,	strEditorType, delimiter, bbFocus);
			}catch(UserException e){
				ApplicationUtil.error(_log,
					"RESOLVE_SHORTCUTS_HELPER_SUBJECTFIELD_ERROR",
					"Exception parsing shortcuts: {0}",
					274877906944L,
					e.getMessage());	
			}
			if(strResolvedText!= null){
				bbFocus.setValue(TemplateField, strResolvedText);
			}
		}else{
			if(STemplate.get(TemplateField).toString()!= null){
				bbFocus.setValue(TemplateField,STemplate.get(TemplateField));
			}
		}
	}
	

	/**
	 * Reads the value behind "type.path" from the context map. A domain attribute yields its
	 * label, any other attribute its value as text, and a date attribute a date formatted by
	 * DateFormat in the default locale. An unknown type, a missing dot or a null value ends up
	 * returning the name wrapped as "%%name%%".
	 */
	private static String getVariableValueBio ( String strVarName
												, HashMap mapObjectsAvailable) throws UserException {
	
		String strVariableValue	= strVarName;	// Varaible value from BO/BIO. Default it to the Var Name
		String strBioType		= null;
		String strAttrPath		= null;
		try{
			strBioType		= getVariableBio(strVarName);	// Type of business object
			strAttrPath		= getAttrPath(strVarName);		// Attribute path to be used for getting the value
			// For example, "person.first_name" reads "first_name" from the bean stored under
			// "person".
			BioBean bbLocal = (BioBean) mapObjectsAvailable.get(strBioType);
				if ( bbLocal != null) {
					// get the value of the shortcut
					BioAttributeMetadata bbMetaInfo =  bbLocal.getBioAttributeMetadata(strAttrPath);
					if (bbMetaInfo.hasAttributeDomain()){
						strVariableValue = (String)bbLocal.getLabel(strAttrPath);
					}
					if (!bbMetaInfo.hasAttributeDomain()){
						strVariableValue = bbLocal.get(strAttrPath).toString();
					} 
					// date attributes (type 6) are formatted as dates
					if(bbMetaInfo.getType() == 6){
						Calendar calVar = (Calendar)bbLocal.get(strAttrPath);
						Date dt = calVar.getTime();
						DateFormat df = DateFormat.getDateInstance();
						strVariableValue = df.format(dt);
					}
					}
			// A value equal to the name, compared case-insensitively, is treated as unresolved and
			// wrapped in "%%" again.
			if(!strVariableValue.equalsIgnoreCase(strVarName))
							return strVariableValue;
						else
							return "%%" + strVariableValue+"%%";
		}catch(Exception e){
						_log.debug("LOG_RESOLVE_SHORTCUTS_GET_VAR_VALUE", "Type of BIO - {0}, Attribute - {1}", 274877906944L, strBioType, strAttrPath);
							if(strVariableValue.equalsIgnoreCase(strVarName))
								return "%%" + strVariableValue +"%%";
							else
								return strVariableValue;
		}
	}
		
	/**
	 * Returns "agent" when "agent" occurs after the first character of the name, and otherwise the
	 * text before the first dot. For example, "my_agent.name" gives "agent" and "person.email"
	 * gives "person". A name without a dot throws StringIndexOutOfBoundsException, which
	 * getVariableValueBio catches.
	 */
	private static String getVariableBio ( String strVarName) {
		String strRetVal = null;
		if ( strVarName.indexOf("agent") > 0 ) {
			strRetVal = "agent";
		}else{
			_log.debug("LOG_RESOLVE_SHORTCUTS_GET_BIO_VALUE", "Type of BIO - {0}", 274877906944L,  strVarName.substring(0, strVarName.indexOf(".")));
			strRetVal = strVarName.substring(0, strVarName.indexOf("."));
		}
		return 	strRetVal;
	}

	private static String getAttrPath ( String strVarName) {
		// Text after the first dot, for example "address.city" from "person.address.city". With no
		// dot, indexOf gives -1 and the whole name is returned.
		return 	strVarName.substring(strVarName.indexOf(".") + 1);
	}
	
	/**
	 * Looks up the user_data row of the logged-in user, then the agent whose user_data_id matches,
	 * and stores the first agent under "agent". If the user exists but has no agent, null is
	 * stored under "agent". If no user is found, nothing is added. Errors are logged and not
	 * rethrown.
	 */
	private static void  addAgent(UnitOfWorkBean uowb, HashMap mapObjectsInContext){
		BioBean bb_agent = null;
		EpnyServiceManager mgr = EpnyServiceManagerInstance();
		String strUserName = mgr.getUserName();
		String strUserQuery = "user_data.user_name" + " ='" + QueryHelper.escape(strUserName) + "'";
		Query qryUser = new Query("user_data", strUserQuery, null);
		BioCollectionBean bcUsers = uowb.getBioCollectionBean(qryUser);
		BioBean bbUser = null;
		try {
			if (bcUsers.size() > 0) {
				try{
					bbUser = (BioBean)bcUsers.elementAt(0);
				} catch (com.quaretec.shr.data.error.EpiDataException epiEx) {
					throw new EpiRuntimeException("EXP_CANNOT_RET_BIO_FROM_COLL","Error retrieving first bio from bio collection", epiEx);
				}
			}
			if (bbUser != null){
				String strAgentQuery = "agent.user_data_id" + " ='" + (String) bbUser.get("user_data_id") + "'";
				Query qryAgent = new Query("agent", strAgentQuery, null);
				BioCollectionBean bcAgents = uowb.getBioCollectionBean(qryAgent);
				if (bcAgents.size() > 0) {
					try {
						bb_agent = (BioBean) bcAgents.elementAt(0);
					} catch (com.quaretec.shr.data.error.EpiDataException ex) {
						throw new EpiRuntimeException("EXP_CANNOT_RET_BIO_FROM_COLL","Error retrieving first bio from bio collection", ex);
					}
				}
				mapObjectsInContext.put("agent", bb_agent);
			}
		}catch (com.quaretec.shr.data.error.EpiDataException e) {
			ApplicationUtil.error(_log,
				"RESOLVE_SHORTCUTS_HELPER_ADDAGENTS_DATA_ERROR",
				"Data Exception: {0}",
				274877906944L,
			   e.getStackTraceAsString());	
		}catch (com.quaretec.shr.util.exceptions.EpiRuntimeException e) {
			ApplicationUtil.error(_log,
				"RESOLVE_SHORTCUTS_HELPER_ADDAGENTS_RT_ERROR",
				"Runtime Exception: {0}",
				274877906944L,
			   e.getStackTraceAsString());	
		}
	}
	/**
	 * Fetches the service manager from EpnyServiceManagerFactory on each call.
	 */
	private static EpnyServiceManager EpnyServiceManagerInstance() {
		EpnyServiceManager _mgr = null;
		if (_mgr == null) {
			_mgr = EpnyServiceManagerFactory.getInstance();
		}
		return _mgr;
	}

	/**
	 * Counts the addresses in the To, Cc and Bcc fields to determine
	 * if there is more than one recipient address listed.
	 * 
	 * @param outboundMessage Message whose recipient address fields are checked
	 * 
	 * @return Returns boolean TRUE if there is more than one recipient otherwise FALSE
	 */ 
	 public static boolean isMultipleRecipients(DataBean outboundMessage) throws EpiException {
			String strEmailBioRefsTo				= null;	//To addresses of the message
			String strEmailBioRefsCc				= null;	//Cc addresses of the message
			String strEmailBioRefsBcc				= null;	//Bcc addresses of the message
			DataBeanAppUtil messageHelper			= null;
			
			messageHelper = new DataBeanAppUtil(outboundMessage);
			if (messageHelper.hasAttribute("recipient_address") && outboundMessage.getValue("recipient_address")!= null){
					strEmailBioRefsTo = outboundMessage.getValue("recipient_address").toString();
			}
			//Get the Cc address string
			if (messageHelper.hasAttribute("recipient_cc_address") && outboundMessage.getValue("recipient_cc_address") != null){
					strEmailBioRefsCc = outboundMessage.getValue("recipient_cc_address").toString();
			}
			if (messageHelper.hasAttribute("recipient_bcc_address") && outboundMessage.getValue("recipient_bcc_address") != null){
				strEmailBioRefsBcc = outboundMessage.getValue("recipient_bcc_address").toString();
			}
			// Cc and Bcc are joined with "; " only when non-empty, so a missing To field still
			// yields a clean list.
			String finalRecipientString = strEmailBioRefsTo != null ? strEmailBioRefsTo : "";
			if (strEmailBioRefsCc != null && strEmailBioRefsCc.length() > 0) {
				finalRecipientString = finalRecipientString + "; " + strEmailBioRefsCc;
			}

			if (strEmailBioRefsBcc != null && strEmailBioRefsBcc.length() > 0) {
				finalRecipientString = finalRecipientString + "; " + strEmailBioRefsBcc;
			}			 

			// Each ";"-separated piece is trimmed and counted only if non-empty. For example,
			// "a@x; b@y" counts 2 and returns true, while "a@x;" counts 1 and returns false.
			StringTokenizer recipients = new StringTokenizer(finalRecipientString, ";");
			int numOfTokens =0;
			String s = null;

			while (recipients.hasMoreTokens()) {
				s = recipients.nextToken();
				s= s.trim();
				if (s != null && s.length()>0 && !s.equalsIgnoreCase(" ")) {
					numOfTokens++;
				}
			}
			  
			if (numOfTokens > 1) return true;
            else return false;	
	   }

	    /**
	     * Returns "organization@" or "individual@" followed by the id. When both ids are set the
	     * individual one wins, and the result is "" when neither is set.
	     */
	    public static String buildcallBiosString(BioBean emailAdd) {
	        Object orgType = null;
	        Object indivType = null;
	        String returnString = "";
	        
	        orgType = emailAdd.getValue("organization_id");
	        indivType = emailAdd.getValue("individual_id");
	        
	        if (orgType!= null) {    
	            returnString = "organization@" + orgType.toString();
	        }
	        if (indivType!= null) {
	            returnString = "individual@" + indivType.toString();  
	        }        
	           
	        return returnString;
	   }

    // The recipient address may hold only the display name and the address, so the
    // email address bio is looked up again to put its organization or individual
    // in the calling context.
    
    public static BioRef[] returnEmailAddressContextRefForCCF(String emailAddress , Object obj, UnitOfWorkBean uowb) throws EpiException
    {
        BioRef[] outputContext = null;
        if (emailAddress != null)
        {
        	
      		QBEBioBean qbe = uowb.getQBEBio("email_address");
    		// Display name <emailID> , so pick only email id
    		int first = 0, last = 0;
    		String less = "<";
    		String greater = ">";	
    		// Takes the text between "<" and the next ">", so "Name <addr>" becomes "addr".
    		// Without "<", or with "<" but no later ">", the whole string is used.
    		first = emailAddress.indexOf(less);
    		// if '<' is not there, a case for reply and reply all so take emailId as it is
    		if (first < 0)
    			last = -1;
    		else {
    			first ++;
    			last = emailAddress.indexOf(greater, first);
    		}
    
    		if (first >=0 && last >= 0)
    			emailAddress = emailAddress.substring(first, last);
       		
    		qbe.set("address", emailAddress);
    		BioCollectionBean bcb = uowb.getBioCollectionBean(qbe.getQuery());
    		
    		BioBean emailAddressBean = null;
            HashSet objInContext = new HashSet();
    		// Only the first matching email_address row is used, and it is reloaded as a bean from
    		// the unit of work.
    		if (bcb.size() > 0)
    		{
    			emailAddressBean = uowb.getBioBean(bcb.elementAt(0).getBioRef()); 
    		}
    		    		
    		if (emailAddressBean != null)
            {
    
                Object orgType = null;
                Object indivType = null;
                
                orgType = emailAddressBean.getValue("organization_id");
                indivType = emailAddressBean.getValue("individual_id");
                
                // An individual takes priority over an organization, so at most one of them is
                // added.
                if (indivType != null)  {
                	BioRef br = getIndividualBioRefFromEmailAddress(emailAddressBean);
                	objInContext.add(br);
                }
                             
                else if (orgType != null)  {
                    BioRef br = emailAddressBean.getBio("organization").getBioRef();
                    objInContext.add(br);
                }
    
                // obj is the calling_bios_data text. It must contain two "@" followed later by
                // "=0@", otherwise substring gets -1 and throws. For example, "t@a@b=0@rest" gives
                // the ref string "t@a@b".
                if (obj != null)
                {
	                BioRef agentUserBR = null;
	                String recipientsDataString = obj.toString();
	                // assumes the first bio ref is the agent user bio ref and ends with "=0"
	                String AT = "@";
	                String ENDAT = "=0@";
	                int firstStart = recipientsDataString.indexOf(AT);
	                int secondStart = recipientsDataString.indexOf(AT,(firstStart + 2));
	                int end = recipientsDataString.indexOf(ENDAT, (secondStart + 2));
	                String agentUserString = recipientsDataString.substring(0, end);
	                agentUserBR = BioRef.createBioRefFromString(agentUserString);
	                // The parsed ref is kept only when its type is agent_user.
	                if (agentUserBR.getBioTypeName().equalsIgnoreCase("agent_user"))
	                    objInContext.add(agentUserBR);        
                }
    
				if (objInContext != null){
					outputContext = (BioRef []) objInContext.toArray(new BioRef[objInContext.size()]);
				}
                outputContext = (BioRef []) objInContext.toArray(new BioRef[objInContext.size()]);
            } 
            
        }
        
        // Null when emailAddress is null or no email_address bean matches it.
        return outputContext;
        
    }


	//Takes the first recipient address and the agent_user from the calling bios data and returns
	//the refs of the agent user and of the individual or organization the address belongs to.
	public static BioRef[] ReturnFirstBioRefInContextForMultipleRecipient(DataBean outboundMessage) throws EpiException{
		BioRef[] outputContext = null;
	 // Returns null when there are no resolved recipients; otherwise each resolved ref is loaded
	 // below and its "address" compared.
	 BioRef[] allrefs = EmailHelper.getResolvedRecipients(outboundMessage);
	 if (allrefs.length > 0) {
		UnitOfWorkBean uowb = outboundMessage.getUnitOfWorkBean();
		BioRef agentUserBR = new BioRef();
		Object obj = outboundMessage.getValue("calling_bios_data");
		// A parsed ref that is not an agent_user is dropped. Without calling_bios_data,
		// agentUserBR remains the newly constructed BioRef.
		if ( obj!= null)
		{
			String recipientsDataString = obj.toString();
			// assumes the first bio ref is the agent user bio ref and ends with "=0"
			String AT = "@";
			String ENDAT = "=0@";
	        int firstStart = recipientsDataString.indexOf(AT);
	        int secondStart = recipientsDataString.indexOf(AT,(firstStart + 2));
	        int end = recipientsDataString.indexOf(ENDAT, (secondStart + 2));
	        String agentUserString = recipientsDataString.substring(0, end);
	        agentUserBR = BioRef.createBioRefFromString(agentUserString);
	        if (!agentUserBR.getBioTypeName().equalsIgnoreCase("agent_user"))
	        	agentUserBR = null;
		}
		
		 BioBean tempEmail = null;
		 String full_address = (String) outboundMessage.getValue("recipient_address");
		 String first_address = null, temp_address = null;
		 int first = 0 , last = 0;
		 String less = "<";
		 String greater = ">";
		 //Get the first email address
		 first = full_address.indexOf(less) + 1;
		 last = full_address.indexOf(greater, first);
		 // without "<...>" the address is taken as it is
		 if (first > 0 && last >= 0)
			 first_address = full_address.substring(first, last);
		 else
			 first_address = full_address;
		 int placeHolder = 0;
		 boolean notDone = true;
		// Compare with each email address on the query results to find the one we need
		for (int i = 0; notDone && i < allrefs.length; i++){
			tempEmail = uowb.getBioBean(allrefs[i]);
			temp_address = (String) tempEmail.getValue("address");
			if (first_address.equalsIgnoreCase(temp_address)){
					placeHolder = i;
					notDone = false;			
				}
			}

		// Retrieve the bio ref for the individual or organization that the email address is related to
		BioBean emailAdd = uowb.getBioBean(allrefs[placeHolder]);
		Object orgType = null;
		Object indivType = null;
		orgType = emailAdd.getValue("organization_id");
		indivType = emailAdd.getValue("individual_id");
		
		HashSet objInContext = new HashSet();

		if (agentUserBR != null)
		{
		    objInContext.add(agentUserBR);
		}

		// As in returnEmailAddressContextRefForCCF, an individual is preferred and an organization
		// is used only when no individual id is set.
		if (indivType != null)  {
			BioRef br = getIndividualBioRefFromEmailAddress(emailAdd);
			objInContext.add(br);
		}
		             
		else if (orgType != null)  {
			BioRef br = emailAdd.getBio("organization").getBioRef();
			objInContext.add(br);
		}

		if (objInContext != null){
			outputContext = (BioRef []) objInContext.toArray(new BioRef[objInContext.size()]);
		}
	    }
		return outputContext;
	}

        /**
	     * Removes individual, person and organization bios from the context,
	     * as used for messages with multiple recipients.
	     * @param inputContext bio refs in context
	     * @param uowb unit of work
	     */
        public static BioRef[] truncateContextForMultipleRecipient(BioRef[] inputContext,UnitOfWorkBean uowb)
        {

            BioRef[] outputContext = null;
            // With a null array or unit of work, the input is returned unchanged.
            if ((inputContext != null) && (uowb != null))
            {
                try
                {
                    HashSet objInContext = new HashSet();
                    for (int i=0; i<inputContext.length; i++)
                    {
                        BioBean nextBB = uowb.getBioBean(inputContext[i]);
                        // The match is by prefix, so types such as "individual_customer" are also
                        // removed. Because a HashSet is used, duplicate refs collapse and the
                        // original order is not kept.
                        if (!nextBB.getDataType().startsWith("individual") && !nextBB.getDataType().startsWith("person") && !nextBB.getDataType().startsWith("organization"))
                        {
                            objInContext.add(nextBB.getBioRef());
                        }
                    }
                    if (objInContext != null){
                    	outputContext = (BioRef []) objInContext.toArray(new BioRef[objInContext.size()]);
                    }                
                }catch(BioNotFoundException e){
                   ApplicationUtil.error(_log,
                            "RESOLVE_SHORTCUTS_HELPER_TRUNCATECONTEXT_DATA_ERROR",
                            "BIO not found Exception: {0}",
                            274877906944L,
                           e.getStackTraceAsString());    
                }    
                return outputContext;            
            }
            else
            {
                return inputContext;
            }
        }

		/**
		 * Get Individual bio ref from an email address bio
		 * @param emailAddress email address bio
		 * @return bio ref of the individual customer or individual, or null
		 * @throws EpiException
		 */
		private static BioRef getIndividualBioRefFromEmailAddress(BioBean emailAddress) throws EpiException
		{
			Bio recipientBio = null;
			Bio custBio = null;
			// The individual_customer is used when its "customer" is set. Otherwise the individual
			// link is used, and null is returned when neither bio is present.
			if (emailAddress.getBio("individual_customer") != null){
				Bio indivCustBio = emailAddress.getBio("individual_customer"); 
				custBio = (Bio) indivCustBio.get("customer");
				if (custBio != null) {
					recipientBio = indivCustBio;
				}
				else {
					recipientBio = emailAddress.getBio("individual");
				}
			}
			else if (emailAddress.getBio("individual") != null)
				recipientBio = emailAddress.getBio("individual");
			
			if (recipientBio != null)
				return recipientBio.getBioRef();
			else
				return null;
		}
}
