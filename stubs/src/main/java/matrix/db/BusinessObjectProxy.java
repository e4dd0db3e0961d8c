// Stand-in for the host platform's BusinessObjectProxy: names one file of a business object (object id, format, file name) for a checkout.
package matrix.db;

public class BusinessObjectProxy {
    final String objectId;
    final String format;
    final String fileName;

    public BusinessObjectProxy(String objectId, String format, String fileName, boolean lock, boolean append) {
        this.objectId = objectId;
        this.format = format;
        this.fileName = fileName;
    }
}
