package com.lanvebex.vplm.data.interfaces;

/**
 * This class describes the minimum contract to be compliant with PLMID interface Regarding version 0:
 * PLMID(PhysicalID,LogicalID,PhysicalMasterID,(PLMEntityType,CATCustomerExposureName,Stereotype)) Regarding version 2
 * : PLMID(PhysicalID,LogicalID,PhysicalMasterID,(PLMPackageIdentifier, PLMEntityType, PLMEntityAttribute)) (In case of
 * there is no part of the domains, there are "empty" fields between ,,)
 * 
 * 
 */
public interface PLMIDInterface
{
    /** return PLMType */
    public abstract String getTypeName();

    /** return Domain */
    public abstract String getDomain();

    /** return PLMID (PLMIDV0 or PLMIDV2) */
    public abstract String toPLMQLFormat();

    /** return PID */
    public abstract String getPid();

    /** return LID */
    public abstract String getLid();

    /** return MID */
    public abstract String getMid();

}
