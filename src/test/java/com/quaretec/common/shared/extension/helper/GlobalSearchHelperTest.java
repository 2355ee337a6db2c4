/*
 * Checks that the global search query built for a bio type matches each attribute according to the
 * search type set on it. For lookup attributes it matches the domain's labels, not the stored
 * codes. The test registers an account type and saves one account per case in one unit of work. It
 * then runs the query for "Acme" and compares, in order, the tags of the rows returned. A second
 * query checks that a term containing an apostrophe still finds its row.
 */
package com.quaretec.common.shared.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GlobalSearchHelperTest {
    @Test
    void searchMatchesEachAttributeByItsSearchTypeAndDomainLabels() throws Exception {
        Platform.reset();
        // Both lookup attributes share this domain. The cases below only match if the third value
        // of each entry is what gets searched: "ST-PARTNER" itself contains no "Acme", but "Acme
        // Partner" does.
        LookupAttributeDomain status = new LookupAttributeDomain("account_status_lkp")
            .add("ST-PARTNER", "partner", "Acme Partner").add("ST-OTHER", "other", "Not Acme");
        // The cases below show the search types: 1 matches "Acmeton" but not "New Acme", so it is
        // starts-with; 2 matches text inside the value; 3 matches "Acme" but not "Acme-2", so it
        // is equality. "tag" has no search type, so the tag text never matches.
        BioType account = add(new BioType("account", null, "account_id").add(text("tag"),
            text("account_name").setGlobalSearchType(2), text("account_code").setGlobalSearchType(3),
            text("city").setGlobalSearchType(1), new FieldMappedAttributeType("account_status_lkp", 1, status).setGlobalSearchType(1),
            new FieldMappedAttributeType("partner_status_lkp", 1, status).setGlobalSearchType(2)));
        UnitOfWork uow = Platform.uow();
        create(uow, "account", "tag", "name contains", "account_name", "The O'Neil Acme Shop");
        create(uow, "account", "tag", "code equals", "account_code", "Acme");
        create(uow, "account", "tag", "code longer", "account_code", "Acme-2");
        create(uow, "account", "tag", "city starts", "city", "Acmeton");
        create(uow, "account", "tag", "city ends", "city", "New Acme");
        create(uow, "account", "tag", "label starts", "account_status_lkp", "ST-PARTNER");
        create(uow, "account", "tag", "label ends", "account_status_lkp", "ST-OTHER");
        create(uow, "account", "tag", "label contains", "partner_status_lkp", "ST-OTHER");
        // Saving before the query lets findByQuery see the rows.
        uow.save();

        BioCollection found = uow.findByQuery(GlobalSearchHelper.getGlobalSearchQuery(account, "Acme", null, uow));
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            tags.add(found.elementAt(i).get("tag"));
        }
        // The result is expected in creation order. "code longer", "city ends" and "label ends"
        // fail their search type, so five of the eight rows remain.
        assertEquals(List.of("name contains", "code equals", "city starts", "label starts", "label contains"), tags);
        // Only the account name contains "O'Neil". The quote in the term must not break the
        // generated query.
        assertEquals(1, uow.findByQuery(GlobalSearchHelper.getGlobalSearchQuery(account, "O'Neil", null, uow)).size());
    }
}
