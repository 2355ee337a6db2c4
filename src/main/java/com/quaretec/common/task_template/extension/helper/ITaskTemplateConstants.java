package com.quaretec.common.task_template.extension.helper;

/**
 * Contains the hard coded constants used by task templates.
 */
public interface ITaskTemplateConstants
{
   // Biographs, Attributes
   String BIO_TYPE_WIDG_NAME               = "bio_type";
   /**
    * These values are matched as exact names at runtime, so each must equal the widget, category
    * or attribute name it refers to.
    */
   String TEMPLATE_NAMES_LKP_WIDG_NAME     = "template_names_lkp";
   String BIO_LABEL_WIDG_NAME              = "bio_label";

   // Process Category
   String WF_PROCESS_CAT_TASK_TEMPLATE     = "task_template";

   // Meta Process Types
   String META_PROCESS_META_PROCESS_TYPE   = "process_type__process_type_id";
   String META_PROCESS_TYPE_BIO_CLASS_ID   = "bio_class_id";

   // Misc
   String LABEL_TYPE_LABEL                 = "label";
}
