// Stand-in for the host platform's MQLResult: the result text or the error of one step of a server procedure.
package com.lanvebex.i3dx.mql;

public class MQLResult {
    private final String result;
    private final String error;

    public MQLResult(String result, String error) {
        this.result = result;
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
