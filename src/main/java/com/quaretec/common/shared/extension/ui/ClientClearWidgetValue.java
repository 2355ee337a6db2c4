package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.action.client.ClientJSExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a client extension to the form that will
 * clear the values of the source widget whenever a widget is modified,
 * the request to recalculate () is sent to the form.
 * <p/>
 * A typical usage scenario is when a form has two popup widget and
 * they are linked such that the value of the second depends on the first.
 * e.g. Product popup and product_item popup
 */
public class ClientClearWidgetValue extends ClientJSExtensionBase
{
    public static final String SOURCE_WIDGET = "WidgetToClear";
    /**
     * Clear the values of the widgets under the Widget To Clear extension parameter.
     *
     * @param props the client event properties to be used for this method's execution
     * @return a status code
     * @throws EpiException
     */
    protected int execute(ClientEventProperties props) throws EpiException
    {
        // The parameter holds FormWidget objects, but only their names go to the client script. If
        // the parameter is unset, no list is built.
        List       widgets   = (List) getParameter (SOURCE_WIDGET);
        List       WidgetNamesList = null;
        FormWidget fw        = null;

        if ( null != widgets )
        {
            WidgetNamesList  = new ArrayList();
            for ( Iterator it= widgets.iterator(); it.hasNext(); )
                {
                fw         = (FormWidget) it.next();
                WidgetNamesList.add( fw.getName() );
            }
        }
        
        Object[] args   = null;
        
        // An unset parameter gives setup null args. A configured but empty parameter still gives a
        // one-element array holding an empty list.
        if ( null != WidgetNamesList )
        	args  = new Object[]{WidgetNamesList};

        // The name list is the single script argument, e.g. ["product_item"] for the product and
        // product_item popup pair.
        super.setup( props, args );

        return 0;
    }
}
