/*
 * Builds the standard Base64 alphabet as UTF-8 bytes once, when the class loads. Index i holds the
 * character for the 6-bit value i.
 */
package unnamed;

public abstract class Base64Tables {
    public static final byte[] standardAlphabet;

    static {
        ByteSequence empty = ByteSequence.EMPTY;
        standardAlphabet = ByteSequences.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // The URL-safe alphabet is encoded as well but not kept.
        ByteSequences.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
