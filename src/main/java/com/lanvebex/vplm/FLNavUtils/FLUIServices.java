/*
 * Builds the HTML and frameset pieces for an editor page. createFrameset copies every request
 * argument onto a target URL as query parameters and resolves a localized page header. It then
 * sets either a category tree or, for slide-in targets, an optional close link before initializing
 * the frameset. The createAttributeForm overloads narrow a template or type name down to a
 * dictionary class and its attribute list, filter and order that list by an optional mask, and
 * emit one table row per shown attribute. Editable attributes are rendered by an appendInput
 * handler chosen by reflection from the attribute's primitive name; the others become plain
 * label/value rows, with values formatted by getAttributeValueAsString and escaped by encodeHtml.
 */
package com.lanvebex.vplm.FLNavUtils;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAEDictionaryServices;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.template.IPLMEntityTemplate;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.framework.ui.UIForm;
import com.matrixone.apps.framework.ui.UIUtil;
import com.matrixone.apps.framework.ui.framesetObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public class FLUIServices
{
    // =========================================================================
    // Frameset creation.
    // =========================================================================

    public static framesetObject createFrameset(
            final Context context,
            final Map<String, ?> inArguments,
            String inUrl,
            boolean inFooterLink) throws FrameworkException {
        // Only the first value of suiteKey and StringResourceFileId is kept, cut at any comma,
        // while header, categoryTreeName, targetLocation and toolbar are read with arrays joined
        // by commas.
        Locale locale = context.getLocale();
        String strSuiteKey = FLUtils.firstValueAsString(inArguments.get("suiteKey"));
        String strStringResourceFileId = FLUtils.firstValueAsString(inArguments.get("StringResourceFileId"));
        String strObjectId = FLUtils.retrieveObjectId(inArguments);
        String strHeader = FLUtils.toString(inArguments.get("header"));
        String strCategoryTreeName = FLUtils.toString(inArguments.get("categoryTreeName"));
        String strTargetLocation = FLUtils.toString(inArguments.get("targetLocation"));
        String strToolBar = FLUtils.toString(inArguments.get("toolbar"));
        
        String pageHelpMarker    = "";
        String formHeaderString = "";
        String lang = "";
        
        boolean showPageHeader  = true;
        boolean showToolbar     = false;        
        boolean showPageContent = false;

        boolean isslideInCall = false;

        framesetObject fs_Object=new framesetObject();
        
        
        // A toolbar is set only when one was passed; an empty or absent toolbar argument leaves
        // the frameset default.
        if (!UIUtil.isNullOrEmpty(strToolBar))
            fs_Object.setToolbar(strToolBar);
        
        // Every argument, including the ones already read above, is appended to inUrl. The
        // separator is '?' only while the URL has none yet, then '&'. For example "page.jsp" with
        // objectId=1 and header=H becomes "page.jsp?objectId=1&header=H", in the map's key order.
        // String array values are joined with commas before encoding.
        Set<String> keys = inArguments.keySet(); // Append arguments
        for (String strKey : keys) {
            inUrl += (inUrl.contains("?") ? '&' : '?') + encodeUrl(strKey) + '=' + encodeUrl(FLUtils.toString(inArguments.get(strKey)));
        }
        
        if (!UIUtil.isNullOrEmpty(strHeader)) {
            try {
                // A null locale falls back to the "en" language code for the header lookup.
                lang = locale != null ? locale.getLanguage() : "en";
                formHeaderString = UIForm.getFormHeaderString(context, strHeader, strObjectId, strSuiteKey, lang);
            }
            catch (FrameworkException e) {
                e.printStackTrace();
                formHeaderString = "";
            }
        }
        
        fs_Object.setPageTitle(formHeaderString);
        fs_Object.setStringResourceFile(strStringResourceFileId);
        fs_Object.setObjectId(strObjectId);
        
        // The targetLocation "slidein" matches in any letter case. Only non-slide-in pages get the
        // category tree. The close link is added only for slide-in pages when inFooterLink is
        // true, so inFooterLink has no effect otherwise.
        isslideInCall = "slidein".equalsIgnoreCase(strTargetLocation);
        if( !isslideInCall )
            fs_Object.setCategoryTree(strCategoryTreeName);
        else if (inFooterLink){
            String linkText = "emxVPLMFLEditor.Common.Close";
            String url = "top.closeSlideInDialog()";
            boolean dis = false;
            boolean popup = true;
            String role = "role_GlobalUser";
            String image = "common/images/buttonDialogCancel.gif";

            // The link text is a string resource key. It runs top.closeSlideInDialog() for the
            // global user role with the cancel button image.
            fs_Object.createFooterLink(linkText, url, role, dis, popup, image, 0);
        }
        // The header stays shown and the toolbar and page-content flags stay off; the slide-in
        // flag computed above is forwarded along with the URL carrying all arguments.
        fs_Object.initFrameset(formHeaderString, pageHelpMarker, inUrl, showPageHeader, isslideInCall, showToolbar, showPageContent);
        
        return fs_Object;
    }

    
    // =========================================================================
    // Attribute form services.
    // =========================================================================

    public static String createAttributeForm(ISAESession session, IPLMEntityTemplate inTemplate) throws MatrixException {
        // A template always renders through the "Create" mask in editable mode, with the type name
        // taken from the template's PLM identifier.
        String strType     = inTemplate.getPLMIdentifier();
        String strTypeName = PLMIDAnalyser.getTypeName(strType);
        boolean editable   = true;
        
        return createAttributeForm(session, strTypeName, "Create", inTemplate.getAttributes(), editable);
    }

    
    /**
     * Reduces the type to its simple name, then looks up its dictionary class and builds the named
     * mask for that same name. If the class lookup returns null, the next overload returns an
     * empty string.
     */
    public static String createAttributeForm(ISAESession session, String strTypeName, String strMaskName, Map<String, Object> inAttributes, boolean editable)
            throws MatrixException {
        strTypeName             = SAETypeServices.getSimpleType(strTypeName);
        IPLMDictionaryPublicClassItf classItf = new IPLMDictionaryPublicFactory().getDictionary().getClass(session.getContext(), strTypeName);
        FLMask mask                         = new FLMask(session, strTypeName, strMaskName);
        return createAttributeForm(session, classItf, mask, inAttributes, editable);
    }


    /**
     * The attribute list comes from getAttributes with true, and every input name is prefixed with
     * "ClassName.". For a class Part, an attribute title gets the input name "Part.title".
     */
    public static String createAttributeForm(ISAESession session, IPLMDictionaryPublicClassItf classItf, FLMask mask, Map<String, Object> inAttributes, boolean editable)
            throws MatrixException {
        StringBuffer buffer = new StringBuffer();
        if( classItf != null ) {
            List<IPLMDictionaryPublicAttributeItf> attributeList = classItf.getAttributes(session.getContext(), true);
            String prefix = classItf.getName() + ".";

            buffer.append(createAttributeForm(session.getContext(), classItf.getName(), attributeList, mask, inAttributes, editable, prefix));
        }
        
        return buffer.toString();
    }


    // =========================================================================
    // Isolated methods.
    // =========================================================================

    public static String createAttributeForm(Context context, String strClassName, List<IPLMDictionaryPublicAttributeItf> attributeList, FLMask mask, Map<String, Object> inAttributes, boolean editable, String prefix)
            throws MatrixException {
        // Returns the concatenated table rows; a null attribute list yields "".
        StringBuffer buffer = new StringBuffer();
        if (attributeList != null) {
            String strAttributeName = null;
            Object oAttributeValue  = null;
            FLMask.Attribute attr   = null;

            // With a mask, SAEDictionaryServices.sortAttributes receives the list and the mask's
            // attribute list before any row is built, so rows follow the order left in
            // attributeList.
            if( mask != null )
                SAEDictionaryServices.sortAttributes(attributeList, mask.asList());

            for (IPLMDictionaryPublicAttributeItf attributeItf : attributeList) {
                strAttributeName = attributeItf.getName();

                // An attribute is rendered only if it is public and, when a mask is given, the
                // mask has an entry for it. The assignment inside the condition keeps that entry
                // in attr for the disabled and required flags below. Without a mask attr stays
                // null, so inputs are neither disabled nor required.
                if (  attributeItf != null && ( mask == null || (attr = mask.getAttribute(strAttributeName)) != null )
                    && SAEDictionaryServices.isPublicAttribute(context, attributeItf)) {
                	oAttributeValue = (inAttributes != null ? inAttributes.get(strAttributeName) : null);
                    // An input is built only when the form is editable and the dictionary marks
                    // the attribute editable; otherwise a read-only row is built. A mask entry
                    // that is not writable yields a disabled input, and a mandatory one gets the
                    // "labelrequired" label class.
                    if( editable && SAEDictionaryServices.isEditableAttribute(context, attributeItf) )
                        buffer.append(createAttributeInput(context, strClassName, attributeItf, oAttributeValue, prefix, attr != null && !attr.isWritable(), attr != null && attr.isMandatory()));
                    else
                        buffer.append(createAttributeRow(context, strClassName, attributeItf, oAttributeValue));
                }

            }
        }
        return buffer.toString();
    }

    
    /**
     * Builds a read-only row with a 150-wide label cell holding the localized name and a field
     * cell holding the HTML-escaped display value. A null attribute gives "".
     */
    public static String createAttributeRow(Context context, String strClassName, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue) {
        StringBuffer buffer = new StringBuffer();
        if (attributeItf != null) {
            String strAttributeName  = getAttributeNameNLS(context, strClassName, attributeItf);
            String strAttributeValue = getAttributeValueAsString(context, attributeItf, oAttributeValue);

            buffer.append("<tr>\n");
            buffer.append("<td class=\"label\" width=\"150\">").append(strAttributeName).append("</td>\n");
            buffer.append("<td class=\"field\">").append(encodeHtml(strAttributeValue)).append("</td>\n");
            buffer.append("</tr>\n");
        }
        return buffer.toString();
    }


    public static String createAttributeInput(Context context, String strClassName, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled, boolean required) {
    	StringBuffer buffer = new StringBuffer();
        if (attributeItf != null) {
            try {
                String strAttributeName = getAttributeNameNLS(context, strClassName, attributeItf);
                String strPrimitiveType = attributeItf.getPrimitive(context);
        
                buffer.append("<tr>\n");
                buffer.append("<td class=\"").append(required ? "labelrequired" : "label").append("\" width=\"150\">").append(strAttributeName).append("</td>\n");
                // The handler is looked up by name from the primitive: "String" calls
                // appendInputString and "Integer" calls appendInputInteger. Each of the five
                // handlers takes the same six parameters, and getDeclaredMethod also finds these
                // protected ones. A null prefix is passed as "".
                FLUIServices.class.getDeclaredMethod("appendInput" + strPrimitiveType, new Class[] {StringBuffer.class, Context.class, IPLMDictionaryPublicAttributeItf.class, Object.class, String.class, boolean.class})
                    .invoke(null, new Object[] {buffer, context, attributeItf, oAttributeValue, prefix != null ? prefix : "", disabled});
                buffer.append("</tr>\n");
            }
            catch (Exception e) {
                // Any failure drops the half-built row and returns "", so the attribute is left
                // out of the form. This covers a primitive with no matching handler and a handler
                // that throws.
                return "";
            }
        }
        return buffer.toString();
    }
    
    
    /**
     * Uses the attribute's localized label in the context of the given class, or falls back to its
     * raw name when that lookup throws.
     */
    public static String getAttributeNameNLS(Context context, String strClassName, IPLMDictionaryPublicAttributeItf attributeItf) {
        try {
            return attributeItf.getNLSValue(context, strClassName);
        }
        catch (MatrixException mex) {
            return attributeItf.getName();
        }
    }


    public static String getAttributeValueAsString(Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue) {
        // Null and PLMQLNULL both display as empty text.
        if (oAttributeValue == null || oAttributeValue instanceof PLMQLNULL)
            return "";
        else {
            try {
                String strAttributeValue = null;
                String strPrimitive = attributeItf.getPrimitive(context);

                // Date values are stored as epoch seconds and multiplied by 1000 for milliseconds,
                // so "1700000000" becomes 1700000000000 and is formatted by user preference. A
                // literal "null" skips this branch, falls to the else branch, and is emptied
                // below.
                if (strPrimitive.equalsIgnoreCase("Date") && !oAttributeValue.toString().equalsIgnoreCase("null")) {
                    long ldate = Long.parseLong(oAttributeValue.toString()) * 1000; // Convert from seconds to millis seconds
                    strAttributeValue = FLUtils.getUserDate(context, ldate);
                }
                else if (strPrimitive.equalsIgnoreCase("Enumeration")) {
                    List strAuthorizedValues   = attributeItf.getAuthorizedValues(context);
                    // Enumeration values are 1-based indexes into the authorized values, so "2"
                    // selects the second entry. An index out of range leaves the value null, which
                    // becomes "".
                    int afterIndex = Integer.parseInt(oAttributeValue.toString()) - 1;

                    if (afterIndex >= 0 && afterIndex < strAuthorizedValues.size())
                    	strAttributeValue = (String) strAuthorizedValues.get(afterIndex);
                }
                else {
                	strAttributeValue = FLUtils.toString(oAttributeValue);
                }

                // Null results and the text "null" in any case both display as "".
                if (strAttributeValue == null || strAttributeValue.equalsIgnoreCase("null"))
                    strAttributeValue = "";
                
                return strAttributeValue;
            }
            catch (MatrixException mex) {
                // A dictionary lookup failure shows an empty value instead of propagating.
                return "";
            }
        }
    }
    

    // =========================================================================
    // Functions handling primitive (per primitive).
    // =========================================================================

    protected static void appendInputString(StringBuffer buffer, Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled) throws MatrixException {
        // A maximum length under 256 gives a single-line text input with that maxlength; 256 or
        // more switches to a 5-row textarea carrying the same maxlength.
        int iLength = attributeItf.getMaxLength(context);
        // A passed value is formatted for display; with no value, the dictionary default is shown
        // instead.
        String strValue = (oAttributeValue != null ? getAttributeValueAsString(context, attributeItf, oAttributeValue) : attributeItf.getDefaultValue(context));
        String strAttributeName = prefix + attributeItf.getName();
        
        buffer.append("<td class=\"inputField\">");
        if (iLength < 256) {
            buffer.append("<input type=\"text\" size=\"30\"")
                .append(" maxlength=\"").append(iLength).append("\"")
                .append(" name=\"").append(strAttributeName).append("\"")
                .append(" id=\"").append(strAttributeName).append("\"")
                .append(" value=\"").append(encodeHtml(strValue)).append("\"")
                .append(disabled ? " disabled />" : "/>");
        }
        else {
            buffer.append("<textarea rows=\"5\" cols=\"25\"")
                .append(" maxlength=\"").append(iLength).append("\"")
                .append(" name=\"").append(strAttributeName).append("\"")
                .append(" id=\"").append(strAttributeName).append("\"")
                .append(disabled ? " disabled>" : ">")
                .append(encodeHtml(strValue))
                .append("</textarea>");
        }
        buffer.append("</td>\n");
    }
    
    
    /**
     * Renders a select whose option values are 1-based indexes, matching the decoding in
     * getAttributeValueAsString. Multi-valued attributes allow multiple selection. With no
     * authorized values nothing is appended, not even the field cell, so the row holds only its
     * label.
     */
    protected static void appendInputEnumeration(StringBuffer buffer, Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled) throws MatrixException {
        List strAuthorizedValues = attributeItf.getAuthorizedValues(context);
        
        if (!strAuthorizedValues.isEmpty()) {
            String strAttributeValue = null;
            String strAttributeName = prefix + attributeItf.getName();
            String strValue = (oAttributeValue != null ? getAttributeValueAsString(context, attributeItf, oAttributeValue) : attributeItf.getDefaultValue(context));

            buffer.append("<td class=\"inputField\">");
            buffer.append("<select name=\"").append(strAttributeName).append("\"")
                .append(" id=\"").append(strAttributeName).append("\"");
                if (attributeItf.isMultiValuated(context)) buffer.append(" multiple");
                if (disabled) buffer.append(" disabled");
            buffer.append('>');

            int size = strAuthorizedValues.size();
            for (int i = 0; i < size; ++i) {
                strAttributeValue = (String) strAuthorizedValues.get(i);
                buffer.append("<option value=\"").append(i + 1).append('"');
                // The current value is compared as display text. A stored "3" was decoded to the
                // third text above, so it selects the option with value 3.
                if (strAttributeValue.equals(strValue))
                    buffer.append(" selected");
                buffer.append('>')
                    .append(encodeHtml(strAttributeValue))
                    .append("</option>");
            }
            buffer.append("</select></td>\n");
        }
    }


    /**
     * The date field is always rendered disabled, whatever the disabled flag says. It shows the
     * user-formatted date or the dictionary default.
     */
    protected static void appendInputDate(StringBuffer buffer, Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled) throws MatrixException {
        String strAttributeName = prefix + attributeItf.getName();
        String strAttributeValue = (oAttributeValue != null ? getAttributeValueAsString(context, attributeItf, oAttributeValue) : attributeItf.getDefaultValue(context));

        buffer.append("<td class=\"inputField\">");
        buffer.append("<input type=\"text\" size=\"30\"")
            .append(" name=\"").append(strAttributeName).append("\"")
            .append(" id=\"").append(strAttributeName).append("\" value=\"")
            .append(encodeHtml(strAttributeValue))
            .append("\" disabled />");
        buffer.append("</td>\n");
    }


    protected static void appendInputBoolean(StringBuffer buffer, Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled) throws MatrixException {
        String strAttributeName  = prefix + attributeItf.getName();
        String strAttributeValue = "";
        boolean bChecked = false;
        
        // A passed value is checked when its text is "true" in any case; otherwise the dictionary
        // default decides the same way.
        if (oAttributeValue != null)
        	bChecked = "true".equalsIgnoreCase(FLUtils.toString(oAttributeValue));
        else {
            strAttributeValue = attributeItf.getDefaultValue(context);
            bChecked = "true".equalsIgnoreCase(strAttributeValue);
        }

        buffer.append("<td class=\"inputField\">");
        buffer.append("<input type=\"checkbox\"")
            .append(" name=\"").append(strAttributeName).append("\"")
            .append(" id=\"").append(strAttributeName).append('"');
        if (bChecked) buffer.append(" checked");
        if (disabled) buffer.append(" disabled");
        buffer.append(" />");
        buffer.append("</td>\n");
    }


    /**
     * Uses a number input whose value is the raw text, not passed through
     * getAttributeValueAsString, or else the dictionary default. The value attribute is left out
     * when both are null.
     */
    protected static void appendInputInteger(StringBuffer buffer, Context context, IPLMDictionaryPublicAttributeItf attributeItf, Object oAttributeValue, String prefix, boolean disabled) throws MatrixException {
        String strAttributeName  = prefix + attributeItf.getName();
        String strAttributeValue = null;
        
        if (oAttributeValue != null)
            strAttributeValue = FLUtils.toString(oAttributeValue);
        else
            strAttributeValue = attributeItf.getDefaultValue(context);

        buffer.append("<td class=\"inputField\">");
        buffer.append("<input type=\"number\"")
            .append(" name=\"").append(strAttributeName).append("\"")
            .append(" id=\"").append(strAttributeName).append("\"");
            if (strAttributeValue != null)
                buffer.append(" value=\"").append(encodeHtml(strAttributeValue)).append("\"");
            if (disabled) buffer.append(" disabled");
        buffer.append(" />");
        buffer.append("</td>\n");
    }


    /**
     * Null passes through as null. The UnsupportedEncodingException branch is only reached if
     * UTF-8 is unavailable, which the Java platform requires to exist, and it is rethrown
     * unchecked.
     */
    private static String encodeUrl(String value) {
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Escapes the five HTML-special characters, so a"b<c becomes a&quot;b&lt;c and an apostrophe
     * becomes &#39;. Every other character is copied unchanged.
     */
    private static String encodeHtml(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
    
}
