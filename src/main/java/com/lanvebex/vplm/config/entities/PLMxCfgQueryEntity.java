/*
 * Wraps a connection entity as a configuration query that also serves as an expand filter. State
 * changes forward to the connection, and toPLMQLFormat builds a CONFIG_FILTER clause from the
 * connection's identifier and the byte array under its V_Dnf attribute, hex-encoded by the static
 * helper.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.config.interfaces.ICfgQueryEntity;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.Map;

/**
 * A query contain a boolean expression compiled
 */
public class PLMxCfgQueryEntity implements IPLMExpandFilter, ICfgQueryEntity {
    private PLMxConnectionEntity _innerEntity;

    public PLMxCfgQueryEntity(PLMxConnectionEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxConnectionEntity getEntity() {
        return this._innerEntity;
    }

    @Override
    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public void setOwner(PLMIDInterface parent) {
        this._innerEntity.setOwner(parent);
    }

    public void addRelation(PLMxSemanticRelation relation) {
        this._innerEntity.addRelation(relation);
    }

    public void updateAttribute(String attributeName, Object attributeValue) throws PLMxModelerException {
        this._innerEntity.updateAttribute(attributeName, attributeValue);
    }

    @Override
    public Hashtable getAttributes() {
        return this._innerEntity.getAttributes();
    }

    /**
     * Builds the PLMQL config filter clause from the compiled form held in the V_Dnf attribute.
     */
    public String toPLMQLFormat(Map queryContext) {
        // A missing V_Dnf entry reaches the encoder as null and throws NullPointerException; a
        // value that is not a byte[] throws ClassCastException.
        String compiledFormHex = byteArrayToHexString((byte[]) this.getAttributes().get("V_Dnf"));

        // Identifier X with bytes 0x0A, 0xFF yields " CONFIG_FILTER X COMPILED_FORM(x'0AFF')",
        // leading space included.
        StringBuffer ret = new StringBuffer(" CONFIG_FILTER ");
        ret.append(this.getPLMIdentifier());
        ret.append(" COMPILED_FORM(x'");
        ret.append(compiledFormHex);
        ret.append("')");

        return ret.toString();
    }

    public static String byteArrayToHexString(byte[] rawBytes) {
        StringBuffer stringBuffer = new StringBuffer(rawBytes.length * 2);

        for (int i = 0; i < rawBytes.length; i++) {
            // Masking maps negative bytes to 0..255, so -1 prints as ff rather than ffffffff.
            int rawByte = rawBytes[i] & 0xff;

            // A zero pad keeps each byte at two characters, so 10 gives 0a; an empty array gives
            // an empty string.
            if (rawByte < 16) {
                stringBuffer.append('0');
            }

            stringBuffer.append(Integer.toHexString(rawByte));
        }

        return stringBuffer.toString().toUpperCase();
    }

}
