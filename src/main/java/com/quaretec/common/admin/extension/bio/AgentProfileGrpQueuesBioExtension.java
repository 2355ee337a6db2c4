package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Calendar;

// Bio extension for Agent Profile Group Queues

public class AgentProfileGrpQueuesBioExtension extends BioExtensionBase {

  /**
   * Used as the profile bio type in the duplicate query and, on operational records, as the
   * attribute that links back to the profile.
   */
  private static final String OWNING_BIO_ATTRIBUTE_NAME =
    "agnt_profile_grp_queue";
  private static final String OPER_GRP_QUEUE_BIO_NAME =
    "agnt_oper_grp_queue";
  private static final String PROFILE_GRP_QUEUE_ID =
    "agnt_profile_grp_queue_id";
  private static final String AGENT_ID_ATTRIBUTE_NAME = "agent_id";
  private static final String GROUP_QUEUE_ID_ATTRIBUTE_NAME =
    "group_queue_id";
  private static final String ENABLED_FLAG_ATTRIBUTE_NAME =
    "enabled_flag";

  // Error messages
  private static final String ERRMSG_GROUPQ_ALREADY_ASSIGNED =
    "already_assigned";

  private static ILoggerCategory _log =
    ApplicationUtil.getLogger(AgentProfileGrpQueuesBioExtension.class);


  // Create the same record in Operational Group Queue as is being created
  // in the Profile One
  protected int bioBeforeInsert(EpnyServiceContext oContext, Bio oBio)
    throws EpiException, FormException {

    ApplicationUtil.debugBanner(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_1", "AgentProfileGrpQueuesBioExtension::bioBeforeInsert()");

    // The duplicate check runs first, so a rejected insert leaves no operational record behind.
    try {
      checkForDuplicate(oBio);
      createOperGrpQueue(oBio);
    } catch (FormException f) {
      ApplicationUtil.debug(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_2", "~~~~~~ Exception in AgentProfileGrpQueuesBioExtension::bioBeforeInsert::createOperGrpQueue()");

      // Rethrown after logging so the insert itself is refused.
      throw f;
    }

    return 0;
  }

  // Delete the same record from Operational Group Queue as is being deleted
  // in the Profile One
  protected int bioBeforeDelete(EpnyServiceContext oContext, Bio oBio)
    throws EpiException, FormException {

    ApplicationUtil.debugBanner(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_3", "AgentProfileGrpQueuesBioExtension::bioBeforeDelete()");

    try {
      // The operational record is removed through the profile bio's unit of work.
      deleteOperGrpQueue(oBio);
    } catch (FormException f) {
      ApplicationUtil.debug(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_4", "~~~~~~ Exception in AgentProfileGrpQueuesBioExtension::bioBeforeDelete::deleteOperGrpQueue()");

      throw f;
    }

    return 0;

  }

  /**
   * Finds the operational record by the profile's agnt_profile_grp_queue_id.
   */
  private void deleteOperGrpQueue(Bio o_oProfilebio)
    throws EpiException {

    Bio oOperBio = null;

    UnitOfWork oUOW = null;
    oUOW = o_oProfilebio.getUnitOfWork();

    HelperBio oHelperBio = oUOW.createHelperBio(OPER_GRP_QUEUE_BIO_NAME);
    oHelperBio.set(PROFILE_GRP_QUEUE_ID,
                   o_oProfilebio.get(PROFILE_GRP_QUEUE_ID));

    Query oQuery = oHelperBio.getQuery();
    BioCollection oBioCollection = oUOW.findByQuery(oQuery);

    // Deletes only when exactly one record matches; with none or several, all are left in place.
    if (oBioCollection.size() == 1) {
      oOperBio = oBioCollection.elementAt(0);
      oOperBio.delete();
      ApplicationUtil.debug(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_6", "~~~~~~ Deleting Operational Queue Record");

    }
  }

  /**
   * Mirrors the new profile row into an operational one, reusing an existing operational record
   * for the same agent and group queue instead of adding a second.
   */
  private void createOperGrpQueue(Bio o_oProfilebio)
    throws EpiException {

    Bio oOperBio = null;
    UnitOfWork oUOW = o_oProfilebio.getUnitOfWork();

    // Check if there is an operational record with the same agent and group queue,
    // and if so use this bio as its profile and update the date enabled of
    // the operational bio
    HelperBio oHelperBio =
      oUOW.createHelperBio(OPER_GRP_QUEUE_BIO_NAME);
    oHelperBio.set(GROUP_QUEUE_ID_ATTRIBUTE_NAME,
                   o_oProfilebio.get(GROUP_QUEUE_ID_ATTRIBUTE_NAME));
    oHelperBio.set(AGENT_ID_ATTRIBUTE_NAME,
                   o_oProfilebio.get(AGENT_ID_ATTRIBUTE_NAME));


    Query oQuery = oHelperBio.getQuery();
    BioCollection oBioCollection = oUOW.findByQuery(oQuery);

    // If found is operational record use it, setting the enabled flag to true
    if (oBioCollection.size() > 0) {
      // With several matches only the first is relinked and re-enabled.
      oOperBio = oBioCollection.elementAt(0);

      // Assign the profile bio to this operational bio
      oOperBio.set(OWNING_BIO_ATTRIBUTE_NAME, o_oProfilebio);
      // "1" marks the record enabled; date_enabled is reset even if it was already enabled.
      oOperBio.set(ENABLED_FLAG_ATTRIBUTE_NAME, "1");

      // Update the date enabled
      setDateNow(oOperBio);
    }

    // If not found then append a new one
    else {

      Bio oOperGrpQueueBio = null;

      Object oAgentID =
        o_oProfilebio.get(AGENT_ID_ATTRIBUTE_NAME);
      Object oGroupQueueID =
        o_oProfilebio.get(GROUP_QUEUE_ID_ATTRIBUTE_NAME);

      UnitOfWork oUnitOfWork = o_oProfilebio.getUnitOfWork();
      oOperGrpQueueBio =
          oUnitOfWork.createBio(OPER_GRP_QUEUE_BIO_NAME);
      ApplicationUtil.debug(_log, "LOG_AGENTPROFILEGRPQUEUESBIOEXTENSION_7", "~~~~~~ Operation Group Queue Bio Created");


      // A new record copies agent and group queue from the profile and starts enabled with the
      // current date, the same state the reuse branch leaves.
      oOperGrpQueueBio.set(OWNING_BIO_ATTRIBUTE_NAME, o_oProfilebio);
      oOperGrpQueueBio.set(AGENT_ID_ATTRIBUTE_NAME, oAgentID);
      oOperGrpQueueBio.set(GROUP_QUEUE_ID_ATTRIBUTE_NAME,
                           oGroupQueueID);
      oOperGrpQueueBio.set(ENABLED_FLAG_ATTRIBUTE_NAME, "1");
      setDateNow(oOperGrpQueueBio);
    }
  }


  /**
   * Queries the profile bio type itself; any existing row with the same agent and group queue
   * makes the insert fail with "already_assigned".
   */
  private void checkForDuplicate(Bio o_oProfilebio)
    throws EpiException {
    UnitOfWork oUOW = o_oProfilebio.getUnitOfWork();

    // Check if there is another profile with the same agent and group queue
    HelperBio oHelperBio =
      oUOW.createHelperBio(OWNING_BIO_ATTRIBUTE_NAME);
    oHelperBio.set(GROUP_QUEUE_ID_ATTRIBUTE_NAME,
                   o_oProfilebio.get(GROUP_QUEUE_ID_ATTRIBUTE_NAME));
    oHelperBio.set(AGENT_ID_ATTRIBUTE_NAME,
                   o_oProfilebio.get(AGENT_ID_ATTRIBUTE_NAME));

    Query oQuery = oHelperBio.getQuery();
    BioCollection oBioCollection = oUOW.findByQuery(oQuery);

    // If item is found throw an exception
    if (oBioCollection.size() > 0) {

      FormException f =
        new FormException(ERRMSG_GROUPQ_ALREADY_ASSIGNED, new Object[0]);
      throw f;

    }
  }

  /**
   * The timestamp uses the JVM's default time zone and locale.
   */
  private void setDateNow(Bio oBio) throws EpiException {
    Calendar currentDate = Calendar.getInstance();
    oBio.set("date_enabled", currentDate);
  }
}
