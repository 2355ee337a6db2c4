// Stand-in for the CRM platform's event-framework listener base (not part of this project): the platform runs a
// subscribed listener through handle().
package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;

public abstract class EventListener {
    protected abstract void onEvent(Event event) throws AEFCatchableException;

    public void handle(Event event) throws AEFCatchableException {
        onEvent(event);
    }
}
