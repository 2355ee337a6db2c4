// Stand-in for the CRM platform's data-model Field (not part of this project): the column an attribute maps to.
package com.quaretec.shr.metadata.objects.dm;

public class Field {
}
