/*
 * Copies an input stream to a file output stream and reports how many bytes were copied; NONE is
 * 0.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public abstract class StreamCopier {

    public static final int NONE;

    static {
        NONE = 0;
        char separatorChar = File.separatorChar;
        System.lineSeparator();
        LineSeparatorKind.LF.getClass();
        LineSeparatorKind.CRLF.getClass();
        LineSeparatorSupplier lfSupplier = new LineSeparatorSupplier(0);
        new CachedSupplier(lfSupplier, 1);
        LineSeparatorSupplier systemSupplier = new LineSeparatorSupplier(1);
        new CachedSupplier(systemSupplier, 2);
    }

    /**
     * Reads into an 8192-byte buffer until read returns -1, writing each chunk. The total is kept
     * as a long so a copy above Integer.MAX_VALUE bytes returns -1 instead of a wrapped value.
     * Neither stream is closed here.
     */
    public static int copyStream(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        byte[] buffer = new byte[8192];
        Objects.requireNonNull(inputStream, "inputStream");
        long total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                break;
            }
            fileOutputStream.write(buffer, 0, read);
            total += read;
        }
        return total > 2147483647L ? -1 : (int) total;
    }
}
