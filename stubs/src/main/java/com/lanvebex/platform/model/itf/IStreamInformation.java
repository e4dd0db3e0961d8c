// Stand-in for the host platform's IStreamInformation: one stream of an object (a checked-in file; its format is its persistency name).
package com.lanvebex.platform.model.itf;

public interface IStreamInformation {
    String getPersistencyName();
}
