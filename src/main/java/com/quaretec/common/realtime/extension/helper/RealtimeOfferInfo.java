/*
 * Mutable holder passed to OfferExtensionUtil: its session, customer and channel fields feed the
 * offer request, the rt fields name the event to trigger, and toString prints them for debugging.
 */
package com.quaretec.common.realtime.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.state.StateInterface;

/**
 * Realtime session info collected from various locations.
 *
 */
public class RealtimeOfferInfo {

	public String targetBioType = null;

	/**
	 * setupContext puts sessionId, not this field, into the template as interactionId.
	 */
	public String interactionId = null;

	public String customerId = null;
	public String individualId = null;
	public String sessionId = null;
	public String requestData = null;
	public String channelType = null;
	public String agentId = null;

	public Bio focusBio = null;
	public StateInterface state = null;

	/**
	 * These three names are passed straight to triggerEvent in getNewOffers and stay null unless
	 * set.
	 */
	public String rtInstanceName = null;
	public String rtPackageName = null;
	public String rtNewOfferEventName = null;
	/**
	 * When true, getNewOffers logs every returned offer and its attributes.
	 */
	public boolean rtDebugOutputEnabled = false;

	/**
	 * This just dumps out all the relevant realtime offer info for debug purposes.
	 *
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(512);
		sb.append("\nCustomerId:")      .append(this.customerId);
		sb.append("\nIndividualId:")    .append(this.individualId);
		sb.append("\nInteractionId:")   .append(this.interactionId);
		sb.append("\nSessionId:")       .append(this.sessionId);
		sb.append("\nTarget Bio Type:") .append(this.targetBioType);
		sb.append("\nRequest Data:")    .append(this.requestData);
		sb.append("\nChannel Type:")    .append(this.channelType);
		sb.append("\nAgentId:")         .append(this.agentId);
		sb.append("\n\nrtInstanceName:")       .append(this.rtInstanceName);
		sb.append("\nrtPackageName:")         .append(this.rtPackageName);
		sb.append("\nrtNewOfferEventName:")   .append(this.rtNewOfferEventName);
		sb.append("\nrtDebugOutputEnabled:")  .append(this.rtDebugOutputEnabled);
		// Only the focus bio's type name is printed, or the literal null when no focus bio is set;
		// state is not included.
		sb.append("\nFocus Bio Type Name:")   .append(null != this.focusBio ? this.focusBio.getTypeName() : "null");
		return sb.toString();
	}
}
