/*
 * Builds and runs the opportunity search behind a sales funnel screen, and draws its pipeline of
 * stages. setDefaultWidgetSelection seeds the QBE form with a default currency, process version,
 * employee and sales period. getOppCollectionForSearch later reads those widgets back and joins
 * the QBE expression, an owner_agent filter, a process type filter and expected-close date bounds
 * into one e_opportunity query. populateSalesPipeline takes the resulting collection and a process
 * version id, loads that version's stages and hides every pipeline widget; then, for each stage
 * index, it shows the name, image, opportunity count and revenue in one currency, and finally the
 * overall count and amount. Most methods reach the QBE form through getQBEForm, and the process
 * and sales period defaults come from that form's dropdown contents, so the form must sit under
 * the current form's parent.
 */
package com.quaretec.sales.salesfunnel.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.publicutil.WfMetaUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Declares no fields; each method works only from the state, form and collections passed in, so
 * one instance can serve any number of calls.
 */
public class SalesfunnelUtil implements ISalesfunnelConstants {
	
	/*	
	 *	SalesfunnelUtil.java
	 * Contains all the util methods that are used in the salesfunnel_extension.java
	 * 
	 * */
	
	
	/*		getQBEForm(RuntimeFormInterface form, StateInterface state)
	 *	Parameters:
	 * form -> Current RuntimeFormInterface Object
	 * state -> Current StateInterface Object
	 * Returns : RuntimeFormInterface Object of the QBE form
	 * */
	
	public RuntimeFormInterface getQBEForm(RuntimeFormInterface form, StateInterface state) throws EpiException{
		RuntimeFormInterface qbeForm = null;
		// The QBE form is reached through the given form's parent: the code takes the runtime form
		// at index 0 of the parent's opportunity_qbe slot, so any form under that same parent can
		// be passed in.
		RuntimeFormInterface mainForm = form.getParentForm(state);
		SlotInterface qbeSlot = mainForm.getSubSlot("opportunity_qbe");
		qbeForm = state.getRuntimeForm(qbeSlot, 0);			
		return qbeForm;
	}
	
	/* getDefaultSalesPeriodCalendar(String sDefaultSalesPeriod)
	 *  Parameters:
	 * sDefaultSalesPeriod -> Selected Sales Period
	 * 
	 * Returns the default Calendar Time Interval for the Sales Period
	 * */
	
	public Calendar[] getDefaultSalesPeriodCalendar(String sDefaultSalesPeriod) throws EpiException{
		// A null period skips the service call and returns null, which getDefaultSalesPeriodRange
		// in turn turns into null, leaving the date widgets unset.
		if(sDefaultSalesPeriod!=null){
			EpnyServiceManager mgr=EpnyServiceManagerFactory.getInstance();
			CalendarService calendar = (CalendarService)mgr.getLocalService("CalendarService");
			// Passes null as the first argument and GMT as the zone name; the array returned is
			// used by getDefaultSalesPeriodRange only when it holds exactly two entries.
			Calendar[] cal = calendar.getDateRangeForTimePeriod(null,sDefaultSalesPeriod,"GMT");
			return cal;
		}	
		return null;	
	}
	
	/* getDefaultSalesPeriodRange(Calendar[] cal)
	 *  Parameters:
	 * cal -> Calendar Time Interval for the default selected Sales Period
	 * converts the Calendar time interval to String Array format with "MM/dd/yyyy HH:mm:ss z",
	 * returns null if the interval does not hold exactly two Calendars
	 * */
	public String[] getDefaultSalesPeriodRange(Calendar[] cal){
		if((cal!=null) && (cal.length==2)){
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");   
			// The formatter uses GMT, the same zone the range was asked for, so a boundary at
			// midnight prints as 00:00:00 GMT instead of shifting to the server's zone.
			df.setTimeZone(TimeZone.getTimeZone("GMT"));			
			// Index 0 is the start and index 1 the end; setDefaultWidgetSelection writes them to
			// sales_period_start and sales_period_end in that order.
			String[] range = {df.format(cal[0].getTime()),df.format(cal[1].getTime())};
			return range;		
		}
		return null;
	}
	
	/* getDefaultSalesPeriod(StateInterface state)
	 *  Parameters:
	 *  -> Current StateInterface Object
	 *  Returns type String
	 * The first Sales Period value of the sales period lookup
	 * */
		
	public String getDefaultSalesPeriod(StateInterface state) throws EpiException{
		RuntimeFormInterface form = state.getCurrentRuntimeForm();
		
		// The sales period dropdown lives on the QBE form, found from whatever form is current in
		// the state.
		RuntimeFormInterface parentForm = getQBEForm(form,state);
		RuntimeFormWidgetInterface widget = parentForm.getFormWidgetByName("sales_period_lkp");
		DropdownContentsContext context = widget.getDropdownContext();	
		DropdownContents content = widget.getDropdownContents();
		List periodLabels = content.getLabels(context);
		List periodValues = content.getValues(context);
		
		// Only index 0 is ever returned: the first pass logs the value and the label at the same
		// index and returns, so an empty dropdown yields null. Labels are read by the value's
		// index, so the label list must be at least as long.
		for(int i=0;i<periodValues.size();i++){
			print("Sales Period value ",(String)periodValues.get(i));
			print("Sales Period Label ",(String)periodLabels.get(i));
			if(i==0){
				return (String)periodValues.get(i);
			}
		}
		
		return null;		
	}
	
	/* setDefaultWidgetSelection(RuntimeFormInterface form,StateInterface state)
	 *  Parameters:
	 *  form -> Current RuntimeFormInterface Object
	 *  state -> Current StateInterface Object		 
	 * Sets the Default Search filters.
	 * */
	
	public void setDefaultWidgetSelection(RuntimeFormInterface form,StateInterface state)throws EpiException, EpiDataException{
		RuntimeFormInterface parentForm = getQBEForm(form,state);
		// The QBE form's focus is the bean whose fields getQBEQuery later turns into the search
		// expression, so values set on it here act as default filters.
		QBEBioBean qbeBio = (QBEBioBean)parentForm.getFocus();
		String defaultCurr = getDefaultCurrency(state);
		// getDefaultCurrency falls back to en_US rather than returning blank, so this guard holds
		// whenever that call returns.
		if((defaultCurr!=null) && (defaultCurr.trim().length()>0)){
			qbeBio.set("currency",defaultCurr);
		}
					
		// The default process version GUID is stored as a string; it is the latest version of the
		// user's preferred process, or else the first entry of the process type lookup.
		qbeBio.set("opportunity_type_ver_id",getDefaultProcessId(state).toString());
						
		RuntimeFormWidgetInterface employeeeWidget = parentForm.getFormWidgetByName("employee");
		
		// The employee widget holds a list of bio ref strings; seeding it with only the logged-in
		// agent makes the first search cover that agent, and populateAgentQuery later turns the
		// list into an owner_agent condition.
		Bio agent_user_bio = getLoggedInUserBio(state);
		BioRef bioRef = agent_user_bio.getBioRef();
		ArrayList arrayUser = new ArrayList();
		arrayUser.add(bioRef.getBioRefString());
		employeeeWidget.setArrayValue(arrayUser);
		
		
		RuntimeFormWidgetInterface salesPeriodWidget = parentForm.getFormWidgetByName("sales_period_lkp");
		// The start and end widgets are filled only when the lookup has a first value and the
		// calendar service gives a two-element range; otherwise they keep what they held.
		String strSalesPeriod = getDefaultSalesPeriod(state);
		if((strSalesPeriod!=null) && (strSalesPeriod.trim().length()>0)){
			RuntimeFormWidgetInterface sdWidget = parentForm.getFormWidgetByName("sales_period_start");
			RuntimeFormWidgetInterface edWidget = parentForm.getFormWidgetByName("sales_period_end");
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");

			df.setTimeZone(TimeZone.getTimeZone("GMT"));			
			Calendar[] cal = getDefaultSalesPeriodCalendar(strSalesPeriod);
			String[] range = getDefaultSalesPeriodRange(cal);
			if(range!=null){
				sdWidget.setValue(range[0]);
				edWidget.setValue(range[1]);
			}
		}
		
		
	}
	
	public void setDefaultEmployee(RuntimeFormInterface form,StateInterface state) throws EpiDataException{
		// Unlike setDefaultWidgetSelection, the employee widget is looked up on the given form
		// itself rather than on the QBE form.
		RuntimeFormWidgetInterface employeeeWidget = form.getFormWidgetByName("employee");	

		Bio agentUserBio = getLoggedInUserBio(state);	
		// Stores a one-element list with the agent's bio ref string, as setDefaultWidgetSelection does.
		ArrayList arrayUser = new ArrayList();
		arrayUser.add(agentUserBio.getBioRef().getBioRefString());
		employeeeWidget.setArrayValue(arrayUser);
		
	}

	public String getDefaultCurrency(StateInterface state) throws DataBeanException{
		String defaultCurrency = null;
		UserInterface userInterface = state.getUser(); 
		// The number_currency_locale preference supplies the value; when it is null or blank the
		// method returns en_US, so it never returns null or blank.
		defaultCurrency = (String)userInterface.getPreferenceString("number_currency_locale");
		if((defaultCurrency!=null) && (defaultCurrency.trim().length()>0)){
			return defaultCurrency;
		}
		return "en_US";		
	}
	
	
	public void populateTypeAndStatus(RuntimeFormInterface form,String type,String status){
		print("Populate Type ",type);
		print("Populate Status ",status);
		RuntimeFormWidgetInterface processTypeWidget = form.getFormWidgetByName("opportunity_type");
		// Each widget is unhidden and its value label replaced, so calling again simply overwrites
		// the previous type and status.
		processTypeWidget.setProperty("hidden","false");
		processTypeWidget.setLabel("value",type);
		
		RuntimeFormWidgetInterface statusWidget = form.getFormWidgetByName("opportunity_status");
		statusWidget.setProperty("hidden","false");
		statusWidget.setLabel("value",status);		
	}
	
	/*
	 * getUserPrefSalesProcess(StateInterface state)
	 * Returns the default sales process id from the current user's preferences
	 * */		
	public String getUserPrefSalesProcess(StateInterface state) throws EpiException{
		String targetUser = state.getUser().getName();
		// The preference is read from the data bio found by the user's name; it may be null, and
		// getDefaultProcessId parses a non-blank one into a GUID.
		UserDataBio udb = UserDataBio.getUserDataBio(targetUser);
		String strSalesProcessId =null;
		strSalesProcessId=(String)udb.getPreference("default_sales_process");	
		return strSalesProcessId;
	}
	
	public String getProcessName(StateInterface state,GUID processId)throws EpiException{	
		Vector process_id = new Vector();
		Vector process_name = new Vector();
		// Ids and labels come from the process type lookup on the QBE form, so only processes
		// offered there can be named.
		getSalesProcess(state,process_id,process_name);
		
		if((process_name.size()>0) && (process_id.size()>0)){	
			
			for(int i=0;i<process_id.size();i++){
				 GUID guid = (GUID)process_id.get(i);
				 String strSalesProcessId = processId.toString();
				 // Ids are compared as strings ignoring case, so an upper-case GUID string matches
				 // its lower-case form; with no match the method returns the empty string.
				 if(strSalesProcessId.equalsIgnoreCase(guid.toString()))
				 {
					ApplicationUtil.debug("SalesfunnelUtil.class","LOG_SalesfunnelUtil_263", "(String)process_name.get(i).................."+(String)process_name.get(i)); 
					return (String)process_name.get(i);
			}
					
			}
					
			}
		return "";
	}
	/* getSalesProcess(StateInterface state,Vector process_id,Vector process_name)
	 *  Parameters:
	 * state -> Current StateInterface Object
	 * process_id -> Reference of the Vector to fill with all the Process ID's
	 * process_name -> Reference of the Vector to fill with all the Process Names
	 * 
	 * Fills the Process id, name vector with the available processes.
	 * */
	
	public void getSalesProcess(StateInterface state,Vector process_id,Vector process_name)throws EpiException{
		RuntimeFormInterface form = state.getCurrentRuntimeForm();	
		RuntimeFormInterface parentForm = getQBEForm(form,state);
		RuntimeFormWidgetInterface widget = parentForm.getFormWidgetByName("opportunity_type_ver_lkp");		
		DropdownContentsContext context = widget.getDropdownContext();
		DropdownContents content = widget.getDropdownContents();					
		List labels = content.getLabels(context);					
		List values = content.getValues(context);	
		// Values and labels are paired by index, and each value must parse as a GUID. Entries are
		// appended to whatever the vectors already hold, so callers pass fresh vectors.
		for(int i=0;i<values.size();i++){							
			String s = (String)values.get(i);
			process_id.add(new GUID(s));
			process_name.add(labels.get(i));
		}
	}
	
	/* getDefaultProcessId(StateInterface state)
	 *  Parameters:
	 * state -> Current StateInterface Object
	 * 
	 * returns the latest version of the user's preferred Process or the first available Process.
	 * */
	
	
	public GUID getDefaultProcessId(StateInterface state)throws EpiException{	 	
		Metadata md = WfUtil.getMetaData(); 
	
		Vector process_id = new Vector();
		Vector process_name = new Vector();
	
		getSalesProcess(state,process_id,process_name);		
	
		String strSalesProcessId =null;
		  strSalesProcessId = getUserPrefSalesProcess(state);
	
		// With no preference, the first lookup entry is the default, or null when the lookup is
		// empty; the preference branch below does not consult the lookup at all.
		if((strSalesProcessId==null) || (strSalesProcessId.trim().length()==0)){	
			if(process_id.size()>0){
				return (GUID)process_id.get(0);
			}else{
				return null;
			}
		}
	
		// The preference names a workflow process, so it is resolved through the workflow metadata
		// to that process's latest version, and the version's id is returned.
		GUID processId = new GUID(strSalesProcessId);	
		WorkflowProcess wp = md.getWorkflowProcess(processId); 
		ProcessVer pv = wp.getLatestProcessVer(); 
		GUID processId1 = pv.getID(); 
		return processId1;	 
	}
	
	/* populateSalesPipeline(StateInterface state,RuntimeFormInterface form,GUID processId,BioCollectionBean oppbc,String currency)
	 *  Parameters:
	 * state -> Current StateInterface Object
	 * 
	 * Constructs the Sales Pipeline using the combination of Widgets
	 * 
	 * */
	
	
	public void populateSalesPipeline(StateInterface state,RuntimeFormInterface form,GUID processId,BioCollectionBean oppbc,String currency) throws EpiException{ 		
			
		Vector stage_id = new Vector();
		Vector stage_name = new Vector();		
	
		// Stage ids and names come back in the two vectors, paired by index; index i also picks
		// the widgets opportunity_stage_i, image_i and opportunity_amount_i.
		getActivitesForProcessType(state,processId,stage_id,stage_name);	
	
		Vector images = getImagesCollection(stage_id);				
		// Every pipeline widget is hidden first, so stages left from a process with more stages do
		// not stay visible; each stage in the loop unhides only its own widgets.
		setDefaultLayoutSettings(form);	
		// Starts at zero, so a process version with no stages gives a total amount of 0.
		BigDecimal totalAmount = new BigDecimal(0);	
		
		for(int i=0;i<stage_id.size();i++)
		{
			print("stage loop ",i+"");	
							
			RuntimeFormWidgetInterface salesStageWidget = form.getFormWidgetByName("opportunity_stage_"+i);
			// A stage whose name is null keeps its stage label hidden, while its image and amount
			// widgets are still filled and shown below.
			if((((String)stage_name.get(i))!=null)){
				salesStageWidget.setLabel("label",(String)stage_name.get(i));
				salesStageWidget.setProperty("hidden","false");		
			}	
		
			RuntimeFormWidgetInterface imageWidget = form.getFormWidgetByName("image_"+i);
			imageWidget.setProperty("image",images.get(i));
			// The height depends on the total number of stages, not on i, so for four stages every
			// image gets height 42.
			imageWidget.setProperty("height",getImageHeight(stage_id));		
			imageWidget.setProperty("confirmation message",stage_id.get(i).toString());
	
			int oppsCount=0;
			// A NumberFormatException while counting leaves this stage's count at 0; any other
			// exception propagates out of the method.
			try{
				oppsCount = getOppCountForStage(state,((GUID)stage_id.get(i)).toString(),oppbc);
			}catch(NumberFormatException nfe){
				oppsCount = 0;
			}
			print("stage opp count ",oppsCount+"");	
			print("Label Top value.. ",(String)imageWidget.getProperty("label top"));
			imageWidget.setLabel("label",oppsCount+"");
			imageWidget.setProperty("hidden","false");		
		
			RuntimeFormWidgetInterface revenueWidget = form.getFormWidgetByName("opportunity_amount_"+i);
			BigDecimal totalRevenue = getRevenueForStage(state,((GUID)stage_id.get(i)).toString(),currency,oppbc);
			// The running total keeps full BigDecimal precision while each stage label shows
			// longValue, which drops the fraction: two stages of 1234.99 show 1234 each, yet the
			// total label shows 2469, from 2469.98.
			totalAmount = totalAmount.add(totalRevenue);
		
			revenueWidget.setLabel("label",String.valueOf(totalRevenue.longValue()));
			revenueWidget.setProperty("hidden","false");		
		} //End of For Loop
	
		// Totals are set after the loop; the count covers the whole collection, while the amount
		// covers only the stages summed above.
		populateTotalAndAmount(form,oppbc,totalAmount);		
	}
	
	/* populateTotalAndAmount(RuntimeFormInterface form,BioCollectionBean oppbc,BigDecimal totalAmount)
	 *
	 *  Parameters:
	 *  form -> Current RuntimeFormInterface Object
	 *  oppbc -> Opportunity Collection Bean
	 *  totalAmount -> Total Amount of Opportunities in current Sales Pipeline
	 *  
	 * Populates the Total Opportunities Count and their Total Amount
	 *	
	 * */
		
	public void populateTotalAndAmount(RuntimeFormInterface form,BioCollectionBean oppbc,BigDecimal totalAmount) throws EpiDataException{
		
		RuntimeFormWidgetInterface toalCountWidget = form.getFormWidgetByName("total_opportunities");
		// oppbc.size() counts every opportunity in the search result, including any whose stage is
		// not among those shown, so it can exceed the sum of the stage counts.
		toalCountWidget.setLabel("value",oppbc.size()+"");
		toalCountWidget.setProperty("hidden","false");	
		
		RuntimeFormWidgetInterface toalRevenueWidget = form.getFormWidgetByName("total_amount");	
		// longValue drops the fraction of the summed amount, as it does for each stage label.
		toalRevenueWidget.setLabel("value",String.valueOf(totalAmount.longValue()));
		toalRevenueWidget.setProperty("hidden","false");		
	}
	/* getQBEQuery(StateInterface state,RuntimeFormInterface form)
	 *  Parameters:
	 *  form -> Current RuntimeFormInterface Object
	 *  state -> Current StateInterface Object
	 * 
	 * Returns the query expression built from the QBE Bean.
	 * 
	 * */
	
	public String getQBEQuery(StateInterface state,RuntimeFormInterface form) throws DataBeanException,EpiException{
		RuntimeFormInterface parentForm = getQBEForm(form,state);
		QBEBioBean qbeBean = (QBEBioBean)parentForm.getFocus();
		// Only the expression string of the bean's query is used; getOppCollectionForSearch puts
		// it first in the combined filter.
		Query query = (Query)qbeBean.getQuery();
		print("QBE Query ",query.getQueryExpression());
		return query.getQueryExpression();		
	}
	public Object getWidgetValue(RuntimeFormInterface form,String widget){
		RuntimeFormWidgetInterface formWidget = form.getFormWidgetByName(widget);
		return formWidget.getValue();
	}
	
	public void checkAndAppend(StringBuffer buffer){
		// Adds the conjunction only after an earlier condition, so the first condition has no
		// leading AND and an empty buffer stays empty.
		if(buffer!=null & buffer.length()>0){
			buffer.append(" AND ");
		}
	}
	public void checkAndAppendType(StateInterface state,RuntimeFormInterface parentForm,StringBuffer queryExpression) throws EpiException{
		String type =(String)getProcessId(parentForm);
		print("Process Type.. ",type);
		// A type condition is added only when the process type lookup is blank; a chosen type adds
		// nothing here.
		if(type==null ||type.trim().length()<=0){			
			checkAndAppend(queryExpression);
			//qualify the column opportunity_type_ver_id with its table
			queryExpression.append("e_opportunity.opportunity_type_ver_id ='");
			// The default version id is escaped by QueryHelper before being placed between the
			// quotes.
			queryExpression.append(QueryHelper.escape(getDefaultProcessId(state).toString()));
			queryExpression.append("'");			
		}		
	}
	public String getProcessId(RuntimeFormInterface parentForm){
		String type =(String)getWidgetValue(parentForm,"opportunity_type_ver_lkp");
		return type;
	}
	public void populateAgentQuery(StateInterface state,RuntimeFormInterface parentForm,StringBuffer queryExpression) throws BioNotFoundException,EpiDataRefOnUnsavedBioException,EpiDataException{
		// The employee value is cast to an ArrayList of bio ref strings, the form in which
		// setDefaultWidgetSelection and setDefaultEmployee store it.
		ArrayList empList = (ArrayList)getWidgetValue(parentForm,"employee");
		print("Employee List Size ",(empList==null ? 0 : empList.size())+"");
		String empId ="";
		print("Employee Id ",empId);
		String downline = (String)getWidgetValue(parentForm,"include_downline");	
		int chkdownbline=0;
		// A null or non-numeric downline value makes the Integer constructor throw
		// NumberFormatException and counts as 0; any other number selects the downline branch.
		try{			
			chkdownbline = new Integer(downline).intValue();
		}catch(NumberFormatException nfe){
			chkdownbline = 0;
		}
		print("Include Downline ",(String)downline);
		print("Include Downline Value",chkdownbline+"");
		
		//does not include Downline
		checkAndAppend(queryExpression);
		// The AND added just above precedes the owner filter, and each branch below appends
		// exactly one owner_agent condition.
		if(chkdownbline==0){	
			//user has not selected any Employee
			//so we add the current user to the query 
			if((empList!=null) && (empList.size()>0))		
			{
				// Selected users are written comma-separated inside IN: two users give
				// e_opportunity.owner_agent IN ( u1 , u2 ), with each entry as QueryHelper writes
				// that bio.
				queryExpression.append("e_opportunity.owner_agent IN ( ");
				boolean check = false;
				for(int i=0;i<empList.size();i++)
				{	
					
					Object id = empList.get(i);
					print("selected id ",id.toString());
					// Each list entry is a bio ref string, turned back into a BioRef and fetched
					// through the state's default unit of work.
					Bio user= (Bio)state.getDefaultUnitOfWork().getUOW().fetchBio(BioRef.createBioRefFromString(id.toString()));			

					QueryHelper.appendBioString(queryExpression,user);
					if(i != (empList.size() -1))	
					{	
						
						queryExpression.append(" , ");
						
					}

				}				
				queryExpression.append(" ) ");
								
			}
			else
			{
				queryExpression.append("e_opportunity.owner_agent = ");
				QueryHelper.appendBioString(queryExpression, getLoggedInUserBio(state));					
			}

		}else{
			//is include downline is selcted get all the users in the downline 		
			//if employees are not selected, those employees in the current user hierarchy
			
			if((empList!=null) && (empList.size()>0))		
			{
				// With downline included, the IN list holds only the downline members of each
				// selected user, not the selected users themselves unless none of them has any.
				queryExpression.append("e_opportunity.owner_agent IN ( ");
				// check records that an earlier user added downline members, so the next non-empty
				// group starts with a separator. For A with downline x and y, B with none and C
				// with z, the list is x , y , z.
				boolean check = false;
				for (int a = 0; a < empList.size(); a++)
				{	
					
					Object id = empList.get(a);
					Bio selected_user= (Bio)state.getDefaultUnitOfWork().getUOW().fetchBio(BioRef.createBioRefFromString(id.toString()));

					print("Agent ID ",selected_user.get("agent_id")+"");
					
					// Each selected user's downline collection supplies the owners in this branch.
					BioCollection downlinebc = (BioCollection)selected_user.getBioCollection("downline");
					print("User Downline Count ",downlinebc.size()+"");						
									
					for(int i=0;i<downlinebc.size();i++){
						Bio agentBio = (Bio)downlinebc.elementAt(i);

						if(check)
						{
							queryExpression.append(" , ");
							check =false;
						}                       	        					 

						QueryHelper.appendBioString(queryExpression,agentBio);
						if(i != (downlinebc.size() -1)) 
						{       
							queryExpression.append(" , ");                                 	       	
						}
					}
					if(downlinebc.size()>0)
					{
						check = true;
					}
				}				
				// When no selected user has any downline member, the list falls back to the
				// selected users themselves, fetched again by their bio ref strings.
				if(!check)
				{
					for (int a = 0; a < empList.size(); a++)
					{
						if(a > 0)
						{
							queryExpression.append(" , ");
						}
						QueryHelper.appendBioString(queryExpression,(Bio)state.getDefaultUnitOfWork().getUOW().fetchBio(BioRef.createBioRefFromString(empList.get(a).toString())));
					}
				}
				queryExpression.append(" ) ");
			}	
			else{
				// With no employee chosen, the logged-in agent's downline is used instead.
				Bio selected_user = getLoggedInUserBio(state);
						print("Agent ID ",selected_user.get("agent_id")+"");
						
						BioCollection downlinebc = (BioCollection)selected_user.getBioCollection("downline");
						print("User Downline Count ",downlinebc.size()+"");

						// With no downline member, the filter is on the logged-in user alone.
						if(downlinebc.size()==0)
						{
							queryExpression.append("e_opportunity.owner_agent = ");
							QueryHelper.appendBioString(queryExpression, selected_user);
						}
						// The list opens at the first member and closes at the last, so a single
						// member gives e_opportunity.owner_agent IN ( x ).
						for(int i=0;i<downlinebc.size();i++){
										
							Bio agentBio = (Bio)downlinebc.elementAt(i);
							if(i==0)
							{
								queryExpression.append("e_opportunity.owner_agent IN ( ");		
							}

							QueryHelper.appendBioString(queryExpression,agentBio);
							if(i != (downlinebc.size() -1)) 
													{       
									 queryExpression.append(" , ");                                 	       	
							}
							else
							{
								queryExpression.append(" ) ");				
							}
						}				
			} 
		}	
	}
	
	/*getOppCollectionForSearch(StateInterface state,RuntimeFormInterface form)
	 *  Parameters:
	 *  form -> Current RuntimeFormInterface Object
	 *  state -> Current StateInterface Object
	 * 
	 * Returns a BioCollectionBean containing the list of opportunities based on the search criteria.
	 * 
	 * */
	
	
	public BioCollectionBean getOppCollectionForSearch(StateInterface state,RuntimeFormInterface form) throws EpiDataException,EpiException{
	
		RuntimeFormInterface parentForm = getQBEForm(form,state);
		
		StringBuffer queryExpression = new StringBuffer();	
		
		// The filter is built in a fixed order, QBE expression, owner, type, then the date bounds,
		// each joined by checkAndAppend, for example qbe AND owner AND type AND (close >= start)
		// AND (close <= end).
		String qbeQuery = getQBEQuery(state,form);
		if((qbeQuery!=null) && (qbeQuery.trim().length()>0)){
			queryExpression.append(qbeQuery);
		}
		// Always appends one owner_agent condition, so the query is always limited by owner.
		populateAgentQuery(state,parentForm,queryExpression);
		
		checkAndAppendType(state,parentForm,queryExpression);
			
		// The sales period value is only logged; the date bounds come from the start and end
		// widgets.
		String salesPeriod =(String)getWidgetValue(parentForm,"sales_period_lkp");
		print("Sales Period ",salesPeriod);
		
		String startDate = (String)getWidgetValue(parentForm,"sales_period_start");
		print("Sales Period Start",startDate);
		if((startDate!=null) && (startDate.trim().length()>0)){
			RuntimeFormWidgetInterface sdWidget = parentForm.getFormWidgetByName("sales_period_start");
				// The bound is read as a Calendar from the widget; the string value above only
				// decides whether the bound applies.
				Calendar sd = sdWidget.getCalendarValue();
				checkAndAppend(queryExpression);
				queryExpression.append("(");
				queryExpression.append("e_opportunity.date_expected_close >= ");
				QueryHelper.appendDateString(queryExpression,sd);
				queryExpression.append(")");
		}
		
		
		String endDate = (String)getWidgetValue(parentForm,"sales_period_end");
		print("Sales Period End",endDate);
		// Each bound is optional; with both set, the expected close date must fall in the
		// inclusive range between them.
		if((endDate!=null) && (endDate.trim().length()>0)){
			RuntimeFormWidgetInterface edWidget = parentForm.getFormWidgetByName("sales_period_end");
				Calendar ed = edWidget.getCalendarValue();
			
				checkAndAppend(queryExpression);
				queryExpression.append("(");
				queryExpression.append("e_opportunity.date_expected_close <= ");
				QueryHelper.appendDateString(queryExpression,ed);
				queryExpression.append(")");			
		}
		
		// The query runs over e_opportunity with the built expression and an empty third argument,
		// and the collection bean comes from the state's default unit of work.
		Query OppQuery = new Query("e_opportunity",queryExpression.toString(),"");
		print("Query ",OppQuery.getQueryExpression());
		BioCollectionBean bcBean = state.getDefaultUnitOfWork().getBioCollectionBean(OppQuery);			  		
		print("Opportunities count ",bcBean.size()+"");
		return bcBean;		
	}

	
	/*
	 * getLoggedInUserBio(StateInterface state)	  
	 * Returns logged in User agent maintainer bio
	 * */
		
	public Bio getLoggedInUserBio(StateInterface state) throws EpiDataException{
		// The agent bio comes from ApplicationUtil; its bio ref seeds the employee filter and
		// serves as the owner when no employee is chosen.
		Bio agent_user =ApplicationUtil.getAgentUser(state);
		print("Logged in Agent Id ",(String)agent_user.get("agent_id"));
		return agent_user;
	}
	

	/*
	 * getLabelTop(Vector stage_id)
	 * stage_id -> Vector Reference of the stage count
	 * returns the label top property of the image of the sales pipeline
	 * 
	 *
	 * */
	public String getLabelTop(Vector stage_id){
		// Maps the stage count to a fixed string: 0 or 1 stage give 6, five stages give 17 and
		// more than seven give 84.
		if(stage_id.size()<=1){
			return new Integer(6).toString();
		}else if(stage_id.size()<=2){
			return new Integer(8).toString();
		}else if(stage_id.size()<=3){
			return new Integer(10).toString();
		}else if(stage_id.size()<=4){
			return new Integer(13).toString();
		}else if(stage_id.size()<=5){
			return new Integer(17).toString();
		}else if(stage_id.size()<=6){
			return new Integer(27).toString();
		}else if(stage_id.size()<=7){
			return new Integer(42).toString();
		}else{
			return new Integer(84).toString();
		}
	}
	/**
	 * Height per image shrinks as the stage count grows: 0 or 1 stage give 185, two give 91 and
	 * eight or more give 19.
	 */
	public String getImageHeight(Vector stage_id){
		if(stage_id.size()<=1){
			return new Integer(185).toString();
		}else if(stage_id.size()<=2){
			return new Integer(91).toString();
		}else if(stage_id.size()<=3){
			return new Integer(58).toString();
		}else if(stage_id.size()<=4){
			return new Integer(42).toString();
		}else if(stage_id.size()<=5){
			return new Integer(33).toString();
		}else if(stage_id.size()<=6){
			return new Integer(27).toString();
		}else if(stage_id.size()<=7){
			return new Integer(22).toString();
		}else{
			return new Integer(19).toString();
		}	
	}
	
	
	/*
	 * 
	 * getActivitesForProcessType(StateInterface state,GUID processId,Vector stage_id,Vector stage_name)
	 * processId - >[IN] Process Version Id
	 * stage_id -> Referece of Vector to set all the Stage Id's
	 * stage_name -> Referece of Vector to set all the Stage Names
	 * fills the vector with the id's and names
	 * */

	public void getActivitesForProcessType(StateInterface state, GUID processId, Vector stage_id, Vector stage_name) throws EpiException
	{
		LocaleInterface locale = state.getLocale(); // locale
		Metadata md = WfUtil.getMetaData(); // metadata from the factory

		// Both vectors are cleared before WfMetaUtil fills them, so reused vectors may be passed
		// here, unlike getSalesProcess.
		stage_id.clear();
		stage_name.clear();

		print("Process Id.", processId.toString());
		print("locale Name ", locale.getName());
		
		    // Names are fetched for the locale taken from the state, and ids and names are filled
		    // in matching order.
		    WfMetaUtil.getActivityNamesByProcessVerID( md, processId, locale.getName(), stage_id, stage_name );
		    print("StageId size ", stage_id.size()+"");
		    print("StageName size ",stage_name.size()+"");
		    for(int i=0;i<stage_name.size();i++){
		    	
		    	// A null name is logged rather than dereferenced; populateSalesPipeline then
		    	// leaves that stage's label widget hidden.
		    	if(stage_name.get(i) != null)
		    	{
		    	print("Stage Name ",stage_name.get(i).toString());
		    	}
		    	else
		    	{
		    		print("Stage Name is null for ",i+"");
		    	}
		    }
		    
		    for(int i=0;i<stage_id.size();i++)
		    {
		    	if(stage_id.get(i) != null)
		    	{
		    		print("Stage ID ",stage_id.get(i).toString());
		    	}
		    }
	}
	
	/*
	 * 
	 * setWidgetProperty(RuntimeFormInterface form,String widget,String name,String value)
	 * form -> Current RuntimeFormInterface Object
	 * widget -> Name of the Widget
	 * name -> property name
	 * value -> property value
	 * 
	 * */
	private void setWidgetProperty(RuntimeFormInterface form,String widget,String name,String value){
		RuntimeFormWidgetInterface formWidget = form.getFormWidgetByName(widget);
		formWidget.setProperty(name,value);
	}

	/*
	 * 
	 * setDefaultLayoutSettings(RuntimeFormInterface form)
	 * form -> Current RuntimeFormInterface Object	 
	 * hides all the amount, image and stage widgets of the sales pipeline
	 * 
	 * */

	public void setDefaultLayoutSettings(RuntimeFormInterface form){
		// Resets indexes 0 to 7 of each widget family, the same names populateSalesPipeline
		// addresses by stage index.
		setWidgetProperty(form,"opportunity_amount_0","hidden","true");
		setWidgetProperty(form,"opportunity_amount_1","hidden","true");
		setWidgetProperty(form,"opportunity_amount_2","hidden","true");
		setWidgetProperty(form,"opportunity_amount_3","hidden","true");
		setWidgetProperty(form,"opportunity_amount_4","hidden","true");
		setWidgetProperty(form,"opportunity_amount_5","hidden","true");
		setWidgetProperty(form,"opportunity_amount_6","hidden","true");
		setWidgetProperty(form,"opportunity_amount_7","hidden","true");
		
		setWidgetProperty(form,"image_0","hidden","true");
		setWidgetProperty(form,"image_1","hidden","true");
		setWidgetProperty(form,"image_2","hidden","true");
		setWidgetProperty(form,"image_3","hidden","true");
		setWidgetProperty(form,"image_4","hidden","true");
		setWidgetProperty(form,"image_5","hidden","true");
		setWidgetProperty(form,"image_6","hidden","true");
		setWidgetProperty(form,"image_7","hidden","true");
		
		setWidgetProperty(form,"opportunity_stage_0","hidden","true");
		setWidgetProperty(form,"opportunity_stage_1","hidden","true");
		setWidgetProperty(form,"opportunity_stage_2","hidden","true");
		setWidgetProperty(form,"opportunity_stage_3","hidden","true");
		setWidgetProperty(form,"opportunity_stage_4","hidden","true");
		setWidgetProperty(form,"opportunity_stage_5","hidden","true");
		
		setWidgetProperty(form,"opportunity_stage_6","hidden","true");
		setWidgetProperty(form,"opportunity_stage_7","hidden","true");		
	}


	/*
	 * 
	 * getOppCountForStage(StateInterface state,String stage_id,BioCollectionBean oppbc)
	 * state -> StateInterface Object
	 * stage_id -> Current Stage Id
	 * oppbc -> Collection Bean containing the opportunity list queried
	 * Returns opportunity count for the stage
	 * */
		
	public int getOppCountForStage(StateInterface state,String stage_id,BioCollectionBean oppbc) throws EpiException
	{
		// The count is the size of the collection filtered to this one stage.
		return (getStageBioCollectionBean(state,stage_id,oppbc)).size();
	}
	public BioCollectionBean getStageBioCollectionBean(StateInterface state,String stage_id,BioCollectionBean oppbc) throws EpiException{
		StringBuffer queryExpression = new StringBuffer();
		// Builds e_opportunity.e_sales_stage_meta_id='id' with the id escaped, then applies it to
		// oppbc through filterBean, so count and revenue both start from the collection passed in.
		queryExpression.append("e_opportunity");
		queryExpression.append(".").append("e_sales_stage_meta_id").append("='");
		queryExpression.append(QueryHelper.escape(stage_id));
		queryExpression.append("'");	
		Query query = new Query("e_opportunity",queryExpression.toString(),"");
		
		BioCollectionBean stagebc =  oppbc.filterBean(query);
		print("stage bio collection size()... ",stagebc.size()+"");
		return stagebc;
	}
	
	/*
	 * 
	 * getRevenueForStage(StateInterface state,String stage_id,String currency,BioCollectionBean oppbc) throws EpiException
	 * state -> StateInterface Object
	 * stage_id -> Current Stage Id
	 * currency -> Currency of the opportunities
	 * oppbc -> Collection Bean containing the opportunity list queried
	 * Returns the Total Revenue of all the opportunities in the stage
	 * 
	 * */
	
	
	public BigDecimal getRevenueForStage(StateInterface state,String stage_id,String currency,BioCollectionBean oppbc) throws EpiException{
		BioCollectionBean bc = getStageBioCollectionBean(state,stage_id,oppbc);
		BigDecimal totalRevenue = new BigDecimal(0);
		
		// The conversion service is looked up on every call, that is once per stage in
		// populateSalesPipeline.
		EpnyServiceManager mgr=EpnyServiceManagerFactory.getInstance();
		CurrencyConversionService ccs =(CurrencyConversionService)mgr.getLocalService("CurrencyConversionService");
		
		// A null target currency gives a total of zero. Opportunities with no currency of their
		// own or no revenue are left out of the sum.
		if(currency !=null){
			for(int i=0;i<bc.size(); i++){
				Bio bio = (Bio)bc.elementAt(i);	
				String bioCurrency = (String)bio.get("currency");
				print("Default Currency : ",currency);
				print(" Bio Currency : ",bioCurrency);
				BigDecimal bioRevenue = (BigDecimal)bio.get("revenue");
				print("Bio Revenue ",bioRevenue+"");
				
				if( bioCurrency != null && bioRevenue != null){
					// Currencies are compared trimmed and ignoring case; a match adds the revenue
					// unchanged, otherwise it is converted from the opportunity's currency to the
					// target before adding. With target en_US, an en_US opportunity of 100 adds
					// 100 as it is.
					if(currency.trim().equalsIgnoreCase(bioCurrency.trim())){
						
					}else{
						bioRevenue = ccs.convertAmount(bioCurrency,currency,bioRevenue);
					}
					totalRevenue = totalRevenue.add(bioRevenue);		
				}	
			}	
		}
		
		print("totalRevenue ",totalRevenue.toString());
		return totalRevenue;		
	}

	public Vector getImagesCollection(Vector stage_id){
		Vector images = new Vector();
		// Names follow the pattern salespipeline_N_level_K: the set for N stages holds N images,
		// levels 0 to N-1.
		String image_1_0 = "images/salespipeline_1_level_0.gif";
		String image_2_0 = "images/salespipeline_2_level_0.gif";
		String image_2_1 = "images/salespipeline_2_level_1.gif";
		String image_3_0 = "images/salespipeline_3_level_0.gif";
		String image_3_1 = "images/salespipeline_3_level_1.gif";
		String image_3_2 = "images/salespipeline_3_level_2.gif";
		
		String image_4_0 = "images/salespipeline_4_level_0.gif";
		String image_4_1 = "images/salespipeline_4_level_1.gif";
		String image_4_2 = "images/salespipeline_4_level_2.gif";
		String image_4_3 = "images/salespipeline_4_level_3.gif";
		String image_5_0 = "images/salespipeline_5_level_0.gif";
		String image_5_1 = "images/salespipeline_5_level_1.gif";
		String image_5_2 = "images/salespipeline_5_level_2.gif";
		String image_5_3 = "images/salespipeline_5_level_3.gif";
		String image_5_4 = "images/salespipeline_5_level_4.gif";
		String image_6_0 = "images/salespipeline_6_level_0.gif";
		String image_6_1 = "images/salespipeline_6_level_1.gif";
		String image_6_2 = "images/salespipeline_6_level_2.gif";
		String image_6_3 = "images/salespipeline_6_level_3.gif";
		String image_6_4 = "images/salespipeline_6_level_4.gif";
		String image_6_5 = "images/salespipeline_6_level_5.gif";
		String image_7_0 = "images/salespipeline_7_level_0.gif";
		String image_7_1 = "images/salespipeline_7_level_1.gif";
		String image_7_2 = "images/salespipeline_7_level_2.gif";
		String image_7_3 = "images/salespipeline_7_level_3.gif";
		String image_7_4 = "images/salespipeline_7_level_4.gif";
		String image_7_5 = "images/salespipeline_7_level_5.gif";
		String image_7_6 = "images/salespipeline_7_level_6.gif";
		
		String image_8_0 = "images/salespipeline_8_level_0.gif";
		String image_8_1 = "images/salespipeline_8_level_1.gif";
		String image_8_2 = "images/salespipeline_8_level_2.gif";
		String image_8_3 = "images/salespipeline_8_level_3.gif";
		String image_8_4 = "images/salespipeline_8_level_4.gif";
		String image_8_5 = "images/salespipeline_8_level_5.gif";
		String image_8_6 = "images/salespipeline_8_level_6.gif";
		String image_8_7 = "images/salespipeline_8_level_7.gif";		
		
		// the images matching the stage count come first, so index i is the image of stage i
		if(stage_id.size()<=1){
			images.add(image_1_0);
		}
		if(stage_id.size()<=2){
			images.add(image_2_0);
			images.add(image_2_1);
		}	
		
		if(stage_id.size()<=3){
			images.add(image_3_0);
			images.add(image_3_1);
			images.add(image_3_2);		
		}		
		if(stage_id.size()<=4){
			images.add(image_4_0);
			images.add(image_4_1);
			images.add(image_4_2);		
			images.add(image_4_3);	
		}	
		if(stage_id.size()<=5){
			images.add(image_5_0);
			images.add(image_5_1);
			images.add(image_5_2);		
			images.add(image_5_3);
			images.add(image_5_4);		
		}
		if(stage_id.size()<=6){
			images.add(image_6_0);
			images.add(image_6_1);
			images.add(image_6_2);		
			images.add(image_6_3);
			images.add(image_6_4);		
			images.add(image_6_5);
		
		}
		
		if(stage_id.size()<=7){
			images.add(image_7_0);
			images.add(image_7_1);
			images.add(image_7_2);		
			images.add(image_7_3);
			images.add(image_7_4);		
			images.add(image_7_5);
			images.add(image_7_6);
		}	
		
		if(stage_id.size()<=8){
			images.add(image_8_0);
			images.add(image_8_1);
			images.add(image_8_2);		
			images.add(image_8_3);
			images.add(image_8_4);		
			images.add(image_8_5);
			images.add(image_8_6);
			images.add(image_8_7);		
		}
		// For three stages the vector holds the sets for 3 through 8 stages, 33 entries, whose
		// first three are the 3-stage levels 0 to 2; with more than eight stages no branch holds
		// and the vector is empty.
		return images;
	}
	
	/*
	 * Debug Statements
	 * */
	public void print(String name,String value) {  
		// Writes name : value with a trailing newline to the debug log, and only when both strings
		// are non-null.
		if((name!=null)&(value!=null)){
			ApplicationUtil.debug("SalesfunnelUtil.class","LOG_SalesfunnelUtil_826", name+" : "+value+"\n"); 
		}
	}    
}
