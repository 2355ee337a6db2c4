package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class GlobalSearchHelper {
    /** 
     * Build a global-search query from the specified information. <br> 
     * The conditions for the global search attributes of the BioType are joined together via an <code>OR</code>.
     * 
     * @param bioType the BioType to search
     * @param searchStr the search string to build the query from
     * @param locale the locale to use (when matching against attribute domain)
     * @param uow the uow to use (when matching against attribute domain)
     * 
     * @return the query (never <code>null</code>); its expression is <code>null</code> when no condition applies
     * @throws EpiException
     */
    public static Query getGlobalSearchQuery(BioType bioType, String searchStr, 
    		LocaleInterface locale, UnitOfWork uow) throws EpiException {
    	// Each global search attribute adds at most one clause, joined by OR. An attribute with a
    	// domain adds one only when some domain value matches.
    	StringBuffer expBuf = new StringBuffer();
        AttributeType[] attrs = bioType.getGlobalSearchAttributes();
        for (int i = 0; i < attrs.length; i++) {
        	AttributeType attr = attrs[i];
        	AttributeDomain ad = attr.getAttributeDomain();
        	int globalSearchType = attr.getGlobalSearchType();
        	if (ad == null) {
        		// TODO: probably would want to handle floating point numbers and 
        		// other non-string attrs better?
        		if (expBuf.length() > 0) {
        			expBuf.append(" OR ");
        		}
        		// For example, with type Acc, attribute nm and search abc: type 3 gives (Acc.nm =
        		// 'abc'), type 2 gives (Acc.nm ~= '%abc%') and any other type gives (Acc.nm ~=
        		// 'abc%').
        		expBuf.append("(").append(bioType.getName()).append(".").append(attr.getName()).append(
        				globalSearchType == 3 ? " = " : " ~= ").append(
        				globalSearchType == 2 ? "'%" : "'").append(
        				QueryHelper.escape(searchStr)).append(globalSearchType == 3 ? "'" : "%'").append(")");
        	} else {
        		DropdownContentsContext dCtxt = new DropdownContentsContextImpl(uow, locale);
        		// The match mode passed is 7 for global search type 2, 6 for type 1 and 0
        		// otherwise.
        		List vals = ad.getDropdownContents().getValuesMatching(
        			dCtxt, searchStr, 
        			globalSearchType == 2 ? 7 :
        			globalSearchType == 1 ? 6 : 0);
        		if (vals.size() > 0) {
        			if (expBuf.length() > 0) {
        				expBuf.append(" OR ");
        			}

                    expBuf.append("(");
                    expBuf.append(bioType.getName()).append(".").append(attr.getName());
        			expBuf.append(" IN (");
                    // Values are quoted for attribute types 1 and 9 and escaped only for type 1.
                    // Any other type is inserted unquoted via toString.
                    boolean needQuotes = attr.getAttributeType() == 1 || attr.getAttributeType() == 9;
                    boolean needEscaping = attr.getAttributeType() == 1;
        			for (int j = 0; j < vals.size(); j++) {
        				if (j > 0) {
        					expBuf.append(", ");
        				}
                        if (needQuotes) {
                            expBuf.append("'");
                        }
                        expBuf.append(needEscaping ? QueryHelper.escape(vals.get(j).toString()) : vals.get(j).toString());
                        if (needQuotes) {
                            expBuf.append("'");
                        }
                    }
        			expBuf.append("))");
        		}
        	}
        }
        // With no clauses the Query is still returned, but with a null expression.
        return new Query(bioType.getName(), expBuf.length() > 0 ? expBuf.toString() : null, null);
    }

}
