// Stand-in for the host platform's magnitudes: declared by the caller (name, units as name, symbol, factor to MKS) into the stand-in database's state "kwe.magnitudes".
package com.lanvebex.knowledge_itfs;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.StandInDatabase;

public class StandInKweMagnitude implements IKweMagnitude {
    private final String name;
    private final IKweUnit[] units;

    private StandInKweMagnitude(String name, IKweUnit[] units) {
        this.name = name;
        this.units = units;
    }

    /** Declares a magnitude; each unit is {name, symbol, factor} where one unit is factor MKS units (factor 1 is the MKS unit). */
    public static IKweMagnitude declare(String name, Object[]... units) {
        IKweUnit[] list = new IKweUnit[units.length];
        for (int i = 0; i < units.length; i++)
            list[i] = unit((String) units[i][0], (String) units[i][1], ((Number) units[i][2]).doubleValue());
        IKweMagnitude magnitude = new StandInKweMagnitude(name, list);
        magnitudes().put(name, magnitude);
        return magnitude;
    }

    static Map<String, IKweMagnitude> magnitudes() {
        return StandInDatabase.get().state("kwe.magnitudes", LinkedHashMap::new);
    }

    /** The first unit of a declared magnitude whose name (or symbol) is the one asked, or null. */
    static IKweUnit find(String key, boolean bySymbol) {
        for (IKweMagnitude m : magnitudes().values())
            for (IKweUnit u : m.getUnits())
                if (key.equals(bySymbol ? u.getSymbol() : u.getName()))
                    return u;
        return null;
    }

    private static IKweUnit unit(String name, String symbol, double factor) {
        return new IKweUnit() {
            public String getName() {
                return name;
            }

            public String getSymbol() {
                return symbol;
            }

            public double value(double mksValue) {
                return mksValue / factor;
            }

            public double convert(double value) {
                return value * factor;
            }
        };
    }

    public String getName() {
        return name;
    }

    public IKweUnit[] getUnits() {
        return units.clone();
    }

    public IKweUnit getMKSUnit() {
        for (IKweUnit u : units)
            if (u.convert(1) == 1)
                return u;
        return null;
    }
}
