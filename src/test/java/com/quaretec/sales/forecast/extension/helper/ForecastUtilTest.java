/*
 * Tests the forecast helpers on a forecast model built over the agent model. Opportunity lines
 * point to a forecast and may also point to a previous forecast. Link bios join a forecast to the
 * forecast it rolls into, which gives a many-to-many rolled_up_forecasts. A currency service with
 * USD at 1 and EUR at 0.5 is registered, and setup creates Boss, Ann and Cat (both reporting to
 * Boss) plus an empty uncommitted Q1 roll-up forecast owned by Boss. One test checks which
 * forecasts addRollupForecasts links in; the other checks the sums updateForecastAmounts writes.
 */
package com.quaretec.sales.forecast.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.common.Platform;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Forecasts of a manager (Boss) and the agents reporting to him; forecasts roll up through e_forecast_rollup links. */
class ForecastUtilTest {
    private UnitOfWork uow;
    private Bio boss;
    private Bio ann;
    private Bio cat;
    private Bio rollup;

    @BeforeEach
    void forecasts() throws Exception {
        Platform.agentModel();
        BioType agent = Metadata.getInstance().getBioType("agent");
        BioType forecast = new BioType("e_forecast", null, "e_forecast_id");
        BioType line = add(new BioType("e_forecast_opportunity", null, "e_forecast_opportunity_id").add(
            AttributeType.reference("forecast", forecast, "forecast_id"), AttributeType.reference("previous_forecast", forecast, "previous_forecast_id"),
            new FieldMappedAttributeType("potential_revenue", 4), new FieldMappedAttributeType("weighted_revenue", 4),
            new FieldMappedAttributeType("cost_of_goods_sold", 4)));
        BioType link = add(new BioType("e_forecast_rollup", null, "e_forecast_rollup_id").add(
            AttributeType.reference("forecast", forecast, "forecast_id"), AttributeType.reference("forecast_rolled_into", forecast, "rolled_into_id")));
        add(forecast.add(AttributeType.reference("sales_person", agent, "sales_person_id"), number("committed_flag"), text("sales_period_lkp"),
            new FieldMappedAttributeType("date_created", 6), text("currency"), new FieldMappedAttributeType("forecast_type_lkp", 1,
                new LookupAttributeDomain("forecast_type_lkp").add("RU", "Rollup", "Roll-up").add("OP", "opportunity", "Opportunity")),
            new FieldMappedAttributeType("forecast_amount", 4), new FieldMappedAttributeType("expected_amount", 4),
            new FieldMappedAttributeType("cost_of_goods_sold", 4), AttributeType.collection("opportunities", line, "forecast"),
            AttributeType.collection("rolledup_forecasts", link, "forecast_rolled_into"),
            AttributeType.manyToMany("rolled_up_forecasts", forecast, link, "forecast_rolled_into", "forecast", null)));
        CurrencyConversionService currencies = new CurrencyConversionService();
        currencies.setRate("USD", BigDecimal.ONE);
        // A rate of 0.5 makes an EUR amount count double in USD: 200 EUR adds 400 to a USD
        // forecast.
        currencies.setRate("EUR", new BigDecimal("0.5"));
        EpnyServiceManagerFactory.getInstance().registerService("CurrencyConversionService", currencies);
        uow = Platform.uow();
        boss = create(uow, "agent_user", "agent_name", "Boss");
        // Boss is saved before Ann and Cat are created, so their manager references point to a
        // stored bio.
        uow.save();
        ann = create(uow, "agent_user", "agent_name", "Ann", "manager", boss);
        cat = create(uow, "agent_user", "agent_name", "Cat", "manager", boss);
        uow.save();
        // The roll-up target: Boss, uncommitted, Q1, dated 1 January, type RU, with no amounts of
        // its own.
        rollup = forecast(boss, 0, "Q1", 1, "USD", "RU", null);
    }

    /**
     * Creates a forecast dated in January 2026 on the given day. A null amount leaves all three
     * amount attributes unset; any other amount is written to all three.
     */
    private Bio forecast(Bio person, int committed, String period, int day, String currency, String type, String amount) throws Exception {
        Bio bio = create(uow, "e_forecast", "sales_person", person, "committed_flag", committed, "sales_period_lkp", period,
            "date_created", new GregorianCalendar(2026, 0, day), "currency", currency, "forecast_type_lkp", type);
        if (amount != null) {
            for (String attr : new String[] {"forecast_amount", "expected_amount", "cost_of_goods_sold"}) {
                bio.set(attr, new BigDecimal(amount));
            }
        }
        return bio;
    }

    private static String amount(Bio bio, String attr) throws Exception {
        // Strips trailing zeros so a computed 710.00 compares equal to "710".
        return ((BigDecimal) bio.get(attr)).stripTrailingZeros().toPlainString();
    }

    @Test
    void rollupCollectsTheNewestCommittedForecastOfEachDirectReport() throws Exception {
        // Ann has three Q1 forecasts. The 9 January one is newest but uncommitted, so the newest
        // committed one, from 5 January, is expected.
        forecast(ann, 1, "Q1", 1, "USD", "OP", "100");
        Bio annNew = forecast(ann, 1, "Q1", 5, "EUR", "OP", "200");
        forecast(ann, 0, "Q1", 9, "USD", "OP", "1");
        Bio catQ1 = forecast(cat, 1, "Q1", 2, "USD", "OP", "300");
        // Cat's Q2 forecast has a different period from the Q1 roll-up, so only catQ1 counts.
        // Boss's own committed forecast is not a direct report's and is left out.
        forecast(cat, 1, "Q2", 3, "USD", "OP", "2");
        forecast(boss, 1, "Q1", 3, "USD", "OP", "4");
        // Saving first lets the helper's search see the forecasts made in this test.
        uow.save();
        ForecastUtil.addRollupForecasts(rollup);
        BioCollection rolled = rollup.getBioCollection("rolled_up_forecasts");
        List<Bio> members = new ArrayList<>();
        for (int i = 0; i < rolled.size(); i++) {
            members.add(rolled.elementAt(i));
        }
        // The expected order is Ann's forecast first, then Cat's.
        assertEquals(List.of(annNew, catQ1), members);
    }

    @Test
    void rollupAmountsAddTheRolledUpForecastsConvertedToTheOwnCurrency() throws Exception {
        create(uow, "e_forecast_opportunity", "forecast", rollup, "potential_revenue", new BigDecimal("10"),
            "weighted_revenue", new BigDecimal("5"), "cost_of_goods_sold", new BigDecimal("1"));
        // A line that carries a previous_forecast adds nothing: its 1000 is missing from every
        // expected total.
        create(uow, "e_forecast_opportunity", "forecast", rollup, "previous_forecast", rollup, "potential_revenue", new BigDecimal("1000"));
        create(uow, "e_forecast_opportunity", "forecast", rollup, "weighted_revenue", new BigDecimal("7"));
        create(uow, "e_forecast_rollup", "forecast_rolled_into", rollup, "forecast", forecast(ann, 1, "Q1", 5, "EUR", "OP", "200"));
        create(uow, "e_forecast_rollup", "forecast_rolled_into", rollup, "forecast", forecast(cat, 1, "Q1", 2, "usd", "OP", "300"));
        // A rolled-up forecast with no amounts adds nothing and causes no failure.
        create(uow, "e_forecast_rollup", "forecast_rolled_into", rollup, "forecast", forecast(cat, 1, "Q1", 3, "USD", "OP", null));
        ForecastUtil.updateForecastAmounts(rollup);
        assertEquals("710", amount(rollup, "forecast_amount"));
        // 712 = weighted 5 + 7 from the lines + 400 + 300; cost 701 = 1 + 400 + 300.
        assertEquals("712", amount(rollup, "expected_amount"));
        assertEquals("701", amount(rollup, "cost_of_goods_sold"));

        Bio plain = forecast(ann, 0, "Q1", 1, "USD", "OP", "50");
        ForecastUtil.updateForecastAmounts(plain);
        // A forecast with no lines has its preset 50 replaced by zero.
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) plain.get("forecast_amount")));
    }
}
