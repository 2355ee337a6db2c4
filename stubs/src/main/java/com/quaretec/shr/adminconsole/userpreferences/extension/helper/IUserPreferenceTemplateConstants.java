// Stand-in for the CRM platform's IUserPreferenceTemplateConstants (not part of this project): the project's interface extends it and uses none of its members.
package com.quaretec.shr.adminconsole.userpreferences.extension.helper;

public interface IUserPreferenceTemplateConstants {
}
