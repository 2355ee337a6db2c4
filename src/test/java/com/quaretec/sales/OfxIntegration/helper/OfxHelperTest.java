/*
 * Exercises the helper that packs list and quote data into properties of an ActiveXControl and
 * records which function it calls. Before each test a fresh platform gets one contact type and two
 * saved contacts, the second with quotes and CR LF in its name and an inactive status. The setup
 * also builds a list form whose name, status and VIP columns are visible and whose id column is
 * hidden. decoded unwraps and Base64-decodes a property, so the assertions compare plain payloads.
 * The Excel and quote payloads join rows with ^^ and cells with ##, and mail merge sends CSV.
 */
package com.quaretec.sales.OfxIntegration.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quaretec.common.Platform;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.ui.view.RuntimeListForm;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Contacts listed on a list form, and a quote with its lines, sent to the desktop Office control. */
class OfxHelperTest {
    private final OfxHelper helper = new OfxHelper();
    private UnitOfWork uow;
    private EpnyControllerState state;
    private RuntimeListForm list;
    private Bio doe;
    private Bio roe;

    @BeforeEach
    void office() throws Exception {
        Platform.reset();
        // The labels, Active and Inactive, are what the exports show in place of the stored A and
        // I.
        LookupAttributeDomain status = new LookupAttributeDomain("status_lkp").add("A", "active", "Active").add("I", "inactive", "Inactive");
        add(new BioType("contact", null, "contact_id").add(text("last_name"), new FieldMappedAttributeType("status_lkp", 1, status),
            number("vip_flag"), text("individual_id")));
        uow = Platform.uow();
        doe = create(uow, "contact", "last_name", "Doe", "status_lkp", "A", "vip_flag", 1, "individual_id", "I1");
        // The quotes and CR LF show how each export treats them: Excel turns CR LF into LF and
        // keeps the quotes, while mail merge keeps CR LF and doubles quotes inside a quoted cell.
        roe = create(uow, "contact", "last_name", "Roe \"Bo\"\r\nJr", "status_lkp", "I", "vip_flag", 0, "individual_id", "I2");
        uow.save();
        state = new EpnyControllerState(new UserBean("jdoe"));
        // Maps widget names to attributes; the runtime widgets below add headers, visibility, the
        // status dropdown and the checked value that makes VIP show Yes for 1 and No for 0.
        list = new RuntimeListForm(new Form("contact_list").addRow(new FormWidget("name", "last_name"), new FormWidget("status", "status_lkp"),
            new FormWidget("vip", "vip_flag"), new FormWidget("id", "individual_id")));
        list.addWidget(new RuntimeFormWidget("name", null).setProperty("hidden", 0).setLabel("header", "Name"));
        list.addWidget(new RuntimeFormWidget("status", null).setProperty("hidden", 0).setProperty("attribute domain", "status_lkp")
            .setLabel("header", "Status").setDropdownContents(new DropdownContents(List.of("A", "I"), List.of("Active", "Inactive"))));
        list.addWidget(new RuntimeFormWidget("vip", null).setProperty("hidden", 0).setProperty("checked", "1").setLabel("header", "VIP"));
        // Hidden 1, so id is left out of the Excel columns.
        list.addWidget(new RuntimeFormWidget("id", null).setProperty("hidden", 1));
    }

    private static String decoded(ActiveXControl control, String property) {
        // Drops one wrapping character at each end before decoding as UTF-8; an unset property
        // would throw NullPointerException here.
        String quoted = control.getProperty(property);
        return new String(Base64.getDecoder().decode(quoted.substring(1, quoted.length() - 1)), StandardCharsets.UTF_8);
    }

    @Test
    void excelExportOfAListSendsTheVisibleColumnsAsShown() {
        // All contacts ordered by last_name, so the first contact comes before the second.
        BioCollectionBean contacts = uow.getUnitOfWorkBean().getBioCollectionBean(new Query("contact", "", "contact.last_name"));
        ActiveXControl control = helper.LaunchExcel(state, null, list, contacts, new ActiveXControl());
        // Header row first, then one row per contact, with no trailing separator.
        assertEquals("Name##Status##VIP^^Doe##Active##Yes^^Roe \"Bo\"\nJr##Inactive##No", decoded(control, "PrimaryData"));
        assertEquals(List.of("LaunchExcel"), control.getCalledFunctions());
    }

    @Test
    void excelExportOfSelectedBeansAndOfNoSelection() {
        // A raw ArrayList of bios stands for a selection; only the selected contact's row follows
        // the headers.
        ActiveXControl control = helper.LaunchExcel(state, null, list, new ArrayList(List.of(roe)), new ActiveXControl());
        assertEquals("Name##Status##VIP^^Roe \"Bo\"\nJr##Inactive##No", decoded(control, "PrimaryData"));
        // An empty selection sends two single quotes, an empty quoted value, and still calls
        // LaunchExcel.
        control = helper.LaunchExcel(state, null, list, new ArrayList(), new ActiveXControl());
        assertEquals("''", control.getProperty("PrimaryData"));
        assertEquals(List.of("LaunchExcel"), control.getCalledFunctions());
    }

    @Test
    void mailMergeSendsEveryAttributeAsCsvWithTheContactIds() {
        ActiveXControl control = helper.LaunchMailMerge(null, state, null, "letter.dot", "data", new ArrayList(List.of(doe, roe)),
            new ActiveXControl(), "localhost", 8080, "http://localhost/eai");
        // No list form is involved: every attribute is written, sorted by name, after an
        // underscored column that holds +1 on each row. Each cell is double-quoted, inner quotes
        // are doubled, and rows end with CR LF except the last.
        assertEquals("_________________,contact_id,individual_id,last_name,status_lkp,vip_flag\r\n"
            + "\"+1\",\"" + doe.getKey() + "\",\"I1\",\"Doe\",\"Active\",\"1\"\r\n"
            + "\"+1\",\"" + roe.getKey() + "\",\"I2\",\"Roe \"\"Bo\"\"\r\nJr\",\"Inactive\",\"0\"", decoded(control, "PrimaryData"));
        assertEquals("'letter.dot'", control.getProperty("templateName"));
        assertEquals("8080", control.getProperty("port"));
        // contactID joins the individual_id values with commas; customerID stays unset for
        // contacts, and text properties are single-quoted while the port is not.
        assertEquals("'I1,I2'", control.getProperty("contactID"));
        assertNull(control.getProperty("customerID"));
        assertEquals("'http://localhost/eai'", control.getProperty("EAIURL"));
        assertEquals(List.of("LaunchWord"), control.getCalledFunctions());
    }

    @Test
    void quoteExportsTransformTheQuoteAndItsLinesWithTheCurrencySymbol() throws Exception {
        // Registered only after its lines collection is added, since the line type refers to it.
        BioType quote = new BioType("e_quote", null, "e_quote_id").add(text("quote_name"), text("currency"), new FieldMappedAttributeType("total", 4));
        BioType line = add(new BioType("e_quote_line", null, "e_quote_line_id").add(AttributeType.reference("quote", quote, "quote_id"),
            text("product"), number("quantity")));
        add(quote.add(AttributeType.collection("lines", line, "quote")));
        add(new BioType("quote_doc", null, null).add(text("name"), text("currency"), text("crmCurrency"), text("currency_symbol"),
            new FieldMappedAttributeType("total", 4)));
        add(new BioType("line_doc", null, null).add(text("product"), number("quantity")));
        // Each map names the doc type it builds and pairs doc attributes with quote attributes;
        // the ERP map fills crmCurrency and leaves currency and total unmapped.
        Metadata.getInstance().addTransformMap("quote_doc", "quote_doc", Map.of("name", "quote_name", "currency", "currency", "total", "total"));
        Metadata.getInstance().addTransformMap("erp_doc", "quote_doc", Map.of("name", "quote_name", "crmCurrency", "currency"));
        Metadata.getInstance().addTransformMap("line_doc", "line_doc", Map.of("product", "product", "quantity", "quantity"));
        CurrencyConversionService currencies = new CurrencyConversionService();
        currencies.setSymbol("EUR", "\u20ac");
        // Registered under its service name so the export can find the symbol for the quote's
        // currency.
        EpnyServiceManagerFactory.getInstance().registerService("CurrencyConversionService", currencies);
        Bio q = create(uow, "e_quote", "quote_name", "Q-1", "currency", "EUR", "total", new BigDecimal("1500.00"));
        create(uow, "e_quote_line", "quote", q, "product", "Widget", "quantity", 3);
        create(uow, "e_quote_line", "quote", q, "product", "Gadget", "quantity", 1);
        uow.save();

        ActiveXControl control = helper.LaunchQuoteExport(state, null, "quote.dot", "data", (BioBean) q, "quote_doc",
            q.getBioCollection("lines"), "line_doc", new ActiveXControl());
        // One header row of doc attributes sorted by name, each with the number its type was built
        // with, then one value row, each row ending in ^^; crmCurrency is empty because quote_doc
        // does not map it.
        assertEquals("crmCurrency,1##currency,1##currency_symbol,1##name,1##total,4^^##EUR##\u20ac##Q-1##1500.00^^", decoded(control, "PrimaryData"));
        // The lines follow creation order, with no trailing separator.
        assertEquals("product,1##quantity,2^^Widget##3^^Gadget##1", decoded(control, "SecondaryData"));
        assertEquals(List.of("LaunchWord"), control.getCalledFunctions());

        control = helper.LaunchERPQuoteExport(state, null, "quote.dot", "data", (BioBean) q, "erp_doc",
            q.getBioCollection("lines"), "line_doc", new ActiveXControl());
        // With the ERP map crmCurrency gets EUR, currency and total stay empty, and the symbol is
        // still filled.
        assertEquals("crmCurrency,1##currency,1##currency_symbol,1##name,1##total,4^^EUR####\u20ac##Q-1##^^", decoded(control, "PrimaryData"));
    }
}
