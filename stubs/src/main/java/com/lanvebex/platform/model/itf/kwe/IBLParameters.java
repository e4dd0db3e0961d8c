// Stand-in for the host platform's IBLParameters: parameters handed to the rule engine on creation.
package com.lanvebex.platform.model.itf.kwe;

public interface IBLParameters {
}
