package com.quaretec.common.UserPreferences.extension.helper;

/**
 * This interface contains constants used in this package.
 */

public interface IUserPreferenceTemplateConstants extends com.quaretec.shr.adminconsole.userpreferences.extension.helper.IUserPreferenceTemplateConstants {

}
