/*
 * Maps an integer code to a fixed English name through one static switch whose cases are listed in
 * ascending order. Most codes name a language, often with a region or script in parentheses. The
 * table also holds five bank card field labels at 10000 to 10004 and two CTC labels at 50001 and
 * 50002. The names are string literals rather than resources, so they stay the same whatever the
 * device language is.
 */
package app.messages;

import android.content.Context;

/**
 * Abstract and holding only a static method, so it is used without creating an instance.
 */
public abstract class LanguageNames {
    // Maps a language code to its display name; unknown codes give an empty string.
    public static String getLanguageName(Context context, int code) {
        // Every case returns directly with no fallthrough, and Java rejects duplicate case labels,
        // so each code maps to exactly one name and the order of the cases does not affect
        // results.
        switch (code) {
            // 0 is the only code below 1025; any negative code or any value from 1 to 1024 falls
            // to the default.
            case 0:
                return "Latin";
            // Codes 1025 to 1125 form the first dense block, but it has gaps. 1070, 1072 to 1077,
            // 1082 to 1085, 1093, 1096, 1100, 1101, 1105 to 1107, 1109, 1112, 1116, 1117, 1119,
            // 1121, 1122 and 1124 have no case and return an empty string.
            case 1025:
                return "Arabic (Saudi Arabia)";
            case 1026:
                return "Bulgarian";
            case 1027:
                return "Catalan";
            case 1028:
                return "Chinese (Taiwan)";
            case 1029:
                return "Czech";
            case 1030:
                return "Danish";
            case 1031:
                return "German (Germany)";
            case 1032:
                return "Greek";
            // A language can appear under several codes, one per region. 1033 gives English
            // (United States) while 2057 gives English (United Kingdom), and each needs its own
            // case.
            case 1033:
                return "English (United States)";
            // 1034 and 3082 both give Spanish and differ only in the sort order named in
            // parentheses.
            case 1034:
                return "Spanish (Traditional Sort)";
            case 1035:
                return "Finnish";
            case 1036:
                return "French (France)";
            case 1037:
                return "Hebrew";
            case 1038:
                return "Hungarian";
            case 1039:
                return "Icelandic";
            case 1040:
                return "Italian (Italy)";
            case 1041:
                return "Japanese";
            case 1042:
                return "Korean";
            case 1043:
                return "Dutch (Netherlands)";
            case 1044:
                return "Norwegian (Bokmal)";
            case 1045:
                return "Polish";
            case 1046:
                return "Portuguese (Brazil)";
            case 1047:
                return "Rhaeto-Romanic";
            case 1048:
                return "Romanian";
            case 1049:
                return "Russian";
            case 1050:
                return "Croatian";
            case 1051:
                return "Slovak";
            case 1052:
                return "Albanian";
            case 1053:
                return "Swedish";
            case 1054:
                return "Thai (Thailand)";
            case 1055:
                return "Turkish";
            case 1056:
                return "Urdu";
            case 1057:
                return "Indonesian";
            case 1058:
                return "Ukrainian";
            case 1059:
                return "Belarusian";
            case 1060:
                return "Slovenian";
            case 1061:
                return "Estonian";
            case 1062:
                return "Latvian";
            case 1063:
                return "Lithuanian";
            case 1064:
                return "Tajik (Cyrillic)";
            case 1065:
                return "Farsi";
            case 1066:
                return "Vietnamese";
            case 1067:
                return "Armenian";
            case 1068:
                return "Azeri (Latin)";
            case 1069:
                return "Basque";
            case 1071:
                return "FYRO Macedonian";
            case 1078:
                return "Afrikaans";
            case 1079:
                return "Georgian";
            case 1080:
                return "Faeroese";
            case 1081:
                return "Hindi (India)";
            case 1086:
                return "Malay (Malaysia)";
            case 1087:
                return "Kazakh";
            case 1088:
                return "Kyrgyz (Cyrillic)";
            case 1089:
                return "Swahili";
            case 1090:
                return "Turkmen";
            case 1091:
                return "Uzbek (Latin)";
            case 1092:
                return "Tatar";
            case 1094:
                return "Punjabi";
            case 1095:
                return "Gujarati";
            case 1097:
                return "Tamil";
            case 1098:
                return "Telugu";
            case 1099:
                return "Kannada";
            case 1102:
                return "Marathi";
            case 1103:
                return "Sanskrit";
            case 1104:
                return "Mongolian (Cyrillic)";
            case 1108:
                return "Lao";
            case 1110:
                return "Galician";
            case 1111:
                return "Konkani";
            case 1113:
                return "Sindhi (India)";
            case 1114:
                return "Syriac";
            case 1115:
                return "Sinhala";
            case 1118:
                return "Amharic";
            case 1120:
                return "Kashmiri";
            case 1123:
                return "Pashto";
            case 1125:
                return "Divehi";
            // From 2049 upward the codes jump in steps rather than running consecutively, so most
            // values between listed cases return an empty string; for example, 2050 and 2051 fall
            // between Arabic (Iraq) and Chinese.
            case 2049:
                return "Arabic (Iraq)";
            case 2052:
                return "Chinese";
            case 2055:
                return "German (Switzerland)";
            case 2057:
                return "English (United Kingdom)";
            case 2058:
                return "Spanish (Mexico)";
            case 2060:
                return "French (Belgium)";
            case 2064:
                return "Italian (Switzerland)";
            case 2067:
                return "Dutch (Belgium)";
            case 2068:
                return "Norwegian (Nynorsk)";
            case 2070:
                return "Portuguese (Portugal)";
            case 2074:
                return "Serbian (Latin)";
            case 2077:
                return "Swedish (Finland)";
            // 2092 and 2115 give the Cyrillic forms of Azeri and Uzbek, whose Latin forms are 1068
            // and 1091, so a script, like a region, gets its own code.
            case 2092:
                return "Azeri (Cyrillic)";
            case 2110:
                return "Malay (Brunei Darussalam)";
            case 2115:
                return "Uzbek (Cyrillic)";
            case 2117:
                return "Bengali";
            case 2137:
                return "Sindhi";
            case 3073:
                return "Arabic (Egypt)";
            case 3076:
                return "Chinese (HongKong S.A.R.)";
            case 3079:
                return "German (Austria)";
            case 3081:
                return "English (Australia)";
            case 3082:
                return "Spanish (International Sort)";
            case 3084:
                return "French (Canada)";
            case 3098:
                return "Serbian (Cyrillic)";
            case 4096:
                return "Arabic (World)";
            case 4097:
                return "Arabic (Libya)";
            // 3076, 4100 and 5124 are each 4 more than a multiple of 1024 and all give Chinese,
            // while 3081, 4105 and 5129 are 9 more and all give English. The method does no such
            // arithmetic, so every pairing is written out as its own case.
            case 4100:
                return "Chinese (Singapore)";
            case 4103:
                return "German (Luxembourg)";
            case 4105:
                return "English (Canada)";
            case 4106:
                return "Spanish (Guatemala)";
            case 4108:
                return "French (Switzerland)";
            case 5121:
                return "Arabic (Algeria)";
            case 5124:
                return "Chinese (Macao S.A.R.)";
            case 5127:
                return "German (Liechtenstein)";
            case 5129:
                return "English (New Zealand)";
            case 5130:
                return "Spanish (Costa Rica)";
            case 5132:
                return "French (Luxembourg)";
            case 6145:
                return "Arabic (Morocco)";
            case 6153:
                return "English (Ireland)";
            case 6154:
                return "Spanish (Panama)";
            case 6156:
                return "French (Monaco)";
            case 7169:
                return "Arabic (Tunisia)";
            case 7177:
                return "English (South Africa)";
            case 7178:
                return "Spanish (Dominican Republic)";
            case 8193:
                return "Arabic (Oman)";
            case 8201:
                return "English (Jamaica)";
            case 8202:
                return "Spanish (Venezuela)";
            case 9217:
                return "Arabic (Yemen)";
            case 9225:
                return "English (Caribbean)";
            case 9226:
                return "Spanish (Colombia)";
            // 10000 to 10004 are bank card field labels rather than languages but go through the
            // same lookup; 10005 to 10010 have no case.
            case 10000:
                return "Bank Card Number";
            case 10001:
                return "Bank Card Valid Thru";
            case 10002:
                return "Bank Card Name";
            case 10003:
                return "Bank Card";
            case 10004:
                return "Bank Card CVV2";
            // 10011 is the only entry between 10004 and 10241.
            case 10011:
                return "Abkhazian (Cyrillic)";
            case 10241:
                return "Arabic (Syria)";
            case 10249:
                return "English (Belize)";
            case 10250:
                return "Spanish (Peru)";
            case 11265:
                return "Arabic (Jordan)";
            case 11273:
                return "English (Trinidad)";
            case 11274:
                return "Spanish (Argentina)";
            // 12289, 12297 and 12298 sit 1, 9 and 10 above 12288 and give Arabic, English and
            // Spanish, the same spacing as the 10241 and 13313 blocks around it.
            case 12289:
                return "Arabic (Lebanon)";
            case 12297:
                return "English (Zimbabwe)";
            case 12298:
                return "Spanish (Ecuador)";
            case 13313:
                return "Arabic (Kuwait)";
            case 13321:
                return "English (Philippines)";
            case 13322:
                return "Spanish (Chile)";
            // From here to 16394 each block holds only an Arabic and a Spanish entry; English
            // names stop at 13321.
            case 14337:
                return "Arabic (U.A.E.)";
            case 14346:
                return "Spanish (Uruguay)";
            case 15361:
                return "Arabic (Bahrain)";
            case 15370:
                return "Spanish (Paraguay)";
            case 16385:
                return "Arabic (Qatar)";
            case 16394:
                return "Spanish (Bolivia)";
            // From 17418 to 20490 only Spanish regions remain, one per block, each 10 more than a
            // multiple of 1024; for example, 17418 is 17408 plus 10.
            case 17418:
                return "Spanish (El Salvador)";
            case 18442:
                return "Spanish (Honduras)";
            case 19466:
                return "Spanish (Nicaragua)";
            case 20490:
                return "Spanish (Puerto Rico)";
            // 50001 and 50002 are the two highest codes and the only ones above 20490; both give
            // CTC labels.
            case 50001:
                return "CTC Simplified";
            case 50002:
                return "CTC Traditional";
            // Reached for negatives, for gaps such as 1070 or 10005, and for anything above 50002;
            // returning the empty string here means the result is never null.
            default:
                return "";
        }
    }
}
