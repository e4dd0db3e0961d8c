// Stand-in for the host platform's BusinessObjectWithSelectItr: walks a list of selected objects, next() then obj().
package matrix.db;

public class BusinessObjectWithSelectItr {
    private final BusinessObjectWithSelectList list;
    private int index = -1;

    public BusinessObjectWithSelectItr(BusinessObjectWithSelectList list) {
        this.list = list;
    }

    public boolean next() {
        return ++index < list.size();
    }

    public BusinessObjectWithSelect obj() {
        return list.get(index);
    }
}
