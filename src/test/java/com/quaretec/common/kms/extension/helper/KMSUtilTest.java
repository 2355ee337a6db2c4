/*
 * Registers a user profile type that three document types reach through related_id collections, a
 * km_category naming a document type, and a sync request type. It then checks KMSUtil against
 * them: setUserProfiles replaces a document's profile rows with the widget's selection, or with a
 * default when the selection is empty. prePopulateUserProfiles shows saved profile ids, or a
 * default, in a widget. createUserProfileForDataBean saves a new document with one profile, and
 * createSyncObjectRequest keeps one request per object.
 */
package com.quaretec.common.kms.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.GUID;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The user profiles of knowledge documents, FAQs and message templates, and offline sync requests. */
class KMSUtilTest {
    private final KMSUtil kms = new KMSUtil();
    private EpnyState state;
    private UnitOfWork uow;

    @BeforeEach
    void metadata() {
        Platform.reset();
        BioType profile = new BioType("e_doc_user_profile", null, "e_doc_user_profile_id").add(text("user_profile_id"),
            text("user_profile_name"), text("related_id"), text("related_tbl_name"));
        add(profile);
        for (String type : new String[] {"knowledge_document", "faq", "message_template"}) {
            // Each document type's "profiles" collection holds the profile rows whose related_id
            // equals the document key.
            add(new BioType(type, null, type + "_id").add(text("title"), AttributeType.collection("profiles", profile, "related_id")));
        }
        add(new BioType("km_category", null, "km_category_id").add(text("km_doc_bio_type_name")));
        add(new BioType("e_sync_object_request", null, "sync_object_request_id").add(text("request_recordset_name"),
            text("request_object_id"), text("request_object_string_id"), new FieldMappedAttributeType("request_date", 6),
            text("request_status"), text("description"), text("data_type"), number("request_once_flag")));
        state = new EpnyState(new UserBean("jdoe"));
        // uow is the state's default unit of work, so rows KMSUtil writes through the state or an
        // ActionContext are found by rows() and shown().
        uow = state.getDefaultUnitOfWork().getUOW();
    }

    /**
     * Ids are stored in user_profile_id, and the matching label (UP-MAIL to "E-mail") is stored in
     * user_profile_name.
     */
    private static RuntimeFormWidget profiles(Object selection) {
        return new RuntimeFormWidget("user_profiles", selection).setDropdownContents(new DropdownContents(
            List.of("UP-KB", "UP-MAIL", "UP-FAQ"), List.of("Knowledge Base Search", "E-mail", "FAQ Search")));
    }

    /** The document's detail form, its widget, inside the repository form whose focus is the category. */
    private RuntimeForm detail(String docType, RuntimeFormWidget widget) throws Exception {
        // The detail form has no bio of its own; the category that names the document type sits on
        // the parent form, linked through Detail_Slot.
        RuntimeForm detail = new RuntimeForm("knowledge_repository_detail", null).addWidget(widget);
        new RuntimeForm("knowledge_repository", (BioBean) Platform.create(uow, "km_category", "km_doc_bio_type_name", docType))
            .setSubSlot("Detail_Slot", detail);
        return detail;
    }

    /**
     * The widget starts empty, and prePopulateUserProfiles writes the selected ids into it.
     */
    private Object shown(String docType, String bioId, String defaultLabel) throws Exception {
        RuntimeFormWidget widget = profiles(null);
        kms.prePopulateUserProfiles(state, detail(docType, widget), bioId, "user_profiles", defaultLabel);
        return widget.getValue();
    }

    private BioCollection rows(String bioId) throws Exception {
        // The key is concatenated into the condition; every key passed here comes from records
        // created in these tests.
        return uow.findByQuery(new Query("e_doc_user_profile", "e_doc_user_profile.related_id = '" + bioId + "'", null));
    }

    @Test
    void aSelectionReplacesTheDocumentsProfilesAndIsShownAgain() throws Exception {
        BioBean doc = (BioBean) Platform.create(uow, "knowledge_document", "title", "Resetting a password");
        uow.save();
        ActionContext context = new ActionContext(state);
        kms.setUserProfiles(context, profiles(new ArrayList<>(List.of("UP-KB", "UP-MAIL"))), doc, doc.getKey(), null);
        // The second selection replaces the first instead of adding to it, leaving two rows rather
        // than three.
        kms.setUserProfiles(context, profiles(new ArrayList<>(List.of("UP-MAIL", "UP-FAQ"))), doc, doc.getKey(), null);

        BioCollection rows = rows(doc.getKey());
        assertEquals(2, rows.size());
        assertEquals("E-mail", rows.elementAt(0).get("user_profile_name"));
        // related_tbl_name records the document's type.
        assertEquals("knowledge_document", rows.elementAt(0).get("related_tbl_name"));
        // The saved ids are shown again in the order in which they were selected.
        assertEquals(List.of("UP-MAIL", "UP-FAQ"), shown("knowledge_document", doc.getKey(), null));
    }

    @Test
    void anEmptySelectionGivesTheDocumentTypesDefaultProfile() throws Exception {
        ActionContext context = new ActionContext(state);
        // Each pair is a document type and its default profile id, used when the selection is
        // empty.
        for (String[] expected : new String[][] {{"knowledge_document", "UP-KB"}, {"faq", "UP-FAQ"}, {"message_template", "UP-MAIL"}}) {
            BioBean doc = (BioBean) Platform.create(uow, expected[0]);
            uow.save();
            // A non-default profile is saved first, so the empty selection must replace it rather
            // than fill an empty set.
            kms.setUserProfiles(context, profiles(new ArrayList<>(List.of("UP-MAIL"))), doc, doc.getKey(), null);
            kms.setUserProfiles(context, profiles(new ArrayList<>()), doc, doc.getKey(), null);
            uow.save();
            BioCollection rows = rows(doc.getKey());
            assertEquals(1, rows.size(), expected[0]);
            assertEquals(expected[1], rows.elementAt(0).get("user_profile_id"));
        }
        BioBean doc = (BioBean) Platform.create(uow, "faq");
        uow.save();
        // A given default id overrides the type's own default, so a faq gets the "Knowledge Base
        // Search" profile.
        kms.setUserProfiles(context, profiles(new ArrayList<>()), doc, doc.getKey(), "UP-KB");
        uow.save();
        assertEquals("Knowledge Base Search", rows(doc.getKey()).elementAt(0).get("user_profile_name"));
        // An empty-string default leaves the document with no profile rows at all.
        kms.setUserProfiles(context, profiles(new ArrayList<>()), doc, doc.getKey(), "");
        assertEquals(0, rows(doc.getKey()).size());
    }

    @Test
    void withNoProfilesSavedTheCategorysOrTheGivenDefaultIsShown() throws Exception {
        // "NEW" matches no rows, so the default for the category's document type is shown.
        assertEquals(List.of("UP-FAQ"), shown("faq", "NEW", null));
        // A default label is mapped to its id through the dropdown labels; a label that matches
        // none gives an empty list.
        assertEquals(List.of("UP-MAIL"), shown("faq", "NEW", "E-mail"));
        assertEquals(List.of(), shown("faq", "NEW", "Nothing like it"));
    }

    @Test
    void aNewDocumentGetsItsProfileThroughTheProfilesCollection() throws Exception {
        QBEBioBean newDoc = state.getDefaultUnitOfWork().getQBEBio("message_template");
        newDoc.set("title", "Welcome");
        // The QBE bean has not been saved before; this call stores the document and one profile
        // row through its profiles collection.
        kms.createUserProfileForDataBean(newDoc, "UP-MAIL", "E-mail");

        // No condition is given; the message_template created just above is the one read here.
        Bio doc = uow.findByQuery(new Query("message_template", null, null)).elementAt(0);
        assertEquals("Welcome", doc.get("title"));
        assertEquals(1, doc.getBioCollection("profiles").size());
        // The saved profile is shown instead of the "FAQ Search" default label.
        assertEquals(List.of("UP-MAIL"), shown("message_template", doc.getKey(), "FAQ Search"));
    }

    @Test
    void aSyncRequestReplacesTheObjectsEarlierOne() throws Exception {
        GUID object = new GUID();
        kms.createSyncObjectRequest(uow, "knowledge", object, Calendar.getInstance(), "pending", "first", 0);
        // A second request for the same GUID replaces the first, while a different GUID gets its
        // own row below.
        kms.createSyncObjectRequest(uow, "knowledge", object, Calendar.getInstance(), "queued", "second", 1);
        kms.createSyncObjectRequest(uow, "knowledge", new GUID(), Calendar.getInstance(), "pending", "other", 0);

        BioCollection requests = uow.findByQuery(new Query("e_sync_object_request",
            "e_sync_object_request.request_object_string_id = '" + object + "'", null));
        assertEquals(1, requests.size());
        Bio request = requests.elementAt(0);
        assertEquals("queued", request.get("request_status"));
        // The GUID string is stored in both request_object_id and request_object_string_id, and
        // data_type is "GUID".
        assertEquals(object.toString(), request.get("request_object_id"));
        assertEquals("GUID", request.get("data_type"));
        assertEquals(1, request.get("request_once_flag"));
    }
}
