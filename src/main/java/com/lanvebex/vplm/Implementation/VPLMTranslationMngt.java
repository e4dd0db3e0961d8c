package com.lanvebex.vplm.Implementation;

import com.lanvebex.platform.model.Itf.IVPLMLanguageMngt;
import com.lanvebex.platform.model.Itf.IVPLMTranslationMngt;
import com.lanvebex.platform.model.Itf.TranslationErrorCode;
import com.lanvebex.platform.model.Itf.TranslationException;
import com.lanvebex.platform.model.services.IVPLMTranslationProvider;
import com.lanvebex.platform.model.services.TranslatedObjectsInfo;
import com.lanvebex.vplm.InternalServices.TCLParser;
import com.lanvebex.vplm.InternalServices.i3DxJsonMngtInternalServices;
import com.lanvebex.vplm.InternalServices.i3DxObjectMngtInternalServices;
import com.lanvebex.vplm.InternalServices.i3DxRelationShipsMngtInternalServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.CloneParameters;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * This class managed the Translations on the PLMTranslation
 **/
public class VPLMTranslationMngt implements IVPLMTranslationMngt {
  static final private String _Abbreviation = "tra";
  static final private String _RelshipReference = "LinkOnTranslation";

  /**
   * This function create a Translation object and establish the link between the
   * object and the create translation.
   *
   * @param context
   * @param object      information about Translation and object
   * @param language_id id of the language
   * @param policyName  policy of the created Translation
   * @return The id of the created Translation
   *
   * @throws Exception
   * @throws TranslationException
   */
  public String createTranslation(Context context, TranslatedObjectsInfo object, int language_id, String policyName)
      throws Exception, TranslationException {

    // check input
    if (object == null || object.GetTranslatedReference() == null || object.GetTranslatedReference().isEmpty()
        || policyName == null || policyName.isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::createTranslation] input parameter is not correct");
    }

    // open the object
    String bobject_id = object.GetTranslatedReference();
    BusinessObject bus_object = new BusinessObject(bobject_id);

    if (!PRIVATE_CheckInputObjectType(context, bobject_id)) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::createTranslation] input parameter is not correct");
    }

    // get the language ITF of the requested language
    IVPLMLanguageMngt l_mngt = IVPLMTranslationProvider.getLanguageMngtItf();

    // check that the object doesn't already have this language
    RelationshipList rlist = bus_object.getFromRelationship(context);

    // Existing translations are found through LinkOnTranslation relationships leaving the
    // reference object. The language of each is identified by its business interfaces.
    for (Iterator iterator = rlist.iterator(); iterator.hasNext();) {
      Relationship r_ship = (Relationship) iterator.next();
      if (r_ship.getTypeName().equals(_RelshipReference)) {
        // get the Business Interfaces of the Translation
        BusinessInterfaceList bo_i_list = r_ship.getTo().getBusinessInterfaces(context);
        if (bo_i_list != null) {
          for (Iterator iterator_i = bo_i_list.iterator(); iterator_i.hasNext();) {
            BusinessInterface b_intf = (BusinessInterface) iterator_i.next();
            if (b_intf != null) {
              // get the language id of the interface
              Integer contained_lang_id = l_mngt.getLanguageIDFromLanguageInterface(context, b_intf.getName());
              // One translation per language per object. The check runs before naming and creation
              // so that a duplicate leaves nothing behind.
              if (contained_lang_id != null && contained_lang_id == language_id) {
                throw new TranslationException(TranslationErrorCode.TranslationAlreadyExist,
                    "[VPLMTranslationMngt::createTranslation] This Object has already this type of Translation");
              }
            }
          } // end loop on translation interface that linked to the current object
        }
      }
    } // end loop on translation relationship from the current object

    // get the V_Name
    String v_name = "";
    StringList l_string_list = new StringList();
    l_string_list.add("PLMEntity.V_Name");
    // The new translation copies the reference's V_Name. If the attribute is absent, it gets "".
    AttributeList v_name_list = bus_object.getAttributeValues(context, l_string_list);
    if (v_name_list != null && v_name_list.size() > 0) {
      Attribute v_name_attr = (Attribute) v_name_list.get(0);
      v_name = v_name_attr.getValue();
    }

    // Get revision for the new Translation
    String newRevision = PRIVATE_GetRevisionForNewTranslation(context, policyName);

    // Get the interface name of the translation
    String l_i_name = l_mngt.getLanguageInterfaceFromLanguageID(context, language_id);
    // no interface found for this language
    if (l_i_name == null || l_i_name.isEmpty()) {

      throw new Exception("[VPLMTranslationMngt::createTranslation] Extension was not created");
    }

    // Get All language Map and their properties
    Map l_all_language = l_mngt.getAllLanguagesWithPropreties(context);
    String l_name = "";

    // generate a name with auto generated option.
    Map l_language_property = (Map) l_all_language.get(language_id);
    l_name = DomainObject.getAutoGeneratedName(context, "type_PLMTranslation", "PLMTranslation");

    if (l_name != null && !l_name.isEmpty()) {
      l_name = _Abbreviation + "-" + l_language_property.get("ReferencialCode") + "-"
          + l_name;
    } else {
      throw new Exception(
          "[VPLMTranslationMngt::createTranslation] getAutoGeneratedName failed.. we can't have a unique Name for the Translation");
    }

    // define the list of business i interface
    BusinessInterface b_i = new BusinessInterface(l_i_name, null);
    AttributeList li_at_list = new AttributeList();
    li_at_list.add(new Attribute(new AttributeType("PLMEntity.V_Name"), v_name));
    // Create the Object
    String created_obj = i3DxObjectMngtInternalServices.CreateBO(context, "PLMTranslation",
        policyName, l_name, newRevision, b_i, li_at_list);

    // The creation failed
    if (created_obj == null || created_obj.isEmpty()) {
      throw new Exception("[VPLMTranslationMngt::createTranslation] the Translation creation failed");
    }
    // The relationships must exist before the JSON is written, since both steps address the
    // translation by created_obj.
    PRIVATE_CreateMissingRelationShips(context, created_obj, object);
    PRIVATE_fillInJson(context, created_obj, object);
    return created_obj;
  }

  /**
   * This function removes the Translation object
   *
   * @param context
   * @param translation_id id of the translation
   *
   * @throws Exception
   * @throws TranslationException
   */
  public void removeTranslation(Context context, String translation_id) throws Exception, TranslationException {
    // check input
    if (context == null || translation_id == null || translation_id.isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::RemoveTranslation] input parameter is not correct");
    }
    // The id is opened directly and removed. No check is made that it is a PLMTranslation.
    BusinessObject translation_bo = new BusinessObject(translation_id);
    translation_bo.remove(context);
  }

  /**
   * This function return the translation business object id for list object ids.
   *
   * @param context
   * @param object_ids  list of reference object ids
   * @param language_id constraint on the language
   * @return The Map with key of Referenced objects ids linked to list of
   *         translations object Ids
   * @exception TranslationException
   *
   */
  public Map<String, List<String>> getTranslations_Bulk(Context context, List<String> object_ids,
      List<Integer> language_ids) throws Exception, TranslationException {
    if (context == null || object_ids == null || object_ids.size() < 1) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::GetTranslation] input parameter is not correct");
    }
    Map<String, List<String>> results = new HashMap<String, List<String>>();

    // filter on the translation relationship
    List<String> rel_type_filter = new ArrayList<String>();
    rel_type_filter.add(_RelshipReference);
    // Targets of LinkOnTranslation from each object are fetched in one bulk call, grouped by
    // object id and then by relationship type.
    Map<String, Map<String, List<String>>> pointed_map = i3DxRelationShipsMngtInternalServices.GetPointed_Bulk(context,
        object_ids,
        rel_type_filter);
    if (pointed_map != null) {
      // for each requested object
      for (String object_id : object_ids) {
        Map<String, List<String>> current_pointed_map = pointed_map.get(object_id);
        if (current_pointed_map != null) {
          List<String> translated_ids = current_pointed_map.get(_RelshipReference);
          // if there is translation
          if (translated_ids != null && translated_ids.size() > 0) {
            List<String> writtable_translated_ids = new ArrayList<String>();

            // check for each translated id if it corresponds to the correct language.
            for (String translated_id : translated_ids) {
              BusinessObject business_object = new BusinessObject(translated_id);
              if (business_object != null) {
                BusinessInterfaceList bo_i_list = business_object.getBusinessInterfaces(context);

                // check on each interface the language
                if (bo_i_list != null) {
                  for (Iterator iterator_i = bo_i_list.iterator(); iterator_i.hasNext();) {
                    BusinessInterface b_intf = (BusinessInterface) iterator_i.next();
                    if (b_intf != null) {
                      // get the interface name
                      String l_i_name = b_intf.getName();

                      // Get Language Id from interface name
                      Integer l_lang_id = IVPLMTranslationProvider.getLanguageMngtItf()
                          .getLanguageIDFromLanguageInterface(context, l_i_name);
                      if (l_lang_id != null && language_ids
                          .contains(l_lang_id.intValue())) {
                        writtable_translated_ids.add(translated_id);
                      }
                    }
                  }
                }
              }
            }
            // An object with translations gets a list even when none match a requested language.
            // That list is empty. An object with no translations at all gets no key.
            results.put(object_id, writtable_translated_ids);
          }
        }
      }
    }
    return results;
  }

  /**
   * This function return the referenced objects that are linked to the
   * Translation
   *
   * @param context         V_context
   * @param translation_ids list of translation ids
   * @return The list of referenced objects object ids
   * @exception TranslationException
   *
   */
  public Map<String, List<String>> getTranslatedObjets_Bulk(Context context, List<String> translation_ids)
      throws Exception, TranslationException {
    if (context == null || translation_ids == null || translation_ids.size() < 1) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::GetTranslatedObjets] input parameter is not correct");
    }
    Map<String, List<String>> results = new HashMap<String, List<String>>();

    List<String> rel_type_filter = new ArrayList<String>();
    rel_type_filter.add(_RelshipReference);
    // Reverse lookup: for each translation, the objects whose LinkOnTranslation points to it.
    Map<String, Map<String, List<String>>> pointing_map = i3DxRelationShipsMngtInternalServices
        .GetPointing_Bulk(context, translation_ids,
            rel_type_filter);
    if (pointing_map != null) {
      // for each requested object
      for (String object_id : translation_ids) {
        Map<String, List<String>> current_pointed_map = pointing_map.get(object_id);
        List<String> translated_ids = current_pointed_map == null ? null
            : current_pointed_map.get(_RelshipReference);
        // if there is translation
        if (translated_ids != null && translated_ids.size() > 0) {
          results.put(object_id, translated_ids);
        }
      }
    }
    return results;
  }

  /**
   * This function remove the translatable content of a translation.
   *
   * @param context
   * @param translation_id id of the translation
   *
   * @throws Exception
   * @throws TranslationException
   */
  public void removeAllTranslationContent(Context context, String translation_id)
      throws Exception, TranslationException {
    if (translation_id == null || translation_id.isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::removeAllTranslationContent] input parameter is not correct");
    }
    // Only the TranslationContent JSON is cleared. The object and its relationships remain.
    i3DxJsonMngtInternalServices.RemoveAllValuesInJsonObject(context, translation_id, "PLMTranslation",
        "TranslationContent");
  }

  /**
   * This function that fill in the json of the plmtranslation.
   *
   * @param context
   * @param translation_id id of the translation
   * @param object         information about Translation and object
   *
   * @throws Exception
   * @throws TranslationException
   */
  public void updateTranslationContent(Context context, String translation_id, TranslatedObjectsInfo object)
      throws Exception, TranslationException {

    // check input
    if (translation_id == null || translation_id.isEmpty() || object == null
        || object.GetTranslatedReference() == null
        || object.GetTranslatedReference().isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::updateTranslationContent] input parameter is not correct");
    }
    // Only the JSON is rewritten. Unlike createTranslation, no relationships are created or
    // checked here.
    PRIVATE_fillInJson(context, translation_id, object);
  }

  /**
   * This function that return the TranslatedObjectInfo based on the JSON stored
   * in the plmtranslation. It takes a translation_id in input but also a
   * jsonstring.
   *
   * @param context
   * @param translation_id id of the translation
   * @param jsonstring     json content
   *
   * @throws Exception
   * @throws TranslationException
   */
  public TranslatedObjectsInfo getTranslationContent(Context context, String translation_id, String jsonstring)
      throws Exception, TranslationException {
    TranslatedObjectsInfo returned_info = new TranslatedObjectsInfo("");
    // check input
    if ((translation_id == null || translation_id.isEmpty()) && (jsonstring == null || jsonstring.isEmpty())) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::GetTranslationContent] input parameter is not correct");
    }

    // Get the json attribute value from the object based on the StringList
    Map l_obj_json_val = null;
    // without a json string, read the json from the translation attribute
    if (jsonstring == null || jsonstring.isEmpty()) {
      l_obj_json_val = i3DxJsonMngtInternalServices.GetAllValuesFromAttribute(context, translation_id,
          "PLMTranslation",
          "TranslationContent");
    } else {
      l_obj_json_val = i3DxJsonMngtInternalServices.GetAllValuesFromString(jsonstring);
    }

    Map<String, List<String>> ref_translation_map = new HashMap<String, List<String>>();
    // loop on each json value
    Set entrySet = l_obj_json_val.entrySet();
    for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
      Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
      // Keys are dot-separated paths written by PRIVATE_fillInJson, e.g.
      // "ComposerTranslation.PLMEntity|V_Name.Origin" splits into ["ComposerTranslation",
      // "PLMEntity|V_Name", "Origin"]. Keys with fewer than three parts are ignored.
      List<String> divided_key = i3DxJsonMngtInternalServices.dividePathInKeys(entry.getKey());
      if (divided_key != null && divided_key.size() >= 3) {
        // Only reference-level entries are read back. The AggregatedConnectionsTranslation and
        // AggregatedInstancesTranslation keys are skipped, so the result carries no instance or
        // composed data.
        if (divided_key.get(0).equals("ComposerTranslation")) {
          // this defined wether it is an Origin or a new translation
          String r_nama_with_context = divided_key.get(1);
          boolean is_origin = false;
          // Any third part other than "Origin", such as "Translation", is treated as the
          // translated value.
          if (divided_key.get(2).equals("Origin")) {
            is_origin = true;
          }
          // This undoes the '.' to '|' escaping done on write, so "PLMEntity|V_Name" becomes the
          // attribute name "PLMEntity.V_Name" again.
          String v_name = r_nama_with_context.replace("|", ".");
          List<String> current_structure = null;
          current_structure = ref_translation_map.get(v_name);
          // There is already an entry of translation for this attribute
          if (current_structure != null) {
            // replace the entry
            if (is_origin) {
              current_structure.set(0, entry.getValue());
            } else {
              current_structure.set(1, entry.getValue());
            }
          } // there is no entry of current translation
          else {
            // Each pair is always [origin, translation]. The missing half stays "" until its own
            // key arrives, so key order in the JSON does not matter.
            current_structure = new ArrayList<String>();
            if (is_origin) {
              current_structure.add(entry.getValue());
              current_structure.add("");
            } else {
              current_structure.add("");
              current_structure.add(entry.getValue());
            }
          }
          ref_translation_map.put(v_name, current_structure);
        }
      }
    }
    for (Iterator iterator = ref_translation_map.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator.next();
      // Each entry is handed over as origin (index 0) and translation (index 1).
      returned_info.SetTranslationForReference(entry.getKey(), entry.getValue().get(0), entry.getValue().get(1));
    }
    return returned_info;
  }

  public Map<String, Boolean> getTranslationSynchroStatus(Context context, String reference_business_object_id,
      String translation_id) throws Exception, TranslationException {

    Map<String, Boolean> results = new HashMap<String, Boolean>();
    // check input
    if (context == null || reference_business_object_id == null || reference_business_object_id.isEmpty()
        || translation_id == null || translation_id.isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::getTranslationSynchroStatus] input parameter is not correct");
    }

    // check that the two object are well connected
    if (!PRIVATE_AreBOAndTranslationRelated(context, reference_business_object_id, translation_id)) {
      throw new TranslationException(TranslationErrorCode.TranslationNotConnected,
          "[VPLMTranslationMngt::getTranslationSynchroStatus] input parameter are not connected");
    }

    // get The translated Object info based on the translation Id
    TranslatedObjectsInfo t_info = getTranslationContent(context, translation_id, null);
    Map<String, List<String>> to_get_value = t_info.GetTranslationForReference();
    // extract the attributes and the expected value
    StringList to_get_names = new StringList();
    StringList expected_values = new StringList();
    for (Iterator iterator = to_get_value.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator.next();
      to_get_names.add(entry.getKey());
      // Only the origin side is kept. The status compares the value that was translated with the
      // attribute's current value.
      expected_values.add(entry.getValue().get(0));
    }

    // open the object
    BusinessObject connected_object = new BusinessObject(reference_business_object_id);
    // get the attributes list values
    AttributeList al_list_values = connected_object.getAttributes(context, to_get_names);

    // for each requested attribute
    for (int index = 0; index < to_get_names.size(); index++) {
      // check if this attribute has been translated with the expected
      // value.
      Boolean is_in_Sync = false;
      String current_name = (String) to_get_names.get(index);
      String l_expected_value = (String) expected_values.get(index);

      // try to found it in the attribute list value.
      for (Iterator iterator = al_list_values.iterator(); iterator.hasNext();) {
        Attribute attribute = (Attribute) iterator.next();
        // An attribute not returned by getAttributes leaves its status false, the same as a
        // changed value.
        if (!attribute.getName().equals(current_name)) {
          continue;
        }
        // the attribute is found, check on its value
        if (attribute.getValue().equals(l_expected_value)) {
          is_in_Sync = true;
        }
        break;
      }

      // set the status based on the test execution
      results.put(current_name, is_in_Sync);
    }
    return results;
  }

  /**
   * This function clone the translation and connect it the BusinessObject, when
   * the translation has been detected as out of date
   *
   * @param context
   * @param reference_business_object_id id of the business object
   * @param translation_id               id of the translation
   *
   * @exception Exception
   * @exception TranslationException
   */
  public String replaceByNewClonedTranslation(Context context, String reference_business_object_id,
      String translation_id)
      throws Exception, TranslationException {

    // check input
    if (context == null || reference_business_object_id == null || reference_business_object_id.isEmpty()
        || translation_id == null || translation_id.isEmpty()) {
      throw new TranslationException(TranslationErrorCode.InvalidInputParameter,
          "[VPLMTranslationMngt::replaceByNewClonedTranslation] input parameter is not correct");
    }

    // open the translation
    BusinessObject source_translation = new BusinessObject(translation_id);

    // get the Policy of the translation object
    String s_policy = source_translation.getPolicy(context).getName();

    // check that the outside translation is connected to the reference object
    if (!PRIVATE_AreBOAndTranslationRelated(context, reference_business_object_id, translation_id)) {
      throw new TranslationException(TranslationErrorCode.TranslationNotConnected,
          "[VPLMTranslationMngt::replaceByNewClonedTranslation] input parameter are not connected");
    }

    // get the Language Mngt Itf
    IVPLMLanguageMngt l_mngt = IVPLMTranslationProvider.getLanguageMngtItf();
    // get the name to use for duplication
    String l_name = "";

    // Get All language Map and their properties
    Map l_all_language = l_mngt.getAllLanguagesWithPropreties(context);

    // Get the Language ID of the translation
    Integer l_id = l_mngt.getLanguageCodeFromPID(context, translation_id);

    // The language property map is looked up with the code taken from the translation itself. It
    // supplies the same ReferencialCode prefix used at creation.
    Map l_language_property = (Map) l_all_language.get(l_id);

    // generate a name with auto generated option.
    l_name = DomainObject.getAutoGeneratedName(context, "type_PLMTranslation", "PLMTranslation");
    if (l_name != null && !l_name.isEmpty()) {
      l_name = _Abbreviation + "-" + l_language_property.get("ReferencialCode") + "-"
          + l_name;
    } else {
      throw new Exception(
          "[VPLMTranslationMngt::createTranslation] getAutoGeneratedName failed.. we can't have a unique Name for the Translation");
    }

    // generate PID
    String newPID = UUID.getNewUUIDHEXString();
    // get revision
    String newRev = PRIVATE_GetRevisionForNewTranslation(context, s_policy);
    // do the clone
    BusinessObject bo = source_translation
        .clone(context,
            CloneParameters.getParams().setPhysicalId(newPID).setNewName(l_name).setNewRev(newRev)
                .setNewVault(source_translation.getVault(context)));

    // The clone is made before the old link is removed. A failed clone therefore leaves the
    // reference still linked to the source translation.
    String cloned_translation_id = bo.getPhysicalId(context);
    // remove the Connection between the BO and the Translation
    i3DxRelationShipsMngtInternalServices.RemoveRelShipBetweenObjects(context, reference_business_object_id,
        translation_id);
    // Create the Relationship to the cloned Translation
    i3DxRelationShipsMngtInternalServices.CreateRelationShip(context, _RelshipReference, reference_business_object_id,
        cloned_translation_id);

    return cloned_translation_id;
  }

  /**
   * This function that fill in the json of the plmtranslation.
   *
   * @param context
   * @param translation_id translation id
   * @param object         : TranslatedObjectsInfo
   */
  private void PRIVATE_fillInJson(Context context, String translation_id, TranslatedObjectsInfo object)
      throws Exception {
    // Create the JSON
    Map<String, List<String>> model_t = object.GetTranslationForReference();
    Map<String, Map<String, List<String>>> instance_t = object.GetTranslationForInstance();
    Map<String, Map<String, List<String>>> composed_t = object.GetTranslationForComposed();
    List<String> keys = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    // For each key set the translation per attribute via key
    for (Iterator iterator = model_t.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator.next();
      String base_string = "ComposerTranslation.";
      String attribute_name = entry.getKey();
      List<String> translations = entry.getValue();

      // if there is something to do on the current attribute
      if (attribute_name != null && !attribute_name.isEmpty() && translations != null && translations.size() == 2) {
        // create the attribute part
        String prereq = base_string + attribute_name.replace(".", "|");
        // protect against null
        if (translations.get(0) != null && translations.get(1) != null) {
          // create the origin String value
          keys.add(prereq + ".Origin");
          keys.add(prereq + ".Translation");
          values.add(translations.get(0));
          values.add(translations.get(1));
        } else {
          // protect against null will remove the attribute from the json value
          keys.add(prereq);
          values.add(null);
        }
      }
    }

    // For each key set the "composed" translation per attribute via key
    for (Iterator iterator1 = composed_t.entrySet().iterator(); iterator1.hasNext();) {
      Map.Entry<String, Map<String, List<String>>> entry = (Map.Entry<String, Map<String, List<String>>>) iterator1
          .next();
      String base_string1 = "AggregatedConnectionsTranslation.";
      String bo_id = entry.getKey();
      Map<String, List<String>> translations1 = entry.getValue();
      // Keys take the form "AggregatedConnectionsTranslation.<map key>.<attribute with | for
      // .>.Origin|Translation".
      String interface_prereq = base_string1 + bo_id + ".";

      for (Iterator iterator2 = translations1.entrySet().iterator(); iterator2.hasNext();) {
        Map.Entry<String, List<String>> entry2 = (Map.Entry<String, List<String>>) iterator2.next();
        String attribute_name = entry2.getKey();
        List<String> translations2 = entry2.getValue();

        // Unlike reference entries, a composed or instance pair with a null or empty side is
        // skipped silently. It does not produce a removal key.
        if (attribute_name != null && !attribute_name.isEmpty() && translations2 != null && translations2.size() == 2
            && translations2.get(0) != null && !translations2.get(0).isEmpty() && translations2.get(1) != null
            && !translations2.get(1).isEmpty()) {
          // create the attribute part
          String prereq = interface_prereq + attribute_name.replace(".", "|");
          // create the origin String value
          keys.add(prereq + ".Origin");
          keys.add(prereq + ".Translation");
          values.add(translations2.get(0));
          values.add(translations2.get(1));
        }
      }
    }

    // For each key set the "Instance" translation per attribute via key
    for (Iterator iterator = instance_t.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, Map<String, List<String>>> entry = (Map.Entry<String, Map<String, List<String>>>) iterator
          .next();
      String base_string2 = "AggregatedInstancesTranslation.";
      String rel_id = entry.getKey();
      Map<String, List<String>> translations1 = entry.getValue();
      // Same layout as the composed keys, rooted at "AggregatedInstancesTranslation.".
      String interface_prereq = base_string2 + rel_id + ".";
      for (Iterator iterator2 = translations1.entrySet().iterator(); iterator2.hasNext();) {
        Map.Entry<String, List<String>> entry2 = (Map.Entry<String, List<String>>) iterator2.next();
        String attribute_name = entry2.getKey();
        List<String> translations2 = entry2.getValue();

        if (attribute_name != null && !attribute_name.isEmpty() && translations2 != null && translations2.size() == 2
            && translations2.get(0) != null && !translations2.get(0).isEmpty() && translations2.get(1) != null
            && !translations2.get(1).isEmpty()) {
          // create the attribute part
          String prereq = interface_prereq + attribute_name.replace(".", "|");
          // create the origin String value
          keys.add(prereq + ".Origin");
          keys.add(prereq + ".Translation");
          values.add(translations2.get(0));
          values.add(translations2.get(1));
        }
      }
    }

    // Keys and values are parallel lists read by position. Every branch above appends to both
    // together, and this check keeps that contract explicit before the write.
    if (keys.size() != values.size()) {
      throw new Exception("[VPLMTranslationMngt::PRIVATE_fillInJson] keys and values should have the same size..");
    }
    // Set the TranslationContent value with the wanted Key
    i3DxJsonMngtInternalServices.SetValueInJsonObject(context, translation_id,
        "PLMTranslation", "TranslationContent", keys, values);
  }

  /**
   * This find If BO and translation are connected
   *
   * @param context
   * @param object_id       id of the bo
   * @param translation_id  id of the translation
   * @return if the translation is connected to the bo
   * @exception Exception
   */
  private Boolean PRIVATE_AreBOAndTranslationRelated(Context context, String object_id, String translation_id)
      throws Exception {
    if (context == null || object_id == null || object_id.isEmpty() || translation_id == null
        || translation_id.isEmpty()) {
      // This raises a plain Exception, not a TranslationException, so callers see it outside the
      // translation error codes.
      throw new Exception("[VPLMTranslationMngt::PRIVATE_AreBOAndTranslationRelated] input parameter is not correct");
    }

    // Defaults to false when the translation has no pointing objects at all.
    Boolean is_connected = false;

    List<String> t_ids = new ArrayList<String>();
    t_ids.add(translation_id);

    // Get the Pointing.. ConnectedObject ids..
    Map<String, List<String>> connected_objects = getTranslatedObjets_Bulk(context, t_ids);

    // get For the translation_id the list of Objects pointed
    if (connected_objects != null && connected_objects.size() > 0) {
      List<String> translated_ids = connected_objects.get(translation_id);
      for (Iterator iterator2 = translated_ids.iterator(); iterator2.hasNext();) {
        String connected_object_id = (String) iterator2.next();
        // found the correct object id, stop and set is_connected to true
        if (connected_object_id != null && connected_object_id.equals(object_id)) {
          is_connected = true;
          break;
        }
      }
    }
    return is_connected;
  }

  /**
   * This function that create relation of missing relationship between the object
   * and the parameters of the interface.
   *
   * @param context
   * @param object_id object id
   * @param object    TranslatedObjectsInfo
   * @return the new info
   */
  private TranslatedObjectsInfo PRIVATE_CreateMissingRelationShips(Context context, String object_id,
      TranslatedObjectsInfo object) throws Exception {
    // The returned info is rebuilt from the input. Reference entries are copied as is, and only
    // newly linked instance and composed entries are included.
    TranslatedObjectsInfo new_translation = new TranslatedObjectsInfo(object.GetTranslatedReference());
    
    // List of arg
    String linked_id = object.GetTranslatedReference();
    Map<String, Map<String, List<String>>> composed_t = object.GetTranslationForComposed();
    Map<String, Map<String, List<String>>> instance_t = object.GetTranslationForInstance();

    // get the linked Object ID to know the current relationship
    List<String> rel_type_filter = new ArrayList<String>();
    rel_type_filter.add(_RelshipReference);
    rel_type_filter.add("LinkOnInstanceToBeTranslated");
    rel_type_filter.add("LinkOnComposeeToBeTranslated");

    List<String> tmp_list = new ArrayList<String>();
    tmp_list.add(object_id);

    // This looks up objects pointing at the translation through any of the three link types. The
    // result is keyed by relationship type.
    Map<String, Map<String, List<String>>> composing_map = i3DxRelationShipsMngtInternalServices
        .GetPointing_Bulk(context, tmp_list, rel_type_filter);
    Map<String, List<String>> current_pointing_relationship = null;

    if (composing_map != null) {
      current_pointing_relationship = composing_map.get(object_id);
    }

    // There is an already a translation, remove it, and connect the new one.
    if (current_pointing_relationship != null && current_pointing_relationship.get(_RelshipReference) != null
        && current_pointing_relationship.get(_RelshipReference).size() > 0) {
      // Any LinkOnTranslation already pointing at this translation is dropped before the reference
      // is linked. As a result, the translation ends up with exactly one reference through this
      // call.
      i3DxRelationShipsMngtInternalServices.RemoveRelationShips(context, object_id,
          current_pointing_relationship.get(_RelshipReference));
    }
    // link the object to the new translation
    i3DxRelationShipsMngtInternalServices.CreateRelationShip(context, _RelshipReference,
        linked_id, object_id);

    // fill in the new translated object Informations
    // Copy directly the Model
    Map<String, List<String>> model_t = object.GetTranslationForReference();
    for (Iterator iterator = model_t.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator.next();
      new_translation.SetTranslationForReference(entry.getKey(), entry.getValue().get(0), entry.getValue().get(1));
    }

    // For each Instance create the link but only if it is not already connected
    for (Iterator iterator1 = instance_t.entrySet().iterator(); iterator1.hasNext();) {
      Map.Entry<String, Map<String, List<String>>> entry_instance = (Map.Entry<String, Map<String, List<String>>>) iterator1
          .next();

      String rel_id = entry_instance.getKey();

      // if there is something to do on the current attribute
      if (rel_id != null && !rel_id.isEmpty()) {
        // Test to know if it is a known linked id
        if (current_pointing_relationship == null
            || current_pointing_relationship.get("LinkOnInstanceToBeTranslated") == null
            || !current_pointing_relationship.get("LinkOnInstanceToBeTranslated")
            .contains(rel_id)) {
          // link the translation to the instance
          // Get the RelId to fill in the new data structure
          String t_id = i3DxRelationShipsMngtInternalServices.CreateRelationShip(context,
              "LinkOnInstanceToBeTranslated", object_id, rel_id);

          // For each attribute concerned set its value in the new structure
          Map<String, List<String>> translation_map = entry_instance.getValue();
          for (Map.Entry<String, List<String>> current_entry : translation_map.entrySet()) {
            // the created relationship id replaces the current Relid
            new_translation.SetTranslationForInstance(t_id, current_entry.getKey(),
                current_entry.getValue().get(0), current_entry
                    .getValue().get(1));
          }
        }
      }
    }

    // For each Composed create the link but only if it is not already connected
    for (Iterator iterator2 = composed_t.entrySet().iterator(); iterator2.hasNext();) {
      Map.Entry<String, Map<String, List<String>>> entry_composed = (Map.Entry<String, Map<String, List<String>>>) iterator2
          .next();
      String lired_id = entry_composed.getKey();
      // if there is something to do on the current attribute
      if (lired_id != null && !lired_id.isEmpty()) {
        // Test to know if it is a known linked id
        if (current_pointing_relationship == null
            || current_pointing_relationship.get("LinkOnComposeeToBeTranslated") == null
            || !current_pointing_relationship.get("LinkOnComposeeToBeTranslated")
            .contains(
                lired_id)) {
          // link the translation to the composee
          // Get the RelId to fill in the new data structure
          String t_id = i3DxRelationShipsMngtInternalServices.CreateRelationShip(context,
              "LinkOnComposeeToBeTranslated", object_id, lired_id);

          // For each attribute concerned set its value in the new structure
          Map<String, List<String>> translation_map = entry_composed
              .getValue();
          for (Map.Entry<String, List<String>> current_entry1 : translation_map.entrySet()) {

            new_translation.SetTranslationForComposed(t_id,
                current_entry1.getKey(),
                (String) ((List) current_entry1.getValue()).get(0),
                (String) ((List) current_entry1.getValue()).get(1));
          }
        }
      }
    }
    return new_translation;
  }

  /**
   * Return the revision that will be created for the new PLMTranslation object.
   *
   * @param context     V_context for authorization
   * @param policyName  Policy Name of the object
   * @return Newly created Revision
   *
   * @exception Exception
   *
   */
  private String PRIVATE_GetRevisionForNewTranslation(Context context, String policyName) throws Exception {

    String new_revision = "";
    TCLParser tclParser = new TCLParser();
    String command = "print type $1 select $2 dump tcl";
    // The $1 and $2 placeholders are filled by mqlCommand with the type name and the policy
    // revision selectable.
    String result = MqlUtil.mqlCommand(context, command, "PLMTranslation",
        "policy[" + policyName + "].revision");
    BufferedReader is = null;
    is = new BufferedReader(new StringReader(result == null ? "" : result));

    String oneLine = null;
    while ((oneLine = is.readLine()) != null) {
      try {
        // get the revision
        String tmpT = tclParser.parse(oneLine).getChild(0).getChild(0).getChild(0).getValue();
        if (tmpT != null && !tmpT.isEmpty()) {
          // Only the first entry of a sequence is kept. For example, "A,B,C" gives "A" and a
          // single "1" stays "1". If several lines parse, the last non-empty one wins.
          if (tmpT.indexOf(",") >= 0) {
            new_revision = tmpT.substring(0, tmpT.indexOf(","));
          } else {
            new_revision = tmpT;
          }
        }
      } catch (Exception e) {
        continue;
      }
    }
    // An empty result means the policy yielded no usable revision, and creation stops before any
    // object exists.
    if (new_revision == null || new_revision.isEmpty()) {
      throw new Exception("[VPLMTranslationMngt::createTranslation] revision was not retrieved..");
    }
    return new_revision;
  }

  /**
   * Check the input_object type is the ones supported by the Translation
   *
   * @param context
   * @param input_object id of object to check
   * @exception Exception
   *
   */
  private boolean PRIVATE_CheckInputObjectType(Context context, String input_object) throws Exception {
    boolean is_correctObject = false;
    QueryIterator qi = null;

    StringList l_physicalid = new StringList(input_object);

    String l_selectID = "physicalid";
    // Add those selectable to know the kind of the object.
    String l_root_selectable1 = "type.kindof[DELFmiFunctionReference]";
    String l_root_selectable2 = "type.kindof[DELLmiAbstractProductionEntity]";
    String l_root_selectable3 = "type.kindof[VPMReference]";
    String l_root_selectable4 = "interface.kindof[Resource]";

    StringList select_stmts = StringList.create(l_selectID, l_root_selectable1, l_root_selectable2,
        l_root_selectable3, l_root_selectable4);

    // The lookup is by id across all vaults. The page size only bounds each fetch.
    QueryParams vqp = QueryParams.getParams().setIds(l_physicalid).setVaultPattern("*")
        .setSelectStatements(select_stmts).setPageSize(20);

    qi = vqp.exec(context);

    // rel_phid is reassigned on every row. Its value after the loop is not used.
    String rel_phid = "";
    while (qi.hasNext()) {
      BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) qi.next();
      rel_phid = objectWithSelect.getSelectData(l_selectID);

      String type_toCompare = objectWithSelect.getSelectData(l_root_selectable1);
      String type_toCompare1 = objectWithSelect.getSelectData(l_root_selectable2);
      String type_toCompare2 = objectWithSelect.getSelectData(l_root_selectable3);
      String intToCompare = objectWithSelect.getSelectData(l_root_selectable4);

      // filter on the requested object.
      if (rel_phid != null && !rel_phid.isEmpty() && rel_phid.equals(input_object)) {

        // Check the function reference
        if (type_toCompare != null && !type_toCompare.isEmpty() && type_toCompare.equals("TRUE")) {
          is_correctObject = true;
          break;
        }

        if (type_toCompare1 != null && !type_toCompare1.isEmpty() && type_toCompare1.equals("TRUE")) {
          is_correctObject = true;
          break;
        }

        if (type_toCompare2 != null && !type_toCompare2.isEmpty() && type_toCompare2.equals("TRUE")) {
          // The interface selectable can return several values, so contains is used rather than
          // equals.
          if (intToCompare != null && !intToCompare.isEmpty() && intToCompare.contains("TRUE")) {
            is_correctObject = true;
            break;
          }
        }
      }
    }
    // The iterator is closed on both the break and the fall-through path.
    if (qi != null) {
      qi.close();
    }
    return is_correctObject;
  }
}
