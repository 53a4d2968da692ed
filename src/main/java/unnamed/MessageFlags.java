/*
 * Groups int constants: multi-bit masks over adjacent bit fields, small flag values, single-bit
 * masks, and -1 as an unset marker.
 */
package unnamed;

public interface MessageFlags {

    /**
     * NIBBLE_0, BYTE_MASK_1 and NIBBLE_2 cover bits 0–3, 4–11 and 12–15, together spanning the low
     * 16 bits without overlap.
     */
    int NIBBLE_0 = 0x0F;  // 0000 0000 1111

    int BYTE_MASK_1 = 0x0FF0; // 0000 1111 1111 0000

    int NIBBLE_2 = 0xF000; // 1111 0000 0000 0000

    public static final int NIBBLE_3 = 0x30000; // 0000 0000 0000 0011 0000 0000 0000 0000

    public static final int NIBBLE_4 = 0xC0000; // 0000 0000 0000 1100 0000 0000 0000 0000

    public static final int NIBBLE_5 = 0xF00000; // 0000 0000 1111 0000 0000 0000 0000 0000

    int FLAG_1 = 0x01;
    int FLAG_2 = 0x02;
    int FLAG_3 = 0x03;
    int FLAG_4 = 0x04;

    int FLAG_NONE = 0x00;

    int MASK_1000 = 1 << 12;

    int FLAG_ZERO = 0;

    /**
     * Each of these single bits sits inside a wider mask above: 0x10000 is the low bit of
     * NIBBLE_3, 0x40000 the low bit of NIBBLE_4, and 0x100000 and 0x200000 the two lowest bits of
     * NIBBLE_5.
     */
    public static final int MASK_10000 = 1 << 16; //0000 0000 0000 0001 0000 0000 0000 0000

    public static final int MASK_40000 = 0x040000; // 0000 0000 0000 0000 0100 0000 0000 0000 0000

    public static final int MASK_100000 = 0x100000; // 0000 0000 0000 0001 0000 0000 0000 0000 0000

    public static final int MASK_200000 = 0x200000; // 0000 0000 0000 0010 0000 0000 0000 0000 0000

    int FLAG_UNSET = -1;
}
