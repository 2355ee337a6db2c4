package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * Static lookups for the agent home screen. Every method reads through the caller's
 * UnitOfWorkBean, or through the action context's temp unit of work.
 */
public class HomeScreenUtil
{

    private static ILoggerCategory _log = ApplicationUtil.getLogger(HomeScreenUtil.class);

    /**
     *    Returns the routable items for the agent and for the agent's enabled group queues.
     *    @param agentBIORef, uowb
     *    @return Returns a Bio Collection of all the routed queue's assigned to a user's assigned group queues( through map bio)
     *    @throws UserException
     */
    public static BioCollectionBean getAllAgentQueues(BioRef agentBIORef, UnitOfWorkBean uowb) throws UserException
    {
        BioCollectionBean q_items = null;

        try
        {
            UnitOfWork uow = uowb.getUOW();
            // The agent bio supplies two values: agent_id filters the group queue rows, and
            // reference_code becomes the first entry of the IN list.
            Bio agentBIOBean = uow.fetchBio(agentBIORef);
            String finalQuery = "";
            //Variable for the WHERE clause of the BioCollectionBean query
            StringBuffer queryString =  new StringBuffer();

            // The agent's own code is always in the list, so it is never empty. With agent code A1
            // and queue codes G1 and G2, the clause becomes routable.routing_reference_code
            // IN('A1', 'G1', 'G2').
            queryString.append("routable.routing_reference_code IN(");
            //Query the Group Queues associated with the Agent
            QBEBioBean helperQBIO = uowb.getQBEBioWithDefaults("agnt_oper_grp_queue");
            helperQBIO.set("agent_id", agentBIOBean.get("agent_id"));
            // enabled_flag is marked as an exclusion before its value is set, so the value "0" is
            // applied to that marked attribute.
            helperQBIO.setExclusion("enabled_flag");
            helperQBIO.set("enabled_flag", "0");

            BioCollectionBean operGroupQueues = uowb.getBioCollectionBean(helperQBIO.getQuery());

            // Codes are spliced into the query text, so each one is escaped and wrapped in single
            // quotes. Only the agent entry has no leading comma.
            queryString.append("'" + QueryHelper.escape(agentBIOBean.getString("reference_code")) + "'");
            int gqSize = operGroupQueues.getSize();

            BioBean AGENT_QUEUES_BIO = null;

            // With no matching queue rows, the loop adds nothing and only the agent's own items
            // are queried.
            for (int i = 0; gqSize > i; i++)
            {
                AGENT_QUEUES_BIO = (BioBean) operGroupQueues.elementAt(i).get("group_queue");
                queryString.append(", '" + QueryHelper.escape((String) AGENT_QUEUES_BIO.get("reference_code")) + "'");
            }
            //Last char to finish the query
            queryString.append(")");
            //Finally get the queue collection:

            finalQuery = queryString.toString();
            //Call query / BioCollectionBean with the IN clause to get the queue data.
            Query query = new Query("routable", queryString.toString(), "");
            q_items = uowb.getBioCollectionBean(query);

        }
        catch (Exception e)
        {
            // Any failure is logged and swallowed. The method then returns null, so callers must
            // handle a null collection.
            ApplicationUtil.error(_log, "HomeScreenUtil_1A", "Could Not get Agent Group Queues",
                                  274877906944L,e.getMessage() );
            ApplicationUtil.debug(_log, "HomeScreenUtil_1", "There was a problem within HomeScreenUtil.java");
            ApplicationUtil.debug(_log, "HomeScreenUtil_1A", "Could Not get Agent Group Queues");
            ApplicationUtil.debug(_log, "HomeScreenUtil_1B", e.getMessage());
        }

        return q_items;
    }

    public static BioBean getAgentBioBean(String agent_id, UnitOfWorkBean uowb) throws EpiException
    {
        // A null agent_id is concatenated as the text null, so the query compares against 'null'.
        Query agent_q = new Query("agent", "agent.agent_id = '" + (agent_id == null ? null : QueryHelper.escape(agent_id)) + "'", "");

        BioCollectionBean agent_coll = uowb.getBioCollectionBean(agent_q);
        BioBean agentBIOBean = agent_coll.get("0");

        return agentBIOBean;
    }

    /**
     * This takes two steps: the user_data row by user_name, then the agent by that row's
     * user_data_id. Only the first match of each is used, and the result is null if either step
     * finds nothing.
     */
    public static BioBean getAgentBioBeanFromUserID(String userID, UnitOfWorkBean uowb) throws EpiException
    {
        BioBean agentBIOBean = null;
        QBEBioBean tmpBio = uowb.getQBEBio("user_data");
        HelperBio helperBio = tmpBio.getQueryBioStub();
        helperBio.set("user_name", userID);
        Query qry = helperBio.getQuery();
        BioCollectionBean bcb = uowb.getBioCollectionBean(qry);
        if (bcb.size() > 0)
        {
            tmpBio = uowb.getQBEBio("agent");
            helperBio = tmpBio.getQueryBioStub();
            helperBio.set("user_data_id", bcb.elementAt(0).get("user_data_id"));
            qry = helperBio.getQuery();
            bcb = uowb.getBioCollectionBean(qry);
            if (bcb.size() > 0)
                agentBIOBean = bcb.get("0");
        }
        return agentBIOBean;
    }

    /**
     * Re-reads the routable through the temp unit of work by its "<type>_id" key and makes the
     * fresh copy the result focus.
     */
    public static void resetRoutedFocus(BioBean QObjectBean, ActionContext context, ActionResult result) throws EpiException
    {
        //Bring up the type name of the BIO
        String bioType = QObjectBean.getTypeName();
        String attrType = QObjectBean.getTypeName();

        //If the routable is a Workflow Task bio, use workflow_task for the primary key
        if (bioType.equalsIgnoreCase("workflow_task"))
        {
            // The match ignores case but the key name is lowercase, so type WORKFLOW_TASK gives
            // the key workflow_task_id.
            attrType = "workflow_task";
        }

        //Create String for the BioName's primary key
        String primaryKey = attrType + "_id";

        //Store the Primary Key value for the generic routable bio and build a query to return the routable bio that was selected
        String primaryKeyValue = (String) QObjectBean.get(primaryKey);

        // A null key value becomes the text 'null' in the query.
        Query updatedBioBean = new Query(bioType, bioType + "." + primaryKey + " = '" + (primaryKeyValue == null ? null : QueryHelper.escape(primaryKeyValue)) + "'", null);

        //Execute the query and get the refreshed Q_Object bean
        BioCollectionBean refreshBeans = context.getState().getTempUnitOfWork().getBioCollectionBean(updatedBioBean);

        //Set the focus to the refreshed Queue Object.
        result.setFocus((BioBean) refreshBeans.elementAt(0));
    } //end of resetRoutedFocus

} // end of HomeScreenUtil
