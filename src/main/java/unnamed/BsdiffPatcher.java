/*
 * Rebuilds a new file from an old file and a BSDIFF40 patch made of a 32-byte header followed by
 * control, diff and extra sections. applyPatch reads and checks the header. It then opens each
 * section as its own stream, positioned using the lengths in the header, and passes them to
 * applyControlBlocks, which writes the output in 65536-byte chunks. Resources are closed in
 * reverse order of opening, and closeFinally is used when an error is already propagating.
 * Malformed input surfaces as PatchFormatException.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class BsdiffPatcher {
    public static final byte[] MAGIC;

    static {
        // These bytes are compared against the start of every patch header.
        MAGIC = "BSDIFF40".getBytes(Charsets.UTF_8);
    }

    public static final void applyPatch(File oldFile, File patchFile, File newFile, long newSize) throws IOException {
        byte[] header = new byte[32];
        FileInputStream headerStream = new FileInputStream(patchFile);
        try {
            // Only the fixed 32-byte header is read here; a file shorter than that fails with
            // Truncated patch.
            readFully(headerStream, header, 32);
        } catch (Throwable error) {
            CloseableKt.closeFinally(headerStream, error);
            throw error;
        }
        headerStream.close();
        byte[] magic = MAGIC;
        byte[] headerMagic = Arrays.copyOf(header, magic.length);
        if (!Arrays.equals(headerMagic, magic)) {
            throw new PatchFormatException("Not a BSDIFF40 patch");
        }
        // Header layout: the magic at 0, then the control length at 8, the diff length at 16 and
        // the new file size at 24, each an 8-byte sign-magnitude value.
        long controlLength = readOffset(header, 8);
        long diffLength = readOffset(header, 16);
        long newLength = readOffset(header, 24);
        // The size recorded in the patch must equal the size the caller expects, so a patch for a
        // different target is rejected before the output file is created.
        if (controlLength < 0 || diffLength < 0 || newLength != newSize) {
            throw new PatchFormatException("Corrupt patch header");
        }
        // Sections lie back to back: control at 32, diff at 32 + controlLength, extra at 32 +
        // controlLength + diffLength. For example, lengths 48 and 1000 put diff at 80 and extra at
        // 1080.
        BZip2CompressorInputStream controlStream = openSection(patchFile, 32L);
        try {
            BZip2CompressorInputStream diffStream = openSection(patchFile, controlLength + 32);
            try {
                BZip2CompressorInputStream extraStream = openSection(patchFile, 32 + controlLength + diffLength);
                try {
                    RandomAccessFile oldData = new RandomAccessFile(oldFile, "r");
                    try {
                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(newFile), 65536);
                        try {
                            applyControlBlocks(oldData, controlStream, diffStream, extraStream, output, newSize);
                        } catch (Throwable error) {
                            CloseableKt.closeFinally(output, error);
                            throw error;
                        }
                        output.close();
                    } catch (Throwable error) {
                        CloseableKt.closeFinally(oldData, error);
                        throw error;
                    }
                    oldData.close();
                } catch (Throwable error) {
                    CloseableKt.closeFinally(extraStream, error);
                    throw error;
                }
                extraStream.close();
            } catch (Throwable error) {
                CloseableKt.closeFinally(diffStream, error);
                throw error;
            }
            diffStream.close();
        } catch (Throwable error) {
            CloseableKt.closeFinally(controlStream, error);
            throw error;
        }
        controlStream.close();
    }

    // Sign-magnitude 64-bit little-endian value, as stored in BSDIFF40 patches.
    public static final long readOffset(byte[] buffer, int offset) {
        int signIndex = 7;
        // Bit 7 of the last byte is the sign, so it is masked off here and the magnitude is built
        // from byte 7 down to byte 0. For example, a first byte of 5, zeros in between and 0x80
        // last gives -5.
        long value = buffer[offset + 7] & 127;
        for (int index = 6; -1 < index; index--) {
            value = (value << 8) | (buffer[offset + index] & 255);
        }
        return (buffer[offset + signIndex] & 128) == 0 ? value : -value;
    }

    public static final void readFully(InputStream input, byte[] buffer, int length) throws IOException {
        int read;
        // Loops because read may return fewer bytes than requested; reaching end of stream before
        // length bytes counts as a truncated patch.
        for (int position = 0; position < length; position += read) {
            read = input.read(buffer, position, length - position);
            if (read < 0) {
                throw new PatchFormatException("Truncated patch");
            }
        }
    }

    /**
     * Each 24-byte control entry holds a diff length, an extra length and a seek. Diff bytes are
     * added bytewise to old bytes at the old position, extra bytes are copied unchanged, and then
     * the old position moves by the seek.
     */
    public static final void applyControlBlocks(RandomAccessFile oldData, BZip2CompressorInputStream controlStream, BZip2CompressorInputStream diffStream, BZip2CompressorInputStream extraStream, BufferedOutputStream output, long newSize) throws IOException {
        long oldLength = oldData.length();
        byte[] controlBuffer = new byte[24];
        byte[] dataBuffer = new byte[65536];
        byte[] oldBuffer = new byte[65536];
        long newPosition = 0;
        long oldPosition = 0;
        // Runs until exactly newSize bytes are written; if the control section ends first,
        // readFully throws Truncated patch.
        while (newPosition < newSize) {
            readFully(controlStream, controlBuffer, 24);
            long diffLength = readOffset(controlBuffer, 0);
            long extraLength = readOffset(controlBuffer, 8);
            long seekLength = readOffset(controlBuffer, 16);
            // Rejects negative lengths and any diff run that would write past newSize, so output
            // never exceeds the expected size.
            if (diffLength < 0 || extraLength < 0 || diffLength + newPosition > newSize) {
                throw new PatchFormatException("Corrupt patch");
            }
            while (diffLength > 0) {
                int chunk = (int) Math.min(diffLength, 65536L);
                readFully(diffStream, dataBuffer, chunk);
                // Old bytes are added only where the chunk overlaps the old file; outside it the
                // diff bytes pass through unchanged. Example: oldPosition -10, chunk 100 and old
                // length 50 give an overlap from 0 to 50, applied at buffer offset 10.
                long overlapStart = Math.max(oldPosition, 0L);
                long overlapEnd = Math.min(oldPosition + chunk, oldLength);
                if (overlapStart < overlapEnd) {
                    int overlapLength = (int) (overlapEnd - overlapStart);
                    int bufferOffset = (int) (overlapStart - oldPosition);
                    oldData.seek(overlapStart);
                    oldData.readFully(oldBuffer, 0, overlapLength);
                    for (int index = 0; index < overlapLength; index++) {
                        // The byte cast makes the addition wrap modulo 256.
                        dataBuffer[bufferOffset + index] = (byte) (dataBuffer[bufferOffset + index] + oldBuffer[index]);
                    }
                }
                output.write(dataBuffer, 0, chunk);
                newPosition += chunk;
                diffLength -= chunk;
                // The old position advances together with the diff run, so old and new bytes stay
                // aligned.
                oldPosition += chunk;
            }
            // Extra runs are bounded by newSize in the same way as diff runs.
            if (newPosition + extraLength > newSize) {
                throw new PatchFormatException("Corrupt patch");
            }
            long remaining = extraLength;
            while (remaining > 0) {
                int chunk = (int) Math.min(remaining, 65536L);
                readFully(extraStream, dataBuffer, chunk);
                output.write(dataBuffer, 0, chunk);
                newPosition += chunk;
                remaining -= chunk;
            }
            // The seek is signed, so the next diff run may start before or after the current old
            // position.
            oldPosition += seekLength;
        }
    }

    /**
     * Each section gets its own file stream, so the three sections are read independently. If
     * positioning fails, the stream is closed and the failure is reported as a corrupt section.
     */
    public static final BZip2CompressorInputStream openSection(File file, long position) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            fileInputStream.getChannel().position(position);
            return new BZip2CompressorInputStream(new BufferedInputStream(fileInputStream, 65536));
        } catch (IOException e) {
            fileInputStream.close();
            throw new PatchFormatException("Corrupt patch section: " + e.getMessage());
        }
    }
}
