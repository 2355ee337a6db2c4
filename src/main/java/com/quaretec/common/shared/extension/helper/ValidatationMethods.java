package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Locale;

  /**
   * Static checks for form input. Each check returns true or throws UserException and never
   * returns false, so callers act on the exception.
   */
  public class ValidatationMethods
  {
    private static ILoggerCategory _log = ApplicationUtil.getLogger(com.quaretec.common.shared.extension.helper.ValidatationMethods.class);
    
    /**
     * Runs the checks named by each widget's properties, widget by widget in form order. The first
     * failing check throws, so later checks and later widgets are left unchecked. A null form is
     * accepted and does nothing.
     */
    public static void execute( RuntimeFormInterface form, StateInterface state ) 
        throws UserException
    {
        Object propertyValue = null;
        RuntimeFormWidgetInterface widget = null;
        
        if ( form == null )
            return;
        
        // state is used only after the null-form return, so it must be non-null whenever form is
        // non-null.
        LocaleInterface locale = state.getLocale();

        for ( int i = 0; i < form.getNumFormWidgets(); i++ ) 
        {
            widget = form.getFormWidgetByIndex( i );
            
            String widgetLabel = getWidgetLabel( widget, locale );
            
            ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_1", "Validating field ({0})", widgetLabel );
            
            // "Maxlength": 
            //     Property Value: Integer value that represents the max number of characters.
            propertyValue = null;
            // Maxlength and Minlength must be Integer objects. Any other type fails the cast with
            // ClassCastException.
            propertyValue = widget.getProperty("Maxlength"); 
            if ( propertyValue != null )
            {
                ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_2", "Running Maxlength test with arg1={0}", propertyValue );
                maxLength( widget.getValue(), ((Integer)propertyValue).intValue(), widgetLabel );
            }
    
            // "Minlength": 
            //     Property Value: Integer value that represents the min number of characters.
            propertyValue = null;
            propertyValue = widget.getProperty("Minlength"); 
            if ( propertyValue != null )
            {
                ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_3", "Running Minlength test with arg1={0}", propertyValue );
                minLength( widget.getValue(), ((Integer)propertyValue).intValue(), widgetLabel );
            }            
            
            //"Alphaonly": 
            //     Property Value: String "true" (case-insensitive) enables the check.
            propertyValue = null;
            propertyValue = widget.getProperty("Alphaonly"); 
            // Alphaonly and Numberonly must be Strings. Any value other than "true", in any letter
            // case, leaves the check off.
            if ( ( propertyValue != null ) && (((String)propertyValue).compareToIgnoreCase("true") == 0 ) )
            {
                ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_4", "Running Alphaonly test with arg1={0}", propertyValue );
                isAlpha( widget.getValue(), widgetLabel );
            }
            
            //"Numberonly": 
            //     Property Value: String "true" (case-insensitive) enables the check.
            propertyValue = null;
            propertyValue = widget.getProperty("Numberonly"); 
            if ( ( propertyValue != null ) && (((String)propertyValue).compareToIgnoreCase("true") == 0 ) )
            {
                ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_5", "Running Alphaonly test with arg1={0}", propertyValue );
                isNumeric( widget.getValue(), widgetLabel );
            }
            
                // Min/max numeric value checks
                propertyValue = null;
                propertyValue = widget.getProperty("MaxValue"); 
                if ( propertyValue != null )
                {
                    ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_6", "Running MaxValue test with arg1={0}", propertyValue );
                    // MaxValue and MinValue may be of any type, because they are compared through
                    // their toString text.
                    MaxValue( widget.getValue(), propertyValue, widgetLabel );
                }
                
                propertyValue = null;
                propertyValue = widget.getProperty("MinValue"); 
                if ( propertyValue != null )
                {
                    ApplicationUtil.debug( _log, "LOG_VALIDATIONMETHODS_7", "Running MinValue test with arg1={0}", propertyValue );
                    MinValue( widget.getValue(), propertyValue, widgetLabel );
                }
        }
    }

    /**
    * The function does the Maxlength validation check by passing the length value
    * against the supplied string and verifying that the supplied string does
    * not exceed the given length value (measured in UTF-8 bytes).
    * @param obj The Argument.
    * @param maxlen The Argument.
    * @param fieldName The Field Label.
    * @return boolean true when the check passes.
    * @throws UserException
    */
    public static boolean maxLength( Object obj, int maxlen, String fieldName ) 
        throws UserException
    {
        // Null means empty input and passes. Every other non-String value throws.
        if ( obj == null ) 
            return true;
        
        if ( obj instanceof String ) 
        {
            int length = 0;
            try {
                // Counts UTF-8 bytes, not characters, so "é" has length 2 and fails a maxlen of 1.
                // minLength counts UTF-16 chars, so the two limits are measured in different
                // units.
                length = ((String)obj).getBytes("UTF8").length;
            } catch (UnsupportedEncodingException e) {
                // "UTF8" is a standard Java charset name, so this branch is not expected to run.
                // If it did, length 0 would pass any non-negative maxlen.
                length = 0;
            }

            //If the length of the string that is passed as a parameter is greater
            //than the specified maximum length then an exception is thrown.
            if( length > maxlen ) 
                throw new UserException("EXP_MAXLENGTH_VIOLATION", "The value in ({0}) field exceeds the maximum allowed.", new Object[] { fieldName } );
        }
        else
            throw new UserException("EXP_MAX_LENGTH_STRING_ONLY", "Maxlength validation is supported only for string objects.", new Object[] {} );
  
        return true;
    }

    /**
    * The function does the Minlength validation check by passing the length value
    * against the supplied string and verifying that the supplied string is not
    * less than the given legth value.
    * @param obj The Argument.
    * @param minlen The Argument.
    * @param fieldName The Field Label.
    * @return boolean true when the check passes.
    * @throws UserException
    */
    public static boolean minLength( Object obj, int minlen, String fieldName )
        throws UserException
    {
        if ( obj == null ) 
            return true;
        
        // Null passes. length() counts UTF-16 units, so a character outside the Basic Multilingual
        // Plane counts as 2.
        if ( obj instanceof String ) 
        {
            //If the length of the string passed as the parameter is less than the
            //specified minimum length an exception is thrown.
            if( ((String)obj).length() < minlen ) 
                throw new UserException("EXP_MIN_LENGTH_VIOLATION", "The value in ({0}) field should have {1} or more characters.", new Object[] { fieldName, new Integer(minlen) } );
        }
        else
            throw new UserException("EXP_MIN_LENGTH_STRING_ONLY", "Minlength validation is supported only for string objects.", new Object[] {} );
  
        return true;
    }
    
   /**
    *The function allows only alphabets by passing the string
    *against the letters only (alphabets only) type.
    * @param obj The Argument.
    * @param fieldName The Field Label.
    * @return boolean true when the check passes.
    * @throws UserException
    */
    public static boolean isAlpha( Object obj, String fieldName )
        throws UserException
    {
        if ( obj == null ) 
            return true;
          
        if ( obj instanceof String ) 
        {
            // An empty string passes. Character.isLetter accepts letters of any script but rejects
            // spaces, digits and punctuation, so "Anne Marie" fails.
            for ( int i = 0; i < ((String)obj).length(); i++ ) 
                if ( !Character.isLetter( ((String)obj).charAt(i) ) )
                    throw new UserException("EXP_ALPHA_VIOLATION", "Only letters are allowed in ({0}) field.", new Object[] { fieldName } );
        }
        else
            throw new UserException("EXP_ALPHA_STRING_ONLY", "Letters only validation is supported only for string objects.", new Object[] {} );
  
        return true;
    }

    /**
    *The function allows only numbers by passing the string against the number only type.
    * @param obj The Argument.
    * @param fieldName The Field Label.
    * @return boolean true when the check passes.
    * @throws UserException
    */
    public static boolean isNumeric(Object obj, String fieldName)
        throws UserException
    {
        if ( obj == null ) 
            return true;
          
        if ( obj instanceof String ) 
        {
            for ( int i = 0; i < ((String)obj).length(); i++ )
            {
                boolean isNewLine = ( ((String)obj).charAt(i) == '\n' );
                boolean isPageBreak = ( ((String)obj).charAt(i) == '\f' );
                boolean isCarraigeReturn = ( ((String)obj).charAt(i) == '\r' );
              
                // Digits of any Unicode script pass, and so do line feed, form feed and carriage
                // return, which lets multi-line digit input through. Signs, decimal points, spaces
                // and tabs fail, so "-1" and "1.5" are rejected. An empty string passes.
                if ( !Character.isDigit(((String)obj).charAt(i)) && !isNewLine && !isPageBreak && !isCarraigeReturn )
                {
                    throw new UserException("EXP_NUMBER_VIOLATION", "Only numbers are allowed in ({0}) field.", new Object[] { fieldName } );
                }
            }
        }
        else
            throw new UserException("EXP_NUMERIC_STRING_ONLY", "Numericonly validation is supported only for string objects.", new Object[] {} );

        return true;
    }

    /** The function does validation check to verify that the supplied numeric value does not exceed a given maxValue. 
     * @param theObj value to check.
     * @param maxObjValue maximum value allowed.
     * @param fieldName The Field Label.
     * @return boolean
     * @throws UserException
     */
    public static boolean MaxValue(Object theObj, Object maxObjValue, String fieldName)
        throws UserException
    {
        // Skipped when either side is null. Input text that parseDouble cannot read throws
        // UserException; an unreadable maximum throws NumberFormatException.
        if ( theObj != null && maxObjValue != null ) 
        {
            Double ipDValue = null;
            try { ipDValue = new Double( Double.parseDouble( theObj.toString() ) ); } catch( NumberFormatException nfe ) { throw new UserException("EXP_VALIDATION_DECIMAL", "Value entered in ({0}) field is invalid, please enter a valid decimal value.", new Object[] { fieldName }); }
            Double maxDValue = new Double( Double.parseDouble( maxObjValue.toString() ) );
          
            // Double.compareTo orders NaN above every number, so an input of "NaN" fails any
            // maximum. "10.5" against "10" also fails. The message shows the maximum as supplied,
            // not as parsed.
            if ( ipDValue.compareTo( maxDValue ) > 0 ) 
                throw new UserException("EXP_VALIDATION_MAXVALUE", "Maximum value allowed in ({0}) field is {1}.", new Object[] { fieldName, maxObjValue } );
        }
      
        return true;
    }
  
      /** The function does validation check to verify that the supplied numeric 
       * value is not less than the given minValue. 
       * @param theObj value to check.
       * @param minObjValue minimum value allowed.
       * @param fieldName The Field Label.
       * @return boolean
       * @throws UserException
       */
    public static boolean MinValue(Object theObj, Object minObjValue, String fieldName)
        throws UserException
    {
        if ( minObjValue != null && theObj != null ) 
        {
            Double ipDValue = null;
            try { ipDValue = new Double(Double.parseDouble(theObj.toString())); } catch( NumberFormatException nfe ) { throw new UserException("EXP_VALIDATION_DECIMAL", "Value entered in ({0}) field is invalid, please enter a valid decimal value.", new Object[] { fieldName }); }
            Double minDValue = new Double(Double.parseDouble(minObjValue.toString()));
                
            // Under Double.compareTo, "NaN" is above any minimum and passes. -0.0 sorts below 0.0,
            // so "-0" fails a minimum of "0".
            if (ipDValue.compareTo(minDValue) < 0 )
                throw new UserException("EXP_VALIDATION_MINVALUE", "Minimum value for ({0}) field is {1}.", new Object[] { fieldName, minObjValue } );
        }
        return true;
    }

    /**
     * The attributeType codes are 2 integer, 3 float, 4 decimal and 6 date. Any other code throws.
     * Null input passes whatever the code.
     */
    public static boolean VerifyInputWithAttributeType 
        ( Object theObj, int attributeType, Locale userLocale, String widgetLabel ) 
        throws UserException
    {
        //if input is empty there is no validation
        if ( theObj == null ) 
            return true;
      
        switch( attributeType ) 
        {
            case 2: // integer
                // The value must fit a 32-bit int, so "2147483648" fails. Decimal points and
                // surrounding spaces also fail.
                try {new Integer(theObj.toString());} catch( NumberFormatException nfe ) {throw new UserException("EXP_VALIDATION_INT", "Value entered in ({0}) field is invalid, Please enter a valid integer value.", new Object[] { widgetLabel }); }
                break;
            case 3: // float
                // parseFloat trims whitespace and accepts exponents, "NaN" and "Infinity". Values
                // beyond float range become Infinity rather than failing, so "1e50" passes.
                try {Float.parseFloat(theObj.toString());} catch( NumberFormatException nfe ) {throw new UserException("EXP_VALIDATION_FLOAT", "Value entered in ({0}) field is invalid, please enter a valid floating point value.", new Object[] { widgetLabel }); }
                break;
            case 4: // decimal
                // BigDecimal accepts exponents such as "1E3", but not surrounding spaces, "NaN" or
                // "Infinity".
                try {new BigDecimal(theObj.toString());} catch( NumberFormatException nfe ) {throw new UserException("EXP_VALIDATION_DECIMAL", "Value entered in ({0}) field is invalid, please enter a valid decimal value.", new Object[] { widgetLabel }); }
                break;
            case 6: // date
                try 
                {
                    // Uses the FULL date and time style of userLocale. Any exception from parsing,
                    // including ParseException, maps to EXP_VALIDATION_DATE.
                    DateFormat theDate = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL, userLocale );
                    // Lenient parsing lets out-of-range fields roll over, so a 32nd day becomes a
                    // day of the next month. parse(String) reads from the start and need not
                    // consume the whole text, so trailing characters after a valid prefix still
                    // pass.
                    theDate.setLenient( true );
                    theDate.parse( theObj.toString() );
                } catch( Exception e ){throw new UserException("EXP_VALIDATION_DATE", "Value entered in ({0}) field is invalid, please enter a valid date value.", new Object[] { widgetLabel }); }
                break;
            default:
                throw new UserException("EXP_VALIDATION_INAVLID_TYPE", "Validation check request for an unsupported data type.", new Object[] { }); 
        }
        return true;
    }  
    
    private static String getWidgetLabel( RuntimeFormWidgetInterface widget, LocaleInterface locale )
    {
        // Falls back to the widget name when no localized label exists. The cast requires the
        // label to be a String.
        Object oWidgetLabel = widget.getLabel("label",locale);
        if ( oWidgetLabel == null )
            oWidgetLabel = widget.getName();
        
        return (String)oWidgetLabel;
    }
  }
