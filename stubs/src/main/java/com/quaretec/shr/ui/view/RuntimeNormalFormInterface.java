// Stand-in for the CRM platform's RuntimeNormalFormInterface (not part of this project): a form that is not a list.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import java.util.Iterator;

public interface RuntimeNormalFormInterface extends RuntimeFormExtendedInterface {
    Iterator getFormWidgets();

    Iterator getFormWidgetsByListorder();

    Iterator getSubSlotsIterator();

    void setProperty(String name, String value);

    SlotInterface getSlot();
}
