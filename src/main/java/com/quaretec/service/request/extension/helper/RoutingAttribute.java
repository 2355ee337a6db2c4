/*
 * Defines a fixed set of ten routing attributes, each holding a display name, numeric id, GUID and
 * attribute domain name, and resolves them from a GUID. The constants are built first, then a
 * static block indexes them by GUID. resolveRoutingAttriByGuid passes its input through
 * AgentRoutingAttrUtil and reads that index, and resolveAgentRoutingAttrDomainByGuid goes one step
 * further to fetch the named AttributeDomain from the Metadata singleton. Equality compares only
 * the numeric id, while the hash and text form cover all four fields.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Functional of Routing Attribute.
 *
 * @Classname com.quaretec.service.request.extension.helper.RoutingAttribute
 */
public class RoutingAttribute implements Serializable, IRoutingAttributeConstants {


  /**
   * Ids run from 1 to 10 across the ten constants with no repeat, which lets equals, comparing ids
   * only, tell them apart.
   */
  public static final RoutingAttribute ACCOUNT_NATURAL_TIER = new RoutingAttribute(
      "Account Natural Tier", 1, "E531A7DBCCC142D398E8E41A82A73265",
      "tier_lookup_ad");

  public static final RoutingAttribute INDUSTRY = new RoutingAttribute(
      "Industry", 2, "BC22FFBF13124875B97ED8F351359BBB",
      "naics_bio_ad");

  public static final RoutingAttribute ACCOUNT_CATEGORY = new RoutingAttribute(
      "Account category", 3, "0493AC86E1454A40B378171177D6D38D",
      "customer_category_lookup_ad");

  public static final RoutingAttribute TERRITORY = new RoutingAttribute("Territory",
      4, "374922C2DD7248B9AADE307F2798A58C",
      "e_territory_bio_ad");

  public static final RoutingAttribute ACCOUNT_NAME = new RoutingAttribute(
      "Account Name", 5, "48E3DE75D9C541F28E49E2011BE241FC",
      "organization_bio_ad");

  public static final RoutingAttribute COUNTRY = new RoutingAttribute("Country",
      6, "1CEF331AC9AE4664971C18DBF8296B7F", "country_lookup_ad");

  public static final RoutingAttribute LANGUAGE = new RoutingAttribute("Language",
      7, "EDB78797CD4F444F925D85344FC617E5", "locale_lookup_ad");

  public static final RoutingAttribute PRODUCT_CATEGORY = new RoutingAttribute(
      "Product Category", 8, "E38C7B8027FB4046AFA75FB8C97956F5",
      "product_category_lookup_ad");

  public static final RoutingAttribute PRODUCT_TYPE = new RoutingAttribute(
      "Product Type", 9, "4FE24B9F4EC141A3876C3CAD15CDCD30", "product_type_lookup_ad");

  public static final RoutingAttribute PROBLEM_AREA = new RoutingAttribute(
      "Problem Area", 10, "058E798E84864CEBA50B90EE203F9537",
      "request_problem_area_lookup_ad");

  private transient static final ILoggerCategory LOG = ApplicationUtil.getLogger(RoutingAttribute.class);

  /** Serialize ID. */
  private static final long serialVersionUID = 10001L;

  private String sAttributeName = null;
  private int iAttributeId = 0;
  private String sGuid = null;
  private String sAttributeDomainName = null;

  /**
   * Initialize the Constant.
   * @param psAttributeName psAttributeName
   * @param psId psId
   * @param psGuid psGuid
   * @param psAttributreDomainName the name of LookUpName
   */
  private RoutingAttribute(String psAttributeName, int psId, String psGuid,
      String psAttributreDomainName) {
    // The constructor is private, so instances come only from the constants above; two of these
    // setters are public, so a constant's GUID and domain name can still change after
    // construction.
    setAttributeName(psAttributeName);
    setAttributeId(psId);
    setGuid(psGuid);
    setAttributeDomainName(psAttributreDomainName);

  }


  /** routing attributes keyed by their guid. */
  private final static HashMap ROUTING_ATTR_GUID_2_ATT = new HashMap();

  static {
    // fill the map
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.ACCOUNT_CATEGORY.getGuid(), RoutingAttribute.ACCOUNT_CATEGORY);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.PROBLEM_AREA.getGuid(), RoutingAttribute.PROBLEM_AREA);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.COUNTRY.getGuid(), RoutingAttribute.COUNTRY);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.TERRITORY.getGuid(), RoutingAttribute.TERRITORY);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.ACCOUNT_NAME.getGuid(), RoutingAttribute.ACCOUNT_NAME);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.PRODUCT_TYPE.getGuid(), RoutingAttribute.PRODUCT_TYPE);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.INDUSTRY.getGuid(), RoutingAttribute.INDUSTRY);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.PRODUCT_CATEGORY.getGuid(), RoutingAttribute.PRODUCT_CATEGORY);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.ACCOUNT_NATURAL_TIER.getGuid(), RoutingAttribute.ACCOUNT_NATURAL_TIER);
    ROUTING_ATTR_GUID_2_ATT.put(RoutingAttribute.LANGUAGE.getGuid(), RoutingAttribute.LANGUAGE);
  }

  /**
   * resolve RoutingAttri through Guid.
   * @param psGuid psGuid
   * @return RoutingAttribute
   */
  public static RoutingAttribute resolveRoutingAttriByGuid(String psGuid) {
    RoutingAttribute oRoutingAtt = null;
    // Null or zero-length input returns null without reaching the normalizer; a string of spaces
    // is not empty here and goes on to the lookup.
    if (isEmptyString(psGuid)) {
      return oRoutingAtt;
    }
    // The result of AgentRoutingAttrUtil.regulateGuid must match a stored key exactly; a GUID with
    // no matching constant yields null.
    String sRegGuid = AgentRoutingAttrUtil.regulateGuid(psGuid);
     oRoutingAtt = (RoutingAttribute) ROUTING_ATTR_GUID_2_ATT.get(sRegGuid);

    return oRoutingAtt;
  }




  /**
   * through the guid of the Agent routing attribute to get the AttributeDomain.
   * @param psValueGuid : the search routing attribute id.
   * @return AttributeDomain
   * @throws EpiException EpiException
   */
  public static AttributeDomain resolveAgentRoutingAttrDomainByGuid(
      String psValueGuid) throws EpiException {
    RoutingAttribute oRoutingAttr = RoutingAttribute
        .resolveRoutingAttriByGuid(psValueGuid);
    // An unknown GUID yields a null attribute, which becomes a null domain name, so both cases
    // reach the same error branch below.
    String sValueLookUpName = oRoutingAttr == null ? null : oRoutingAttr.getAttributeDomainName();

    if (isEmptyString(sValueLookUpName)) {
      // The failure is logged and then thrown, so callers never receive null for an unresolved
      // GUID.
      LOG.error("AgentRoutingAttrUtil_ERROR_2","Value Lookup Guid is null, id is " + psValueGuid, 268435456L);
      throw new EpiException(
          "AgentRoutingAttrUtil_No matched Lookup",
          "Value Lookup Guid is null, id is "+ psValueGuid);

    }

    // A domain name with no registered AttributeDomain gives a second EpiException whose message
    // carries the name rather than the GUID.
    AttributeDomain oLookup = Metadata.getInstance().getAttributeDomain(
        sValueLookUpName);

    if (oLookup == null) {
      throw new EpiException(
          "AgentRoutingAttrUtil_No matched Lookup",
          "Value Lookup Name  is null, id is "+ sValueLookUpName);
    }

    return oLookup;
  }

  // *********************************************************************
  // Helper methods:
  // *********************************************************************

  /**
   * The equal method of Object.
   * @param poArg
   *            -- the RoutingAttribute being compared.
   * @return -- return true if the other RoutingAttribute's id is equal
   *         to this instance's id. Return false otherwise.
   */
  public boolean equals(Object poArg) {
    // Null and non-RoutingAttribute arguments are unequal; otherwise only the ids decide, so name,
    // GUID and domain name play no part.
    if (poArg == null) {
      return false;
    }

    if (!(poArg instanceof RoutingAttribute)) {
      return false;
    }

    RoutingAttribute poAnotherInstance = (RoutingAttribute) poArg;
    if (poAnotherInstance.getAttributeId() == this.getAttributeId()) {
      return true;
    }

    return false;
  }

  public int hashCode() {
    // The hash comes from the full toString text, so it depends on all four fields, including the
    // two with public setters.
    String s = this.toString();

    return s.hashCode();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    // Null fields print as the text null, e.g. a missing domain name gives
    // "sAttributeDomainName:null", so toString and hashCode do not fail on null fields.
    sb.append("sAttributeName:" + sAttributeName);
    sb.append(", iAttributeId:" + iAttributeId);
    sb.append(", sGuid:" + sGuid);
    sb.append(", sAttributeDomainName:" + sAttributeDomainName);

    return sb.toString();
  }

  // *********************************************************************
  // Accessors methods:
  // *********************************************************************
  /**
   * @return AttributeId
   */
  public int getAttributeId() {
    return iAttributeId;
  }

  /**
   * @param piAttributeId
   *            piAttributeId
   */
  private void setAttributeId(int piAttributeId) {
    this.iAttributeId = piAttributeId;
  }

  /**
   * @return AttributeName
   */
  public String getAttributeName() {
    return sAttributeName;
  }

  /**
   * @param psAttributeName
   *            psAttributeName
   */
  private void setAttributeName(String psAttributeName) {
    this.sAttributeName = psAttributeName;
  }

  /**
   * @return BO's Guid of the RoutingAttribute.
   */
  public String getGuid() {
    return sGuid;
  }

  /**
   * @param psGuid
   *            psGuid
   */
  public void setGuid(String psGuid) {
    // Changing a constant's GUID leaves its entry in ROUTING_ATTR_GUID_2_ATT under the old key.
    this.sGuid = psGuid;
  }

  /**
   * @return the LookUpName
   */
  public String getAttributeDomainName() {
    return sAttributeDomainName;
  }

  /**
   * @param poAttributeDomainName
   *            poAttributeDomainName
   */
  public void setAttributeDomainName(String poAttributeDomainName) {
    this.sAttributeDomainName = poAttributeDomainName;
  }

  private static boolean isEmptyString(String psArg) {
    // Only null and zero length count as empty; whitespace-only strings do not.
    if ((psArg == null) || (psArg.length() == 0)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * This method is trim & upper case the Guid.
   * 
   * @param psGuid
   *            -- the guid string need be regulated.
   * 
   * @return -- the regulated format of the guid string, which is uppercase and
   *         no trailing or leading spaces.
   */
  public static String regulateGuid(String psGuid) {
    if (psGuid == null) {
      return null;
    }

    // Trims, then upper-cases with the default locale, e.g. " abc1 " becomes "ABC1".
    String psStr = psGuid.trim().toUpperCase();
    return psStr;
  }
}
