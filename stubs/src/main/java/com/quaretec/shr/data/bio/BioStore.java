// Part of the platform stand-in (not part of this project): the one in-memory store of bios, by key.
package com.quaretec.shr.data.bio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BioStore {
    private static final Map<String, Bio> ROWS = new LinkedHashMap<>();

    public static void clear() {
        ROWS.clear();
    }

    static void add(Bio bio) {
        ROWS.put(bio.getKey() != null ? bio.getKey() : "#" + System.identityHashCode(bio), bio);
    }

    static void remove(Bio bio) {
        ROWS.values().remove(bio.getBase());
    }

    static Bio get(String key) {
        Bio bio = ROWS.get(key);
        return bio != null ? bio : ROWS.get(key.toUpperCase());
    }

    /** Every bio of the type or one of its subtypes, saved or not. */
    static List<Bio> rows(String typeName) {
        List<Bio> rows = new ArrayList<>();
        for (Bio bio : ROWS.values()) {
            if (bio.metadata().isA(typeName)) {
                rows.add(bio);
            }
        }
        return rows;
    }
}
