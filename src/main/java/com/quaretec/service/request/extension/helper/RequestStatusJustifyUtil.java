/*
 * Classifies status-justification GUIDs held as fixed strings: it tells whether a GUID is known,
 * deprecated, left unchanged or in need of mapping, gives the external message key for the mapped
 * ones and gives each known GUID its display name. All tables are filled once in the static block
 * and afterwards only read by the static methods, so the class needs no instance. Every table
 * lookup is an exact, case-sensitive string match, and each lookup method returns false or null
 * for a null GUID instead of throwing. The separate open-status check works on two other GUIDs,
 * ignores case and throws for anything it does not recognize.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is Request Status Justify .
 * @Classname com.quaretec.service.request.extension.helper.RequestStatusJustifyUtil
 */
public final class RequestStatusJustifyUtil implements IRequestStatusJustifyConstants {

  /**
   * Only static members are used, so the private constructor keeps the class from being
   * instantiated.
   */
  private RequestStatusJustifyUtil() {

  }

  /** all known Eoc Status GUID. */
  private static final Set ALL_KNOWN_STATUSES = new HashSet();

  /** all Deprecated status. */
  private static final Set DEPRECATED_STATUSES = new HashSet();

  /** the status which need not mapping. */
  private static final Set NO_CHANGE_STATUSES = new HashSet();

  /** the status which need  mapping. */
  private static final Map INTERNAL_EXTERNAL_MAP = new HashMap();

  /** set of need mapped status. */
  private static final Set NEED_MAP_STATUS;

  /** status justify guid to display name. */
  private static final Map STATUS_JUSTIFY_GUID_NAME_MAP = new HashMap();

  static {
    // all known status
    ALL_KNOWN_STATUSES.add("271DDEB0A3404A41888CA995E4F37975");
    ALL_KNOWN_STATUSES.add("3D3FC687015D424FA0ED40614D4B3248");
    ALL_KNOWN_STATUSES.add("63865AF53D6F4D668B8ABB1DD601A820");
    ALL_KNOWN_STATUSES.add("834B9950BB5540148305551BA303B5D5");
    ALL_KNOWN_STATUSES.add("8BB38FF9EF384069AF5A70DED78AED2A");
    ALL_KNOWN_STATUSES.add("90DF2C6F0A03FFFF003EE849189BC882");
    ALL_KNOWN_STATUSES.add("90DF2C790A03FFFF003EE84931B49EBE");
    ALL_KNOWN_STATUSES.add("90DF2C790A03FFFF003EE84938A47B04");
    ALL_KNOWN_STATUSES.add("90DF2C830A03FFFF003EE849BBE21F1F");
    ALL_KNOWN_STATUSES.add("90DF2C830A03FFFF003EE849EF2002F8");
    ALL_KNOWN_STATUSES.add("90DF2C970A03FFFF003EE8490D42476B");
    ALL_KNOWN_STATUSES.add("90DF2C970A03FFFF003EE8491562AB98");
    ALL_KNOWN_STATUSES.add("90DF2C970A03FFFF003EE849C81C1E78");
    ALL_KNOWN_STATUSES.add("90DF2CAB0A03FFFF003EE8495A72E70E");
    ALL_KNOWN_STATUSES.add("90DF2CAB0A03FFFF003EE849F5F3EEE0");
    ALL_KNOWN_STATUSES.add("90DF2CBF0A03FFFF003EE849815C555F");
    ALL_KNOWN_STATUSES.add("90DF2CBF0A03FFFF003EE849FBBD242E");
    ALL_KNOWN_STATUSES.add("90DF2CC90A03FFFF003EE84951F41C13");
    ALL_KNOWN_STATUSES.add("90DF2CC90A03FFFF003EE8495693B3E2");
    ALL_KNOWN_STATUSES.add("90DF2CC90A03FFFF003EE849FCEEB36D");
    ALL_KNOWN_STATUSES.add("90DF2CDD0A03FFFF003EE849A88A3AC6");
    ALL_KNOWN_STATUSES.add("90DF2CE70A03FFFF003EE8492BB84D1C");
    ALL_KNOWN_STATUSES.add("90DF2CE70A03FFFF003EE8495D08B1C8");
    ALL_KNOWN_STATUSES.add("90DF2CE70A03FFFF003EE849D523056E");
    ALL_KNOWN_STATUSES.add("90DF2CF10A03FFFF003EE849BA291115");
    ALL_KNOWN_STATUSES.add("90DF2D050A03FFFF003EE84998C0F700");
    ALL_KNOWN_STATUSES.add("94223B12CE554DDFBEA7193416293AEE");
    ALL_KNOWN_STATUSES.add("C9D81886D6574BAA856D7ECEF941BCA4");
    ALL_KNOWN_STATUSES.add("DE61326F12A74E23A4B593210A47CD5A");
    ALL_KNOWN_STATUSES.add("E4AB8CB0F67A4CAB85B71A2DB4E0B644");
    // deprecated status
    DEPRECATED_STATUSES.add("90DF2C6F0A03FFFF003EE849189BC882");
    DEPRECATED_STATUSES.add("90DF2C790A03FFFF003EE84931B49EBE");
    DEPRECATED_STATUSES.add("90DF2C830A03FFFF003EE849BBE21F1F");
    DEPRECATED_STATUSES.add("90DF2C830A03FFFF003EE849EF2002F8");
    DEPRECATED_STATUSES.add("90DF2C970A03FFFF003EE8490D42476B");
    DEPRECATED_STATUSES.add("90DF2C970A03FFFF003EE8491562AB98");
    DEPRECATED_STATUSES.add("90DF2C970A03FFFF003EE849C81C1E78");
    DEPRECATED_STATUSES.add("90DF2CAB0A03FFFF003EE8495A72E70E");
    DEPRECATED_STATUSES.add("90DF2CAB0A03FFFF003EE849F5F3EEE0");
    DEPRECATED_STATUSES.add("90DF2CBF0A03FFFF003EE849815C555F");
    DEPRECATED_STATUSES.add("90DF2CBF0A03FFFF003EE849FBBD242E");
    DEPRECATED_STATUSES.add("90DF2CC90A03FFFF003EE84951F41C13");
    DEPRECATED_STATUSES.add("90DF2CC90A03FFFF003EE8495693B3E2");
    DEPRECATED_STATUSES.add("90DF2CC90A03FFFF003EE849FCEEB36D");
    DEPRECATED_STATUSES.add("90DF2CDD0A03FFFF003EE849A88A3AC6");
    DEPRECATED_STATUSES.add("90DF2CE70A03FFFF003EE8492BB84D1C");
    DEPRECATED_STATUSES.add("90DF2CE70A03FFFF003EE849D523056E");
    DEPRECATED_STATUSES.add("90DF2CF10A03FFFF003EE849BA291115");
    // no change status
    NO_CHANGE_STATUSES.add("C9D81886D6574BAA856D7ECEF941BCA4");
    NO_CHANGE_STATUSES.add("90DF2D050A03FFFF003EE84998C0F700");
    NO_CHANGE_STATUSES.add("3D3FC687015D424FA0ED40614D4B3248");
    NO_CHANGE_STATUSES.add("E4AB8CB0F67A4CAB85B71A2DB4E0B644");
    NO_CHANGE_STATUSES.add("8BB38FF9EF384069AF5A70DED78AED2A");
    // map status
    INTERNAL_EXTERNAL_MAP.put("90DF2C790A03FFFF003EE84938A47B04", "STAT_JUSTF_WORK_IN_PROGRESS");
    INTERNAL_EXTERNAL_MAP.put("DE61326F12A74E23A4B593210A47CD5A", "STAT_JUSTF_WORK_IN_PROGRESS");
    INTERNAL_EXTERNAL_MAP.put("94223B12CE554DDFBEA7193416293AEE", "STAT_JUSTF_WORK_IN_PROGRESS");
    INTERNAL_EXTERNAL_MAP.put("834B9950BB5540148305551BA303B5D5", "STAT_JUSTF_WAITING");
    INTERNAL_EXTERNAL_MAP.put("63865AF53D6F4D668B8ABB1DD601A820", "STAT_JUSTF_SOLUTION_PROVIDED");
    INTERNAL_EXTERNAL_MAP.put("90DF2CE70A03FFFF003EE8495D08B1C8", "STAT_JUSTF_WORK_IN_PROGRESS");
    INTERNAL_EXTERNAL_MAP.put("271DDEB0A3404A41888CA995E4F37975", "STAT_JUSTF_WORK_IN_PROGRESS");

    // keySet returns a view backed by the map, not a copy, so this set always holds exactly the
    // map's keys, including any put into INTERNAL_EXTERNAL_MAP after this line.
    NEED_MAP_STATUS = INTERNAL_EXTERNAL_MAP.keySet();


    // Holds one display name for each of the 30 known GUIDs, deprecated ones included, so
    // mapStatusJustifyGuid2Name answers for any GUID that isJustifyStatusGuid accepts.
    STATUS_JUSTIFY_GUID_NAME_MAP.put("271DDEB0A3404A41888CA995E4F37975", "Transferred");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("3D3FC687015D424FA0ED40614D4B3248", "Solution provided");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("63865AF53D6F4D668B8ABB1DD601A820", "Published");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("834B9950BB5540148305551BA303B5D5", "Waiting for external clarification");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("8BB38FF9EF384069AF5A70DED78AED2A", "Concluded");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C6F0A03FFFF003EE849189BC882", "Acknowledged");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C790A03FFFF003EE84931B49EBE", "Confirmed");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C790A03FFFF003EE84938A47B04", "Assigned");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C830A03FFFF003EE849BBE21F1F", "Escalation Required");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C830A03FFFF003EE849EF2002F8", "Escalated");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C970A03FFFF003EE8490D42476B", "New");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C970A03FFFF003EE8491562AB98", "Old");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2C970A03FFFF003EE849C81C1E78", "Non-Issue");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CAB0A03FFFF003EE8495A72E70E", "Presumed Resolved");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CAB0A03FFFF003EE849F5F3EEE0", "Perceived Issue");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CBF0A03FFFF003EE849815C555F", "Replication Achieved");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CBF0A03FFFF003EE849FBBD242E", "Replication In Progress");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CC90A03FFFF003EE84951F41C13", "Replication Not Possible");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CC90A03FFFF003EE8495693B3E2", "Resolved");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CC90A03FFFF003EE849FCEEB36D", "Replication Required");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CDD0A03FFFF003EE849A88A3AC6", "Unassigned");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CE70A03FFFF003EE8492BB84D1C", "Unconfirmed");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CE70A03FFFF003EE8495D08B1C8", "Unresolved");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CE70A03FFFF003EE849D523056E", "Unknown");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2CF10A03FFFF003EE849BA291115", "Waiting");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("90DF2D050A03FFFF003EE84998C0F700", "Work In Progress");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("94223B12CE554DDFBEA7193416293AEE", "Waiting for internal clarification");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("C9D81886D6574BAA856D7ECEF941BCA4", "Registered");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("DE61326F12A74E23A4B593210A47CD5A", "In hand");
    STATUS_JUSTIFY_GUID_NAME_MAP.put("E4AB8CB0F67A4CAB85B71A2DB4E0B644", "Solution Accepted");
  }

  /**
   * check the Eoc Status is Statues Justify.
   * @param psGuid
   * @return boolean
   */
  public static boolean isJustifyStatusGuid(String psGuid) {
    // Null returns false before the set is consulted; a GUID that differs only in letter case also
    // returns false, because HashSet compares with String.equals.
    if (psGuid == null) {
      return false;
    }
    boolean bExist = ALL_KNOWN_STATUSES.contains(psGuid);
    return bExist;
  }

  /**
   * check the Status Justify is deprecated Status.
   * @param psGuid - The Justify Status guid
   * @return boolean
   */
  public static boolean isDeprecatedStatus(String psGuid) {
    // Deprecation is only a flag, so a true result here also means isJustifyStatusGuid is true for
    // the same GUID.
    if (psGuid == null) {
      return false;
    }
    boolean bExist = DEPRECATED_STATUSES.contains(psGuid);
    return bExist;
  }

  /**
   * check the Status Justify is No Change Status.
   * @param psGuid - The Justify Status guid
   * @return boolean
   */
  public static boolean isNoChangeStatus(String psGuid) {
    // A true result here rules out both isDeprecatedStatus and isNeedMapStatus for the same GUID,
    // since the three sets share no entry.
    if (psGuid == null) {
      return false;
    }
    boolean bExist = NO_CHANGE_STATUSES.contains(psGuid);
    return bExist;
  }

  /**
   * check the Status Justify is need mapping to Response.
   * @param psGuid - The Justify Status guid
   * @return boolean
   */
  public static boolean isNeedMapStatus(String psGuid) {
    if (psGuid == null) {
      return false;
    }
    // Reads the key view of INTERNAL_EXTERNAL_MAP, so a true result means externalMsgKey returns a
    // non-null key for the same GUID.
    boolean bExist = NEED_MAP_STATUS.contains(psGuid);
    return bExist;
  }

  /**
   * Mapping Internal Status Justify to External Status Justify Msg Key .
   * @param psGuid - The Justify Status guid
   * @return String
   */
  public static String externalMsgKey(String psGuid) {
    if (psGuid == null) {
      return null;
    }
    // Returns null both for a null GUID and for any GUID outside the seven mapped ones, including
    // known no-change and deprecated ones, so the result alone cannot tell these cases apart.
    String sKey = (String) INTERNAL_EXTERNAL_MAP.get(psGuid);
    return sKey;
  }

  /**
   * Looks up the display name by exact match and returns null for a null GUID or for one outside
   * the 30 known entries.
   */
  public static String mapStatusJustifyGuid2Name(String psGuid) {
    if (psGuid == null) {
      return null;
    }
    String sName = (String) STATUS_JUSTIFY_GUID_NAME_MAP.get(psGuid);
    return sName;
  }


  /**
   * check the Status is the Status of not closed .
   * @param psGuid the guid you want to check
   * @return boolean
   * @throws EpiException EpiException
   */
  public static boolean isProgressStatusOpenByGuid(String psGuid) throws EpiException {

    // Empty input is rejected with an exception carrying no message arguments rather than being
    // treated as closed.
    if (RequestBioUtil.isEmptyString(psGuid)) {
      Object[] oObjs = new Object[] { };
      throw new EpiException("Guid is not valid for Status", "Guid is empty for Status", oObjs);
    }

    // Unlike the set lookups above, this comparison ignores case, so a lower-case form of either
    // GUID gets the same answer; neither of these two GUIDs is in ALL_KNOWN_STATUSES, so this
    // check stands apart from the justify tables.
    if ("32686A3FA56B4B9EBE02781D5B8C42E8".equalsIgnoreCase(psGuid)) {
      return true;
    } else if ("90DF2C650A03FFFF003EE849063A2015".equalsIgnoreCase(psGuid)) {
      return false;
    } else {
      // Any other non-empty GUID throws with that GUID as the sole message argument, so the method
      // never falls back to a default answer.
      Object[] oObjs = new Object[] { psGuid };
      throw new EpiException("Guid is not valid for Status", "Guid is not valid for Status", oObjs);
    }

  }

}
