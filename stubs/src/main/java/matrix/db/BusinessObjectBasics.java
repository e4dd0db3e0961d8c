// Stand-in for the host platform's BusinessObjectBasics: the basic data of an object of the stand-in database.
package matrix.db;

public class BusinessObjectBasics {
    private final StandInDatabase.Obj obj;

    BusinessObjectBasics(StandInDatabase.Obj obj) {
        this.obj = obj;
    }

    /** The object's description, kept as its attribute "description"; empty when it has none. */
    public String getDescription() {
        return obj.attributes.getOrDefault("description", "");
    }
}
