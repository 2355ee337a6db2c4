// Stand-in for the CRM platform's BioUtil (not part of this project): only what the project's code calls.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;

public class BioUtil {
    public static boolean isInitialized(Bio bio, String name) throws EpiDataException {
        return bio.isInitialized(name);
    }

    public static Object getUninitializedNull(Bio bio, String name) throws EpiDataException {
        return bio.isInitialized(name) ? bio.get(name) : null;
    }
}
