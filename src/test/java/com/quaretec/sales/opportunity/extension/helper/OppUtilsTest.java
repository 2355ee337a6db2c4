/*
 * Tests that updateOppTotals recomputes an opportunity's totals from its product lines and partner
 * rows. Setup registers an opportunity type with five numeric attributes, a product line type with
 * line_total and cost_of_goods_sold, and a partner type with partner_revenue. Both line types are
 * attached to the opportunity as collections. Each test starts from an opportunity with all totals
 * at zero and probability 0.5. Values are compared with `compareTo`, so a differing scale does not
 * fail an assertion.
 */
package com.quaretec.sales.opportunity.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import java.math.BigDecimal;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OppUtilsTest {
    private UnitOfWork uow;
    private Bio opportunity;

    @BeforeEach
    void opportunity() throws Exception {
        Platform.reset();
        BioType opp = new BioType("e_opportunity", null, "e_opportunity_id");
        for (String amount : new String[] {"revenue", "total_deal_value", "weighted_revenue", "cost_of_goods_sold", "probability"}) {
            opp.add(new FieldMappedAttributeType(amount, 4));
        }
        BioType line = add(new BioType("e_related_product", null, "e_related_product_id").add(AttributeType.reference("opportunity", opp, "opportunity_id"),
            new FieldMappedAttributeType("line_total", 4), new FieldMappedAttributeType("cost_of_goods_sold", 4)));
        BioType partner = add(new BioType("e_opp_partner", null, "e_opp_partner_id").add(AttributeType.reference("opportunity", opp, "opportunity_id"),
            new FieldMappedAttributeType("partner_revenue", 4)));
        add(opp.add(AttributeType.collection("e_related_products", line, "opportunity"), AttributeType.collection("e_opp_partner_org", partner, "opportunity")));
        uow = Platform.uow();
        // Probability 0.5 is what turns the deal value into the weighted revenue in the totals
        // test.
        opportunity = create(uow, "e_opportunity", "revenue", BigDecimal.ZERO, "total_deal_value", BigDecimal.ZERO,
            "weighted_revenue", BigDecimal.ZERO, "cost_of_goods_sold", BigDecimal.ZERO, "probability", new BigDecimal("0.5"));
    }

    @Test
    void totalsComeFromTheProductLinesAndPartners() throws Exception {
        create(uow, "e_related_product", "opportunity", opportunity, "line_total", new BigDecimal("600"), "cost_of_goods_sold", new BigDecimal("250"));
        // The second line has no cost, so cost_of_goods_sold totals 250 from the first line alone.
        create(uow, "e_related_product", "opportunity", opportunity, "line_total", new BigDecimal("400"));
        create(uow, "e_opp_partner", "opportunity", opportunity, "partner_revenue", new BigDecimal("200"));
        // A partner with no revenue adds nothing to the deduction.
        create(uow, "e_opp_partner", "opportunity", opportunity);
        OppUtils.updateOppTotals(opportunity);
        // Revenue is the sum of line totals: 600 + 400 = 1000.
        assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) opportunity.get("revenue")));
        // Deal value is revenue less partner revenue: 1000 − 200 = 800.
        assertEquals(0, new BigDecimal("800").compareTo((BigDecimal) opportunity.get("total_deal_value")));
        // Weighted revenue is 800 × 0.5 = 400, taken from the deal value rather than the 1000
        // revenue.
        assertEquals(0, new BigDecimal("400").compareTo((BigDecimal) opportunity.get("weighted_revenue")));
        assertEquals(0, new BigDecimal("250").compareTo((BigDecimal) opportunity.get("cost_of_goods_sold")));
    }

    @Test
    void noLinesGiveZeroTotals() throws Exception {
        // A preset revenue of 90 must be overwritten with zero when there are no lines.
        opportunity.set("revenue", new BigDecimal("90"));
        OppUtils.updateOppTotals(opportunity);
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) opportunity.get("revenue")));
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) opportunity.get("weighted_revenue")));
    }
}
