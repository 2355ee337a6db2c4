package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.SlotExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * SlotExtension associated with  slot in sales list form.
 * The slot will be set to   blank if logged on user has no direct reports.
 */
public class SalesListShellTreeSlotPreRender extends SlotExtensionBase{

	/**
	 * The slot is blanked unless the agent user exists and direct_reports is a non-empty
	 * BioCollectionBean. A null user or any other value type also blanks it.
	 */
	protected int prePopulateSlot(
			UIRenderContext context,
			SlotInterface slotInterface,
			RuntimeFormExtendedInterface runtimeFormExtendedInterface)
			throws EpiException {
		boolean blankForm = true;

		// get logged on user
		StateInterface state = context.getState();
		BioBean agent_user = ApplicationUtil.getAgentUser(state);
		if (agent_user != null) {
			Object dreports = agent_user.get(
					"direct_reports");
			if ((dreports instanceof BioCollectionBean) &&
					(((BioCollectionBean)dreports).getSize() > 0)) {
				blankForm= false;
			}
		}
		if (blankForm) {
			runtimeFormExtendedInterface.setSpecialFormType(state,slotInterface,0,"blank");
		}
		return 0;
	}

}
