/*
 * Turns agent actions into CTI work items and turns incoming CTI event work items into pushes to
 * the agent's UI. On the outbound side, a constructor fills the agent and call fields, either
 * through initialize from a work item or from explicit arguments. handleCallEvent, the popup and
 * tab notifications and the associate/dissociate methods then build items from those fields and
 * route them to the "provider" or "manager" location. On the inbound side, pushUpdates reloads the
 * fields from an event item and looks up the customer by attached customer code or by phone. It
 * then pushes a new interaction, cancels one, or pushes widget updates, simulated clicks and error
 * messages. The instance fields are shared state: the setup helpers read them, so they must hold
 * the right agent and call values before any request is built.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Call Control Class - sends CTI call requests for the agent and pushes call state updates to the agent's UI.
 */
public class CallControl extends ChannelsControlObject
{
	/**
	 * UI event name, set only by the eight-argument constructor. handleCallEvent looks it up in
	 * eventMap and compares it with "Answer" and "Dial", so it must be non-null before that method
	 * runs.
	 */
	private String			_eventMessage;

	public String			_agentSessionId;
	/**
	 * Copied into epnyParam_Agent_User_ID by both setup helpers. It is also the trace key, with
	 * _agentId as the fallback when it is null.
	 */
	public String			_userName;	// Agent's user id
	public String			_agentCtiId;
	public String			_agentId;
	public String			_partyNumber;
	public Locale			_agentLocale;
	/**
	 * Reloaded by initialize and used only in the text of wrapped exceptions.
	 */
	public String			_callId;
	public String			_callType;
	public String			_queueId;
	public String			_callState;
	/**
	 * Interaction key for every push. pushUpdates replaces it with the primary handle when the
	 * event item carries one.
	 */
	public GUID				_callHandleId;
	public GUID				_callHandlePrimaryId;		// used during consult calls, this is the original call ID
	public GUID				_callHandleSecondaryId;	// used during consult calls, this is the second call's ID
	/**
	 * Current CTI event name from the item. pushUpdates falls back to the item type when it is
	 * missing, and compares it against epnyCallRinging, epnyCallDialing, epnyCallDisconnected,
	 * epnyCallTerminated and epnyCallError.
	 */
	public String			_callEventMessage;
	/**
	 * Event before the current one. A value of epnyCallDialing makes pushUpdates treat the call as
	 * outbound.
	 */
	public String			_callEventPreviousMessage;

	public String			_callEventDescription;

	/**
	 * Calling number; pushUpdates uses it as the lookup phone on ringing calls when ANI is absent.
	 */
	public String			_callOriginatedNumber;	// calling number
	/**
	 * Called number. setupApplicationWorkItem sends it as epnyParam_Party_Number, unlike
	 * setupWorkItem, which sends _partyNumber.
	 */
	public String			_callDestinationNumber;	// called number
	public String			_callDNIS;
	public String			_callANI;
	public String			_callVariable1;
	/**
	 * Public and set by no constructor shown; setupApplicationWorkItem passes whatever it holds as
	 * epnyParam_Party_SelectedLine.
	 */
	public String			_lineNumber;
	public final static String	UPDATE_SLOT_DEF			= "CtiAgentStatusSlot";
	/**
	 * Second number for dial and transfer requests, set by handleCallEvent(String). Every
	 * application item carries it as the dialed number, and a Dial request also carries it as ANI.
	 */
	public String			_otherDN;
	/**
	 * Set by handleCallEvent(boolean); on an Answer it asks for the call popup to be closed first.
	 */
	private boolean			_flag;
	/**
	 * True whenever the source item has an epnyParam_Sim_Active parameter at all, whatever its
	 * value. In pushUpdates it turns a disconnect into a plain non-modal cancel.
	 */
	public boolean			_isSimulatorActive;

	public final String		SIMULATOR_ACTIVE		= "SimulatorActive ";
	/**
	 * UI data key under which savePhoneNumber stores the number.
	 */
	public final String		key						= "PhoneNumber";
	/**
	 * Key in the call's application data map. sendCustomerCode writes it, and pushUpdates reads it
	 * back to find the customer record.
	 */
	public static final String CUSTOMER_ID = "Customer_ID";
	public static final String ATTACHEDDATAKEY_DESIRED_DETAIL_LANDING_SCREEN = "DesiredDetailLandingScreen";
	public static final String FORM_NAME = "Navigation";
	public static final String INTERACTION_FOOTER_NAME_INBOUND = "Cti Interaction Footer";
	public static final String INTERACTION_FOOTER_NAME_OUTBOUND = "Cti Outbound Interaction Footer";

	/**
	 * Destination for a call's widget updates, error messages and simulated clicks, addressed by
	 * the call handle as interaction id.
	 */
	public final static PushDestination _dest = new PushDestination("channels_control_slot", 0,
			"summary_customer_interaction");

	/**
	 * Destination used by createAndPushErrorMessage when no call handle is known, paired with the
	 * interaction id "homeInteractionId".
	 */
	public final static PushDestination _destAgent = new PushDestination ( "CtiAgentControlSlot" , 0, FORM_NAME);

	protected static ILoggerCategory _log = LoggerFactory.getInstance(CallControl.class);

	/**
	 * Maps UI action names to CTI request types. It is filled once in the static block and only
	 * read afterwards; an unlisted name yields null from get.
	 */
	private static HashMap<String, String>eventMap = null;

	static
	{
		// Each entry pairs a button-level name with the request type that handleCallEvent passes
		// to setupApplicationWorkItem; for example "BlindTransfer" becomes epnySingleStepTransfer.
		eventMap = new HashMap<String, String>();
	 	eventMap.put("Answer" , "epnyAnswerCall");
		eventMap.put("Hold", "epnyHoldCall");
		eventMap.put("End", "epnyHangupCall");
		eventMap.put("Retrieve", "epnyRetrieveCall");
		eventMap.put("Cancel", "epnyCancelCall");
		eventMap.put("BlindTransfer", "epnySingleStepTransfer");
		eventMap.put("InitiateTransfer", "epnyInitiateTransfer");
		eventMap.put("CompleteTransfer", "epnyCompleteTransfer");
		eventMap.put("InitiateConference", "epnyInitiateConference");
		eventMap.put("CompleteConference", "epnyCompleteConference");
		eventMap.put("Fake", "epnyNull");
		eventMap.put("Dial", "epnyMakeCall");
		eventMap.put("Swap", "epnySwapCall");
	}
	/**
	 * Leaves every field unset, so a caller must fill the public fields before any method that
	 * builds a work item from them.
	 */
	public CallControl() throws EpiException
	{
		super();

	}

	/**
	 * Takes the CTI work item stored on the event under epnyParam_AEF_WorkItem and delegates. A
	 * property of another type fails the cast, and a missing one fails inside initialize.
	 */
	public CallControl(Event event) throws EpiException
	{
		this ( (CtiWorkItem) event.getEventProperty("epnyParam_AEF_WorkItem") );
	}

	/**
	 * Loads the call fields through initialize first, then reads the extra parameters that
	 * initialize does not cover. Last, it hands the application data map to addOption.
	 */
	public CallControl(CtiWorkItem item) throws EpiException
	{
		super();
		initialize(item);
		this._callEventDescription = item.getStringParameter("epnyParam_Call_Event_Description");
		HashMap opt = (HashMap) item.getParameter("epnyParam_ApplicationData");
		// Tests for presence only, so an item carrying a false value still counts as simulator
		// mode.
		_isSimulatorActive = item.getParameter("epnyParam_Sim_Active") != null;
		_callHandleId = (GUID) item.getParameter("epnyParam_Call_Handle_ID");

		addOption(opt);
		
	}

	/**
	 * Built for UI actions. It sets _eventMessage for handleCallEvent and the destination number
	 * that setupApplicationWorkItem sends as the party number.
	 */
	public CallControl(String eventMessage, String userName, String agentSessionId, String agentCtiId, String agentId, String callDestinationNumber, String queueId, GUID callHandleId) throws EpiException
	{
		super();
		this._eventMessage = eventMessage;
		this._userName = userName;
		this._agentSessionId = agentSessionId;
		this._agentCtiId = agentCtiId;
		this._agentId = agentId;
		this._callDestinationNumber = callDestinationNumber;
		this._queueId = queueId;
		this._callHandleId = callHandleId;
	}

	/**
	 * Sets _partyNumber and _agentLocale, which the other constructors leave unset. setupWorkItem
	 * reads _partyNumber for popup, tab and error-cleared notifications; _eventMessage stays null.
	 */
	public CallControl(String inAgentSessionID, String inAgentUserID, String inAgentCtiID, String inAgentQueue, String inPartyNumber, GUID inCallHandleID, Locale inAgentLocale) throws EpiException
	{
		super();
		this._agentSessionId	= inAgentSessionID;
		this._userName			= inAgentUserID;
		this._agentCtiId		= inAgentCtiID;
		this._queueId			= inAgentQueue;
		this._partyNumber		= inPartyNumber;
		this._callHandleId		= inCallHandleID;
		this._agentLocale		= inAgentLocale;
	}

	public String getEventMessage()
	{
		return _eventMessage;
	}

	/**
	 * Reports the value last given to handleCallEvent(boolean); it is false until then.
	 */
	public boolean getOnlyIfAnswerPopupsAreEnabled()
	{
		return _flag;
	}

	/**
	 * @param targetDN
	 * @throws EpiException
	 */
	public void savePhoneNumber(String targetDN) throws EpiException
	{
		// Only a non-empty number produces a work item. A null or empty one is just logged, and
		// any failure is rethrown as one EpiException.
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_SAVEPHONENUMBER", "CallControl will save phone number {0} {1}",
					16777216L, new Object[]
					{ "phoneNumber      ", targetDN }, this);

			if (targetDN != null && targetDN.length() != 0)
			{
				CtiWorkItem callItem = setupApplicationWorkItem("epnySetUIData");
				callItem.setParameter("epnyParam_Agent_ID", _agentCtiId);
				// Replaces the user id that setupApplicationWorkItem took from _userName, so this
				// item carries _agentId instead.
				callItem.setParameter("epnyParam_Agent_User_ID", _agentId);
				callItem.setParameter("epnyParam_UIDataKey", key);
				callItem.setParameter("epnyParam_UIDataValue", targetDN);
				// setupApplicationWorkItem sets no route; this request goes to the manager, not
				// the provider.
				callItem.getDestination().setLocationType("manager");
				forwardWorkItem(callItem);
				_log.info("LOG_CTI_APP_CALL_SAVE_PHONE_NUMBER_SUCESS", "Application Call Save Phone Number User Id, Phone Number: {0}, {1}", 16777216L, targetDN);

			}
			else
			{
				_log.info("LOG_CTI_APP_CALL_SAVE_PHONE_NUMBER_FAILED", "Application Call Save Phone Number User Id,  Phone Number: {0}, {1}", 16777216L, targetDN);
			}
		}
		catch (Throwable boo)
		{
			throw new EpiException("EXP_CTI_CALL_SAVING_PHONE_NUMBER", "Exception during call dialing (Phone Number)({0})",
					16777216L, boo, new Object[]
					{});
		}

	}

	/**
	 * @param otherDialedNumber
	 * @throws EpiException
	 */
	public void handleCallEvent(String otherDialedNumber) throws EpiException
	{
		// Stores the number in a field before delegating, because setupApplicationWorkItem and the
		// Dial branch read _otherDN rather than a parameter; the value stays for later calls.
		_otherDN = otherDialedNumber;
		handleCallEvent();
	}

	/**
	 * @param flag
	 * @throws EpiException
	 */
	public void handleCallEvent(boolean flag) throws EpiException
	{
		// Stored in a field so the no-argument handleCallEvent can read it; it also stays for
		// later calls.
		_flag = flag;
		handleCallEvent();
	}

	/**
	 * 
	 * @throws EpiException
	 */
	public void handleCallEvent() throws EpiException
	{
		// Example: with _eventMessage "Dial" and _otherDN "12345", eventMap gives epnyMakeCall.
		// The item carries "12345" as both dialed number and ANI, and it is forwarded to the
		// provider without waiting. Answer is the only event sent synchronously.
		CtiWorkItem callItem = null;
		boolean sync = false;
		_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HANDLECALLEVENT", "CallControl will handle call event {0}",
				16777216L, this);
		_log.info("LOG_CTI_APP_CALL_HANDLE_EVENT", "Application Call Setup WorkItem in handleCallEvent (Event Type, User Id, Call Handle, Destination, Origin, Other DN)({0}, {1}, {2}, {3}, {4})",
				16777216L, _eventMessage, _agentId, _callHandleId, _callDestinationNumber, _otherDN);

		try
		{
			// For a name missing from eventMap the request type passed on is null.
			callItem = setupApplicationWorkItem((String) eventMap.get(_eventMessage));

			if (_eventMessage.equals("Answer"))
			{
				// When the popup is to be closed but the NewCallPopupAlert constant is off, the
				// method returns before forwarding anything, so the answer request built above is
				// dropped.
				if (_flag)
				{
					// if the value is true, it means we should kill the pop up - otherwise - don't do anything
				    if (!_epnyServiceManager.getGlobalConstantBoolean("NewCallPopupAlert")) {
				        return;
				    }
					// The manager is told the popup closed and the tab opened before the answer
					// request itself is forwarded.
					callPopupClosed();
				}
				
				callTabInitiated();
				
				// Answer waits for forwardWorkItemSync; its reply is not kept.
				sync = true;
			}
			else if (_eventMessage.equals("Dial"))
			{
				callItem.setParameter("epnyParam_Call_ANI", _otherDN);
			}
		}
		catch (Throwable boo)
		{
			// Wraps any failure from the lookup, the item setup or the popup and tab
			// notifications, including a null _eventMessage.
			throw new EpiException("EXP_CTI_CALL_HANDLE_EVENT",
					"Exception while handling call event (Event Type, callHandle, callingNumber, calledNumber)({0}, {1}, {2}, {3}, {4})", 16777216L, boo, new Object[]
					{ _eventMessage, _callHandleId, _callId, _otherDN, _callDestinationNumber });
		}

		// Routing and forwarding sit outside the try, so failures there reach the caller without
		// the EXP_CTI_CALL_HANDLE_EVENT wrapper.
		callItem.getDestination().setLocationType("provider");
		if ( sync )
		{
			forwardWorkItemSync(callItem);
		}
		else
		{
			forwardWorkItem(callItem);
		}
				
		if (!_eventMessage.equals("Answer"))
		{
			if (_eventMessage.equals("Dial"))
			{
			}
		}
	}

	public void sendCustomerCode(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, String inCustomerCode) throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_SENDCUSTOMERCODE", "CallControl will send customer code {0} {1}",
					16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber, "customerCode      ",
							inCustomerCode }, this);

			// Now send the message.
			_log.info("LOG_CTI_APP_CALL_SEND_CUSTOMER_CODE", "Application Sending Customer Code (AgentID, PartyNumber, Customer Code)({0}, {1}, {2})",
					16777216L, inAgentID, inPartyNumber, inCustomerCode);

			// Wraps the code as a one-entry map under CUSTOMER_ID, the key pushUpdates reads when
			// a ringing call arrives. The inner method's EpiException is wrapped once more by the
			// catch below.
			HashMap lAppData = new HashMap();
			lAppData.put(CUSTOMER_ID, inCustomerCode);
			associateData(inCallHandleID, inUserID, inAgentID, inPartyNumber, lAppData);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_SEND_CUSTOMER_CODE", "Exception in sending customer code", thr);
		}
	}

	public void associateData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, String inKey, Object inValue) throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_ASSOCIATEKVDATA",
					"CallControl will associate data key and value {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber, "dataKey      ", inKey,
							"dataValue      ", inValue }, this);

			_log.info("LOG_CTI_APP_CALL_ASSOCIATEDATA_KVPAIR", "Application Assoicate Data (AgentID, PartyNumber, Key)({0}, {1}, {2})",
					16777216L, inAgentID, inPartyNumber, inKey);

			// Single pair sent through the map form. A null key is put into the map as it is,
			// since HashMap accepts null keys.
			HashMap lAppData = new HashMap();
			lAppData.put(inKey, inValue);
			associateData(inCallHandleID, inUserID, inAgentID, inPartyNumber, lAppData);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_ASSOCIATEDATA_KVPAIR", "Exception in associating data (KV-pair)", thr);
		}
	}

	public void associateData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, Map inValues) throws EpiException
	{
		CtiWorkItem lWorkItem = null;
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_ASSOCIATEMAPDATA",
					"CallControl will associate data from map {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber, "mapOfData      ",
							inValues }, this);

			_log.info("LOG_CTI_APP_CALL_ASSOCIATEDATA_MAP", "Application associate data (AgentID, PartyNumber)({0}, {1})",
					16777216L, inAgentID, inPartyNumber);

			// Prepare the work item for associating data
			lWorkItem = _ctiSvc.createWorkItem("epnyAssociateData");
			lWorkItem.setParameter("epnyParam_Agent_ID", inAgentID);
			lWorkItem.setParameter("epnyParam_Call_Handle_ID", inCallHandleID);
			lWorkItem.setParameter("epnyParam_Agent_User_ID", inUserID);
			lWorkItem.setParameter("epnyParam_Party_Number", inPartyNumber);
			lWorkItem.setParameter("epnyParam_ApplicationData", inValues);
			lWorkItem.getDestination().setLocationType("provider");
			forwardWorkItem(lWorkItem);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_ASSOCIATEDATA_MAP", "Exception in associating data (Map)", thr);
		}
	}

	/**
	 * @param inCallHandleID
	 * @param inUserID
	 * @param inAgentID
	 * @param inPartyNumber
	 * @param inKey
	 * @throws EpiException
	 */
	public void dissociateData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, String inKey) throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_DISSOCIATEKEYDATA",
					"CallControl will dissociate data key {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber, "dataKey      ", inKey }, this);

			_log.info("LOG_CTI_APP_CALL_DISSOCIATEDATA_ONEKEY", "Application Dissoicate Data (AgentID, PartyNumber, Key)({0}, {1}, {2})",
					16777216L, inAgentID, inPartyNumber, inKey);

			// A null key ends the call after logging, and no work item is sent.
			if (inKey == null)
				return;

			// Wrapped as a one-element array for the multi-key overload.
			String[] keys = { inKey };
			dissociateData(inCallHandleID, inUserID, inAgentID, inPartyNumber, keys);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_DISSOCIATEDATA_ONEKEY", "Exception in dissociating data (one key)", thr);
		}

	}

	/**
	 * @param inCallHandleID
	 * @param inUserID
	 * @param inAgentID
	 * @param inPartyNumber
	 * @param inKeys
	 * @throws EpiException
	 */
	public void dissociateData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, String[] inKeys) throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_DISSOCIATEKEYSDATA",
					"CallControl will dissociate data keys {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber, "dataKeys      ", inKeys }, this);

			_log.info("LOG_CTI_APP_CALL_DISSOCIATEDATA_MULTIKEYS", "Application Dissoicate Data (AgentID, PartyNumber)({0}, {1})",
					16777216L, inAgentID, inPartyNumber);

			// A null array sends nothing, but an empty array still produces a dissociate request
			// with no keys.
			if (inKeys == null)
				return;

			dissociateData(inCallHandleID, inUserID, inAgentID, inPartyNumber, inKeys, false);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_DISSOCIATEDATA_MULTIKEYS", "Exception in dissociating data (multiple keys)", thr);
		}

	}

	/**
	 * @param inCallHandleID
	 * @param inUserID
	 * @param inAgentID
	 * @param inPartyNumber
	 * @throws EpiException
	 */
	public void dissociateAllData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber) throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_DISSOCIATEALLDATA",
					"CallControl will dissociate all data {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", inCallHandleID, "userID          ", inUserID, "ctiAgentID      ", inAgentID, "partyNumber      ", inPartyNumber }, this);

			_log.info("LOG_CTI_APP_CALL_DISSOCIATEDATA_ALL", "Application Dissoicate Data (AgentID, PartyNumber)({0}, {1})",
					16777216L, inAgentID, inPartyNumber);

			// Null keys with inDeleteAll true form the request that clears every attached value.
			dissociateData(inCallHandleID, inUserID, inAgentID, inPartyNumber, null, true);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_DISSOCIATEDATA_ALL", "Exception in dissociating data (all data)", thr);
		}
	}

	/**
	 * @param inCallHandleID
	 * @param inUserID
	 * @param inAgentID
	 * @param inPartyNumber
	 * @param inKeys
	 * @param inDeleteAll
	 * @throws EpiException
	 */
	private void dissociateData(GUID inCallHandleID, String inUserID, String inAgentID, String inPartyNumber, String[] inKeys, boolean inDeleteAll) throws EpiException
	{
		CtiWorkItem lWorkItem = null;
		try
		{
			// Shared by the three public dissociate methods. The keys array goes under the same
			// ApplicationData parameter that associateData uses for its map.
			lWorkItem = _ctiSvc.createWorkItem("epnyDissociateData");
			lWorkItem.setParameter("epnyParam_Agent_ID", inAgentID);
			lWorkItem.setParameter("epnyParam_Call_Handle_ID", inCallHandleID);
			lWorkItem.setParameter("epnyParam_Agent_User_ID", inUserID);
			lWorkItem.setParameter("epnyParam_Party_Number", inPartyNumber);
			lWorkItem.setParameter("epnyParam_ApplicationData", inKeys);
			// The DeleteAll flag is only added when requested; otherwise the parameter is absent
			// rather than false.
			if (inDeleteAll)
				lWorkItem.setParameter("epnyParam_DeleteAll", new Boolean(true));
			lWorkItem.getDestination().setLocationType("provider");
			forwardWorkItem(lWorkItem);
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_CALL_DISSOCIATEDATA_GENERAL", "Exception in dissociating data", thr);
		}

	}

	/**
	 * @param callHandleID
	 * @param userID
	 * @param agentID
	 * @param locale
	 * @return the UI widget state, or a call preview item when no call state is known
	 * @throws EpiException
	 */
	public CtiWorkItem queryUIWidgetsState(GUID callHandleID,String userID,String agentID, Locale locale) throws EpiException
	{
		CtiWorkItem retV = null;
		try {
			
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_QUERYUIWIDGSTATE",
					"CallControl will query for UI widget states {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", callHandleID, "userID          ", userID, "ctiAgentID      ", agentID, "agentLocale      ",
							locale }, this);
		    _log.info("LOG_CTI_APP_QUERY_UI_WIDGETS", "Application queries UI widget state (callHandle,ctiagent,agentLogin)({0},{1},{2})",
		      		16777216L, callHandleID,agentID,userID);
		    retV = _ctiSvc.createWorkItem("epnyQueryUIWidgetState");
			retV.getDestination().setLocationType("manager");
			retV.setParameter("epnyParam_Agent_ID", agentID);
			retV.setParameter("epnyParam_Call_Handle_ID", callHandleID);
			retV.setParameter("epnyParam_Agent_User_ID", userID);
			retV.setParameter("epnyParam_Agent_Locale", locale);
			// The synchronous reply replaces the request item, so from here on retV is the
			// manager's answer, or null.
			retV = forwardWorkItemSync(retV);
			// A reply with no call state falls back to the preview lookup. If that also finds
			// nothing, retV stays the original reply, which may be null, and it still goes through
			// prepareUIUpdatesForQuery.
			if ( (retV == null) || ( ! retV.containsParameter("epnyParam_Call_State"))) {
			    _log.debug("LOG_CTI_APP_QUERY_FOR_WIDGETS_NULL", "Query for UI widget state returned null or missing call state, will check for call preview (callHandle,ctiagent,agentLogin) ({0},{1},{2})",
			    		16777216L, callHandleID, agentID, userID);
			    CtiWorkItem callPreviewItem = getCallPreviewItem(callHandleID,userID,agentID,locale );
			    if ( callPreviewItem != null ) {
			        retV = callPreviewItem;
			    }
			}
			prepareUIUpdatesForQuery(retV);
		}
		catch (Throwable boo)
		{
			throw new EpiException("EXP_CTI_CALL_QUERYUIWIDGETS", "Exception!", boo);
		}
		return retV;
	}
	
	public CtiWorkItem queryCallInfo(GUID callHandleID,String userID,String agentID) throws EpiException
	{
		CtiWorkItem retV = null;
		try {
			
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_QUERYCALLINFO",
					"CallControl will query for call info {0} {1}", 16777216L, new Object[]
					{ "callHandleID      ", callHandleID, "userID          ", userID, "ctiAgentID      ", agentID }, this);
		    _log.info("LOG_CTI_APP_QUERY_CALL_INFO", "Application queries call informartion (callHandle,ctiagent,agentLogin)({0},{1},{2})",
		      		16777216L, callHandleID,agentID,userID);
		    retV = _ctiSvc.createWorkItem("epnyRetrieveCallInformation");
			retV.getDestination().setLocationType("manager");
			retV.setParameter("epnyParam_Agent_ID", agentID);
			retV.setParameter("epnyParam_Call_Handle_ID", callHandleID);
			retV.setParameter("epnyParam_Agent_User_ID", userID);
			// Returns the manager's synchronous reply unchanged, which may be null.
			retV = forwardWorkItemSync(retV);
		}
		catch (Throwable boo)
		{
			throw new EpiException("EXP_CTI_CALL_QUERYCALLINFO", "Exception!", boo);
		}
		return retV;
	}

	
	/**
	 * 
	 * @throws EpiException
	 */
	public void callPopupClosed() throws EpiException
	{

		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_CALLPOPCLOSED", "CallControl will indicate call popup closed {0}",
			        16777216L, this);
			// Routed to the manager. Both handleCallEvent on Answer and pushUpdates call this
			// before removing or replacing the popup.
			CtiWorkItem callItem = setupManagerWorkItem("epnyCallPopupClosed");
			_log.info("LOG_CTI_APP_CALL_POPUP_CLOSED", "Will have service process popup closed item for CTI manager",16777216L);
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_POPUP_CLOSED", "Exception while handling popup closed notification", exception);
		}
	}

	
	/**
	 * 
	 * @throws EpiException
	 */
	public void callPopupDismissed() throws EpiException
	{

		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_CALLPOPDISMISSED", "CallControl will indicate call popup dismissed {0}",
			        16777216L, this);
			// Unlike the other popup and tab notifications, this one is routed to the provider.
			CtiWorkItem callItem = setupProviderWorkItem("epnyCallPopupDismissed");
			_log.info("LOG_CTI_APP_CALL_POPUP_DISMISSED", "Will have service process popup dismissed item for CTI manager",16777216L);
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_POPUP_DISMISSED", "Exception while handling popup dismissed notification", exception);
		}
	}
	
	/**
	 * 
	 * @throws EpiException
	 */
	public void callPopupInitiated() throws EpiException
	{

		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_CALLPOPINIT", "CallControl will indicate call popup initiated {0}",
			        16777216L, this);
			// Called by pushUpdates just before a modal interaction is pushed for a ringing call.
			CtiWorkItem callItem = setupManagerWorkItem("epnyCallPopupInitiated");
			_log.info("LOG_CTI_APP_CALL_POPUP_INITIATED", "Call will have service process popup initiated item for manager", 16777216L);
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_POPUP_INITIATED_ITEM", "Exception while Call was handling popup initiated notification", exception);
		}
	}
	/**
	 * 
	 * @throws EpiException
	 */
	public void callTabClosed(String inDesiredAgentState) throws EpiException
	{

		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_CALLTABCLOSED", "CallControl will indicate call tab closed {0} {1}",
			        16777216L, new Object[] { "agentState      ", inDesiredAgentState }, this);
			CtiWorkItem callItem = setupManagerWorkItem("epnyCallTabClosed");
			// A null agent state becomes the literal "application preference"; any other value is
			// sent as given.
			if (inDesiredAgentState == null)
			{
				callItem.setParameter("epnyParam_Agent_Mode", "application preference");
			}
			else
			{
				callItem.setParameter("epnyParam_Agent_Mode", inDesiredAgentState);
			}

			_log.info("LOG_CTI_APP_CALL_TAB_CLOSED", "Call will have service process tab closed item for manager", 16777216L);
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_TAB_CLOSED_ITEM", "Exception while Call was handling tab closed notification", exception);
		}
	}

	/**
	 * 
	 * @throws EpiException
	 */
	public void callTabInitiated() throws EpiException
	{

		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_CALLTABINIT", "CallControl will indicate call tab initiated {0}",
			        16777216L, this);
			// Used on Answer in handleCallEvent and by pushUpdates whenever a non-modal
			// interaction tab is pushed.
			CtiWorkItem callItem = setupManagerWorkItem("epnyCallTabInitiated");
			_log.info("LOG_CTI_APP_CALL_TAB_INITIATED", "Call will have service process tab initiated item for manager", 16777216L);
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_TAB_INITIATED_ITEM", "Exception while Call was handling tab initiated notification", exception);
		}
	}

	/**
	 * 
	 * @throws EpiException
	 */
	public void callErrorMessageCleared() throws EpiException
	{
		try
		{
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_INDICATE_ERRORMESSAGECLEARED",
					"CallControl will indicate error message cleared {0}", 16777216L, this);
			CtiWorkItem callItem = setupManagerWorkItem("epnyCallErrorMessageCleared");
			// The log reads the ids back from the built item, so it shows the values setupWorkItem
			// copied from the fields.
			_log.info("LOG_CTI_APP_CALL_ERROR_MESSAGE_CLEARED","Call will have service process call error cleared item for manager (itemAgentUserID,itemAgentID,itemCallHandleID) ({0},{1},{2})",16777216L,callItem.getParameter("epnyParam_Agent_User_ID"),callItem.getParameter( "epnyParam_Agent_ID" ),callItem.getParameter( "epnyParam_Call_Handle_ID" ));
			forwardWorkItem(callItem);
		}
		catch (Throwable exception)
		{
			throw new EpiException("EXP_CTI_APP_CALL_ERROR_MESSAGE_CLEARED_ITEM", "Exception while Call was handling error message cleared notification", exception);
		}
	}

	/**
	 * 
	 * @param eventWorkItem the CTI event work item
	 */
	public void pushUpdates(CtiWorkItem eventWorkItem) throws EpiException
	{
		BioService bioSer = null;
		UnitOfWork uow = null;
		try
		{
			// Runs on the raw event item before initialize reloads the fields.
			prepareUIUpdatesForPush(eventWorkItem);
			String lType = eventWorkItem.getType();

			// Overwrites the agent and call fields with this event's values, so earlier state from
			// the constructor or a previous event no longer applies.
			initialize(eventWorkItem);
			// A call error item may come without a call event message: its type stands for it.
			if (_callEventMessage == null) _callEventMessage = lType;
			_log.info("LOG_CTI_CALL_CREATE_PUSH", "CTI Call creating push (agentID, ani, dnis, calling number, called number)({0},{1},{2},{3},{4})", 16777216L, _agentCtiId, _callANI,_callDNIS,_callOriginatedNumber,_callDestinationNumber);
			_log.info("LOG_CTI_CALL_MESSAGES_FOR_PUSH", "CTI Call Messages For Push (New Message, Old Message)({0},{1})", 16777216L, _callEventMessage, _callEventPreviousMessage);
			HashMap UIWidgetUpdates = (HashMap) eventWorkItem.getParameter("epnyParam_UIPropsUpdates");
			BioRef customerRef = null;
			String pushDestination = null;
			// Starts from the NewCallPopupAlert constant; a non-campaign outbound dial clears it
			// so its interaction is pushed non-modal.
			boolean askModal = _epnyServiceManager.getGlobalConstantBoolean("NewCallPopupAlert");
			String custPhone = null;
			// A secondary handle means a second, consult call exists alongside the original one.
			boolean isConsultCall = _callHandleSecondaryId != null;
			boolean justAnswered = _callEventMessage.equals("epnyCallEstablished");
			boolean isOutboundCall = _callEventPreviousMessage != null && _callEventPreviousMessage.equals("epnyCallDialing");
			// Campaign dials carry this handle, and then neither an outbound footer nor a new
			// interaction is pushed for them.
			boolean outboundCampaignCallHandleIDExists = eventWorkItem.containsParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID");
			
			Boolean swFlag = (Boolean) eventWorkItem.getParameter("epnyParam_Call_AmsweredBySoftware");
			// A missing flag counts as answered on the phone; only an explicit true means the
			// software answered.
			boolean hwAnswered = swFlag == null ? true : !swFlag.booleanValue();
			// Example: event epnyCallEstablished, previous epnyCallRinging, no secondary handle,
			// no software flag and NewCallPopupAlert on gives true. The popup is then replaced by
			// a tab. With previous event epnyCallDialing the result is false.
			boolean needToKillPopCreateTab = justAnswered && !isOutboundCall && !isConsultCall && hwAnswered && _epnyServiceManager.getGlobalConstantBoolean("NewCallPopupAlert");
			Boolean callPopupOpen = (Boolean) eventWorkItem.getParameter("epnyParam_CallPopupOpen");
			HashMap lCustomerCode = (HashMap) eventWorkItem.getParameter("epnyParam_ApplicationData");
						
			
			// Get _callHandleId, for pushing updates in case of consult call the _callHandleId is set to _callHandlePrimaryId
            if (eventWorkItem.containsParameter("epnyParam_Call_Handle_Primary_ID")) {
                // For a consult call with primary A and secondary B, pushes go to interaction A,
                // so the UI keeps updating the original call's tab.
                _callHandleId = (GUID)eventWorkItem.getParameter("epnyParam_Call_Handle_Primary_ID");
            } else {
                // Without a primary id the plain handle is used; it may be null for items with no
                // call.
                _callHandleId = (GUID)eventWorkItem.getParameter("epnyParam_Call_Handle_ID");
            }

			// The customer code is only searched on a ringing item, tested by the item type here,
			// or on the kill-pop case, and only when application data is attached.
			if ( (lType.equals("epnyCallRinging") || needToKillPopCreateTab) && lCustomerCode != null)
			{
				String accountContext = (String) lCustomerCode.get(CUSTOMER_ID);
				if (accountContext != null)
				{
					_log.info("LOG_CTI_APP_CALL_FOUND_ACCOUNT_CODE","Found customer code (AgentID,HandleID,AccountContext)({0},{1},{2})",16777216L,_agentCtiId,_callHandleId.toString(),accountContext);									
					String accountID = null;
					// Keeps the text before the first semicolon, so "A100;X" gives "A100". Because
					// the test is scIndex > 0, a leading semicolon or no semicolon keeps the whole
					// string.
					int scIndex = accountContext.indexOf(';');
					if (scIndex > 0)
					{
						accountID = accountContext.substring(0, scIndex);
					}
					else
					{
						accountID = accountContext;
					}

					// The bio service and unit of work opened here are released in the finally
					// block, including on early returns.
					bioSer = BioServiceUtil.getBioService(System.getProperty("application.name"),0);
					uow = bioSer.getUnitOfWork();

					// Tries the types in _custBioTypes order and stops at the first one that
					// yields a customer reference.
					for (short cbIndex = 0; cbIndex < _custBioTypes.length && customerRef == null; cbIndex++)
					{
						HelperBio customerQBE = uow.createHelperBio(_custBioTypes[cbIndex]);
						// Organizations match on organization_id; both individual types match on
						// individual_id with the same id.
						if ( _custBioTypes[cbIndex].equals("organization"))
						{
							customerQBE.set("organization_id",accountID);
							_log.info("LOG_CTI_APP_CALL_SEARCHING_BY_ORG_ID","Searching for account whose organization_id matches attached data (AgentID,HandleID,AccountID)({0},{1},{2})",16777216L,_agentCtiId,_callHandleId.toString(),accountID);							
						} 
						else 
						{
							customerQBE.set("individual_id", accountID);
							_log.info("LOG_CTI_APP_CALL_SEARCHING_BY_INDIVIDUAL_ID","Searching for account whose individual_id matches attached data (AgentID,HandleID,AccountID)({0},{1},{2})",16777216L,_agentCtiId,_callHandleId.toString(),accountID);
						}
						
						Query queryCustomer = customerQBE.getQuery();
						BioCollection collCustomer = uow.findByQuery(queryCustomer);
						if (collCustomer != null && collCustomer.size() > 0)
						{
							// Only the first match is used when several records share the id.
							Bio lCustomer = (Bio) collCustomer.elementAt(0);
							if (lCustomer != null)
							{
								// An individual_customer without a full name is skipped, and
								// continue moves on to the next type with the same id.
								if ( _custBioTypes[cbIndex].equals("individual_customer"))
								{
									String customerFullName = (String)lCustomer.get("customer_full_name");
									if ( customerFullName == null )
									{
										_log.debug("LOG_CTI_APP_CALL_SKIPPING_NO_FULLNAME","Found individual_customer by individual_id, but no full_name. Will skip and continue search for individual (AgentID,HandleID,AccountID)({0},{1},{2})",16777216L,_agentCtiId,_callHandleId.toString(),accountID);
										continue;
									}
								}
								customerRef = lCustomer.getBioRef();
								_log.info("LOG_CTI_APP_CALL_FOUND_CUSTOMER_BIO","Found customer BIO (type,ref)({0},{1})",16777216L,_custBioTypes[cbIndex],customerRef);
							}
						}
					}
				}
			}

			if ( (_callEventMessage.equals("epnyCallRinging") || needToKillPopCreateTab) )
			{
				// Ringing and kill-pop cases use the inbound footer. A phone is only taken when
				// the code lookup found nothing, with ANI preferred over the calling number.
				pushDestination = CallControl.INTERACTION_FOOTER_NAME_INBOUND;
				if (customerRef == null)
				{
					if (_callANI != null)
					{
						custPhone = _callANI;
					}
					else if (_callOriginatedNumber != null)
					{
						custPhone = _callOriginatedNumber;
					}
				}
			}
			else if (_callEventMessage.equals("epnyCallDialing"))
			{
				// Outbound dials look up the customer by the dialed number, whether or not the
				// call is a campaign call.
				custPhone = (String) eventWorkItem.getParameter("epnyParam_Call_DialedNumber");
				if ( ! outboundCampaignCallHandleIDExists)
				{
	 				// Non-campaign dials get the outbound footer and a non-modal push; campaign
	 				// dials leave the destination null.
	 				pushDestination = CallControl.INTERACTION_FOOTER_NAME_OUTBOUND;
    				askModal = false;
				}
			}
			else if (_callEventMessage.equals("epnyCallDisconnected") || _callEventMessage.equals("epnyCallTerminated"))
			{
			    // In simulator mode a disconnect only cancels the interaction non-modally, and the
			    // return skips every push below; the finally block still runs.
			    if (_isSimulatorActive)
			    {
			        _log.info("LOG_CTI_APP_CALL_PUSH_CANCEL", 
			        		"Push cancel interaction (userName,interactionID)({0},{1})", 16777216L, _userName,_callHandleId, _dest, _callEventMessage);			        
			        _pushSvc.pushCancelInteraction(_userName, _callHandleId.toString(), false);
			        return;
			    }
			    else if (callPopupOpen != null && callPopupOpen.booleanValue())
			    {
                    //Kill pop if agent has it open
                    callPopupClosed();
                    // With the popup open, the manager is told it closed and the interaction is
                    // cancelled modally before returning. With neither case, the method goes on to
                    // the widget-update path.
                    _log.info("LOG_CTI_APP_CALL_PUSH_CANCEL_MODAL",
                            "Push cancel modal interaction (userName,interactionID)({0},{1})", 16777216L, _userName,_callHandleId, _dest, _callEventMessage);
                    boolean modal = true;
        			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHCANCELINTERACTION",
                			"CallControl will have push service push cancel interaction {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",_callHandleId.toString(),"modal             ",String.valueOf(modal)});
                    _pushSvc.pushCancelInteraction(_userName, _callHandleId.toString(), modal);//CLOSE THE POPUP
			        return;
			    }
			}
			else
			{
				// Every other event except an error goes to pushSimulatedRequests, whether or not
				// _isSimulatorActive is set. That method clicks only for messages with a known
				// suffix.
				if (_callEventMessage.equals("epnyCallError"))
				{
					// do nothing.
				}
				else if ( ! _callEventMessage.equals("epnyCallError"))
				{
					pushSimulatedRequests(_callEventMessage, _callHandleId, _callDestinationNumber);
				}
			}

			// do the lookup 
			if (customerRef == null && custPhone != null )
			{
				
				// Reuses the bio service opened by the code lookup when there was one; otherwise
				// it opens one here for the phone search.
				if (bioSer == null)
				{
					bioSer = BioServiceUtil.getBioService(System.getProperty("application.name"),0);
					uow = bioSer.getUnitOfWork();
				}

				_log.info("LOG_CTI_APP_CALL_LOOKUP_CUSTOMER_BY_PHONE", "Looking up customer by phone (AgentID,HandleID,CustomerPhone)({0},{1},{2})", 16777216L, _agentCtiId, _callHandleId.toString(), custPhone);
				
				Bio customer = ChannelsHelper.findCustomerByPhone(uow,custPhone);
				if (customer != null)
				{
					customerRef = customer.getBioRef();
				}
			}
			// Order matters: the popup-closed notice and the modal cancel remove the popup before
			// the tab-initiated notice and the non-modal push create the tab. pushDestination is
			// the inbound footer set above.
			if ( needToKillPopCreateTab ) {
			    callPopupClosed();
              _log.info("LOG_CTI_APP_CALL_KILL_POP_BEFORE_PUSH_NEW_INTERACTION","Will kill popup before pushing interaction (UserID,InteractionID,Dest,customerBioRef) ({0},{1},{2},{3})", 16777216L, _userName,_callHandleId, _dest, customerRef );
              boolean modalForPushCancelInteraction = true;
			  _traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHCANCELINTERACTION",
					"CallControl will have push service push cancel interaction {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",_callHandleId.toString(),"modal             ",String.valueOf(modalForPushCancelInteraction)});
              _pushSvc.pushCancelInteraction(_userName, _callHandleId.toString(),modalForPushCancelInteraction);
              callTabInitiated();
              _log.info("LOG_CTI_APP_CALL_PUSH_NEW_INTERACTION_AFTER_KILL_POP","Pushing interaction after killing popup (UserID,InteractionID,Dest,customerBioRef) ({0},{1},{2},{3})", 16777216L, _userName,_callHandleId, _dest, customerRef);
              boolean modalForPushNewInteraction = false;
 			  _traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHNEWINTERACTION",
					"CallControl will have push service push new interaction {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",_callHandleId.toString(),"destination      ",pushDestination,"focusBioRef      ",customerRef,"modal             ",String.valueOf(modalForPushNewInteraction)});
              _pushSvc.pushNewInteraction(_userName, _callHandleId.toString(), pushDestination, customerRef, modalForPushNewInteraction);
			} else if (_callEventMessage.equals("epnyCallRinging") || (_callEventMessage.equals("epnyCallDialing") && !outboundCampaignCallHandleIDExists ) )
			{
				// Reached for ringing calls and non-campaign dials. The modal flag passed on is
				// askModal, which is false for those dials.
				_log.info("LOG_CTI_APP_CALL_PUSH_NEW_INTERACTION", "Pushing interaction (UserID,InteractionID,Dest,customerBioRef) ({0},{1},{2},{3})", 16777216L, _userName,_callHandleId, _dest, customerRef);
				// no push if the agent has already picked up the call
				
				boolean doSend = true;
				
				// With modal popups on, nothing is pushed once the item says the agent has already
				// picked up a call.
				if ( askModal )
				{
					Boolean isPickedUp = (Boolean) eventWorkItem.getParameter("epnyParam_Agent_Picked_Up_A_Call"); 
					if ( isPickedUp != null && isPickedUp.booleanValue() )
					{
						doSend = false;
					}
				}
				if ( doSend )
				{
					// Only a ringing call with modal popups gets the popup notice; dials and
					// non-modal rings get the tab notice.
					if (askModal && _callEventMessage.equals("epnyCallRinging")) {
						callPopupInitiated();
					}
					else {
						callTabInitiated();
					}
					_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHNEWINTERACTION",
							"CallControl will have push service push new interaction {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",_callHandleId.toString(),"destination      ",pushDestination,"focusBioRef      ",customerRef,"modal             ",String.valueOf(askModal)});
					_pushSvc.pushNewInteraction(_userName, _callHandleId.toString(), pushDestination, customerRef, askModal);
				}
			}
			else
			{
				// Widget property and value updates, plus clearing of a shown error, for every
				// event not handled above.
				boolean pushed = false;
				boolean doSend = true;
				if (UIWidgetUpdates != null && !UIWidgetUpdates.isEmpty())
				{
					// with new call popups enabled, a just answered call only gets updates when it is a consult or outbound call
					if ( _epnyServiceManager.getGlobalConstantBoolean("NewCallPopupAlert") && justAnswered)
					{
						// Example: an established inbound call with NewCallPopupAlert on is
						// neither consult nor outbound, so doSend stays false. Neither properties
						// nor values are pushed here, since the kill-pop path handles that call.
						doSend = false;
						if ( isConsultCall || isOutboundCall)
						{
							doSend = true;
						}
					}
					
					if ( doSend )
					{
						_log.info("LOG_CTI_APP_CALL_PUSH_CALL_EVENT_TYPE_NORMAL", "Pushing Information to CTI (userName,interactionID,dest,message)({0},{1},{2},{3})",
								16777216L, _userName,_callHandleId, _dest, _callEventMessage);
						Set updateKeys = UIWidgetUpdates.keySet();
						Iterator updateIterator = updateKeys.iterator();
						// This loop only logs each property; the whole map, null keys included, is
						// then passed unchanged to safePushProperties.
						while (updateIterator.hasNext())
						{
							String updateKey = (String) updateIterator.next();
							if (updateKey != null)
							{
								PushProperty[] updateValue = (PushProperty[]) UIWidgetUpdates.get(updateKey);
								for (int i = 0; i < updateValue.length; i++)
								{
									String propertyName = updateValue[i].name;
									String propertyValue = updateValue[i].value;
									_log.debug("LOG_CTI_CALL_APP_WIDGET_UPDATE_FOR_PUSH","Will be pushing widget property update (widgetName,propertyName,propertyValue) ({0},{1},{2})",16777216L,updateKey,propertyName,propertyValue);
								}
							}
						}
						safePushProperties(_userName, _callHandleId.toString(), _dest, UIWidgetUpdates);
						pushed = true;
					}
				}
				
				// doSend is still true when there were no widget updates, so value updates go out
				// on their own in that case.
				HashMap uiValUpdates = (HashMap) eventWorkItem.getParameter("epnyParam_UIValuesUpdates");
				if ( uiValUpdates != null && doSend)
				{
					safePushValues(_userName, _callHandleId.toString(), _dest, uiValUpdates);
					pushed = true;
				}
				Boolean itemCallShowingErrorMessage = (Boolean) eventWorkItem.getParameter("epnyParam_CallShowingErrorMessage");
				// Pushing an empty message clears the error shown on the call tab, and
				// callErrorMessageCleared then tells the manager.
				if ( itemCallShowingErrorMessage != null && itemCallShowingErrorMessage.booleanValue() )
				{
					_log.info("LOG_CTI_CALL_APP_PUSH_BLANK_ERROR_MESSAGE","Will push blank error message to clear existing error message from CTI call tab (itemType,agentID,interactionID,pushDestination) ({0},{1},{2},{3})",16777216L,eventWorkItem.getType(),_agentCtiId, _callHandleId, _dest );
					_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHERRORMSG",
		                	"CallControl will have push service push error message {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",_callHandleId.toString(),"destination      ",_dest,"errorMessage      ",""});
					_pushSvc.pushErrorMessage(_userName, _callHandleId.toString(), _dest, "");
					callErrorMessageCleared();
				}
				
			}
			
			// An error event has already passed through the widget-update branch above before its
			// message is built and pushed.
			if ( _callEventMessage.equals("epnyCallError") )
			{
				createAndPushErrorMessage(eventWorkItem);
			}
			
			
			// SIM mode only: close the request when the call ends.
			if ( _isSimulatorActive && (_callEventMessage.equals("epnyCallDisconnected") || _callEventMessage.equals("epnyCallTerminated")))
			{
				pushSimulatedRequests("SaveClose", _callHandleId, _callDestinationNumber);
			}
			
		}catch (Throwable boo)
		{
			// Every failure in the body is rethrown with the call id; the finally block below
			// still releases the bio resources.
			throw new EpiException("EXP_CTI_CALL_CREATE_PUSH_ITEM",
					"Exception during pushing event (Call ID)({0})", 16777216L, boo, new Object[] { _callId });
		}
		finally
		{
			try
			{
				// Closes the unit of work before cleaning up the service that supplied it.
				if (uow != null)
				{
					uow.close(); uow = null;
				}
				if (bioSer != null)
				{
					bioSer.cleanup();
					bioSer = null;
				}

			}
			catch (Throwable boo)
			{
				// Cleanup failures are only logged, so they never replace an exception already
				// thrown by the body.
				_log.info(new EpiException("EXP_CTI_CALL_CREATE_PUSH_CLEANUP", "Exception while cleaning up after pushing updates (callID)({0})",
							16777216L, boo, new Object[] { _callId }));
			}
		}
	}

	private void createAndPushErrorMessage(CtiWorkItem item) throws PushException
	{
		// A null message from the translator means nothing is pushed.
		String errorMessage = ChannelsTranslator.createErrorMessage(item);
		PushDestination dest = null;
		String interaction = null; 
		// Call errors go to the call's interaction; errors without a handle go to the agent
		// control slot under "homeInteractionId".
		if ( _callHandleId != null )
		{
			dest = _dest;
			interaction = _callHandleId.toString(); 
		}
		else
		{
			dest = _destAgent;
			interaction = "homeInteractionId";
		}
		
		if ( errorMessage != null )
		{
			_log.info("LOG_APP_CTI_CALL_PUSHERROR","Pushing error message (username,interaction,destination,message)({0},{1},{2},{3})",16777216L,_userName,_callHandleId, _dest, errorMessage);
			_traceByUsername.info(_userName != null ? _userName : _agentId, "LOG_CALLCTRL_TRACE_WILL_HAVE_PUSH_PUSHERRORMSG",
                	"CallControl will have push service push error message {0}", 16777216L, new Object[]{ "username            ",_userName,"interactionID        ",interaction,
                	"destination      ",dest,"errorMessage      ",errorMessage});
			_pushSvc.pushErrorMessage(_userName, interaction, dest, errorMessage);
		}
	}
	
	/**
	 * @param item
	 */
	private void initialize(CtiWorkItem item)
	{
			// Replaces each listed field from the item, so fields this item lacks take whatever
			// the item returns for them. It leaves _agentId, _partyNumber, _queueId, _agentLocale,
			// _otherDN, _lineNumber and the simulator flag untouched.
			this._userName			= (String) item.getStringParameter("epnyParam_Agent_User_ID");
			this._callEventMessage	= (String) item.getStringParameter("epnyParam_Call_Event_Message");
			this._callEventPreviousMessage = (String) item.getStringParameter("epnyParam_Call_Previous_Event_Message");
			this._agentCtiId		= (String) item.getStringParameter("epnyParam_Agent_ID");
			this._callDNIS			= (String) item.getStringParameter("epnyParam_Call_DNIS");
			this._callANI			= (String) item.getStringParameter("epnyParam_Call_ANI");
			this._callId			= (String) item.getStringParameter("epnyParam_Call_ID");
			this._callType			= (String) item.getStringParameter("epnyParam_Call_Type");
			this._callState			= (String) item.getStringParameter("epnyParam_Call_State");
			this._callHandleId		= (GUID) item.getParameter("epnyParam_Call_Handle_ID");
			this._callHandlePrimaryId = (GUID)item.getParameter("epnyParam_Call_Handle_Primary_ID");
			this._callHandleSecondaryId	 = (GUID) item.getParameter("epnyParam_Call_Handle_Secondary_ID");
			this._callDestinationNumber	= (String) item.getStringParameter("epnyParam_CalledNumber");
			this._agentSessionId 		= (String) item.getStringParameter("epnyParam_Agent_SessionID");
			this._callOriginatedNumber  = (String) item.getStringParameter("epnyParam_CallingNumber");
	}
		/**
	 * @param requestType
	 */
	private CtiWorkItem setupApplicationWorkItem(String requestType) throws EpiException
	{
        CtiWorkItem callItem = null;
        // Copies the current fields into the new item but sets no route; each caller chooses
        // provider or manager.
        callItem = _ctiSvc.createWorkItem(requestType);
		callItem.setParameter("epnyParam_Agent_ID", _agentCtiId);
		callItem.setParameter("epnyParam_Call_Handle_ID", _callHandleId);
		callItem.setParameter("epnyParam_Agent_User_ID", _userName);		
		callItem.setParameter("epnyParam_Party_Number", _callDestinationNumber);
		callItem.setParameter("epnyParam_Agent_Group", _queueId);
		callItem.setParameter("epnyParam_Party_SelectedLine", _lineNumber);
		callItem.setParameter("epnyParam_Call_DialedNumber", _otherDN);		
        return callItem;
	}

	/**
	 * @param inItemType
	 */
	private CtiWorkItem setupManagerWorkItem(String inItemType) throws EpiException
	{
        // Routes a setupWorkItem item to the manager.
        CtiWorkItem callItem = setupWorkItem(inItemType);
		callItem.getDestination().setLocationType("manager");
        return callItem;
	}
	
	private CtiWorkItem setupProviderWorkItem(String inItemType) throws EpiException
	{
        // Routes a setupWorkItem item to the provider.
        CtiWorkItem callItem = setupWorkItem(inItemType);
		callItem.getDestination().setLocationType("provider");
        return callItem;
	}
	
	private CtiWorkItem setupWorkItem(String inItemType) throws EpiException
	{
        // Base item for notifications. Its party number comes from _partyNumber, which only the
        // seven-argument constructor sets.
        CtiWorkItem callItem = _ctiSvc.createWorkItem(inItemType);
		callItem.setParameter("epnyParam_Agent_User_ID", _userName);
		callItem.setParameter("epnyParam_Agent_ID", _agentCtiId);
		callItem.setParameter("epnyParam_Agent_Group", _queueId);
		callItem.setParameter("epnyParam_Party_Number", _partyNumber);
		callItem.setParameter("epnyParam_Call_Handle_ID", _callHandleId);
        return callItem;
	}

	// Builds a call preview item when the interaction is an outbound one in open preview state
	private CtiWorkItem getCallPreviewItem(GUID callHandleID,String userID,String agentID, Locale locale) throws EpiException
	{
	    CtiWorkItem retV = null;
	    // The wrapper is cleaned up in the finally block whether or not a preview item is built.
	    CtiUnitOfWork uowWrapper = new CtiUnitOfWork();
	    try {
	        UnitOfWork uow = uowWrapper.getUnitOfWork();
	        HelperBio helperBio = uow.createHelperBio("interaction");
	        // A null handle fails here; queryUIWidgetsState wraps that failure in its
	        // EpiException.
	        helperBio.set("interaction_id", callHandleID.toString());
	        Query interactionQuery = helperBio.getQuery();
	        BioCollection interactions = uow.findByQuery(interactionQuery);
	        if ( interactions != null && interactions.size() > 0 ) {
	            _log.debug("LOG_CTI_CALLCONTROL_QUERY_INTERACTIONS","Query returned interactions (callHandle,ctiagent,agentLogin) ({0},{1},{2})",16777216L,callHandleID,agentID,userID);
	            // Only the first interaction found for the handle is checked.
	            Bio interaction = interactions.elementAt(0);
                // Both lookup ids must resolve and match the interaction's values, outbound origin
                // and open_preview state; otherwise null is returned.
                String interactionOriginLookupForOutbound = ApplicationUtil.getLookupIDFromValue("interaction","interaction_origin_lkp","outbound" );
                String interactionOriginAttribute = (String) interaction.get("interaction_origin_lkp");
                if ( interactionOriginLookupForOutbound != null && interactionOriginAttribute != null && interactionOriginAttribute.equals(interactionOriginLookupForOutbound) ) {
                    String interactionStateLookupForPreview = ApplicationUtil.getLookupIDFromValue("interaction","interaction_state_lkp","open_preview" );
                    String interactionStateAttribute = (String) interaction.get("interaction_state_lkp");
                    if ( interactionStateLookupForPreview != null && interactionStateAttribute != null && interactionStateAttribute.equals(interactionStateLookupForPreview) ) {
                        _log.debug("LOG_CTI_CALLCONTROL_INTERACTION_ORIGIN","Interaction has origin (callHandle,ctiagent,agentLogin,origin) ({0},{1},{2},{3})",16777216L,callHandleID,agentID,userID,interactionOriginAttribute);
                        retV = _ctiSvc.createWorkItem("epnyCallPreview");
                        // The call state is set to epnyCallPreview so the item stands in for a
                        // manager reply that had no call state.
                        retV.setParameter("epnyParam_Call_State","epnyCallPreview");
                        retV.setParameter("epnyParam_Agent_User_ID",userID);
                        retV.setParameter("epnyParam_Agent_ID",agentID);
                        retV.setParameter("epnyParam_Agent_Locale",locale);
                        retV.setParameter("epnyParam_Call_Handle_ID",callHandleID);
                        retV.setParameter("epnyParam_Call_IsOutbound",Boolean.TRUE);
                        // Prefers the linked customer and falls back to the linked individual.
                        Bio account = interaction.getBio("customer");
                        if ( account == null ) {
                            _log.debug("LOG_CTI_CALLCONTROL_INTERACTION_NO_CUSTOMER","Interaction does not have a linked customer (callHandle,ctiagent,agentLogin) ({0},{1},{2})",16777216L,callHandleID,agentID,userID);
                            account = interaction.getBio("individual");
                            if ( account == null ) {
                                _log.debug("LOG_CTI_CALLCONTROL_INTERACTION_NO_INDIVIDUAL","Interaction does not have a linked individual (callHandle,ctiagent,agentLogin) ({0},{1},{2})",16777216L,callHandleID,agentID,userID);
                            } else {
                                _log.debug("LOG_CTI_CALLCONTROL_INTERACTION_INDIVIDUAL","Interaction has a linked individual (callHandle,ctiagent,agentLogin) ({0},{1},{2})",16777216L,callHandleID,agentID,userID);
                            }
                        } else {
                            // A customer is cast to its actual type name before primary_telephone
                            // is read from it.
                            String actualBioTypeName = account.getActualTypeName();
                            _log.debug("LOG_CTI_CALLCONTROL_INTERACTION_CUSTOMER","Interaction has a linked customer (callHandle,ctiagent,agentLogin,actualBioTypeName) ({0},{1},{2},{3})",16777216L,callHandleID,agentID,userID,actualBioTypeName);
                            if ( actualBioTypeName != null )
                                account = account.cast(actualBioTypeName);
                        }
                        // Without an account, phone or number the preview item is still returned,
                        // just without a dialed number.
                        if ( account != null ) {
                            Bio primaryPhone = null;
                            primaryPhone = account.getBio("primary_telephone");
                            if ( primaryPhone != null ) {
                                String numberToDial = (String)primaryPhone.get("full_telephone_number");
                                if ( numberToDial != null ) {
                                    retV.setParameter("epnyParam_Call_DialedNumber",numberToDial);                                
                                }
                            }
                        }
                    }
                }
	        }
	    } finally {
	        uowWrapper.cleanup();
	    }
	    return retV;
	}

	private boolean pushSimulatedRequests(String message, GUID callHandle, String DN) throws EpiException
	{
		// Set for request types that carry a target number: initiate transfer, single-step
		// transfer, initiate conference and single-step conference.
		boolean bPushDN = false;
	    String s = null;
	    // Matching uses suffixes, so a prefixed request name still matches. For example,
	    // "epnySingleStepTransfer" pushes its number as TransferNumber and then clicks "Button1".
	    if ( message.endsWith("epnyAnswerCall") ) {
	        s = "Button0";
		} else if( message.endsWith("epnyHoldCall") ) {
		    s = "Button0";
		} else if ( message.endsWith("epnyRetrieveCall") ) {
		    s = "Button0";
		} else if ( message.endsWith("epnyHangupCall") ) {
		    s =  "Button4";
		} else if (message.endsWith("epnyInitiateTransfer")) {
		    bPushDN = true;
		    s =  "Button2";
		} else if (message.endsWith("epnyCompleteTransfer")) {
		    s =  "Button2";
		} else if (message.endsWith("epnySingleStepTransfer")) 
		{
			bPushDN = true;
		    s =  "Button1";
		}
		else if (message.endsWith("epnyInitiateConference")) {
			bPushDN = true;
		    s =  "Button3";
		} else if (message.endsWith("epnyCompleteConference")) {
		    s =  "Button3";
		} else if (message.endsWith("epnySingleStepConference")) {
		    bPushDN = true;
		    s =  "SingleStepConference";
		}
		else if (message.endsWith("epnySwapCall"))
		{
			s = "SwapCalls";
		} 
        else if (message.endsWith("epnyCancelCall")) {
            s = "Button4";
        } else if ( message.endsWith("SaveClose")) {
            s = "Button1";
        } else {
    		// Unknown messages push nothing and return false; the callers shown ignore the result.
    		return false;
        }
    	
    	if(bPushDN)
    	{
    		// The number is pushed before the click. Failures here are not wrapped, unlike click
    		// failures below.
    		_pushSvc.pushDirtyValue(_userName, callHandle.toString(), _dest,"TransferNumber" , DN);
    		_log.info("LOG_CTI_APP_AEF_PUSH_SIM_CONSULT_NUMBER", "Pushing Simulated Consult Number to UserName, Interaction ID, Dest, Current State: {0}, {1}, {2}, {3}, {4} ", 
	            	16777216L, _userName, callHandle.toString(), _dest, message, DN);
    	}
		
        try {
            safePushClick(_userName,callHandle.toString(),_dest,s);
            _log.info("LOG_CTI_APP_AEF_PUSH_CALL_SIM_CLICK", "Pushing Simulated Click to UserName, Interaction ID, Dest, Current State: {0}, {1}, {2}, {3}, {4}", 
            	16777216L, _userName, callHandle.toString(), _dest, message, s);
        } catch (Throwable boo) {
            throw new EpiException("EXP_CTI_CALL_CREATE_PUSH_CLICK",
                   "Exception during pushing click (Call ID)({0})", 16777216L,boo,new Object[] { _callId });
        }
		return true;
	}
	
	/**
	 * Search order for the customer-code lookup in pushUpdates. The loop compares these exact
	 * strings to choose the id attribute and the full-name check, so renaming one changes that
	 * behaviour.
	 */
	private static final String[] _custBioTypes = {
		"individual_customer",
		"individual",
		"organization"
	};

}
