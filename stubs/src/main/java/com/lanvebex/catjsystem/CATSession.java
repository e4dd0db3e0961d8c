// Stand-in for the host platform's CATSession: the client session handle passed through provider calls.
package com.lanvebex.catjsystem;

public class CATSession {
}
