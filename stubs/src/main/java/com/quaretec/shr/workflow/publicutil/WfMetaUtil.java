// Stand-in for the CRM platform's workflow metadata utility (not part of this project): reads the process
// definitions that the metadata holds. Activities of different versions with the same name are one stage,
// anchored on the latest version that has it.
package com.quaretec.shr.workflow.publicutil;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WfMetaUtil {
    /** The ids and names of the version's activities, in order. */
    public static void getActivityNamesByProcessVerID(Metadata md, GUID processVerId, String locale, Vector ids, Vector names) throws EpiException {
        for (WorkflowProcess process : md.getWorkflowProcesses()) {
            for (ProcessVer version : process.getVersions()) {
                if (version.getID().equals(processVerId)) {
                    for (ProcessVer.Activity activity : version.getActivities()) {
                        ids.add(activity.id);
                        names.add(activity.name);
                    }
                    return;
                }
            }
        }
        throw new EpiException("EXP_NO_PROCESS_VERSION", "There is no process version {0}", new Object[] {processVerId});
    }

    /** The ids (GUIDs) and labels of the processes of that category on that bio type. */
    public static void getProcessNamesByCategory(Metadata md, String category, String bioType, String locale, Vector ids, Vector names) {
        for (WorkflowProcess process : md.getWorkflowProcesses()) {
            if (process.isOf(category, bioType)) {
                ids.add(process.getID());
                names.add(process.getLabel(null));
            }
        }
    }

    private static WorkflowProcess process(Metadata md, GUID processId) throws EpiException {
        WorkflowProcess process = md.getWorkflowProcess(processId);
        if (process == null) {
            throw new EpiException("EXP_NO_PROCESS", "There is no process {0}", new Object[] {processId});
        }
        return process;
    }

    public ISupportAggregation getProcessAggregation() {
        return new ISupportAggregation() {
            public void getAggregatedActivities(Metadata md, String locale, GUID processId, Vector out) throws EpiException {
                List<ProcessVer> versions = process(md, processId).getVersions();
                Map<String, AggregatedActivity> stages = new LinkedHashMap<>();
                for (int v = versions.size() - 1; v >= 0; v--) {
                    for (ProcessVer.Activity activity : versions.get(v).getActivities()) {
                        stages.computeIfAbsent(activity.name, name -> new AggregatedActivity(activity.id, name, activity.required)).ids.add(activity.id);
                    }
                }
                out.addAll(stages.values());
            }

            public void getProcessVersionList(Metadata md, GUID processId, Vector ids, Vector names) throws EpiException {
                for (ProcessVer version : process(md, processId).getVersions()) {
                    ids.add(version.getID());
                    names.add(version.getName());
                }
            }
        };
    }
}
