package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.cti.uiupdate.UIUpdateHandler;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
 * Adapts UI update maps to onEvent. Only a non-null work item under "updatekey_ctiworkitem" is
 * processed. A null map, a missing key or a null value is ignored.
 */
public class ChannelsApplicationEventListenerWrapper extends
		ChannelsApplicationEventListener implements UIUpdateHandler {

	/**
	 * Handles a UI update by passing its CTI work item on as an event
	 * 
	 * @param update
	 *            the map containing the CTI workItem.
	 * @exception EpiException
	 *                an exception when one is encountered
	 */
	public void process(Map update) throws EpiException {
		try {
			if (update != null) {
				if (update.containsKey("updatekey_ctiworkitem")) {
					CtiWorkItem item = null;
					item = (CtiWorkItem) update.get("updatekey_ctiworkitem");

					if (item != null) {
						Event event = new Event();
						event.setEventProperty("epnyParam_AEF_WorkItem", item);
						onEvent(event);
					}
				}
			}
		} catch (AEFCatchableException aefException) {
			// UIUpdateHandler callers receive listener failures as EpiException.
			throw new EpiException(
					"EXP_CHANNELSAPPEVLISTWRAP_AEFEXP_DURING_PROCESS",
					"ChannelsApplicationEventListenerWrapper encountered an AEFCatchableException while processing update",
					aefException);
		}
	}
}
