package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * This interface contains operation common for all target
 * values
 **/
public interface IVPLMTargetValues
{
    /**
     * Physically remove target values.
     * @param context Collaborative space
     * @param iBusval INavBusObject , Target Value object
     * @exception Exception  Any exception
     */

    public void removeTargetValues(Context context,INavBusObject iBusval) throws Exception;

    /**
     * Checks if target values are set on elements
     * @param context Collaborative space
     * @param iBusList List of INavBusObject   , check to do on those elements
     * @return  List of boolean , TRUE or FALSE
     * @exception Exception  Any exception
     */

    public List<Boolean> hasTargetValues(Context context,List<INavBusObject> iBusList) throws Exception;

    /**
     * Checks if target values are set or not
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , targetobjects that is to be checked
     * @return List of boolean , tells if target is set or not
     * @exception Exception  Any exception
     */

    public List<Boolean> isValueSet(Context context,List<INavBusObject> iBusval) throws Exception;


    /**
     * Unsets values on target if set
     * @param context Collaborative space
     * @param iBusval List<INavBusObject> of target that is to be unset
     * @exception Exception  Any exception
     */
    public void unsetValue(Context context,List<INavBusObject> iBusval) throws Exception;

    /**
     * Bound Properties for Target values
     * NotSet, Included, Excluded
     **/
    public enum BoundProperty{
        /**
         * Bound markers shared by the target-value range getters and setters and by the
         * control-limit status getters and setters. Adding, removing or reordering a constant
         * changes both groups at once. Any code that maps these by name() or ordinal() depends on
         * the current spellings and order. The setters take a list of these next to a list of
         * targets, with one entry per target as their parameter docs describe. The parameter docs
         * mark these bounds as applying only to Range target values.
         */
        NotSet,
        /**
         * Read as an interval bound, Included keeps the limit value inside the range. For example,
         * min 5 Included with max 10 Excluded reads as 5 <= v < 10.
         */
        Included,
        /**
         * Excluded leaves the limit value itself outside the range. With min 5 Excluded and max 10
         * Excluded, only 5 < v < 10 qualifies.
         */
        Excluded
    }


    /**
     * gets Minimum BoundProperty information of target
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose boundary property to be fetched
     * @return BoundaryProperty for a range value : NotSet, Included, Excluded
     * @exception Exception  Any exception
     */
    public List<BoundProperty> getMinBoundProperty(Context context,List<INavBusObject> iBusval) throws Exception ;

    /**
     * gets Maximum BoundProperty information of target
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose boundary property to be fetched
     * @return BoundaryProperty for a range value : NotSet, Included, Excluded
     * @exception Exception  Any exception
     */
    public List<BoundProperty> getMaxBoundProperty(Context context,List<INavBusObject> iBusval) throws Exception ;


    /**
     * sets Minimum BoundProperty information of target
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose boundary property to be fetched
     * @param boundprop List of listBoundaryProperty : NotSet, Included, Excluded
     *                      Only applicable for Range Target Values
     * @exception Exception  Any exception
     */
    public void setMinBoundProperty(Context context,List<INavBusObject> iBusval,List<BoundProperty> boundprop) throws Exception ;

    /**
     * sets Maximum BoundProperty information of target
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose boundary property to be fetched
     * @param boundprop List of boundaryProperty : NotSet, Included, Excluded
     *                  Only applicable for Range Target Values
     * @exception Exception  Any exception
     */
    public void setMaxBoundProperty(Context context,List<INavBusObject> iBusval,List<BoundProperty> boundprop) throws Exception ;
    /* Methods Which return String type*/


    /**
     * Get Minimum value of target as String with unit
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Minimum range value for target of double type with a unit
     * @exception Exception  Any exception
     */

    public List<String> getMinWithUnit(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Get Maximum value of target as String with unit
     * @param context Collaborative space
     * @param iBusval List of Target objects , whose maximum value property to be fetched
     * @return Maximum range value for target of double type with a unit
     * @exception Exception  Any exception
     */

    public List<String> getMaxWithUnit(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Get values of target as String with unit
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Range values for target of double type with a unit
     * @exception Exception  Any exception
     */

    public List<String> getValueWithUnit(Context context,List<INavBusObject> iBusval)throws Exception ;




    /* Methods Which return Void*/

    /**
     * Set minimum value of range  with unit
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of minimum double values of range with unit
     * @exception Exception  Any exception
     */

    public void setMinWithUnit(Context context,List<INavBusObject> iBusval,List<String> dvalue)throws Exception ;
    /**
     * Set maximum value of range  with unit
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of maximum double values of range with unit
     * @exception Exception  Any exception
     */
    public void setMaxWithUnit(Context context,List<INavBusObject> iBusval,List<String> dvalue)throws Exception ;

    /**
     * Set values of range with unit
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     * @param min List of minimum value for range with unit
     * @exception Exception  Any exception
     */

    public void setValueWithUnit(Context context, List<INavBusObject> iBusval, List<String> min) throws Exception;



    /* Methods Which return Integer type*/
    /**
     * Get Minimum value of target as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Minimum value for target of integer type
     * @exception Exception  Any exception
     */

    public List<Integer> getMinAsInteger(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Get Maximum value of target as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose maximum value property to be fetched
     * @return Maximum value for target of integer type
     * @exception Exception  Any exception
     */

    public List<Integer> getMaxAsInteger(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Get values of target as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Range values for target of integer type
     * @exception Exception  Any exception
     */

    public List<List<Integer>> getValuesAsInteger(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Set  Integer type target values ( Range or Value )
     * Range :  Min Max
     * Single Value : Value
     * @param context Collaborative space
     * @param targetvalues List of INavBusObject , targetvalues
     * @param valMin List of integers for Minimum  value of target ,  Only applicable for Range
     * @param valMax List of integers for Maximum  value of target ,  Only applicable for Range
     * @param boundMin List of Minumum BoundaryProperty of set of Range targetvalues : NotSet, Included , Excluded   ,  Only applicable for Range
     * @param boundMax List of Maximum BoundaryProperty of set of Range targetvalues : NotSet, Included , Excluded   ,  Only applicable for Range
     * @param valset set of values with boundaryProperty for Single Value targets , Only applicable for single Value targets
     * @exception Exception  Any exception
     */
    //Deprecated
    @Deprecated
    public void SetRangeValuesAsInteger(Context context, List<INavBusObject> targetvalues, List<Integer> valMin, List<Integer> valMax, List<BoundProperty> boundMin ,List<BoundProperty> boundMax,List<List<Integer>> valset)throws Exception ;




    /**
     * Set Minimum value of range   as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of minimum integer values of range as a target
     * @exception Exception  Any exception
     */

    public void setMinAsInteger(Context context,List<INavBusObject> iBusval,List<Integer> dvalue)throws Exception ;
    /**
     * Set maximum value of range   as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of maximum integer values of range as a target
     * @exception Exception  Any exception
     */
    public void setMaxAsInteger(Context context,List<INavBusObject> iBusval,List<Integer> dvalue)throws Exception ;
    /**
     * Set values of range   as Integer
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     * @param min List of minimum integer value for range
     * @exception Exception  Any exception
     */

    public void setValuesAsInteger(Context context, List<INavBusObject> iBusval, List< List<Integer>> min) throws Exception;


/* Methods Which return Double Value for backward compatibility */

    /**
     * Get values of target as Double
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Range values for target of double type
     * @exception Exception  Any exception
     */
   // Deprecated
    @Deprecated
    public List<Double> getValueAsDouble(Context context,List<INavBusObject> iBusval)throws Exception ;



    /**
     * Set Minimum value of range   as Double
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of minimum double values of range as a target
     * @exception Exception  Any exception
     */
    //Deprecated
    @Deprecated
    public void setMinAsDouble(Context context,List<INavBusObject> iBusval,List<Double> dvalue)throws Exception ;

    /**
     * Set maximum value of range   as Double
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     *  @param dvalue List of maximum double values of range as a target
     * @exception Exception  Any exception
     */

    //Deprecated
    @Deprecated
    public void setMaxAsDouble(Context context,List<INavBusObject> iBusval,List<Double> dvalue)throws Exception ;
    /**
     * Set values of range   as Double
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be set
     * @param values double value
     * @exception Exception  Any exception
     */

    //Deprecated
    @Deprecated
    public void setValueAsDouble(Context context, List<INavBusObject> iBusval, List<Double> values) throws Exception;


/* String methods*/
    /**
     * Get values of target as String
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Range string values of target as String
     * @exception Exception  Any exception
     */
    public List<List<String>> getValuesAsString(Context context,List<INavBusObject> iBusval)throws Exception ;
    /**
     * Set  String type target values ( could be list of Strings depending on its TargetValueType )
     * Range :  Min Max
     * Single Value : Value
     * Multi Value : Set of values
     * @param context Collaborative space
     * @param iBusval INavBusObject , targetvalue
     * @param min List of List of String for target multi value or range value types
     * Special care of  multivalue , all enum value needs to be sent as seperated by ._. even for range values
     * @exception Exception  Any exception
     */
    public void setValuesAsString(Context context, List<INavBusObject> iBusval, List<List<String>> min) throws Exception;
    /**
     * Get UnConform values of target
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Range string values of target
     * @exception Exception  Any exception
     */

    public List<List<String>> getUnconformValues(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Set UnConform values of single value or range value types ( Target Value type  - SingleValue or Range )
     * to separate multiple values from commas
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , targetvalue
     * @param min List string to set on target , can be multiple values in case of Single Value Target Value Type
     * @exception Exception  Any exception
     */
    public void setUnconformValues(Context context, List<INavBusObject> iBusval, List<List<String>> min) throws Exception;


    /**
     * Get  values of target as String
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose minimum target value  to be fetched
     * @return Values of target as String for Value type : Boolean
     * @exception Exception  Any exception
     */
    public List<List<String>> getValuesAsBoolean(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Set Target value ( Boolean Type )
     * @param context Collaborative space
     * @param iBusval List of INavBusObject , whose value property to be fetched
     * @param min List of boolean ( as string ) values to set on Target Objects
     * @exception Exception  Any exception
     */
    public void setValuesAsBoolean(Context context, List<INavBusObject> iBusval, List<List<String>> min) throws Exception;




/* Formula */

    /**
     * Minimum formula of Targets
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @return List of Formula for minimum
     * @exception Exception  Any exception
     */

    public List<String> getMinFormula(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Maximum formula of Targets
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @return List of Formula for Maximum
     * @exception Exception  Any exception
     */
    public List<String> getMaxFormula(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * Get value of target objects  formula
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @return List of Formula for value of target object
     * @exception Exception  Any exception
     */
    public List<String> getValueFormula(Context context,List<INavBusObject> iBusval)throws Exception ;

    /**
     * sets  Minimum formula of Targets
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @param min List of Formula for minimum
     * @exception Exception  Any exception
     */
    public void setMinFormula(Context context, List<INavBusObject> iBusval, List<String> min) throws Exception;

    /**
     * sets  Maximum formula of Targets
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @param max List of Formula for Maximum
     * @exception Exception  Any exception
     */
    public void setMaxFormula(Context context, List<INavBusObject> iBusval, List<String> max) throws Exception;

    /**
     * sets value of target objects  formula
     * @param context CollaborativeSpace
     * @param iBusval List of INavBusObject : Target Objects contains the value
     * @param value List of Formula for value of target object
     * @exception Exception  Any exception
     */

    public void setValueFormula(Context context, List<INavBusObject> iBusval, List<String> value) throws Exception;






    /**
     * DELETE CONTROL LIMITS IF SET
     * @param context  CollaborativeSpace
     * @param iBusval INavBusObject : Target Objects contains the value
     * @exception Exception  Any exception
     */

    public void removeControlLimits(Context context,INavBusObject iBusval) throws Exception;




    /**
     * CHECKS IF CONTROL LIMITS ARE SET
     * @param context  CollaborativeSpace
     * @param iBusval  INavBusObject , to verify , if any Control Limit is set on targets
     * @return List of boolean , TRUE or FALSE
     * @exception Exception  Any exception
     */


    public List<Boolean> hasControlLimits(Context context,List<INavBusObject> iBusval) throws Exception;

    /**
     * Minimum control limit bound value of target
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @return BoundProperty of Minimum ControlLimit : Included , Excluded , NotSet
     * @exception Exception  Any exception
     */
    public List<BoundProperty> getMinControlLimitStatus(Context context, List<INavBusObject> iBusval) throws Exception ;

    /**
     * Maximum control limit bound value of target
     * @param context CollsobCSpace
     * @param iBusval  List of INavBusObject
     * @return BoundProperty of Maximum ControlLimit : Included , Excluded , NotSet
     * @exception Exception  Any exception
     */
    public List<BoundProperty> getMaxControlLimitStatus(Context context,List<INavBusObject> iBusval) throws Exception ;


    /**
     * sets Minimum control limit bound
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param boundProperties List of Minimum ControlLimitBound : Included , Excluded , NotSet
     * @exception Exception  Any exception
     */
    public void setMinControlLimitStatus(Context context, List<INavBusObject> iBusval, List<BoundProperty> boundProperties) throws Exception;


    /**
     * sets Maximum control limit bound
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param boundProperties Maximum ControlLimitBound : Included , Excluded , NotSet
     * @exception Exception  Any exception
     */
    public void setMaxControlLimitStatus(Context context,List<INavBusObject> iBusval,List<BoundProperty> boundProperties) throws Exception ;



    /* Methods Which return String type*/
    /**
     * Minimum Control Limit of Target as String with unit
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @return Minimum Control Limit of Range of double type with unit
     * @exception Exception  Any exception
     */
    public List<String> getMinControlLimitWithUnit(Context context, List<INavBusObject> iBusval) throws Exception;

    /**
     * Maximum Control Limit of Target as String with unit
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @return Maximum Control Limit of Range of target of double type with unit
     * @exception Exception  Any exception
     */
    public List<String> getMaxControlLimitWithUnit(Context context, List<INavBusObject> iBusval) throws Exception;





    /* Methods Which return Void*/
    /**
     * set Min Control limit of double type with unit for targets
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param min List of Minimum Control Limit with unit
     * @exception Exception  Any exception
     */
    public void setMinControlLimitWithUnit(Context context,List<INavBusObject> iBusval,List<String> min)throws Exception ;
    /**
     * set Max Control limit of double type with unit for targets
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param max List of Maximum Control Limit with unit
     * @exception Exception  Any exception
     */
    public void setMaxControlLimitWithUnit(Context context, List<INavBusObject> iBusval, List<String> max) throws Exception;



    /* Methods Which return Double type*/

    /**
     * Minimum Control Limit of Target as Double
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param min List of Minimum Control Limit
     * @exception Exception  Any exception
     */
    @Deprecated
    public void setMinControlLimitAsDouble(Context context,List<INavBusObject> iBusval, List<Double> min) throws Exception;

    /**
     * Maximum Control Limit of Target as Double
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param max List of Maximum Control Limit
     * @exception Exception  Any exception
     */
    @Deprecated
    public void setMaxControlLimitAsDouble(Context context, List<INavBusObject> iBusval, List<Double> max) throws Exception;




    /**
     * Minimum Control Limit of Target as Integer
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @return List of Minimum Control Limit
     * @exception Exception  Any exception
     */
    public List<Integer> getMinControlLimitAsInteger(Context context,List<INavBusObject> iBusval) throws Exception;

    /**
     * Maximum Control Limit of Target as Integer
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @return List of Maximum Control Limit
     * @exception Exception  Any exception
     */
    public List<Integer> getMaxControlLimitAsInteger(Context context,List<INavBusObject> iBusval) throws Exception;


    /**
     * Set Control Limit of target of Range type on Minimum and Maximum value of range
     * @param context CollsobCSpace
     * @param targetvalues INavBusObject of target
     * @param valMin List of integers for Minimum value
     * @param valMax List of integers for Maximum value
     * @param boundMin List of  Minumum BoundaryProperty of ControlLimit  : NotSet, Included , Excluded
     * @param boundMax List of Maximum BoundaryProperty of target control limits  : NotSet, Included , Excluded
     * @exception Exception  Any exception
     */
    @Deprecated
    public void SetRangeControlLimitAsInteger(Context context, List<INavBusObject> targetvalues, List<Integer> valMin, List<Integer> valMax, List<BoundProperty> boundMin ,List<BoundProperty> boundMax)throws Exception ;



    /**
     * Set Minimum Control Limit of target of Range type as Integer
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param min List of minimum integer limits of target value
     * @exception Exception  Any exception
     */
    public void setMinControlLimitAsInteger(Context context, List<INavBusObject> iBusval, List<Integer> min) throws Exception;

    /**
     * Set Maximum Control Limit of target of Range type as Integer
     * @param context CollsobCSpace
     * @param iBusval List of INavBusObject
     * @param max List of Maximum integer limits of target value
     * @exception Exception  Any exception
     */
    public void setMaxControlLimitAsInteger(Context context,List<INavBusObject> iBusval,List<Integer> max) throws Exception;


}
