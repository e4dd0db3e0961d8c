// Stand-in for the host platform's CreateParameters: what a new object of the stand-in database is made of.
package matrix.db;

public class CreateParameters {
    String type, name, revision, policy, physicalId;
    AttributeList attributes;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    /** The stand-in keeps the physical id alone as the object's identity. */
    public void setLogicalId(String logicalId) {
    }

    public void setMajorId(String majorId) {
    }

    public void setVersionId(String versionId) {
    }

    public void setAttributeList(AttributeList attributes) {
        this.attributes = attributes;
    }
}
