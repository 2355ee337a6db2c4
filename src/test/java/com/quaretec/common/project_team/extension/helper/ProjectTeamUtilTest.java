/*
 * Builds an opportunity type whose project_team_members is a many-to-many to agent through
 * agent_mapping rows. It then checks that addUserToProjectTeam adds an agent once and has no
 * effect for a null opportunity. It also checks that agentIsInProjectTeam reports membership and
 * gives false for a null opportunity.
 */
package com.quaretec.common.project_team.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import org.junit.jupiter.api.Test;

class ProjectTeamUtilTest {
    @Test
    void anAgentJoinsTheProjectTeamOnce() throws Exception {
        Platform.reset();
        BioType agent = add(new BioType("agent", null, "agent_id").add(text("agent_name")));
        BioType opp = new BioType("e_opportunity", null, "e_opportunity_id");
        BioType mapping = add(new BioType("agent_mapping", null, "agent_mapping_id")
            .add(AttributeType.reference("related_bio", opp, "related_bio_id"), AttributeType.reference("agent", agent, "agent_id")));
        // opp is registered only after mapping, because its many-to-many attribute names mapping
        // while mapping already references opp.
        add(opp.add(AttributeType.manyToMany("project_team_members", agent, mapping, "related_bio", "agent", null)));
        UnitOfWork uow = Platform.uow();
        Bio deal = create(uow, "e_opportunity");
        Bio ann = create(uow, "agent", "agent_name", "Ann");
        Bio bob = create(uow, "agent", "agent_name", "Bob");
        // The records are saved first, so their keys exist before any mapping rows are made.
        uow.save();

        ProjectTeamUtil.addUserToProjectTeam(deal, ann, "project_team_members");
        // Adding Ann a second time does not create a second membership.
        ProjectTeamUtil.addUserToProjectTeam(deal, ann, "project_team_members");
        // A null opportunity neither throws nor adds Bob anywhere.
        ProjectTeamUtil.addUserToProjectTeam(null, bob, "project_team_members");
        assertEquals(1, deal.getBioCollection("project_team_members").size());
        assertTrue(ProjectTeamUtil.agentIsInProjectTeam(deal, ann, "project_team_members"));
        assertFalse(ProjectTeamUtil.agentIsInProjectTeam(deal, bob, "project_team_members"));
        assertFalse(ProjectTeamUtil.agentIsInProjectTeam(null, ann, "project_team_members"));
    }
}
