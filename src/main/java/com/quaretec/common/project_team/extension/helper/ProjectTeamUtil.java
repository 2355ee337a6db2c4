package com.quaretec.common.project_team.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
* If a user tries to add members to the project team then the members are added
* to the bio collection. If the user tries to add the same member to the project
* team then that member is not added.
*
**/
public class ProjectTeamUtil implements Iproject_teamConstants
{
  /**
   * log initiation
   */
  private static final ILoggerCategory _log =
      ApplicationUtil.getLogger(ProjectTeamUtil.class);
  
  /**
  * If a user tries to add members to the project team then the members are added
  * to the bio collection. If the user tries to add the same member to the project
  * team then that member is not added.
  *
  * @param bio   bio instance owning the project team collection
  * @param salesPerson  Bio instance representing the agent
  * @param bioCollectionName collection in which associations are managed.
  * @throws EpiException if failed.
  */

  public static void addUserToProjectTeam(Bio bio, Bio salesPerson,
                                          String bioCollectionName)
                                          throws EpiException
  {
    // Stays false when bio is null, so nothing is added.
    boolean itemExists = false;

    // A null bio makes this a no-op. salesPerson must be non-null once bio is non-null.
    if (null != bio)
    {
      //get the bio collection
      BioCollection projectTeam = bio.getBioCollection(bioCollectionName);

      // get the agent Name
      String agent_name = (String) salesPerson.get("agent_name");

      //get the number of items in the  collection.
      int count = projectTeam.size();
      // Members are matched by bio reference, not by agent_name. This is a linear scan over the
      // whole collection.
      for (int i = 0; i < count; i++)
      {
        // Check whether an Agent exists in bio collection or not
        if (salesPerson.getBioRef().equals(
            projectTeam.elementAt(i).getBioRef()))
        {
          itemExists = true;
          break;
        }
      }

      if (!itemExists)
      {
        ApplicationUtil.debug(_log, "LOG_PROJECTTEAMUTIL_1",
                              "addUserToProjectTeam(). Agent [{0}] Added. ",
                              agent_name);
        // This always adds to PROJECT_TEAM_MEMBERS_BC, whatever collection was scanned above. The
        // duplicate check covers it only when bioCollectionName names that same collection.
        bio.addToBioCollection(PROJECT_TEAM_MEMBERS_BC, salesPerson);
      }
      else
      {
        ApplicationUtil.debug(_log, "LOG_PROJECTTEAMUTIL_2",
                              "addUserToProjectTeam(). Agent [{0}] not Added. Agent Already in Project Team.",
                              agent_name);
      }
    }
  }

  /**
  * This method checks whether or not an agent is a member of a project team.
  *
  * @param bio   bio instance owning the project team collection
  * @param salesPerson  Bio instance representing the agent
  * @param bioCollectionName collection in which associations are managed.
  * @return true if the agent is in the collection
  * @throws EpiException if failed.
  */

  public static boolean agentIsInProjectTeam(Bio bio,
                                             Bio salesPerson,
                                             String bioCollectionName)
                                             throws EpiException
  {
    boolean itemExists = false;

    // A null bio yields false, as if the agent were not a member.
    if (null != bio)
    {
      //getting the bio collection
      BioCollection projectTeam = bio.getBioCollection(bioCollectionName);

      //get the number of items in the collection.
      int count = projectTeam.size();
      // Matched by bio reference, the same rule used in addUserToProjectTeam.
      for (int i = 0; i < count; i++)
      {
        // Check whether an Agent exists in bio collection or not
        if (salesPerson.getBioRef().equals(
            projectTeam.elementAt(i).getBioRef()))
        {
          itemExists = true;
          break;
        }
      }
    }
    return itemExists;
  }
}
// end of ProjectTeamUtil
