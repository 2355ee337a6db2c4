package com.quaretec.common.admin.extension.bio;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.RelationshipUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * Bio extension that keeps an agent's manager and alias from pointing into the agent's own
 * downline.
 */
public class AgentUserBioSales extends BioExtensionBase {
  private static final String MANAGER_BIO_ATTRIBUTE = "manager";
  private static final String ALIAS_BIO_ATTRIBUTE = "alias";
  private static final String DOWNLINE_BC_ATTRIBUTE = "downline";
  private static final String AGENT_NAME_BIO_ATTRIBUTE = "agent_name";
  private static final String FIRST_NAME_BIO_ATTRIBUTE = "first_name";
  private static final String LAST_NAME_BIO_ATTRIBUTE = "last_name";
  private static final String DATE_ENTERED_BIO_ATTRIBUTE = "date_entered";
  private static final String INDIVIDUAL_BIO_ATTRIBUTE = "Individual";
  private static final String LOCALE_BIO_ATTRIBUTE = "locale_id";
  private static final String INDIVIDUAL_BIO = "individual";

  private static final String ACTIVE_STATUS_BIO_ATTRIBUTE = "active_status_lkp";
  private static final String ACTIVE_CODE_STRING = "active";

  private static final String ERRMSG_MGR_IN_DOWNLINE = "mgr_in_downline";
  private static final String ERRMSG_ALIAS_IN_DOWNLINE = "alias_in_downline";
  private static final String INDIVIDUAL_INTERNAL_FLAG = "internal_flag";
  private static final String INDIVIDUAL_CONTACT_FLAG = "contact_flag";

  private static ILoggerCategory _log =
    ApplicationUtil.getLogger(AgentUserBioSales.class);

  /**
   * Before the agent is updated, verify that the manager or alias (if either is supplied) are
   * correct.
   */
  protected int bioBeforeUpdate(EpnyServiceContext oContext, Bio oBio)
    throws EpiException, FormException {

    ApplicationUtil.debugBanner(_log, "LOG_AGENTUSERBIOSALES_1", "~~~~~~ AgentUserBioSales::bioBeforeUpdate() ~~~~~~");

    try {
      // The FormException from a rejected manager or alias is logged and rethrown, so the update
      // is refused.
      checkRelationships(oBio, true);
    } catch (FormException f) {
      ApplicationUtil.debug(_log, "LOG_AGENTUSERBIOSALES_2", "~~~~~~ FormException in AgentUserBioSales::bioBeforeUpdate::verifySetNames()");
      throw f;
    }
    return 0;
  }

  protected int bioBeforeInsert(EpnyServiceContext oContext, Bio oBio)
    throws EpiException, FormException {

    ApplicationUtil.debugBanner(_log, "LOG_AGENTUSERBIOSALES_3", "~~~~~~ AgentUserBioSales::bioBeforeInsert() ~~~~~~");

    try {
      checkRelationships(oBio, false);
    } catch (FormException f) {
      ApplicationUtil.debug(_log, "LOG_AGENTUSERBIOSALES_4", "~~~~~~ FormException in AgentUserBioSales::bioBeforeInsert::verifySetNames()");
      throw f;
    }
    return 0;
  }

  /**
   * Verify the manager and alias relationships. If the manager has been updated, or the alias has
   * been set or updated, then verify that it does not appear in the downline bio collection. If it
   * does, then throw a formException, otherwise create the relationship as normal.
   */

  private void checkRelationships(Bio bio, boolean eventIsUpdate)
    throws EpiException {
    ApplicationUtil.debug(_log, "LOG_AGENTUSERBIOSALES_5", "~~~~~~ Checking Relationships");
    RelationshipUtil relutil = new RelationshipUtil();
    // On insert the relationship is always created; on update only when the manager changed, and a
    // manager found in the agent's downline is rejected before anything is created.
    if (!eventIsUpdate) {
      relutil.createRelationship(bio);
    } else {
      if (bio.hasBeenUpdated(MANAGER_BIO_ATTRIBUTE)) {
        BioCollection bCol = (BioCollection)bio.get(DOWNLINE_BC_ATTRIBUTE);
        if (existsIn(bCol, (Bio)bio.get(MANAGER_BIO_ATTRIBUTE))) {
          FormException f =
            new FormException(ERRMSG_MGR_IN_DOWNLINE, new Object[0]);
          throw f;
        } else {
          relutil.createRelationship(bio);
        }
      }
    }
    // The alias is checked on insert only if it was set at all, and on update only if it changed.
    boolean bCheckAlias = false;
    if (!eventIsUpdate) {
      if (BioUtil.isInitialized(bio, ALIAS_BIO_ATTRIBUTE))
        bCheckAlias = true;
    } else {
      if (bio.hasBeenUpdated(ALIAS_BIO_ATTRIBUTE))
        bCheckAlias = true;
    }
    // By this point the manager relationship may already have been created, so an alias rejection
    // is thrown after that call.
    if (bCheckAlias) {
      BioCollection bCol = (BioCollection)bio.get(DOWNLINE_BC_ATTRIBUTE);
      // An alias inside the downline is rejected the same way as a manager.
      if (existsIn(bCol, (Bio)bio.get(ALIAS_BIO_ATTRIBUTE))) {
        FormException f =
          new FormException(ERRMSG_ALIAS_IN_DOWNLINE, new Object[0]);
        throw f;
      } else {
        relutil.createAlias(bio);
      }
    }
  }

  /**
   * Function takes a BioCollection and a Bio and tests whether the Bio exists in the collection, by
   * filtering the collection on the Bio's reference. If the Bio is null or unsaved then false is
   * returned.
   */

  private boolean existsIn(BioCollection bc, Bio bio) throws EpiException {
    BioRef bioRef = null;
    try {
      // A null bio, or an unsaved one that has no bio ref yet, is never reported as present.
      if (bio == null)
        return false;
      bioRef = bio.getBioRef();
    }
    // An unsaved bio has no bioref
    catch (EpiDataRefOnUnsavedBioException ee) {
      return false;
    }

    String bioTypeName = bc.getBioTypeName();
    // Filters with a query of the form "<bio type> = <bio ref string>"; true only for exactly one
    // match, so zero or duplicate matches both give false.
    return bc.filter(new Query(bioTypeName,
                               bioTypeName + " = " +
                               QueryHelper.getBioString(bioRef),
                               null)).size(false) == 1;
  }

  /**
   * extract the first name from the full name (format "first last"
   *
   * @param name
   * @return first name
   */

  private static String getFirstName(String name) {
    int j = 0;
    name = name.trim();
    for (int i = 0; i < name.length(); i++) {
      if (Character.isSpaceChar(name.charAt(i))) {
        j = i;
        break;
      }
    }
    return name.substring(0, j);
  }

  /**
   * extract the last name from the full name (format "first last"
   *
   * @param name
   * @return last name
   */

  private static String getLastName(String name) {
    int j = 0;
    name = name.trim();

    for (int i = 0; i < name.length(); i++) {
      if (Character.isSpaceChar(name.charAt(i))) {
        j = i;
        break;
      }
    }

    if (j == 0)
      return name;

    return name.substring(++j);
  }
}
