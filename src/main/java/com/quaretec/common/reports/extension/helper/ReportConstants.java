/*
 * Holds string constants shared by report processing. A class that implements the interface reads
 * them without a prefix: the ACL filter builder uses REPORT_ID as a column name when it queries
 * report_security_bio rows for one report.
 */
package com.quaretec.common.reports.extension.helper;

/**
 * Interface ReportConstants
 * This interface contains all the constants needed in Report Processes
 */
public interface ReportConstants
{
    // Image handler path
    public static final String IMAGE_HANDLER = "/crystalreportviewers10/crystalimagehandler.jsp";
    /**
     * Sits under the same viewer root as IMAGE_HANDLER, and both values begin with a slash.
     */
    public static final String CRYSTAL_IMAGES =  "/crystalreportviewers10/images";

    // BIO class constants
    public static final String REPORT_CONTENT = "report_content";
    public static final String REPORT_PRINT_BUTTON = "report_print_button";
    public static final String REPORT_PARAMETER_LIST = "report_parameter_list";
    /**
     * Column name, not a value: the ACL builder forms the condition report_security_bio.report_id
     * = the quoted report id.
     */
    public static final String REPORT_ID = "report_id";
    public static final String PARAMETER_NAME = "parameter_name";
    public static final String PARAMETER_VALUE = "parameter_value";
    public static final String PARAMETER_DATA_TYPE = "parameter_data_type";
     
    public static final String LOCALE_ID = "locale_id";

    /**
     * Data type names are kept as plain strings, one for each kind of parameter.
     */
    public static final String PARAMETER_TYPE_DATETIME  = "DateTime";
    public static final String PARAMETER_TYPE_DATE      = "Date";
    public static final String PARAMETER_TYPE_TIME      = "Time";
    public static final String PARAMETER_TYPE_STRING    = "String";
    public static final String PARAMETER_TYPE_BOOLEAN   = "Boolean";
    public static final String PARAMETER_TYPE_CURRENCY  = "Currency";
    public static final String PARAMETER_TYPE_NUMBER    = "Number";
    public static final String STRING_DEFAULT_VALUE     = "All";

    public static final String CONNECTION_STRING        = "ReplicaType";
    public static final String CONNECTION_MODE          = "Mobile";
    public static final String SALES_APPLICATION        = "Sales";

    // Special Parameter Name that does not named after the report parameter
    public static final String SPECIAL_PARAM_SECURITY  = "@security";
    /**
     * Both special names begin with @, which sets them apart from names taken from report
     * parameters.
     */
    public static final String SPECIAL_PARAM_INSTANCE  = "@report_instance";
    public static final String REPORT_ERROR_MESSAGE    = "report_error_message";
    public static final String CE_VIRTUAL_DIR          = "CrystalEnterpriseVirtualDirectory";

}
