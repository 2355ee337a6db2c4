package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.admin.extension.helper.IAdminConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * SetAgentDownlineSize is implemented to calculate the agent.downline_size attribute.
 * 
 * Calculate the downline_size attribute anytime an insert, update, or delete occurs.
 * 
 */
public class SetAgentDownlineSize extends BioExtensionBase implements IAdminConstants{

    private static ILoggerCategory _log = ApplicationUtil.getLogger(SetAgentDownlineSize.class);

    /**
     * bioBeforeUpdate
     * 
     * Recalculate downline_size attribute.
     */
    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio)
            throws EpiException {

        // Insert, update and delete all run the same recalculation, so this relationship's role
        // and level decide whether agent_2 changes.
        setDownlineSize(bio);

        return 0;
    }
    
    /**
     * bioBeforeInsert
     * 
     * Recalculate downline_size attribute.
     */
    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
            throws EpiException {

        setDownlineSize(bio);

        return 0;
    }
    
    /**
     * bioBeforeDelete
     * 
     * Recalculate downline_size attribute.
     */
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio)
            throws EpiException {
        
        setDownlineSize(bio);
        
        return 0;
    }
    

    /**
     * Calculate the Downline Size.
     * 
     * @param bio
     * @throws EpiException
     */
    private void setDownlineSize(Bio bio) throws EpiException {
        ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_1", "in setDownlineSize");
        
        // The role label is read before the relationship level is checked, so it is fetched even
        // when the method returns early.
        String agent_rel_role = bio.getLabel(AGENT_REL_ROLE_LKP,false,0).toString();
        String relationship_level = null;
        
        if(BioUtil.isInitialized(bio,RELATIONSHIP_LEVEL))
            relationship_level = bio.get(RELATIONSHIP_LEVEL).toString();
        
        // Nothing to do when relationship_level is unset or 0.
        if (relationship_level==null || relationship_level.equals("0"))
          return;
        
        ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_2", "in setDownlineSize relationship_lelve != 0");
        
        // Only direct report and downline roles affect the downline size
        if(agent_rel_role.equalsIgnoreCase(DIRECT_REPORT_CS) ||
           agent_rel_role.equalsIgnoreCase(DOWNLINE_CS)){
            // From here on, downline_size is written on the agent_2 bio, not on the relationship
            // bio that fired the hook.
            ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_3", "in setDownlineSize role is direct or downline");
            
            // Get the agent_2 Agent
            Bio agentBio = bio.getBio(AGENT_2);
            
            // Get that Agent's Downline Collection
            BioCollection downline = agentBio.getBioCollection(DOWNLINE_BC_ATTRIBUTE);
            // A null downline collection leaves agent_2's downline_size unchanged.
            if(downline != null){
            	ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_4", "in setDownlineSize downline not null");
                
            	// The stored value is one less than the collection size. A downline of 5 stores 4,
            	// and an empty collection stores 0 rather than -1.
            	int downlineSize = downline.size();
                if(downlineSize>0){
                	ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_5", "in setDownlineSize downlineSize > 0");
                                       
                    // set the downline size
                	agentBio.set(DOWNLINE_SIZE, new Integer(downlineSize-1));
                } else {
                	agentBio.set(DOWNLINE_SIZE, new Integer(0));
                	ApplicationUtil.debug(_log,"LOG_SETAGENTDOWNLINESIZE_6", "in setDownlineSize downlineSize = 0");
                }
            }
        }
    }
}
