/*
 * Gives other code a flat table of int values to read by name, with no methods and so no call
 * order to follow. The numeric block holds 968 fields, each set to the number spelled in its own
 * name. Fifteen named fields at the end copy their values from R.string. The first read of any
 * field that is not a constant starts class initialization, which runs every initializer in
 * textual order before the value is returned. No field is final, so code anywhere may overwrite
 * one, and every later reader then sees the new value.
 */
package com.ralnevio.documentreader.api;

/**
 * The class is abstract and declares no constructor, so it gets only the implicit one: new
 * ResourceIds() does not compile, but a subclass could still be declared. Nothing here needs an
 * instance. Callers read the fields through the class name, as in ResourceIds.okButton, and a
 * subclass name would reach the same single static storage, not a copy.
 */
public abstract class ResourceIds {

    /**
     * The numeric block starts here. Every field in it is public, static and not final, so none is
     * a constant expression. None of them can serve as a switch case label or an annotation
     * element value, and each read fetches the live field. An assignment such as
     * ResourceIds.res2131755035 = 0 changes the value for every later reader in the same class
     * loader, not just for the code that made it.
     */
    public static int res2131755035 = 2131755035;

    /**
     * Declaration order is not numeric order. After 2131755035 comes 2131755088, and later runs
     * supply values in between, such as 2131755036 further down. Find a field by searching for its
     * full name rather than by guessing its position from its number.
     */
    public static int res2131755088 = 2131755088;

    /**
     * Each name spells out the literal it is initialized with. Changing the literal without
     * renaming the field, or the reverse, breaks the pairing that every other field in this block
     * keeps.
     */
    public static int res2131755188 = 2131755188;

    /**
     * Values sit near the top of the int range, so arithmetic on them overflows quickly.
     * 2131755240 + 2131755240 would be 4263510480, which does not fit in an int and wraps to
     * -31456816. Widen to long before adding or subtracting these values.
     */
    public static int res2131755240 = 2131755240;

    public static int res2131755759 = 2131755759;

    public static int res2131755812 = 2131755812;

    public static int res2131755889 = 2131755889;

    public static int res2131755941 = 2131755941;

    public static int res2131755993 = 2131755993;

    public static int res2131756045 = 2131756045;

    /**
     * The values in a run climb steadily. Here the run passes from the 213175599x range into
     * 2131756045 and 2131756097, and it keeps rising to its last entry, 2131756562.
     */
    public static int res2131756097 = 2131756097;

    public static int res2131756172 = 2131756172;

    public static int res2131756224 = 2131756224;

    public static int res2131756280 = 2131756280;

    public static int res2131756336 = 2131756336;

    public static int res2131756392 = 2131756392;

    public static int res2131756448 = 2131756448;

    public static int res2131756506 = 2131756506;

    /**
     * 2131756562 closes the first rising run of nineteen, which began at 2131755035. The next
     * field drops back to 2131755036, so a new run starts here.
     */
    public static int res2131756562 = 2131756562;

    /**
     * This second run holds nineteen entries, from 2131755036 up to 2131756563. Each entry is
     * larger than the one in the same position of the first run, usually by exactly one:
     * 2131755035 becomes 2131755036 and 2131756562 becomes 2131756563. In the second-to-last
     * position, 2131756506 becomes 2131756508.
     */
    public static int res2131755036 = 2131755036;

    public static int res2131755089 = 2131755089;

    public static int res2131755189 = 2131755189;

    public static int res2131755241 = 2131755241;

    public static int res2131755760 = 2131755760;

    public static int res2131755813 = 2131755813;

    public static int res2131755890 = 2131755890;

    public static int res2131755942 = 2131755942;

    public static int res2131755994 = 2131755994;

    public static int res2131756046 = 2131756046;

    public static int res2131756098 = 2131756098;

    public static int res2131756173 = 2131756173;

    public static int res2131756225 = 2131756225;

    public static int res2131756281 = 2131756281;

    public static int res2131756337 = 2131756337;

    public static int res2131756393 = 2131756393;

    public static int res2131756449 = 2131756449;

    /**
     * 2131756508 skips a number: no field anywhere in the table is named for 2131756507. The table
     * has holes, so code that steps to a neighbouring number cannot assume a field exists for it.
     */
    public static int res2131756508 = 2131756508;

    public static int res2131756563 = 2131756563;

    /**
     * Third run, nineteen entries, from 2131755037 up to 2131756564. It follows the same
     * one-higher-per-position pattern as the run before it.
     */
    public static int res2131755037 = 2131755037;

    public static int res2131755090 = 2131755090;

    public static int res2131755190 = 2131755190;

    public static int res2131755242 = 2131755242;

    public static int res2131755761 = 2131755761;

    public static int res2131755814 = 2131755814;

    public static int res2131755891 = 2131755891;

    public static int res2131755943 = 2131755943;

    public static int res2131755995 = 2131755995;

    public static int res2131756047 = 2131756047;

    public static int res2131756099 = 2131756099;

    public static int res2131756174 = 2131756174;

    public static int res2131756226 = 2131756226;

    public static int res2131756282 = 2131756282;

    public static int res2131756338 = 2131756338;

    public static int res2131756394 = 2131756394;

    public static int res2131756450 = 2131756450;

    public static int res2131756509 = 2131756509;

    public static int res2131756564 = 2131756564;

    /**
     * Fourth run, from 2131755038 up to 2131756565. Its ninth entry, 2131756340, is two above the
     * 2131756338 in the same position of the previous run. No field is named for 2131756339.
     */
    public static int res2131755038 = 2131755038;

    public static int res2131755091 = 2131755091;

    public static int res2131755191 = 2131755191;

    public static int res2131755243 = 2131755243;

    public static int res2131755762 = 2131755762;

    public static int res2131755815 = 2131755815;

    public static int res2131755892 = 2131755892;

    public static int res2131755944 = 2131755944;

    public static int res2131755996 = 2131755996;

    public static int res2131756048 = 2131756048;

    public static int res2131756100 = 2131756100;

    public static int res2131756175 = 2131756175;

    public static int res2131756227 = 2131756227;

    public static int res2131756283 = 2131756283;

    public static int res2131756340 = 2131756340;

    public static int res2131756395 = 2131756395;

    public static int res2131756451 = 2131756451;

    public static int res2131756510 = 2131756510;

    public static int res2131756565 = 2131756565;

    /**
     * Fifth run, nineteen entries, from 2131755039 up to 2131756566.
     */
    public static int res2131755039 = 2131755039;

    public static int res2131755092 = 2131755092;

    public static int res2131755192 = 2131755192;

    public static int res2131755244 = 2131755244;

    public static int res2131755763 = 2131755763;

    public static int res2131755816 = 2131755816;

    public static int res2131755893 = 2131755893;

    public static int res2131755945 = 2131755945;

    public static int res2131755997 = 2131755997;

    public static int res2131756049 = 2131756049;

    public static int res2131756101 = 2131756101;

    public static int res2131756176 = 2131756176;

    public static int res2131756228 = 2131756228;

    public static int res2131756284 = 2131756284;

    public static int res2131756341 = 2131756341;

    public static int res2131756396 = 2131756396;

    public static int res2131756452 = 2131756452;

    public static int res2131756511 = 2131756511;

    public static int res2131756566 = 2131756566;

    /**
     * Sixth run, nineteen entries, from 2131755040 up to 2131756567.
     */
    public static int res2131755040 = 2131755040;

    public static int res2131755093 = 2131755093;

    public static int res2131755193 = 2131755193;

    public static int res2131755245 = 2131755245;

    public static int res2131755764 = 2131755764;

    public static int res2131755817 = 2131755817;

    public static int res2131755894 = 2131755894;

    public static int res2131755946 = 2131755946;

    public static int res2131755998 = 2131755998;

    public static int res2131756050 = 2131756050;

    public static int res2131756102 = 2131756102;

    public static int res2131756177 = 2131756177;

    public static int res2131756229 = 2131756229;

    public static int res2131756285 = 2131756285;

    public static int res2131756342 = 2131756342;

    public static int res2131756397 = 2131756397;

    public static int res2131756453 = 2131756453;

    public static int res2131756512 = 2131756512;

    /**
     * 2131756567 is the largest value in the whole table. The int maximum is 2147483647, which
     * leaves 15727080 of headroom. A literal above that maximum would not compile as an int at all
     * and would need a long field with an L suffix.
     */
    public static int res2131756567 = 2131756567;

    /**
     * From here the runs hold eighteen entries instead of nineteen. This run ends at 2131756513
     * and has no entry in the 213175656x range that the earlier runs ended with.
     */
    public static int res2131755041 = 2131755041;

    public static int res2131755094 = 2131755094;

    public static int res2131755194 = 2131755194;

    public static int res2131755246 = 2131755246;

    public static int res2131755765 = 2131755765;

    public static int res2131755818 = 2131755818;

    public static int res2131755895 = 2131755895;

    public static int res2131755947 = 2131755947;

    public static int res2131755999 = 2131755999;

    public static int res2131756051 = 2131756051;

    public static int res2131756103 = 2131756103;

    public static int res2131756178 = 2131756178;

    public static int res2131756230 = 2131756230;

    public static int res2131756286 = 2131756286;

    public static int res2131756343 = 2131756343;

    public static int res2131756398 = 2131756398;

    public static int res2131756454 = 2131756454;

    /**
     * Last entry of an eighteen-entry run. The next field, 2131755042, starts the following run.
     */
    public static int res2131756513 = 2131756513;

    /**
     * Eighteen entries, from 2131755042 up to 2131756514. The eighteen-entry pattern continues
     * through each run down to the one ending at 2131756534.
     */
    public static int res2131755042 = 2131755042;

    public static int res2131755095 = 2131755095;

    public static int res2131755195 = 2131755195;

    public static int res2131755247 = 2131755247;

    public static int res2131755766 = 2131755766;

    public static int res2131755819 = 2131755819;

    public static int res2131755896 = 2131755896;

    public static int res2131755948 = 2131755948;

    public static int res2131756000 = 2131756000;

    public static int res2131756052 = 2131756052;

    public static int res2131756104 = 2131756104;

    public static int res2131756179 = 2131756179;

    public static int res2131756231 = 2131756231;

    public static int res2131756287 = 2131756287;

    public static int res2131756344 = 2131756344;

    public static int res2131756399 = 2131756399;

    public static int res2131756456 = 2131756456;

    public static int res2131756514 = 2131756514;

    /**
     * Eighteen entries, from 2131755043 up to 2131756515.
     */
    public static int res2131755043 = 2131755043;

    public static int res2131755096 = 2131755096;

    public static int res2131755196 = 2131755196;

    public static int res2131755248 = 2131755248;

    public static int res2131755767 = 2131755767;

    public static int res2131755820 = 2131755820;

    public static int res2131755897 = 2131755897;

    public static int res2131755949 = 2131755949;

    public static int res2131756001 = 2131756001;

    public static int res2131756053 = 2131756053;

    public static int res2131756105 = 2131756105;

    public static int res2131756180 = 2131756180;

    public static int res2131756232 = 2131756232;

    public static int res2131756288 = 2131756288;

    public static int res2131756345 = 2131756345;

    public static int res2131756400 = 2131756400;

    public static int res2131756457 = 2131756457;

    public static int res2131756515 = 2131756515;

    /**
     * Eighteen entries, from 2131755044 up to 2131756516.
     */
    public static int res2131755044 = 2131755044;

    public static int res2131755097 = 2131755097;

    public static int res2131755197 = 2131755197;

    public static int res2131755249 = 2131755249;

    public static int res2131755768 = 2131755768;

    public static int res2131755821 = 2131755821;

    public static int res2131755898 = 2131755898;

    public static int res2131755950 = 2131755950;

    public static int res2131756002 = 2131756002;

    public static int res2131756054 = 2131756054;

    public static int res2131756106 = 2131756106;

    public static int res2131756181 = 2131756181;

    public static int res2131756233 = 2131756233;

    public static int res2131756289 = 2131756289;

    public static int res2131756346 = 2131756346;

    public static int res2131756401 = 2131756401;

    public static int res2131756459 = 2131756459;

    public static int res2131756516 = 2131756516;

    public static int res2131755045 = 2131755045;

    public static int res2131755098 = 2131755098;

    public static int res2131755198 = 2131755198;

    public static int res2131755250 = 2131755250;

    public static int res2131755769 = 2131755769;

    public static int res2131755822 = 2131755822;

    public static int res2131755899 = 2131755899;

    public static int res2131755951 = 2131755951;

    public static int res2131756003 = 2131756003;

    public static int res2131756055 = 2131756055;

    public static int res2131756107 = 2131756107;

    public static int res2131756182 = 2131756182;

    public static int res2131756234 = 2131756234;

    public static int res2131756290 = 2131756290;

    public static int res2131756347 = 2131756347;

    public static int res2131756402 = 2131756402;

    public static int res2131756460 = 2131756460;

    public static int res2131756517 = 2131756517;

    /**
     * Eighteen entries, from 2131755046 up to 2131756519. No field is named for 2131756518, so
     * this run's last entry is two above the last entry of the run before it.
     */
    public static int res2131755046 = 2131755046;

    public static int res2131755099 = 2131755099;

    public static int res2131755199 = 2131755199;

    public static int res2131755251 = 2131755251;

    public static int res2131755770 = 2131755770;

    public static int res2131755823 = 2131755823;

    public static int res2131755900 = 2131755900;

    public static int res2131755952 = 2131755952;

    public static int res2131756004 = 2131756004;

    public static int res2131756056 = 2131756056;

    public static int res2131756108 = 2131756108;

    public static int res2131756183 = 2131756183;

    public static int res2131756235 = 2131756235;

    public static int res2131756291 = 2131756291;

    public static int res2131756350 = 2131756350;

    public static int res2131756403 = 2131756403;

    public static int res2131756461 = 2131756461;

    public static int res2131756519 = 2131756519;

    public static int res2131755047 = 2131755047;

    public static int res2131755100 = 2131755100;

    public static int res2131755200 = 2131755200;

    public static int res2131755252 = 2131755252;

    public static int res2131755771 = 2131755771;

    public static int res2131755824 = 2131755824;

    public static int res2131755901 = 2131755901;

    public static int res2131755953 = 2131755953;

    public static int res2131756005 = 2131756005;

    public static int res2131756057 = 2131756057;

    public static int res2131756109 = 2131756109;

    public static int res2131756184 = 2131756184;

    public static int res2131756236 = 2131756236;

    public static int res2131756292 = 2131756292;

    public static int res2131756351 = 2131756351;

    public static int res2131756404 = 2131756404;

    public static int res2131756464 = 2131756464;

    public static int res2131756520 = 2131756520;

    /**
     * Eighteen entries, from 2131755048 up to 2131756521.
     */
    public static int res2131755048 = 2131755048;

    public static int res2131755101 = 2131755101;

    public static int res2131755201 = 2131755201;

    public static int res2131755253 = 2131755253;

    public static int res2131755772 = 2131755772;

    public static int res2131755825 = 2131755825;

    public static int res2131755902 = 2131755902;

    public static int res2131755954 = 2131755954;

    public static int res2131756006 = 2131756006;

    public static int res2131756058 = 2131756058;

    public static int res2131756110 = 2131756110;

    public static int res2131756185 = 2131756185;

    public static int res2131756241 = 2131756241;

    public static int res2131756293 = 2131756293;

    public static int res2131756352 = 2131756352;

    public static int res2131756405 = 2131756405;

    public static int res2131756465 = 2131756465;

    public static int res2131756521 = 2131756521;

    public static int res2131755049 = 2131755049;

    public static int res2131755102 = 2131755102;

    public static int res2131755202 = 2131755202;

    public static int res2131755254 = 2131755254;

    public static int res2131755773 = 2131755773;

    public static int res2131755826 = 2131755826;

    public static int res2131755903 = 2131755903;

    public static int res2131755955 = 2131755955;

    public static int res2131756007 = 2131756007;

    public static int res2131756059 = 2131756059;

    public static int res2131756111 = 2131756111;

    public static int res2131756186 = 2131756186;

    public static int res2131756242 = 2131756242;

    public static int res2131756296 = 2131756296;

    public static int res2131756353 = 2131756353;

    public static int res2131756406 = 2131756406;

    public static int res2131756466 = 2131756466;

    public static int res2131756522 = 2131756522;

    public static int res2131755050 = 2131755050;

    public static int res2131755103 = 2131755103;

    public static int res2131755203 = 2131755203;

    public static int res2131755255 = 2131755255;

    public static int res2131755774 = 2131755774;

    public static int res2131755827 = 2131755827;

    public static int res2131755904 = 2131755904;

    public static int res2131755956 = 2131755956;

    public static int res2131756008 = 2131756008;

    public static int res2131756060 = 2131756060;

    public static int res2131756112 = 2131756112;

    public static int res2131756187 = 2131756187;

    public static int res2131756243 = 2131756243;

    public static int res2131756297 = 2131756297;

    public static int res2131756354 = 2131756354;

    public static int res2131756407 = 2131756407;

    public static int res2131756467 = 2131756467;

    public static int res2131756524 = 2131756524;

    /**
     * Eighteen entries, from 2131755051 up to 2131756525. The next run starts at 2131755053, and
     * no field is named for 2131755052.
     */
    public static int res2131755051 = 2131755051;

    public static int res2131755104 = 2131755104;

    public static int res2131755204 = 2131755204;

    public static int res2131755256 = 2131755256;

    public static int res2131755775 = 2131755775;

    public static int res2131755828 = 2131755828;

    public static int res2131755905 = 2131755905;

    public static int res2131755957 = 2131755957;

    public static int res2131756009 = 2131756009;

    public static int res2131756061 = 2131756061;

    public static int res2131756113 = 2131756113;

    public static int res2131756188 = 2131756188;

    public static int res2131756244 = 2131756244;

    public static int res2131756298 = 2131756298;

    public static int res2131756355 = 2131756355;

    public static int res2131756408 = 2131756408;

    public static int res2131756468 = 2131756468;

    public static int res2131756525 = 2131756525;

    /**
     * Eighteen entries, from 2131755053 up to 2131756526.
     */
    public static int res2131755053 = 2131755053;

    public static int res2131755105 = 2131755105;

    public static int res2131755205 = 2131755205;

    public static int res2131755257 = 2131755257;

    public static int res2131755776 = 2131755776;

    public static int res2131755830 = 2131755830;

    public static int res2131755906 = 2131755906;

    public static int res2131755958 = 2131755958;

    public static int res2131756010 = 2131756010;

    public static int res2131756062 = 2131756062;

    public static int res2131756114 = 2131756114;

    public static int res2131756189 = 2131756189;

    public static int res2131756245 = 2131756245;

    public static int res2131756299 = 2131756299;

    public static int res2131756356 = 2131756356;

    public static int res2131756409 = 2131756409;

    public static int res2131756470 = 2131756470;

    public static int res2131756526 = 2131756526;

    public static int res2131755054 = 2131755054;

    public static int res2131755106 = 2131755106;

    public static int res2131755206 = 2131755206;

    public static int res2131755258 = 2131755258;

    public static int res2131755777 = 2131755777;

    public static int res2131755831 = 2131755831;

    public static int res2131755907 = 2131755907;

    public static int res2131755959 = 2131755959;

    public static int res2131756011 = 2131756011;

    public static int res2131756063 = 2131756063;

    public static int res2131756115 = 2131756115;

    public static int res2131756190 = 2131756190;

    public static int res2131756246 = 2131756246;

    public static int res2131756300 = 2131756300;

    public static int res2131756357 = 2131756357;

    public static int res2131756410 = 2131756410;

    public static int res2131756471 = 2131756471;

    public static int res2131756527 = 2131756527;

    public static int res2131755055 = 2131755055;

    public static int res2131755107 = 2131755107;

    public static int res2131755207 = 2131755207;

    public static int res2131755259 = 2131755259;

    public static int res2131755778 = 2131755778;

    public static int res2131755832 = 2131755832;

    public static int res2131755908 = 2131755908;

    public static int res2131755960 = 2131755960;

    public static int res2131756012 = 2131756012;

    public static int res2131756064 = 2131756064;

    public static int res2131756116 = 2131756116;

    public static int res2131756191 = 2131756191;

    public static int res2131756247 = 2131756247;

    public static int res2131756301 = 2131756301;

    public static int res2131756358 = 2131756358;

    public static int res2131756411 = 2131756411;

    public static int res2131756472 = 2131756472;

    public static int res2131756528 = 2131756528;

    /**
     * Eighteen entries, from 2131755056 up to 2131756529.
     */
    public static int res2131755056 = 2131755056;

    public static int res2131755108 = 2131755108;

    public static int res2131755208 = 2131755208;

    public static int res2131755260 = 2131755260;

    public static int res2131755779 = 2131755779;

    public static int res2131755834 = 2131755834;

    public static int res2131755909 = 2131755909;

    public static int res2131755961 = 2131755961;

    public static int res2131756013 = 2131756013;

    public static int res2131756065 = 2131756065;

    public static int res2131756118 = 2131756118;

    public static int res2131756192 = 2131756192;

    public static int res2131756248 = 2131756248;

    public static int res2131756302 = 2131756302;

    public static int res2131756359 = 2131756359;

    public static int res2131756412 = 2131756412;

    public static int res2131756473 = 2131756473;

    public static int res2131756529 = 2131756529;

    public static int res2131755057 = 2131755057;

    public static int res2131755109 = 2131755109;

    public static int res2131755209 = 2131755209;

    public static int res2131755261 = 2131755261;

    public static int res2131755780 = 2131755780;

    public static int res2131755835 = 2131755835;

    public static int res2131755910 = 2131755910;

    public static int res2131755962 = 2131755962;

    public static int res2131756014 = 2131756014;

    public static int res2131756066 = 2131756066;

    public static int res2131756119 = 2131756119;

    public static int res2131756193 = 2131756193;

    public static int res2131756249 = 2131756249;

    public static int res2131756303 = 2131756303;

    public static int res2131756361 = 2131756361;

    public static int res2131756413 = 2131756413;

    public static int res2131756474 = 2131756474;

    public static int res2131756530 = 2131756530;

    public static int res2131755058 = 2131755058;

    public static int res2131755110 = 2131755110;

    public static int res2131755210 = 2131755210;

    public static int res2131755262 = 2131755262;

    public static int res2131755781 = 2131755781;

    public static int res2131755836 = 2131755836;

    public static int res2131755911 = 2131755911;

    public static int res2131755963 = 2131755963;

    public static int res2131756015 = 2131756015;

    public static int res2131756067 = 2131756067;

    public static int res2131756120 = 2131756120;

    public static int res2131756194 = 2131756194;

    public static int res2131756250 = 2131756250;

    public static int res2131756304 = 2131756304;

    public static int res2131756362 = 2131756362;

    public static int res2131756415 = 2131756415;

    public static int res2131756475 = 2131756475;

    public static int res2131756531 = 2131756531;

    /**
     * Eighteen entries, from 2131755059 up to 2131756532.
     */
    public static int res2131755059 = 2131755059;

    public static int res2131755111 = 2131755111;

    public static int res2131755211 = 2131755211;

    public static int res2131755263 = 2131755263;

    public static int res2131755782 = 2131755782;

    public static int res2131755837 = 2131755837;

    public static int res2131755912 = 2131755912;

    public static int res2131755964 = 2131755964;

    public static int res2131756016 = 2131756016;

    public static int res2131756068 = 2131756068;

    public static int res2131756122 = 2131756122;

    public static int res2131756195 = 2131756195;

    public static int res2131756251 = 2131756251;

    public static int res2131756305 = 2131756305;

    public static int res2131756363 = 2131756363;

    public static int res2131756416 = 2131756416;

    public static int res2131756476 = 2131756476;

    public static int res2131756532 = 2131756532;

    public static int res2131755060 = 2131755060;

    public static int res2131755112 = 2131755112;

    public static int res2131755212 = 2131755212;

    public static int res2131755264 = 2131755264;

    public static int res2131755783 = 2131755783;

    public static int res2131755838 = 2131755838;

    public static int res2131755913 = 2131755913;

    public static int res2131755965 = 2131755965;

    public static int res2131756017 = 2131756017;

    public static int res2131756069 = 2131756069;

    public static int res2131756123 = 2131756123;

    public static int res2131756196 = 2131756196;

    public static int res2131756252 = 2131756252;

    public static int res2131756306 = 2131756306;

    public static int res2131756364 = 2131756364;

    public static int res2131756417 = 2131756417;

    public static int res2131756477 = 2131756477;

    public static int res2131756533 = 2131756533;

    /**
     * Eighteen entries, from 2131755061 up to 2131756534. This is the last of the eighteen-entry
     * runs.
     */
    public static int res2131755061 = 2131755061;

    public static int res2131755113 = 2131755113;

    public static int res2131755213 = 2131755213;

    public static int res2131755265 = 2131755265;

    public static int res2131755784 = 2131755784;

    public static int res2131755839 = 2131755839;

    public static int res2131755914 = 2131755914;

    public static int res2131755966 = 2131755966;

    public static int res2131756018 = 2131756018;

    public static int res2131756070 = 2131756070;

    public static int res2131756124 = 2131756124;

    public static int res2131756197 = 2131756197;

    public static int res2131756253 = 2131756253;

    public static int res2131756307 = 2131756307;

    public static int res2131756365 = 2131756365;

    public static int res2131756418 = 2131756418;

    public static int res2131756478 = 2131756478;

    public static int res2131756534 = 2131756534;

    /**
     * 2131755008 is the smallest value in the table, yet it is declared well past the middle. From
     * here the runs go back to nineteen entries each and begin below the 2131755035 that opened
     * the block.
     */
    public static int res2131755008 = 2131755008;

    public static int res2131755062 = 2131755062;

    public static int res2131755114 = 2131755114;

    public static int res2131755214 = 2131755214;

    public static int res2131755266 = 2131755266;

    public static int res2131755785 = 2131755785;

    public static int res2131755840 = 2131755840;

    public static int res2131755915 = 2131755915;

    public static int res2131755967 = 2131755967;

    public static int res2131756019 = 2131756019;

    public static int res2131756071 = 2131756071;

    public static int res2131756125 = 2131756125;

    public static int res2131756198 = 2131756198;

    public static int res2131756254 = 2131756254;

    public static int res2131756308 = 2131756308;

    public static int res2131756366 = 2131756366;

    public static int res2131756419 = 2131756419;

    public static int res2131756479 = 2131756479;

    public static int res2131756535 = 2131756535;

    /**
     * Nineteen entries, from 2131755009 up to 2131756536.
     */
    public static int res2131755009 = 2131755009;

    public static int res2131755063 = 2131755063;

    public static int res2131755115 = 2131755115;

    public static int res2131755215 = 2131755215;

    public static int res2131755267 = 2131755267;

    public static int res2131755786 = 2131755786;

    public static int res2131755841 = 2131755841;

    public static int res2131755916 = 2131755916;

    public static int res2131755968 = 2131755968;

    public static int res2131756020 = 2131756020;

    public static int res2131756072 = 2131756072;

    public static int res2131756126 = 2131756126;

    public static int res2131756199 = 2131756199;

    public static int res2131756255 = 2131756255;

    public static int res2131756309 = 2131756309;

    public static int res2131756367 = 2131756367;

    public static int res2131756420 = 2131756420;

    public static int res2131756480 = 2131756480;

    public static int res2131756536 = 2131756536;

    /**
     * Nineteen entries, from 2131755010 up to 2131756537.
     */
    public static int res2131755010 = 2131755010;

    public static int res2131755064 = 2131755064;

    public static int res2131755116 = 2131755116;

    public static int res2131755216 = 2131755216;

    public static int res2131755268 = 2131755268;

    public static int res2131755787 = 2131755787;

    public static int res2131755842 = 2131755842;

    public static int res2131755917 = 2131755917;

    public static int res2131755969 = 2131755969;

    public static int res2131756021 = 2131756021;

    public static int res2131756073 = 2131756073;

    public static int res2131756127 = 2131756127;

    public static int res2131756200 = 2131756200;

    public static int res2131756256 = 2131756256;

    public static int res2131756310 = 2131756310;

    public static int res2131756368 = 2131756368;

    public static int res2131756421 = 2131756421;

    public static int res2131756481 = 2131756481;

    public static int res2131756537 = 2131756537;

    /**
     * Nineteen entries, from 2131755011 up to 2131756538.
     */
    public static int res2131755011 = 2131755011;

    public static int res2131755065 = 2131755065;

    public static int res2131755117 = 2131755117;

    public static int res2131755217 = 2131755217;

    public static int res2131755269 = 2131755269;

    public static int res2131755788 = 2131755788;

    public static int res2131755843 = 2131755843;

    public static int res2131755918 = 2131755918;

    public static int res2131755970 = 2131755970;

    public static int res2131756022 = 2131756022;

    public static int res2131756074 = 2131756074;

    public static int res2131756148 = 2131756148;

    public static int res2131756201 = 2131756201;

    public static int res2131756257 = 2131756257;

    public static int res2131756311 = 2131756311;

    public static int res2131756369 = 2131756369;

    public static int res2131756422 = 2131756422;

    public static int res2131756482 = 2131756482;

    public static int res2131756538 = 2131756538;

    /**
     * 2131755013 follows 2131755011 in the first position of consecutive runs. No field is named
     * for 2131755012.
     */
    public static int res2131755013 = 2131755013;

    public static int res2131755066 = 2131755066;

    public static int res2131755118 = 2131755118;

    public static int res2131755218 = 2131755218;

    public static int res2131755270 = 2131755270;

    public static int res2131755789 = 2131755789;

    public static int res2131755844 = 2131755844;

    public static int res2131755919 = 2131755919;

    public static int res2131755971 = 2131755971;

    public static int res2131756023 = 2131756023;

    public static int res2131756075 = 2131756075;

    public static int res2131756149 = 2131756149;

    public static int res2131756202 = 2131756202;

    public static int res2131756258 = 2131756258;

    public static int res2131756312 = 2131756312;

    public static int res2131756370 = 2131756370;

    public static int res2131756423 = 2131756423;

    public static int res2131756483 = 2131756483;

    public static int res2131756539 = 2131756539;

    /**
     * Nineteen entries, from 2131755014 up to 2131756540.
     */
    public static int res2131755014 = 2131755014;

    public static int res2131755067 = 2131755067;

    public static int res2131755119 = 2131755119;

    public static int res2131755219 = 2131755219;

    public static int res2131755271 = 2131755271;

    public static int res2131755790 = 2131755790;

    public static int res2131755845 = 2131755845;

    public static int res2131755920 = 2131755920;

    public static int res2131755972 = 2131755972;

    public static int res2131756024 = 2131756024;

    public static int res2131756076 = 2131756076;

    public static int res2131756150 = 2131756150;

    public static int res2131756203 = 2131756203;

    public static int res2131756259 = 2131756259;

    public static int res2131756313 = 2131756313;

    public static int res2131756371 = 2131756371;

    public static int res2131756424 = 2131756424;

    public static int res2131756484 = 2131756484;

    public static int res2131756540 = 2131756540;

    public static int res2131755015 = 2131755015;

    public static int res2131755068 = 2131755068;

    public static int res2131755120 = 2131755120;

    public static int res2131755220 = 2131755220;

    public static int res2131755272 = 2131755272;

    public static int res2131755791 = 2131755791;

    public static int res2131755846 = 2131755846;

    public static int res2131755921 = 2131755921;

    public static int res2131755973 = 2131755973;

    public static int res2131756025 = 2131756025;

    public static int res2131756077 = 2131756077;

    public static int res2131756151 = 2131756151;

    public static int res2131756204 = 2131756204;

    public static int res2131756260 = 2131756260;

    public static int res2131756314 = 2131756314;

    public static int res2131756372 = 2131756372;

    public static int res2131756425 = 2131756425;

    public static int res2131756485 = 2131756485;

    public static int res2131756541 = 2131756541;

    /**
     * Nineteen entries, from 2131755016 up to 2131756542.
     */
    public static int res2131755016 = 2131755016;

    public static int res2131755069 = 2131755069;

    public static int res2131755121 = 2131755121;

    public static int res2131755221 = 2131755221;

    public static int res2131755273 = 2131755273;

    public static int res2131755792 = 2131755792;

    public static int res2131755847 = 2131755847;

    public static int res2131755922 = 2131755922;

    public static int res2131755974 = 2131755974;

    public static int res2131756026 = 2131756026;

    public static int res2131756078 = 2131756078;

    public static int res2131756152 = 2131756152;

    public static int res2131756205 = 2131756205;

    public static int res2131756261 = 2131756261;

    public static int res2131756316 = 2131756316;

    public static int res2131756373 = 2131756373;

    public static int res2131756426 = 2131756426;

    public static int res2131756486 = 2131756486;

    public static int res2131756542 = 2131756542;

    public static int res2131755017 = 2131755017;

    public static int res2131755070 = 2131755070;

    public static int res2131755122 = 2131755122;

    public static int res2131755222 = 2131755222;

    public static int res2131755274 = 2131755274;

    public static int res2131755793 = 2131755793;

    public static int res2131755848 = 2131755848;

    public static int res2131755923 = 2131755923;

    public static int res2131755975 = 2131755975;

    public static int res2131756027 = 2131756027;

    public static int res2131756079 = 2131756079;

    public static int res2131756154 = 2131756154;

    public static int res2131756206 = 2131756206;

    public static int res2131756262 = 2131756262;

    public static int res2131756317 = 2131756317;

    public static int res2131756374 = 2131756374;

    public static int res2131756427 = 2131756427;

    public static int res2131756487 = 2131756487;

    public static int res2131756543 = 2131756543;

    /**
     * Nineteen entries, from 2131755018 up to 2131756545.
     */
    public static int res2131755018 = 2131755018;

    public static int res2131755071 = 2131755071;

    public static int res2131755171 = 2131755171;

    public static int res2131755223 = 2131755223;

    public static int res2131755275 = 2131755275;

    public static int res2131755794 = 2131755794;

    public static int res2131755849 = 2131755849;

    public static int res2131755924 = 2131755924;

    public static int res2131755976 = 2131755976;

    public static int res2131756028 = 2131756028;

    public static int res2131756080 = 2131756080;

    public static int res2131756155 = 2131756155;

    public static int res2131756207 = 2131756207;

    public static int res2131756263 = 2131756263;

    public static int res2131756319 = 2131756319;

    public static int res2131756375 = 2131756375;

    public static int res2131756428 = 2131756428;

    public static int res2131756488 = 2131756488;

    public static int res2131756545 = 2131756545;

    public static int res2131755019 = 2131755019;

    public static int res2131755072 = 2131755072;

    public static int res2131755172 = 2131755172;

    public static int res2131755224 = 2131755224;

    public static int res2131755276 = 2131755276;

    public static int res2131755795 = 2131755795;

    public static int res2131755850 = 2131755850;

    public static int res2131755925 = 2131755925;

    public static int res2131755977 = 2131755977;

    public static int res2131756029 = 2131756029;

    public static int res2131756081 = 2131756081;

    public static int res2131756156 = 2131756156;

    public static int res2131756208 = 2131756208;

    public static int res2131756264 = 2131756264;

    public static int res2131756320 = 2131756320;

    public static int res2131756376 = 2131756376;

    public static int res2131756432 = 2131756432;

    public static int res2131756489 = 2131756489;

    public static int res2131756546 = 2131756546;

    /**
     * Nineteen entries, from 2131755020 up to 2131756547.
     */
    public static int res2131755020 = 2131755020;

    public static int res2131755073 = 2131755073;

    public static int res2131755173 = 2131755173;

    public static int res2131755225 = 2131755225;

    public static int res2131755277 = 2131755277;

    public static int res2131755796 = 2131755796;

    public static int res2131755851 = 2131755851;

    public static int res2131755926 = 2131755926;

    public static int res2131755978 = 2131755978;

    public static int res2131756030 = 2131756030;

    public static int res2131756082 = 2131756082;

    public static int res2131756157 = 2131756157;

    public static int res2131756209 = 2131756209;

    public static int res2131756265 = 2131756265;

    public static int res2131756321 = 2131756321;

    public static int res2131756377 = 2131756377;

    public static int res2131756433 = 2131756433;

    public static int res2131756490 = 2131756490;

    public static int res2131756547 = 2131756547;

    public static int res2131755021 = 2131755021;

    public static int res2131755074 = 2131755074;

    public static int res2131755174 = 2131755174;

    public static int res2131755226 = 2131755226;

    public static int res2131755278 = 2131755278;

    public static int res2131755797 = 2131755797;

    public static int res2131755852 = 2131755852;

    public static int res2131755927 = 2131755927;

    public static int res2131755979 = 2131755979;

    public static int res2131756031 = 2131756031;

    public static int res2131756083 = 2131756083;

    public static int res2131756158 = 2131756158;

    public static int res2131756210 = 2131756210;

    public static int res2131756266 = 2131756266;

    public static int res2131756322 = 2131756322;

    public static int res2131756378 = 2131756378;

    public static int res2131756434 = 2131756434;

    public static int res2131756491 = 2131756491;

    public static int res2131756548 = 2131756548;

    /**
     * Nineteen entries, from 2131755022 up to 2131756549.
     */
    public static int res2131755022 = 2131755022;

    public static int res2131755075 = 2131755075;

    public static int res2131755175 = 2131755175;

    public static int res2131755227 = 2131755227;

    public static int res2131755739 = 2131755739;

    public static int res2131755798 = 2131755798;

    public static int res2131755853 = 2131755853;

    public static int res2131755928 = 2131755928;

    public static int res2131755980 = 2131755980;

    public static int res2131756032 = 2131756032;

    public static int res2131756084 = 2131756084;

    public static int res2131756159 = 2131756159;

    public static int res2131756211 = 2131756211;

    public static int res2131756267 = 2131756267;

    public static int res2131756323 = 2131756323;

    public static int res2131756379 = 2131756379;

    public static int res2131756435 = 2131756435;

    public static int res2131756492 = 2131756492;

    public static int res2131756549 = 2131756549;

    public static int res2131755023 = 2131755023;

    public static int res2131755076 = 2131755076;

    public static int res2131755176 = 2131755176;

    public static int res2131755228 = 2131755228;

    public static int res2131755740 = 2131755740;

    public static int res2131755799 = 2131755799;

    public static int res2131755854 = 2131755854;

    public static int res2131755929 = 2131755929;

    public static int res2131755981 = 2131755981;

    public static int res2131756033 = 2131756033;

    public static int res2131756085 = 2131756085;

    public static int res2131756160 = 2131756160;

    public static int res2131756212 = 2131756212;

    public static int res2131756268 = 2131756268;

    public static int res2131756324 = 2131756324;

    public static int res2131756380 = 2131756380;

    public static int res2131756436 = 2131756436;

    public static int res2131756493 = 2131756493;

    public static int res2131756550 = 2131756550;

    /**
     * Nineteen entries, from 2131755024 up to 2131756551.
     */
    public static int res2131755024 = 2131755024;

    public static int res2131755077 = 2131755077;

    public static int res2131755177 = 2131755177;

    public static int res2131755229 = 2131755229;

    public static int res2131755741 = 2131755741;

    public static int res2131755800 = 2131755800;

    public static int res2131755855 = 2131755855;

    public static int res2131755930 = 2131755930;

    public static int res2131755982 = 2131755982;

    public static int res2131756034 = 2131756034;

    public static int res2131756086 = 2131756086;

    public static int res2131756161 = 2131756161;

    public static int res2131756213 = 2131756213;

    public static int res2131756269 = 2131756269;

    public static int res2131756325 = 2131756325;

    public static int res2131756381 = 2131756381;

    public static int res2131756437 = 2131756437;

    public static int res2131756494 = 2131756494;

    public static int res2131756551 = 2131756551;

    public static int res2131755025 = 2131755025;

    public static int res2131755078 = 2131755078;

    public static int res2131755178 = 2131755178;

    public static int res2131755230 = 2131755230;

    public static int res2131755742 = 2131755742;

    public static int res2131755801 = 2131755801;

    public static int res2131755856 = 2131755856;

    public static int res2131755931 = 2131755931;

    public static int res2131755983 = 2131755983;

    public static int res2131756035 = 2131756035;

    public static int res2131756087 = 2131756087;

    public static int res2131756162 = 2131756162;

    public static int res2131756214 = 2131756214;

    public static int res2131756270 = 2131756270;

    public static int res2131756326 = 2131756326;

    public static int res2131756382 = 2131756382;

    public static int res2131756438 = 2131756438;

    public static int res2131756495 = 2131756495;

    public static int res2131756552 = 2131756552;

    /**
     * Nineteen entries, from 2131755026 up to 2131756553.
     */
    public static int res2131755026 = 2131755026;

    public static int res2131755079 = 2131755079;

    public static int res2131755179 = 2131755179;

    public static int res2131755231 = 2131755231;

    public static int res2131755743 = 2131755743;

    public static int res2131755802 = 2131755802;

    public static int res2131755857 = 2131755857;

    public static int res2131755932 = 2131755932;

    public static int res2131755984 = 2131755984;

    public static int res2131756036 = 2131756036;

    public static int res2131756088 = 2131756088;

    public static int res2131756163 = 2131756163;

    public static int res2131756215 = 2131756215;

    public static int res2131756271 = 2131756271;

    public static int res2131756327 = 2131756327;

    public static int res2131756383 = 2131756383;

    public static int res2131756439 = 2131756439;

    public static int res2131756496 = 2131756496;

    public static int res2131756553 = 2131756553;

    public static int res2131755027 = 2131755027;

    public static int res2131755080 = 2131755080;

    public static int res2131755180 = 2131755180;

    public static int res2131755232 = 2131755232;

    public static int res2131755744 = 2131755744;

    public static int res2131755803 = 2131755803;

    public static int res2131755881 = 2131755881;

    public static int res2131755933 = 2131755933;

    public static int res2131755985 = 2131755985;

    public static int res2131756037 = 2131756037;

    public static int res2131756089 = 2131756089;

    public static int res2131756164 = 2131756164;

    public static int res2131756216 = 2131756216;

    public static int res2131756272 = 2131756272;

    public static int res2131756328 = 2131756328;

    public static int res2131756384 = 2131756384;

    public static int res2131756440 = 2131756440;

    public static int res2131756498 = 2131756498;

    public static int res2131756554 = 2131756554;

    /**
     * Nineteen entries, from 2131755028 up to 2131756555.
     */
    public static int res2131755028 = 2131755028;

    public static int res2131755081 = 2131755081;

    public static int res2131755181 = 2131755181;

    public static int res2131755233 = 2131755233;

    public static int res2131755745 = 2131755745;

    public static int res2131755804 = 2131755804;

    public static int res2131755882 = 2131755882;

    public static int res2131755934 = 2131755934;

    public static int res2131755986 = 2131755986;

    public static int res2131756038 = 2131756038;

    public static int res2131756090 = 2131756090;

    public static int res2131756165 = 2131756165;

    public static int res2131756217 = 2131756217;

    public static int res2131756273 = 2131756273;

    public static int res2131756329 = 2131756329;

    public static int res2131756385 = 2131756385;

    public static int res2131756441 = 2131756441;

    public static int res2131756499 = 2131756499;

    public static int res2131756555 = 2131756555;

    public static int res2131755029 = 2131755029;

    public static int res2131755082 = 2131755082;

    public static int res2131755182 = 2131755182;

    public static int res2131755234 = 2131755234;

    public static int res2131755746 = 2131755746;

    public static int res2131755805 = 2131755805;

    public static int res2131755883 = 2131755883;

    public static int res2131755935 = 2131755935;

    public static int res2131755987 = 2131755987;

    public static int res2131756039 = 2131756039;

    public static int res2131756091 = 2131756091;

    public static int res2131756166 = 2131756166;

    public static int res2131756218 = 2131756218;

    public static int res2131756274 = 2131756274;

    public static int res2131756330 = 2131756330;

    public static int res2131756386 = 2131756386;

    public static int res2131756442 = 2131756442;

    public static int res2131756500 = 2131756500;

    public static int res2131756556 = 2131756556;

    /**
     * Nineteen entries, from 2131755030 up to 2131756557.
     */
    public static int res2131755030 = 2131755030;

    public static int res2131755083 = 2131755083;

    public static int res2131755183 = 2131755183;

    public static int res2131755235 = 2131755235;

    public static int res2131755747 = 2131755747;

    public static int res2131755807 = 2131755807;

    public static int res2131755884 = 2131755884;

    public static int res2131755936 = 2131755936;

    public static int res2131755988 = 2131755988;

    public static int res2131756040 = 2131756040;

    public static int res2131756092 = 2131756092;

    public static int res2131756167 = 2131756167;

    public static int res2131756219 = 2131756219;

    public static int res2131756275 = 2131756275;

    public static int res2131756331 = 2131756331;

    public static int res2131756387 = 2131756387;

    public static int res2131756443 = 2131756443;

    public static int res2131756501 = 2131756501;

    public static int res2131756557 = 2131756557;

    public static int res2131755031 = 2131755031;

    public static int res2131755084 = 2131755084;

    public static int res2131755184 = 2131755184;

    public static int res2131755236 = 2131755236;

    public static int res2131755749 = 2131755749;

    public static int res2131755808 = 2131755808;

    public static int res2131755885 = 2131755885;

    public static int res2131755937 = 2131755937;

    public static int res2131755989 = 2131755989;

    public static int res2131756041 = 2131756041;

    public static int res2131756093 = 2131756093;

    public static int res2131756168 = 2131756168;

    public static int res2131756220 = 2131756220;

    public static int res2131756276 = 2131756276;

    public static int res2131756332 = 2131756332;

    public static int res2131756388 = 2131756388;

    public static int res2131756444 = 2131756444;

    public static int res2131756502 = 2131756502;

    public static int res2131756558 = 2131756558;

    /**
     * Nineteen entries, from 2131755032 up to 2131756559.
     */
    public static int res2131755032 = 2131755032;

    public static int res2131755085 = 2131755085;

    public static int res2131755185 = 2131755185;

    public static int res2131755237 = 2131755237;

    public static int res2131755750 = 2131755750;

    public static int res2131755809 = 2131755809;

    public static int res2131755886 = 2131755886;

    public static int res2131755938 = 2131755938;

    public static int res2131755990 = 2131755990;

    public static int res2131756042 = 2131756042;

    public static int res2131756094 = 2131756094;

    public static int res2131756169 = 2131756169;

    public static int res2131756221 = 2131756221;

    public static int res2131756277 = 2131756277;

    public static int res2131756333 = 2131756333;

    public static int res2131756389 = 2131756389;

    public static int res2131756445 = 2131756445;

    public static int res2131756503 = 2131756503;

    public static int res2131756559 = 2131756559;

    public static int res2131755033 = 2131755033;

    public static int res2131755086 = 2131755086;

    public static int res2131755186 = 2131755186;

    public static int res2131755238 = 2131755238;

    public static int res2131755757 = 2131755757;

    public static int res2131755810 = 2131755810;

    public static int res2131755887 = 2131755887;

    public static int res2131755939 = 2131755939;

    public static int res2131755991 = 2131755991;

    public static int res2131756043 = 2131756043;

    public static int res2131756095 = 2131756095;

    public static int res2131756170 = 2131756170;

    public static int res2131756222 = 2131756222;

    public static int res2131756278 = 2131756278;

    public static int res2131756334 = 2131756334;

    public static int res2131756390 = 2131756390;

    public static int res2131756446 = 2131756446;

    public static int res2131756504 = 2131756504;

    public static int res2131756560 = 2131756560;

    /**
     * Last numeric run, nineteen entries, from 2131755034 up to 2131756561. Its first value is
     * still below the 2131755035 that opened the block, which again shows that declaration order
     * is not sorted.
     */
    public static int res2131755034 = 2131755034;

    public static int res2131755087 = 2131755087;

    public static int res2131755187 = 2131755187;

    public static int res2131755239 = 2131755239;

    public static int res2131755758 = 2131755758;

    public static int res2131755811 = 2131755811;

    public static int res2131755888 = 2131755888;

    public static int res2131755940 = 2131755940;

    public static int res2131755992 = 2131755992;

    public static int res2131756044 = 2131756044;

    public static int res2131756096 = 2131756096;

    public static int res2131756171 = 2131756171;

    public static int res2131756223 = 2131756223;

    public static int res2131756279 = 2131756279;

    public static int res2131756335 = 2131756335;

    public static int res2131756391 = 2131756391;

    public static int res2131756447 = 2131756447;

    public static int res2131756505 = 2131756505;

    /**
     * This is the final numeric field. Its initializer runs just before the R.string copies below,
     * since static initializers run top to bottom.
     */
    public static int res2131756561 = 2131756561;

    /**
     * From here the fields are filled from R.string instead of from literals. R is not imported,
     * so the name resolves within this package. Because int is a primitive, okButton receives a
     * copy of R.string.crop_ok during initialization. Assigning to okButton later leaves
     * R.string.crop_ok alone, and any later change to R.string.crop_ok does not reach okButton.
     */
    public static int okButton = R.string.crop_ok;

    /**
     * The field name and its source name differ in word order and form: cropErrorTitle reads
     * R.string.crop_error_title. A rename on either side has to be matched by hand, and searches
     * should use the right-hand name.
     */
    public static int cropErrorTitle = R.string.crop_error_title;

    /**
     * If evaluating any of these R.string reads throws, initialization of this class fails with
     * ExceptionInInitializerError. Later accesses to any field, including the numeric ones, then
     * fail with NoClassDefFoundError.
     */
    public static int defaultHint = R.string.capture_hint_default;

    /**
     * Each of these hint fields reads a capture_hint_ entry whose suffix differs from the field
     * name. nextPageHint takes capture_hint_next_page, so the prefix is dropped and the words are
     * run together.
     */
    public static int nextPageHint = R.string.capture_hint_next_page;

    public static int processingHint = R.string.capture_hint_processing;

    /**
     * cameraPermissionError draws from a capture_error_ entry, unlike the hint fields around it,
     * which draw from capture_hint_ entries.
     */
    public static int cameraPermissionError = R.string.capture_error_camera_permission;

    /**
     * This field also reads a capture_error_ entry. It and cameraPermissionError are the only two
     * fields here taken from that prefix.
     */
    public static int cameraUnavailableError = R.string.capture_error_camera_unavailable;

    public static int rotateHint = R.string.capture_hint_rotate;

    public static int documentFoundHint = R.string.capture_hint_document_found;

    /**
     * tiltLabel is the only field here drawn from a capture_label_ entry, so the label field and
     * its source share no word order: tiltLabel comes from capture_label_tilt.
     */
    public static int tiltLabel = R.string.capture_label_tilt;

    /**
     * tiltTooLargeHint reads capture_hint_tilt_too_large. It is a separate entry from the
     * capture_label_tilt copied into tiltLabel just above, so the two fields can hold different
     * values.
     */
    public static int tiltTooLargeHint = R.string.capture_hint_tilt_too_large;

    public static int moveCloserHint = R.string.capture_hint_move_closer;

    public static int noResultsHint = R.string.capture_hint_no_results;

    /**
     * The name does not follow the source word for word: manualCaptureHint reads
     * capture_hint_manual, with no capture word at the end of the source name.
     */
    public static int manualCaptureHint = R.string.capture_hint_manual;

    /**
     * This is the last initializer in the class. Once it completes, class initialization is done,
     * and every field holds either its literal or its copied R.string value until some code
     * reassigns it.
     */
    public static int deviceMovingHint = R.string.capture_hint_device_moving;
}
