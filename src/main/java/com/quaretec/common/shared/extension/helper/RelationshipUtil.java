package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

/*
 * Helper class for creating relationships 
 * This class will handle relationship maintenance 
 *
 */
public class RelationshipUtil 
{
  private static final ILoggerCategory _log = ApplicationUtil.getLogger(RelationshipUtil.class);
  //Needed for AliasRel Mapping
  private static final String BIO_AGENT_USER = "agent_user";
  private static final String ATTR_AGENT_ID = "agent_id";
  private static final String ATTR_ALIAS_AGENT_ID = "alias_agent_id";
  private static final String ATTR_MANAGER = "manager";
  private static final String ATTR_DIRECT_REPORTS = "direct_reports";
      
  /**
   * These names are overwritten by every getRelBioInfo call, including the recursive calls for
   * each report, so they always describe the type of the bio most recently processed.
   */
  private String sNewParentBio = null;
  private String sRelLvl = null; 
  private String sTopFlag = null;
  private String sUplineM2MAttr = null;
  private String sDownlineM2MAttr = null;
  private String sRoleDirectReport = null; 
  private String sRoleDownline = null; 
  
  //Needed for Aliasing Relationship
  private String sAliasDownline = null; 
  private String sAlias = null;
  private String sNewAliasBio = null;
  private String sAliasDownlineM2MAttr = null;
  
  /**
   * The main relationship routine that will create the upline relationships 
   * for the Bio being passed in.
   * 
   * @param bio  The bio that needs to be moved in/out of the hierarchy
   * @param mgr  The manager who will own the report
   * @return     always false
   */  
  public boolean createRelationship(Bio bio, Bio mgr)
  {
    return createRel(bio, mgr);
  }
  
  /**
   * The main relationship routine that will create the upline relationships 
   * for the Bio being passed in.
   * 
   * @param bio  The bio that needs to be moved in/out of the hierarchy
   * @return     always false
   */  
  public boolean createRelationship(Bio bio)
  {
      Bio parentBio = null;
      // With no manager given, createRel reads the manager from the attribute named by the
      // hierarchy map.
      boolean result = createRel(bio, parentBio);
      // Only agent_user bios have aliases to rebuild, first along this bio's manager chain, then
      // along the chain above the manager attribute with this bio excluded.
      if (bio.getTypeName().equals(BIO_AGENT_USER))
      {
          recreateAliases(bio, new HashMap(), null);
          try
          {
              Bio prevMgr = (Bio) bio.get(ATTR_MANAGER, true);
              if (prevMgr != null)
              {
                  recreateAliases(prevMgr, new HashMap(), bio);
              }
          }
          catch (EpiDataException ee)
          {
              //Ignore Uninitialized Exception from boolean get
          }
      }
      return result;
  }
     
  /**
   * The main relationship routine that will create the upline relationships 
   * for the Bio being passed in.
   * 
   * @param bio  The bio that needs to be moved in/out of the hierarchy
   * @return     always false
   */
  private boolean createRel(Bio bio, Bio parentBio)
  {
    ApplicationUtil.debugBanner(_log, "LOG_RELATIONSHIPUTIL_1", "*** RelationshipUtil::createRelationship ***");
    if (bio == null)
      return false;
    
    //Get Relationship info in order to create relationships
    String sClassName = new StringBuffer().append("com.quaretec.common.shared.extension.helper.").append(bio.getTypeName()).append("RelHierarchyMap").toString();
    if (!getRelBioInfo(sClassName, false))
      return false;
    
    // If reading the manager or its upline fails, bc stays null and only the direct manager and
    // self links are built.
    Bio bioRel = null;
    Bio bioMgr = null;
    Bio bioTmp = null;
    Bio mgrRelBio = null;
    BioCollection bc = null;
    try
    {
        //Mapping to set the manager for this bio
      //that will be used to populate the upline.
        if (parentBio != null)
        {
          // An explicit manager takes precedence over the manager attribute named by the hierarchy
          // map.
          bioMgr = parentBio;
        }
        else
        {
          bioMgr = (Bio)bio.get(sNewParentBio);
        }
        
      //Get the current Manager's upline to populate the
      //new bios upline
      if (bioMgr != null)
        bc = (BioCollection)bioMgr.get(sUplineM2MAttr);
    }
    catch (EpiDataException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_2", "~~~~~~ RelationshipUtil::createRelationship - Either No Mgr or No Upline for Mgr", e.getSuggestedCategory(), e.getStackTraceAsString());
    }
    
    //Remove Any Previous Upline Rels
    if (!removeRelationship(bio, sUplineM2MAttr ))
    {
        return false;
    }
    
    int iLevel = 0;
    try
    {
      if(bc != null)
      {
        //Copy Upline from Mgr for this New Bio
          for (Bio currBio = bioMgr; currBio != null; currBio = (Bio)currBio.get(sNewParentBio))
          {
            // The manager is skipped here because it is linked separately below with the direct
            // report role and level 1.
            if (bioMgr != currBio)
            {
              bio.addToBioCollection(sUplineM2MAttr, currBio, sRoleDownline);
              bioRel = (Bio)bio.getRelationship(sUplineM2MAttr, currBio, sRoleDownline);
              
              if(bioRel != null)
              {
                //Check to see if MGR had the same relationship as downline  
                //If it does then this record will be top level    
                //If it doesn't then add 1 to the level
                mgrRelBio = bioMgr.getRelationship(sUplineM2MAttr, currBio, sRoleDownline);
                // The manager's link to this ancestor is looked up under the downline role first,
                // then the direct report role. If found, this bio's level is one more, e.g.
                // manager at level 2 gives 3.
                if (mgrRelBio == null)
                  mgrRelBio = bioMgr.getRelationship(sUplineM2MAttr, currBio, sRoleDirectReport);
                if (mgrRelBio == null)
                {
                  //-- Means the mgr was top level for this downline
                  ++iLevel;
                  bioRel.set(sTopFlag, new Integer(1));
                }
                else
                {
                  //-- Inc level from current
                  Integer iLvl = (Integer)mgrRelBio.get(sRelLvl);
                  iLevel = iLvl.intValue();
                  iLevel++;
                  //-- Set Top to Mgr Value
                  bioRel.set(sTopFlag, mgrRelBio.get(sTopFlag));
                }
                bioRel.set(sRelLvl, new Integer(iLevel));             
              }
            }
          }
        
      }
      
      // The direct manager link always has level 1.
      if(bioMgr != null)
      {
        //FIX ME - the role key needs to be flexible.  We need to pull the
        //relationship and populate it, but what is it?
        bio.addToBioCollection(sUplineM2MAttr, bioMgr, sRoleDirectReport);
        bioRel = (Bio)bio.getRelationship(sUplineM2MAttr, bioMgr, sRoleDirectReport);
        bioRel.set(sRelLvl, new Integer(1));
        // Each bio rebuilt here holds itself in its own upline, so a manager upline below 2
        // entries means the manager has no manager above it and this direct link is marked top.
        if(bc == null)
          bioRel.set(sTopFlag, new Integer(1));
        else if(bc.size() < 2)
          bioRel.set(sTopFlag, new Integer(1));
        else 
          bioRel.set(sTopFlag, new Integer(0));
      }
      
      //Add self to Upline
      bio.addToBioCollection(sUplineM2MAttr, bio, sRoleDownline);
      bioRel = (Bio)bio.getRelationship(sUplineM2MAttr, bio, sRoleDownline);
      bioRel.set(sRelLvl, new Integer(0));
      bioRel.set(sTopFlag, new Integer(0));                    
      
      //If there are downline reports then re-compute
      bc = (BioCollection)bio.get(sDownlineM2MAttr);     
      if (bc != null)
      {
        for (int i=0; bc.size() > i; i++)
        {
          bioTmp = bc.elementAt(i);
          // The downline includes the bio itself through its self link, so skipping it keeps the
          // recursion from rebuilding the same bio endlessly.
          if (bioTmp != bio)
          {
            createRel(bioTmp, null);
          }
        }
      }
      
    }
    catch (EpiDataException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_3", "~~~~~~ RelationshipUtil::createRelationship - Error in upline creation", e.getSuggestedCategory(), e.getStackTraceAsString());
    }
    return false;
  }
  /**
   * The main relationship routine that will create the aliases upline relationships 
   * for the Bio's that are new managers of this one.
   * 
   * @param bio  The bio that needs to have aliases
   */
private void recreateAliases(Bio bio, HashMap agents, Bio stop)
{

    ApplicationUtil.debug(_log, "LOG_RELATIONSHIPUTIL_100", "~~~~~~ RelationshipUtil::recreateAliases - recreating alias");
  
    try
    {
        Object agent_id = BioUtil.getUninitializedNull(bio, ATTR_AGENT_ID);
        if (agent_id != null)
        {
            // The agents map holds each agent_id already handled, so each agent's aliases are
            // rebuilt once per walk up the chain.
            if (agents.containsKey(agent_id))
                //already done this one
                return;
            agents.put(agent_id, agent_id);
            UnitOfWork uow = bio.getUnitOfWork();
            // Query by example: the helper bio carries only alias_agent_id, so the query finds
            // agent_user bios aliased to this agent.
            HelperBio agent = uow.createHelperBio("agent_user");
            agent.set( ATTR_ALIAS_AGENT_ID, agent_id);
            Query query = agent.getQuery();
            BioCollection aliases = uow.findByQuery(query);
            if (aliases != null)
            {
                for (int i = 0; i < aliases.size(); i++)
                {
                    Bio alias = aliases.elementAt(i);
                    createAlias(alias, stop);
                }
            }
        }
        // The walk continues up the manager chain even when this bio has no agent_id.
        Bio bioMgr = (Bio)BioUtil.getUninitializedNull(bio, sNewParentBio);
        if (bioMgr != null)
            recreateAliases(bioMgr, agents, stop);
    }
    catch (EpiDataException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_110", "~~~~~~ RelationshipUtil::recreateAliases - Error in alias recreation", e.getSuggestedCategory(), e.getStackTraceAsString());
    }

}

  /**
   * The main relationship routine that will create the aliases upline relationships 
   * for the Bio being passed in.
   * 
   * @param bio  The bio that needs to have aliases
   * @return     always false
   */
  public boolean createAlias(Bio bio)
  {
      return createAlias(bio, null);
  }
    
  /**
   * The main relationship routine that will create the aliases upline relationships 
   * for the Bio being passed in.
   * 
   * @param bio  The bio that needs to have aliases
   * @return     always false
   */
  private boolean createAlias(Bio bio, Bio stop)
  {
    ApplicationUtil.debugBanner(_log, "LOG_RELATIONSHIPUTIL_10", "*** RelationshipUtil::createAlias ***");
    
    //Get Relationship info in order to create relationships
    String sClassName = new StringBuffer().append("com.quaretec.common.shared.extension.helper.").append(bio.getTypeName()).append("RelHierarchyMap").toString();
    if (!getRelBioInfo(sClassName, true))
      return false;
    
    //Remove Previous Aliases Downline Rels    
    if (!removeRelationship(bio, sAliasDownlineM2MAttr))
    {
        return false;
    }
    
    Bio bioAlias = null;
    Bio bioRel = null;
    BioCollection bc = null;
    Bio aliasRelBio = null;
    try
    {
      //Set the current Alias Manager
      bioAlias = (Bio)bio.get(sNewAliasBio);
      
      //Get the current Alias's upline to populate the
      //new bios upline
      if (bioAlias != null)
      {
        //-- Copy Upline from Current Alias for this bio
        //-- FIX ME - do we add in old aliases also?
        bc = (BioCollection)bioAlias.get(sDownlineM2MAttr);
      }
    }
    catch (EpiDataException e)
    {
      //-- Do nothing we are varify if it exists
      ApplicationUtil.debug(_log, "LOG_RELATIONSHIPUTIL_11", "~~~~~~ RelationshipUtil::createAlias - Either No Alias or No Upline for Alias");
    }
    
    int iLevel = 0;
    try
    {
      if(bc != null)
      {

          // Breadth-first walk of the alias's direct reports. The levels list runs in step with
          // the downline queue: alias 1, its reports 2, theirs 3.
          LinkedList downline = new LinkedList();
          LinkedList levels = new LinkedList();
          HashMap agents = new HashMap();
          downline.addLast(bioAlias);
          levels.addLast(new Integer(1));
          // The alias is marked visited first so a report chain that leads back to it is not
          // walked again.
          agents.put(bioAlias.get("agent_id"), bioAlias.get("agent_id"));
         
          while (!downline.isEmpty())
          {
              Bio currBio = (Bio)downline.removeFirst();
              Integer currLevel = (Integer)levels.removeFirst();
              BioCollection currBC = (BioCollection)currBio.get("direct_reports");
              for (int i = 0; i < currBC.size(); i++)
              {
                  Bio toAdd = currBC.elementAt(i);
                  Object toAddId = BioUtil.getUninitializedNull(toAdd, "agent_id");
                  // Reports matching the stop bio are left out, so an alias downline built above a
                  // moved bio does not include it.
                  if ((stop != null) && stop.get("agent_id").equals(toAddId))
                      //wanna quit where we started
                      continue;
                  //Skip any reports that were already visited
                  if ((toAddId != null) && (agents.containsKey(toAddId)))
                      continue;
                  downline.addLast(toAdd);
                  levels.addLast(new Integer(currLevel.intValue() + 1));
                  // Reports without an agent_id are not marked visited, so they can be queued
                  // again if reached by another path.
                  if (toAddId != null)    // Add the agent if we are sure we are valid
                      agents.put(toAdd.get("agent_id"), toAdd.get("agent_id"));
              }
          
              // The alias itself is linked with the alias role, everyone below it with the alias
              // downline role.
              if (bioAlias == currBio)
              {
                  bio.addToBioCollection(sAliasDownlineM2MAttr, currBio, sAlias);
              }
              else
              {
                  bio.addToBioCollection(sAliasDownlineM2MAttr, currBio, sAliasDownline);
              }
              // The link may carry either role, so both are tried.
              bioRel = (Bio)bio.getRelationship(sAliasDownlineM2MAttr, currBio, sAliasDownline);
              
              if (bioRel == null)
              {
                  //May Have been flagged as the alias as well as the relationship
                  bioRel = bio.getRelationship(sAliasDownlineM2MAttr, currBio, sAlias);
              }
              
              if (bioRel != null)
              {
                  //-- Find Level and Top if it was a direct relationship to alias
                  aliasRelBio = bioAlias.getRelationship(sUplineM2MAttr, currBio, sRoleDownline);
                  if (aliasRelBio == null)
                      aliasRelBio = bioAlias.getRelationship(sUplineM2MAttr, currBio, sRoleDirectReport);
                  if (aliasRelBio == null)
                  {
                      //-- This could occur for a second alias past the initial set up links
                      ++iLevel;
                      bioRel.set(sTopFlag, new Integer(1));
                  }
                  else
                  {
                      //-- Inc level from current
                      Integer iLvl = (Integer)aliasRelBio.get(sRelLvl);
                      iLevel = iLvl.intValue();
                      iLevel++;
                      //-- Set Top to ALias Value
                      bioRel.set(sTopFlag, aliasRelBio.get(sTopFlag));
                  }
                  // The stored level is the breadth-first depth, not the level taken from the
                  // alias upline.
                  bioRel.set(sRelLvl, currLevel); 
              }
          }
      }
      
      //-- tell UnitOfWork that this bio need to be saved
      bio.set("downline_size", "-1");

    }
    catch (EpiDataException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_12", "~~~~~~ RelationshipUtil::createAlias - Error in downline creation");
    }
    return false;
  }
  
  /**
   * Remove the relationship for the M2M BioCollection specified
   *
   * @param sColToRemove   The Many-to-Many attribute that needs to be cleared
   */
  private boolean removeRelationship(Bio bio, String sColToRemove)
  {
    ApplicationUtil.debug(_log, "LOG_RELATIONSHIPUTIL_4", "~~~~~~ RelationshipUtil::removeRelationship");
    try
    {
        BioCollection bc = (BioCollection)bio.get(sColToRemove);
    
        for (int i=0; bc.size() >  i; i++)
        {
          Bio tmpBio = bc.elementAt(i);
          String role = (String)bc.getRole(i);
          bio.removeFromBioCollection(sColToRemove, tmpBio, role);
        }
    }    
     catch (EpiException e)
     {
         //-- Our exception handling is not complete
         //-- Need to throw a fatal here as well as alarm to UOW
     }
     return true;
  }
  
  /**
   * Gather the relationship info required for creating the relationships
   *
   */
  private boolean getRelBioInfo(String sClassName, boolean bAlias)
  {
    ApplicationUtil.debug(_log, "LOG_RELATIONSHIPUTIL_5", "~~~~~~ RelationshipUtil::getRelBioInfo - Instantiating class: {0}", sClassName);
    
    try
    {
      Class hierMap = Class.forName(sClassName);
      Class []paramTypes = null;
      Method method = hierMap.getMethod("getRelationBioAttrName", paramTypes);
      // The receiver argument is ignored only for static methods, so every getter on the hierarchy
      // map class must be static and take no arguments.
      sNewParentBio = (String)method.invoke(method, paramTypes);       

      method = hierMap.getMethod("getRelLevelAttrName", paramTypes);
      sRelLvl = (String)method.invoke(method, paramTypes);      

      method = hierMap.getMethod("getTopFlagAttrName", paramTypes);
      sTopFlag = (String)method.invoke(method, paramTypes);       

      method = hierMap.getMethod("getUplineM2MBioColAttrName", paramTypes);
      sUplineM2MAttr = (String)method.invoke(method, paramTypes);      

      method = hierMap.getMethod("getDownlineM2MBioColAttrName", paramTypes);
      sDownlineM2MAttr = (String)method.invoke(method, paramTypes);  
    
      method = hierMap.getMethod("getRoleDirectReport", paramTypes);
      sRoleDirectReport = (String)method.invoke(method, paramTypes); 
    
      method = hierMap.getMethod("getRoleDownline", paramTypes);
      sRoleDownline = (String)method.invoke(method, paramTypes); 

      // The alias names are loaded only when building aliases.
      if (bAlias)
      {
          method = hierMap.getMethod("getAliasBioAttrName", paramTypes);
          sNewAliasBio = (String)method.invoke(method, paramTypes);      
          method = hierMap.getMethod("getAliasDownline", paramTypes);
          sAliasDownline = (String)method.invoke(method, paramTypes);      
          method = hierMap.getMethod("getAlias", paramTypes);
          sAlias = (String)method.invoke(method, paramTypes);      
          method = hierMap.getMethod("getAliasDownlineM2MBioColAttrName", paramTypes);
          sAliasDownlineM2MAttr = (String)method.invoke(method, paramTypes);      
      }
      
      // On any reflection failure the names are left as they were and false is returned, so
      // callers stop before changing any collection.
      return true;    
    }
    catch (java.lang.ClassNotFoundException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_6", "~~~~~~ RelationshipUtil::getRelBioInfo - Error Class Not Found", e.getMessage());    
    }
    catch (NoSuchMethodException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_7", "~~~~~~ RelationshipUtil::getRelBioInfo - No Such Method", e.getMessage());    
    }
    catch (IllegalAccessException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_8", "~~~~~~ RelationshipUtil::getRelBioInfo - Illegal Access Exception", e.getMessage());    
    }
    catch (InvocationTargetException e)
    {
      ApplicationUtil.error(_log, "LOG_RELATIONSHIPUTIL_9", "~~~~~~ RelationshipUtil::getRelBioInfo - Invocation Target Exception", e.getMessage());    
    }
  
    return false;
  }
}
