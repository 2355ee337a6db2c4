/*
 * Checks the request status and justification lookups keyed by GUID strings, and the agent routing
 * attributes with the attribute domains they resolve to. The status tests need no setup. The
 * routing test resets the platform and registers only the language and country domains before
 * resolving domains by GUID and by name.
 */
package com.quaretec.service.request.extension.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Request status and justification GUIDs, and the agent routing attributes with their lookup domains. */
class RoutingAndStatusTest {
    /**
     * One justification GUID maps to a message key, and each classifier accepts its own GUID. The
     * no-change GUID has no external message key but still maps to a display name.
     */
    @Test
    void statusJustificationsAreClassified() throws Exception {
        assertEquals("STAT_JUSTF_SOLUTION_PROVIDED", RequestStatusJustifyUtil.externalMsgKey("63865AF53D6F4D668B8ABB1DD601A820"));
        assertTrue(RequestStatusJustifyUtil.isNeedMapStatus("834B9950BB5540148305551BA303B5D5"));
        assertTrue(RequestStatusJustifyUtil.isDeprecatedStatus("90DF2C6F0A03FFFF003EE849189BC882"));
        assertTrue(RequestStatusJustifyUtil.isNoChangeStatus("C9D81886D6574BAA856D7ECEF941BCA4"));
        assertNull(RequestStatusJustifyUtil.externalMsgKey("C9D81886D6574BAA856D7ECEF941BCA4"));
        assertEquals("Registered", RequestStatusJustifyUtil.mapStatusJustifyGuid2Name("C9D81886D6574BAA856D7ECEF941BCA4"));
        // The lower-case form of a GUID accepted above is rejected, so this check compares
        // case-sensitively.
        assertFalse(RequestStatusJustifyUtil.isJustifyStatusGuid("c9d81886d6574baa856d7ecef941bca4"));
    }

    @Test
    void progressStatusIsOpenOrClosedAndUnknownGuidsAreRefused() throws Exception {
        // Unlike the justification check, the progress status lookups accept lower case, and the
        // closed check also trims surrounding spaces. The GUID reported not open on the next line
        // is reported closed on the line after.
        assertTrue(RequestStatusJustifyUtil.isProgressStatusOpenByGuid("32686a3fa56b4b9ebe02781d5b8c42e8"));
        assertFalse(RequestStatusJustifyUtil.isProgressStatusOpenByGuid("90DF2C650A03FFFF003EE849063A2015"));
        assertTrue(AgentRoutingAttrUtil.isRequestStatusClosed(" 90df2c650a03ffff003ee849063a2015 "));
        // A justification GUID or an empty string is not a progress status and raises EpiException
        // instead of returning false.
        assertThrows(EpiException.class, () -> RequestStatusJustifyUtil.isProgressStatusOpenByGuid("C9D81886D6574BAA856D7ECEF941BCA4"));
        assertThrows(EpiException.class, () -> RequestStatusJustifyUtil.isProgressStatusOpenByGuid(""));
        assertThrows(EpiException.class, () -> AgentRoutingAttrUtil.isRequestStatusClosed("C9D81886D6574BAA856D7ECEF941BCA4"));
    }

    @Test
    void routingAttributesResolveToTheirLookupDomains() throws Exception {
        List labels = AgentRoutingAttrUtil.retrieveAgentRoutingAttrLabels();
        List guids = AgentRoutingAttrUtil.retrieveAgentRoutingAttrValules();
        // Labels and GUIDs are parallel lists of ten entries: each GUID resolves to a routing
        // attribute whose name equals the label at the same index.
        assertEquals(10, guids.size());
        for (int i = 0; i < guids.size(); i++) {
            assertEquals(labels.get(i), RoutingAttribute.resolveRoutingAttriByGuid((String) guids.get(i)).getAttributeName());
        }
        Platform.reset();
        AttributeDomain locales = new AttributeDomain(IRoutingAttributeConstants.AD_LANGUAGE);
        Metadata.getInstance().addAttributeDomain(locales);
        Metadata.getInstance().addAttributeDomain(new AttributeDomain(IRoutingAttributeConstants.AD_COUNTRY));
        // A GUID with a leading space and in lower case still resolves. The domain name
        // locale_lookup_ad reaches the same object registered under AD_LANGUAGE.
        assertSame(locales, RoutingAttribute.resolveAgentRoutingAttrDomainByGuid(" edb78797cd4f444f925d85344fc617e5"));
        assertSame(locales, AgentRoutingAttrUtil.resolveAttributeDomain("locale_lookup_ad"));
        // Another GUID and a string that is no GUID both raise EpiException while only these two
        // domains are registered.
        assertThrows(EpiException.class, () -> RoutingAttribute.resolveAgentRoutingAttrDomainByGuid("E531A7DBCCC142D398E8E41A82A73265"));
        assertThrows(EpiException.class, () -> RoutingAttribute.resolveAgentRoutingAttrDomainByGuid("NO-SUCH-GUID"));
    }
}
