package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.middleware.avaya.provider.AvayaEmailProcessor;
import com.quaretec.shr.cti.uiupdate.UIUpdateHandler;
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
import java.util.Map;

/**
 * Pushes the agent, call and incoming-email updates carried by a CTI work item to the agent's
 * desktop. The testing framework lookup is cached per instance in _tfService.
 */
public class UIUpdateHandlerImpl implements UIUpdateHandler

{



	/**

	 * Handle the work item that indicates that something has happened

	 * on an agent's desktop and the user interface must be updated to reflect

	 * the change.

	 *

	 * @param update A list of key/value pairs containing - updatekey_ctiworkitem -

	 *		  the work item that indicates that a state change has occurred.

	 */

	public void process(Map update)

		throws EpiException

	{

		try

		{


			// Get the work item

			CtiWorkItem lWorkItem = (CtiWorkItem) update.get("updatekey_ctiworkitem");


			// The trace is keyed by the agent user id, so it is written before any other parameter
			// is read.
			_traceByUsername.info(lWorkItem.getStringParameter(

				"epnyParam_Agent_User_ID"),

				"LOG_UIUPDATEHANDLERIMPL_TRACE_WILL_PROCESS_CITWORKITEM",

				"UIUpdateHandlerImpl will process item {0}",

				16777216L, lWorkItem);



			String workItemType = lWorkItem.getType();



			// Check for CTI Client side test service; it may not be available yet,

			// in which case the lookup failure is ignored.



if (_tfService == null) {

	// The lookup runs under the super-user context. A failure leaves _tfService null, so the
	// lookup is tried again on the next item.
	EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();

	((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();

				try {

					_tfService =

					   (TestingFrameworkService) serviceMgr.getLocalService("TestingFrameworkService");

				} catch (Exception e) {

               // Simply not available

	}

}


			boolean isCtiApplicationTest = false;


			try {



				// Because || short-circuits, isCtiApplicationTest is set only when the ctiClient
				// test is inactive. With ctiClient active it stays false, and updates are still
				// pushed.
				if ( _tfService != null && (_tfService.isActive("cti", "ctiClient", "clientSide")

					|| (isCtiApplicationTest =

							_tfService.isActive(

								"cti", "ctiApplication", "clientSide")))) {

					CtiWorkItemParameterAdapter.post(lWorkItem, lWorkItem.getType(), _tfService);

				}

			}

			catch (Exception e)

			{

				// Possible exception because the testframework service is not

				// available yet. If this is the case, just get it and then

				// do the same as above



		EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();

		((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();

				// Any failure in the test check triggers a fresh lookup and a repeat of the same
				// check. An exception thrown here is not caught locally and reaches the outer
				// handlers.
				try {

					_tfService =

					   (TestingFrameworkService) serviceMgr.getLocalService("TestingFrameworkService");

				} catch (Exception sysException) {

               // Simply not available

	}



				if ( _tfService != null && (_tfService.isActive("cti", "ctiClient", "clientSide")

					|| (isCtiApplicationTest =

							_tfService.isActive(

								"cti", "ctiApplication", "clientSide")))) {

					CtiWorkItemParameterAdapter.post(lWorkItem, lWorkItem.getType(), _tfService);

				}



			}



			// Extract the information



			String agentEventMessage =

				lWorkItem.getStringParameter(

					"epnyParam_Agent_Event_Message");



			String callEventMessage =

				lWorkItem.getStringParameter(

					"epnyParam_Call_Event_Message");



			String agentId =

				lWorkItem.getStringParameter(


												 "epnyParam_Agent_ID");






			_log.info("INFO_UI_UPDATE_HANDLER_IMPL","UI Update Handler Impl Push Service Create Work Item, Agent Message, Call Message, User Id, Work Item Type: {0}, {1}, {2}, {3}",16777216L,agentEventMessage,callEventMessage,agentId,workItemType);




			// The agent and call branches are independent, so one work item can drive both pushes.
			if ((agentEventMessage != null) ||



				(workItemType.equals("epnyPartyError")))

			{

				// The control is built even for application tests; only the push and its log line
				// are skipped.
				AgentControl agentControl = new AgentControl(lWorkItem);

				// Application tests do not display anything to the agent

				if (!isCtiApplicationTest) {



					agentControl.pushUpdates(lWorkItem);


					_log.info("INFO_CUI_UPDATE_HANDLER_IMPL_AGENT_EVENT","UI Update Handler Impl Push Service Create Work Item, Agent Message, User Id: {0}, {1}",16777216L,agentEventMessage,agentId);


				}



			}



			if ((callEventMessage != null) 

				|| (workItemType.equals("epnyCallError")))

			{


				CallControl callControl = new CallControl(lWorkItem);



				if (!isCtiApplicationTest) {



					callControl.pushUpdates(lWorkItem);


					_log.info("INFO_UI_UPDATE_HANDLER_IMPL_CALL_EVENT", "UI Update Handler Impl Push Service Create Work Item, Call Message, User Id: {0}, {1}", 16777216L, callEventMessage, agentId);
				}

								

			}  

				// Email items are handed to the processor whether or not an application test is
				// active.
				if (workItemType.equals("epnyIncomingEmail"))

			{

				String lAgentID =

				lWorkItem.getStringParameter(

				"epnyParam_Agent_ID");

				

				String lAgentUserID = 

					lWorkItem.getStringParameter(

					"epnyParam_Agent_User_ID");
					

					String lEmailID = 

					lWorkItem.getStringParameter(

					"epnyParam_Email_ID");

					

					String lMessage =

					lWorkItem.getStringParameter(

					"epnyParam_Email_Message");


				

				_log.info("LOG_UI_UPDATE_HANDLER_IMPL_EMAIL_EVENT", "UI Update Handler Impl Email event (AgentID, EmailID) ({0}, {1})", 16777216L, lAgentID, lEmailID);



			AvayaEmailProcessor lProcessor = new AvayaEmailProcessor();

			lProcessor.EmailParser(lAgentID, lAgentUserID, lEmailID, lMessage);

		}

		}

		catch (EpiException epi)

		{

			// Walks the exception chain past any PushException links. If the EpiException has no
			// next exception, or the chain ends in push links, it is rethrown wrapped.
			Throwable thr = epi.getNextException();

			while (thr != null)

			{

				if (thr instanceof PushException)

				{

					thr = ((PushException)thr).getNextException();

					continue;

				}

				// An IOException anywhere after the push links ends processing without an error.
				if (thr instanceof IOException)

				{

					_log.warn("LOG_UI_UPDATE_HANDLER_IMPL_IO_EXCEPTION","UIUpdateHandlerImpl Encountered IO exception, the browser must have been closed",16777216L);

					// Eat it, most likely the browser was closed.

					return;

				}



				// The first cause that is neither a PushException nor an IOException ends the loop
				// with a wrapped exception.
				throw new EpiException("EXP_UI_UPDATE_HANDLER_IMPL_EPI_EXP","EpiException during UIUpdateHandlerImpl process()",epi);

			}

			throw new EpiException("EXP_UI_UPDATE_HANDLER_IMPL_EPI_EXP","EpiException during UIUpdateHandlerImpl process()",epi);

		}



		catch (Throwable boo)

		{

			// Anything else, runtime errors included, is wrapped so callers only ever see
			// EpiException. The EpiException thrown in the sibling handler above does not pass
			// through here.
			throw new EpiException(

				"EXP_UI_UPDATE_HANDLER_IMPL_THROWABLE","Non EpiException during UIUpdateHandlerImpl process()", boo);

		}

	} // end process





	protected static ILoggerCategory _log =

		  LoggerFactory.getInstance(

			  UIUpdateHandlerImpl.class);



	/**
	 * Stays null until a lookup succeeds.
	 */
	private TestingFrameworkService _tfService;

    private ChannelsApplicationTraceByUsername _traceByUsername =

			  new ChannelsApplicationTraceByUsername();



} // end UIUpdateHandlerImpl
