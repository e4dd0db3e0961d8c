// Stand-in for the host platform's MultiValueAttribute: the values of a multi-valued attribute of a CRUD entry.
package com.matrixone.plmql.cmd;

import java.util.ArrayList;

public class MultiValueAttribute<T> extends ArrayList<T> {
}
