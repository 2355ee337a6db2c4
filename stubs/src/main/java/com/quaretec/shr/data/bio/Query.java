// Stand-in for the CRM platform's Query (not part of this project): a bio type, a where expression and an order.
package com.quaretec.shr.data.bio;

public class Query {
    private final String typeName;
    private final String expression;
    private final String orderBy;

    public Query(String typeName, String expression, String orderBy) {
        this.typeName = typeName;
        this.expression = expression;
        this.orderBy = orderBy;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getQueryExpression() {
        return expression;
    }
}
