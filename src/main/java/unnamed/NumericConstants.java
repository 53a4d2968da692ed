package unnamed;

public interface NumericConstants {

    int INDEX_0 = 0;

    int INDEX_1 = 1;

    int INDEX_2 = 2;

    int INDEX_3 = 3;

    int INDEX_4 = 4;

    int FLAG_1 = 1;

    int FLAG_3 = 3;

    int FLAG_4 = 4;

    int TIMEOUT_MS = 5000;

    char CHAR_Y_DIAERESIS = '\u00FD';

    char CHAR_NUL = '\u0000';

    int SIZE_4 = 4;

    int SIZE_8 = 8;

    int SIZE_13 = 13;

    int SIZE_12 = 12;

    int SIZE_24 = 24;

    char CHAR_ZERO = '0';

    int CODE_6 = 6;

    int CODE_7 = 7;

    int CODE_8 = 8;

    int CODE_9 = 9;

    int CODE_10 = 10;

    int CODE_11 = 11;
}
