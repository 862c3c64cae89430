package com.evnoVio.paintmelib.SocNet;

public class stsSixtyFour {

    /**
     * Index is the 6-bit value and the entry is its character: 0-25 'A'-'Z', 26-51 'a'-'z', 52-61
     * '0'-'9', 62 '+', 63 '/'.
     */
    private static char[] map1 = new char[64];
    /**
     * Reverse of map1, indexed by ASCII code and giving the 6-bit value. Every code outside the
     * alphabet maps to -1, including '='.
     */
    private static byte[] map2;

    // Builds the Base64 alphabet and its reverse lookup table
    static {
        int i = 0;

        // ascii code  for A-Z         == 65-90
        for (char c = 'A'; c <= 'Z'; c++) {
            map1[i++] = c;
        }

        // ascii code  for a-z         == 97-122
        for (char c = 'a'; c <= 'z'; c++) {
            map1[i++] = c;

        }

        // ascii code  for 0-9         == 48-57
        for (char c = '0'; c <= '9'; c++) {
            map1[i++] = c;
        }
        // i is 62 here. After '/' it reaches 64, which fills map1 exactly.
        map1[i++] = '+';

        map1[i++] = '/';

        // 128 entries cover all 7-bit ASCII. decode rejects chars above 127 before indexing, so a
        // lookup never goes out of bounds.
        map2 = new byte[128];
        for (i = 0; i < map2.length; i++) {
            map2[i] = -1;
        }

        // This must run after map1 is complete, because the reverse table is built from it.
        for (i = 0; i < 64; i++) {
            map2[map1[i]] = (byte) i;
        }
    }

    /**
     * Each getter below joins only some of these fields, in its own order. Changing a value, or
     * which fields a getter picks, changes the decoded result. The joined string must stay a
     * multiple of 4 long and use only alphabet characters plus trailing '=', or decode throws
     * IllegalArgumentException.
     */
    String encF01 = "M"; //char  77
    String encF02 = "j"; //char  106
    String encF03 = "Y"; //char  89
    String encF04 = "r"; //char  114
    String encF05 = "4"; //char  52
    String encF06 = "M"; //char  77
    String encF07 = "8"; //char  56
    String encF08 = "D"; //char  68
    String encF09 = "I"; //char  73
    String encF10 = "f"; //char  102
    String encF11 = "L"; //char  76
    String encF12 = "z"; //char  122
    String encF13 = "N"; //char  78
    String encF14 = "q"; //char  113
    String encF15 = "j"; //char  106
    String encF16 = "E"; //char  69
    String encF17 = "w"; //char  119
    String encF18 = "o"; //char  111
    String encF19 = "M"; //char  77
    String encF20 = "D"; //char  68
    String encF21 = "M"; //char  77
    String encF22 = "0"; //char  48
    String encF23 = "7"; //char  55
    String encF24 = "M"; //char  77
    String encF25 = "D"; //char  68
    String encF26 = "x"; //char  120
    String encF27 = "M"; //char  77
    String encF28 = "3"; //char  51
    String encK01 = "w"; //char  119
    String encK02 = "R"; //char  82
    String encK03 = "V"; //char  86
    String encK04 = "q"; //char  113
    String encK05 = "l"; //char  108
    String encK06 = "o"; //char  111
    String encK07 = "j"; //char  106
    String encK08 = "V"; //char  86
    String encK09 = "0"; //char  48
    String encK10 = "R"; //char  82
    String encK11 = "y"; //char  121
    String encK12 = "N"; //char  78
    String encK13 = "s"; //char  115
    String encK14 = "M"; //char  77
    String encK15 = "m"; //char  109
    String encK16 = "t"; //char  116
    String encK17 = "V"; //char  86
    String encK18 = "E"; //char  69
    String encK19 = "c"; //char  99
    String encK20 = "k"; //char  107
    String encK21 = "Z"; //char  90
    String encK22 = "X"; //char  88
    String encK23 = "2"; //char  50
    String encK24 = "Z"; //char  90
    String encK25 = "k"; //char  107
    String encK26 = "x"; //char  120
    String encK27 = "E"; //char  69
    String encK28 = "U"; //char  85
    String encK29 = "Z"; //char  90
    String encK30 = "1"; //char  49
    String encK31 = "c"; //char  99
    String encK32 = "P"; //char  80
    String encK33 = "2"; //char  50
    String encK34 = "Z"; //char  90
    String encK35 = "E"; //char  69
    String encK36 = "d"; //char  100
    String encK37 = "P"; //char  80
    String encK38 = "W"; //char  87
    String encK39 = "D"; //char  68
    String encK40 = "E"; //char  69
    String encK41 = "U"; //char  85
    String encK42 = "z"; //char  122
    String encK43 = "O"; //char  79
    String encK44 = "Q"; //char  81
    String encK45 = "f"; //char  102
    String encK46 = "="; //char  61
    String encK47 = "="; //char  61
    String encC01 = "V"; //char  86
    String encC02 = "F"; //char  70
    String encC03 = "F"; //char  70
    String encC04 = "E"; //char  69
    String encC05 = "a"; //char  97
    String encC06 = "V"; //char  86
    String encC07 = "B"; //char  66
    String encC08 = "6"; //char  54
    String encC09 = "i"; //char  105
    String encC10 = "u"; //char  117
    String encC11 = "Q"; //char  81
    String encC12 = "T"; //char  84
    String encC13 = "N"; //char  78
    String encC14 = "y"; //char  121
    String encC15 = "Z"; //char  90
    String encC16 = "H"; //char  72
    String encC17 = "1"; //char  49
    String encC18 = "Y"; //char  89
    String encC19 = "3"; //char  51
    String encC20 = "b"; //char  98
    String encC21 = "m"; //char  109
    String encC22 = "R"; //char  82
    String encC23 = "d"; //char  100
    String encC24 = "C"; //char  67
    String encC25 = "P"; //char  80
    String encC26 = "e"; //char  101
    String encC27 = "U"; //char  85
    String encC28 = "E"; //char  69
    String encC29 = "5"; //char  53
    String encC30 = "d"; //char  100
    String encC31 = "U"; //char  85
    String encC32 = "Z"; //char  90
    String encC33 = "Z"; //char  90
    String encC34 = "0"; //char  48
    String encC35 = "O"; //char  79
    String encC36 = "G"; //char  71
    String encC37 = "5"; //char  53
    String encC38 = "z"; //char  122
    String encC39 = "O"; //char  79
    String encC40 = "9"; //char  57
    String encC41 = "V"; //char  86
    String encC42 = "F"; //char  70
    String encC43 = "n"; //char  110
    String encC44 = "U"; //char  85
    String encC45 = "0"; //char  48
    String encC46 = "d"; //char  100
    String encC47 = "Z"; //char  90
    String encC48 = "a"; //char  97
    String encC49 = "z"; //char  122
    String encC50 = "c"; //char  99
    String encC51 = "V"; //char  86
    String encC52 = "X"; //char  88
    String encC53 = "N"; //char  78
    String encC54 = "W"; //char  87
    String encC55 = "5"; //char  53
    String encC56 = "h"; //char  104
    String encC57 = "a"; //char  97
    String encC58 = "W"; //char  87
    String encC59 = "t"; //char  116
    String encC60 = "r"; //char  114
    String encC61 = "d"; //char  100
    String encC62 = "V"; //char  86
    String encC63 = "q"; //char  113
    String encC64 = "U"; //char  85
    String encC65 = "z"; //char  122
    String encC66 = "Q"; //char  81
    String encC67 = "3"; //char  51
    String encC68 = "R"; //char  82
    String encC69 = "a"; //char  97
    String encC70 = "d"; //char  100
    String encC71 = "k"; //char  107
    String encC72 = "h"; //char  104
    String encC73 = "g"; //char  103
    String encC74 = "h"; //char  104
    String encC75 = "Z"; //char  90
    String encC76 = "M"; //char  77
    String encC77 = "X"; //char  88
    String encC78 = "Q"; //char  81
    String encC79 = "="; //char  61
    String encT01 = "M"; //char  77
    String encT02 = "j"; //char  106
    String encT03 = "E"; //char  69
    String encT04 = "2"; //char  50
    String encT05 = "O"; //char  79
    String encT06 = "T"; //char  84
    String encT07 = "Y"; //char  89
    String encT08 = "z"; //char  122
    String encT085 = "M"; //char  77
    String encT09 = "j"; //char  106
    String encT10 = "M"; //char  77
    String encT11 = "w"; //char  119
    String encT12 = "g"; //char  103
    String encT13 = "L"; //char  76
    String encT14 = "U"; //char  85
    String encT15 = "8"; //char  56
    String encT16 = "p"; //char  112
    String encT17 = "t"; //char  116
    String encT18 = "S"; //char  83
    String encT19 = "G"; //char  71
    String encT20 = "5"; //char  53
    String encT21 = "1"; //char  49
    String encT22 = "a"; //char  97
    String encT23 = "X"; //char  88
    String encT24 = "F"; //char  70
    String encT25 = "n"; //char  110
    String encT26 = "r"; //char  114
    String encT27 = "s"; //char  115
    String encT28 = "Z"; //char  90
    String encT29 = "D"; //char  68
    String encT30 = "B"; //char  66
    String encT31 = "m"; //char  109
    String encT32 = "R"; //char  82
    String encT33 = "G"; //char  71
    String encT34 = "9"; //char  57
    String encT35 = "m"; //char  109
    String encT36 = "e"; //char  101
    String encT37 = "W"; //char  87
    String encT38 = "1"; //char  49
    String encT39 = "o"; //char  111
    String encT40 = "Q"; //char  81
    String encT41 = "3"; //char  51
    String encT42 = "p"; //char  112
    String encT43 = "p"; //char  112
    String encT44 = "c"; //char  99
    String encT45 = "T"; //char  84
    String encT46 = "J"; //char  74
    String encT47 = "2"; //char  50
    String encT48 = "M"; //char  77
    String encT49 = "b"; //char  98
    String encT50 = "n"; //char  110
    String encT51 = "l"; //char  108
    String encT52 = "W"; //char  87
    String encT53 = "S"; //char  83
    String encT54 = "0"; //char  48
    String encT55 = "J"; //char  74
    String encT56 = "Q"; //char  81
    String encT57 = "U"; //char  85
    String encT58 = "0"; //char  48
    String encT59 = "d"; //char  100
    String encT60 = "t"; //char  116
    String encT61 = "c"; //char  99
    String encT62 = "U"; //char  85
    String encT63 = "h"; //char  104
    String encT64 = "w"; //char  119
    String encT65 = "1"; //char  49
    String encT66 = "d"; //char  100
    String encT67 = "0"; //char  48
    String encT68 = "Z"; //char  90
    String encT69 = "Z"; //char  90
    String encT70 = "T"; //char  84
    String encT71 = "3"; //char  51
    String encT72 = "u"; //char  117
    String encT73 = "I"; //char  73
    String encT74 = "="; //char  61
    String encZ01 = "S"; //char  83
    String encZ02 = "T"; //char  84
    String encZ03 = "Z"; //char  90
    String encZ04 = "h"; //char  104
    String encZ05 = "U"; //char  85
    String encZ06 = "k"; //char  107
    String encZ07 = "d"; //char  100
    String encZ08 = "p"; //char  112
    String encZ09 = "q"; //char  113
    String encZ10 = "Z"; //char  90
    String encZ11 = "n"; //char  110
    String encZ12 = "l"; //char  108
    String encZ13 = "L"; //char  76
    String encZ14 = "c"; //char  99
    String encZ15 = "u"; //char  117
    String encZ16 = "m"; //char  109
    String encZ17 = "0"; //char  48
    String encZ18 = "w"; //char  119
    String encZ19 = "R"; //char  82
    String encZ20 = "F"; //char  70
    String encZ21 = "B"; //char  66
    String encZ22 = "y"; //char  121
    String encZ23 = "V"; //char  86
    String encZ24 = "R"; //char  82
    String encZ25 = "k"; //char  107
    String encZ26 = "x"; //char  120
    String encZ27 = "T"; //char  84
    String encZ28 = "V"; //char  86
    String encZ29 = "4"; //char  52
    String encZ30 = "g"; //char  103
    String encZ305 = "z"; //char  122
    String encZ31 = "d"; //char  100
    String encZ32 = "L"; //char  76
    String encZ33 = "Q"; //char  81
    String encZ34 = "k"; //char  107
    String encZ35 = "R"; //char  82
    String encZ36 = "Y"; //char  89
    String encZ37 = "c"; //char  99
    String encZ38 = "U"; //char  85
    String encZ39 = "x"; //char  120
    String encZ40 = "M"; //char  77
    String encZ41 = "R"; //char  82
    String encZ42 = "1"; //char  49
    String encZ43 = "I"; //char  73
    String encZ44 = "d"; //char  100
    String encZ45 = "n"; //char  110
    String encZ46 = "Z"; //char  90
    String encZ47 = "N"; //char  78
    String encZ48 = "S"; //char  83
    String encZ49 = "G"; //char  71
    String encZ50 = "V"; //char  86
    String encZ51 = "h"; //char  104
    String encZ52 = "W"; //char  87
    String encZ53 = "X"; //char  88
    String encZ54 = "N"; //char  78
    String encZ55 = "e"; //char  101
    String encZ56 = "h"; //char  104
    String encZ57 = "N"; //char  78
    String encZ58 = "G"; //char  71
    String encZ59 = "5"; //char  53
    String encZ60 = "4"; //char  52
    String encZ61 = "a"; //char  97
    String encZ62 = "z"; //char  122
    String encZ63 = "B"; //char  66
    String encZ64 = "S"; //char  83
    String encZ65 = "D"; //char  68
    String encZ66 = "V"; //char  86
    String encZ67 = "U"; //char  85
    String encZ68 = "x"; //char  120
    String encZ69 = "1"; //char  49

    // Each getter joins a subset of the fields above into a Base64 string and decodes it
    public String VozmiLicoKnigu(){
        // The result depends on both the selection and the order of the fields joined here.
        return  decodeString(encF01+encF02+encF03+
        encF05+encF06+
        encF08+encF09+
        encF12+encF13+
        encF15+
        encF16+encF17+
        encF19+encF20+encF21+
        encF22
                +encF24+encF25+
        encF27+encF28);
    }

    public String Vozmikluchik(){
        return decodeString(
        encK02+encK03+
        encK05+encK06+
        encK08+encK09+
        encK12+encK13+encK14+encK15+encK16+
        encK18+encK19+encK20+encK21+encK22+
        encK24+encK25+encK26+encK27+encK28+
        encK30+encK31+
        encK33+encK34+encK35+encK36+encK37+encK38+encK39+
        encK41+encK42+encK43+encK44+
        encK46+encK47);
    }

    public String VozmiTainu(){
        return decodeString(
                encC01+encC02+encC03+encC04+encC05+encC06+encC07+
                encC08+
                encC11+encC12+encC13+encC14+encC15+
                encC16+
                encC18+encC19+
                encC20+encC21+encC22
                +encC24+
                encC26+encC27+encC28+
                encC29+encC30+
                encC31+
                encC32+encC33+
                encC35+encC36+
                encC37+encC38+
                encC39+
                encC41+
                encC42+encC43+encC44+encC45+encC46+encC47+
                encC48+encC49+
                encC51+
                encC52+
                encC53+encC54+
                encC55+encC56+
                encC57+
                encC58+
                encC59+
                encC60+encC61+
                encC62+
                encC64+
                encC65+
                encC66+
                encC67+
                encC68+encC69+encC70+
                encC71+encC72+
                encC74+
                encC75+
                encC77+encC78+encC79);
    }
    public String VozmiDostup(){
        return decodeString(encT01+encT02+encT03+encT04+encT05+
        encT06+encT07+
        encT08+
        encT085+encT09+
        encT10+encT11+encT13+encT14+encT16+encT17+encT18+encT19+encT20+encT21+
        encT22+encT23+encT24+encT25+
        encT28+encT29+encT30+encT31+
        encT32+encT33+
        encT34+encT35+encT36+encT37+encT38+encT39+
        encT40+encT41+encT42+encT43+encT44+encT45+
        encT46+encT47+encT48+
        encT50+
        encT51+encT52+
        encT53+encT54+encT55+encT56+
        encT57+
        encT58+
        encT59+
        encT60+
        encT61+encT62+encT64+encT65+encT66+encT67+encT68+encT69+
        encT70+
        encT71+
        encT73+encT74);
    }
    public String VozmiDostupTainiy(){
        return decodeString( encZ01+encZ02+encZ03+encZ04+encZ05+encZ06+encZ07+encZ08+
        encZ10+encZ11+encZ12+encZ13+encZ14+encZ16+encZ17+encZ18+encZ19+encZ20+
        encZ21+encZ23+
        encZ24+encZ25+encZ26+encZ27+encZ28+encZ305+
        encZ31+encZ32+encZ33+
        encZ34+
        encZ35+
        encZ36+
        encZ37+encZ38+
        encZ39+encZ40+
        encZ44+encZ45+
        encZ46+
        encZ47+
        encZ48+encZ49+encZ50+encZ51+encZ52+
        encZ53+encZ54+
        encZ56+
        encZ57+
        encZ58+encZ59+
        encZ60+
        encZ61+encZ62+
        encZ63+encZ64+
        encZ66+encZ67+
        encZ68+
        encZ69
        );
    }

    public String decodeString(String s) {
        // The bytes are turned into text with the platform default charset.
        return new String(decode(s));
    }

    public byte[] decode(String s) {
        // The char overload does all the validation. Empty input yields an empty array.
        return decode(s.toCharArray());
    }

    // Base64 decoder; missing trailing characters are treated as 'A' (value 0)
    public byte[] decode(char[] in) {
        // Length is checked before padding is stripped, so padded input must still be whole groups
        // of 4.
        int iLen = in.length;
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Only trailing '=' is removed. An '=' anywhere else maps to -1 and is rejected below.
        // Input made only of '=' ends with iLen 0 and returns an empty array.
        while (iLen > 0 && in[iLen - 1] == '=') {
            iLen--;
        }
        // Worked example: 8 chars ending "==" gives iLen 6 and oLen 4. 8 chars ending "=" gives
        // iLen 7 and oLen 5. With no padding, 8 chars give oLen 6.
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            // i0 and i1 are read without a bound check. If only one char remains after stripping,
            // i1 is the '=' still in the array, and it fails the map2 check.
            int i0 = in[ip++];
            int i1 = in[ip++];
            // When the last group is short after stripping, the missing chars count as 'A' (value
            // 0). Their bits fall in output bytes that the oLen checks below skip.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            // char is unsigned, so only the upper bound needs checking before indexing map2.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int b0 = map2[i0];
            int b1 = map2[i1];
            int b2 = map2[i2];
            int b3 = map2[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            // Four 6-bit values pack into three bytes. For example, b0 = 19 and b1 = 22 give o0 =
            // (19 << 2) | (22 >>> 4) = 76 | 1 = 77.
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            // o0 is always written. o1 and o2 are written only while op stays below oLen, so a
            // padded final group emits 1 or 2 bytes instead of 3.
            int op1 = op + 1;
            out[op] = (byte) o0;
            if (op1 < oLen) {
                op = op1 + 1;
                out[op1] = (byte) o1;
            } else {
                op = op1;
            }
            if (op < oLen) {
                int op2 = op + 1;
                out[op] = (byte) o2;
                op = op2;
            }
        }
        return out;
    }
}
