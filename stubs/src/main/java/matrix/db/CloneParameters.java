// Stand-in for the host platform's CloneParameters: the identity of a copy of an object of the stand-in database.
package matrix.db;

public class CloneParameters {
    String physicalId, name, revision, vault;

    public static CloneParameters getParams() {
        return new CloneParameters();
    }

    public CloneParameters setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
        return this;
    }

    public CloneParameters setNewName(String name) {
        this.name = name;
        return this;
    }

    public CloneParameters setNewRev(String revision) {
        this.revision = revision;
        return this;
    }

    public CloneParameters setNewVault(String vault) {
        this.vault = vault;
        return this;
    }
}
