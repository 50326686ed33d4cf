// Stand-in for the transport library's readable buffer: bytes read in order, each read consuming them.
package transport;

public final class ReadableBuffer {
    private final byte[] bytes;
    private int position;
    public int readableBytes;

    public ReadableBuffer(byte[] bytes) {
        this.bytes = bytes;
        this.readableBytes = bytes.length;
    }

    public int readUnsignedByte() {
        readableBytes--;
        return bytes[position++] & 0xff;
    }

    public void readBytes(byte[] destination, int offset, int length) {
        System.arraycopy(bytes, position, destination, offset, length);
        position += length;
        readableBytes -= length;
    }
}
