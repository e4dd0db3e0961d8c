// Stand-in for the host platform's LWCTemplate: type, name, vault, policy and attributes of an object, created in the stand-in database by doCreate.
package com.lanvebex.i3dx.lwc;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class LWCTemplate implements com.lanvebex.knowledge_itfs.IKweInstance {
    private final java.util.Set<String> interfaces = new java.util.LinkedHashSet<>();
    /** The physical id of the owner of a connection to create, or null. */
    private String owner;
    private final String type;
    private String name = "";
    private String vault = "";
    private String policy = "";
    private final Map<String, String> attributes = new LinkedHashMap<>();

    /** An object holds its short type: a "package/type" given keeps the type after "package/". */
    public LWCTemplate(String type) {
        this.type = type == null ? null : type.substring(type.indexOf('/') + 1);
    }

    /** The attribute values set on the template. */
    public matrix.db.AttributeList getAttributeList() throws matrix.util.MatrixException, java.io.IOException {
        matrix.db.AttributeList list = new matrix.db.AttributeList();
        for (Map.Entry<String, String> e : attributes.entrySet())
            list.add(new matrix.db.Attribute(e.getKey(), e.getValue()));
        return list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVault(String vault) {
        this.vault = vault;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setAttributeValue(Context context, String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void addInterface(String name) {
        interfaces.add(name);
    }

    /** One extension an interface added to the template; its members are the template's attributes. */
    public java.util.List<com.lanvebex.knowledge_itfs.IKweInstanceExtension> getExtensions() {
        java.util.List<com.lanvebex.knowledge_itfs.IKweInstanceExtension> out = new java.util.ArrayList<>();
        for (String itf : interfaces)
            out.add(new com.lanvebex.knowledge_itfs.IKweInstanceExtension() {
                public com.lanvebex.knowledge_itfs.IKweValue getValue(String member) {
                    return LWCTemplate.this.getValue(null, member);
                }

                public int setValue(String member, com.lanvebex.knowledge_itfs.IKweValue value) {
                    return LWCTemplate.this.setValue(null, member, value);
                }

                public com.lanvebex.knowledge_itfs.IKweType[] listSupportedTypes() {
                    return new com.lanvebex.knowledge_itfs.IKweType[] { com.lanvebex.knowledge_itfs.KweInterfacesServices.type(itf) };
                }
            });
        return out;
    }

    public void setOwner(String ownerPid) {
        owner = ownerPid;
    }

    /** The relationship from the owner: a port's differs from a connection's or an instance's. */
    private String ownerRelationship = "VPLMrel/PLMConnection/V_Owner";

    public void setOwnerRelationship(String relationship) {
        ownerRelationship = relationship;
    }

    public com.lanvebex.knowledge_itfs.IKweType getType() {
        return com.lanvebex.knowledge_itfs.KweInterfacesServices.type(type);
    }

    public boolean isSupportingType(com.lanvebex.knowledge_itfs.IKweType other) {
        return StandInDatabase.get().isKindOf(type, other.getName()) || interfaces.contains(other.getName());
    }

    /** "name" or an attribute set on the template, as a String value; null when not set. */
    public com.lanvebex.knowledge_itfs.IKweValue getValue(Object context, String member) {
        String value = member.equals("name") ? name : attributes.get(member);
        return value == null ? null : com.lanvebex.knowledge_itfs.KweInterfacesServices.type("String").createValue(context, value);
    }

    public int setValue(Object context, String member, com.lanvebex.knowledge_itfs.IKweValue value) {
        if (member.equals("name"))
            name = value.asString();
        else
            attributes.put(member, value.asString());
        return 0;
    }

    /** Creates the object and answers its physical id. */
    public String doCreate() {
        StandInDatabase.Obj obj = StandInDatabase.get().createObject(type, name, "", vault, policy);
        obj.attributes.putAll(attributes);
        obj.interfaces.addAll(interfaces);
        if (owner != null)
            try {
                StandInDatabase.get().connect(ownerRelationship, owner, obj.id);
            } catch (matrix.util.MatrixException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        return obj.physicalid;
    }
}
