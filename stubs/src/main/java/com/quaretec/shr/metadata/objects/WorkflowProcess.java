// Stand-in for the CRM platform's workflow process definition (not part of this project): its id, label and
// versions, the last added being the latest.
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;
import java.util.ArrayList;
import java.util.List;

public class WorkflowProcess {
    private final GUID id;
    private final String label;
    private final List<ProcessVer> versions = new ArrayList<>();
    private String category;
    private String bioType;

    public WorkflowProcess(GUID id, String label) {
        this.id = id;
        this.label = label;
    }

    public WorkflowProcess addVersion(ProcessVer version) {
        versions.add(version);
        return this;
    }

    /** The process category (e.g. "Sales Stage") and the bio type the process runs on. */
    public WorkflowProcess setCategory(String category, String bioType) {
        this.category = category;
        this.bioType = bioType;
        return this;
    }

    public boolean isOf(String category, String bioType) {
        return category.equals(this.category) && bioType.equals(this.bioType);
    }

    public GUID getID() {
        return id;
    }

    public String getLabel(EpnyLocale locale) {
        return label;
    }

    public List<ProcessVer> getVersions() {
        return versions;
    }

    public ProcessVer getLatestProcessVer() {
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }
}
