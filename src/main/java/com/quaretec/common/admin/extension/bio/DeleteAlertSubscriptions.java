package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class DeleteAlertSubscriptions extends BioExtensionBase {

  protected int bioBeforeUpdate(EpnyServiceContext context,
                                Bio bio) throws EpiException {

    // See if the agent status bio attribute has been updated or not. If so
    // then get the lookup value for the agent status bio attribute of the
    // 'inactive'.
    Object agentStatus = bio.get("active_status_lkp");

    // Acts only when the status differs from the value read with the second argument true;
    // otherwise nothing is deleted.
    if (agentStatus != null && !agentStatus.equals(bio.get("active_status_lkp", true))) {
      // The inactive lookup ID is resolved for this bio's actual type, so each agent type uses its
      // own lookup.
      String lookupID =
        ApplicationUtil.getLookupIDFromValue(bio.getActualTypeName(),
                                             "active_status_lkp",
                                             "inactive");
      // Check whether the agent status is 'inactive' or not. If so then
      // find the e_alert_subscription bios of the agent and delete them.
      if (agentStatus.equals(lookupID)) {
        UnitOfWork uow = bio.getUnitOfWork();
        BioType bt =
            Metadata.getInstance().getBioType("e_alert_subscription");
        // If e_alert_subscription is not defined in metadata, no subscriptions are touched.
        if (bt != null) {
          HelperBio qryBio = uow.createHelperBio("e_alert_subscription");
          // Subscriptions are matched on the agent's user_data_id.
          qryBio.set("user_data_id", bio.get("user_data_id"));
          BioCollection bcSubs = uow.findByQuery(qryBio.getQuery());
          if (bcSubs != null) {
            for (int i = 0; i < bcSubs.size(); i++) {
              bcSubs.elementAt(i).delete();
            }
          }
        }
      }
    }
    return 0;
  }

}
