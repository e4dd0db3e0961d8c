/*
 * Holds one navigation child: a type code, a reference entity, and either a connection or an
 * instance, chosen by that code.
 */
package com.lanvebex.vplm.simulationNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class VPLMCommonNavChild {
    public static final int TYPE_REFINSTANCE = 0;
    public static final int TYPE_REPINSTANCE = 1;
    public static final int TYPE_CONNECTION = 2;
    
    int _type;
    PLMxEntityDef _connection;
    PLMxEntityDef _instance;
    PLMxEntityDef _reference;
    
    public VPLMCommonNavChild(int type, PLMxEntityDef inst_or_connect, PLMxEntityDef ref)
    {
    	_type = type;
    	// Only TYPE_CONNECTION fills the connection field; any other code, even one outside the
    	// three constants, is stored as the instance, leaving the other field null.
    	if( type == VPLMCommonNavChild.TYPE_CONNECTION)
    		_connection = inst_or_connect;
    	else
    		_instance = inst_or_connect;
    	
    	_reference = ref;
    }
    
    public int getType(){ return _type; }
    public PLMxEntityDef getConnection(){  return _connection; }
    public PLMxEntityDef getInstance(){ return _instance; }
    public PLMxEntityDef getReference(){ return _reference;}
}
