/*
 * Shared string constants for the knowledge-management helpers: bio type names, root names, the
 * default search profile label, attribute names and the widget names of message template and
 * broadcast forms.
 */
package com.quaretec.common.kms.extension.helper;

public interface IKMSConstants
{
  /**
   * KMSUtil compares these without regard to case against a document's data type or a category's
   * km_doc_bio_type_name to choose a default user profile.
   */
  public final static String BIO_TYPE_KNOWLEDGE_DOCUMENT = "knowledge_document";
  public final static String BIO_TYPE_MESSAGE_TEMPLATE = "message_template";
  public final static String BIO_TYPE_FAQ = "faq";
  
  public final static String ROOT_KNOWLEDGE_DOCUMENT = "Root_knowledge_document";
  public final static String ROOT_MESSAGE_TEMPLATE = "Root_message_template";
  public final static String ROOT_FAQ = "Root_faq";
  
  /**
   * This is a dropdown label, not an id; KMSUtil passes it to getValue to get the matching profile
   * id.
   */
  public final static String KNOWLEDGE_BASE_SEARCH_USER_PROFILE = "Knowledge Base Search";
  
  public final static String DATA_ATTRIB = "data";
  public final static String MIME_TYPE_ATTRIB = "mime_type";
  public final static String CHARSET_ID_ATTRIB = "charset_id";
  public final static String TEXTFIELD_ATTRIB = "text_field";

  //Message_Template Field Strings
  public final static String IMPORTANCE_WIDGET = "importance_lkp";
  public final static String SUBJECT_WIDGET = "subject";
  public final static String RECIPIENT_WIDGET = "recipient_address";
  public final static String RECIPIENT_CC_WIDGET = "recipient_cc_address";
  public final static String RECIPIENT_BCC_WIDGET = "recipient_bcc_address";
  public final static String SUGGESTED_TEMPLATES_DROPDOWN_WIDGET = "Suggested Templates";
  /**
   * The surrounding spaces are part of the separator.
   */
  public final static String DROPDOWN_SEPERATOR = " - " ;
  
  //Broadcast Fields
  public final static String LOCALE_WIDGET = "locale_id";
  public final static String TEXT_WIDGET = "text_body";
  public final static String HTML_WIDGET = "html_body";
  public final static String REDIRECT_WIDGET = "redirect_flag";
  

  
}
