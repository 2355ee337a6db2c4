package com.quaretec.common.reports.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.TsyProperties;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * Class BuildReportsACLFiltersUtil
 *  This class is used to build Reports ACL Filters
 */
public class BuildReportsACLFiltersUtil implements ReportConstants {
    // The report locale is used to look up the "disable security filters" setting
    private String reportId = null;
    private String userId = null;
    private String reportLocale = null;

	// Unit Of Work
    private UnitOfWorkBean uowb = null;

    // The secured report BIO id which will be used to secure report
	private GUID reportSecurityBioId = null;
    // The secured report BIO name
    private String reportSecurityBioClass = null;

    // The meta-data instance
    private Metadata metaInstance = null;

    private StateInterface si = null;

    private TsyProperties disableSecurityFilters = null;

    private boolean isReportACLEnabled = true;
    private boolean isUserEnforcingACLFilters = false;

    /** Logger */
    private static ILoggerCategory log = ApplicationUtil.getLogger(BuildReportsACLFiltersUtil.class);
    /** category use to writing log */
    private static long cat = 274877906944L;

    /**
	 * Get an instance
	 */
	public BuildReportsACLFiltersUtil(String reportId, String reportLocale, StateInterface si) throws EpiDataException
	{
		this.reportId = reportId;
        this.reportLocale = reportLocale;
		uowb = si.getDefaultUnitOfWork();
        this.si = si;
        this.metaInstance = getMetadataInstance();
        this.reportSecurityBioId = getReportSecurityBIOId();
        this.reportSecurityBioClass = getReportSecurityBIOClass();
        this.userId = getLoggedInUserId();
        // Must run last: it reads metaInstance, reportLocale and reportSecurityBioId, which are
        // set above.
        this.isReportACLEnabled = checkForACLSetting();
	}

    /* Allow the ACL filters to be enforced by passing in a flag,
     * regardless of the report's disable filter setting.
     */
    public void enforceReportsACLFilters(boolean isEnforced)
    {
        isUserEnforcingACLFilters = isEnforced;
        isReportACLEnabled = checkForACLSetting();
    }

    // Determine if ACL is enabled for this report
    public boolean isReportACLenabled()
    {
        return this.isReportACLEnabled;
    }

    // Check whether the System admin has enabled ACL support for this report
    private boolean checkForACLSetting()
    {
        // Enforced ACL filters always enable security
        if (this.isUserEnforcingACLFilters) {
            return true;
        }

        // Get the disablefilter_[ReportLocale] tsy_property setting for this report
        try {
            // The key is built from the locale, so locale "en" reads "crystal:disablefilter_en".
            disableSecurityFilters = metaInstance.getTsyProperty("crystal:disablefilter_" + reportLocale);
        } catch (Exception e) {
            // A read failure is treated like a missing property, which leaves security enabled.
            log.debug("LOG_BUILDREPORTSACLFILTERSUTIL_1200", "There was an error reading ACL setting from meta = {0}", cat, e.getMessage());
            disableSecurityFilters = null;
        }

        if (disableSecurityFilters != null) {
            String aclFilters = disableSecurityFilters.getPropValue();

            log.debug("LOG_BUILDREPORTSACLFILTERSUTIL_400", "Whether to disable security filters (1 for Yes, 0 for No) = {0}", cat, aclFilters);
            // Filters are not disabled and a security BIO exists, therefore enable security
            if (reportSecurityBioId != null && aclFilters.equalsIgnoreCase("0")) {
                ApplicationUtil.debug(log, "LOG_BUILDREPORTSACLFILTERSUTIL_500", "Security filters are enabled.");
                return true;
            }
            return false;
        }

        // No property for this locale leaves security enabled, even without a security BIO;
        // prepareACLProcessInstance then returns null.
        return true;
    }

    // Get the ID of the logged-in User
    private String getLoggedInUserId()
    {
        String userId = null;
        // Trimmed, so surrounding spaces in the user name are dropped.
        userId = si.getUser().getName().toString().trim();
        log.debug("LOG_BUILDREPORTSACLFILTERSUTIL_200", "Login user id = {0}", cat, userId);
        return userId;
    }

    // Get the ID of the logged-in User
    public String getReportUserId()
    {
        return userId;
    }

	// Get the BIO Id which will be used to secure the report
    private GUID getReportSecurityBIOId() throws EpiDataException
    {
        GUID securityBioId = null;
        Query SecurityBIOQuery = (Query) new Query("report_security_bio",
            "report_security_bio." + REPORT_ID  + " = " + ApplicationUtil.AnsiQuote(reportId),"");
        BioCollectionBean securityBIO = uowb.getBioCollectionBean(SecurityBIOQuery);
        // Only the first matching row is used; with no row the id stays null.
        if(securityBIO.size()>0) {
            securityBioId = new GUID(securityBIO.elementAt(0).getString("bio_class_id"));
            log.debug("LOG_BUILDREPORTSACLFILTERSUTIL_100", "Security Bio class id = {0}", cat, securityBioId);
        }

        return securityBioId;
    }

    // Get the ID of the BIO Class used to secure the report
    public GUID getReportSecurityBioClassId()
    {
        return this.reportSecurityBioId;
    }

    // Return BIO Class used to secure the report
    private String getReportSecurityBIOClass()
    {
        String securityBioClass = null;

        // Null when the report has no security BIO or the metadata has no type for that id.
        if (reportSecurityBioId != null) {
            BioType bioType = metaInstance.lookupBioType(reportSecurityBioId.getStringForInsert());
            if (bioType != null) {
			    securityBioClass = bioType.getName();
                log.debug("LOG_BUILDREPORTSACLFILTERSUTIL_700", "Security Bio class name = {0}", cat, securityBioClass);
            }
        }
        return securityBioClass;
    }

    // Get the Name of the BIO Class used to secure the report
    public String getReportSecurityBioClassName()
    {
        return this.reportSecurityBioClass;
    }

	// Get the instance of MetaData
    private Metadata getMetadataInstance()
    {
		Metadata meta = null;
    	// si must be an EpnyControllerState; any other StateInterface fails this cast.
    	meta = ((EpnyControllerState) si).getMetadata();
        return meta;
 	}
    
    /**
    * Get User Access Control List (ACL) data filters
    * @return the report instance id of the filtered records, "" if ACL is disabled, or null if no filtering applies
    * @exception com.quaretec.shr.data.error.EpiDataException
    */
    public String getACLProcessInstance() throws EpiDataException, EpiException {
        String processInstance = null;
        if(isReportACLEnabled) {
            processInstance = prepareACLProcessInstance();
        } else {
            processInstance = "";
        }
        return processInstance;
    }

    // Creates the list of records that security will be enforced on
    // The returned GUID represents the records the user has access to read
    private String prepareACLProcessInstance() throws EpiDataException, EpiException {
        BioType indirectBioType = null;
        String sTableName = null;

        // Without a security BIO there is nothing to filter.
        if(reportSecurityBioId == null) return null;
        
        EpnyServiceContextImpl svcContextImpl = new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance());
        BioType bioType = metaInstance.lookupBioType(reportSecurityBioId.getStringForInsert());

        // Check the BIO Class for indirect security definition
        IBioQueryExpression bioqs = (IBioQueryExpression)bioType.getReadPermissionsFilter();
        if( bioqs != null ) {
            String qs = bioqs.getQueryString();
            int nbiotype = qs.indexOf("@BIOTYPE");
            int nACLentries = qs.indexOf("ACLEntries");
            // "@BIOTYPE" is 8 characters, so the class name starts one separator past it and ends
            // one character before "ACLEntries". For "@BIOTYPE account.ACLEntries" the indexes are
            // 0 and 17, giving substring(9, 16) = "account". A gap of exactly 9 leaves no name
            // between them and would make the substring end fall before its start.
            if( nbiotype != -1 && nACLentries != -1 && (nACLentries - nbiotype) != 9 ) {
                String sRealBioClassName = qs.substring(nbiotype + 9, nACLentries - 1);
                indirectBioType = metaInstance.getBioType(sRealBioClassName);
            }
        }

        // Counts and the insert use the read-permission filter of the security BIO itself;
        // indirectBioType only supplies the key field and its table.
        DPQueryStringObject qsObject = SliceInstruction.getReadPermissionsFilter(bioType, svcContextImpl);

        // Get the Sub-Query Where Clause and From Clause from above
        String sWhere = qsObject.whereString();
        String sFrom  = qsObject.fromString();
        String sInstanceGUID;

        // Only procced if the Filtered Where Clause is not 'Nothing'
        if (sWhere.length() > 7){
            // Get the DP connection to Replica Type Database
            SQLDPConnection sourceDPConn = null;
            Connection sourceConn = null;
            Statement s1 = null, s2 = null, s3 = null;
            PreparedStatement s4 = null;
            ResultSet rstWithoutFilter = null, rstWithFilter = null;

            // Build the filtered records insert clause for Report Security Table
            try {
                // The connection comes from the data source of the security BIO's primary-key
                // record set, so counts and insert run against that database.
                sourceDPConn = getConn(bioType.getPrimaryKeyRecordSetType().getRecordSetName());
                sourceConn = sourceDPConn.getConnection();
                com.quaretec.shr.util.sql.SQLFactory sqlFactory = SQLFactory.getInstance(sourceConn.getMetaData());

                // Get number of rows in table without filter
                s1 = sourceConn.createStatement();
                rstWithoutFilter = s1.executeQuery("select count(*) " + sFrom);
                long nRowsWithoutFilter = 0;
                if(rstWithoutFilter.next())
                    nRowsWithoutFilter = rstWithoutFilter.getLong(1);

                // Get number of rows in table WITH filter
                s2 = sourceConn.createStatement();
                rstWithFilter = s2.executeQuery("select count(*) " + sFrom + sWhere);
                long nRowsWithFilter = 0;
                if(rstWithFilter.next())
                    nRowsWithFilter = rstWithFilter.getLong(1);

                // Equal counts mean the filter hides no row, so null is returned and nothing is
                // written; the finally block still closes everything.
                if(nRowsWithoutFilter == nRowsWithFilter) return null;

                // Get the Primary Key Field Set of the Bio
                FieldSet PrimaryKeyFieldSet = indirectBioType == null ?
                    bioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet() :
                    indirectBioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();

                int nPKFieldsCount = PrimaryKeyFieldSet.getNumFields();
                // Only a single-column key fits in reportbio_key_value, so composite keys get no
                // filtered set and null is returned.
                if(nPKFieldsCount > 1) return null;

                String sPKFieldName = PrimaryKeyFieldSet.getFieldAt(0).getName();

                // for indirect security get rs1.pkfield from query string
                if(indirectBioType != null) {
                    sTableName = indirectBioType.getPrimaryKeyRecordSetType().getRecordSetPhysicalName();

                    String sFromTemp = sFrom;
                    StringTokenizer st = new StringTokenizer(sFromTemp, " ");
                    // The token after the table name, with or without a leading "(", is taken as
                    // its alias; for "from (ACCOUNT rs1 ..." sTableName becomes "rs1". If the name
                    // is not found, the physical table name stays as the qualifier.
                    while (st.hasMoreTokens()) {
                        String sToken = st.nextToken();
                        if(sToken.compareToIgnoreCase("(" + sTableName) == 0 || sToken.compareToIgnoreCase(sTableName) == 0) {
                            sTableName = st.nextToken();
                            break;
                        }
                    }
                }

                GUID reportinstanceguid = new GUID();
                sInstanceGUID = reportinstanceguid.toString();

                String sqlInsert = "", sGroupBy = "";
                // sTableName is set only for indirect security, so only then is the key qualified
                // and grouped; grouping keeps one row per key value for this instance.
                if(sTableName != null) {
                    sPKFieldName = sTableName + "." + sPKFieldName;
                    sGroupBy = " group by " + sPKFieldName;
                }

                // Build the records insert for this report instance
                if (sqlFactory.getDbProductName().equalsIgnoreCase("Oracle")) {
				    sqlInsert = "insert into e_report_security (e_report_security_id, report_instance_id, reportbio_key_value) select SYS_GUID(), '"
                        + sInstanceGUID + "',"
					    + sPKFieldName + " " + sFrom + " "+ sWhere + sGroupBy;
			    }
			
                if (sqlFactory.getDbProductName().equalsIgnoreCase("DB2")) {
				    sqlInsert = "insert into e_report_security (e_report_security_id, report_instance_id, reportbio_key_value) select GENERATE_UNIQUE(), '"
                        + sInstanceGUID + "',"
					    + sPKFieldName + " " + sFrom + " "+ sWhere + sGroupBy;
				}
			
                if (sqlFactory.getDbProductName().equalsIgnoreCase("Microsoft SQL Server")) {
				    sqlInsert = "insert into e_report_security (e_report_security_id, report_instance_id, reportbio_key_value) select convert(binary(16), NEWID()), '"
                        + sInstanceGUID + "',"
					    + sPKFieldName + " " + sFrom + " "+ sWhere + sGroupBy;
			    }

                // Deletes only rows stamped with this instance id, so rows of other report
                // instances stay in place.
                s4 = sourceConn.prepareStatement("DELETE FROM e_report_security WHERE report_instance_id = ?");
                s4.setString(1, sInstanceGUID);
                s4.execute();
                
                // Execute the Insert Statement
                s3 = sourceConn.createStatement();

                s3.executeUpdate(sqlInsert);
            }
            // Handle the exceptions
            catch (java.sql.SQLException ex) {
              throw new EpiException("EXP_BUILDREPORTSACLFILTERSUTIL_300", "Failed to prepare ACL data set.", ex);
            } finally {
 			    SQLFactory.safeClose(rstWithoutFilter, s1, sourceConn);
  			    // The JDBC connection is handed to the first call only; null here keeps it from
  			    // being closed twice.
  			    SQLFactory.safeClose(rstWithFilter, s2, null);
			    SQLFactory.safeClose(s3);
                SQLFactory.safeClose(s4);
                
                // The DP connection is closed after its JDBC connection, whether the method
                // returns normally, early or by exception.
                if (sourceDPConn!=null){
                    sourceDPConn.close();
                }
            } 
        } else return null;

        // This GUID is the report_instance_id stamped on every inserted row, so the readable keys
        // can be selected by it.
        return sInstanceGUID;
    }

    // Get the DP Connection for Replica Type Database, based on the data source used in the Meta definition
    private SQLDPConnection getConn(String rstName) throws DPException {
        RecordSetType rst = metaInstance.getRecordSetType(rstName);
		DataSource dataSource = (DataSource)rst.getDataSource();
		DPConnection dpConn = dataSource.getConnectionFactory().getConnection();
        // The cast goes through Object because the factory returns a DPConnection and
        // getConnection() is needed from the SQL variant; a non-SQL data source fails here.
        return (SQLDPConnection) (Object) dpConn;
    }
}
