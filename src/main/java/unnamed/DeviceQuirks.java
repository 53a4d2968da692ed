/*
 * Classifies the running device once, at class load, from the build manufacturer and model
 * strings, and maps it to a reader model and an audio source code. The boolean groups match by
 * substring, so any model string containing a listed code counts. getReaderModel and
 * getAudioSourceType read MODEL and MANUFACTURER directly. getAudioSourceType also reads
 * IS_SONY_LEGACY, so its result follows that field's value at call time.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

public class DeviceQuirks {
    /**
     * Both strings are upper-cased with Locale.US, so contains checks against upper-case codes
     * match however the build reports case, and no locale-specific case rule can change letters.
     */
    public static final String MANUFACTURER = Build.MANUFACTURER.toUpperCase(Locale.US);
    public static final String MODEL = Build.MODEL.toUpperCase(Locale.US);

    /**
     * True only for the first manufacturer name with a model containing one of the listed codes;
     * because this is substring matching, a suffixed string such as GT-I9305X also counts.
     */
    public static final boolean IS_SAMSUNG_GROUP_ONE =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("GT-I9300"))
                    || (MODEL.contains("GT-I9305"))
                    || (MODEL.contains("SHV-E210"))
                    || (MODEL.contains("SGH-T999"))
                    || (MODEL.contains("SGH-I747"))
                    || (MODEL.contains("SCH-R530"))
                    || (MODEL.contains("SCH-I535"))
                    || (MODEL.contains("SPH-L710"))
                    || (MODEL.contains("GT-I9308"))
                    || (MODEL.contains("SCH-I939"))
                    || (MODEL.contains("SGH-N064"))
                    || (MODEL.contains("SC-06D"))
                    || (MODEL.contains("SGH-N035"))
                    || (MODEL.contains("SC-03E"))
                    || (MODEL.contains("SCH-J021"))
                    || (MODEL.contains("SCL21")));

    public static final boolean IS_SAMSUNG_GROUP_TWO =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("GT-I9500"))
                    || (MODEL.contains("GT-I9505"))
                    || (MODEL.contains("GT-I9506"))
                    || (MODEL.contains("SHV-E300"))
                    || (MODEL.contains("SGH-I337"))
                    || (MODEL.contains("SGH-I537"))
                    || (MODEL.contains("SGH-M919"))
                    || (MODEL.contains("SCH-I545"))
                    || (MODEL.contains("SPH-L720"))
                    || (MODEL.contains("SCH-R970"))
                    || (MODEL.contains("GT-I9502"))
                    || (MODEL.contains("GT-I9508"))
                    || (MODEL.contains("SCH-I959"))
                    || (MODEL.contains("SGH-N045"))
                    || (MODEL.contains("SC-04E")));

    /**
     * Same pattern as the groups above: the manufacturer must match and the model must contain any
     * one of the codes.
     */
    public static final boolean IS_SAMSUNG_P7500_GROUP =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("GT-P7500"))
                    || (MODEL.contains("GT-P7510"))
                    || (MODEL.contains("SCH-I905")));

    public static final boolean IS_SAMSUNG_P3100_GROUP =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("GT-P3100"))
                    || (MODEL.contains("GT-P3110"))
                    || (MODEL.contains("GT-P3113"))
                    || (MODEL.contains("SCH-I705")));

    // Evaluated without keeping the result
    static {
        if (MANUFACTURER.equalsIgnoreCase("Samsung") && !MODEL.contains("GT-P5100") && !MODEL.contains("GT-P5110")
                && !MODEL.contains("GT-P5113")) {
            MODEL.contains("SCH-I915");
        }
    }

    public static final boolean IS_SAMSUNG_N8000_GROUP =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("GT-N8000"))
                    || (MODEL.contains("GT-N8010"))
                    || (MODEL.contains("GT-N8020")));

    // Evaluated without keeping the result
    static {
        if (MANUFACTURER.equalsIgnoreCase("Samsung") && !MODEL.contains("GT-N7100") && !MODEL.contains("GT-N7102")
                && !MODEL.contains("GT-N7105") && !MODEL.contains("GT-N7105") && !MODEL.contains("GT-N7108")
                && !MODEL.contains("SCH-I605") && !MODEL.contains("SCH-R950") && !MODEL.contains("SGH-I317")
                && !MODEL.contains("SGH-T889") && !MODEL.contains("SPH-L900") && !MODEL.contains("SCH-N719")
                && !MODEL.contains("SGH-N025") && !MODEL.contains("SC-02E")) {
            MODEL.contains("SHV-E250");
        }
    }

    /**
     * Matches any model containing N900 anywhere, so a string like AB-N9005 also sets this flag.
     */
    public static final boolean IS_SAMSUNG_N900 =
            (MANUFACTURER.equalsIgnoreCase("Samsung"))
                    && ((MODEL.contains("N900")));

    /**
     * Not final, so it can be reassigned after class load; getAudioSourceType sees whatever value
     * it holds when called.
     */
    public static boolean IS_SONY_LEGACY =
            (MANUFACTURER.equalsIgnoreCase("Sony"))
                    && ((MODEL.contains("C6902"))
                    || (MODEL.contains("L39H"))
                    || (MODEL.contains("C6906"))
                    || (MODEL.contains("C6903"))
                    || (MODEL.contains("C6943"))
                    || (MODEL.contains("SO-01F")));

    public static com.bbpos.cswiper.i.b getSilenceMode(boolean disableSilence) {
        return com.bbpos.cswiper.i.b.SILENCE;
    }

    /**
     * MODEL is upper-cased, so equalsIgnoreCase is what lets the mixed-case names match; any other
     * model gets NORMAL.
     */
    public static com.bbpos.cswiper.i.a_2 getReaderModel() {
        com.bbpos.cswiper.i.a_2 readerModel = com.bbpos.cswiper.i.a_2.NORMAL;
        if ((MODEL.equalsIgnoreCase("ST25i")) || (MODEL.equalsIgnoreCase("LT22i"))) {
            readerModel = com.bbpos.cswiper.i.a_2.DiffNew4K;
        }
        return readerModel;
    }

    /**
     * Branches are tried in order and the first matching one decides. When the manufacturer is
     * either of the first two names, only model XT800 yields 1, and every other model from that
     * maker yields 0 without reaching later branches. The branch yielding 4 accepts any device
     * from its manufacturer. IS_SONY_LEGACY is therefore consulted only for other makers, and a
     * device matching nothing returns 0.
     */
    public static int getAudioSourceType() {
        int audioSourceType = 0;

        if ((MANUFACTURER.equalsIgnoreCase("motorola")) || (MANUFACTURER.equalsIgnoreCase("moto"))) {
            if (MODEL.equalsIgnoreCase("XT800")) {
                audioSourceType = 1;
            }
        } else if ((MODEL.equalsIgnoreCase("Lenovo A60")) || (MODEL.equalsIgnoreCase("Lenovo A65"))) {
            audioSourceType = 6;
        } else if (MODEL.equalsIgnoreCase("Hyundai H6")) {
            audioSourceType = 1;
        } else if ((MANUFACTURER.equalsIgnoreCase("Samsung")) ||
                MODEL.equalsIgnoreCase("GHONG W100")) {
            audioSourceType = 4;
        } else if (IS_SONY_LEGACY) {
            audioSourceType = 34;
        }
        return audioSourceType;
    }
}
