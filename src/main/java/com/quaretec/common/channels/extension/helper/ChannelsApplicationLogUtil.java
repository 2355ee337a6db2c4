package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers that build multi-line log text from control objects and name/value arrays. A
 * failure while composing is logged and gives null, so logging never breaks the caller.
 */
public class ChannelsApplicationLogUtil {

	/**
	 * Method that takes in an AgentControl object (can be null) and
	 * returns a log segment detailing the critical fields of the
	 * AgentControl object
	 * 
	 * @param inAgentControl
	 *            AgentControl object to process
	 */
	public static String criticalAgentControlFieldsToLogSegment(AgentControl inAgentControl) {
		// A null control gives null, not an empty segment.
		if (inAgentControl == null)
			return null;

		// define return variable
		String logSegment = null;

		// Any Throwable while reading fields is caught. The partly built text is discarded and
		// null is returned.
		try {
			// define the buffer in which it will be appended
			StringBuffer logSegmentBuffer = new StringBuffer(1024);

			// start the segment with its heading
			logSegmentBuffer.append("\n").append("AgentControl");

			// Labels are padded to 20 characters so the values line up; keep that width when
			// adding fields.
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"username            ", inAgentControl._userName);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"ctiAgentID          ", inAgentControl._agentCtiId);
			// the password itself is never written to the log
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"ctiAgentPassword    ",
					inAgentControl._agentCtiPassword == null ? null : "********");
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"queueID             ", inAgentControl._queueId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"queueVector         ", inAgentControl._queueVector);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"agentSessionID      ", inAgentControl._agentSessionId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"dn                  ", inAgentControl._dN);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"integrationType     ", inAgentControl._integrationType);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"state               ", inAgentControl._state);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"referenceCode       ", inAgentControl._refCode);

			// return newly formed log segment
			logSegment = logSegmentBuffer.toString();
		} catch (Throwable exception) {
			_logger
					.info(
							"EXP_CHANNELS_LOGUTIL_EXCEPTION_DURING_AGENTCTRLLOGSEGMENT",
							"Exception while ChannelsApplicationLogUtil was composing log segment of critical AgentControl fields",
							16777216L, exception);
		}

		return logSegment;
	}

	/**
	 * Method that takes in a CallControl object (can be null) and returns a
	 * log segment detailing the critical fields of the CallControl object
	 * 
	 * @param inCallControl
	 *            CallControl object to process
	 */
	public static String criticalCallControlFieldsToLogSegment(
			CallControl inCallControl) {
		if (inCallControl == null)
			return null;

		// define return variable
		String logSegment = null;

		try {
			// define the buffer in which it will be appended
			StringBuffer logSegmentBuffer = new StringBuffer(1024);

			// start the segment with its heading
			logSegmentBuffer.append("\n").append("CallControl");

			// Labels here are padded to 28 characters, for example "onlyIfAnswerPopsEnabled" is 23
			// characters plus 5 spaces.
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"username                    ", inCallControl._userName);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"agentUserID                 ", inCallControl._agentId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"agentLocale                 ",
					inCallControl._agentLocale);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"ctiAgentID                  ",
					inCallControl._agentCtiId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"queueID                     ", inCallControl._queueId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"agentSessionID              ",
					inCallControl._agentSessionId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"partyNumber                 ",
					inCallControl._partyNumber);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"otherDN                     ", inCallControl._otherDN);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"callOriginatedNumber        ",
					inCallControl._callOriginatedNumber);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"ani                         ",
					inCallControl._callANI);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"dnis                        ",
					inCallControl._callDNIS);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"callHandleID                ",
					inCallControl._callHandleId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"primaryCallHandleID         ",
					inCallControl._callHandlePrimaryId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"secondaryCallHandleID       ",
					inCallControl._callHandleSecondaryId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"callID                      ", inCallControl._callId);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"eventMessage                ",
					inCallControl.getEventMessage());
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"callEventMessage            ",
					inCallControl._callEventMessage);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"callEventPreviousMessage    ",
					inCallControl._callEventPreviousMessage);
			CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer,
					"onlyIfAnswerPopsEnabled     ",
					inCallControl
							.getOnlyIfAnswerPopupsAreEnabled());

			// return newly formed log segment
			logSegment = logSegmentBuffer.toString();
		} catch (Throwable exception) {
			_logger
					.info(
							"EXP_CHANNELS_LOGUTIL_EXCEPTION_DURING_CALLCTRLLOGSEGMENT",
							"Exception while ChannelsApplicationLogUtil was composing log segment of critical CallControl fields",
							16777216L, exception);
		}

		return logSegment;
	}

	/**
	 * Method that takes in an array of alternating names and values (such as
	 * method arguments) and returns a log segment detailing these fields
	 * 
	 * @param inFields
	 *            name/value pairs to process
	 */
	public static String criticalFieldsToLogSegment(Object[] inFields) {
		// A null or empty array gives null.
		if ((inFields != null) && (inFields.length > 0)) {
			// define return variable
			String logSegment = null;

			try {
				// define the buffer in which it will be appended
				StringBuffer logSegmentBuffer = new StringBuffer(1024);

				// start the segment with its heading
				logSegmentBuffer.append("\n").append("Fields");

				// go through each name/value pair and process the value by its type
				for (int i = 1; inFields.length >= i + 1; i += 2) {
					// A pair is skipped silently when the name or value is null or the name is not
					// a String. Values of types not listed below are also skipped.
					if ((inFields[i - 1] != null) && (inFields[i] != null)
							&& (inFields[i - 1] instanceof java.lang.String)) {
						// The first matching branch decides how a value is rendered. A value that
						// implements several of these types is written by the earliest one, so
						// keep subtypes ahead of their supertypes. Form, state and action values
						// go through the toString helpers below and are appended as text.
						if (inFields[i] instanceof java.lang.String)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(String) inFields[i]);
						else if (inFields[i] instanceof java.util.Locale)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(Locale) inFields[i]);
						else if (inFields[i] instanceof java.util.Vector)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(Vector) inFields[i]);
						else if (inFields[i] instanceof com.quaretec.shr.util.GUID)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(GUID) inFields[i]);
						else if (inFields[i] instanceof java.util.HashMap)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(HashMap) inFields[i]);
						else if (inFields[i] instanceof PushDestination)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(PushDestination) inFields[i]);
						else if (inFields[i] instanceof BioRef)
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(BioRef) inFields[i]);
						else if (inFields[i] instanceof Object[])
							CtiLogUtil
									.appendToBufferWithIndent(logSegmentBuffer,
											(String) inFields[i - 1],
											(Object[]) inFields[i]);
						else if (inFields[i] instanceof RuntimeFormInterface)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((RuntimeFormInterface) inFields[i]));
						else if (inFields[i] instanceof RuntimeFormExtendedInterface)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((RuntimeFormExtendedInterface) inFields[i]));
						else if (inFields[i] instanceof RuntimeFormWidgetInterface)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((RuntimeFormWidgetInterface) inFields[i]));
						else if (inFields[i] instanceof EpnyControllerState)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((EpnyControllerState) inFields[i]));
						else if (inFields[i] instanceof StateInterface)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((StateInterface) inFields[i]));
						else if (inFields[i] instanceof ActionObjectInterface)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((ActionObjectInterface) inFields[i]));
						else if (inFields[i] instanceof ActionResult)
							CtiLogUtil
									.appendToBufferWithIndent(
											logSegmentBuffer,
											(String) inFields[i - 1],
											toString((ActionResult) inFields[i]));
					}
				}

				// return newly formed log segment
				logSegment = logSegmentBuffer.toString();
			} catch (Throwable exception) {
				// Composition failures are logged at info level; the null return tells the caller
				// there is no segment.
				_logger
						.info(
								"EXP_CHANNELS_LOGUTIL_EXCEPTION_DURING_METHODARGSLOGSEGMENT",
								"Exception while ChannelsApplicationLogUtil was composing log segment of critical method arguments",
								16777216L,
								exception);
			}

			return logSegment;
		} else
			return null;
	}

	/**
	 * Method that takes RuntimeFormInterface object and renders to string
	 */
	public static String toString(RuntimeFormInterface inForm) {
		// Each overload delegates to CtiLogUtil. The argument's static type picks the overload, so
		// a caller holding an Object must cast it first.
		return CtiLogUtil.toString(inForm);
	}

	/**
	 * Method that takes RuntimeFormExtendedInterface object and renders to
	 * string
	 */
	public static String toString(RuntimeFormExtendedInterface inExtendedForm) {
		return CtiLogUtil.toString(inExtendedForm);
	}

	/**
	 * Method that takes RuntimeFormWidgetInterface object and renders to string
	 */
	public static String toString(RuntimeFormWidgetInterface inFormWidget) {
		return CtiLogUtil.toString(inFormWidget);
	}

	/**
	 * Method that takes EpnyControllerState object and renders to string
	 */
	public static String toString(EpnyControllerState inState) {
		return CtiLogUtil.toString(inState);
	}

	/**
	 * Method that takes EpnyServiceManager object and renders to string
	 */
	public static String toString(EpnyServiceManager inServiceManager) {
		return CtiLogUtil.toString(inServiceManager);
	}

	/**
	 * Method that takes StateInterface object and renders to string
	 */
	public static String toString(StateInterface inState) {
		return CtiLogUtil.toString(inState);
	}

	/**
	 * Method that takes ActionObjectInterface object and renders to string
	 */
	public static String toString(ActionObjectInterface inActionObject) {
		return CtiLogUtil.toString(inActionObject);
	}

	/**
	 * Method that takes ActionResult object and renders to string
	 */
	public static String toString(ActionResult inActionResult) {
		return CtiLogUtil.toString(inActionResult);
	}

	/**
	 * Method that takes DataBean object and renders to string
	 */
	public static String toString(DataBean inDataBean) {
		return CtiLogUtil.toString(inDataBean);
	}

	/**
	 * the logger for this class
	 */
	private static ILoggerCategory _logger = LoggerFactory
			.getInstance(ChannelsApplicationLogUtil.logUtilClass == null ? (ChannelsApplicationLogUtil.logUtilClass = loadClass("com.quaretec.common.channels.extension.helper.ChannelsApplicationLogUtil"))
					: ChannelsApplicationLogUtil.logUtilClass);

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError, which a static initialiser may throw
	 * unchecked.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	static Class logUtilClass;
}
