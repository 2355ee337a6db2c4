/*
 * Tests the simple and aggregated sales funnel helpers on opportunities that carry a stage id, a
 * process version, a currency, revenue and a close date. Setup registers USD at 1 and EUR at 0.5,
 * defines Q1 as January to March 2026, and links the signed-in user jdoe to the agent Me; Rep
 * reports to Me. Five opportunities are created. The helpers read the search criteria from the
 * query-by-example form in the shell and write stage labels, image properties and totals into the
 * pipeline widgets. Each test signs jdoe in during setup and signs out afterwards, so the
 * signed-in user does not leak into the next test.
 */
package com.quaretec.sales.salesfunnel.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.GUID;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sales funnel form as the platform shows it: a shell whose "opportunity_qbe" slot holds the search form and
 * whose other slot holds the pipeline form; the process "Sales" has versions V1 (Prospect, optional Qualify,
 * Close) and V2 (Prospect, Close).
 */
class SalesfunnelUtilTest {
    /**
     * JUnit makes a new instance for each test by default, so each test gets new helper objects.
     */
    private final SalesfunnelUtil util = new SalesfunnelUtil();
    private final SalesFunnelAggregateUtil aggregate = new SalesFunnelAggregateUtil();
    private UnitOfWork uow;
    private UserBean user;
    private EpnyState state;
    private RuntimeForm qbeForm;
    private RuntimeForm pipeline;
    private QBEBioBean qbe;
    private Bio me;
    private Bio rep;

    @BeforeEach
    void funnel() throws Exception {
        Platform.agentModel();
        BioType agent = Metadata.getInstance().getBioType("agent");
        add(new BioType("e_opportunity", null, "e_opportunity_id").add(text("opp_name"), AttributeType.reference("owner_agent", agent, "owner_agent_id"),
            text("e_sales_stage_meta_id"), text("opportunity_type_ver_id"), text("process_instance_id"), text("currency"),
            new FieldMappedAttributeType("revenue", 4), new FieldMappedAttributeType("date_expected_close", 6),
            text("opportunity_status_lkp"), text("add_to_forecast_flag")));
        // V1 has Prospect (A1, required), Qualify (A2, optional) and Close (A3, required); V2 has
        // Prospect (B1) and Close (B3), both required.
        Metadata.getInstance().addWorkflowProcess(new WorkflowProcess(new GUID("P1"), "Sales")
            .addVersion(new ProcessVer(new GUID("V1"), "Sales 1").addActivity(new GUID("A1"), "Prospect", true)
                .addActivity(new GUID("A2"), "Qualify", false).addActivity(new GUID("A3"), "Close", true))
            .addVersion(new ProcessVer(new GUID("V2"), "Sales 2").addActivity(new GUID("B1"), "Prospect", true)
                .addActivity(new GUID("B3"), "Close", true)));
        EpnyServiceManager services = EpnyServiceManagerFactory.getInstance();
        CurrencyConversionService currencies = new CurrencyConversionService();
        currencies.setRate("USD", BigDecimal.ONE);
        currencies.setRate("EUR", new BigDecimal("0.5"));
        services.registerService("CurrencyConversionService", currencies);
        CalendarService calendar = new CalendarService();
        // Q1 is the only period defined, and the default period selection resolves to it.
        calendar.definePeriod("Q1", "2026-01-01", "2026-03-31");
        services.registerService("CalendarService", calendar);

        uow = Platform.uow();
        Bio login = create(uow, "user_data", "user_name", "jdoe");
        // Me's user_data_id is the key of jdoe's user_data row, which lets the helpers resolve the
        // signed-in user to Me as the default employee.
        me = create(uow, "agent_user", "agent_name", "Me", "user_data_id", login.getKey());
        uow.save();
        rep = create(uow, "agent_user", "agent_name", "Rep", "manager", me);
        uow.save();
        // In Q1: Me B1 100 USD, Me B3 100 EUR, Me A1 50, Rep B1 1000. Me B1 7 closes in April,
        // outside Q1.
        opportunity(me, "B1", "V2", "USD", "100", 1);
        opportunity(me, "B3", "V2", "EUR", "100", 2);
        opportunity(me, "A1", "V1", "USD", "50", 1);
        opportunity(rep, "B1", "V2", "USD", "1000", 1);
        opportunity(me, "B1", "V2", "USD", "7", 4);
        uow.save();

        user = new UserBean("jdoe");
        // The USD preference is what the default selection writes into the currency criterion.
        user.setPreference("number_currency_locale", "USD");
        user.setLocale(new EpnyLocale(java.util.Locale.ENGLISH));
        UserDataBio.signIn(user);
        state = new EpnyState(user);
        state.setLocale(user.getLocale());
        qbe = state.getDefaultUnitOfWork().getQBEBio("e_opportunity");
        qbeForm = new RuntimeForm("opportunity_qbe", qbe);
        for (String name : new String[] {"employee", "include_downline", "sales_period_start", "sales_period_end",
                "opportunity_status_lkp", "currency_lkp", "add_to_forecast_flag"}) {
            qbeForm.addWidget(new RuntimeFormWidget(name, null));
        }
        // V2 is listed first in this dropdown, and the tests expect V2 as the default version.
        qbeForm.addWidget(new RuntimeFormWidget("opportunity_type_ver_lkp", null)
            .setDropdownContents(new DropdownContents(List.of("V2", "V1"), List.of("Sales 2", "Sales 1"))));
        qbeForm.addWidget(new RuntimeFormWidget("process_instance_id", null)
            .setDropdownContents(new DropdownContents(List.of("P1"), List.of("Sales"))));
        qbeForm.addWidget(new RuntimeFormWidget("sales_period_lkp", null)
            .setDropdownContents(new DropdownContents(List.of("Q1"), List.of("First quarter"))));
        pipeline = new RuntimeForm("sales_pipeline", null);
        for (String name : new String[] {"opportunity_stage_", "image_", "opportunity_amount_"}) {
            // Eight widgets for each prefix give the pipeline at most eight stage positions;
            // positions past the last stage are expected to be hidden.
            for (int i = 0; i < 8; i++) {
                pipeline.addWidget(new RuntimeFormWidget(name + i, null));
            }
        }
        for (String name : new String[] {"total_opportunities", "total_amount", "opportunity_type", "opportunity_status"}) {
            pipeline.addWidget(new RuntimeFormWidget(name, null));
        }
        // The shell is never stored; it only links the query form and the pipeline as sibling
        // slots, so helpers handed the pipeline can find the query form.
        new RuntimeForm("salesfunnel", null).setSubSlot("opportunity_qbe", qbeForm).setSubSlot("pipeline", pipeline);
        state.setCurrentRuntimeForm(pipeline);
    }

    @AfterEach
    void signOut() {
        UserDataBio.signIn(null);
    }

    private void opportunity(Bio owner, String stage, String version, String currency, String revenue, int month) throws Exception {
        GregorianCalendar close = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        close.clear();
        // The close date is the 15th of the month in GMT, with the month numbered from 1.
        close.set(2026, month - 1, 15);
        // The name "agent stage revenue" is the identity that `names()` collects for the
        // assertions.
        create(uow, "e_opportunity", "opp_name", owner.get("agent_name") + " " + stage + " " + revenue, "owner_agent", owner,
            "e_sales_stage_meta_id", stage, "opportunity_type_ver_id", version, "currency", currency,
            "revenue", new BigDecimal(revenue), "date_expected_close", close);
    }

    private static Set<String> names(BioCollection opportunities) throws Exception {
        // A TreeSet makes the comparisons ignore the order of the results.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < opportunities.size(); i++) {
            names.add((String) opportunities.elementAt(i).get("opp_name"));
        }
        return names;
    }

    private String label(String widget, String type) {
        return (String) pipeline.getFormWidgetByName(widget).getLabel(type, null);
    }

    private Object property(String widget, String name) {
        return pipeline.getFormWidgetByName(widget).getProperty(name);
    }

    @Test
    void defaultSelectionLimitsTheSearchToTheDefaultPeriod() throws Exception {
        // Default selection sets currency, version, employee and the Q1 bounds, the latter
        // formatted in GMT.
        util.setDefaultWidgetSelection(pipeline, state);
        assertEquals("USD", qbe.get("currency"));
        assertEquals("V2", qbe.get("opportunity_type_ver_id"));
        assertEquals(List.of(me.getBioRef().getBioRefString()), qbeForm.getFormWidgetByName("employee").getValue());
        assertEquals("01/01/2026 00:00:00 GMT", qbeForm.getFormWidgetByName("sales_period_start").getValue());
        assertEquals("03/31/2026 23:59:59 GMT", qbeForm.getFormWidgetByName("sales_period_end").getValue());

        // Only Me B1 100 passes: Me's B3 is EUR, A1 is V1, B1 7 falls in April, and Rep is not Me.
        assertEquals(Set.of("Me B1 100"), names(util.getOppCollectionForSearch(state, pipeline)));
        qbeForm.getFormWidgetByName("include_downline").setValue("1");
        // Including the downline adds Rep's opportunity to the result.
        assertEquals(Set.of("Me B1 100", "Rep B1 1000"), names(util.getOppCollectionForSearch(state, pipeline)));
    }

    @Test
    void searchWithNoEmployeeOrTheDefaultOneFindsTheAgentsOwnOpportunities() throws Exception {
        Set<String> mine = Set.of("Me B1 100", "Me B1 7", "Me B3 100");
        // With no criteria set, the search is expected to return Me's three V2 opportunities,
        // including the EUR and April ones, but not Me's V1 one or Rep's.
        assertEquals(mine, names(util.getOppCollectionForSearch(state, pipeline)));
        util.setDefaultEmployee(qbeForm, state);
        assertEquals(mine, names(util.getOppCollectionForSearch(state, pipeline)));
    }

    @Test
    void aggregateSearchCoversEveryVersionOfTheProcessWhenNoneIsChosen() throws Exception {
        qbeForm.getFormWidgetByName("employee").setArrayValue(new ArrayList(List.of(me.getBioRef().getBioRefString())));
        // "all" stands for every version, so Me's V1 opportunity joins the three V2 ones.
        qbeForm.getFormWidgetByName("opportunity_type_ver_lkp").setValue("all");
        Set<String> all = Set.of("Me A1 50", "Me B1 100", "Me B1 7", "Me B3 100");
        assertEquals(all, names(aggregate.getOppCollectionForSearch(state, pipeline)));
        user.setPreference("default_sales_process", "P1");
        assertEquals(all, names(aggregate.getOppCollectionForSearch(state, pipeline)));
    }

    @Test
    void simplePipelineShowsEachStageOfTheVersion() throws Exception {
        BioCollectionBean opportunities = state.getDefaultUnitOfWork().getBioCollectionBean(
            new Query("e_opportunity", "e_opportunity.opportunity_type_ver_id = 'V2'", ""));
        // All four V2 opportunities are passed, including Rep's and the April one.
        util.populateSalesPipeline(state, pipeline, new GUID("V2"), opportunities, "USD");
        assertEquals("Prospect", label("opportunity_stage_0", "label"));
        assertEquals("images/salespipeline_2_level_1.gif", property("image_1", "image"));
        assertEquals("91", property("image_0", "height"));
        assertEquals("B1", property("image_0", "confirmation message"));
        assertEquals("3", label("image_0", "label"));
        // Prospect (B1): count 3, amount 100 + 1000 + 7 = 1107. Close (B3): EUR 100 at rate 0.5
        // gives 200.
        assertEquals("1107", label("opportunity_amount_0", "label"));
        assertEquals("200", label("opportunity_amount_1", "label"));
        // V2 has two stages, so the third position is hidden.
        assertEquals("true", property("image_2", "hidden"));
        assertEquals("4", label("total_opportunities", "value"));
        // The totals add both stages: 3 + 1 = 4 opportunities and 1107 + 200 = 1307.
        assertEquals("1307", label("total_amount", "value"));
    }

    @Test
    void aggregatedPipelineGroupsTheVersionsStagesAndHidesEmptyOptionalOnes() throws Exception {
        // With no collection passed, the expected figures cover only Me's three Q1 opportunities.
        aggregate.populateAggregateSalesPipeline(state, pipeline, new GUID("P1"), null, "USD", "all", false);
        assertEquals("Prospect", label("opportunity_stage_0", "label"));
        // The aggregated Prospect stage joins the B1 and A1 ids with "=" and counts Me B1 100 + Me
        // A1 50 = 150.
        assertEquals("B1=A1", property("image_0", "confirmation message"));
        assertEquals("2", label("image_0", "label"));
        assertEquals("150", label("opportunity_amount_0", "label"));
        // The optional Qualify stage has no opportunities and is dropped, so Close moves up to the
        // second position with B3's 200.
        assertEquals("Close", label("opportunity_stage_1", "label"));
        assertEquals("200", label("opportunity_amount_1", "label"));
        assertEquals("true", property("image_2", "hidden"));
        assertEquals("3", label("total_opportunities", "value"));
        assertEquals("350", label("total_amount", "value"));
    }

    @Test
    void searchedPipelineShowsRequiredStagesEvenWhenEmpty() throws Exception {
        qbeForm.getFormWidgetByName("employee").setArrayValue(new ArrayList(List.of(me.getBioRef().getBioRefString())));
        aggregate.populateSearchedSalesPipeline(state, pipeline, new GUID("P1"), null, "USD", "V1");
        // In V1, Prospect holds Me A1 50; the empty optional Qualify is hidden, while the empty
        // required Close is shown with 0.
        assertEquals("1", label("image_0", "label"));
        assertEquals("50", label("opportunity_amount_0", "label"));
        assertEquals("true", property("image_1", "hidden"));
        assertEquals("false", property("image_2", "hidden"));
        assertEquals("0", label("image_2", "label"));
        assertEquals("1", label("total_opportunities", "value"));
    }

    @Test
    void drillDownCollectsTheOpportunitiesOfAStageOrOfAllStages() throws Exception {
        qbeForm.getFormWidgetByName("employee").setArrayValue(new ArrayList(List.of(me.getBioRef().getBioRefString())));
        BioCollectionBean all = aggregate.GetAggregatedActivitiesOppsCollection(state, pipeline, new GUID("P1"), "all", false);
        assertEquals(Set.of("Me A1 50", "Me B1 100", "Me B3 100"), names(all));
        // The drill-down key joins stage ids with "==", so "B1==A1" selects both Prospect
        // activities across the versions.
        assertEquals(Set.of("Me A1 50", "Me B1 100"), names(aggregate.getPipelineStageOppBioCollectionBean(state, all, "B1==A1")));
        assertEquals(Set.of("Me B3 100"), names(aggregate.getPipelineStageOppBioCollectionBean(state, all, "B3")));
        // The non-aggregated collection for V1 holds only the A1 opportunity.
        assertEquals(Set.of("Me A1 50"), names(aggregate.GetNonAggregatedActivitiesOppsCollection(state, pipeline, new GUID("P1"), "V1")));
    }

    @Test
    void processAndStageMetadataComeFromTheDropdownsPreferenceAndDefinitions() throws Exception {
        // The version id is matched against the dropdown without regard to case; an unknown id
        // gives an empty name.
        assertEquals("Sales 1", util.getProcessName(state, new GUID("v1")));
        assertEquals("", util.getProcessName(state, new GUID("V9")));
        // The simple helper defaults to the version V2, the aggregate helper to the process P1.
        assertEquals("V2", util.getDefaultProcessId(state).toString());
        assertEquals("P1", aggregate.getDefaultProcessId(state).toString());
        user.setPreference("default_sales_process", "P1");
        assertEquals("V2", aggregate.getDefaultProcess(state).toString());
        assertEquals("Sales", aggregate.getDefaultProcessName(state));
        // The Prospect ids across the versions, V2's B1 first, then V1's A1.
        assertArrayEquals(new GUID[] {new GUID("B1"), new GUID("A1")}, aggregate.GetActivitiesIdArrayForSalesStage(new GUID("P1"), "B1"));
        assertFalse(aggregate.isStageRequired(new GUID("P1"), "A2"));
        // An id that is no stage of the process counts as required.
        assertTrue(aggregate.isStageRequired(new GUID("P1"), "NONE"));
        util.populateTypeAndStatus(pipeline, "Sales 2", "Open");
        assertEquals("Open", label("opportunity_status", "value"));
        Vector ids = new Vector();
        aggregate.getSalesProcess(state, ids, new Vector());
        assertEquals(List.of(new GUID("P1")), ids);
        qbeForm.getFormWidgetByName("opportunity_type_ver_lkp").setValue("V1");
        Vector version = new Vector();
        aggregate.getSalesProcessAndVersion(state, new Vector(), new Vector(), version);
        // The chosen version V1 is written into the third vector.
        assertEquals(List.of("V1"), version);
        Vector stageIds = new Vector();
        Vector stageNames = new Vector();
        aggregate.getActivitesForProcessType(state, new GUID("P1"), stageIds, stageNames);
        assertEquals(3, stageIds.size());
        // Three entries are expected for P1, with the names vector equal to the ids vector.
        assertEquals(stageNames, stageIds);
    }
}
