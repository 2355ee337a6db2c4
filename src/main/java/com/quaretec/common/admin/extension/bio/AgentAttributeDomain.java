package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.admin.extension.helper.IAdminConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Dropdown domain listing agents, optionally followed by group queues. Values and labels are
 * filled pairwise, so entry i of one list always belongs to entry i of the other.
 */
public class AgentAttributeDomain extends AttributeDomainExtensionBase
    implements IAdminConstants {
  private static final String SERVICE_APP = "Service";
  private static final String ACTIVE_STATUS_LKP = "active_status_lkp";
  private static final String STATUS_INACTIVE = "inactive";
  private static final String USER_DATA = "user_data";
  private static final String AGENT_NAME = "agent_name";
  private static final String AGENT = "agent";
  private static final String AGENT_USER = "agent_user";
  private static final String ROUTING_REFERENCE_CODE = "routing_reference_code";
  private static final String MASS_REASSIGNMENT_ASSIGN = "mass_reassignment_assign";
  private static final String AGENT_QUEUE_REF_CODE_BIO_ALL_AD =
      "agent_queue_ref_code_bio_all_ad";

  public AgentAttributeDomain() {
  }

  /**
   * This function will include the group queues as per the configuration parameter "Include Group
   * Queues". On a single bio (or the mass reassignment form) it lists the agents and adds the
   * currently assigned agent if that agent is inactive.
   */
  protected int execute(DropdownContentsContext context, List values, List labels)
      throws EpiException {
    Metadata metadata = null;
    metadata = Metadata.getInstance();

    AttributeDomain agentAD =
        metadata.getAttributeDomain("agent_queue_ref_code_bio_ad");
    AttributeDomain agentsAllAD =
        metadata.getAttributeDomain(AGENT_QUEUE_REF_CODE_BIO_ALL_AD);
    AttributeDomain groupQueueAD =
        metadata.getAttributeDomain("assign_to_group_queue_ad");
    // Read once and applied to both list builds below, so when group queues are included they
    // always come last.
    boolean fAddGroupQueues =
        this.getParameterBoolean("Include Group Queues");

    // Whatever the caller passed in is discarded; the lists hold only what this method adds.
    values.clear();
    labels.clear();

    // Default list of all agents, which is what callers without form state receive.
    if (agentsAllAD != null)
      _adValsAndLabels(context, agentsAllAD, values, labels);

    if (fAddGroupQueues && groupQueueAD != null)
      _adValsAndLabels(context, groupQueueAD, values, labels);

    /*
     * First checking if context.getState() is available or not; in case of
     * comm prefs context.getState() is null, so directly return with
     * all agents included. If context.getState() is available, then
     * checking for bio collection or bio
     */

    if (context.getState() == null)
      return 0;

    if (context.getState() != null) {

      DataBean currentFocus =
          context.getState().getCurrentRuntimeForm().getFocus();
      // A single bio, or the mass reassignment form even when its focus is a collection, gets the
      // narrower agent domain instead of the all-agents one. The form name is matched ignoring
      // case.
      if (!(currentFocus instanceof BioCollectionBean) ||
          context.getState().getCurrentRuntimeForm().getName().equalsIgnoreCase(MASS_REASSIGNMENT_ASSIGN)) {
        // Rebuilt from scratch so the all-agents entries added above are dropped; the order
        // becomes agents, then the assigned inactive agent, then group queues.
        values.clear();
        labels.clear();

        if (agentAD != null)
          _adValsAndLabels(context, agentAD, values, labels);
        _inactiveAgentsNamesAndLabels(currentFocus, values, labels);

        if (fAddGroupQueues && groupQueueAD != null)
          _adValsAndLabels(context, groupQueueAD, values, labels);
      }
    }

    // Always 0, whichever list was built.
    return 0;
  }

  /**
   * This private function invokes the dropdown content and adds its values and labels.
   */
  private void _adValsAndLabels(DropdownContentsContext context,
                                AttributeDomain _ad, List values,
                                List labels) {
    DropdownContents _adContents = null;
    // An EpiException from the domain is printed and not rethrown, so the dropdown still builds
    // from the other domains.
    try {
      if (_ad != null) {
        _adContents = _ad.getDropdownContents();
        if (_adContents != null) {
          values.addAll(_adContents.getValues(context));
          labels.addAll(_adContents.getLabels(context));
        }
      }
    } catch (EpiException e) {
      e.printStackTrace();
    }
  }

  /**
   * This private function adds the routing reference code and agent name of the agent assigned to
   * the current bio when that agent is inactive.
   */
  private void _inactiveAgentsNamesAndLabels(DataBean currentFocus, List values,
                                             List labels) {
    try {
      // Temporary bios and foci that are not a BioBean add nothing.
      if ((currentFocus != null) && !currentFocus.isTempBio() &&
          (currentFocus instanceof BioBean)) {
        DataBeanAppUtil currentBioHelper =
          new DataBeanAppUtil(currentFocus);

        // The assigned agent is linked through "agent", falling back to "agent_user" for bio types
        // that use that name.
        AttributeType _Agent_Attribute =
          currentBioHelper.findLinkAttribute(AGENT);
        if (_Agent_Attribute == null)
          _Agent_Attribute =
              currentBioHelper.findLinkAttribute(AGENT_USER);

        // Needs a linked agent and a routing code on the current bio; if either attribute is
        // missing or null, nothing is added.
        if (_Agent_Attribute != null &&
            currentBioHelper.hasAttribute(ROUTING_REFERENCE_CODE) &&
            ((BioBean)currentFocus).get(_Agent_Attribute.getName()) !=
            null &&
            ((BioBean)currentFocus).get(ROUTING_REFERENCE_CODE) !=
            null) {

          BioBean AgentBIO =
            (BioBean)((BioBean)currentFocus).get(_Agent_Attribute.getName());

          String statusInactiveGUID =
            ApplicationUtil.getLookupIDFromValue(USER_DATA,
                                                 ACTIVE_STATUS_LKP,
                                                 STATUS_INACTIVE);

          // Matches when the agent's status string equals the inactive lookup ID, ignoring case;
          // any other status, or none, adds nothing.
          if (AgentBIO.get(ACTIVE_STATUS_LKP) != null &&
              AgentBIO.get(ACTIVE_STATUS_LKP).toString().equalsIgnoreCase(statusInactiveGUID)) {

            // The value comes from the current bio's routing code and the label from the agent's
            // name, one of each so the lists stay aligned.
            values.add(currentFocus.getValue(ROUTING_REFERENCE_CODE));
            labels.add(AgentBIO.get(AGENT_NAME));

          }
        }
      }
    } catch (EpiException e) {
      e.printStackTrace();
    }
  }
}
