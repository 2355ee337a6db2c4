/*
 * Form widget extension that, when executed, sets the widget's "label" label to "vorname:" and
 * makes it read-only through the "readonly" property, then returns 0.
 */
package com.quaretec.svc.ui.action.extension;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class TestExtension extends FormWidgetExtensionBase
{
	protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException
	{
		widget.setLabel("label",  "vorname:");
		widget.setProperty("readonly", new Boolean(true));
		return 0;
	}
}
