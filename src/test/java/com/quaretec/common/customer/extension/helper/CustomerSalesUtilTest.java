/*
 * Tests CustomerSalesUtil against an in-memory platform that is reset before each test and holds
 * one organization type and a fresh EpnyState for user "jdoe". The e-mail check depends only on
 * whether an "EmailService" is registered with the service manager factory. The
 * internal-organization check reads saved organizations through the state's default unit of work.
 * The form lookups walk from a toolbar form up to its shell and then into a named sub-slot. The
 * shells built at 69, 77 and 81 are never kept in a variable, so the lookups can reach them only
 * through the toolbar that setSubSlot attached to them.
 */
package com.quaretec.common.customer.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The sales shell helpers: the e-mail service check, the internal organization check and the forms beside a toolbar. */
class CustomerSalesUtilTest {
    /**
     * Rebuilt before every test, so the current runtime form and unit of work of one test never
     * reach the next.
     */
    private EpnyState state;

    @BeforeEach
    void platform() {
        // The first assertion of the e-mail test expects no EmailService to be registered, so it
        // relies on this reset running before each test.
        Platform.reset();
        // The only attribute the internal-organization check is tested on is the numeric
        // internal_flag.
        add(new BioType("organization", null, "organization_id").add(number("internal_flag")));
        state = new EpnyState(new UserBean("jdoe"));
    }

    @Test
    void theEmailServiceExistsOnlyWhenRegistered() throws Exception {
        // False before registration and true after it, so the check reflects what the service
        // manager holds at call time.
        assertFalse(CustomerSalesUtil.emailServiceExists());
        EpnyServiceManagerFactory.getInstance().registerService("EmailService", new EmailService());
        assertTrue(CustomerSalesUtil.emailServiceExists());
    }

    @Test
    void anInternalOrganizationMustExist() throws Exception {
        ActionContext context = new ActionContext(state);
        // An organization flagged 0 does not count as internal. It is saved so that the check,
        // which goes through the context's state, can see it.
        Platform.create(state.getDefaultUnitOfWork().getUOW(), "organization", "internal_flag", 0);
        state.getDefaultUnitOfWork().saveUOW();
        // The failure is a FormException whose message is the key string itself, not display text.
        assertEquals("NO_INTERNAL_ORGANIZATION_EXISTS",
            assertThrows(FormException.class, () -> CustomerSalesUtil.checkIfInternalOrgExists(context)).getMessage());

        // A second organization flagged 1 makes the check pass, even though the flag-0
        // organization is still there.
        Platform.create(state.getDefaultUnitOfWork().getUOW(), "organization", "internal_flag", 1);
        state.getDefaultUnitOfWork().saveUOW();
        assertDoesNotThrow(() -> CustomerSalesUtil.checkIfInternalOrgExists(context));
    }

    @Test
    void theTabFormOfTheListShellIsFoundFromItsToolbar() throws Exception {
        // The form names follow the sales shell naming used by the helper, and the test relies on
        // them to build a realistic tree.
        RuntimeForm toolbar = new RuntimeForm("Sales_List_Toolbar", null);
        RuntimeForm tabgroup = new RuntimeForm("Sales_TabGroup", null);
        RuntimeForm contacts = new RuntimeForm("Sales_Contacts_List", null);
        // addTab returns the tab group, so both tabs go into one slot. The key "contacts" must
        // select the second tab, not the first.
        tabgroup.addTab("TabGroup_Slot", "accounts", new RuntimeForm("Sales_Accounts_List", null)).addTab("TabGroup_Slot", "contacts", contacts);
        RuntimeForm shell = new RuntimeForm("Sales_List_Shell", null).setSubSlot("Toolbar_Slot", toolbar).setSubSlot("Tabgroup_Slot", tabgroup);
        // The list lookup starts from the state's current form, not from a form argument, so the
        // toolbar has to be made current first.
        state.setCurrentRuntimeForm(toolbar);
        assertSame(contacts, CustomerSalesUtil.getSalesListShellTabFormFromToolbar(state, "contacts"));

        // If the tab-group slot holds a form with no tabs, the lookup returns null rather than
        // throwing.
        shell.setSubSlot("Tabgroup_Slot", new RuntimeForm("blank", null));
        assertNull(CustomerSalesUtil.getSalesListShellTabFormFromToolbar(state, "contacts"));
        // Attaching the same toolbar to a new shell that has no tab-group slot also yields null.
        // This shows the lookup follows the toolbar's newest parent.
        new RuntimeForm("Sales_List_Shell", null).setSubSlot("Toolbar_Slot", toolbar);
        assertNull(CustomerSalesUtil.getSalesListShellTabFormFromToolbar(state, "contacts"));
    }

    @Test
    void theDetailFormOfTheDetailShellIsFoundFromItsToolbar() throws Exception {
        RuntimeForm toolbar = new RuntimeForm("Sales_Detail_Toolbar", null);
        RuntimeForm detail = new RuntimeForm("Sales_Opportunity_Detail", null);
        new RuntimeForm("Sales_Detail_Shell", null).setSubSlot("Toolbar_Slot", toolbar).setSubSlot("Detail_Slot", detail);
        // Unlike the list lookup, the detail lookup takes the toolbar as an argument instead of
        // reading the current form.
        assertSame(detail, CustomerSalesUtil.getSalesDetailShellDetailFormFromToolbar(toolbar, state));

        // A summary shell placed in Detail_Slot is looked through to its own Detail_Slot, so the
        // same detail form comes back at 82.
        RuntimeForm summary = new RuntimeForm("Sales_Summary_Detail_Shell", null).setSubSlot("Detail_Slot", detail);
        new RuntimeForm("Sales_Detail_Shell", null).setSubSlot("Toolbar_Slot", toolbar).setSubSlot("Detail_Slot", summary);
        assertSame(detail, CustomerSalesUtil.getSalesDetailShellDetailFormFromToolbar(toolbar, state));
    }
}
