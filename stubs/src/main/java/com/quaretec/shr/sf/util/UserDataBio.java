// Stand-in for the CRM platform's user data (not part of this project): the user_data bio of a user name, and the
// preferences of the user signed in on this thread.
package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.util.exceptions.EpiException;

public class UserDataBio {
    private static final ThreadLocal<UserBean> SIGNED_IN = new ThreadLocal<>();

    private final UserBean user;

    private UserDataBio(UserBean user) {
        this.user = user;
    }

    /** The platform signs the user in on the thread that serves the user's requests. */
    public static void signIn(UserBean user) {
        SIGNED_IN.set(user);
    }

    /** The signed-in user's data, or null when nobody is signed in. */
    public static UserDataBio getUserDataBio() {
        return SIGNED_IN.get() == null ? null : new UserDataBio(SIGNED_IN.get());
    }

    /** The data of the user of that name; the stand-in holds only the signed-in user's. */
    public static UserDataBio getUserDataBio(String userName) throws EpiException {
        UserBean user = SIGNED_IN.get();
        if (user == null || !user.getName().equals(userName)) {
            throw new EpiException("EXP_NO_USER_DATA", "There is no user data for {0}", new Object[] {userName});
        }
        return new UserDataBio(user);
    }

    public String getPreference(String name) throws EpiException {
        return user.getPreferenceString(name);
    }

    /** The saved user_data bio whose user_name is the given name, or null. */
    public static Bio getUserData(UnitOfWork uow, String userName, boolean readOnly) throws EpiException {
        BioCollection rows = uow.findByQuery(new Query("user_data", "user_data.user_name = '" + QueryHelper.escape(userName) + "'", null));
        return rows.size() == 0 ? null : rows.elementAt(0);
    }
}
