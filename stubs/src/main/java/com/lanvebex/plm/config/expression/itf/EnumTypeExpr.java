// Stand-in for the host platform's EnumTypeExpr: the forms a configuration expression is asked in.
package com.lanvebex.plm.config.expression.itf;

public enum EnumTypeExpr {
    TypeXML
}
