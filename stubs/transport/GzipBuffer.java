// Stand-in for the transport library's gzip input state: only the fields that MultiHandler reads and moves.
package transport;

import java.util.zip.CRC32;

public final class GzipBuffer {
    public final byte[] input;
    public int inputStart;
    public int inputEnd;
    public final CRC32 crc = new CRC32();
    public int bytesConsumed;
    public final ReadableBuffer source;

    /** The buffered bytes are all of input, unread; the rest of the stream comes from source. */
    public GzipBuffer(byte[] input, ReadableBuffer source) {
        this.input = input;
        this.inputEnd = input.length;
        this.source = source;
    }
}
