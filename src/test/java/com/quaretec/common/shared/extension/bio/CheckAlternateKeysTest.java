/*
 * Tests the CheckAlternateKeys extension, which makes UnitOfWork.save fail when a bio's alternate
 * key values equal those of another stored bio. A refusal surfaces as EpiDataException whose cause
 * is a UserException carrying the message. Setup gives product a single key, code, and a compound
 * key, name with date_start. It also adds a subtype of product, a message_template keyed by
 * shortcut, and contact_phone with no extension, which is used for GenericBioRuleSet's
 * owner-scoped checks.
 */
package com.quaretec.common.shared.extension.bio;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.util.exceptions.UserException;
import java.util.Calendar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CheckAlternateKeysTest {
    /**
     * The extension is attached to bio types by this class name.
     */
    private static final String CHECK = "com.quaretec.common.shared.extension.bio.CheckAlternateKeys";

    private UnitOfWork uow;

    @BeforeEach
    void metadata() {
        Platform.reset();
        BioType product = add(new BioType("product", null, "product_id")
            .add(text("code"), text("name"), text("sku"), new FieldMappedAttributeType("date_start", 6))
            .addAlternateKey("code").addAlternateKey("name", "date_start").addExtension(CHECK));
        add(new BioType("special_product", product, null));
        add(new BioType("message_template", null, "message_template_id").add(text("shortcut"))
            .addAlternateKey("shortcut").addExtension(CHECK));
        add(new BioType("contact_phone", null, "contact_phone_id").add(text("owner_id"), text("number"), text("kind")));
        uow = Platform.uow();
    }

    /**
     * Saves the shared unit of work expecting it to fail and returns the message of the
     * UserException cause. assertInstanceOf fails the test if the cause is any other type.
     */
    private String refused(Bio bio) {
        return assertInstanceOf(UserException.class, assertThrows(EpiDataException.class, uow::save).getCause()).getMessage();
    }

    @Test
    void duplicateKeyIsRefusedOnInsert() throws Exception {
        create(uow, "product", "code", "A1", "name", "Alpha");
        uow.save();
        Bio copy = create(uow, "product", "code", "A1", "name", "Other");
        assertEquals("ALTERNATE_KEY_VIOLATED_ERROR", refused(copy));
        // After the refused insert the query still finds one product, so the duplicate was not
        // stored.
        assertEquals(1, uow.findByQuery(new Query("product", null, null)).size());
    }

    @Test
    void keyWithNullOrDatePartsIsComparedAsSuch() throws Exception {
        Calendar start = Calendar.getInstance();
        create(uow, "product", "name", "Beta", "date_start", start);
        create(uow, "product", "name", "Gamma");
        uow.save();
        // A clone of the same Calendar is a different object with an equal date, so the key is
        // compared by value and Beta counts as a duplicate.
        create(uow, "product", "name", "Beta", "date_start", start.clone());
        assertEquals("ALTERNATE_KEY_VIOLATED_ERROR", assertInstanceOf(UserException.class, assertThrows(EpiDataException.class, uow::save).getCause()).getMessage());

        // A fresh unit of work shows that a Gamma with no date_start clashes with the stored Gamma
        // that also has none, so null parts compare as equal.
        UnitOfWork next = Platform.uow();
        create(next, "product", "name", "Gamma");
        assertInstanceOf(UserException.class, assertThrows(EpiDataException.class, next::save).getCause());

        UnitOfWork other = Platform.uow();
        // Beta without a date differs from the stored Beta with one. A bio with no key attributes
        // set passes, so this save succeeds.
        create(other, "product", "name", "Beta");
        create(other, "product", "sku", "no key set at all");
        other.save();
    }

    @Test
    void updateIsCheckedAgainstOthersOnly() throws Exception {
        Bio first = create(uow, "product", "code", "A1");
        Bio second = create(uow, "product", "code", "B2");
        uow.save();
        // The first product may take Z9 because it is compared only against the others. The second
        // then clashes with it.
        first.set("code", "Z9");
        uow.save();
        second.set("code", "Z9");
        assertEquals("ALTERNATE_KEY_VIOLATED_ERROR", refused(second));
    }

    @Test
    void subtypeIsCheckedAgainstItsSupertypeKeys() throws Exception {
        create(uow, "product", "code", "A1");
        uow.save();
        // A special_product is checked against existing product rows using the supertype's keys.
        Bio special = create(uow, "special_product", "code", "A1");
        assertEquals("ALTERNATE_KEY_VIOLATED_ERROR", refused(special));
    }

    @Test
    void duplicateShortcutNamesTheShortcut() throws Exception {
        create(uow, "message_template", "shortcut", "thanks");
        uow.save();
        Bio copy = create(uow, "message_template", "shortcut", "thanks");
        // For message_template the message includes the key values in brackets, such as [thanks].
        assertTrue(refused(copy).contains("alternate key:[thanks]"));
    }

    @Test
    void ownerScopedRules() throws Exception {
        Bio home = create(uow, "contact_phone", "owner_id", "O1", "number", "555", "kind", "home");
        create(uow, "contact_phone", "owner_id", "O2", "number", "777", "kind", "work");
        uow.save();
        Bio sameOwner = create(uow, "contact_phone", "owner_id", "O1", "number", "555");
        Bio otherOwner = create(uow, "contact_phone", "owner_id", "O2", "number", "555");

        // sameOwner (O1, 555) clashes with the stored home phone of O1 and fails. O2's only stored
        // number is 777, so otherOwner passes. The stored home phone passes with the flag true,
        // although its own row already holds 555.
        assertFalse(new GenericBioRuleSet(sameOwner).uniqueForOwner(false, "number", "owner_id", "contact_phone_id"));
        assertTrue(new GenericBioRuleSet(otherOwner).uniqueForOwner(false, "number", "owner_id", "contact_phone_id"));
        assertTrue(new GenericBioRuleSet(home).uniqueForOwner(true, "number", "owner_id", "contact_phone_id"));

        // O1's stored home phone has kind "home", so the check finds it for sameOwner. With the
        // flag true, home's own row is not counted. O2 only has a "work" phone.
        assertTrue(new GenericBioRuleSet(sameOwner).ownerHasBioWithAttributeValue(false, "kind", "home", "owner_id", "contact_phone_id"));
        assertFalse(new GenericBioRuleSet(home).ownerHasBioWithAttributeValue(true, "kind", "home", "owner_id", "contact_phone_id"));
        assertFalse(new GenericBioRuleSet(otherOwner).ownerHasBioWithAttributeValue(false, "kind", "home", "owner_id", "contact_phone_id"));
    }
}
