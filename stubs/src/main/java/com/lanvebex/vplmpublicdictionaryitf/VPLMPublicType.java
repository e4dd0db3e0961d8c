// Stand-in for the host platform's public dictionary type: gives its identifier-set attribute names.
package com.lanvebex.vplmpublicdictionaryitf;

import java.util.List;

import matrix.db.Context;

public class VPLMPublicType {
    private final List<String> identifierSet;

    VPLMPublicType(List<String> identifierSet) {
        this.identifierSet = identifierSet;
    }

    public List<String> getIdentifierSetAttributeNames(Context context) {
        return identifierSet;
    }
}
