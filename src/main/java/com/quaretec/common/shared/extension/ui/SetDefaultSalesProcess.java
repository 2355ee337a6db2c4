/*
 * Defaults a form widget to the current user's "default_sales_process" preference, but only when
 * that value is one of the process ids listed for the "Sales Stage" category on e_opportunity.
 * execute reads the "New Mode Only" parameter and, when it is on, acts only if the form's focus
 * bean is a temporary bio. It then checks the preference with isItemInComputedAttributeDomain and
 * writes it either to the focus bean's bound attribute or straight into the widget. It returns 0
 * after a normal pass and 1 when an exception is caught.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.publicutil.WfMetaUtil;

import java.util.Vector;

public class SetDefaultSalesProcess extends FormWidgetExtensionBase {
    /**
     * Cached Class of this type, filled on first use by the ternary in the logger initializer
     * below through classForName.
     */
    static Class selfClass;
    private static ILoggerCategory _log = ApplicationUtil.getLogger(selfClass == null ? (selfClass = classForName("com.quaretec.common.shared.extension.ui.SetDefaultSalesProcess")) : selfClass);
    private static final String PARAM_NEW_MODE =
        "New Mode Only";
        

    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget)
    {
        try{
            ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_1","execute:: Begin");
            
            ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_2","Executing for Form: [{0}]",widget.getForm().getName());
            // A missing parameter counts as true, so by default only records that have not been
            // saved yet get the default.
            boolean newModeOnly = getParameterBoolean(PARAM_NEW_MODE, true);  
            ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_3","Extension Pamaeter New Mode Only set to : [{0}]", new Boolean(newModeOnly));
            
            DataBean currentFocus = widget.getForm().getFocus();
            // Reduces to "!newModeOnly || isTempBio()". For example, with newModeOnly true and an
            // existing record, nothing is set and the method still returns 0.
            if(!newModeOnly
               ||
              (newModeOnly
               && currentFocus.isTempBio())
               )  
            {
                
                UserDataBio udb = null;
                
                String targetUser = state.getUser().getName();
                udb = UserDataBio.getUserDataBio(targetUser);
                
                String sSalesProcessGuid = null;
                sSalesProcessGuid = udb.getPreference("default_sales_process");
                if(null != sSalesProcessGuid)
                { 
                    // An invalid preference only logs; the widget keeps whatever value it already
                    // had.
                    if(isItemInComputedAttributeDomain(state,sSalesProcessGuid))
                    {
                        // Setting the value on the focus bean keeps it in the data model; unbound
                        // widgets have no attribute to write to.
                        if (null != widget.getAttribute()) { // widget bound to an attribute: set it on the focus bean
                            widget.getForm().getFocus().setValue(widget.getAttribute(), sSalesProcessGuid);
                        }
                        else // no attribute: set the widget value directly
                        {
                            widget.setValue(sSalesProcessGuid);
                        }
                        ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_4",
                              "Sales Process User Preference Valid. Widget is defaulted to[{0}]"
                              ,sSalesProcessGuid);
                    }
                    else
                    {
                        ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_5",
                              "Sales Process User Preference Invalid for [{0}]. Widget being defaulted to blank."
                              ,sSalesProcessGuid);
                    }
                }
                else
                {
                        ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_6",
                              "Sales Process User Preference was null. Widget being defaulted to blank.");
                }
            }
            ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_7","execute:: End");
            return 0;


        }
        catch(Exception e)
        {
            // Any exception, such as an EpiException from the process lookup, is printed here and
            // execution falls through to return 1.
            e.printStackTrace();
        }
        
        return 1;
    }

    /**
     * Fills two parallel vectors, ids and names, with the processes in category "Sales Stage" for
     * e_opportunity in the state's locale. It returns whether the ids contain a GUID built from
     * the string, using Vector.contains and therefore GUID's equals.
     */
    private boolean isItemInComputedAttributeDomain(StateInterface state,String strToCheck)
    throws EpiException{
        // get list of Sales Process
        Vector process_id = new Vector();
        Vector process_name = new Vector();
        LocaleInterface locale = state.getLocale();
        Metadata md = WfUtil.getMetaData();
        WfMetaUtil.getProcessNamesByCategory(md, "Sales Stage","e_opportunity",locale.getName(),process_id,process_name);
       
        ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_8","Process Id Vector [{0}]",process_id);
        ApplicationUtil.debug(_log,"LOG_SETDEFAULTSALESPROCESS_9","Process Name Vector [{0}]",process_name);
        
        // check for the default sales process
        return(process_id.contains(new GUID(strToCheck)));

    }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call can run inside
   * a static field initializer.
   */
  static Class classForName(String className) {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
