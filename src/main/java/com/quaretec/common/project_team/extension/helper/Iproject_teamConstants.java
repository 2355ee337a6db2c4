/*
 * Declares string constants for project team code: names of bios and bio collections for team
 * members, territory agents, agents and template teams, plus keys for conditions such as removing
 * an assigned sales person.
 */
package com.quaretec.common.project_team.extension.helper;

/**
 * Constants for Sales Application.
 *
 **/
public interface Iproject_teamConstants
{

  String PROJECT_TEAM_MEMBERS_BC = "project_team_members";

  String SALES_PERSON = "owner_agent";

  String PROJECT_TEAM_MEMBER = "agent_mapping";

  String RELATED_BIO = "related_bio";

  String CANNOT_DELETE_ASSIGNED_SALES_PERSON =
      "CANNOT_DELETE_ASSIGNED_SALES_PERSON";

  String NO_USERS_SELECTED = "NO_USERS_SELECTED";

  String NOT_ALLOWED_TO_REMOVE_PROJECT_TEAM_MEMBERS =
      "NOT_ALLOWED_TO_REMOVE_PROJECT_TEAM_MEMBERS";

  String TERRITORY_AGENTS = "e_territory_agents";

  String AGENT_USER = "e_agent";

  String TEMPLATE_TEAM = "e_template_team";

  /**
   * Has the same value, "e_agent", as AGENT_USER, so code comparing names cannot tell the two
   * apart.
   */
  String TEMPLATE_TEAM_AGENT = "e_agent";

  String SALES_APPLICATION = "Sales";
}
// end of Iproject_teamConstants
