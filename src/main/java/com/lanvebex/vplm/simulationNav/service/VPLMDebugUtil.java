/*
 * Prints maps, lists, string arrays and other objects to standard output as indented text for
 * debugging. The public calls start at level 0. dumpObject hands maps and lists one level deeper,
 * and they call dumpObject back for each element at their own level, so the depth grows by one for
 * each container. Only a level-0 call ends with a newline.
 */
package com.lanvebex.vplm.simulationNav.service;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class VPLMDebugUtil {
    public static void dumpObject(String title, Object obj) {
        System.out.print(title);
        System.out.print("=");
        // The level-0 newline is followed by this println, so each titled dump ends with a blank
        // line.
        dumpObject(obj, 0);
        System.out.println();
    }
    
    public static void dumpObject(Object obj) {
        dumpObject(obj, 0);
    }
    
    private static void dumpObject(Object obj, int level) {
        if (obj == null) {
            System.out.print("<null>");
        } else if (obj instanceof String) {
            System.out.print(obj);
        } else if (obj instanceof Map) {
            dumpMap((Map)obj, level + 1);
        } else if (obj instanceof List) {
            dumpList((List)obj, level + 1);
        } else if (obj instanceof String[]) {
            String[] strs = (String[])obj;
            System.out.print("[");
            for (int i = 0; i < strs.length; i++) {
                if (i != 0) {
                    System.out.print(",");
                }
                System.out.print(strs[i]);
            }
            System.out.print("]");
        } else {
            System.out.print(obj);
        }
        if (level == 0) {
            System.out.println();
        }
    }

    private static void dumpMap(Map map, int level) {
        if (map.size() == 0) {
            System.out.print("{}");
        } else {
            // Keys are sorted through a TreeSet and each one is cast to String, so map keys must
            // be strings.
            Set keySet = new TreeSet(map.keySet());
            Iterator it = keySet.iterator();
            boolean first = true;
            System.out.println("{");
            while (it.hasNext()) {
                if (!first) {
                    System.out.println(",");
                }
                first = false;
                // Entries are indented two spaces per level, so the entries of a top-level map are
                // indented by two spaces.
                for (int i = 0; i < level; i++) {
                    System.out.print("  ");
                }
                String key = (String)it.next();
                System.out.print(key);
                System.out.print("=");
                dumpObject(map.get(key), level);
            }
            System.out.println();
            // The closing brace sits one level less deep than the entries, in line with the entry
            // that holds the map.
            for (int i = 0; i < level - 1; i++) {
                System.out.print("  ");
            }
            System.out.print("}");
        } 
    }

    private static void dumpList(List list, int level) {
        if (list.size() == 0) {
            System.out.print("()");
        } else {
            Iterator it = list.iterator();
            boolean first = true;
            System.out.println("(");
            while (it.hasNext()) {
                if (!first) {
                    System.out.println(",");
                }
                first = false;
                for (int i = 0; i < level; i++) {
                    System.out.print("  ");
                }
                // Elements print in list order, unlike map keys, which are sorted.
                dumpObject(it.next(), level);
            }
            System.out.println();
            for (int i = 0; i < level - 1; i++) {
                System.out.print("  ");
            }
            System.out.print(")");
        }
    }
}
