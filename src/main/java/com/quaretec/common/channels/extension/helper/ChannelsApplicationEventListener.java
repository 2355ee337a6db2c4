/*
 * Handles CTI work-item events. onEvent pulls the CtiWorkItem out of the event and traces it. When
 * a testing framework service is found and its cti tests are active, it posts the item there
 * first. It then pushes agent and call changes to the user interface through AgentControl and
 * CallControl, unless the ctiApplication test is active, and hands incoming email items to
 * AvayaEmailProcessor. An EpiException caused by an IOException ends the event quietly; every
 * other failure leaves as an AEFCatchableException.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.cti.middleware.avaya.provider.AvayaEmailProcessor;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.tf.adapters.cti.CtiWorkItemParameterAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;

public class ChannelsApplicationEventListener extends EventListener {

	/**
	 * Stays null until a lookup succeeds, then is kept for later events; the retry path replaces
	 * it with a fresh lookup.
	 */
	private TestingFrameworkService _tfService; // Used for CtiWorkItem testing

	/**
	 * Expects a CtiWorkItem under epnyParam_AEF_WorkItem; if it is absent, the trace call throws
	 * NullPointerException, which the final catch wraps as a non-EpiException failure.
	 */
	protected void onEvent(Event pEvent) throws AEFCatchableException {
		try {
			CtiWorkItem lWorkItem = null;
			
			lWorkItem = (CtiWorkItem) pEvent.getEventProperty(
					"epnyParam_AEF_WorkItem");

			_traceByUsername.info(lWorkItem
					.getStringParameter("epnyParam_Agent_User_ID"),
					"LOG_CHANNELSEVENTLISTENER_TRACE_WILL_PROCESS_AEFITEM",
					"ChannelsApplicationEventListener will process AEF event for item {0}", 16777216L, lWorkItem);

			String workItemType = lWorkItem.getType();

			// START: End to end testing setup
			/*
			 * Look up the testing framework service if not yet available
			 */
			{
				// Lookup failures are swallowed, so events are still processed with no testing
				// service; the lookup is tried again on each event while the field stays null.
				if (_tfService == null) {
					EpnyServiceManager serviceMgr = EpnyServiceManagerFactory
							.getInstance();
					((EpnyServiceManagerServer) serviceMgr)
							.setSuperUserContext();
					try {
						_tfService = (TestingFrameworkService) serviceMgr
								.getLocalService("TestingFrameworkService");
					} catch (Exception exp) {
					}
				}
			} // end

			// Check to see if we're testing, if so post the ctiWorkItem to
			// the testing framework
			boolean isCtiApplicationTest = false;
			try {
				if (_tfService != null) {
					// The || short-circuits: when the ctiClient test is active, ctiApplication is
					// never queried and isCtiApplicationTest stays false, so the UI pushes below
					// still run; only ctiApplication active without ctiClient suppresses them.
					if (_tfService.isActive("cti", "ctiClient", "clientSide")
							|| (isCtiApplicationTest = _tfService.isActive(
									"cti", "ctiApplication", "clientSide")))
						CtiWorkItemParameterAdapter.post(lWorkItem, lWorkItem
								.getType(), _tfService);
				}
			} catch (Exception exp) {
				// Look up the service again and retry
				EpnyServiceManager serviceMgr2 = EpnyServiceManagerFactory
						.getInstance();
				((EpnyServiceManagerServer) serviceMgr2).setSuperUserContext();
				// The retry runs once; an exception from isActive or post here is not caught
				// locally and goes to the outer catch blocks.
				try {
					_tfService = (TestingFrameworkService) serviceMgr2
							.getLocalService("TestingFrameworkService");
				} catch (Exception exp2) {
				}

				if (_tfService != null) {
					if (_tfService.isActive("cti", "ctiClient", "clientSide")
							|| (isCtiApplicationTest = _tfService.isActive(
									"cti", "ctiApplication", "clientSide")))
						CtiWorkItemParameterAdapter.post(lWorkItem, lWorkItem
								.getType(), _tfService);
				}
			}
			// END: End to end testing stuff

			// Push any updates to the user interface
			String agentEventMessage = (String) lWorkItem
					.getStringParameter("epnyParam_Agent_Event_Message");
			String callEventMessage = (String) lWorkItem
					.getStringParameter("epnyParam_Call_Event_Message");
			String agentId = lWorkItem.getStringParameter("epnyParam_Agent_ID");

			_log.info(
					"INFO_CHANNELS_APP_EVENT_LISTNER",
					"Channels Application Listner Push Service Create Work Item, Agent Message, Call Message, User Id, Work Item Type: {0}, {1}, {2}, {3}",
					16777216L,
					agentEventMessage, callEventMessage, agentId, workItemType);

			// Handle agent event modifications
			if (agentEventMessage != null
					|| workItemType.equals("epnyPartyError")) {
				// Entered when an agent message is present or the item is an epnyPartyError, so
				// error items reach this branch with a null message; the call and email branches
				// are checked independently, so one item may hit several.
				AgentControl agentControl = new AgentControl(pEvent);
				
				// During a ctiApplication test the control is still built, but nothing is pushed
				// or logged.
				if (!isCtiApplicationTest)
				{
					agentControl.pushUpdates(lWorkItem);
					
					_log.info(
						"INFO_CHANNELS_APP_EVENT_LISTNER_AGENT_EVENT",
						"Channels Application Listener Push Service Create Work Item, Agent Message, User Id: {0}, {1}",
						16777216L,
						agentEventMessage, agentId);
				}
			}

			// Handle call event modifications
			if (callEventMessage != null
					|| workItemType.equals("epnyCallError")) {
				// Same pattern as the agent branch, keyed on the call message or epnyCallError.
				CallControl callControl = new CallControl(pEvent);
				
				if (!isCtiApplicationTest)
				{
					callControl.pushUpdates(lWorkItem);
					
					_log.info(
						"INFO_CHANNELS_APP_EVENT_LISTNER_CALL_EVENT",
						"Channels Application Listener Push Service Create Work Item, Call Message, User Id: {0}, {1}",
						16777216L,
						callEventMessage, agentId);
				}
			}

			// Handle incoming email
			if (workItemType.equals("epnyIncomingEmail")) {

				String lAgentID = (String) lWorkItem
						.getStringParameter("epnyParam_Agent_ID");
				String lAgentUserID = (String) lWorkItem
						.getStringParameter("epnyParam_Agent_User_ID");
				String lEmailID = (String) lWorkItem
						.getStringParameter("epnyParam_Email_ID");
				String lMessage = (String) lWorkItem
						.getStringParameter("epnyParam_Email_Message");

				_log
						.info(
								"LOG_CHANNELS_APP_EVENT_LISTENER_EMAIL_EVENT",
								"Channels Application Listener Email event (AgentID, EmailID) ({0}, {1})",
								16777216L,
								lAgentID, lEmailID);

				// A new processor is created for each email item and given the agent, user, email
				// id and raw message.
				AvayaEmailProcessor lProcessor = new AvayaEmailProcessor();
				lProcessor.EmailParser(lAgentID, lAgentUserID, lEmailID,
						lMessage);
			}

		} catch (EpiException epi) {
			// PushException wrappers are unwrapped. An IOException under them is logged and the
			// event ends normally, and any other cause is rethrown. If the chain runs out first,
			// the exception is rethrown.
			Throwable thr = epi.getFirstException();
			// For example, PushException, then PushException, then IOException unwraps twice, logs
			// a warning and returns normally; if a PushException has no inner exception, the loop
			// ends and the rethrow after it runs.
			while (thr != null) {
				if (thr instanceof PushException) {
					thr = ((PushException) thr).getFirstException();
				} else if (thr instanceof IOException) {
					// web client most likely closed.
					// handled. just log and return
					_log
							.warn(
									"LOG_CHANNELS_EVENT_LISTENER_IO_EXCEPTION",
									"Channels Application Listener Encountered IO exception, the browser must have been closed",
									16777216L);
					_log.debug(epi);
					return;
				} else {
					throw new AEFCatchableException(
							"EXP_CHANNELS_STATE_EVENT_LISTENER_ON_EVENT",
							"Exception during Channels Application Listener onEvent()",
							epi);
				}
			}
			throw new AEFCatchableException(
					"EXP_CHANNELS_STATE_EVENT_LISTENER_ON_EVENT",
					"Exception during Channels Application Listener onEvent()",
					epi);
		} catch (Throwable boo) {
			// Catches runtime exceptions and errors too, such as the NullPointerException or
			// ClassCastException from reading the work item.
			throw new AEFCatchableException(
					"EXP_CHANNELS_STATE_EVENT_LISTENER",
					"Non EpiException during Channels Application Listener onEvent()",
					boo);
		}
	}

	/**
	 * listenerClass, declared below, has no initializer, so the value assigned inside this
	 * expression survives the rest of static initialization.
	 */
	protected static ILoggerCategory _log = LoggerFactory
			.getInstance(ChannelsApplicationEventListener.listenerClass == null ? (ChannelsApplicationEventListener.listenerClass = loadClass("com.quaretec.common.channels.extension.helper.ChannelsApplicationEventListener"))
					: ChannelsApplicationEventListener.listenerClass);

	/**
	 * Used only for the first trace message, keyed by the agent user id taken from the work item.
	 */
	private ChannelsApplicationTraceByUsername _traceByUsername = new ChannelsApplicationTraceByUsername();

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the static logger
	 * initializer can call it without a try block.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	static Class listenerClass;
}
