/*
 * Checks a fixed ten-slot argument array passed to the JavaInvocationWrapper invoke hook and
 * returns a fixed ten-slot result, so a caller can confirm that each kind of value crosses the
 * call intact. Slots are checked in index order for runtime type and then exact value, and the
 * first mismatch throws a RuntimeException naming that slot. Slots 8 and 9 are checked only for
 * shape: a String flagged in isSerialized, and an object array of length two.
 */
package com.lanvebex.JavaEngine;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

/** 
 *This class could be used to test JavaEngine Call from ODT
 *
 */

public class JavaWrapperForODT extends JavaInvocationWrapper
{
  /**
   * Scalars and arrays come in pairs: String/String[], Integer/Integer[], Double/Double[] and
   * Boolean/Boolean[], followed by the two serialized slots. isSerialized is read only at index 8,
   * so it must hold at least nine entries.
   */
  protected Object[] doInvoke(String iFunctionName, Object[] inputValue, boolean[] isSerialized)  throws Exception
  {

      // A null array or any length other than ten is rejected before any slot is read, so the
      // fixed indexes 0 to 9 below stay in bounds.
      if (inputValue==null || inputValue.length !=10) {
          throw new RuntimeException("Invalid number of input arguments (expected 10)");
      }
      // The instanceof test runs before the cast, so the cast cannot fail, and the string match is
      // case-sensitive.
      if (!(inputValue[0] instanceof String) || !"here I am".equals((String)inputValue[0])) {
          throw new RuntimeException("inputValue[0] is invalid - Expected \"here i am\" String");
      }
      if (!(inputValue[1] instanceof String[])) {
          throw new RuntimeException("inputValue[1] invalid type - Expected String[]");
      } else {
          String[] ss=(String[])inputValue[1];
          if (ss==null || ss.length!=2 || !"string 1".equals(ss[0]) || !"string 2".equals(ss[1])) {
              throw new RuntimeException("inputValue[1] is invalid - Expected String[2] { \"string 1\", \"string 2\" }");
          }
      }

      // The Integer is unboxed for the comparison, so any Integer holding 123 passes, whatever
      // instance it is.
      if (!(inputValue[2] instanceof Integer) || 123!=(Integer)inputValue[2]) {
          throw new RuntimeException("inputValue[2] is invalid - Expected Integer(123)");
      }
      if (!(inputValue[3] instanceof Integer[])) {
          throw new RuntimeException("inputValue[3] invalid type - Expected Integer[]");
      } else {
          Integer[] ii=(Integer[])inputValue[3];
          // Elements are unboxed and compared by value and by position: {456, 789} passes, but
          // {789, 456} fails on the first element.
          if (ii==null || ii.length!=2 || 456!=ii[0] || 789!=ii[1]) {
              throw new RuntimeException("inputValue[3] is invalid - Expected Integer[2] { 465, 789 }");
          }
      }

      // This is exact double equality, so the value must be the very double that the literal
      // 123.123 parses to.
      if (!(inputValue[4] instanceof Double) || 123.123!=(Double)inputValue[4]) {
          throw new RuntimeException("inputValue[4] is invalid - Expected Double(123.123)");
      }
      if (!(inputValue[5] instanceof Double[])) {
          throw new RuntimeException("inputValue[5] invalid type - Expected Double[]");
      } else {
          Double[] dd=(Double[])inputValue[5];
          if (dd==null || dd.length!=2 || 456.456!=dd[0] || 789.789!=dd[1]) {
              throw new RuntimeException("inputValue[5] is invalid - Expected Double[2] { 456.456, 789.789 }");
          }
      }

      // Only a Boolean holding true passes; false and non-Boolean values both throw.
      if (!(inputValue[6] instanceof Boolean) || !(Boolean)inputValue[6]) {
          throw new RuntimeException("inputValue[6] is invalid - Expected Boolean(true)");
      }
      if (!(inputValue[7] instanceof Boolean[])) {
          throw new RuntimeException("inputValue[7] invalid type - Expected Boolean[]");
      } else {
          Boolean[] bb=(Boolean[])inputValue[7];
          // If either element is true the check fails, so only {false, false} passes.
          if (bb==null || bb.length!=2 || bb[0] || bb[1]) {
              throw new RuntimeException("inputValue[7] is invalid - Expected Boolean[2] { false, false }");
          }
      }

      // Only the type and the serialized flag are checked; the string's content is never read.
      if (!(inputValue[8] instanceof String) || !isSerialized[8]) {
          throw new RuntimeException("inputValue[8] is invalid - Expected serialized PLMID");
      }

       // Any object array passes this type test, including a String[], because Java arrays are
       // covariant; only a length of two is enforced afterwards.
       if (!(inputValue[9] instanceof Object[])) {
          throw new RuntimeException("inputValue[9] invalid type - Expected serialized PLMIDSet as String[]");
      } else {
        Object[] objs=(Object[])inputValue[9];
          if (objs==null || objs.length!=2) {
              throw new RuntimeException("inputValue[9] is invalid - Expected serialized PLMIDSet as String[]");
          }
      }
      
       // different outputs, since we want to test String[], Integer[] ...
      Object[] outputValue=new Object[] { "This is my response...",new String[] { "first", "second" },
                                          new Integer(123), new Integer[] {new Integer(123),new Integer(456)},
                                          new Double(123.456), new Double[] {new Double(1515.1515), new Double(1914.1918), new Double(1939.1945)},
                                          false, new Boolean[] {true,true,false,true}, null, new Integer[] {new Integer(123),null,new Integer(789)}
                                        };
      // The result follows the input layout but uses array lengths 2, 2, 3, 4 and 3. It also has a
      // null in slot 8 and a null inside the slot 9 array, so the receiver must handle different
      // sizes and nulls.
      return outputValue;
  }


}
