// Stand-in for the CRM platform's GUID factory (not part of this project): hands out new GUIDs.
package com.quaretec.shr.metadata;

import com.quaretec.shr.util.GUID;

public class GUIDFactory {
    private static final GUIDFactory INSTANCE = new GUIDFactory();

    public static GUIDFactory getInstance() {
        return INSTANCE;
    }

    public GUID getGUID() {
        return new GUID();
    }
}
