// Stand-in for the host platform's MapList: a list of selected values, one map per object.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;

public class MapList extends ArrayList {
}
