/*
 * Static helpers for agent routing: resolving an attribute domain by name from the Metadata
 * singleton, classifying a request status GUID as closed or open through a fixed two-entry map,
 * and returning fixed lists of routing attribute labels and values. A status check runs
 * isEmptyString, then regulateGuid, then the map lookup, and throws EpiException for empty or
 * unknown input.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is utility class to support agent routing interface features
 * 
 */
public final class AgentRoutingAttrUtil implements IRoutingAttributeConstants {

	private static final String CLOSE_STR = "Close";

	private static final String OPEN_STR = "Open";

	/**
	 * Keys are stored trimmed and uppercase, the form regulateGuid produces, which is why lookups
	 * go through it first; the map is filled once when the class is initialized.
	 */
	private static final HashMap REQUEST_STATUS_GUID_2_NAME_MAP = new HashMap();

	static {
		REQUEST_STATUS_GUID_2_NAME_MAP.put("32686A3FA56B4B9EBE02781D5B8C42E8", "Open");
		REQUEST_STATUS_GUID_2_NAME_MAP.put("90DF2C650A03FFFF003EE849063A2015", "Close");
	}

	private AgentRoutingAttrUtil() {

	}

	

	/**
	 * This method never returns null: a missing domain becomes an EpiException whose detail text
	 * ends with the requested name.
	 */
	public static AttributeDomain resolveAttributeDomain(String psADName) throws EpiException {
		AttributeDomain oLookup = Metadata.getInstance().getAttributeDomain(psADName);

		if (oLookup == null) {
			throw new EpiException("AgentRoutingAttrUtil_No matched Lookup", "Value Lookup Name " + " is null, id is "
					+ psADName);
		}

		return oLookup;

	}

	

	public static boolean isRequestStatusClosed(String psGuid) throws EpiException {
		if (isEmptyString(psGuid)) {
			throw new EpiException("Guid is not valid for Request Status 1", "input Guid[" + psGuid + "]"
					+ " is empty", 2199023255552L);
		}

		// A lowercase GUID with surrounding spaces finds the same key after this step. A
		// whitespace-only GUID passes the first check but becomes empty here, fails the lookup and
		// reaches the second exception.
		String sRegGuid = regulateGuid(psGuid);

		String sStatus = (String) REQUEST_STATUS_GUID_2_NAME_MAP.get(sRegGuid);

		if (isEmptyString(sStatus)) {
			throw new EpiException("Guid is not valid for Request Status 2", "Input Guid[" + psGuid + "]"
					+ " is not valid GUID for Request Status", 2199023255552L);
		} else if (CLOSE_STR.equals(sStatus)) {
			return true;
		} else {
			return false;
		}
	}

	

	public static String regulateGuid(String psGuid) {
		if (psGuid == null) {
			return null;
		}

		String psStr = psGuid.trim().toUpperCase();

		return psStr;

	}

	/**
	 * Each call to either list method builds a new list of ten fixed strings, so a caller may
	 * change the returned list without affecting later calls.
	 */
	public static List retrieveAgentRoutingAttrLabels() {

		List oList = new ArrayList();

		oList.add("Account category");
		oList.add("Account Name");
		oList.add("Account Natural Tier");
		oList.add("Country");
		oList.add("Industry");
		oList.add("Language");
		oList.add("Problem Area");
		oList.add("Product Category");
		oList.add("Product Type");
		oList.add("Territory");

		return oList;
	}

	public static List retrieveAgentRoutingAttrValules() {

		List oList = new ArrayList();

		oList.add("0493AC86E1454A40B378171177D6D38D");
		oList.add("48E3DE75D9C541F28E49E2011BE241FC");
		oList.add("E531A7DBCCC142D398E8E41A82A73265");
		oList.add("1CEF331AC9AE4664971C18DBF8296B7F");
		oList.add("BC22FFBF13124875B97ED8F351359BBB");
		oList.add("EDB78797CD4F444F925D85344FC617E5");
		oList.add("058E798E84864CEBA50B90EE203F9537");
		oList.add("E38C7B8027FB4046AFA75FB8C97956F5");
		oList.add("4FE24B9F4EC141A3876C3CAD15CDCD30");
		oList.add("374922C2DD7248B9AADE307F2798A58C");

		return oList;
	}

	

	/**
	 * Only null or zero length counts as empty; a string of spaces is not empty.
	 */
	public static boolean isEmptyString(String psArg) 
	{
		if (psArg == null || psArg.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

}
