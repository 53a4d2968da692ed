package unnamed;

// 按位段划分的掩码及各位段的取值
public final class FlagConstants {
    /**
     * Codes are stored already shifted into their field, so a field is tested as (flags & MASK) ==
     * CODE with no shift. For example, 0x3A42 & NIBBLE3_MASK gives 0x3000, which equals
     * NIBBLE3_CODE_3. All of these are compile-time constants inlined into callers, so changing a
     * value needs those callers recompiled.
     */
    public static final int NIBBLE1_THIRD_CODE_1 = 0x10;
    /**
     * As an int this is -1, the same bits as NIBBLE0_SECOND_CODE_MINUS_1.
     */
    public static final int ALL_BITS = 0xFFFFFFFF;
    public static final int NIBBLE1_THIRD_CODE_2 = 0x20;
    public static final int NO_BITS = 0x0;
    public static final int BYTE_MASK = 0xFF;
    public static final int NIBBLE2_FOURTH_MASK = 0xF00;
    public static final int BYTE_CODE_1 = 0x1;
    public static final int NIBBLE2_FOURTH_CODE_1 = 0x100;
    public static final int BYTE_CODE_2 = 0x2;
    public static final int NIBBLE2_FOURTH_CODE_2 = 0x200;
    public static final int BYTE_CODE_3 = 0x3;
    public static final int NIBBLE3_THIRD_MASK = 0xF000;
    public static final int BYTE_CODE_4 = 0x4;
    public static final int NIBBLE3_THIRD_CODE_0 = 0x0;
    public static final int BYTE_CODE_5 = 0x5;
    public static final int NIBBLE3_THIRD_CODE_1 = 0x1000;
    public static final int BYTE_CODE_6 = 0x6;
    public static final int NIBBLE3_THIRD_CODE_2 = 0x2000;
    public static final int BYTE_CODE_7 = 0x7;
    public static final int NIBBLE3_THIRD_CODE_3 = 0x3000;
    public static final int BYTE_CODE_8 = 0x8;
    public static final int NIBBLE3_THIRD_CODE_4 = 0x4000;
    public static final int BYTE_CODE_9 = 0x9;
    public static final int NIBBLE3_THIRD_CODE_5 = 0x5000;
    public static final int BYTE_CODE_10 = 0xA;
    public static final int NIBBLE3_THIRD_CODE_6 = 0x6000;
    public static final int BYTE_CODE_11 = 0xB;
    public static final int NIBBLE3_THIRD_CODE_7 = 0x7000;
    public static final int BYTE_CODE_12 = 0xC;
    public static final int NIBBLE3_THIRD_CODE_8 = 0x8000;
    public static final int BYTE_CODE_14 = 0xE;
    public static final int NIBBLE3_THIRD_CODE_9 = 0x9000;
    public static final int BYTE_CODE_15 = 0xF;
    /**
     * Masks with different names share values: every NIBBLE3 mask is 0xF000 and every NIBBLE2 mask
     * is 0xF00. Comparing masks therefore cannot tell these fields apart.
     */
    public static final int NIBBLE3_FOURTH_MASK = 0xF000;
    public static final int BYTE_CODE_16 = 0x10;
    public static final int NIBBLE0_SECOND_MASK = 0xF;
    public static final int BYTE_CODE_17 = 0x11;
    /**
     * This is -1, outside 0..15, so it never equals a value masked with NIBBLE0_SECOND_MASK.
     */
    public static final int NIBBLE0_SECOND_CODE_MINUS_1 = 0xFFFFFFFF;
    public static final int BYTE_CODE_18 = 0x12;
    public static final int NIBBLE0_SECOND_CODE_0 = 0x0;
    public static final int BYTE_CODE_19 = 0x13;
    public static final int NIBBLE0_SECOND_CODE_1 = 0x1;
    public static final int BYTE_CODE_20 = 0x14;
    public static final int NIBBLE0_SECOND_CODE_2 = 0x2;
    /**
     * Covers bits 0 to 5. Its codes 1 to 5 share values with low BYTE_CODE and NIBBLE0 codes, so
     * only the mask used gives them meaning.
     */
    public static final int SIX_BIT_MASK = 0x3F;
    public static final int NIBBLE0_SECOND_CODE_3 = 0x3;
    public static final int SIX_BIT_CODE_1 = 0x1;
    public static final int NIBBLE0_SECOND_CODE_4 = 0x4;
    public static final int SIX_BIT_CODE_2 = 0x2;
    public static final int NIBBLE0_SECOND_CODE_5 = 0x5;
    public static final int SIX_BIT_CODE_3 = 0x3;
    public static final int NIBBLE0_SECOND_CODE_6 = 0x6;
    public static final int NIBBLE3_MASK = 0xF000;
    public static final int SIX_BIT_CODE_4 = 0x4;
    public static final int NIBBLE0_SECOND_CODE_7 = 0x7;
    public static final int NIBBLE3_CODE_1 = 0x1000;
    public static final int SIX_BIT_CODE_5 = 0x5;
    public static final int NIBBLE0_SECOND_CODE_8 = 0x8;
    public static final int NIBBLE3_CODE_2 = 0x2000;
    public static final int NIBBLE2_THIRD_MASK = 0xF00;
    public static final int NIBBLE0_SECOND_CODE_14 = 0xE;
    public static final int NIBBLE3_CODE_3 = 0x3000;
    public static final int NIBBLE2_THIRD_CODE_1 = 0x100;
    public static final int NIBBLE3_CODE_4 = 0x4000;
    public static final int NIBBLE2_THIRD_CODE_2 = 0x200;
    public static final int NIBBLE3_CODE_5 = 0x5000;
    public static final int NIBBLE2_THIRD_CODE_3 = 0x300;
    public static final int NIBBLE3_CODE_6 = 0x6000;
    public static final int NIBBLE2_THIRD_CODE_4 = 0x400;
    public static final int NIBBLE2_MASK = 0xF00;
    public static final int NIBBLE2_THIRD_CODE_5 = 0x500;
    public static final int NIBBLE2_CODE_1 = 0x100;
    public static final int NIBBLE3_SECOND_MASK = 0xF000;
    public static final int NIBBLE2_CODE_2 = 0x200;
    public static final int NIBBLE3_SECOND_CODE_0 = 0x0;
    public static final int NIBBLE2_CODE_3 = 0x300;
    public static final int NIBBLE3_SECOND_CODE_1 = 0x1000;
    public static final int NIBBLE2_CODE_4 = 0x400;
    public static final int NIBBLE3_SECOND_CODE_2 = 0x2000;
    public static final int NIBBLE2_CODE_5 = 0x500;
    public static final int NIBBLE3_SECOND_CODE_3 = 0x3000;
    public static final int NIBBLE2_CODE_6 = 0x600;
    public static final int BIT_11 = 0x800;
    public static final int NIBBLE2_CODE_7 = 0x700;
    /**
     * Covers bits 8 to 10 only. BIT_11 (0x800) sits just above it, while the NIBBLE2 masks (0xF00)
     * include bit 11.
     */
    public static final int THREE_BIT_MASK = 0x700;
    public static final int NIBBLE2_SECOND_MASK = 0xF00;
    public static final int THREE_BIT_CODE_0 = 0x0;
    public static final int NIBBLE2_SECOND_CODE_1 = 0x100;
    public static final int THREE_BIT_CODE_1 = 0x100;
    public static final int NIBBLE2_SECOND_CODE_2 = 0x200;
    public static final int THREE_BIT_CODE_2 = 0x200;
    public static final int NIBBLE2_SECOND_CODE_3 = 0x300;
    public static final int BIT_7 = 0x80;
    public static final int NIBBLE1_MASK = 0xF0;
    public static final int BIT_6 = 0x40;
    public static final int NIBBLE1_CODE_1 = 0x10;
    public static final int NIBBLE0_MASK = 0xF;
    public static final int NIBBLE1_CODE_2 = 0x20;
    public static final int NIBBLE0_CODE_0 = 0x0;
    public static final int NIBBLE1_SECOND_MASK = 0xF0;
    public static final int NIBBLE0_CODE_1 = 0x1;
    public static final int NIBBLE1_SECOND_CODE_1 = 0x10;
    public static final int NIBBLE0_CODE_2 = 0x2;
    public static final int NIBBLE1_SECOND_CODE_2 = 0x20;
    public static final int NIBBLE0_CODE_3 = 0x3;
    public static final int NIBBLE1_THIRD_MASK = 0xF0;
    public static final int NIBBLE0_CODE_4 = 0x4;
}
