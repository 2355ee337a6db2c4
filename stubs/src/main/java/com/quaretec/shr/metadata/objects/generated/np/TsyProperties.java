// Stand-in for the CRM platform's system property (not part of this project): a named setting's value.
package com.quaretec.shr.metadata.objects.generated.np;

public class TsyProperties {
    private final String value;

    public TsyProperties(String value) {
        this.value = value;
    }

    public String getPropValue() {
        return value;
    }
}
