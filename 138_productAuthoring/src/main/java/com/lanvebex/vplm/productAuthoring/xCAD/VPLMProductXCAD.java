package com.lanvebex.vplm.productAuthoring.xCAD;

import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;

/**
 * Adds no members of its own; all behaviour comes from VPLMProductAuthoring.
 */
public class VPLMProductXCAD extends VPLMProductAuthoring {

}
