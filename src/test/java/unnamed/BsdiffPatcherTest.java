/*
 * Unit tests for BsdiffPatcher.applyPatch that build BSDIFF40 patches by hand: a 32-byte header of
 * magic, control length, diff length and new size, followed by bzip2-compressed control, diff and
 * extra sections. One test checks that a patch rebuilds the expected bytes; the other checks that
 * malformed patches throw PatchFormatException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BsdiffPatcherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a sign-magnitude little-endian 64-bit number: -6 becomes byte 0 = 6, bytes 1 to 7 =
     * 0, then the top bit of byte 7 is set, giving 0x80.
     */
    static void putOffset(byte[] buffer, int offset, long value) {
        long magnitude = Math.abs(value);
        for (int index = 0; index < 8; index++) {
            buffer[offset + index] = (byte) (magnitude >>> (8 * index));
        }
        if (value < 0) {
            buffer[offset + 7] |= (byte) 0x80;
        }
    }

    static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /** A BSDIFF40 patch of control entries {diff, extra, seek}, with their diff and extra bytes. */
    static byte[] patch(long[][] control, byte[] diff, byte[] extra, long newSize) throws IOException {
        // Each control entry is three 8-byte fields, 24 bytes in all.
        byte[] controlBytes = new byte[24 * control.length];
        for (int entry = 0; entry < control.length; entry++) {
            for (int field = 0; field < 3; field++) {
                putOffset(controlBytes, 24 * entry + 8 * field, control[entry][field]);
            }
        }
        byte[] controlSection = bzip2(controlBytes);
        byte[] diffSection = bzip2(diff);
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        // The header stores the compressed lengths of the control and diff sections; the extra
        // section runs to the end of the patch.
        putOffset(header, 8, controlSection.length);
        putOffset(header, 16, diffSection.length);
        putOffset(header, 24, newSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(controlSection);
        out.write(diffSection);
        out.write(bzip2(extra));
        return out.toByteArray();
    }

    File write(String name, byte[] data) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void applyPatchRebuildsTheNewFile() throws IOException {
        byte[] old = "hello old world".getBytes(StandardCharsets.US_ASCII);
        // New: "hellO" (diff over old 0..4), then extra " new", then a diff run over old's
        // " world" reached by a seek of 6 from old position 5.
        byte[] expected = "hellO new world".getBytes(StandardCharsets.US_ASCII);
        byte[] diff = new byte[11];
        diff[4] = (byte) ('O' - 'o');
        // Entry {5,4,4} adds diff[0..4] to old "hello", where diff[4] turns 'o' into 'O', copies 4
        // extra bytes " new", then moves the old position from 5 to 9; entry {6,0,0} adds six zero
        // diff bytes to old[9..14] " world", for 5+4+6 = 15 bytes.
        long[][] control = {{5, 4, 4}, {6, 0, 0}};
        File patchFile = write("p.patch", patch(control, diff, " new".getBytes(StandardCharsets.US_ASCII), expected.length));
        File newFile = new File(folder.getRoot(), "new.bin");

        BsdiffPatcher.applyPatch(write("old.bin", old), patchFile, newFile, expected.length);

        assertArrayEquals(expected, Files.readAllBytes(newFile.toPath()));
    }

    @Test
    public void malformedPatchesFailWithPatchFormatException() throws IOException {
        File old = write("old.bin", new byte[4]);
        File out = new File(folder.getRoot(), "new.bin");
        // One entry copying 4 zero diff bytes over 4 zero old bytes is a valid patch for a 4-byte
        // file.
        byte[] good = patch(new long[][] {{4, 0, 0}}, new byte[4], new byte[0], 4);
        byte[] noMagic = good.clone();
        // Changing the first byte breaks the BSDIFF40 magic.
        noMagic[0] = 'X';
        assertThrows(PatchFormatException.class,
                () -> BsdiffPatcher.applyPatch(old, write("a.patch", noMagic), out, 4));
        // A patch for another target size is refused before anything is written.
        assertThrows(PatchFormatException.class,
                () -> BsdiffPatcher.applyPatch(old, write("b.patch", good), out, 5));
        // Ten zero bytes are shorter than the 32-byte header.
        assertThrows(PatchFormatException.class,
                () -> BsdiffPatcher.applyPatch(old, write("c.patch", new byte[10]), out, 4));
        // A diff run longer than the new file is corrupt.
        byte[] tooLong = patch(new long[][] {{8, 0, 0}}, new byte[8], new byte[0], 4);
        assertThrows(PatchFormatException.class,
                () -> BsdiffPatcher.applyPatch(old, write("d.patch", tooLong), out, 4));
    }
}
