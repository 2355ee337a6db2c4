/*
 * Tells whether any of six sales home screen slot preferences, read from the UserDataBio that
 * UserDataBio.getUserDataBio returns, holds the value recentactivity; a missing UserDataBio or a
 * failed lookup yields false.
 */
package com.quaretec.sales.shared.extension.helper;

import com.quaretec.common.UserPreferences.extension.helper.IUserPreferenceTemplateConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class RecentActivityUtil implements IUserPreferenceTemplateConstants {

	private static final ILoggerCategory _log = ApplicationUtil.getLogger(RecentActivityUtil.class);

	/**
	 * Keys are read in array order, and the scan stops at the first match.
	 */
	static String[] SalesHomeScreenPreferences = {
		"sales_home_screen_slot_1_1",
		"sales_home_screen_slot_1_2",

		"sales_home_screen_slot_2_1",
		"sales_home_screen_slot_2_2",

		"sales_home_screen_slot_3_1",
		"sales_home_screen_slot_3_2"
												};


	// this method checks if recentactivity prefernces is configured or not
	// for individual slots for Sales Home Screen
	public static boolean isRecentActivityEnabled(){
		boolean result = false;
		try{
			String pref = null;
			UserDataBio userData = null;
			userData = UserDataBio.getUserDataBio();
			if (userData!=null){
				for (int i = 0; i < SalesHomeScreenPreferences.length; i++){
					pref = userData.getPreference(SalesHomeScreenPreferences[i]);
					// Case is ignored, so RecentActivity also matches; a null preference is
					// skipped rather than failing.
					if ((pref!=null) && pref.equalsIgnoreCase("recentactivity")){
						result = true;
						break;
					}
				}
			}
		}catch(EpiException e){
			// The exception is only logged at debug level; result is still false here, because a
			// match breaks out of the loop before another lookup can throw.
			ApplicationUtil.debug(_log,"LOG_RECENTACTIVITYUTIL_1","~~~~~~ RecentActivityUtil::isRecentActivityEnabled");
		}
		return result;
	}

}
