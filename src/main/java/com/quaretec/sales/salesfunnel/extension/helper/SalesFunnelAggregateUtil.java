/*
 * Builds the sales funnel pipeline display: per-stage opportunity counts, per-stage revenue and
 * grand totals, written into numbered widgets on the current form. Stages come from one of two
 * places. In aggregated mode they are the aggregated activities of a process, obtained through
 * ISupportAggregation. In non-aggregated mode they are the activity names of one process version.
 * For each stage an e_opportunity query expression is built by string concatenation from the QBE
 * form's widgets or from the user's defaults, then run through the state's default unit of work.
 * Most helpers share one SalesfunnelUtil instance for form lookup, clause joining and layout
 * reset.
 */
package com.quaretec.sales.salesfunnel.extension.helper;

import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.publicutil.ISupportAggregation;
import com.quaretec.shr.workflow.publicutil.WfMetaUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SalesFunnelAggregateUtil implements ISalesfunnelConstants {
	
	/**
	 * Shared helper used to find the QBE parent form, add separators between clauses
	 * (checkAndAppend), add agent filters, read preferences and reset the layout; most methods
	 * depend on it.
	 */
	private SalesfunnelUtil util = new SalesfunnelUtil();
	/**
	 * Returns the dropdown label whose value matches processId as text, ignoring case, or "" when
	 * no entry matches or the dropdown is empty.
	 */
	public String getProcessName(StateInterface state, GUID processId) throws EpiException {
		
		
		Vector process_id = new Vector();
		Vector process_name = new Vector();
		getSalesProcess(state, process_id, process_name);
		if (process_name.size() > 0 && process_id.size() > 0) {
			for (int i=0; i < process_id.size(); ++i) {
				GUID guid = (GUID) process_id.get(i);
				// The GUID-to-text conversion is repeated for each entry; the comparison is made
				// on string forms, so GUIDs that differ only in letter case still match.
				String strSalesProcessId = processId.toString();
				if (strSalesProcessId.equalsIgnoreCase(guid.toString()))
					return (String) process_name.get(i);
					
			}	
		}
			
		
		
		return "";
	}
	/**
	 * Fills two index-aligned vectors from the process_instance_id dropdown on the QBE form: entry
	 * i of process_id is the GUID parsed from value i and entry i of process_name is label i. The
	 * vectors are appended to, not cleared, so callers pass fresh ones.
	 */
	public void getSalesProcess(StateInterface state, Vector process_id, Vector process_name) throws EpiException {
		RuntimeFormInterface form = state.getCurrentRuntimeForm();		
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);
		RuntimeFormWidgetInterface widget = parentForm.getFormWidgetByName("process_instance_id");
		DropdownContentsContext context = widget.getDropdownContext();
		DropdownContents content  = widget.getDropdownContents();
		List labels = content.getLabels(context);
		List values = content.getValues(context);
		for (int i=0; i < values.size(); ++i){
			String s = (String)values.get(i);
			// Each dropdown value must be text that GUID can parse; the labels list must be at
			// least as long as the values list, or get(i) fails.
			process_id.add(new GUID(s));
			process_name.add(labels.get(i));
		}
	}
	
	/**
	 * process_id receives only the selected process value and version_id the selected version,
	 * while process_name receives every dropdown label.
	 */
	public void getSalesProcessAndVersion(StateInterface state, Vector process_id, Vector process_name, Vector version_id) throws EpiException {
		RuntimeFormInterface form = state.getCurrentRuntimeForm();		
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);
		RuntimeFormWidgetInterface widget_process = parentForm.getFormWidgetByName("process_instance_id");
		RuntimeFormWidgetInterface widget_version = parentForm.getFormWidgetByName("opportunity_type_ver_lkp");
		
		// The widget values are stored as returned, not parsed into GUIDs, unlike getSalesProcess.
		process_id.add(widget_process.getValue());
		version_id.add(widget_version.getValue());
		DropdownContentsContext context = widget_process.getDropdownContext();
		DropdownContents content  = widget_process.getDropdownContents();
		
		List labels = content.getLabels(context);
		List values = content.getValues(context);
		for (int i=0; i < values.size(); ++i){			
			process_name.add(labels.get(i));
		}
	}
	/**
	 * A user preference wins and yields that process's own ID. Otherwise the first dropdown value
	 * is returned as is. Returns null when there is neither.
	 */
	public GUID getDefaultProcessId(StateInterface state) throws EpiException {
		Metadata md = WfUtil.getMetaData();
		Vector process_id = new Vector();
		Vector process_name = new Vector();
		GUID processId;
		getSalesProcess(state, process_id, process_name);
		// The stored user preference, when non-blank, takes priority over the dropdown contents.
		String strSalesProcessId = util.getUserPrefSalesProcess(state);
		if (strSalesProcessId != null && strSalesProcessId.trim().length() != 0) {
			processId =   new GUID(strSalesProcessId);					
			return processId; 				
		} else {
			if (process_id.size() > 0) {
				return  (GUID)process_id.get(0);
			}
		}
		return null; 				
			
		}
	/**
	 * The name of the process getDefaultProcessId returns: the preference is labelled in the
	 * user's locale; otherwise the first dropdown label is used. Returns null when there is neither.
	 */
	public String getDefaultProcessName(StateInterface state) throws EpiException {
		Metadata md = WfUtil.getMetaData();
		GUID processId;
		String strSalesProcessId = util.getUserPrefSalesProcess(state);
		if (strSalesProcessId != null && strSalesProcessId.trim().length() != 0) {
			processId =   new GUID(strSalesProcessId);					
			WorkflowProcess wp = md.getWorkflowProcess(processId);
			// The user's locale is cast to EpnyLocale so the workflow process label can be
			// resolved in that language.
			EpnyLocale locale = (EpnyLocale)state.getUser().getLocale();
			String processName = wp.getLabel(locale);			
			return processName; 				
		} else {
			Vector process_id = new Vector();
			Vector process_name = new Vector();
			getSalesProcess(state, process_id, process_name);
			if (process_id.size() > 0) {
				return (String)process_name.get(0);
			}
		}
		return null; 				
			
		}
	/**
	 * Same lookup order as getDefaultProcessId, but a preference yields the ID of the latest
	 * ProcessVer of that process.
	 */
	public GUID getDefaultProcess(StateInterface state) throws EpiException {
		Metadata md = WfUtil.getMetaData();
		Vector process_id = new Vector();
		Vector process_name = new Vector();
		GUID processId;
		getSalesProcess(state, process_id, process_name);
		String strSalesProcessId = util.getUserPrefSalesProcess(state);
		if (strSalesProcessId != null && strSalesProcessId.trim().length() != 0) {
			processId =   new GUID(strSalesProcessId);					
			WorkflowProcess wp = md.getWorkflowProcess(processId);
			// The preference names a process, but the caller gets the ID of that process's latest
			// version, so this result is a version ID, not a process ID.
			ProcessVer pv = wp.getLatestProcessVer();
			GUID processId1 = pv.getID();
			return processId1; 				
		} else {
			if (process_id.size() > 0) {
				return  (GUID)process_id.get(0);
			}
		}
		return null; 				
			
		}
	


/**
 * Resets the layout, then delegates to GetAggregatedActivities with an empty vector for the
 * aggregated activities to be filled into. versionId and search pass through unchanged.
 */
public void populateAggregateSalesPipeline(StateInterface state, RuntimeFormInterface form, GUID processId, BioCollectionBean oppbc, String currency, String versionId, boolean search) throws EpiException 
{
	

	Metadata md = WfUtil.getMetaData();
	Vector v_agg_activities = new Vector();
	util.setDefaultLayoutSettings(form);	
	GetAggregatedActivities(state, form, md, processId, v_agg_activities, currency, versionId, search);
}

/**
 * Resets the layout, then fills the pipeline per activity of one process version through
 * GetNonAggregatedActivities; versionId must be a String holding a GUID.
 */
public void populateSearchedSalesPipeline(StateInterface state, RuntimeFormInterface form, GUID processId, BioCollectionBean oppbc, String currency, Object versionId) throws EpiException 
{
	

	Metadata md = WfUtil.getMetaData();
	util.setDefaultLayoutSettings(form);
	GetNonAggregatedActivities(state, form, md, processId, currency, versionId);
}

/**
 * Non-aggregated pipeline. Each activity of the process version is one stage at position i. For
 * each stage its opportunities are counted, and if shown, its widgets opportunity_stage_i, image_i
 * and opportunity_amount_i are labelled and unhidden, and its revenue is summed. Totals cover
 * shown stages only and are written last by populateTotalAndAmount.
 */
public void GetNonAggregatedActivities(StateInterface state, RuntimeFormInterface form,  Metadata md, GUID process_id, String currency, Object versionId) throws EpiException {

	LocaleInterface locale = state.getLocale();
	Vector stage_ids = new Vector();
	Vector stage_names = new Vector();
	stage_ids.clear();
	stage_names.clear();
	util.setDefaultLayoutSettings(form);
		
	BigDecimal totalAmount = new BigDecimal(0.0);
	int totalOppCount = 0;
	int oppsCount = 0;
	// The stage lists come from the version, while the required check below uses the process ID;
	// the two vectors stay index-aligned with the widget numbering.
	WfMetaUtil.getActivityNamesByProcessVerID(md, new GUID((String)versionId), locale.getName(), stage_ids, stage_names);
		
	// One image per stage, in the same order as stage_ids, so images.get(i) pairs with stage i.
	Vector images =   util.getImagesCollection(stage_ids);
	for (int i=0; i < stage_ids.size();i++) {
		try {
			// The count runs the stage query once here, and the same query runs again below for
			// revenue; a NumberFormatException during either the query build or the run yields a
			// count of 0.
			oppsCount = getNonOpportunityCountForStage(state, form, stage_ids.get(i).toString(), versionId.toString());
		} catch(NumberFormatException nfe) {
			oppsCount = 0;
		}
		// Optional stages are only shown when they hold opportunities
		if (isStageRequired(process_id,  stage_ids.get(i).toString()) || (!isStageRequired(process_id,  stage_ids.get(i).toString()) && oppsCount > 0)) {
			 // A stage is shown when it is required, or when it is optional and holds
			 // opportunities. Stages that fail this keep whatever hidden state
			 // setDefaultLayoutSettings gave them.
			 RuntimeFormWidgetInterface salesStageWidget = form.getFormWidgetByName("opportunity_stage_" + i);		
			// A null stage name leaves the stage label widget untouched and hidden, though the
			// image and amount widgets are still shown.
			if ((String)stage_names.get(i) != null )	{
				salesStageWidget.setLabel("label", (String)stage_names.get(i));
				salesStageWidget.setProperty("hidden","false");
			}
			RuntimeFormWidgetInterface imageWidget = form.getFormWidgetByName("image_" + i);
					
			imageWidget.setProperty("image",images.get(i));
			imageWidget.setProperty("height",util.getImageHeight(stage_ids));
			// Here the confirmation message holds a single stage ID. The aggregated path stores
			// several IDs joined with "=", which getPipelineStageOppBioCollectionBean splits.
			imageWidget.setProperty("confirmation message", stage_ids.get(i).toString());
			totalOppCount = totalOppCount + oppsCount;
			imageWidget.setLabel("label", "" + oppsCount);					
			imageWidget.setProperty("hidden", "false");
			RuntimeFormWidgetInterface revenueWidget = form.getFormWidgetByName("opportunity_amount_" + i );			
			// Revenue is computed from a fresh query of the same stage's opportunities, converted
			// into the requested currency.
			BigDecimal totalRevenue = getRevenueForStage(state, stage_ids.get(i).toString(), currency,getStageNonAggOppBioCollectionBean(state, form, stage_ids.get(i).toString(), versionId.toString()));
			totalAmount = totalAmount.add(totalRevenue);
			// longValue drops any fraction, so 1234.99 is displayed as 1234.
			revenueWidget.setLabel("label", String.valueOf((totalRevenue.longValue())));					
			revenueWidget.setProperty("hidden", "false");					
		}
	}
	
	populateTotalAndAmount(form, totalOppCount, totalAmount);
}

/**
 * Stores "process=stage=version" as the image's confirmation message; for example ids P, S and V
 * give "P=S=V".
 */
public void setConfirmationImage(RuntimeFormWidgetInterface imageWidget, String process_id, String stage_id, String versionId) {
	StringBuffer ProcessStageAndVersion = new StringBuffer();
	ProcessStageAndVersion.append(process_id);
	ProcessStageAndVersion.append("=");
	ProcessStageAndVersion.append(stage_id);
	ProcessStageAndVersion.append("=");
	ProcessStageAndVersion.append(versionId);
	imageWidget.setProperty("confirmation message", ProcessStageAndVersion.toString());
}

/**
 * Aggregated pipeline. Each aggregated activity is one stage at position i. The stage's
 * opportunity set is queried over all of its activity IDs, and the stage's widgets are filled when
 * it is required or non-empty. Revenue and count totals accumulate over the stages shown.
 */
public void GetAggregatedActivities(StateInterface state, RuntimeFormInterface form,  Metadata md, GUID process_id, Vector v_agg_activities, String currency, String versionId, boolean search) throws EpiException {
	String locale_name = state.getLocale().getName();
	Vector stage_ids = new Vector();
	Vector stage_names = new Vector();
	Vector stage_activity_ids = new Vector();
	stage_ids.clear();
	stage_names.clear();
	// The caller's vector is cleared before the aggregation fills it, so on return it holds
	// exactly this process's aggregated activities.
	v_agg_activities.clear();
	int totalOppCount = 0;
	int oppsCount = 0;
	WfMetaUtil utilWF = new WfMetaUtil();
	ISupportAggregation aggr = utilWF.getProcessAggregation();
	// The aggregated activities arrive in display order; index i ties the aggregate to the
	// numbered widgets and to stage_ids and images.
	aggr.getAggregatedActivities(md, locale_name,process_id, v_agg_activities);
	
	// Derives the anchor IDs and labels from the aggregates so the images can be picked per stage.
	GetStages(stage_ids, stage_names, v_agg_activities);
	Vector images =   util.getImagesCollection(stage_ids);
	util.setDefaultLayoutSettings(form);
		
	BigDecimal totalAmount = new BigDecimal(0.0);
	for (int i=0; i < v_agg_activities.size(); ++i) {
		stage_activity_ids.clear();
		ISupportAggregation.AggregatedActivity aa;
		aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
		
		try {
			// The count is the size of the query result over every activity ID in the aggregate.
			oppsCount = getOpportunityCountForStage(state, form, aa.getActivityIDs(),versionId, search);			
		} catch(NumberFormatException nfe) {
			oppsCount = 0;
		}
		// The _required flag of the aggregate itself decides visibility here, not isStageRequired.
		if (aa._required || (!aa._required && oppsCount > 0 )) {
			RuntimeFormWidgetInterface salesStageWidget = form.getFormWidgetByName("opportunity_stage_" + i);
			if (aa.getAnchorActivityLabel() != null )	{
				salesStageWidget.setLabel("label", aa.getAnchorActivityLabel());
				salesStageWidget.setProperty("hidden","false");
			}
			RuntimeFormWidgetInterface imageWidget = form.getFormWidgetByName("image_" + i);
					
			imageWidget.setProperty("image",images.get(i));
			imageWidget.setProperty("height",util.getImageHeight(stage_ids));
			// All activity ids of the aggregated stage, joined with "="
			String allStageIds = null;
			// Joins all activity IDs with "=" and strips the trailing separator: IDs A, B, C
			// become "A=B=C=" and then "A=B=C". An empty ID array leaves the message null.
			if(aa.getActivityIDs().length > 0){
				StringBuffer allStages = new StringBuffer();
				for(int k=0;k<aa.getActivityIDs().length;k++){
					allStages.append(aa.getActivityIDs()[k].toString());
					allStages.append("=");
				}
				allStageIds = allStages.toString();
				allStageIds = allStageIds.substring(0,allStageIds.lastIndexOf("="));
			}
			imageWidget.setProperty("confirmation message", allStageIds);
			totalOppCount = totalOppCount + oppsCount;
			imageWidget.setLabel("label", "" + oppsCount);					
			imageWidget.setProperty("hidden", "false");
		
			RuntimeFormWidgetInterface revenueWidget = form.getFormWidgetByName("opportunity_amount_" + i );		
			// The opportunity set for revenue is fetched again with the same activity IDs, version
			// and search flag as the count.
			BigDecimal totalRevenue = getRevenueForStage(state, stage_ids.get(i).toString(), currency,getStageOppBioCollectionBean(state, form, aa.getActivityIDs(),versionId, search));
			totalAmount = totalAmount.add(totalRevenue);
			revenueWidget.setLabel("label", String.valueOf(totalRevenue.longValue()));					
			revenueWidget.setProperty("hidden", "false");		
		}
	}
	// Both totals reflect only the stages that were shown.
	populateTotalAndAmount(form, totalOppCount, totalAmount);
}

/**
 * Rebuilds the two vectors from scratch with each aggregate's anchor label and anchor ID,
 * index-aligned with v_agg_activities.
 */
public void GetStages(Vector stage_ids, Vector stage_names, Vector v_agg_activities) throws EpiException {
	stage_ids.clear();
	stage_names.clear();
	for (int i=0; i < v_agg_activities.size(); ++i) {
		ISupportAggregation.AggregatedActivity aa;
		aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
		stage_names.add(aa.getAnchorActivityLabel());
		stage_ids.add(aa.getAnchorActivityID());
	}
}

	/**
	 * Runs the full stage query and returns the size of the result, so each count costs one query.
	 */
	public int getOpportunityCountForStage(StateInterface state, RuntimeFormInterface form, GUID[] stage_activity_ids, String versionId, boolean search) throws EpiException {
		
		return getStageOppBioCollectionBean(state, form, stage_activity_ids, versionId, search).size();
	}
	public int getNonOpportunityCountForStage(StateInterface state, RuntimeFormInterface form, String sales_stage_id, String versionId) throws EpiException {
		return  getStageNonAggOppBioCollectionBean(state, form, sales_stage_id, versionId).size();
	}
	/**
	 * Builds and runs an e_opportunity query for the given activity IDs. With search set, each ID
	 * forms a clause of stage plus form status, agent, dates, currency and forecast filters, and
	 * the clauses are joined by " OR ". Without search, a specific version gives one clause of
	 * agent, default dates and version with no stage filter. The version "all" gives one agent,
	 * dates and stage clause per ID joined by " OR ".
	 */
	public BioCollectionBean getStageOppBioCollectionBean(StateInterface state, RuntimeFormInterface form, GUID[] stage_activity_ids, String versionId, boolean search) throws EpiException {
		
		StringBuffer queryExpression = new StringBuffer();
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);
		String qExpr = null;
		if(search){
			for(int i=0;i<stage_activity_ids.length;i++){
					// appendOppStage writes no separator, so each clause starts with the stage
					// condition and the following appenders add their own separators.
					appendOppStage(queryExpression,stage_activity_ids[i].toString());	
					appendOppSearchStatus(queryExpression, parentForm);		
					util.populateAgentQuery(state, parentForm, queryExpression);							
					appendOppSearchDates(queryExpression, parentForm,state);
					appendOppCurrencyAndForeCast(queryExpression, parentForm);			
					queryExpression.append(" OR ");
			}
			qExpr = queryExpression.toString();
			// Cuts at the last "OR", leaving a trailing space that trim removes before the query
			// is made. An empty ID array leaves no "OR", so substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			qExpr = qExpr.substring(0,qExpr.lastIndexOf("OR"));
		} else {	
			// versionId must not be null here; the comparison with "all" ignores case.
			if(!versionId.equalsIgnoreCase("all")){
				// appendAgent writes the first condition, and appendDefaultDates then relies on it
				// being there, since it writes its own leading " AND (".
				appendAgent(queryExpression, util.getLoggedInUserBio(state).getString("agent_id"));
				appendDefaultDates(queryExpression, state);			
				appendOppVersion(queryExpression,versionId);
				qExpr = queryExpression.toString();
			} else if(versionId.equalsIgnoreCase("all")){
				for(int i=0;i<stage_activity_ids.length;i++){
						appendAgent(queryExpression, util.getLoggedInUserBio(state).getString("agent_id"));
						appendDefaultDates(queryExpression, state);					
						// Adds a separator after the agent and date conditions so the stage
						// condition can follow.
						util.checkAndAppend(queryExpression);					
						appendOppStage(queryExpression,stage_activity_ids[i].toString());		
						queryExpression.append(" OR ");
				}
				qExpr = queryExpression.toString();
				qExpr = qExpr.substring(0,qExpr.lastIndexOf("OR"));	
			}
		}
		
		System.out.println("THE QUERY GENERIC  $$$$   HERE IS **************************** " + qExpr );
		// The query targets e_opportunity with no sort order; the expression is trimmed of the
		// leftover space from the OR stripping.
		Query query = new Query("e_opportunity", qExpr.trim(), "");
		BioCollectionBean stageOppBc = (BioCollectionBean) state.getDefaultUnitOfWork().getBioCollectionBean(query);
		System.out.println("stage bio collection size()... " + stageOppBc.size());
		return stageOppBc;
	}
	
	/**
	 * Adds currency and forecast-flag equality conditions from the QBE widgets. Each is added only
	 * when its widget value is non-null and non-blank, and checkAndAppend runs before each one.
	 * Values are escaped with QueryHelper.escape and single-quoted.
	 */
	public void appendOppCurrencyAndForeCast(StringBuffer queryExpression, RuntimeFormInterface parentForm) {
		RuntimeFormWidgetInterface currencyWidget = parentForm.getFormWidgetByName("currency_lkp");	
		RuntimeFormWidgetInterface foreCastWidget = parentForm.getFormWidgetByName("add_to_forecast_flag");	
		
		if (currencyWidget.getValue() != null && currencyWidget.getValue().toString().trim().length() > 0) {			
			util.checkAndAppend(queryExpression);
			
			queryExpression.append("e_opportunity");
			queryExpression.append(".").append("currency").append("='");				
			queryExpression.append(QueryHelper.escape(currencyWidget.getValue().toString()));
			queryExpression.append("'");			
		}
		if (foreCastWidget.getValue() != null && foreCastWidget.getValue().toString().trim().length() > 0) {			
			util.checkAndAppend(queryExpression);
			
			queryExpression.append("e_opportunity");
			queryExpression.append(".").append("add_to_forecast_flag").append("='");;		
			queryExpression.append(QueryHelper.escape(foreCastWidget.getValue().toString()));
			queryExpression.append("'");
		}
				
	}
	/**
	 * A null versionId adds nothing. Otherwise an escaped, quoted equality on
	 * opportunity_type_ver_id is appended after checkAndAppend.
	 */
	public void appendOppVersion(StringBuffer queryExpression, String versionId) {
		if (versionId != null) {			
			util.checkAndAppend(queryExpression);
			queryExpression.append("e_opportunity");
			queryExpression.append(".").append("opportunity_type_ver_id").append("='");				
			queryExpression.append(QueryHelper.escape(versionId));
			queryExpression.append("'");			
		}
	}
	/**
	 * Writes the stage equality without calling checkAndAppend first. Callers either start a
	 * clause with it or add their own separator before it. A null stage_id writes nothing.
	 */
	public void appendOppStage(StringBuffer queryExpression, String stage_id) {
		if (stage_id != null) {			
			queryExpression.append("e_opportunity");
			queryExpression.append(".").append("e_sales_stage_meta_id").append("='");				
			queryExpression.append(QueryHelper.escape(stage_id));
			queryExpression.append("'");			
		}
	}
	
	/**
	 * Adds a status equality only when the status dropdown has a non-blank value.
	 */
	public void appendOppSearchStatus(StringBuffer queryExpression, RuntimeFormInterface parentForm) {
		RuntimeFormWidgetInterface statusWidget = parentForm.getFormWidgetByName("opportunity_status_lkp");
		if (statusWidget.getValue() != null && statusWidget.getValue().toString().trim().length() > 0) {			
			util.checkAndAppend(queryExpression);
			queryExpression.append( "e_opportunity" );
			queryExpression.append(".").append("opportunity_status_lkp").append("='");	
			queryExpression.append(QueryHelper.escape(statusWidget.getValue().toString()));
			queryExpression.append("'");			
		
		}
				
	}
	/**
	 * Adds inclusive bounds on date_expected_close from the start and end widgets of the QBE form,
	 * each added independently when its widget holds non-blank text. The sales period value is
	 * read only to be printed.
	 */
	public void appendOppSearchDates(StringBuffer queryExpression, RuntimeFormInterface parentForm, StateInterface state) {
		
		String salesPeriod = (String)util.getWidgetValue(parentForm, "sales_period_lkp");
		util.print("Sales Period ", salesPeriod);
		String startDate = (String)util.getWidgetValue(parentForm, "sales_period_start");
		util.print("Sales Period Start", startDate);
		if (startDate != null && startDate.trim().length() > 0) {
			RuntimeFormWidgetInterface sdWidget = parentForm.getFormWidgetByName("sales_period_start");						
			// The string value only decides whether a bound applies; the Calendar value of the
			// widget is what goes into the query.
			Calendar  sd = sdWidget.getCalendarValue();																						
			util.checkAndAppend(queryExpression);
			queryExpression.append("(");
			queryExpression.append("e_opportunity.date_expected_close >= ");
			QueryHelper.appendDateString(queryExpression,sd);
			queryExpression.append(")");
		}
		String endDate = (String)util.getWidgetValue(parentForm, "sales_period_end");
		util.print("Sales Period End", endDate);
		if (endDate != null && endDate.trim().length() > 0) {
			RuntimeFormWidgetInterface edWidget = parentForm.getFormWidgetByName("sales_period_end");				
			Calendar  ed = edWidget.getCalendarValue();																						
			util.checkAndAppend(queryExpression);
			queryExpression.append("(");
			queryExpression.append("e_opportunity.date_expected_close <= ");
			QueryHelper.appendDateString(queryExpression,ed);
			queryExpression.append(")");
		}
	}
	/**
	 * Adds an inclusive date range from the user's default sales period. cal[0] is the lower bound
	 * and cal[1] the upper. Nothing is added when there is no default period or when no calendars
	 * can be derived from it.
	 */
	public void appendDefaultDates(StringBuffer queryExpression, StateInterface state) {
		
		try {
			String strDefSalesPeriod = util.getDefaultSalesPeriod(state);
			if (strDefSalesPeriod != null && strDefSalesPeriod.trim().length() > 0) {
				Calendar[] cal = util.getDefaultSalesPeriodCalendar(strDefSalesPeriod);
				if (cal != null ) {
					// This writes " AND (" directly instead of calling checkAndAppend, so
					// something must already precede it; in this code appendAgent always does.
					queryExpression.append(" AND (") ;
					queryExpression.append("e_opportunity.date_expected_close >= ");
					QueryHelper.appendDateString(queryExpression, cal[0]);
					queryExpression.append(")");
					queryExpression.append(" AND (");
					queryExpression.append("e_opportunity.date_expected_close <= ");
					QueryHelper.appendDateString(queryExpression, cal[1]);
					queryExpression.append(")");			
				}
			}
		} catch(EpiException e) {
			// An EpiException while resolving the period is printed and swallowed, so the query
			// simply runs without a date range.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Starts a clause with an owner-agent equality. It must be the first thing written, because it
	 * adds no separator.
	 */
	public void appendAgent(StringBuffer queryExpression, String agent_id) {
		queryExpression.append("e_opportunity.owner_agent_id = '");					
		// A null agent_id is concatenated as text, so the condition compares against 'null'.
		queryExpression.append((agent_id != null ? QueryHelper.escape(agent_id) : agent_id) + "'");
	}

	/**
	 * Single-stage query built from the QBE form: stage, status, agent, version (skipped when
	 * versionId is "all", ignoring case), dates, currency and forecast. The conditions are joined
	 * by the helpers' separators, and the result comes from the default unit of work.
	 */
	public BioCollectionBean getStageNonAggOppBioCollectionBean(StateInterface state, RuntimeFormInterface form, String sales_stage_id, String versionId ) throws EpiException {
		
		StringBuffer queryExpression = new StringBuffer();
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);		
		appendOppStage(queryExpression,sales_stage_id);	
		appendOppSearchStatus(queryExpression, parentForm);		
		util.populateAgentQuery(state, parentForm, queryExpression);
		if(!versionId.toString().equalsIgnoreCase("all")){
			appendOppVersion(queryExpression,versionId);
		}				
		appendOppSearchDates(queryExpression, parentForm,state);
		appendOppCurrencyAndForeCast(queryExpression, parentForm);			
		
		String qExpr = queryExpression.toString();
		Query query = new Query("e_opportunity", qExpr.trim(), "");
		BioCollectionBean stageOppBc = (BioCollectionBean) state.getDefaultUnitOfWork().getBioCollectionBean(query);
		System.out.println("stage bio collection size()... " + stageOppBc.size());
		return stageOppBc;
	}
	
/**
 * Same filters as getStageNonAggOppBioCollectionBean, but repeated once per stage ID and joined
 * with " OR ", so one query returns the opportunities of all the version's stages.
 */
public BioCollectionBean getAllStagesNonAggOppBioCollectionBean(StateInterface state, RuntimeFormInterface form,Vector sales_stage_ids, String versionId ) throws EpiException {
		
		StringBuffer queryExpression = new StringBuffer();
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);
		int stageSize = sales_stage_ids.size();
		for(int i=0;i<stageSize;i++){
				appendOppStage(queryExpression,sales_stage_ids.get(i).toString());	
				appendOppSearchStatus(queryExpression, parentForm);		
				util.populateAgentQuery(state, parentForm, queryExpression);
				if(!versionId.toString().equalsIgnoreCase("all")){
					appendOppVersion(queryExpression,versionId);
				}				
				appendOppSearchDates(queryExpression, parentForm,state);
				appendOppCurrencyAndForeCast(queryExpression, parentForm);			
				queryExpression.append(" OR ");
		}
		String qExpr = queryExpression.toString();
		// An empty stage list leaves no "OR" to cut at, and substring(0, -1) throws.
		qExpr = qExpr.substring(0,qExpr.lastIndexOf("OR"));
		
		Query query = new Query("e_opportunity", qExpr.trim(), "");
		BioCollectionBean stageOppBc = (BioCollectionBean) state.getDefaultUnitOfWork().getBioCollectionBean(query);
		System.out.println("stage bio collection size()... " + stageOppBc.size());
		return stageOppBc;
	}
	
	/**
	 * Narrows an already-loaded collection with filterBean instead of querying again. The stage
	 * IDs come in the "=" joined form stored in the image confirmation messages: "A=B" becomes
	 * stage A OR stage B, and a single ID gives one condition.
	 */
	public BioCollectionBean getPipelineStageOppBioCollectionBean(StateInterface state, BioCollectionBean oppsBC, String sales_stage_ids) throws EpiException {
		
		StringBuffer queryExpression = new StringBuffer();
		String qExpr = null;
		// Several stage ids arrive joined with "="
		if(sales_stage_ids.indexOf("=")  != -1) {
			StringTokenizer strAllTokens = new StringTokenizer(sales_stage_ids, "=");
			while(strAllTokens.hasMoreTokens()){
					appendOppStage(queryExpression,strAllTokens.nextToken());					
					queryExpression.append(" OR ");
			}
			qExpr = queryExpression.toString();
			// Drops the trailing "OR" left after the last token; trim then removes the leftover
			// space.
			qExpr = qExpr.substring(0,qExpr.lastIndexOf("OR"));
		} else {
			appendOppStage(queryExpression,sales_stage_ids);	
			qExpr = queryExpression.toString();
		}
		
		Query query = new Query("e_opportunity", qExpr.trim(), "");
		// The result comes from filtering oppsBC with the query, so only opportunities already in
		// that collection can appear.
		BioCollectionBean stageOppBc = (BioCollectionBean) oppsBC.filterBean(query);		
		return stageOppBc;
	}
	
	/**
	 * Sums the revenue of every opportunity in oppbc, converted into currency with the local
	 * CurrencyConversionService. A null currency yields zero.
	 */
	public BigDecimal getRevenueForStage(StateInterface state, String stage_id, String currency, BioCollectionBean  oppbc) throws EpiException {
			
		BigDecimal totalRevenue = new BigDecimal(0.0);
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		CurrencyConversionService ccs = (CurrencyConversionService)mgr.getLocalService("CurrencyConversionService");
			
		if (currency != null) {				
			for (int i=0; i < oppbc.size(); i++) {				
				Bio bio = (Bio)oppbc.elementAt(i); 
				String bioCurrency = (String)bio.get("currency");  
				print("Default Currency : " , currency );
				print(" Bio Currency : " , bioCurrency);
				BigDecimal bioRevenue = (BigDecimal)bio.get("revenue");
				print("Bio Revenue ", String.valueOf(bioRevenue));
				// Opportunities lacking a currency or a revenue are skipped and add nothing to the
				// total.
				if (bioCurrency != null && bioRevenue != null) {	
					// Conversion happens only when the codes differ after trimming and ignoring
					// case. With target "usd", rows of USD 100 and USD 50 sum to 150 with no
					// conversion, while a EUR row is converted first.
					if (!currency.trim().equalsIgnoreCase(bioCurrency.trim())) {
						bioRevenue = 	ccs.convertAmount(bioCurrency, currency, bioRevenue);
					}
					totalRevenue = totalRevenue.add(bioRevenue);
				}
			}
		}
		
		print("totalRevenue ",totalRevenue.toString());
		return totalRevenue;
	}
	
	/**
	 * Writes the grand count and amount into the total_opportunities and total_amount widgets and
	 * unhides both; the amount is shown without its fraction.
	 */
	public void populateTotalAndAmount(RuntimeFormInterface form, int oppCount, BigDecimal totalAmount) 
		throws EpiDataException {
		
		RuntimeFormWidgetInterface toalCountWidget = form.getFormWidgetByName("total_opportunities");										
		toalCountWidget.setLabel("value", "" + oppCount);				
		toalCountWidget.setProperty("hidden", "false");
		RuntimeFormWidgetInterface toalRevenueWidget = form.getFormWidgetByName("total_amount");											
		toalRevenueWidget.setLabel("value", String.valueOf(totalAmount.longValue()));					
		toalRevenueWidget.setProperty("hidden", "false");
		
	}
	/**
	 * Returns the activity IDs of the aggregate whose anchor ID equals sales_stage_id, ignoring
	 * case. The aggregates are always looked up with locale "en". When no anchor matches, the
	 * result is an empty array.
	 */
	public GUID[] GetActivitiesIdArrayForSalesStage(GUID process_id, String sales_stage_id) throws EpiException {
		Metadata md = WfUtil.getMetaData();
		 
		GUID[] activity_ids = new GUID[0];
		String locale_name = "en";
		Vector stage_ids = new Vector();
		Vector stage_names = new Vector();
		Vector stage_activity_ids = new Vector();
		Vector v_agg_activities = new Vector();
		stage_ids.clear();
		stage_names.clear();
		v_agg_activities.clear();
		WfMetaUtil utilWF = new WfMetaUtil();
		ISupportAggregation aggr = utilWF.getProcessAggregation();
		aggr.getAggregatedActivities(md, "en", process_id, v_agg_activities);		
		
		GetStages(stage_ids, stage_names, v_agg_activities);
		for (int i=0; i < v_agg_activities.size(); ++i) {
			stage_activity_ids.clear();			
			ISupportAggregation.AggregatedActivity aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
						
			if (sales_stage_id.equalsIgnoreCase(aa.getAnchorActivityID().toString()) ) {
							
				activity_ids = new GUID[aa.getActivityIDs().length];
				// The array allocated on the line above is replaced by the aggregate's own array.
				activity_ids = aa.getActivityIDs();
				break;
			}
  		}	
		return activity_ids;
	}
	
	/**
	 * Looks for sales_stage_id among the activity IDs of every aggregate of the process and
	 * returns that aggregate's _required flag. An ID found in no aggregate counts as required.
	 */
	public boolean isStageRequired(GUID process_id, String sales_stage_id) throws EpiException {
		boolean required = true;
		Metadata md = WfUtil.getMetaData();
		 
		
		String locale_name = "en";
		Vector stage_ids = new Vector();
		Vector stage_names = new Vector();
		
		Vector v_agg_activities = new Vector();
		stage_ids.clear();
		stage_names.clear();
		v_agg_activities.clear();
		WfMetaUtil utilWF = new WfMetaUtil();
		ISupportAggregation aggr = utilWF.getProcessAggregation();
		aggr.getAggregatedActivities(md, "en", process_id, v_agg_activities);		
		
		for (int i=0; i < v_agg_activities.size(); ++i) {
			
			ISupportAggregation.AggregatedActivity aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
	     	       for(int j=0;j<aa.getActivityIDs().length;j++){
					
					if (sales_stage_id.equalsIgnoreCase(aa.getActivityIDs()[j].toString()) ) {
						required  = aa._required;
									// The break leaves only the inner loop, so if the ID appears
									// in several aggregates, the last one decides the result.
									break;
					}
				}
	    }	
		return required;
	}

	/**
	 * Produces the QBE query expression of the parent form. The version condition comes from the
	 * version dropdown when it names a single version. Otherwise the bean is set to "all" and
	 * given an OR list of every version of the default process.
	 */
	public String getQBEQuery(StateInterface state, RuntimeFormInterface form ) throws DataBeanException, EpiException {
		RuntimeFormInterface parentForm = util.getQBEForm(form, state);
		System.out.println(" parent form name is " + parentForm.getName());		
		QBEBioBean qbeBean = (QBEBioBean)parentForm.getFocus();
		String qbeVersion = null;
		String qbeProcess = null;
		
		// Reset the values as strings on the QBE bean
		if(qbeBean.get("process_instance_id") != null){
			qbeProcess = (qbeBean.get("process_instance_id")).toString();
			// Setting null before the string value forces the bean to take the string form of the
			// current value.
			qbeBean.set("process_instance_id",null);
			qbeBean.set("process_instance_id",qbeProcess);
		}
		if(qbeBean.get("opportunity_type_ver_id") != null){
			qbeVersion = (qbeBean.get("opportunity_type_ver_id")).toString();
			qbeBean.set("opportunity_type_ver_id", null);				
			qbeBean.set("opportunity_type_ver_id", qbeVersion);
		}
		
		RuntimeFormWidgetInterface widg_proc = parentForm.getFormWidgetByName("opportunity_type_ver_lkp");
		Object widgetValue = widg_proc.getValue();
		// A blank value, a missing value or "all" (ignoring case) all take the any-version branch.
		if(widgetValue != null && widgetValue.toString().trim().length() > 0 && !widgetValue.toString().equalsIgnoreCase("all")){
			qbeBean.set("opportunity_type_ver_id",widg_proc.getValue());
		} else {
			// No single version chosen: match any version of the default process
			WfMetaUtil util = new WfMetaUtil();
			// Inside this block util names a local WfMetaUtil that hides the SalesfunnelUtil
			// field; after the block util refers to the field again.
			ISupportAggregation isa = util.getProcessAggregation();
			Vector process_instance_name = new Vector();
			Vector process_instance_id = new Vector();
			Metadata md = WfUtil.getMetaData();
			GUID defaultID = 	getDefaultProcessId(state);
			qbeBean.set("opportunity_type_ver_id","all");			
			isa.getProcessVersionList(md, defaultID, process_instance_id, process_instance_name);	
			ArrayList al = new ArrayList(process_instance_id);	
			// setForOr gives the bean the list of version IDs of the default process to match
			// against.
			qbeBean.setForOr("opportunity_type_ver_id",al);
			
		}
		String queryEx = "";
		// The expression is produced by the bean after the version settings above are applied.
		Query query = qbeBean.getQuery();
		queryEx = query.getQueryExpression();
		util.print("QBE Query ", queryEx);
		
		return queryEx;							
		
	}

/**
 * Collects every activity ID of every aggregate into one array, in aggregate order, and runs
 * getStageOppBioCollectionBean once over all of them. The result is the opportunity set of the
 * whole pipeline.
 */
public BioCollectionBean GetAggregatedActivitiesOppsCollection(StateInterface state, RuntimeFormInterface form,  GUID process_id, String versionId, boolean search) throws EpiException{
	
	String locale_name = state.getLocale().getName();
	Vector v_agg_activities = new Vector();
	v_agg_activities.clear();
	Metadata md = WfUtil.getMetaData();
	WfMetaUtil utilWF = new WfMetaUtil();
	ISupportAggregation aggr = utilWF.getProcessAggregation();
	aggr.getAggregatedActivities(md, locale_name, process_id,v_agg_activities);		
	Vector allActivities = new Vector();
	int aA = 0;
	
	for (int i=0; i < v_agg_activities.size(); ++i) {
		
		ISupportAggregation.AggregatedActivity aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
		for(int j=0;j<aa.getActivityIDs().length;j++){
			// aA is the next append position, so entries keep aggregate order and then activity
			// order within each aggregate.
			allActivities.add(aA,aa.getActivityIDs()[j]);
			aA = aA+1;
		}
   	}
	BioCollectionBean oppsColl = new BioCollectionBean();
	GUID[] allActIds = (GUID[])allActivities.toArray(new GUID[allActivities.size()]);
	// The empty bean created above is replaced by the query result.
	oppsColl = getStageOppBioCollectionBean(state,form,allActIds,versionId, search);
	return oppsColl;
}

/**
 * Loads the activity IDs of one process version and returns the opportunities of all of them in
 * one query. versionId must be GUID text, since it is parsed before the query is built.
 */
public BioCollectionBean GetNonAggregatedActivitiesOppsCollection (StateInterface state, RuntimeFormInterface form, GUID process_id, String versionId) throws EpiException{

	LocaleInterface locale = state.getLocale();
	Metadata md = WfUtil.getMetaData();
	Vector stage_ids = new Vector();
	Vector stage_names = new Vector();
	stage_ids.clear();
	stage_names.clear();
	WfMetaUtil.getActivityNamesByProcessVerID(md, new GUID(versionId), locale.getName(), stage_ids, stage_names);
	
	return getAllStagesNonAggOppBioCollectionBean(state,form,stage_ids,versionId);
}

/**
 * Builds the search query from the QBE bean's expression plus agent, type and date conditions read
 * from the parent form, then runs it through the default unit of work.
 */
public BioCollectionBean getOppCollectionForSearch (StateInterface state, RuntimeFormInterface form ) throws EpiDataException, EpiException {
	
	RuntimeFormInterface parentForm = util.getQBEForm(form, state);
	StringBuffer queryExpression = new StringBuffer();		
	String qbeQuery = getQBEQuery(state, form);
	// A blank QBE expression leaves the buffer empty, so the appended conditions start the query
	// on their own.
	if (qbeQuery != null && qbeQuery.trim().length() > 0) {
		queryExpression.append(qbeQuery);			
	}	
	
	// getQBEQuery has already reset the bean's version settings by this point, so the agent and
	// type conditions follow the version filter.
	util.populateAgentQuery(state, parentForm, queryExpression);	
	util.checkAndAppendType(state, parentForm, queryExpression);	
			
	String salesPeriod = (String)util.getWidgetValue(parentForm, "sales_period_lkp");		
	util.print("Sales Period ", salesPeriod);

	String startDate = (String)util.getWidgetValue(parentForm, "sales_period_start");
	util.print("Sales Period Start", startDate);
	// The date bounds repeat appendOppSearchDates: inclusive bounds taken from the widgets'
	// Calendar values.
	if (startDate != null && startDate.trim().length() > 0) {
		RuntimeFormWidgetInterface sdWidget = parentForm.getFormWidgetByName("sales_period_start");						
		Calendar  sd = sdWidget.getCalendarValue();																						
		util.checkAndAppend(queryExpression);
		queryExpression.append("(");
		queryExpression.append("e_opportunity.date_expected_close >= ");
		QueryHelper.appendDateString(queryExpression,sd);
		queryExpression.append(")");
	}
	String endDate = (String)util.getWidgetValue(parentForm, "sales_period_end");
	util.print("Sales Period End", endDate);
	if (endDate != null && endDate.trim().length() > 0) {
		RuntimeFormWidgetInterface edWidget = parentForm.getFormWidgetByName("sales_period_end");				
		Calendar  ed = edWidget.getCalendarValue();																						
		util.checkAndAppend(queryExpression);
		queryExpression.append("(");
		queryExpression.append("e_opportunity.date_expected_close <= ");
		QueryHelper.appendDateString(queryExpression,ed);
		queryExpression.append(")");
	}
			
  	// Unlike the stage queries, this expression is passed without trim.
  	Query OppQuery = new Query("e_opportunity", queryExpression.toString(), "");
  	util.print("Query ", OppQuery.getQueryExpression());
  	BioCollectionBean bcBean = (BioCollectionBean)state.getDefaultUnitOfWork().getBioCollectionBean(OppQuery);
	util.print("Opportunities count ", "" +bcBean.size());	
	
	return bcBean;
	
	
}

/**
 * Clears both vectors and fills them by passing stage_name to getAggregatedActivities. stage_id
 * then receives the same entries. Both vectors end up holding the aggregated activity objects, and
 * the loops only print them.
 */
public void getActivitesForProcessType(StateInterface state, GUID processId, Vector stage_id, Vector stage_name) throws EpiException {
	WfMetaUtil metaUtil = new WfMetaUtil();
	ISupportAggregation isa = metaUtil.getProcessAggregation();
	LocaleInterface locale = state.getLocale();
	Metadata md = WfUtil.getMetaData();	
	stage_id.clear();
	stage_name.clear();
	util.print("Process Id.", processId.toString());
	util.print("locale Name ", locale.getName());
	
	isa.getAggregatedActivities(md,locale.getName(),processId,stage_name);
	stage_id.addAll(stage_name);
	util.print("StageId size ","" +stage_id.size());
	util.print("StageName size ","" +stage_name.size());
	for(int i=0; i<stage_name.size();i++){
		if(stage_name.get(i) !=null){
			util.print("Stage Name ",stage_name.get(i).toString());
			}else{
			 	util.print("Stage Name is null for ",i+"");
			}	
	}
	for(int i=0; i<stage_id.size();i++){
	 	if(stage_id.get(i) !=null){
			util.print("Stage ID ",stage_id.get(i).toString());
			}			
	}
}
	



/**
 * Returns the named widget's value as is; the widget must exist on parentForm.
 */
public Object getAggWidgetVal(RuntimeFormInterface parentForm, String widget_name){

	RuntimeFormWidgetInterface formWidget =  parentForm.getFormWidgetByName(widget_name);
	return formWidget.getValue();
}
/**
 * Has an empty body, so the print calls in getRevenueForStage produce no output.
 */
public void print(String name, String value) {
}

}
