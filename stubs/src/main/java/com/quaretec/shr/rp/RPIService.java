// Stand-in for the realtime offer engine (a server, not part of this project): one engine instance whose rules,
// arranged as its configuration would be, give offers for an event's attributes; offers that are saved are kept
// by session and by customer.
package com.quaretec.shr.rp;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RPIService {
    private final String instanceName;
    private final List<Object[]> rules = new ArrayList<>();
    private final Map<String, RPOffer[]> saved = new HashMap<>();

    public RPIService(String instanceName) {
        this.instanceName = instanceName;
    }

    /** A rule of the engine's configuration: the event of the package, sent with attributeName = value, gives the offer. */
    public void addRule(String packageName, String eventName, String attributeName, String value, RPOffer offer) {
        rules.add(new Object[] {packageName, eventName, attributeName, value, offer});
    }

    /** The offers of the rules of that package and event whose attribute was sent with the rule's value, in rule order. */
    public RPOffer[] triggerEvent(String eventName, String packageName, String instance, Bio[] bioAttributes, RPAttribute[] attributes)
            throws EpiRPException {
        if (!instanceName.equals(instance)) {
            throw new EpiRPException("EXP_RP_UNKNOWN_INSTANCE", "There is no realtime instance {0}", new Object[] {instance});
        }
        List<RPOffer> offers = new ArrayList<>();
        for (Object[] rule : rules) {
            if (rule[0].equals(packageName) && rule[1].equals(eventName)) {
                for (RPAttribute attribute : attributes) {
                    if (attribute.getName().equals(rule[2]) && rule[3].equals(attribute.getValue())) {
                        offers.add((RPOffer) rule[4]);
                        break;
                    }
                }
            }
        }
        return offers.toArray(new RPOffer[0]);
    }

    /** Keeps the offers under the session id and under the customer id; the callers give no meaning to the flag. */
    public void saveOffers(String sessionId, String customerId, String individualId, RPOffer[] offers, boolean flag) throws EpiRPException {
        saved.put(sessionId, offers);
        if (customerId != null) {
            saved.put(customerId, offers);
        }
    }

    /** The offers last saved under that session or customer id; none when nothing was saved. */
    public RPOffer[] loadOffers(String id) throws EpiRPException {
        RPOffer[] offers = saved.get(id);
        return offers == null ? new RPOffer[0] : offers;
    }
}
