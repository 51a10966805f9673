package org.raldadex.clx.operator;

/**
 * One parameter of an operator call. The value is kept as written; the operator compiles it.
 */
public class ClxOperatorParam {
    private final String name;
    private final String value;

    /**
     * ClxDOMBuilder passes both from attributes that must be non-empty.
     */
    public ClxOperatorParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
