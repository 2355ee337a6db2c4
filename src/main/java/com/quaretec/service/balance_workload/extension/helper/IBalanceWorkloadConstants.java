/*
 * Shared string keys and status values for balance workload code; implementing classes can use
 * them unqualified.
 */
package com.quaretec.service.balance_workload.extension.helper;

public interface IBalanceWorkloadConstants 
{
	static final String AGENT = "agent";
	static final String USER_DATA = "user_data";
	static final String ACTIVE_STATUS_LKP = "active_status_lkp";	
	static final String USER_DATA_ID = "user_data_id";
	static final String STATUS_INACTIVE="inactive";
	static final String STATUS_ACTIVE="active";

}
