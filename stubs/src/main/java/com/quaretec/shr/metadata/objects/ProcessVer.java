// Stand-in for the CRM platform's workflow process version (not part of this project): its id, name and its
// activities (the sales stages) in order, each with an id, a name and whether it is required.
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;
import java.util.ArrayList;
import java.util.List;

public class ProcessVer {
    /** One activity of the version. */
    public static class Activity {
        public final GUID id;
        public final String name;
        public final boolean required;

        Activity(GUID id, String name, boolean required) {
            this.id = id;
            this.name = name;
            this.required = required;
        }
    }

    private final GUID id;
    private final String name;
    private final List<Activity> activities = new ArrayList<>();

    public ProcessVer(GUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public ProcessVer addActivity(GUID activityId, String activityName, boolean required) {
        activities.add(new Activity(activityId, activityName, required));
        return this;
    }

    public GUID getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Activity> getActivities() {
        return activities;
    }
}
