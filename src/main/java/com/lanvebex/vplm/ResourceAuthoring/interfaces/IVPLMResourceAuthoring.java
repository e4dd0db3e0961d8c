/*
 * Declares the authoring operations on resource data: creating references and instances of
 * references under a parent, deleting them, linking two references through a connection entity,
 * reordering children and updating attributes. Creation methods are overloaded. The overloads
 * differ in the inputs they take and in whether they declare the broad Exception or only
 * PLMxModelerException. Context values and attributes are passed as raw Hashtable objects, so the
 * compiler checks neither their keys nor their value types.
 */
package com.lanvebex.vplm.ResourceAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.List;

public interface IVPLMResourceAuthoring
{
  // Create Referencs from existing Type
  public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf aPLMClassItf, String ref,
    String aUsage, Hashtable aContextValues) throws Exception;

  /**
   * Like the overload above but without the ref string, and it declares only PLMxModelerException,
   * so callers need not catch a general Exception.
   */
  public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf aPLMClassItf,
    String aUsage, Hashtable aContextValues) throws PLMxModelerException;

  public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity aParentRef, PLMxReferenceEntity aChildRef,
    String aUsage, Hashtable aContextValues) throws Exception;

  /**
   * Same as the overload above minus the usage string, and narrowed to PLMxModelerException.
   */
  public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity aParentRef,
    PLMxReferenceEntity aChildRef, Hashtable aContextValues) throws PLMxModelerException;

  // Create References from string Type
  public PLMxReferenceEntity createReferenceFromType(String aStringType, Hashtable aContextValues)
    throws PLMxModelerException;

  // Delete
  public void deleteInstance(PLMxRefInstanceEntity theRefInstanceToDelete) throws PLMxModelerException;

  public void deleteReference(PLMxReferenceEntity theRefToDelete) throws PLMxModelerException;

  /**
   * Returns a raw List, so this signature does not fix the element type and callers must cast what
   * they read from it.
   */
  public java.util.List deleteDeep(PLMxReferenceEntity theReferenceRoot)
    throws PLMxModelerException;

  // Get possible children per aggregation rules
  public java.util.List<String> getAggregationRules(String aTypePrompt) throws PLMxModelerException;

  // Historization link between two references
  public PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity aReferenceDataElement,
    PLMxReferenceEntity aPublishedDataElement) throws PLMxModelerException;

  public void deleteHistorizationLink(PLMxConnectionEntity thePublishLinkToDelete)
    throws PLMxModelerException;

  /**
   * Receives the current order and the wanted order as two separate lists of entity definitions.
   */
  public java.util.List<PLMxEntityDef> persistChildrenOrder(java.util.List<PLMxEntityDef> aCurrentList,
    java.util.List<PLMxEntityDef> aNewList) throws PLMxModelerException;

  public void updateAttributes(PLMxEntityDef anEntityDef, Hashtable attributesToUpdate) throws PLMxModelerException;

  /**
   * Overload addressed by a partition name instead of an entity.
   */
  void updateAttributes(String partitionName, Hashtable thePartitionAttrsToUpdate) throws PLMxModelerException;

  /**
   * Besides the class, this variant takes a dictionary interface and a list of names.
   */
  PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf classItf,
      IPLMDictionaryPublicInterfaceItf implInterfaceItf, List<String> names, Hashtable refContextValuesTable) throws PLMxModelerException;

  /**
   * Instance counterpart of the overload above, likewise taking a list of names.
   */
  PLMxRefInstanceEntity createInstance(PLMxReferenceEntity parentRef, PLMxReferenceEntity refToInstantiate, List<String> names,
      Hashtable instanceContextValuesTable) throws PLMxModelerException;
}
