/*
 * Tests CustomerUtil over a small customer model. Individuals and organizations own email_address
 * collections joined on individual_id or organization_id, individuals also own telephones, and
 * individual_customer is a subtype of individual. Each test creates bios in one unit of work
 * through bio(...) and address(...), saves, and then calls the helpers with that unit of work or
 * its bean. The tests fix the selection rules for choosing an address or telephone: primary first,
 * then the last entry of the type, then the first. They also fix null-versus-empty results of the
 * customer searches, adoption or single creation when linking an address, and when a new
 * touchpoint is marked primary.
 */
package com.quaretec.common.customer.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Choosing a customer's address or telephone, finding customers by e-mail address, linking an address, the primary checkbox. */
class CustomerUtilTest {
    /**
     * The one unit of work every bio in a test is created in and saved through.
     */
    private UnitOfWork uow;
    /**
     * The bean view of the same unit of work, which the linking and QBE calls take instead of the
     * raw unit of work.
     */
    private UnitOfWorkBean uowb;

    /** Individuals (individual customers among them) and organizations, each with e-mail addresses and telephones. */
    @BeforeEach
    void metadata() {
        // Clears earlier metadata so each test registers exactly the types below.
        Platform.reset();
        // The type lookup maps codes such as EA-HOME to names such as "home". Bios store the code,
        // while the helpers are asked by name.
        BioType email = new BioType("email_address", null, "email_address_id").add(text("address"), text("individual_id"),
            text("organization_id"), number("primary_flag"), number("obsolete_flag"), new FieldMappedAttributeType("date_entered", 6),
            new FieldMappedAttributeType("email_address_type_lkp", 1, new LookupAttributeDomain("email_address_type_lkp")
                .add("EA-HOME", "home", "Home").add("EA-WORK", "work", "Work")));
        // Telephones carry their own type lookup codes (TE-HOME, TE-WORK) but no obsolete flag.
        BioType phone = new BioType("telephone", null, "telephone_id").add(text("individual_id"), number("primary_flag"),
            new FieldMappedAttributeType("telephone_type_lkp", 1, new LookupAttributeDomain("telephone_type_lkp")
                .add("TE-HOME", "home", "Home").add("TE-WORK", "work", "Work")));
        // primary_email_address_computed is the attribute setPrimaryTouchpointCheckbox is pointed
        // at in the last test.
        BioType individual = new BioType("individual", null, "individual_id").add(text("primary_email_address_computed"),
            AttributeType.collection("email_addresses", email, "individual_id"), AttributeType.collection("telephones", phone, "individual_id"));
        // individual_customer takes individual as its parent and has no key of its own, so it
        // inherits the individual collections.
        for (BioType type : new BioType[] {email, phone, individual, new BioType("individual_customer", individual, null),
                new BioType("organization", null, "organization_id").add(AttributeType.collection("email_addresses", email, "organization_id"))}) {
            add(type);
        }
        uow = Platform.uow();
        uowb = uow.getUnitOfWorkBean();
    }

    /**
     * Platform.create returns a Bio. It is cast because the helpers and the tests use BioBean-only
     * calls such as cast and getBioCollection.
     */
    private BioBean bio(String type, Object... namesAndValues) throws Exception {
        return (BioBean) Platform.create(uow, type, namesAndValues);
    }

    private Bio address(Bio owner, String address, int primary, String type) throws Exception {
        // The owner key is chosen from the actual type name, so an individual_customer still gets
        // individual_id, and only "organization" gets organization_id.
        return bio("email_address", owner.getActualTypeName().equals("organization") ? "organization_id" : "individual_id", owner.getKey(),
            "address", address, "primary_flag", primary, "email_address_type_lkp", type);
    }

    /**
     * Ann's three addresses are all non-primary. "home" matches two of them and the later one
     * wins; "fax" matches none, so the first, the work address, is returned.
     */
    @Test
    void primaryEntryElseLastOfTheTypeElseFirstIsPicked() throws Exception {
        BioBean ann = bio("individual_customer");
        Bio work = address(ann, "ann@work.example", 0, "EA-WORK");
        address(ann, "ann@home.example", 0, "EA-HOME");
        Bio lastHome = address(ann, "ann@home2.example", 0, "EA-HOME");
        bio("telephone", "individual_id", ann.getKey(), "primary_flag", 0, "telephone_type_lkp", "TE-HOME");
        // Written as the string "1", yet it is still treated as primary. This telephone wins for
        // "home" even though its own type is work.
        Bio primaryPhone = bio("telephone", "individual_id", ann.getKey(), "primary_flag", "1", "telephone_type_lkp", "TE-WORK");
        uow.save();

        // Casting to the parent type "individual" still finds the addresses, so lookup does not
        // depend on the subtype view.
        assertSame(lastHome, CustomerUtil.getEmailAddress((BioBean) ann.cast("individual"), "home"));
        assertSame(work, CustomerUtil.getEmailAddress(ann, "fax"));
        assertSame(primaryPhone, CustomerUtil.getTelephone(ann, "home"));
        // An individual with no addresses gives null, not an exception.
        assertNull(CustomerUtil.getEmailAddress(bio("individual"), "home"));
    }

    @Test
    void customersAreFoundFromAnAddressBioOrItsText() throws Exception {
        BioBean ann = bio("individual_customer");
        BioBean bob = bio("individual");
        BioBean acme = bio("organization");
        Bio annsAddress = address(ann, "ann@example.com", 1, null);
        address(bob, "bob@example.com", 1, null);
        address(bob, "shared@example.com", 0, null);
        Bio acmesAddress = address(acme, "shared@example.com", 1, null);
        // An address with neither owner key, used to show the bio-based search returns null when
        // no owner exists.
        Bio nobodys = bio("email_address", "address", "nobody@example.com");
        uow.save();

        // The bio-based searches return null when nothing matches (176, 177), while the
        // string-based ones at 183 and 185 return an empty collection.
        assertSame(ann, CustomerUtil.getIndivCustsFromEmailAddressBio(annsAddress, uow).elementAt(0));
        assertEquals(1, CustomerUtil.getIndividualsFromEmailAddressBio(annsAddress, uow).size());
        assertSame(acme, CustomerUtil.getOrganizationsFromEmailAddressBio(acmesAddress, uow).elementAt(0));
        assertNull(CustomerUtil.getIndividualsFromEmailAddressBio(nobodys, uow));
        assertNull(CustomerUtil.getOrganizationsFromEmailAddressBio(annsAddress, uow));

        // Only Bob's address matches among individuals, so the organization owning the same text
        // is not mixed in.
        BioCollection individuals = CustomerUtil.getIndividualsFromEmailAddressString("shared@example.com", uow);
        assertEquals(1, individuals.size());
        assertSame(bob, individuals.elementAt(0));
        assertSame(ann, CustomerUtil.getIndivCustsFromEmailAddressString("ann@example.com", uow).elementAt(0));
        // Bob owns this address but is not an individual_customer, so the customer-only search
        // finds nobody.
        assertEquals(0, CustomerUtil.getIndivCustsFromEmailAddressString("bob@example.com", uow).size());
        assertSame(acme, CustomerUtil.getOrganizationsFromEmailAddressString("shared@example.com", uow).elementAt(0));
        assertEquals(0, CustomerUtil.getOrganizationsFromEmailAddressString("nobody@example.com", uow).size());
    }

    @Test
    void linkingAdoptsAnUnownedAddressOrCreatesOneOnce() throws Exception {
        BioBean ann = bio("individual");
        BioBean bob = bio("individual");
        Bio obsolete = bio("email_address", "address", "o'neil@example.com", "obsolete_flag", 1);
        Bio unowned = bio("email_address", "address", "o'neil@example.com", "primary_flag", 0);
        address(bob, "ann@example.com", 1, null);
        uow.save();

        // Bob's copy is not reused. A new address is created for Ann and made primary (1).
        CustomerUtil.linkEmailAddressToIndividual("ann@example.com", ann, uowb);
        Bio created = ann.getBioCollection("email_addresses").elementAt(0);
        assertEquals("ann@example.com", created.get("address"));
        assertEquals(1, created.get("primary_flag"));

        // The obsolete match is skipped and the unowned one is adopted, keeping its primary_flag
        // of 0.
        CustomerUtil.linkEmailAddressToIndividual("o'neil@example.com", ann, uowb);
        assertEquals(ann.getKey(), unowned.get("individual_id", true));
        assertEquals(0, unowned.get("primary_flag"));
        assertNull(obsolete.get("individual_id"));

        CustomerUtil.linkEmailAddressToIndividual("ann@example.com", ann, uowb);
        assertEquals(2, ann.getBioCollection("email_addresses").size());
        assertEquals(2, uow.findByQuery(new Query("email_address", "email_address.address = 'ann@example.com'", null)).size());
    }

    /**
     * Ann has no computed primary address, so her new touchpoint becomes primary. Bob already has
     * one, and a null owner sets nothing.
     */
    @Test
    void aNewTouchpointIsPrimaryWhenTheOwnerHasNone() throws Exception {
        BioBean ann = bio("individual");
        BioBean bob = bio("individual", "primary_email_address_computed", "bob@example.com");
        QBEBioBean first = uowb.getQBEBio("email_address");
        QBEBioBean second = uowb.getQBEBio("email_address");
        QBEBioBean unowned = uowb.getQBEBio("email_address");

        CustomerUtil.setPrimaryTouchpointCheckbox("primary_email_address_computed", first, ann);
        CustomerUtil.setPrimaryTouchpointCheckbox("primary_email_address_computed", second, bob);
        CustomerUtil.setPrimaryTouchpointCheckbox("primary_email_address_computed", unowned, null);
        assertEquals(1, first.get("primary_flag"));
        assertNull(second.get("primary_flag"));
        assertNull(unowned.get("primary_flag"));
    }
}
