/*
 * Moves open workflow tasks and requests from one customer to another by changing their
 * customer_id in place. The lookup ID for the "open" progress status is resolved once per call,
 * and then each element of the collection is compared against the old customer and that status.
 * Requests can also get a new individual contact.
 */
package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.util.exceptions.EpiException;

public class CustomerChanged 
{
	public static void updatetaskcustomer(BioCollection tasks, Object newcutomerid,Object oldcustomerid,Object individual_contact_id) throws EpiException
	{
			// If the "open" status cannot be resolved, getLookupIDFromValue throws EpiException,
			// so no task is changed.
			Object open_task =  CommonUtil.getLookupIDFromValue("workflow_task","progress_status_lkp","open");
			for( int i =0;i<tasks.size();i++)
			{
				Bio task = tasks.elementAt(i);
				Object currentvalue = task.get("customer_id");
				// A task is changed only when its customer_id equals oldcustomerid and its status
				// is open; a task with a null customer_id is skipped by the first test.
				if(currentvalue!=null && currentvalue.equals(oldcustomerid)&&(task.get("progress_status_lkp").equals(open_task)))
				{
					task.set("customer_id",newcutomerid);
				}
				
			}
	}
	public static void updaterequestcustomer(BioCollection requests, Object newcutomerid,Object oldcustomerid,Object individual_contact_id) throws EpiException
	{
			Object open_request =  CommonUtil.getLookupIDFromValue("request","progress_status_lkp","open");
			for( int i =0;i<requests.size();i++)
			{
				Bio request = requests.elementAt(i);
				Object currentvalue = request.get("customer_id");
				if(currentvalue!=null && currentvalue.equals(oldcustomerid)&&(request.get("progress_status_lkp").equals(open_request)))
				{
					request.set("customer_id",newcutomerid);
					// The contact is replaced only when a new contact is given and the request
					// already has one, so a request without a contact keeps none.
					if(individual_contact_id!=null)
					{
						currentvalue = request.get("individual_contact_id");
						if(currentvalue!=null)
							request.set("individual_contact_id",individual_contact_id);	
					}
				}
			}
	}
}
