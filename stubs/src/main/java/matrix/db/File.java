// Stand-in for the host platform's File: a file checked into a business object, kept with its bytes in the stand-in database.
package matrix.db;

public class File {
    private final String name;
    private final String format;
    final byte[] content;

    public File(String name, String format, byte[] content) {
        this.name = name;
        this.format = format;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }
}
