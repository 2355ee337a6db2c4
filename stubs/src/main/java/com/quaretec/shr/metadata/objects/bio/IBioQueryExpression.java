// Stand-in for the CRM platform's bio query expression (not part of this project): the text of a filter.
package com.quaretec.shr.metadata.objects.bio;

public interface IBioQueryExpression {
    String getQueryString();
}
