/*
 * Builds a three-level chain, Boss, Ann and Cat, by saving agent_user bios with manager set. It
 * then checks the agent_rel rows the extensions write: the role, relationship_level and
 * top_agent_flag of each upline link, the size of each downline, and the refusal of loops.
 * roleAndLevel reads one link as a string such as "downline 2 1".
 */
package com.quaretec.common.admin.extension.bio;

import static com.quaretec.common.Platform.create;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.exceptions.FormException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** AgentUserBioSales, RelationshipUtil and SetAgentDownlineSize, run by saving agent_user bios. */
class AgentHierarchyTest {
    private UnitOfWork uow;
    private Bio boss;
    private Bio ann;
    private Bio cat;

    @BeforeEach
    void hierarchy() throws Exception {
        Platform.agentModel();
        uow = Platform.uow();
        boss = create(uow, "agent_user", "agent_name", "Boss");
        // Each agent is saved before the next one names it as manager.
        uow.save();
        ann = create(uow, "agent_user", "agent_name", "Ann", "manager", boss);
        uow.save();
        cat = create(uow, "agent_user", "agent_name", "Cat", "manager", ann);
        uow.save();
    }

    /**
     * Matches by identity, so other must be the very Bio instance the collection holds. The role
     * at the matched index is passed on to find the link row, and the method returns null when
     * other is absent.
     */
    private static String roleAndLevel(Bio bio, String collection, Bio other) throws Exception {
        BioCollection members = bio.getBioCollection(collection);
        for (int i = 0; i < members.size(); i++) {
            if (members.elementAt(i) == other) {
                String role = (String) members.getRole(i);
                Bio link = bio.getRelationship(collection, other, role);
                return role + " " + link.get("relationship_level") + " " + link.get("top_agent_flag");
            }
        }
        return null;
    }

    @Test
    void newReportsGetTheirUplineAndManagersTheirDownlineSize() throws Exception {
        // Cat's upline has Boss two levels up with top_agent_flag 1, Ann one level up with flag 0,
        // and Cat itself at level 0.
        assertEquals("downline 2 1", roleAndLevel(cat, "upline", boss));
        assertEquals("direct_report 1 0", roleAndLevel(cat, "upline", ann));
        assertEquals("downline 0 0", roleAndLevel(cat, "upline", cat));
        assertEquals("direct_report 1 1", roleAndLevel(ann, "upline", boss));
        // Boss's downline holds three rows, its own level-0 row plus Ann and Cat, yet
        // downline_size is 2, so the count leaves the agent itself out.
        assertEquals(3, boss.getBioCollection("downline").size());
        assertEquals(2, boss.get("downline_size"));
        assertEquals(1, ann.get("downline_size"));
    }

    @Test
    void movingAnAgentRebuildsItsUplineAndItsReports() throws Exception {
        Bio dan = create(uow, "agent_user", "agent_name", "Dan");
        uow.save();
        // Moving Ann drops both Ann's and Cat's links to Boss and adds links to Dan at levels 1
        // and 2.
        ann.set("manager", dan);
        uow.save();
        assertNull(roleAndLevel(ann, "upline", boss));
        assertEquals("direct_report 1 1", roleAndLevel(ann, "upline", dan));
        assertEquals("downline 2 1", roleAndLevel(cat, "upline", dan));
        assertNull(roleAndLevel(cat, "upline", boss));
        assertEquals(2, dan.get("downline_size"));
    }

    @Test
    void managerOrAliasInsideTheDownlineIsRefused() throws Exception {
        // Cat is below Boss, so making Cat Boss's manager would close a loop, and the save is
        // refused.
        boss.set("manager", cat);
        assertEquals("mgr_in_downline", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, uow::save).getCause()).getMessage());

        // A new unit of work, apart from the refused change. Ann keeps Boss as manager but names
        // Cat, her own report, as alias.
        UnitOfWork other = Platform.uow();
        Bio fresh = other.fetchBio(ann.getBioRef());
        fresh.set("manager", boss);
        fresh.set("alias", cat);
        assertEquals("alias_in_downline", assertInstanceOf(FormException.class, assertThrows(EpiDataException.class, other::save).getCause()).getMessage());
    }

    @Test
    void aliasGetsTheAliasedAgentsDownline() throws Exception {
        // As Ann's alias, Dan gets Ann at level 1 with role alias and Ann's downline one level
        // further. There is no own level-0 row, so the size is 2.
        Bio dan = create(uow, "agent_user", "agent_name", "Dan", "alias", ann);
        uow.save();
        assertEquals("alias 1 0", roleAndLevel(dan, "alias_downline", ann));
        assertEquals("alias_downline 2 1", roleAndLevel(dan, "alias_downline", cat));
        assertEquals(2, dan.getBioCollection("alias_downline").size());

        // A report added later under Cat also reaches the alias, at level 3.
        Bio eve = create(uow, "agent_user", "agent_name", "Eve", "manager", cat);
        uow.save();
        assertEquals("alias_downline 3 1", roleAndLevel(dan, "alias_downline", eve));
    }
}
