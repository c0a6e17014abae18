/*
 * Reads a value from a file input stream, writes one to a file output stream, and supplies a new
 * empty value.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public interface FileSerializer {
    Object read(FileInputStream input);

    Object newEmpty();

    void write(Object value, FileOutputStream output) throws IOException;
}
