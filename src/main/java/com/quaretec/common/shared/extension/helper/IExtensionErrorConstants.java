/*
 * Lists common error codes as string constants, each equal to its own constant name, so a code can
 * be passed along or compared by value.
 */
package com.quaretec.common.shared.extension.helper;

/**
 * This is the IExtensionErrorConstants Interface. 
 * This Interface holds the generic, & common error codes which will be used across for the UI PE classes. 
 */
public interface IExtensionErrorConstants
{
    /**
     * Each value repeats its constant name, so renaming a constant without changing its value
     * breaks that match.
     */
    public static final String ERROR_INVALID_ATTRIBUTENAME          		= "ERROR_INVALID_ATTRIBUTENAME";
    public static final String ERROR_INVALID_DATE_TIME						= "ERROR_INVALID_DATE_TIME";
    public static final String ERROR_DATE_IS_WEEKEND						= "ERROR_DATE_IS_WEEKEND";
    public static final String ERROR_INVALID_DATE_RANGE						= "ERROR_INVALID_DATE_RANGE";
    /**
     * The plain integer error and the range error are two separate codes.
     */
    public static final String ERROR_INVALID_INT                        	= "ERROR_INVALID_INT";
    public static final String ERROR_INVALID_INT_RANGE                  	= "ERROR_INVALID_INT_RANGE";
    public static final String ERROR_INVALID_ATTRIBUTE_LENGTH				= "ERROR_INVALID_ATTRIBUTE_LENGTH";
    public static final String ERROR_DATE_MUST_NOT_BE_IN_FUTURE				= "ERROR_DATE_MUST_NOT_BE_IN_FUTURE";
    public static final String ERROR_DATE_MUST_NOT_BE_IN_PAST				= "ERROR_DATE_MUST_NOT_BE_IN_PAST";
    public static final String ERROR_DISALLOWED_VALUE                   	= "ERROR_DISALLOWED_VALUE";
    public static final String ERROR_DEPENDENT_ATTRIBUTE                	= "ERROR_DEPENDENT_ATTRIBUTE";
}
