// Stand-in for the CRM platform's ILookupConstants (not part of this project): the project's interface extends it and uses none of its members.
package com.quaretec.shr.adminconsole.lookups.extension.helper;

public interface ILookupConstants {
}
