/*
 * Switches the session to the home interaction, using a fixed id and a name localized for the
 * user's locale.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

public class QP extends ActionExtensionBase
{
        protected int execute(ActionContext context, ActionResult result) throws UserException, EpiException
	{
	  // Any exception, including one from the metadata lookup, is printed and swallowed, so the
	  // action always returns 0, and the id may be set even when the name is not.
	  try
	  {
	   StateInterface state = context.getState();
	   state.setInteractionId("homeInteractionId");
	   state.setInteractionName(MetaDataAccess.getInstance().getLocalizedTextMessage("HomeInteractionName", null, state.getLocale()));
	  }
	  catch(Exception e)
	  {
	   e.printStackTrace();
	  }

	  return 0;
	}
}
