package com.sysalin.malaysia.maintools;

/**
 * Builds the text of a wallet program's QR code, protected by a CRC-16 check code in the same
 * scheme as the My ID code (MyIdFragment): unpadded lowercase hex fields ended by uppercase
 * markers, then the CRC16-CCITT (initial value 0xFFFF, polynomial 0x1021) as four lowercase hex
 * digits.
 *
 * The text is "Poket" + kind + hex(spid) + "Q" + hex(id) + "X" + hex(cindex) + "K" +
 * hex(category) + "Y" + crc, where kind is the two-letter program kind ("ms" membership card,
 * "sc" store card, "rv" voucher) and id the member id or voucher serial. The CRC runs over a
 * 10-byte record: the two ASCII bytes of kind, then the low 16 bits of spid, id, cindex and
 * category, each big-endian. For example spid 12, id 300, kind "ms", cindex 191, category 1 gives
 * "PoketmscQ12cXbfK1Yf231".
 */
public class CRCCheckCalculation2 {

    private static final String POKET = "Poket";

    private final int spid;
    private final int id;
    private final String kind;
    private final int cindex;

    public CRCCheckCalculation2(int spid, int id, String kind, int cindex) {
        this.spid = spid;
        this.id = id;
        this.kind = kind;
        this.cindex = cindex;
    }

    public String checkNewCRC(int category) {
        byte[] b = new byte[10];
        b[0] = (byte) kind.charAt(0);
        b[1] = (byte) kind.charAt(1);
        b[2] = (byte) ((spid >> 8) & 0xff);
        b[3] = (byte) (spid & 0xff);
        b[4] = (byte) ((id >> 8) & 0xff);
        b[5] = (byte) (id & 0xff);
        b[6] = (byte) ((cindex >> 8) & 0xff);
        b[7] = (byte) (cindex & 0xff);
        b[8] = (byte) ((category >> 8) & 0xff);
        b[9] = (byte) (category & 0xff);

        return POKET + kind + Integer.toHexString(spid)
                + "Q" + Integer.toHexString(id)
                + "X" + Integer.toHexString(cindex)
                + "K" + Integer.toHexString(category)
                + "Y" + String.format("%04x", crc16(b));
    }

    // CRC16-CCITT (initial value 0xFFFF, polynomial 0x1021), bits fed most significant first
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        int polynomial = 0x1021;
        for (byte value : data) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((value >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        return crc & 0xffff;
    }
}
