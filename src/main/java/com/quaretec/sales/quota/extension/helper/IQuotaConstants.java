/*
 * Holds string keys for quota features as interface fields, which Java makes public static final
 * and copies into any class that uses them, so a changed value takes effect only after those
 * classes are recompiled.
 */
package com.quaretec.sales.quota.extension.helper;

public interface IQuotaConstants 
{
	
  String	PERSONAL_QUOTA				= "personal_quota";
  String  RELIEF_FACTOR					= "relief_factor";
  String  E_QUOTA							= "e_quota";
  String	ACTUAL_QUOTA				= "actual_quota";
  String  SALES_PERIOD_LKP		= "sales_period_lkp";
  String  DIRECT_REPORTS			= "direct_reports";
  String  AGENT_USER					= "agent_user";
  String  AGENT_1							= "agent_1";
  String  E_QUOTAS						= "e_quotas";
  String  TEAM_QUOTA					= "team_quota";
  
  String 	TOOLBAR_TITLE_EQUAL_TO_TABS_NAME	= "TOOLBAR_TITLE_EQUAL_TO_TABS_NAME";
}
