// Stand-in for the CRM platform's bio transform service (not part of this project): copies a source bio's
// attributes into a target bio as a transform map of the metadata names them.
package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.Map;

public class BioTransformServiceBean {
    /** Into a new bio of the map's target type, in the source's unit of work. */
    public Object transform(Bio source, String map) throws EpiException {
        return transform(source, source.getUnitOfWork().createBio((String) definition(map)[0]), map);
    }

    public Object transform(Bio source, Bio target, String map) throws EpiException {
        for (Map.Entry<String, String> entry : ((Map<String, String>) definition(map)[1]).entrySet()) {
            target.set(entry.getKey(), source.get(entry.getValue()));
        }
        return target;
    }

    private static Object[] definition(String map) throws EpiException {
        Object[] definition = Metadata.getInstance().getTransformMap(map);
        if (definition == null) {
            throw new EpiException("EXP_NO_TRANSFORM_MAP", "There is no transform map {0}", new Object[] {map});
        }
        return definition;
    }
}
