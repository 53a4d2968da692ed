/*
 * Holds only int constants: 262 numbered FLAG_n values, then named masks together with the field
 * values that fit inside each mask. A mask keeps one bit range, such as 0xF000 for bits 12 to 15,
 * and ANDing a value with it isolates that field, so 0x1234 & 0xF000 gives 0x1000. Many values
 * repeat under different names. Literals with bit 31 set are stored by Java as negative ints. All
 * of them are compile-time constants, so the compiler copies them into classes that use them, and
 * a changed value reaches those classes only after they are recompiled.
 */
package unnamed;

public class FlagConstants
{
    // The number of flags is 262
    public static final int FLAG_0 = 0xff;
    /**
     * FLAG_0 (0xff) covers bits 0 to 7, value 255, and FLAG_1 0x80 is bit 7 alone, inside that
     * byte; FLAG_23 repeats 0xff.
     */
    public static final int FLAG_1 = 0x80;
    public static final int FLAG_2 = 0x400;
    public static final int FLAG_3 = 0x8000000;
    public static final int FLAG_4 = 0x2000;
    /**
     * 0x3f00000 is 0x3f shifted left by 20, six set bits spanning bits 20 to 25.
     */
    public static final int FLAG_5 = 0x3f00000;
    /**
     * 0xff000000 sets bit 31, so as an int it is -16777216, and 0xf0000000 is likewise -268435456;
     * when shifting such values down, use >>> rather than >>, or the sign bit is copied into the
     * top.
     */
    public static final int FLAG_6 = 0xff000000;
    public static final int FLAG_7 = 0x500;
    public static final int FLAG_8 = 0xc000000;
    public static final int FLAG_9 = 0xf00;
    /**
     * FLAG_10 and FLAG_11 are both 0, and fourteen more FLAG constants below are also 0; x & 0 is
     * 0 for every x, so as a mask such a value selects nothing and as a tested bit it is never
     * set.
     */
    public static final int FLAG_10 = 0x0;
    public static final int FLAG_11 = 0x0;
    public static final int FLAG_12 = 0x501;
    public static final int FLAG_13 = 0x100000;
    public static final int FLAG_14 = 0xffff;
    public static final int FLAG_15 = 0x800000;
    /**
     * Starting here, every fifth constant up to FLAG_81 puts one value into the top four bits,
     * counting 0x1 to 0xe: 0x10000000, 0x20000000 and so on up to 0xe0000000, while FLAG_19
     * 0xf0000000 covers those four bits.
     */
    public static final int FLAG_16 = 0x10000000;
    public static final int FLAG_17 = 0x600;
    /**
     * Equal to FLAG_13 (bit 20); equal constants cannot be told apart at run time, and a switch
     * cannot use both as case labels because Java rejects duplicate case values.
     */
    public static final int FLAG_18 = 0x100000;
    public static final int FLAG_19 = 0xf0000000;
    public static final int FLAG_20 = 0x1000000;
    public static final int FLAG_21 = 0x20000000;
    public static final int FLAG_22 = 0x700;
    public static final int FLAG_23 = 0xff;
    public static final int FLAG_24 = 0x10000000;
    public static final int FLAG_25 = 0x1800000;
    public static final int FLAG_26 = 0x30000000;
    /**
     * FLAG_27, FLAG_32, FLAG_37, FLAG_42 and FLAG_47 run from 0x311 to 0x315, each five constants
     * after the last.
     */
    public static final int FLAG_27 = 0x311;
    public static final int FLAG_28 = 0xf0000000;
    public static final int FLAG_29 = 0x20000000;
    public static final int FLAG_30 = 0x2000000;
    public static final int FLAG_31 = 0x40000000;
    public static final int FLAG_32 = 0x312;
    public static final int FLAG_33 = 0x10000000;
    public static final int FLAG_34 = 0x30000000;
    public static final int FLAG_35 = 0x2800000;
    public static final int FLAG_36 = 0x50000000;
    public static final int FLAG_37 = 0x313;
    public static final int FLAG_38 = 0x20000000;
    public static final int FLAG_39 = 0x40000000;
    public static final int FLAG_40 = 0x1e00000;
    public static final int FLAG_41 = 0x60000000;
    public static final int FLAG_42 = 0x314;
    public static final int FLAG_43 = 0x30000000;
    public static final int FLAG_44 = 0x50000000;
    public static final int FLAG_45 = 0x1f00000;
    public static final int FLAG_46 = 0x70000000;
    public static final int FLAG_47 = 0x315;
    public static final int FLAG_48 = 0x40000000;
    public static final int FLAG_49 = 0x60000000;
    public static final int FLAG_50 = 0x700000;
    /**
     * 0x80000000 is Integer.MIN_VALUE, -2147483648, whose negation overflows back to itself;
     * FLAG_59, FLAG_127 and FLAG_212 hold the same value.
     */
    public static final int FLAG_51 = 0x80000000;
    public static final int FLAG_52 = 0x3000;
    public static final int FLAG_53 = 0x50000000;
    public static final int FLAG_54 = 0x70000000;
    public static final int FLAG_55 = 0x1900000;
    public static final int FLAG_56 = 0x90000000;
    public static final int FLAG_57 = 0x1000;
    public static final int FLAG_58 = 0x1000000;
    public static final int FLAG_59 = 0x80000000;
    public static final int FLAG_60 = 0x1a00000;
    public static final int FLAG_61 = 0xa0000000;
    public static final int FLAG_62 = 0x2000;
    public static final int FLAG_63 = 0x0;
    public static final int FLAG_64 = 0x90000000;
    public static final int FLAG_65 = 0x1b00000;
    public static final int FLAG_66 = 0xb0000000;
    public static final int FLAG_67 = 0x3000;
    public static final int FLAG_68 = 0x1000000;
    public static final int FLAG_69 = 0xf0000000;
    public static final int FLAG_70 = 0x1c00000;
    public static final int FLAG_71 = 0xc0000000;
    public static final int FLAG_72 = 0x0;
    public static final int FLAG_73 = 0xf00000;
    public static final int FLAG_74 = 0xff0000;
    public static final int FLAG_75 = 0x1d00000;
    public static final int FLAG_76 = 0xd0000000;
    public static final int FLAG_77 = 0x1000;
    public static final int FLAG_78 = 0x100000;
    public static final int FLAG_79 = 0x1f0000;
    public static final int FLAG_80 = 0xf00;
    public static final int FLAG_81 = 0xe0000000;
    public static final int FLAG_82 = 0x2000;
    public static final int FLAG_83 = 0x200000;
    public static final int FLAG_84 = 0xa0000;
    public static final int FLAG_85 = 0x0;
    public static final int FLAG_86 = 0x1000000;
    /**
     * 0xfff covers bits 0 to 11, value 4095; FLAG_126, FLAG_144 and FLAG_169 hold the same value.
     */
    public static final int FLAG_87 = 0xfff;
    public static final int FLAG_88 = 0x300000;
    public static final int FLAG_89 = 0xb0000;
    public static final int FLAG_90 = 0x100;
    public static final int FLAG_91 = 0x3000000;
    public static final int FLAG_92 = 0x100;
    /**
     * 0xffff is the low 16 bits, value 65535; FLAG_14, FLAG_120, FLAG_140 and FLAG_176 repeat it.
     */
    public static final int FLAG_93 = 0xffff;
    public static final int FLAG_94 = 0xc0000;
    public static final int FLAG_95 = 0xf0;
    public static final int FLAG_96 = 0x4000000;
    public static final int FLAG_97 = 0xa000000;
    public static final int FLAG_98 = 0x400000;
    public static final int FLAG_99 = 0xd0000;
    public static final int FLAG_100 = 0x0;
    public static final int FLAG_101 = 0x5000000;
    public static final int FLAG_102 = 0xb000000;
    public static final int FLAG_103 = 0x200000;
    public static final int FLAG_104 = 0xe0000;
    public static final int FLAG_105 = 0x10;
    public static final int FLAG_106 = 0x6000000;
    public static final int FLAG_107 = 0xf00;
    public static final int FLAG_108 = 0x800000;
    public static final int FLAG_109 = 0xf0000;
    public static final int FLAG_110 = 0x20;
    public static final int FLAG_111 = 0x7000000;
    /**
     * FLAG_112 and FLAG_113 are both 0x100, bit 8, as are FLAG_90, FLAG_92, FLAG_123, FLAG_156,
     * FLAG_158 and FLAG_174.
     */
    public static final int FLAG_112 = 0x100;
    public static final int FLAG_113 = 0x100;
    public static final int FLAG_114 = 0x70000;
    public static final int FLAG_115 = 0x10000;
    public static final int FLAG_116 = 0x8000000;
    public static final int FLAG_117 = 0x200;
    public static final int FLAG_118 = 0x300;
    public static final int FLAG_119 = 0x0;
    public static final int FLAG_120 = 0xffff;
    public static final int FLAG_121 = 0x9000000;
    /**
     * 0xffffffff is the int -1 with all 32 bits set, the same value as ALL_BITS and
     * NIBBLE0_SECOND_CODE_MINUS_1; x & -1 returns x unchanged.
     */
    public static final int FLAG_122 = 0xffffffff;
    public static final int FLAG_123 = 0x100;
    public static final int FLAG_124 = 0x10000;
    public static final int FLAG_125 = 0x8000;
    public static final int FLAG_126 = 0xfff;
    public static final int FLAG_127 = 0x80000000;
    public static final int FLAG_128 = 0x0;
    public static final int FLAG_129 = 0x7000;
    public static final int FLAG_130 = 0x0;
    public static final int FLAG_131 = 0x3000;
    public static final int FLAG_132 = 0x1;
    public static final int FLAG_133 = 0x40000000;
    public static final int FLAG_134 = 0x800;
    public static final int FLAG_135 = 0x0;
    public static final int FLAG_136 = 0x1;
    public static final int FLAG_137 = 0x1000;
    public static final int FLAG_138 = 0x2;
    public static final int FLAG_139 = 0x20000000;
    public static final int FLAG_140 = 0xffff;
    public static final int FLAG_141 = 0x1000;
    /**
     * From FLAG_142 to FLAG_207, every fifth constant holds a small value counting from 0x2 up to
     * 0xf, all inside the low four bits.
     */
    public static final int FLAG_142 = 0x2;
    public static final int FLAG_143 = 0x2000;
    public static final int FLAG_144 = 0xfff;
    public static final int FLAG_145 = 0x10000000;
    /**
     * 0xffff0000 keeps the high 16 bits and is -65536 as an int; ORed with 0xffff it gives all 32
     * bits.
     */
    public static final int FLAG_146 = 0xffff0000;
    public static final int FLAG_147 = 0x3;
    public static final int FLAG_148 = 0x40000;
    public static final int FLAG_149 = 0x1;
    public static final int FLAG_150 = 0x8000000;
    public static final int FLAG_151 = 0xf00;
    public static final int FLAG_152 = 0x4;
    public static final int FLAG_153 = 0x10000;
    public static final int FLAG_154 = 0x2;
    public static final int FLAG_155 = 0x4000000;
    public static final int FLAG_156 = 0x100;
    public static final int FLAG_157 = 0x5;
    public static final int FLAG_158 = 0x100;
    public static final int FLAG_159 = 0x3;
    public static final int FLAG_160 = 0x2000000;
    public static final int FLAG_161 = 0x200;
    public static final int FLAG_162 = 0x6;
    public static final int FLAG_163 = 0x40;
    public static final int FLAG_164 = 0x4;
    public static final int FLAG_165 = 0x1000000;
    public static final int FLAG_166 = 0x300;
    public static final int FLAG_167 = 0x7;
    public static final int FLAG_168 = 0x3f;
    public static final int FLAG_169 = 0xfff;
    public static final int FLAG_170 = 0x800000;
    public static final int FLAG_171 = 0x400;
    public static final int FLAG_172 = 0x8;
    public static final int FLAG_173 = 0x0;
    public static final int FLAG_174 = 0x100;
    public static final int FLAG_175 = 0x400000;
    public static final int FLAG_176 = 0xffff;
    public static final int FLAG_177 = 0x9;
    public static final int FLAG_178 = 0x1;
    /**
     * FLAG_179, FLAG_184, FLAG_189, FLAG_194 and FLAG_199 run from 0x101 to 0x105, each being bit
     * 8 plus a small value in the low bits.
     */
    public static final int FLAG_179 = 0x101;
    public static final int FLAG_180 = 0x200000;
    public static final int FLAG_181 = 0xf0000;
    public static final int FLAG_182 = 0xa;
    public static final int FLAG_183 = 0x2;
    public static final int FLAG_184 = 0x102;
    public static final int FLAG_185 = 0x100000;
    /**
     * FLAG_186 to FLAG_221, five apart, step from 0x10000 to 0x80000, putting 1 to 8 into bits 16
     * to 19; FLAG_181 0xf0000 covers those four bits.
     */
    public static final int FLAG_186 = 0x10000;
    public static final int FLAG_187 = 0xb;
    public static final int FLAG_188 = 0x3;
    public static final int FLAG_189 = 0x103;
    public static final int FLAG_190 = 0xf0000000;
    public static final int FLAG_191 = 0x20000;
    public static final int FLAG_192 = 0xc;
    public static final int FLAG_193 = 0x4;
    public static final int FLAG_194 = 0x104;
    public static final int FLAG_195 = 0x0;
    public static final int FLAG_196 = 0x30000;
    public static final int FLAG_197 = 0xd;
    public static final int FLAG_198 = 0x5;
    public static final int FLAG_199 = 0x105;
    public static final int FLAG_200 = 0x10000000;
    public static final int FLAG_201 = 0x40000;
    public static final int FLAG_202 = 0xe;
    public static final int FLAG_203 = 0x6;
    public static final int FLAG_204 = 0x200;
    public static final int FLAG_205 = 0x20000000;
    public static final int FLAG_206 = 0x50000;
    public static final int FLAG_207 = 0xf;
    public static final int FLAG_208 = 0x7;
    public static final int FLAG_209 = 0x300;
    public static final int FLAG_210 = 0x30000000;
    public static final int FLAG_211 = 0x60000;
    public static final int FLAG_212 = 0x80000000;
    public static final int FLAG_213 = 0x8;
    /**
     * FLAG_214 to FLAG_259, five apart, hold 0x301 to 0x309 and then 0x310. These are hex
     * literals, so 0x309 is 777 and 0x310 is 784, with 0x30a to 0x30f lying between them.
     */
    public static final int FLAG_214 = 0x301;
    public static final int FLAG_215 = 0x40000000;
    public static final int FLAG_216 = 0x70000;
    public static final int FLAG_217 = 0x20000000;
    public static final int FLAG_218 = 0x9;
    public static final int FLAG_219 = 0x302;
    public static final int FLAG_220 = 0x50000000;
    public static final int FLAG_221 = 0x80000;
    public static final int FLAG_222 = 0x10000000;
    public static final int FLAG_223 = 0x1;
    public static final int FLAG_224 = 0x303;
    public static final int FLAG_225 = 0x60000000;
    public static final int FLAG_226 = 0xa0000;
    public static final int FLAG_227 = 0x8000000;
    public static final int FLAG_228 = 0x2;
    public static final int FLAG_229 = 0x304;
    public static final int FLAG_230 = 0x3000000;
    public static final int FLAG_231 = 0xb0000;
    public static final int FLAG_232 = 0x8000000;
    public static final int FLAG_233 = 0x4;
    public static final int FLAG_234 = 0x305;
    public static final int FLAG_235 = 0x0;
    public static final int FLAG_236 = 0xc0000;
    public static final int FLAG_237 = 0x0;
    public static final int FLAG_238 = 0x8;
    public static final int FLAG_239 = 0x306;
    public static final int FLAG_240 = 0x1000000;
    public static final int FLAG_241 = 0xd0000;
    public static final int FLAG_242 = 0x4000000;
    public static final int FLAG_243 = 0x1;
    public static final int FLAG_244 = 0x307;
    public static final int FLAG_245 = 0x2000000;
    public static final int FLAG_246 = 0xf0000;
    public static final int FLAG_247 = 0x80000;
    public static final int FLAG_248 = 0x10;
    public static final int FLAG_249 = 0x308;
    public static final int FLAG_250 = 0xc000000;
    public static final int FLAG_251 = 0xf000;
    public static final int FLAG_252 = 0x40000;
    public static final int FLAG_253 = 0x20;
    public static final int FLAG_254 = 0x309;
    public static final int FLAG_255 = 0x0;
    public static final int FLAG_256 = 0x0;
    public static final int FLAG_257 = 0x20000;
    public static final int FLAG_258 = 0x40;
    public static final int FLAG_259 = 0x310;
    public static final int FLAG_260 = 0x4000000;
    public static final int FLAG_261 = 0x1000;

    // 按位段划分的掩码及各位段的取值
    public static final int NIBBLE1_THIRD_CODE_1 = 0x10;
    /**
     * ALL_BITS is -1 and NO_BITS is 0, so x & ALL_BITS returns x unchanged and x & NO_BITS returns
     * 0.
     */
    public static final int ALL_BITS = 0xFFFFFFFF;
    /**
     * NIBBLE1_THIRD_CODE_1 and NIBBLE1_THIRD_CODE_2 lie in bits 4 to 7, the range of
     * NIBBLE1_THIRD_MASK 0xF0 declared near the end; for compile-time constants, declaration order
     * does not matter.
     */
    public static final int NIBBLE1_THIRD_CODE_2 = 0x20;
    public static final int NO_BITS = 0x0;
    /**
     * Each BYTE_CODE_n equals the decimal number n written in hex, so BYTE_CODE_16 is 0x10, not
     * 0x16, and BYTE_CODE_20 is 0x14; all of them fit under BYTE_MASK, whose largest value is 255.
     */
    public static final int BYTE_MASK = 0xFF;
    /**
     * A field holds a code when (x & mask) == code: with x = 0x1234, x & NIBBLE2_FOURTH_MASK is
     * 0x200, which equals NIBBLE2_FOURTH_CODE_2.
     */
    public static final int NIBBLE2_FOURTH_MASK = 0xF00;
    public static final int BYTE_CODE_1 = 0x1;
    public static final int NIBBLE2_FOURTH_CODE_1 = 0x100;
    public static final int BYTE_CODE_2 = 0x2;
    public static final int NIBBLE2_FOURTH_CODE_2 = 0x200;
    public static final int BYTE_CODE_3 = 0x3;
    /**
     * NIBBLE3_THIRD_MASK, NIBBLE3_FOURTH_MASK, NIBBLE3_MASK and NIBBLE3_SECOND_MASK are all
     * 0xF000, bits 12 to 15, so any of them isolates the same field for the NIBBLE3 codes.
     */
    public static final int NIBBLE3_THIRD_MASK = 0xF000;
    public static final int BYTE_CODE_4 = 0x4;
    /**
     * A code of 0 matches whenever bits 12 to 15 are clear, for example for x = 0x0FFF as well as
     * for x = 0.
     */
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
    /**
     * 0x8000 and 0x9000 set bit 15, the top bit of this nibble; they stay positive because an int
     * has 32 bits.
     */
    public static final int NIBBLE3_THIRD_CODE_8 = 0x8000;
    public static final int BYTE_CODE_14 = 0xE;
    public static final int NIBBLE3_THIRD_CODE_9 = 0x9000;
    public static final int BYTE_CODE_15 = 0xF;
    public static final int NIBBLE3_FOURTH_MASK = 0xF000;
    public static final int BYTE_CODE_16 = 0x10;
    public static final int NIBBLE0_SECOND_MASK = 0xF;
    public static final int BYTE_CODE_17 = 0x11;
    /**
     * NIBBLE0_SECOND_CODE_MINUS_1 is the int -1 with all bits set, the same value as ALL_BITS;
     * unlike the other NIBBLE0_SECOND codes, it does not lie within the 0xF mask.
     */
    public static final int NIBBLE0_SECOND_CODE_MINUS_1 = 0xFFFFFFFF;
    public static final int BYTE_CODE_18 = 0x12;
    public static final int NIBBLE0_SECOND_CODE_0 = 0x0;
    public static final int BYTE_CODE_19 = 0x13;
    public static final int NIBBLE0_SECOND_CODE_1 = 0x1;
    public static final int BYTE_CODE_20 = 0x14;
    public static final int NIBBLE0_SECOND_CODE_2 = 0x2;
    /**
     * 0x3F covers bits 0 to 5, values 0 to 63, so SIX_BIT_CODE_1 to SIX_BIT_CODE_5 fit inside it;
     * FLAG_168 holds the same 0x3f.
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
    /**
     * Every NIBBLE2 mask is 0xF00, bits 8 to 11; codes 0x100 to 0x700 put 1 to 7 into that nibble,
     * for example 0x500 >> 8 = 5.
     */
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
    /**
     * BIT_11, BIT_7 and BIT_6 are 1 << 11, 1 << 7 and 1 << 6, that is 2048, 128 and 64.
     */
    public static final int BIT_11 = 0x800;
    public static final int NIBBLE2_CODE_7 = 0x700;
    /**
     * 0x700 covers only bits 8 to 10, so 0x800 & THREE_BIT_MASK gives 0 while 0x800 & NIBBLE2_MASK
     * gives 0x800.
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
    /**
     * NIBBLE1_MASK, NIBBLE1_SECOND_MASK and NIBBLE1_THIRD_MASK are all 0xF0, bits 4 to 7; for x =
     * 0x25, x & 0xF0 is 0x20, which equals NIBBLE1_CODE_2.
     */
    public static final int NIBBLE1_MASK = 0xF0;
    public static final int BIT_6 = 0x40;
    public static final int NIBBLE1_CODE_1 = 0x10;
    /**
     * NIBBLE0_MASK and NIBBLE0_SECOND_MASK are both 0xF; for x = 0x25, x & 0xF gives 0x5.
     */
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
