/*
 * Output stream that discards every byte, while the array overloads still reject a null array and,
 * for the ranged write, bounds outside the array.
 */
package unnamed;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    @Override
    public final void write(int b) {
    }

    @Override
    public final void write(byte[] bytes) {
        bytes.getClass();
    }

    @Override
    public final void write(byte[] bytes, int off, int len) {
        bytes.getClass();
        // For example, off 2 with len 5 on a 6-byte array fails, because 7 exceeds 6.
        Bounds.checkPositionIndexes(off, off + len, bytes.length);
    }

    @Override
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
