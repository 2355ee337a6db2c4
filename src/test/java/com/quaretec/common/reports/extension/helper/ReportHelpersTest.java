/*
 * Tests the report viewer URL builder and the ACL filter helper against an in-memory H2 database
 * that holds an ACCOUNT table and the e_report_security table. Setup registers the metadata and
 * creates a locale, a report and a security row that ties the report to the account type. It then
 * signs a user in and rebuilds both tables. viewerURL runs a LogonTokenServer on a free port,
 * points the ceservername setting at it, builds the URL and masks the port and the issued token,
 * so assertions can compare fixed text. securedKeys reads back the keys stored for one report
 * instance, so tests can check that only rows passing the read filter were written.
 */
package com.quaretec.common.reports.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.UserException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import reportserver.LogonTokenServer;

/** The report viewer URL with its logon token and row security (BuildCrystalAccessURL) and the ACL data set (BuildReportsACLFiltersUtil). */
class ReportHelpersTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so rows
     * written by the code under test are still there when securedKeys opens its own connection.
     * MODE=Oracle makes H2 accept Oracle-style SQL.
     */
    private static final String DB = "jdbc:h2:mem:reports;MODE=Oracle;DB_CLOSE_DELAY=-1";
    private static final String ACCOUNT_TYPE_ID = "5C1E0E0A6E8B4F3A9D2B7C4E1F0A9B8C";
    private EpnyControllerState state;
    private BioBean report;

    /** A report in locale en_US secured by account rows of the region EMEA; the Crystal settings exist for the base locale "en" only. */
    @BeforeEach
    void platform() throws Exception {
        Platform.reset();
        EpnyServiceManagerFactory.getInstance().setGlobalConstant("CrystalEnterpriseVirtualDirectory", "/crystal/enterprise10");
        Metadata metadata = Metadata.getInstance();
        RecordSetType accounts = new RecordSetType("account_rs", "ACCOUNT", new FieldSet(new Field("ACCOUNT_ID")), new DataSource(DB));
        metadata.addRecordSetType(accounts);
        // The read filter is a SQL condition on account rows. With A1 EMEA, A2 APAC and A3 EMEA
        // inserted below, the readable keys are A1 and A3, which the tests expect.
        metadata.addBioType(ACCOUNT_TYPE_ID, new BioType("account", null, "account_id")
            .setReadPermissionsFilter(() -> "account.REGION = 'EMEA'").setPrimaryKeyRecordSetType(accounts));
        add(new BioType("locale", null, "locale_id").add(text("locale_name")));
        add(new BioType("report", null, "report_id").add(text("crystal_wcs_id"), text("locale_id")));
        add(new BioType("report_security_bio", null, "report_security_bio_id").add(text("report_id"), text("bio_class_id")));
        metadata.addTextMessage("en", "rpt_report_not_published", "The report is not published");
        // Each key is built as "crystal:" + name + "_en", for example crystal:disablefilter_en. A
        // disablefilter value of "0" leaves row security on.
        for (String[] setting : new String[][] {{"ceservername", "127.0.0.1"}, {"ceusername", "Administrator"},
                {"cepassword", "s3cret"}, {"disablefilter", "0"}}) {
            metadata.setTsyProperty("crystal:" + setting[0] + "_en", setting[1]);
        }
        UnitOfWork uow = Platform.uow();
        Bio locale = Platform.create(uow, "locale", "locale_name", "en_US");
        report = (BioBean) Platform.create(uow, "report", "crystal_wcs_id", "4711", "locale_id", locale.getKey());
        // bio_class_id holds the id the account type was registered under, which links the report
        // to account rows for filtering.
        Platform.create(uow, "report_security_bio", "report_id", report.getKey(), "bio_class_id", ACCOUNT_TYPE_ID);
        uow.save();
        UserBean user = new UserBean("jdoe");
        user.setLocale(new EpnyLocale(Locale.US));
        // A UTC time zone is why the URL later carries timezoneoffset "0".
        user.setPreference("time_zone", "UTC");
        UserDataBio.signIn(user);
        state = new EpnyControllerState(user);
        try (Connection c = DriverManager.getConnection(DB); Statement s = c.createStatement()) {
            // The database outlives each test because of DB_CLOSE_DELAY, so everything is dropped
            // first; without this, CREATE TABLE would fail from the second test on.
            s.execute("DROP ALL OBJECTS");
            s.execute("CREATE TABLE ACCOUNT (ACCOUNT_ID VARCHAR(32) PRIMARY KEY, REGION VARCHAR(8))");
            s.execute("INSERT INTO ACCOUNT VALUES ('A1', 'EMEA'), ('A2', 'APAC'), ('A3', 'EMEA')");
            s.execute("CREATE TABLE e_report_security (e_report_security_id VARBINARY(16), report_instance_id VARCHAR(32), reportbio_key_value VARCHAR(32))");
        }
    }

    /**
     * Returns the stored keys for one instance as a sorted set, or an empty set when none match.
     * Set equality compares contents, so it can be checked against Set.of.
     */
    private static Set<String> securedKeys(String instance) throws Exception {
        Set<String> keys = new TreeSet<>();
        try (Connection c = DriverManager.getConnection(DB); Statement s = c.createStatement();
             ResultSet rows = s.executeQuery("SELECT reportbio_key_value FROM e_report_security WHERE report_instance_id = '" + instance + "'")) {
            while (rows.next()) {
                keys.add(rows.getString(1));
            }
        }
        return keys;
    }

    private String viewerURL(String serverPassword) throws Exception {
        LogonTokenServer server = new LogonTokenServer("Administrator", serverPassword);
        // Port 0 lets the server take any free port. The port it returns is written into
        // ceservername so the builder logs on to this server.
        int port = server.start(0);
        Metadata.getInstance().setTsyProperty("crystal:ceservername_en", "127.0.0.1:" + port);
        try {
            BuildCrystalAccessURL builder = new BuildCrystalAccessURL(new UIRenderContext(state), report);
            builder.generateCrystalURL();
            // The random port is replaced by PORT so the expected URL can be a constant.
            String url = builder.getCrystalURL().replace("127.0.0.1:" + port + "/", "127.0.0.1:PORT/");
            // If no token was issued, as with a refused logon, the URL comes back unmasked.
            // Otherwise the first token, URL-encoded as it appears in the URL, becomes TOKEN.
            return server.getTokens().isEmpty() ? url : url.replace(URIEncoder.encodeURIComponent(server.getTokens().get(0)), "TOKEN");
        } finally {
            // Stopping in finally keeps a failed build, such as the refused logon, from leaving
            // the server running.
            server.stop();
        }
    }

    @Test
    void viewerURLCarriesTheLogonTokenAndTheReadableRows() throws Exception {
        String url = viewerURL("s3cret");
        // Captures the quoted value after promptex-@report_instance. If that parameter is missing,
        // the regex leaves the whole URL, and the assertion below fails.
        String instance = url.replaceAll(".*&promptex-@report_instance=\"(\\w+)\".*", "$1");
        // Only the part before promptex-cmpx= is compared; the value of that parameter and
        // anything after it go unchecked.
        assertEquals("http://127.0.0.1:PORT/crystal/enterprise10/viewrpt.cwr?id=4711&init=html_frame&apstoken=TOKEN"
            + "&promptex-@security=1&promptex-@report_instance=\"" + instance + "\""
            + "&promptex-SECURITY=1&promptex-REPORT_INSTANCE=\"" + instance + "\"&promptex-@timezoneoffset=\"0\"",
            url.substring(0, url.indexOf("&promptex-cmpx=")));
        assertEquals(Set.of("A1", "A3"), securedKeys(instance));
    }

    @Test
    void refusedLogonIsRefusedWithoutThePasswordAndADisabledFilterSecuresNothing() throws Exception {
        // With a server password other than the configured one the logon is refused, and building
        // the URL throws UserException.
        assertThrows(UserException.class, () -> viewerURL("other"));
        Metadata.getInstance().setTsyProperty("crystal:disablefilter_en", "1");
        // With disablefilter set to "1", the URL carries security=0 and the instance "NULL"
        // instead of a secured instance.
        String url = viewerURL("s3cret");
        assertTrue(url.contains("init=html_frame&apstoken=TOKEN"
            + "&promptex-@security=0&promptex-@report_instance=\"NULL\""), url);
    }

    @Test
    void unpublishedReportIsRefused() {
        // Without crystal_wcs_id the report counts as unpublished. The message comes from the text
        // registered under "en".
        report.setValue("crystal_wcs_id", null);
        BuildCrystalAccessURL builder = new BuildCrystalAccessURL(new UIRenderContext(state), report);
        assertThrows(UserException.class, builder::generateCrystalURL);
        assertEquals("The report is not published", builder.getErrorMessageForTextWidget());
    }

    @Test
    void aclInstanceHoldsTheKeysTheUserMayRead() throws Exception {
        BuildReportsACLFiltersUtil acl = new BuildReportsACLFiltersUtil(report.getKey(), "en", state);
        assertEquals("account", acl.getReportSecurityBioClassName());
        String first = acl.getACLProcessInstance();
        assertEquals(Set.of("A1", "A3"), securedKeys(first));
        // Building a second instance for the same report must not remove or change the rows of the
        // first one.
        new BuildReportsACLFiltersUtil(report.getKey(), "en", state).getACLProcessInstance();
        assertEquals(Set.of("A1", "A3"), securedKeys(first));
    }

    @Test
    void enforcedFiltersOverrideTheDisabledSetting() throws Exception {
        Metadata.getInstance().setTsyProperty("crystal:disablefilter_en", "1");
        BuildReportsACLFiltersUtil acl = new BuildReportsACLFiltersUtil(report.getKey(), "en", state);
        // With the filter disabled, no instance is built and the result is an empty string;
        // enforceReportsACLFilters(true) then overrides the setting.
        assertEquals("", acl.getACLProcessInstance());
        acl.enforceReportsACLFilters(true);
        assertEquals(Set.of("A1", "A3"), securedKeys(acl.getACLProcessInstance()));
    }
}
