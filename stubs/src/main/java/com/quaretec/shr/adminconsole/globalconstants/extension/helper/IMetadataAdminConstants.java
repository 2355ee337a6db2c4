// Stand-in for the CRM platform's IMetadataAdminConstants (not part of this project): the project's interface extends it and uses none of its members.
package com.quaretec.shr.adminconsole.globalconstants.extension.helper;

public interface IMetadataAdminConstants {
}
