/*
 * Sets a widget's label from a caption template. The template comes from the new_mode parameter
 * when the form focus is a QBE bean and from edit_mode otherwise, and a missing parameter gives an
 * empty caption. It is resolved in three passes: $$-delimited tokens through text messages,
 * $-delimited tokens through user-defined texts, and #-delimited tokens through attributes of the
 * focus bean. Interaction and message focuses then get special captions.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * Extension for FormWidget (Any Control)
 * Resolves the widget label from the title parameters and the form focus
 */
public class ResolveTitle extends FormWidgetExtensionBase {

       protected int execute(StateInterface state, RuntimeFormWidgetInterface widgetinterface) throws EpiException {

		 //get the focus
		 DataBean focus = state.getCurrentRuntimeForm().getFocus();

		 //get the title
		String unres_caption = null;
		if ( focus instanceof QBEBioBean ) {
			unres_caption = getParameter("new_mode") == null ? "" : (String)getParameter("new_mode");
		} else {
			unres_caption = getParameter("edit_mode") == null ? "" : (String)getParameter("edit_mode");
		}

		//gets the locale object
		LocaleInterface locale = state.getUser().getLocale();

		//resolve text
		String res_caption = resolve(unres_caption, "$$", focus, locale);
		// The $$ pass runs first so its pairs are replaced before the single-$ pass could read
		// them as empty tokens.
		res_caption = resolve(res_caption, "$", focus, locale);
		res_caption = resolve(res_caption, "#", focus, locale);

		// special condition for handling interaction
		if ( getParameter("edit_mode") != null
				&& focus.getDataType().compareToIgnoreCase("interaction") == 0
				&& res_caption.compareToIgnoreCase(getParameter("edit_mode").toString()) == 0 ) {
			res_caption = "Unknown Customer";
		}

		//handling message context
		 if(focus.getDataType().equalsIgnoreCase("message")) {

			 // A new message takes its subject when set, while a stored message falls back to the
			 // LBL_NO_SUBJECT text when it has none.
			 if(focus.isTempBio()) {
				 QBEBioBean messageQBE = (QBEBioBean) focus;
				 if(messageQBE.get("subject")!= null){
					 res_caption = (String)messageQBE.get("subject");
				 }
			 } else
				 if(focus.isBio()) {
					 BioBean messageBB = (BioBean) focus;
					 if(messageBB.get("subject")!= null) {
						 res_caption = (String)messageBB.get("subject");
					 }else {
						 res_caption = getUserDefinedText("LBL_NO_SUBJECT", new String[]{}, locale);
					 }

				 }
		 }

		//set the label for widget
		widgetinterface.setLabel("label", res_caption);// $NON_NLS-1$$NON_NLS-2$

		return 0; // OK
	}


	/**
	 * Replaces each delim-token-delim pair from left to right, and an unpaired trailing delimiter
	 * ends the scan and is kept as is. For example, with delim # and a focus whose name is Acme,
	 * Edit #name# now becomes Edit Acme now. A token that resolves to null is written back with
	 * its delimiters.
	 */
	private String resolve(String text, String delim, DataBean focus, LocaleInterface locale) throws EpiException {
		if ( text.length() == 0 )
			return text;
		StringBuffer resolvedText = null;
		int index = 0;
		int nextTokenIndexStart, nextTokenIndexStop;

		while (index < text.length()){
			nextTokenIndexStart = text.indexOf(delim, index);
			if ( nextTokenIndexStart == -1 )
				break;
			nextTokenIndexStop = text.indexOf(delim, nextTokenIndexStart + delim.length());
			if ( nextTokenIndexStop == -1 )
				break;

			if ( resolvedText == null )
				resolvedText = new StringBuffer();

			String token = text.substring(nextTokenIndexStart + delim.length(), nextTokenIndexStop);
			//append the string
			resolvedText.append(text.substring(index, nextTokenIndexStart));
			String tokenValue = get(delim, token, focus, locale);
			resolvedText.append(tokenValue == null ? delim + token + delim : tokenValue);
			index = nextTokenIndexStop + delim.length();
		}

		// No pair was found, so the text is returned unchanged and the buffer was never created.
		if ( index == 0 )
			return text;
		resolvedText.append(text.substring(index));
		return resolvedText.toString();
	}

	private String get(String delim, String token, DataBean focus, LocaleInterface locale) {
		String tokenValue;

		// Delimiters other than the three known ones, or # with a focus that is not a BioBean,
		// yield null so the token is left in place.
		if ( delim.equalsIgnoreCase("$$") ) {
			tokenValue = getTextMessage(token,new String[]{}, locale);
		} else
			if ( delim.equalsIgnoreCase("$") ) {
				tokenValue = getUserDefinedText(token,new String[]{},  locale);
			} else
				if ( delim.equalsIgnoreCase("#") && focus instanceof BioBean ) {
					tokenValue = null;
					try {
						Metadata objMetadata = Metadata.getInstance();
						BioType objBioType = objMetadata.getBioType(focus.getDataType());
						AttributeType objAttributeType = objBioType.getAttributeType(token);
						//objAttributeType will be having datatype + attribbute Name
						//if some attribute has been passed from the ODF
						//About code inside this if
						//ex#full_name#   -- No type so will go directly
						//ex#location#  --AttributeDomain  should be correct
						//ex#organization.customer_party_name# -- No AttributeType will calculate it by value
						if( objAttributeType == null ) {
							// An attribute missing from the metadata, such as a dotted path, is
							// read straight from the bean. A null value there throws, the
							// exception is logged and the token stays unresolved.
							Object obj = ((BioBean)focus).get(token);
							tokenValue = obj.toString();
						}else {
							// Attributes with a domain show their display label rather than the
							// stored value. Others show the value, with null shown as an empty
							// string.
							if ( objAttributeType.getAttributeDomain() != null ) {
								tokenValue = (String)((BioBean)focus).getLabel(token);
							} else {
								Object obj = ((BioBean)focus).get(token);
								tokenValue = obj == null ? "" : obj.toString();
							}
						}
					} catch (Exception exception ) {
						_log.error(new EpiException("EXP_RESOLVE_TITLE",
											"Unexpected exception trying to get token value from focus-bio towards resolving title",
											16777216L, exception));
					}
				} else {
					tokenValue = null;
				}
		return tokenValue;
	}

	/**
	 * The logger is created at class initialisation, and loadClass turns a failed lookup into
	 * NoClassDefFoundError.
	 */
	static Class resolveTitleClass;
	private static ILoggerCategory _log = ApplicationUtil.getLogger(resolveTitleClass == null ? (resolveTitleClass = loadClass("com.quaretec.common.shared.extension.ui.ResolveTitle")) : resolveTitleClass);

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
