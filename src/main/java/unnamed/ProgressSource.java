/*
 * Source wrapper whose behaviour depends on kind. Kind 1 counts bytes and reports progress through
 * a ProgressBody's listener. Kind 0 closes the owner's resource before the delegate. Other kinds
 * pass straight through.
 */
package unnamed;

import java.io.IOException;

public final class ProgressSource extends DelegatingSource {
    public final int kind;
    public final SourceOwner progress;

    public ProgressSource(ReadSource source, SourceOwner owner, int kind) {
        super(source);
        this.kind = kind;
        this.progress = owner;
    }

    @Override
    public long read(ChunkBuffer sink, long byteCount) {
        switch (this.kind) {
            case 1:
                sink.getClass();
                long read = this.delegate.read(sink, byteCount);
                ProgressBody body = (ProgressBody) this.progress;
                if (read != -1L) {
                    body.totalBytesRead += read;
                }
                // Progress is reported on every read, with done true at end of stream. For
                // example, reads of 8192, 100 and -1 report 8192, 8292, and 8292 with done true.
                body.listener.onProgress(body.totalBytesRead, body.responseBody.contentLength(), read == -1L);
                return read;
            default:
                return super.read(sink, byteCount);
        }
    }

    @Override
    public void close() throws IOException {
        switch (this.kind) {
            case 0:
                ((ClosingOwner) this.progress).resource.close();
                // The owner's resource is closed first, then the delegate.
                super.close();
                return;
            default:
                super.close();
                return;
        }
    }
}
