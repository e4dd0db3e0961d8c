/*
 * Abstract security token; each subclass returns one array of token strings for each operation:
 * read, update, link, delete and create.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security token (full definition).
 */
public abstract class PLMxSecurityToken implements IPLMSecurityToken {

    /**
     * These abstract methods are package-private, so only classes in this package can implement or
     * call them.
     */
    abstract String[] getReadToken();

    abstract String[] getUpdateToken();

    abstract String[] getLinkToken();

    abstract String[] getDeleteToken();

    abstract String[] getCreateToken();

}
