/*
 * Checks that the recent-activity switch follows the signed-in user's sales home screen slots. It
 * turns on once any slot holds RecentActivity, and it is off when no user is signed in.
 */
package com.quaretec.sales.shared.extension.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.UserBean;
import org.junit.jupiter.api.Test;

class RecentActivityUtilTest {
    @Test
    void recentActivityCountsWhenAnySalesHomeSlotShowsIt() {
        UserBean user = new UserBean("jdoe");
        user.setPreference("sales_home_screen_slot_1_1", "calendar");
        UserDataBio.signIn(user);
        assertFalse(RecentActivityUtil.isRecentActivityEnabled());
        // Slot 1_1 still holds calendar, so one matching slot anywhere is enough, and the change
        // shows without signing in again.
        user.setPreference("sales_home_screen_slot_3_2", "RecentActivity");
        assertTrue(RecentActivityUtil.isRecentActivityEnabled());
        UserDataBio.signIn(null);
        assertFalse(RecentActivityUtil.isRecentActivityEnabled());
    }
}
