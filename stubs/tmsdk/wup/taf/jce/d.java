// Stand-in for Tencent TMSDK's JceInputStream (obfuscated d): reads a field head (type, tag) from its bytes.
package tmsdk.wup.taf.jce;

import java.nio.ByteBuffer;

public class d {
    private final ByteBuffer buffer;

    public d(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    /** A head byte holds the type in its low 4 bits and the tag in its high 4; tag 15 means the tag is the next byte. */
    public void a(a_2 head) {
        int b = buffer.get();
        head.type = (byte) (b & 0x0F);
        head.tag = (b & 0xF0) >> 4;
        if (head.tag == 15) {
            head.tag = buffer.get() & 0xFF;
        }
    }

    /** Field head (HeadData). */
    public static class a_2 {
        public byte type;
        public int tag;
    }
}
