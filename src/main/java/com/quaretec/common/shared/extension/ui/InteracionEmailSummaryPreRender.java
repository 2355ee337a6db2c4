/*
 * Fills three summary labels on a form before it renders, choosing among three cases: an email
 * interaction, an interaction bean from the screen tab context, or no interaction. preRenderForm
 * looks up the interaction for the state's interaction id through the default unit of work. If
 * ChannelsHelper reports that interaction as email, its reference code, channel label and sender
 * address go into the labels' value slots. Otherwise a BioBean held under tab context key ISMF
 * fills the caption slots, and its reference string goes into the hidden_interaction widget that
 * ResolveCustomerInteractionNavigation reads later. With neither, a no-interaction message is
 * shown.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.channels.extension.helper.ChannelsHelper;
import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Iterator;

public class InteracionEmailSummaryPreRender extends FormExtensionBase implements ICustomerConstants
{

	// Lazily resolved class reference used to create the logger
	static Class loggerClass;

	/**
	 * Initialized when the class loads, so loadClass runs before any pre-render, and a missing
	 * class surfaces as NoClassDefFoundError.
	 */
	private static ILoggerCategory _log =
		ApplicationUtil.getLogger(loggerClass == null ? (loggerClass = loadClass("com.quaretec.common.shared.extension.ui.InteracionEmailSummaryPreRender")) : loggerClass);

	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException
	{
		ApplicationUtil.debug(_log, "LOG_CUSTOMERSUMMARY_ENTER", "Executing CustomerSummary extension.");
		StateInterface state = context.getState();
		try {
			// The cast passes for null or a BioBean, and the later instanceof test is what
			// separates those two cases.
			DataBean interMBio = (BioBean) state.getDataBeanFromScreenTabContext("ISMF");

			RuntimeFormWidgetInterface label1Widget = form.getFormWidgetByName("label1");
			RuntimeFormWidgetInterface label2Widget = form.getFormWidgetByName("label2");
			RuntimeFormWidgetInterface label3Widget = form.getFormWidgetByName("label3");

			String interactionID = state.getInteractionId();
			BioBean interactionBioBean = ChannelsHelper.getInteractionBioBeanFromID(state.getDefaultUnitOfWork(), interactionID);
			// Stays null unless the email check below passes, and serves as the flag that picks
			// the first branch.
			String interactionEmail =null;
			LocaleInterface locale = context.getState().getLocale();
			Object[] args = new Object[1];
			if (interactionBioBean != null) {
				if (ChannelsHelper.isEmailInteractionBioBean(interactionBioBean)){
					interactionEmail="_YES_";
				}
			}
			// The identity comparison holds because both sides are the same string literal in this
			// class, which Java interns; null goes on to the else branches.
			if( interactionEmail=="_YES_") {
				BioBean interactionBio = interactionBioBean;

				BioBean message = (BioBean) interactionBio.get("message");
				args[0] = interactionBio.get("reference_code");
				// The email layout blanks every caption and puts all text in the value slots,
				// while the tab-context layout below puts text in the captions of label1 and
				// label3 instead.
				label1Widget.setLabel("label", "");
				label2Widget.setLabel("label", "");
				label3Widget.setLabel("label", "");
				label3Widget.setLabel("value",(String) message.get("sender_address"));
				label1Widget.setLabel("value", getUserDefinedText("LBL_INTERACTION_REFERENCE_ID", args, locale));

				// args is reused, and its single slot now carries the channel's display label
				// instead of the reference code.
				args[0] = interactionBio.getLabel("interaction_channel_lkp");
				label2Widget.setLabel("value", getUserDefinedText("LBL_INTERACTION_TYPE", args, locale));
			}	else if (interMBio instanceof BioBean) {
					BioBean interactionBio = (BioBean) interMBio;
					// Only beans whose data type is interaction, ignoring case, change the
					// widgets; other types leave the form as designed.
					if (interactionBio.getDataType().equalsIgnoreCase("interaction")) {

						RuntimeFormWidgetInterface hidden_interaction = form.getFormWidgetByName("hidden_interaction");
						// Stores the bean's reference string so
						// ResolveCustomerInteractionNavigation can rebuild a BioRef from it on the
						// next action.
						hidden_interaction.setValue(interactionBio.getBioRef().getBioRefString());

						label1Widget.setLabel("value", "");
						label2Widget.setLabel("label", "");
						label2Widget.setLabel("value", "");
						label3Widget.setLabel("value", "");

						args[0] = interactionBio.get("reference_code");
						label1Widget.setLabel("label", getUserDefinedText("LBL_INTERACTION_REFERENCE_ID", args, locale));

						args[0] = interactionBio.getLabel("interaction_channel_lkp");
						label3Widget.setLabel("label", getUserDefinedText("LBL_INTERACTION_TYPE", args, locale));
					}
				} else {
					label1Widget.setLabel("label", "");
					label2Widget.setLabel("label", "");
					label3Widget.setLabel("label", "");
					// Fallback when there is neither an email interaction nor a BioBean in the tab
					// context.
					label1Widget.setLabel("value", getUserDefinedText("LBL_NO_CURRENT_INTERACTION", null, locale));
					label2Widget.setLabel("value", "");
					label3Widget.setLabel("value", "");

				}
		} catch (EpiException e) {
			// Lookup or label failures are only logged, and the method still returns 0 as on
			// success.
			_log.error(e);
		}
		return 0;
	}

	/**	This will hide all widgets on the current form.
	 *
	 *    @param form RuntimeNormalFormInterface which will be having its widgets hidden
	 *    @param state StateInterface interface being used by the application.
	 */
	private void hideAllWidgets(RuntimeNormalFormInterface form, StateInterface state)
	{
		// Walks the widgets in list order and sets the hidden property on each one; the state
		// argument is not read.
		Iterator SummaryFormWidgets = form.getFormWidgetsByListorder();
		RuntimeFormWidgetInterface widget;
		while (SummaryFormWidgets.hasNext()) {
			widget = (RuntimeFormWidgetInterface) SummaryFormWidgets.next();
			widget.setBooleanProperty("hidden", true);
		}
	}

	/** Method to determine if a BioBean is an instance of an Email interaction.
	 *  This is done by simply checking the "Interaction Channel Lookup" field and returning true if
	 *  the value is "Email", or false otherwise.
	 *
	 * @param focus Interaction BioBean object.
	 * @return true if the interaction channel is Email, otherwise false.
	 */
	private boolean isEmailInteraction(BioBean focus) throws EpiException
	{
		boolean retV = false;
		// Compares lookup ids rather than display text: the Email value is mapped to its id first,
		// and the raw interaction_channel_lkp field is compared with that id.
		String strEmailChannel = EmailUtil.getLookupIDFromValue("interaction", "interaction_channel_lkp", "Email");
		// A null bean, or a bean with any other type name, returns false without reading the
		// channel.
		if (focus != null && focus.getTypeName().equals("interaction")) {
			String channel_lkp = (String) focus.get("interaction_channel_lkp");
			if (channel_lkp != null && channel_lkp.equals(strEmailChannel))
				retV = true;
		}
		return retV;
	}

	static Class loadClass(String className)
	{
		try {
			// Converts the checked ClassNotFoundException into an Error so the method can be used
			// inside the static field initializer.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
