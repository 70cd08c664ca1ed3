package cn.wm.eda50;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

// Tells which encoding a scanned barcode's bytes are in: ASCII, UTF-8, GBK, else ISO8859-1, which
// decodes any bytes. UTF-8 is tried before GBK, since Chinese text in UTF-8 also parses as GBK pairs.
public class EncodingDetectEx {
    private static final int ASCII = 0;
    private static final int UTF8 = 1;
    private static final int GBK = 2;
    private static final int ISO8859_1 = 3;
    private static final String[] JAVA_NAMES = {"ASCII", "UTF-8", "GBK", "ISO8859-1"};

    /**
     * Order matters: ASCII bytes also pass the UTF-8 and GBK checks, so the narrowest test runs
     * first. An empty array counts as ASCII.
     */
    public int detectEncoding(byte[] content) {
        if (isAscii(content)) {
            return ASCII;
        }
        if (isUtf8(content)) {
            return UTF8;
        }
        if (isGbk(content)) {
            return GBK;
        }
        return ISO8859_1;
    }

    public String javaEncodingName(int code) {
        // The index must be one of the four codes above; any other value throws
        // ArrayIndexOutOfBoundsException.
        return JAVA_NAMES[code];
    }

    private static boolean isAscii(byte[] content) {
        for (byte b : content) {
            if (b < 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean isUtf8(byte[] content) {
        try {
            // A fresh decoder reports bad input by throwing instead of replacing it, so any
            // malformed or cut-off sequence fails the check.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(content));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    // Well-formed GBK: single bytes below 0x80, or pairs of a lead byte 0x81-0xFE and a trail byte
    // 0x40-0xFE but not 0x7F.
    private static boolean isGbk(byte[] content) {
        for (int i = 0; i < content.length; i++) {
            // Masking turns the signed byte into 0-255, e.g. (byte) 0xB0, which is -80, becomes
            // 176.
            int lead = content[i] & 0xFF;
            if (lead < 0x80) {
                continue;
            }
            // The pre-increment steps onto the trail byte. A lead byte at the very end has no
            // trail, so the whole array fails.
            if (lead == 0x80 || lead == 0xFF || ++i == content.length) {
                return false;
            }
            int trail = content[i] & 0xFF;
            if (trail < 0x40 || trail == 0x7F || trail == 0xFF) {
                return false;
            }
        }
        return true;
    }
}
