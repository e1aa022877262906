/*
 * One bzip2-compressed section of a BSDIFF40 patch (control, diff or extra), read from the
 * position its stream was opened at.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public final class SectionInputStream extends BZip2CompressorInputStream {
    public SectionInputStream(InputStream input) throws IOException {
        super(input);
    }
}
