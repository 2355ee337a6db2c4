// Stand-in for the CRM platform's process aggregation (not part of this project): the stages of all versions of
// a process, an activity of each version that plays the same stage grouped under one anchor.
package com.quaretec.shr.workflow.publicutil;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.Vector;

public interface ISupportAggregation {
    /** A stage: the anchor activity with its label, and the ids of every version's activity for that stage. */
    class AggregatedActivity {
        public boolean _required;
        private final GUID anchorId;
        private final String anchorLabel;
        final Vector<GUID> ids = new Vector<>();

        AggregatedActivity(GUID anchorId, String anchorLabel, boolean required) {
            this.anchorId = anchorId;
            this.anchorLabel = anchorLabel;
            this._required = required;
        }

        public GUID[] getActivityIDs() {
            return ids.toArray(new GUID[0]);
        }

        public GUID getAnchorActivityID() {
            return anchorId;
        }

        public String getAnchorActivityLabel() {
            return anchorLabel;
        }
    }

    void getAggregatedActivities(Metadata md, String locale, GUID processId, Vector out) throws EpiException;

    void getProcessVersionList(Metadata md, GUID processId, Vector ids, Vector names) throws EpiException;
}
