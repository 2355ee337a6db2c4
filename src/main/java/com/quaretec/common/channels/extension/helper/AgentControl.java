/*
 * Acts as the agent's link between the UI and the CTI services: each request method builds a work
 * item from the agent's current identity and sends it to either the "provider" or the "manager"
 * location. The public fields hold that identity and are shared by every request. A constructor,
 * queryAgentInfo or getStatus fills them, and setupApplicationWorkItem copies them into each new
 * item. getStatus, queryAgentInfo and noIntegrationLogin wait on forwardWorkItemSync and read the
 * reply; the other requests forward and return. pushUpdates runs the other way, turning event-loop
 * work items into push-service calls for the agent's UI.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.cti.util.CtiParameters;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * The AgentControl class serves as control object between the presentation layer and the CTI Adapter services.
 * It builds agent work items from its internal members, forwards them to the CTI provider or manager, and
 * pushes agent updates to the UI through the push service.
*/
public class AgentControl extends ChannelsControlObject implements CtiParameters {

	/** 
	 * PushDestination where CTI agent control pushes are delivered.
	 */
	public static PushDestination _dest = 
		new PushDestination("CtiAgentControlSlot", 0, "Navigation");

	/**
	 * Leaves every agent field null, so any work item built before the fields are assigned carries
	 * null agent data.
	 */
	public AgentControl( ) throws EpiException {
	}
	/**
	 *  Constructor for AgentControl
	 *
	 *  @param  agentLogin								the agent user name
	 *  @except EpiException
	 */
	public AgentControl( String agentLogin ) throws EpiException {
		// Only the user name is known here. queryAgentInfo can still run, because an
		// epnyQueryAgent item carries just the user ID, and its reply fills in the CTI ID, DN,
		// password, integration type, queue and reference code.
		_userName = agentLogin;
	}

	/**
	 *  Constructor for AgentControl using AEF event
	 *
	 *  Reads the work item carried by the event and initialises the agent from it.
	 *
	 *  @param  event
	 *  @except EpiException
	 */
	public AgentControl( Event event ) throws EpiException {
		// The event property is cast to CtiWorkItem. A missing property passes null, and the
		// delegated constructor then fails on its first getStringParameter call; a property of
		// another type fails the cast.
		this((CtiWorkItem) event.getEventProperty("epnyParam_AEF_WorkItem" ));
	}
	/**
	 *  Constructor for AgentControl
	 *
	 *  Retrieves the agent parameters from the work item and stores them into
	 *  the internal member variables
	 *
	 *  @param  lWorkItem								a CTI work item holding the agent parameters
	 *  @except EpiException
	 */
	public AgentControl( CtiWorkItem lWorkItem ) throws EpiException {
		// Copies each agent value from the work item into the matching field, so later requests
		// resend the same identity the item arrived with.
		_agentSessionId		= lWorkItem.getStringParameter( "epnyParam_Agent_SessionID" );
		_agentCtiId 		= lWorkItem.getStringParameter( "epnyParam_Agent_ID" );
		_agentCtiPassword	= lWorkItem.getStringParameter( "epnyParam_Agent_Data" );
		_userName			= lWorkItem.getStringParameter( "epnyParam_Agent_User_ID" );
		_dN 				= lWorkItem.getStringParameter( "epnyParam_Party_Number" );
		_queueId			= lWorkItem.getStringParameter( "epnyParam_Agent_Group" );
		_agentMessage		= lWorkItem.getStringParameter( "epnyParam_Agent_Event_Message" );
		_state				= lWorkItem.getStringParameter( "epnyParam_Agent_Mode" );
		_refCode 			= lWorkItem.getStringParameter( "epnyParam_Party_RefCode" );
		// The application data map is read untyped and handed to the inherited addOption; whatever
		// the item holds under that key, including null, is passed on unchanged.
		HashMap lCallValues	= (HashMap)lWorkItem.getParameter( "epnyParam_ApplicationData" );		
		addOption( lCallValues );
	}	
	
	/**
	 *  login forwards an agent login request to the provider
	 *
	 *  @param	agentLocale										the agent's locale
	 *  @except EpiException
	 */
	public void login( Locale agentLocale ) throws EpiException {
		try {
		// The trace entry is written before the item is built, so it is logged even when setup or
		// forwarding fails.
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_LOGIN", "AgentControl will login {0} {1}", 16777216L, new Object[] {"agentLocale      ", agentLocale}, this);
		// The item starts with every stored agent field; only the locale and the "standard"
		// integration type are added on top.
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyLoginAgent" );
		agentItem.setParameter( "epnyParam_Agent_Locale",agentLocale );
		agentItem.setParameter( "epnyParam_IntegrationType", "standard" );
		// The location type chooses where forwardWorkItem delivers the item. Login, logout, status
		// changes and pickups go to the provider, while queries and notifications go to the
		// manager.
		agentItem.getDestination().setLocationType( "provider" );
		// No reply is read here, so the method returns without any result from the provider.
		forwardWorkItem( agentItem );
		return;
		} catch (Throwable boo) {
			// Catching Throwable also wraps failures raised while building the item, and session,
			// user and DN are attached for diagnosis.
			throw new EpiException("EXP_CTI_APP_AGENT_LOGIN", "Exception during agent login (Agent Session ID, User Name, DN)({0},{1},{2})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dN } );
		}
	}
	
	/**
	 *  logout forwards an agent logout request to the provider
	 *
	 *  @except EpiException
	 */
	public void logout( ) throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_LOGOUT", "AgentControl will logout {0}", 16777216L, this);
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyLogoutAgent" );
		// Logout sends only the stored agent fields and adds no parameters of its own.
		agentItem.getDestination().setLocationType( "provider" );
		_log.info( "LOG_CTI_APP_CTI_LOGOUT", "Logout to CTI userName: {0} ", 16777216L, _userName );
		forwardWorkItem( agentItem );		
		return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_LOGOUT", "Exception during agent logout (Agent Session ID, User Name, DN)({0},{1},{2})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dN } );
		}
	}
	
	/**
	 *  setStatus sets the agent state and forwards it to the provider
	 *
 	 *  @param  state 									an Agent State
	 *  @except EpiException
	 */
	public void setStatus( String state ) throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_SETSTATUS", "AgentControl will set status {0} {1}", 16777216L, new Object[] {"agentState      ",state}, this);
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnySetAgentStatus" );
		// _state is assigned before the item is forwarded, so the field keeps the new state even
		// if forwarding throws, and the wrapped exception reports that new state.
		_state = state;
		agentItem.setParameter( "epnyParam_Agent_Mode", _state );
		agentItem.getDestination().setLocationType( "provider" );
		_log.info( "LOG_CTI_APP_CTI_SET_AGENT_STATE", "Login to UserName, State: {0}, {1} ", 16777216L, _userName, _state );
		forwardWorkItem( agentItem );
		return;
		}	catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_SET_STATE", "Exception during agent state change (Agent Session ID, UserName, DN, State)({0},{1},{2},{3})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dN, _state } );
		}		
	}

	/**
	 *  getStatus gets AgentControl status
	 *
	 *  @except EpiException
	 */
	public String getStatus( ) throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_GETSTATUS", "AgentControl will get status {0}", 16777216L, this);
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyGetAgentStatus" );
		// The status is asked of the manager rather than the provider.
		agentItem.getDestination().setLocationType( "manager" );
		// The synchronous reply replaces the request item. Its agent mode is cached in _state and
		// returned; a value that is not a String fails the cast and is wrapped below.
		agentItem = forwardWorkItemSync( agentItem );
		_state = (String)agentItem.getParameter( "epnyParam_Agent_Mode" );	
		return _state;
		}	catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_GET_STATE", "Exception during agent get state (User Name, DN)({0},{1})", 16777216L, boo, new Object[] { _userName,_dN } );
		}		}

	/**
	 *  errorMessageCleared notifies the manager that the party error message was cleared
	 *
	 *  @except EpiException
	 */
	public void errorMessageCleared( ) throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_INDICATE_ERRORMSGCLEARED", "AgentControl will indicate error message cleared {0}", 16777216L, this);
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyPartyErrorMessageCleared" );
		agentItem.getDestination().setLocationType( "manager" );
		// Both IDs are logged from the item itself, which shows the values
		// setupApplicationWorkItem copied into it.
		_log.info( "LOG_CTI_APP_AGENT_ERROR_MESSAGE_CLEARED", "Agent will have service process party error message cleared item for manager (itemAgentUserID,itemAgentID) ({0},{1})", 16777216L, agentItem.getParameter( "epnyParam_Agent_User_ID" ), agentItem.getParameter( "epnyParam_Agent_ID" ) );
		forwardWorkItem( agentItem );
		return;
		}	catch (Throwable boo) {
			// Unlike the other handlers, this wrapper carries no agent values as message
			// arguments.
			throw new EpiException("EXP_CTI_APP_AGENT_ERROR_MESSAGE_CLEARED_ITEM", "Exception while Agent was handling party error message cleared notification", boo );
		}
	}
	
	/**
	 *  callPickup forwards a call pickup request to the provider.
	 *
	 *  @except EpiException
	 */	
	public void callPickup() throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_PICKUPCALL", "AgentControl will pickup call {0}", 16777216L, this);
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyPickupCall" );
		agentItem.getDestination().setLocationType( "provider" );
		_log.info( "LOG_CTI_APP_CTI_CALL_PICKUP", "Call Pickup to CTI userName: {0} ", 16777216L, _userName );
		forwardWorkItem( agentItem );
		return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_CALL_PICKUP", "Exception during agent call pickup (Agent Session ID, userName, DN)({0},{1},{2})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dN } );
		}
	}
	
	/**
	 *  noIntegrationAnswer simulates a new inbound call in no-integration mode.
	 *
	 *  @param  agentLocale										the agent's locale
	 *  @except EpiException
	 */

	public void noIntegrationAnswer( Locale agentLocale ) throws EpiException {
		try {
			_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_DO_ANSWER_FOR_NOINTEGRATION", "AgentControl will simulate new inbound call for no-integration mode {0} {1}", 16777216L, new Object[] {"agentLocale      ", agentLocale}, this);
			// The synchronous login finishes before the simulated call is built, so the provider
			// sees the agent logged in before the call request arrives.
			noIntegrationLogin( agentLocale );
			CtiWorkItem agentItem = setupApplicationWorkItem( "epnyCreateSimulatedCall" );
			// Here the agent ID parameter is overwritten with the user name in place of the stored
			// CTI ID.
			agentItem.setParameter( "epnyParam_Agent_ID", _userName );
			agentItem.setParameter( "epnyParam_Simulated_Call_Type", "inbound" );
			agentItem.setParameter( "epnyParam_IntegrationType", "noIntegration" );
			agentItem.getDestination().setLocationType( "provider" );
			_log.info( "LOG_CTI_APP_CTI_NO_PROVIDER_ANSWER", "Answer with no provider for CTI userName: {0} ", 16777216L, _userName );
			forwardWorkItem( agentItem );
			return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_NO_PROVIDER_ANSWER", "Exception during agent call pickup (Agent Session ID, userName)({0},{1})", 16777216L, boo, new Object[] { _agentSessionId, _userName } );
		}
	}
	
	/**
	 *  noIntegrationDial simulates a new outbound call in no-integration mode.
	 *
	 *  @param  agentLocale										the agent's locale
	 *  @except EpiException
	 */
	public void noIntegrationDial( Locale agentLocale ) throws EpiException {
		try {
			_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_DO_DIAL_FOR_NOINTEGRATION", "AgentControl will simulate new outbound call for no-integration mode {0} {1}", 16777216L, new Object[] {"agentLocale      ", agentLocale}, this);
			noIntegrationLogin( agentLocale );
			CtiWorkItem agentItem = setupApplicationWorkItem( "epnyCreateSimulatedCall" );
			agentItem.setParameter( "epnyParam_Agent_ID", _userName );
			// The outbound simulation sends the fixed text "outbound_call" as the dialed number;
			// otherwise it matches noIntegrationAnswer apart from the call type.
			agentItem.setParameter( "epnyParam_Call_DialedNumber", "outbound_call" );		
			agentItem.setParameter( "epnyParam_Simulated_Call_Type", "outbound" );
			agentItem.setParameter( "epnyParam_IntegrationType", "noIntegration" );
			agentItem.getDestination().setLocationType( "provider" );
			_log.info( "LOG_CTI_APP_CTI_NO_PROVIDER_DIAL", "Dial with no provider for CTI userName: {0} ", 16777216L, _userName );
			forwardWorkItem( agentItem );
			return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_NO_PROVIDER_DIAL", "Exception during agent call dial (Agent Session ID, userName )({0},{1})", 16777216L, boo, new Object[] { _agentSessionId, _userName } );
		}
	}
	
	/**
	 *  noIntegrationLogin logs the agent in to CTI with placeholder queue and party number
	 * @param  agentLocale										the agent's locale
	 */
	private void noIntegrationLogin( Locale agentLocale) throws EpiException {
		// The item is created directly instead of through setupApplicationWorkItem. Session ID,
		// DN, password, mode and queue are therefore not sent; only the values set below go out.
		CtiWorkItem ctiLogin = _ctiSvc.createWorkItem( "epnyLoginAgent" );
		ctiLogin.setParameter( "epnyParam_Agent_ID", _agentCtiId );
		ctiLogin.setParameter( "epnyParam_Agent_User_ID", _userName );
		ctiLogin.setParameter( "epnyParam_Agent_Group", "no_group" );
		ctiLogin.setParameter( "epnyParam_Party_Number", "no_party_number" );
		ctiLogin.setParameter( "epnyParam_Agent_Locale", agentLocale );
		ctiLogin.setParameter( "epnyParam_Party_RefCode", _refCode );	
		// _integrationType is assigned only by queryAgentInfo, so it is null unless that query has
		// run on this object.
		ctiLogin.setParameter( "epnyParam_IntegrationType", _integrationType );
		ctiLogin.getDestination().setLocationType( "provider" );
		// The reply is discarded; the synchronous call is used only so the login completes before
		// the caller continues.
		forwardWorkItemSync( ctiLogin );
	}

	/**
	 *  Connects Client Monitor sub-channel.
	 *
	 *  @param  agentQueues										Vector of skill groups
	 *  @param  agentLocale										the agent's locale
	 *  @except EpiException
	 */
	public void connect(Vector agentQueues, Locale agentLocale ) throws EpiException {
		try {
			_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_CONNECTCLIENTMON", "AgentControl will connect client monitor {0} {1}", 16777216L, new Object[] {"agentQueues      ", agentQueues, "agentLocale      ", agentLocale}, this);
			// create ASM channel
			CtiWorkItem agentItem = setupApplicationWorkItem( "epnyASMAgentChannelLogin" );
			agentItem.setParameter( "epnyASMParam_Channel", "CLIENT_MONITOR" );
			agentItem.setParameter( "epnyParam_Agent_User_ID", _userName );
			agentItem.setParameter( "epnyASMParam_SkillGroupVector", agentQueues );	
			agentItem.setParameter( "epnyParam_Agent_Locale", agentLocale );	
			agentItem.getDestination().setLocationType( "manager" );
			_log.info( "LOG_CTI_APP_CTI_CONNECT", "Connect for client monitor integration for CTI userName: {0} ", 16777216L, _userName );
			// login client monitor
			CtiWorkItem loginItem = setupApplicationWorkItem( "epnyLoginAgent" );
			loginItem.setParameter( "epnyParam_Agent_ID", _agentCtiId );
			loginItem.setParameter( "epnyParam_Agent_User_ID", _userName );
			loginItem.setParameter( "epnyParam_Agent_Group", "no_group" );
			loginItem.setParameter( "epnyParam_Party_Number", "no_party_number" );
			loginItem.setParameter( "epnyParam_IntegrationType", "clientSideMonitor" );
			loginItem.getDestination().setLocationType( "provider" );
			loginItem.setParameter( "epnyParam_Agent_Locale", agentLocale );	
			// Both items are built before either is sent. The channel login is forwarded first,
			// and if that forward throws, the provider login is never sent.
			forwardWorkItem( agentItem );
			forwardWorkItem( loginItem );
			return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_CONNECT", "Exception during agent connect (Agent Session ID, userName )({0},{1})", 16777216L, boo, new Object[] { _agentSessionId, _userName } );
		}		
	}
	
	/**
	 *  disconnect disconnects client monitor sub-channel.
	 *
	 *  @except EpiException
	 */
	public void disconnect() throws EpiException {
		try {
			_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_DISCONNECTCLIENTMON", "AgentControl will disconnect client monitor {0}", 16777216L, this);
			// Mirrors connect: a manager channel logout and then a provider logout with the same
			// placeholder values. The channel item's agent ID is set to the user name.
			CtiWorkItem agentItem = setupApplicationWorkItem( "epnyASMAgentChannelLogout" );
			agentItem.setParameter( "epnyASMParam_Channel", "CLIENT_MONITOR" );
			agentItem.setParameter( "epnyParam_Agent_ID", _userName );
			agentItem.getDestination().setLocationType( "manager" );
			_log.info( "LOG_CTI_APP_CTI_DISCONNECT", "Disconnect for client monitor integration for CTI userName: {0} ", 16777216L, _userName );
			CtiWorkItem logoutItem = setupApplicationWorkItem( "epnyLogoutAgent" );
			logoutItem.setParameter( "epnyParam_Agent_ID", _agentCtiId );
			logoutItem.setParameter( "epnyParam_Agent_User_ID", _userName );
			logoutItem.setParameter( "epnyParam_Agent_Group", "no_group" );
			logoutItem.setParameter( "epnyParam_Party_Number", "no_party_number" );
			logoutItem.setParameter( "epnyParam_IntegrationType", "clientSideMonitor" );
			logoutItem.getDestination().setLocationType( "provider" );
			// The channel logout is forwarded before the provider logout, the same order connect
			// uses for login.
			forwardWorkItem( agentItem );		
			forwardWorkItem( logoutItem );		
			return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_DISCONNECT", "Exception during agent disconnect (Agent Session ID, userName )({0},{1})", 16777216L, boo, new Object[] { _agentSessionId, _userName } );
		}		
	}
	
	/**
	 *  queryAgentInfo queries CTI for agent info.
	 *
	 *  @except EpiException
	 */
	public void queryAgentInfo() throws EpiException {
		try {
		_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_QUERYAGENTINFO", "AgentControl will query for agent info {0}", 16777216L, this);		
		// For this request type setupApplicationWorkItem adds only the user ID, so the query works
		// when nothing but the user name is known.
		CtiWorkItem agentItem = setupApplicationWorkItem( "epnyQueryAgent" );
		agentItem.getDestination().setLocationType( "manager" );
		// The reply overwrites the CTI ID, DN, password, integration type and reference code,
		// including with null when the reply lacks them.
		agentItem = forwardWorkItemSync( agentItem );
		_agentCtiId = (String)agentItem.getParameter( "epnyParam_Agent_ID");	
		_dN = (String)agentItem.getParameter( "epnyParam_Party_Number" );
		_agentCtiPassword = (String)agentItem.getParameter( "epnyParam_Agent_Data" );
		_integrationType = agentItem.getStringParameter("epnyParam_IntegrationType");
		// In no-integration mode the reply's group is ignored and _queueId keeps its earlier
		// value. For example, with type "noIntegration" a queue set by the constructor survives
		// the query.
		if (!( "noIntegration".equals (_integrationType))) _queueId = (String)agentItem.getParameter( "epnyParam_Agent_Group" );
		_refCode				= agentItem.getStringParameter( "epnyParam_Party_RefCode" );
		return;
		} catch (Throwable boo) {
			throw new EpiException("EXP_CTI_APP_AGENT_QUERY_INFO", "Exception during agent query info (Agent Session ID, userName, DN)({0},{1},{2})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dN } );
		}
	}	
	
 	/** 
	 *  Pushes the UI updates carried by an event work item through the push service,
	 *  or pushes an error message for party error items
	 *
	 *  @param	eventWorkItem								a CTI Work Item from the event loop that contains the update push information
	 *  @except EpiException
	 */
	public void pushUpdates( CtiWorkItem eventWorkItem ) throws EpiException {
	try {
		boolean pushed = false;
		// The inherited preparation step runs on every item, including party errors, before the
		// type check.
		prepareUIUpdatesForPush( eventWorkItem );
		// A party error item only pushes an error message; the property, value and simulated
		// pushes below are skipped.
		if ( eventWorkItem.getType().equals( "epnyPartyError" ) ) {
			createAndPushErrorMessage( eventWorkItem );
		} else {
			String message = (String)eventWorkItem.getParameter( "epnyParam_Agent_Event_Message" );	
			HashMap UIWidgetUpdates = (HashMap)eventWorkItem.getParameter( "epnyParam_UIPropsUpdates" );
			HashMap UIValuesUpdates = (HashMap)eventWorkItem.getParameter( "epnyParam_UIValuesUpdates" );
			// All UI pushes from this class target the same fixed interaction ID;
			// createAndPushErrorMessage uses it too.
			String interactionID = "homeInteractionId";
			_log.info( "LOG_APP_CTI_AGENT_USERNAME2", "Login to CTI Agent Extension: member values(UserName,Agent CTI ID,DN,Interaction ID)({0},{1},{2},{3})", 16777216L, _userName, _agentCtiId, _dN, interactionID );
			// The property map and the value map are pushed independently, and either one sets
			// pushed, which blocks the simulated requests below.
			if ( UIWidgetUpdates != null ) {
				_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_HAVE_PUSH_PUSHPROPS", "AgentControl will have push service push properties {0}", 16777216L, new Object[] {"username            ", _userName, "interactionID        ", interactionID, "destination      ", _dest, "propertyUpdates  ", UIWidgetUpdates});
				_pushSvc.pushProperties( _userName, interactionID, _dest, UIWidgetUpdates );
				pushed = true;
			} 
			if ( UIValuesUpdates != null ) {
				_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_HAVE_PUSH_PUSHVALUES", "AgentControl will have push service push values {0}", 16777216L, new Object[] {"username            ", _userName, "interactionID        ", interactionID, "destination      ", _dest, "valueUpdates       ", UIValuesUpdates});
				_pushSvc.pushValues( _userName, interactionID, _dest, UIValuesUpdates );
				pushed = true;
			} 
			// Only an explicit Boolean true triggers the clear: null or false skips it. A blank
			// message is pushed first, then the manager is told through errorMessageCleared.
			Boolean itemAgentShowingErrorMessage = (Boolean)eventWorkItem.getParameter( "epnyParam_AgentShowingErrorMessage" );
			if (itemAgentShowingErrorMessage != null && itemAgentShowingErrorMessage.booleanValue() ) {
				_log.info( "LOG_CTI_AGENT_APP_PUSH_BLANK_ERROR_MESSAGE", "Will push blank error message to clear existing error message from CTI agent control panel (itemType,agentID,interactionID,pushDestination) ({0},{1},{2},{3})", 16777216L, message, _agentCtiId, interactionID, _dest );
				_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_HAVE_PUSH_PUSHERRORMSG", "AgentControl will have push service push error message {0}", 16777216L, new Object[] {"username            ", _userName, "interactionID        ", interactionID, "destination      ", _dest, "errorMessage      ", ""});
				_pushSvc.pushErrorMessage( _userName, interactionID, _dest, "" );
				errorMessageCleared();
			}
			// Simulated clicks are tried only when neither map was pushed. For example, with no
			// maps and a message ending in "epnyMakeCall", the dialed number and a "MakeCall"
			// click are pushed; an unrecognized message is only logged.
			if ( !pushed ) if ( !pushSimulatedRequests( message, interactionID, eventWorkItem) ) {
				_log.info( "LOG_CTI_APP_AEF_PUSH_NO_HASH_MAP_FOR_AGENT_EVENT", "Pushing Information to CTI User ID, Interaction ID, Dest: {0}, {1}, {2}, {3}, {4} ", 16777216L, _agentCtiId, interactionID, _dest, message );		
			}	
		}
		return;
		} catch (Throwable boo) {
			// Any failure, including one from errorMessageCleared or the simulated pushes,
			// surfaces as this single exception type.
			throw new EpiException("EXP_CTI_APP_AGENT_CREATE_PUSH_ITEM", "Exception during agent create push item (Agent Session ID, User Name, Dest)({0},{1},{2})", 16777216L, boo, new Object[] { _agentSessionId,_userName,_dest } );
		}
	}

	/**
	 *	createAndPushErrorMessage builds the error message for a party error item and pushes it, if any
	 */
	private void createAndPushErrorMessage(CtiWorkItem item ) throws PushException {
		// The translator builds the text from the item; a null result means nothing is pushed and
		// the method returns silently.
		String errorMessage = ChannelsTranslator.createErrorMessage(item);
		if ( errorMessage != null ) {
			_log.info( "LOG_APP_CTI_AGENT_PUSHERROR", "Pushing error message (username,destination,message)({0},{1},{2})", 16777216L, _userName, _dest, errorMessage);
			_traceByUsername.info(_userName, "LOG_AGENTCTRL_TRACE_WILL_HAVE_PUSH_PUSHERRORMSG", "AgentControl will have push service push error message {0}", 16777216L, new Object[] {"username            ", _userName, "interactionID        ", "homeInteractionId", "destination      ", _dest, "errorMessage      ", errorMessage});
			_pushSvc.pushErrorMessage(_userName, "homeInteractionId", _dest, errorMessage);
		}
	}
	
 	/** 
	 *  Create initial CTI work item used to start an application request. New work items have
	 *  same agent info required.
	 *
	 *  @param  requestType
	 *  @return agentItem
	 *  @except EpiException
	 */
	private CtiWorkItem setupApplicationWorkItem( String requestType ) throws EpiException {
		// Stays null only if createWorkItem throws, and in that case the catch below rethrows
		// instead of returning.
		CtiWorkItem agentItem = null;
		try {
			agentItem = _ctiSvc.createWorkItem( requestType );
			agentItem.setParameter( "epnyParam_Agent_User_ID", _userName );
			// Query items carry only the user ID; every other request type gets the full stored
			// identity, including values that are still null.
			if ( !requestType.equals( "epnyQueryAgent" ) ) {
				agentItem.setParameter( "epnyParam_Agent_ID", _agentCtiId );
				agentItem.setParameter( "epnyParam_Party_Number", _dN );
				agentItem.setParameter( "epnyParam_Agent_Data", _agentCtiPassword ); 
				agentItem.setParameter( "epnyParam_Party_RefCode",_refCode );	
				agentItem.setParameter( "epnyParam_Agent_Mode", _state );
				agentItem.setParameter( "epnyParam_Agent_SessionID", _agentSessionId );
				agentItem.setParameter( "epnyParam_Agent_Group", _queueId );				
				// The group vector is added only when present, so items never carry a null vector
				// parameter.
				if ( _queueVector != null )
					agentItem.setParameter( "epnyParam_Agent_Group_Vector", _queueVector );
			}
			_log.info( "LOG_CTI_APP_AGENT_WI_CREATED", "CTI App created new agent work item (RequestType, AgentSessionID, UserName, AgentCtiID, DN)({0},{1},{2},{3},{4})", 16777216L, requestType, _agentSessionId, _userName, _agentCtiId, _dN );
		} catch ( Throwable boo ) {
			// Creation or parameter failures are wrapped with the request type and session ID.
			throw new EpiException("EXP_CTI_APP_SETUP_AGENT_WI", "Cannot setup agent workitem (RequestType, AgentSessionID)({0},{1})", boo, new Object[] { requestType, _agentSessionId } );
		}
		return agentItem;
	}

	/**
	 *  Agent control string display
	 *
	 *  @return string
	 */
   	public String toString( ) {
		// Builds a one-line summary of the user, CTI ID, DN and queue for log messages, which pass
		// this object as an argument.
		StringBuffer buff = new StringBuffer( 256 );
        buff.append( "[Agent: UserName(" );
        buff.append( _userName );
        buff.append( ") AgentCtiID(" );
        buff.append( _agentCtiId );
        buff.append( ") DN(" );
        buff.append( _dN );
        buff.append( ") Q(" );
        buff.append( _queueId );
        buff.append( ") CtiID(" );
        buff.append( _agentCtiId );
        buff.append( ")]" );
		return buff.toString( );
	}

	// Pushes a simulated click for login, logout and make-call events; returns false for any other event.
	private boolean pushSimulatedRequests( String message, String interactionID, CtiWorkItem eventWorkItem ) throws EpiException {
		String sendMessage;
		// Matching uses endsWith, so any message with one of these request names as its suffix
		// selects that branch.
		if (message.endsWith( "epnyLoginAgent" ) ) {
			sendMessage = "Login";
		} else if (message.endsWith( "epnyLogoutAgent" ) ) {
			// Login and logout events both send a click named "Login".
			sendMessage = "Login";
		} else if (message.endsWith( "epnyMakeCall" ) ) {
			// A null message reaches endsWith above and throws; pushUpdates wraps that in its own
			// EpiException.
			String DN = (String)eventWorkItem.getParameter( "epnyParam_Call_DialedNumber" );
			// The dialed number is first pushed as a dirty value of the "OutboundNumber" widget,
			// so it is in place before the click.
			_pushSvc.pushDirtyValue( _userName, interactionID, _dest, "OutboundNumber", DN );
			_log.info( "LOG_CTI_APP_AEF_PUSH_SIM_DIALED_NUMBER", "Pushing Simulated Dialed Number to UserName, Interaction ID, Dest, Current State: {0}, {1}, {2}, {3}, {4} ", 16777216L, _userName, interactionID, _dest, message, DN );		
			try {
				// Blocks the calling thread for 2000 ms between the number push and the click; an
				// interruption is wrapped in an EpiException.
				Thread.sleep(2000);
			} catch(Throwable boo) {
				throw new EpiException( "EXP_CTI_APP_PUSH_SIM_SLEEP", "Sleep ({0})", boo );
			}
			sendMessage = "MakeCall";
		} else {
			return false;
		}
		// All three recognized messages end here with one click push, and true tells pushUpdates
		// that a push happened.
		_pushSvc.pushClick( _userName, interactionID, _dest, sendMessage);
		_log.info( "LOG_CTI_APP_AEF_PUSH_SIM_CLICK", "Pushing Simulated Click to UserName, Interaction ID, Dest, Current State, Widget: {0}, {1}, {2}, {3}, {4}", 16777216L, _userName, interactionID, _dest, message, sendMessage );		
		return true;
	}
	


	/**
	 * Sent with every non-query request and included in most exception messages.
	 */
	public String _agentSessionId;
	public String _userName;
	public String _agentCtiId;
	public String _agentCtiPassword;
	public String _dN;
	public String _queueId;
	/**
	 * Optional; when non-null, setupApplicationWorkItem adds it as the agent group vector.
	 */
	public Vector _queueVector;
	public String _agentMessage;
	/**
	 * Last agent mode known here, set by the constructor, setStatus or getStatus and resent with
	 * every non-query item.
	 */
	public String _state;
	public String _currentAgentState;
	public String _previousAgentState;
	public String _refCode;
	/**
	 * Decides in queryAgentInfo whether the reply's queue is taken, and is passed on by
	 * noIntegrationLogin.
	 */
	public String _integrationType;
	/**
	 * Logger shared by all instances; per-user tracing goes through _traceByUsername, which this
	 * class does not declare.
	 */
	protected static ILoggerCategory _log = LoggerFactory.getInstance(AgentControl.class);
}
