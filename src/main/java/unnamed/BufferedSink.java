/*
 * Declares a byte sink that is also a writable NIO channel. It exposes its segment buffer and
 * output stream, plus chainable writes for raw bytes, byte strings, ints, shorts, decimal and hex
 * longs, and UTF-8 text.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends ByteSink, WritableByteChannel {
    SegmentBuffer buffer();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    @Override
    void flush();

    OutputStream outputStream();

    BufferedSink write(byte[] data);

    BufferedSink write(byte[] data, int offset, int byteCount);

    long writeAll(ByteSource source);

    BufferedSink writeByte(int value);

    BufferedSink writeByteString(ImmutableBytes bytes);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeHexadecimalLong(long value);

    BufferedSink writeInt(int value);

    BufferedSink writeShort(int value);

    BufferedSink writeUtf8(String text);
}
