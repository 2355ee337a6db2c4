/*
 * Gives shell, slot and tab names for the sales screens, and names for the generic tab group, as
 * string constants, with no behaviour. Implementers and callers compare these strings with names
 * the UI layer supplies, so a value must match that name exactly, letter case and spaces included.
 * Editing a value changes every lookup that uses it.
 */
package com.quaretec.common.shared.extension.helper;

/**
 * This is the ICommonConstants Interface. Constants that need to be shared
 * across multiple implementations can be stored here.
 */
public interface ICommonConstants
{
	/**The "Blank" Form Type constant.******************/
	public static final String BLANK_FORM_TYPE				= "blank";
	
	/**Constants for the Sales_List_Shell and sub-views.*/
	public static final String SALES_LIST_SHELL_LIST_SLOT			= "List_Slot";
    /**
     * SALES_LIST_SHELL_TABGROUP_SLOT below holds the same string, "Tabgroup_Slot", as
     * SALES_DETAIL_SHELL_TABGROUP_SLOT and ISharedConstants.SHELL_TABGROUP_SLOT.
     */
    public static final String SALES_LIST_SHELL         		= "Sales_List_Shell";
    public static final String SALES_LIST_SHELL_TABGROUP_SLOT		= "Tabgroup_Slot";
    
    /**Constants for the Sales Detail (Sales_Detail_Shell) and sub-views.*/
    public static final String SALES_DETAIL_SHELL            		= "Sales_Detail_Shell";
    public static final String SALES_DETAIL_SHELL_SLOT       		= "Detail_Slot";
    /**
     * Spelled "Tabgroup_Slot" with a lower-case g, so String.equals treats it as a different
     * string from "TabGroup_Slot" in SALES_TABGROUP_SHELL_TABGROUP_SLOT.
     */
    public static final String SALES_DETAIL_SHELL_TABGROUP_SLOT		= "Tabgroup_Slot";
    
    /**Constants for the Sales_Summary_Detail shell (Sales_Summary_Detail_Shell) and sub-views.*/
    public static final String SALES_SUMMARY_DETAIL_SHELL			= "Sales_Summary_Detail_Shell";
    /**
     * Uses an upper-case G, matching ISharedConstants.TABGROUP_TABGROUP_SLOT rather than the shell
     * slot constants above it.
     */
    public static final String SALES_TABGROUP_SHELL_TABGROUP_SLOT	= "TabGroup_Slot";
    
    /******Constants for Sales Toggle Shell*************************************************************/
    /**The Name of the "Request" Bio.*/
    public static final String REQUEST                = "request";
    /**
     * The toggle shell, slot and tab names are all lower case, unlike the sales shell names above.
     */
    public static final String SALES_TOGGLE_SHELL		= "sales_toggle_shell";
    public static final String SALES_TOGGLE_SHELL_TOGGLE_SLOT = "toggle_slot";
    public static final String SALES_TOGGLE_SHELL_FIRST_TAB = "first_tab";
    public static final String SALES_TOGGLE_SHELL_SECOND_TAB = "second_tab";
    /**
     * This value contains a space, so it must be matched with the space kept.
     */
    public static final String DETAIL_VIEW				= "detail view";
    
    /******Constants for Generic Tabgroup View************************************************************/
    public static final String GENERIC_TAB_IDENTIFIER_001 = "generic_tab_identifier_001";
    /**
     * Each identifier's value is its constant name in lower case, numbered with three zero-padded
     * digits from 001 to 020; 001 equals ISharedConstants.TAB_IDENTIFIER_001.
     */
    public static final String GENERIC_TAB_IDENTIFIER_002 = "generic_tab_identifier_002";
    public static final String GENERIC_TAB_IDENTIFIER_003 = "generic_tab_identifier_003";
    public static final String GENERIC_TAB_IDENTIFIER_004 = "generic_tab_identifier_004";
    public static final String GENERIC_TAB_IDENTIFIER_005 = "generic_tab_identifier_005";
    public static final String GENERIC_TAB_IDENTIFIER_006 = "generic_tab_identifier_006";
    public static final String GENERIC_TAB_IDENTIFIER_007 = "generic_tab_identifier_007";
    public static final String GENERIC_TAB_IDENTIFIER_008 = "generic_tab_identifier_008";
    public static final String GENERIC_TAB_IDENTIFIER_009 = "generic_tab_identifier_009";
    public static final String GENERIC_TAB_IDENTIFIER_010 = "generic_tab_identifier_010";
    public static final String GENERIC_TAB_IDENTIFIER_011 = "generic_tab_identifier_011";
    public static final String GENERIC_TAB_IDENTIFIER_012 = "generic_tab_identifier_012";
    public static final String GENERIC_TAB_IDENTIFIER_013 = "generic_tab_identifier_013";
    public static final String GENERIC_TAB_IDENTIFIER_014 = "generic_tab_identifier_014";
    public static final String GENERIC_TAB_IDENTIFIER_015 = "generic_tab_identifier_015";
    public static final String GENERIC_TAB_IDENTIFIER_016 = "generic_tab_identifier_016";
    public static final String GENERIC_TAB_IDENTIFIER_017 = "generic_tab_identifier_017";
    public static final String GENERIC_TAB_IDENTIFIER_018 = "generic_tab_identifier_018";
    public static final String GENERIC_TAB_IDENTIFIER_019 = "generic_tab_identifier_019";
    public static final String GENERIC_TAB_IDENTIFIER_020 = "generic_tab_identifier_020";
}
