/*
 * Checks form input validation driven by widget properties, and parsing of input against attribute
 * type codes. execute goes through a form's widgets and throws a UserException with a user-facing
 * message at the first violation. VerifyInputWithAttributeType returns true when the input parses
 * as the given type and throws otherwise. Messages are compared in full, so any change of wording
 * in the validator shows up here.
 */
package com.quaretec.common.shared.extension.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.exceptions.UserException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ValidatationMethodsTest {
    private final EpnyState state = new EpnyState(new UserBean("jdoe"));

    private static RuntimeForm form(RuntimeFormWidget... widgets) {
        RuntimeForm form = new RuntimeForm("order_detail", null);
        for (RuntimeFormWidget widget : widgets) {
            form.addWidget(widget);
        }
        return form;
    }

    /**
     * Runs execute on a form of the given widgets and returns the message of the UserException it
     * must throw.
     */
    private String refused(RuntimeFormWidget... widgets) {
        return assertThrows(UserException.class, () -> ValidatationMethods.execute(form(widgets), state)).getMessage();
    }

    @Test
    void formInputIsCheckedByWidgetPropertiesAndTheFirstViolationThrows() throws Exception {
        // This call must pass. Bounds are inclusive ("abc" meets max and min 3, and 42 meets
        // MaxValue 42), and property values may be numbers or strings in any case. A widget with a
        // null value skips every check.
        ValidatationMethods.execute(form(
            new RuntimeFormWidget("code", "abc").setProperty("Maxlength", 3).setProperty("Minlength", 3).setProperty("Alphaonly", "true"),
            new RuntimeFormWidget("qty", "42").setProperty("Numberonly", "TRUE").setProperty("MaxValue", 42).setProperty("MinValue", "0"),
            new RuntimeFormWidget("empty", null).setProperty("Maxlength", 1).setProperty("Minlength", 1).setProperty("Alphaonly", "true")
                .setProperty("Numberonly", "true").setProperty("MaxValue", 1).setProperty("MinValue", 1)), state);

        // Maxlength counts UTF-8 bytes: two characters of two bytes each exceed 3
        assertEquals("The value in (Code) field exceeds the maximum allowed.",
            refused(new RuntimeFormWidget("code", "\u00e9\u00e9").setLabel("label", "Code").setProperty("Maxlength", 3)));
        assertEquals("The value in (code) field should have 4 or more characters.",
            refused(new RuntimeFormWidget("code", "abc").setProperty("Minlength", 4)));
        // The space makes "Anne Marie" fail: only letters are accepted.
        assertEquals("Only letters are allowed in (name) field.",
            refused(new RuntimeFormWidget("name", "Anne Marie").setProperty("Alphaonly", "true")));
        // A decimal point is not accepted when only numbers are allowed.
        assertEquals("Only numbers are allowed in (qty) field.",
            refused(new RuntimeFormWidget("qty", "1.5").setProperty("Numberonly", "true")));
        // Limits compare as numbers: 10.5 exceeds 10 although the limit was given as a string.
        assertEquals("Maximum value allowed in (qty) field is 10.",
            refused(new RuntimeFormWidget("qty", "10.5").setProperty("MaxValue", "10")));
        assertEquals("Minimum value for (qty) field is 0.",
            refused(new RuntimeFormWidget("qty", "-0.5").setProperty("MinValue", 0)));
        // "abcd" breaks both Maxlength 3 and Minlength 5, and Maxlength is reported. The second
        // widget is never checked.
        assertEquals("The value in (first) field exceeds the maximum allowed.",
            refused(new RuntimeFormWidget("first", "abcd").setProperty("Maxlength", 3).setProperty("Minlength", 5),
                new RuntimeFormWidget("second", "x").setProperty("Minlength", 2)));
    }

    @Test
    void inputMustParseAsTheAttributeType() throws Exception {
        // The current time in the full US date-time format is the form the date check for code 6
        // accepts.
        String now = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.US).format(new Date());
        assertTrue(ValidatationMethods.VerifyInputWithAttributeType("42", 2, Locale.US, "Qty"));
        assertTrue(ValidatationMethods.VerifyInputWithAttributeType("1.5", 3, Locale.US, "Qty"));
        assertTrue(ValidatationMethods.VerifyInputWithAttributeType("1E3", 4, Locale.US, "Qty"));
        assertTrue(ValidatationMethods.VerifyInputWithAttributeType(now, 6, Locale.US, "Due"));
        // A null input passes for any code, even one that is not supported.
        assertTrue(ValidatationMethods.VerifyInputWithAttributeType(null, 99, Locale.US, "Qty"));

        // 2147483648 is one more than the largest int, so it fails the integer check.
        assertEquals("Value entered in (Qty) field is invalid, Please enter a valid integer value.", invalid("2147483648", 2));
        // In the US locale a comma is not a decimal separator, so "1,5" is refused.
        assertEquals("Value entered in (Qty) field is invalid, please enter a valid floating point value.", invalid("1,5", 3));
        assertEquals("Value entered in (Qty) field is invalid, please enter a valid decimal value.", invalid("1.5.0", 4));
        assertEquals("Value entered in (Qty) field is invalid, please enter a valid date value.", invalid("tomorrow", 6));
        // Code 1 has no check, so any input for it throws this message.
        assertEquals("Validation check request for an unsupported data type.", invalid("42", 1));
    }

    private static String invalid(String input, int attributeType) {
        return assertThrows(UserException.class,
            () -> ValidatationMethods.VerifyInputWithAttributeType(input, attributeType, Locale.US, "Qty")).getMessage();
    }
}
