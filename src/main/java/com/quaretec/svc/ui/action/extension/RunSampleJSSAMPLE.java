package com.quaretec.svc.ui.action.extension;

import com.quaretec.shr.ui.action.ccf.JSCommandExtensionBase;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public class RunSampleJSSAMPLE extends JSCommandExtensionBase 
{
  protected int execute
  (
   RuntimeFormInterface runtimeFormInterface, 
   RuntimeFormWidgetInterface runtimeFormWidgetInterface, 
   HashMap parameterMap
  ) 
    throws EpiException
  {
    /* Fetch parameter data */
    String[] data = (String[])parameterMap.get("data");
    // Throws NullPointerException when the request has no "data" parameter.
    int dataSize = data.length;
	
    /* Fetch data values: entries are read as key/value pairs */
    HashMap formValues = new HashMap(dataSize/2);
    // With ["Name","Ann","Area","Kent"] this gives Name→Ann, Area→Kent; under two
    // entries the map stays empty, so both values are null.
    for (int i = 0; i < dataSize-1; i += 2)
    {
      String key = data[i];
      String value = data[i + 1];      
      formValues.put(key, value);
    }
    
    /* Extract values */
    String name = (String)formValues.get("Name");
    String area = (String)formValues.get("Area");
    
	/* Display these values */
	String debugString = "";
	debugString += "Name:" + name + "    ";
	debugString += "Area:" + area;

	/* Escape for use inside a single-quoted JavaScript string */
	debugString = debugString.replace("\\", "\\\\").replace("'", "\\'")
		.replace("\r", "\\r").replace("\n", "\\n");
    
    // Values are escaped first so a quote in them cannot end the literal.
    setResult("jsCode", "alert('" + debugString + "')");
    setStatus(STATUS_SUCCESS);
    
    return 0;
  }
}
