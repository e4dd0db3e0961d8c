// Stand-in for the host platform's EventListener: a receiver handed to PLMQL message calls.
package com.matrixone.event;

public interface EventListener {
}
