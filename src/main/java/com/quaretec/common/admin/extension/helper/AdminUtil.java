/*
 * Builds an agent's reference code by joining the agent queue prefix from ApplicationUtil to the
 * trimmed agent name. A name that is blank after trimming yields null, and the prefix is then
 * never fetched.
 */
package com.quaretec.common.admin.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/* 
 * Get a composite Default Agent Name
 */
public class AdminUtil implements IAdminConstants {
	private static ILoggerCategory _log = ApplicationUtil.getLogger(AdminUtil.class);

	public static String computeAgentRefCode(Object objAgentName) throws EpiDataException {
		String sAgentName = objAgentName.toString().trim();
		String sRefCodePrefix = null;
		String sRefCode = null;
		if (!sAgentName.equals("")) {
			// Get the Agent Queue Prefix
			sRefCodePrefix   = ApplicationUtil.getAgentQueuePrefix();
			ApplicationUtil.debug(_log,"LOG_ADMINUTIL_1", "~~~~~~ Setting ref_code to {0}{1}", sRefCodePrefix, sAgentName);	

			// With a prefix P and a name of " jo ", the result is "Pjo".
			sRefCode = sRefCodePrefix + sAgentName;
		}
		return sRefCode;
	}

}
