/*
 * Holds one int constant for each raw resource in the app, so code can name a resource file by a
 * checked field instead of by a string. Each field name matches a resource file name. Each value
 * is that resource's id in the platform's 0xPPTTEEEE layout: every value here shares package byte
 * 0x7f and type byte 0x11, and differs only in the low 16-bit entry index. The indexes run from
 * 0x0000 for aircraft to 0x0258 for style_no_label with no gaps, and they follow the names' sorted
 * text order. There are no methods and no mutable state; a caller passes one of these fields to a
 * platform call such as Resources.openRawResource to read the file.
 */
package com.dorvodor.photographertools;

/**
 * The class is final and holds only static fields, so it is never subclassed and never needs an
 * instance. Each field is a static final int set from a literal, so Java copies the value into
 * every class that reads it. A changed value here reaches those callers only when they are
 * rebuilt. These constants can also serve as case labels in a switch.
 */
public final class R$raw {

    /**
     * This is entry 0x0000, the first name in sorted order. As a worked split, 0x7f110000 is
     * package 0x7f, type 0x11 and entry 0x0000. The next field, 0x7f110001, differs only in that
     * last part.
     */
    public static final int aircraft=0x7f110000;

    public static final int airlines=0x7f110001;

    public static final int airports=0x7f110002;

    /**
     * Its id is entry 3 because three names sort before it: aircraft (0), airlines (1) and
     * airports (2). The entry index of any field equals the number of names that sort ahead of it.
     */
    public static final int asteroids=0x7f110003;

    /**
     * The two-digit, zero-padded suffixes keep sorted order the same as numeric order here:
     * beep_01 gets 0x0004 and beep_02 gets 0x0005. The etc_gmt fields further down show what
     * happens without padding.
     */
    public static final int beep_01=0x7f110004;

    public static final int beep_02=0x7f110005;

    /**
     * This sorts before censor_long_beep because the texts first differ at the character after
     * "censor_", and 'b' comes before 'l'. That gives 0x0006 and 0x0007 in that order.
     */
    public static final int censor_beep=0x7f110006;

    public static final int censor_long_beep=0x7f110007;

    /**
     * These two fields carry a com_android_billingclient prefix but draw their ids, 0x0008 and
     * 0x0009, from the same sequence as every other field here. Code reaches them the same way as
     * any other entry.
     */
    public static final int com_android_billingclient_heterodyne_info=0x7f110008;

    public static final int com_android_billingclient_registration_info=0x7f110009;

    /**
     * comets and designators take entries 0x000a and 0x000b. These are the hex values ten and
     * eleven, because ten names sort ahead of comets.
     */
    public static final int comets=0x7f11000a;

    public static final int designators=0x7f11000b;

    /**
     * Both this field and the next end in _keep and occupy entries 0x000c and 0x000d. A field here
     * only shows that a raw file of that name is in the resource set. It does not show that any
     * code opens the file.
     */
    public static final int firebase_common_keep=0x7f11000c;

    public static final int firebase_crashlytics_keep=0x7f11000d;

    /**
     * The four harmonics_ fields sort by suffix (extra, index, other, us) and get entries 0x000e
     * through 0x0011. Every id in this class is valid, so opening the wrong one of these still
     * succeeds. A mix-up shows up as wrong data, not as Resources.NotFoundException.
     */
    public static final int harmonics_extra=0x7f11000e;

    public static final int harmonics_index=0x7f11000f;

    public static final int harmonics_other=0x7f110010;

    public static final int harmonics_us=0x7f110011;

    /**
     * hgt90 and ign take entries 0x0012 and 0x0013. They are the last short names before the joda_
     * block begins at 0x0014.
     */
    public static final int hgt90=0x7f110012;

    public static final int ign=0x7f110013;

    /**
     * The joda_africa_ run covers entries 0x0014 to 0x0049, which is 0x49 - 0x14 + 1 = 54 ids. Raw
     * resource names must be lower case with digits and underscores. So every multi-part name in
     * this block is flattened into one identifier with underscores.
     */
    public static final int joda_africa_abidjan=0x7f110014;

    public static final int joda_africa_accra=0x7f110015;

    public static final int joda_africa_addis_ababa=0x7f110016;

    public static final int joda_africa_algiers=0x7f110017;

    public static final int joda_africa_asmara=0x7f110018;

    /**
     * This field directly follows joda_africa_asmara with the next id, 0x7f110019. The two names
     * differ by one letter but are separate resources, so each has its own field and id.
     */
    public static final int joda_africa_asmera=0x7f110019;

    public static final int joda_africa_bamako=0x7f11001a;

    public static final int joda_africa_bangui=0x7f11001b;

    public static final int joda_africa_banjul=0x7f11001c;

    public static final int joda_africa_bissau=0x7f11001d;

    public static final int joda_africa_blantyre=0x7f11001e;

    public static final int joda_africa_brazzaville=0x7f11001f;

    public static final int joda_africa_bujumbura=0x7f110020;

    public static final int joda_africa_cairo=0x7f110021;

    public static final int joda_africa_casablanca=0x7f110022;

    public static final int joda_africa_ceuta=0x7f110023;

    public static final int joda_africa_conakry=0x7f110024;

    public static final int joda_africa_dakar=0x7f110025;

    public static final int joda_africa_dar_es_salaam=0x7f110026;

    public static final int joda_africa_djibouti=0x7f110027;

    public static final int joda_africa_douala=0x7f110028;

    public static final int joda_africa_el_aaiun=0x7f110029;

    public static final int joda_africa_freetown=0x7f11002a;

    public static final int joda_africa_gaborone=0x7f11002b;

    public static final int joda_africa_harare=0x7f11002c;

    public static final int joda_africa_johannesburg=0x7f11002d;

    public static final int joda_africa_juba=0x7f11002e;

    public static final int joda_africa_kampala=0x7f11002f;

    public static final int joda_africa_khartoum=0x7f110030;

    public static final int joda_africa_kigali=0x7f110031;

    public static final int joda_africa_kinshasa=0x7f110032;

    public static final int joda_africa_lagos=0x7f110033;

    public static final int joda_africa_libreville=0x7f110034;

    public static final int joda_africa_lome=0x7f110035;

    public static final int joda_africa_luanda=0x7f110036;

    public static final int joda_africa_lubumbashi=0x7f110037;

    public static final int joda_africa_lusaka=0x7f110038;

    public static final int joda_africa_malabo=0x7f110039;

    public static final int joda_africa_maputo=0x7f11003a;

    public static final int joda_africa_maseru=0x7f11003b;

    public static final int joda_africa_mbabane=0x7f11003c;

    public static final int joda_africa_mogadishu=0x7f11003d;

    public static final int joda_africa_monrovia=0x7f11003e;

    public static final int joda_africa_nairobi=0x7f11003f;

    public static final int joda_africa_ndjamena=0x7f110040;

    public static final int joda_africa_niamey=0x7f110041;

    public static final int joda_africa_nouakchott=0x7f110042;

    public static final int joda_africa_ouagadougou=0x7f110043;

    public static final int joda_africa_porto_novo=0x7f110044;

    public static final int joda_africa_sao_tome=0x7f110045;

    /**
     * It sorts between joda_africa_sao_tome (0x0045) and joda_africa_tripoli (0x0047) by its full
     * text, giving entry 0x0046.
     */
    public static final int joda_africa_timbuktu=0x7f110046;

    public static final int joda_africa_tripoli=0x7f110047;

    public static final int joda_africa_tunis=0x7f110048;

    /**
     * This is the last African entry, at 0x0049. The very next index, 0x004a, belongs to
     * joda_america_adak, so one region prefix follows another with no spare indexes between them.
     */
    public static final int joda_africa_windhoek=0x7f110049;

    /**
     * The joda_america_ run spans 0x004a to 0x00e1, which is 225 - 74 + 1 = 152 ids, the largest
     * run in this class. Adding a name anywhere inside it would change which index each later name
     * lands on.
     */
    public static final int joda_america_adak=0x7f11004a;

    public static final int joda_america_anchorage=0x7f11004b;

    public static final int joda_america_anguilla=0x7f11004c;

    public static final int joda_america_antigua=0x7f11004d;

    public static final int joda_america_araguaina=0x7f11004e;

    /**
     * Nested names such as this one sort among the other joda_america_ names by their full text.
     * That places the thirteen argentina entries, 0x004f through 0x005b, between antigua (0x004d)
     * and aruba (0x005c).
     */
    public static final int joda_america_argentina_buenos_aires=0x7f11004f;

    public static final int joda_america_argentina_catamarca=0x7f110050;

    public static final int joda_america_argentina_comodrivadavia=0x7f110051;

    public static final int joda_america_argentina_cordoba=0x7f110052;

    public static final int joda_america_argentina_jujuy=0x7f110053;

    public static final int joda_america_argentina_la_rioja=0x7f110054;

    public static final int joda_america_argentina_mendoza=0x7f110055;

    public static final int joda_america_argentina_rio_gallegos=0x7f110056;

    public static final int joda_america_argentina_salta=0x7f110057;

    public static final int joda_america_argentina_san_juan=0x7f110058;

    public static final int joda_america_argentina_san_luis=0x7f110059;

    public static final int joda_america_argentina_tucuman=0x7f11005a;

    public static final int joda_america_argentina_ushuaia=0x7f11005b;

    public static final int joda_america_aruba=0x7f11005c;

    public static final int joda_america_asuncion=0x7f11005d;

    public static final int joda_america_atikokan=0x7f11005e;

    public static final int joda_america_bahia=0x7f11005f;

    public static final int joda_america_bahia_banderas=0x7f110060;

    public static final int joda_america_barbados=0x7f110061;

    public static final int joda_america_belem=0x7f110062;

    public static final int joda_america_belize=0x7f110063;

    public static final int joda_america_blanc_sablon=0x7f110064;

    public static final int joda_america_boa_vista=0x7f110065;

    public static final int joda_america_bogota=0x7f110066;

    public static final int joda_america_boise=0x7f110067;

    public static final int joda_america_cambridge_bay=0x7f110068;

    public static final int joda_america_campo_grande=0x7f110069;

    public static final int joda_america_cancun=0x7f11006a;

    public static final int joda_america_caracas=0x7f11006b;

    public static final int joda_america_cayenne=0x7f11006c;

    public static final int joda_america_cayman=0x7f11006d;

    public static final int joda_america_chicago=0x7f11006e;

    public static final int joda_america_chihuahua=0x7f11006f;

    public static final int joda_america_coral_harbour=0x7f110070;

    public static final int joda_america_costa_rica=0x7f110071;

    public static final int joda_america_creston=0x7f110072;

    public static final int joda_america_cuiaba=0x7f110073;

    public static final int joda_america_curacao=0x7f110074;

    public static final int joda_america_danmarkshavn=0x7f110075;

    public static final int joda_america_dawson=0x7f110076;

    public static final int joda_america_dawson_creek=0x7f110077;

    public static final int joda_america_denver=0x7f110078;

    public static final int joda_america_detroit=0x7f110079;

    public static final int joda_america_dominica=0x7f11007a;

    public static final int joda_america_edmonton=0x7f11007b;

    public static final int joda_america_eirunepe=0x7f11007c;

    public static final int joda_america_el_salvador=0x7f11007d;

    public static final int joda_america_ensenada=0x7f11007e;

    public static final int joda_america_fort_nelson=0x7f11007f;

    public static final int joda_america_fortaleza=0x7f110080;

    public static final int joda_america_glace_bay=0x7f110081;

    public static final int joda_america_goose_bay=0x7f110082;

    public static final int joda_america_grand_turk=0x7f110083;

    public static final int joda_america_grenada=0x7f110084;

    public static final int joda_america_guadeloupe=0x7f110085;

    public static final int joda_america_guatemala=0x7f110086;

    public static final int joda_america_guayaquil=0x7f110087;

    public static final int joda_america_guyana=0x7f110088;

    public static final int joda_america_halifax=0x7f110089;

    public static final int joda_america_havana=0x7f11008a;

    public static final int joda_america_hermosillo=0x7f11008b;

    /**
     * The eight indiana entries run from 0x008c to 0x0093. They sit between hermosillo (0x008b)
     * and inuvik (0x0094), because "indiana_" sorts after "hermosillo" and before "inuvik".
     */
    public static final int joda_america_indiana_indianapolis=0x7f11008c;

    public static final int joda_america_indiana_knox=0x7f11008d;

    public static final int joda_america_indiana_marengo=0x7f11008e;

    public static final int joda_america_indiana_petersburg=0x7f11008f;

    public static final int joda_america_indiana_tell_city=0x7f110090;

    public static final int joda_america_indiana_vevay=0x7f110091;

    public static final int joda_america_indiana_vincennes=0x7f110092;

    public static final int joda_america_indiana_winamac=0x7f110093;

    public static final int joda_america_inuvik=0x7f110094;

    public static final int joda_america_iqaluit=0x7f110095;

    public static final int joda_america_jamaica=0x7f110096;

    public static final int joda_america_juneau=0x7f110097;

    /**
     * The two kentucky entries, 0x0098 and 0x0099, fall between juneau and kralendijk. Here "ke"
     * sorts after "ju" and before "kr".
     */
    public static final int joda_america_kentucky_louisville=0x7f110098;

    public static final int joda_america_kentucky_monticello=0x7f110099;

    public static final int joda_america_kralendijk=0x7f11009a;

    public static final int joda_america_la_paz=0x7f11009b;

    public static final int joda_america_lima=0x7f11009c;

    public static final int joda_america_los_angeles=0x7f11009d;

    public static final int joda_america_lower_princes=0x7f11009e;

    public static final int joda_america_maceio=0x7f11009f;

    public static final int joda_america_managua=0x7f1100a0;

    public static final int joda_america_manaus=0x7f1100a1;

    public static final int joda_america_marigot=0x7f1100a2;

    public static final int joda_america_martinique=0x7f1100a3;

    public static final int joda_america_matamoros=0x7f1100a4;

    public static final int joda_america_mazatlan=0x7f1100a5;

    public static final int joda_america_menominee=0x7f1100a6;

    public static final int joda_america_merida=0x7f1100a7;

    public static final int joda_america_metlakatla=0x7f1100a8;

    public static final int joda_america_mexico_city=0x7f1100a9;

    public static final int joda_america_miquelon=0x7f1100aa;

    public static final int joda_america_moncton=0x7f1100ab;

    public static final int joda_america_monterrey=0x7f1100ac;

    public static final int joda_america_montevideo=0x7f1100ad;

    public static final int joda_america_montreal=0x7f1100ae;

    public static final int joda_america_montserrat=0x7f1100af;

    public static final int joda_america_nassau=0x7f1100b0;

    public static final int joda_america_new_york=0x7f1100b1;

    public static final int joda_america_nipigon=0x7f1100b2;

    public static final int joda_america_nome=0x7f1100b3;

    public static final int joda_america_noronha=0x7f1100b4;

    /**
     * The three north_dakota entries take 0x00b5 to 0x00b7, right after noronha at 0x00b4. "nor" +
     * 'o' sorts before "nor" + 't'.
     */
    public static final int joda_america_north_dakota_beulah=0x7f1100b5;

    public static final int joda_america_north_dakota_center=0x7f1100b6;

    public static final int joda_america_north_dakota_new_salem=0x7f1100b7;

    public static final int joda_america_nuuk=0x7f1100b8;

    public static final int joda_america_ojinaga=0x7f1100b9;

    public static final int joda_america_panama=0x7f1100ba;

    public static final int joda_america_pangnirtung=0x7f1100bb;

    public static final int joda_america_paramaribo=0x7f1100bc;

    public static final int joda_america_phoenix=0x7f1100bd;

    public static final int joda_america_port_au_prince=0x7f1100be;

    public static final int joda_america_port_of_spain=0x7f1100bf;

    public static final int joda_america_porto_velho=0x7f1100c0;

    public static final int joda_america_puerto_rico=0x7f1100c1;

    public static final int joda_america_punta_arenas=0x7f1100c2;

    public static final int joda_america_rainy_river=0x7f1100c3;

    public static final int joda_america_rankin_inlet=0x7f1100c4;

    public static final int joda_america_recife=0x7f1100c5;

    public static final int joda_america_regina=0x7f1100c6;

    public static final int joda_america_resolute=0x7f1100c7;

    public static final int joda_america_rio_branco=0x7f1100c8;

    public static final int joda_america_rosario=0x7f1100c9;

    public static final int joda_america_santarem=0x7f1100ca;

    public static final int joda_america_santiago=0x7f1100cb;

    public static final int joda_america_santo_domingo=0x7f1100cc;

    public static final int joda_america_sao_paulo=0x7f1100cd;

    public static final int joda_america_scoresbysund=0x7f1100ce;

    public static final int joda_america_sitka=0x7f1100cf;

    public static final int joda_america_st_barthelemy=0x7f1100d0;

    public static final int joda_america_st_johns=0x7f1100d1;

    public static final int joda_america_st_kitts=0x7f1100d2;

    public static final int joda_america_st_lucia=0x7f1100d3;

    public static final int joda_america_st_thomas=0x7f1100d4;

    public static final int joda_america_st_vincent=0x7f1100d5;

    public static final int joda_america_swift_current=0x7f1100d6;

    public static final int joda_america_tegucigalpa=0x7f1100d7;

    public static final int joda_america_thule=0x7f1100d8;

    public static final int joda_america_thunder_bay=0x7f1100d9;

    public static final int joda_america_tijuana=0x7f1100da;

    public static final int joda_america_toronto=0x7f1100db;

    public static final int joda_america_tortola=0x7f1100dc;

    public static final int joda_america_vancouver=0x7f1100dd;

    public static final int joda_america_whitehorse=0x7f1100de;

    public static final int joda_america_winnipeg=0x7f1100df;

    public static final int joda_america_yakutat=0x7f1100e0;

    /**
     * This is the last American entry at 0x00e1. joda_antarctica_casey follows at 0x00e2.
     */
    public static final int joda_america_yellowknife=0x7f1100e1;

    /**
     * The joda_antarctica_ run has 12 ids, 0x00e2 to 0x00ed. The lone joda_arctic_longyearbyen
     * entry follows at 0x00ee, because "antarctica" sorts before "arctic" at the second letter.
     */
    public static final int joda_antarctica_casey=0x7f1100e2;

    public static final int joda_antarctica_davis=0x7f1100e3;

    public static final int joda_antarctica_dumontdurville=0x7f1100e4;

    public static final int joda_antarctica_macquarie=0x7f1100e5;

    public static final int joda_antarctica_mawson=0x7f1100e6;

    public static final int joda_antarctica_mcmurdo=0x7f1100e7;

    public static final int joda_antarctica_palmer=0x7f1100e8;

    public static final int joda_antarctica_rothera=0x7f1100e9;

    public static final int joda_antarctica_south_pole=0x7f1100ea;

    public static final int joda_antarctica_syowa=0x7f1100eb;

    public static final int joda_antarctica_troll=0x7f1100ec;

    public static final int joda_antarctica_vostok=0x7f1100ed;

    public static final int joda_arctic_longyearbyen=0x7f1100ee;

    /**
     * The joda_asia_ run spans 0x00ef to 0x0148, which is 328 - 239 + 1 = 90 ids.
     */
    public static final int joda_asia_aden=0x7f1100ef;

    public static final int joda_asia_almaty=0x7f1100f0;

    public static final int joda_asia_amman=0x7f1100f1;

    public static final int joda_asia_anadyr=0x7f1100f2;

    public static final int joda_asia_aqtau=0x7f1100f3;

    public static final int joda_asia_aqtobe=0x7f1100f4;

    public static final int joda_asia_ashgabat=0x7f1100f5;

    public static final int joda_asia_atyrau=0x7f1100f6;

    public static final int joda_asia_baghdad=0x7f1100f7;

    public static final int joda_asia_bahrain=0x7f1100f8;

    public static final int joda_asia_baku=0x7f1100f9;

    public static final int joda_asia_bangkok=0x7f1100fa;

    public static final int joda_asia_barnaul=0x7f1100fb;

    public static final int joda_asia_beirut=0x7f1100fc;

    public static final int joda_asia_bishkek=0x7f1100fd;

    public static final int joda_asia_brunei=0x7f1100fe;

    public static final int joda_asia_chita=0x7f1100ff;

    public static final int joda_asia_choibalsan=0x7f110100;

    /**
     * joda_asia_chongqing (0x0101) and joda_asia_chungking (0x0102) are adjacent but distinct
     * resources with distinct ids. Swapping one field for the other opens a different file without
     * any error.
     */
    public static final int joda_asia_chongqing=0x7f110101;

    public static final int joda_asia_chungking=0x7f110102;

    public static final int joda_asia_colombo=0x7f110103;

    public static final int joda_asia_damascus=0x7f110104;

    public static final int joda_asia_dhaka=0x7f110105;

    public static final int joda_asia_dili=0x7f110106;

    public static final int joda_asia_dubai=0x7f110107;

    public static final int joda_asia_dushanbe=0x7f110108;

    public static final int joda_asia_famagusta=0x7f110109;

    public static final int joda_asia_gaza=0x7f11010a;

    public static final int joda_asia_hanoi=0x7f11010b;

    public static final int joda_asia_harbin=0x7f11010c;

    public static final int joda_asia_hebron=0x7f11010d;

    public static final int joda_asia_ho_chi_minh=0x7f11010e;

    public static final int joda_asia_hong_kong=0x7f11010f;

    public static final int joda_asia_hovd=0x7f110110;

    public static final int joda_asia_irkutsk=0x7f110111;

    /**
     * A second field, joda_europe_istanbul, ends in the same word but has another id, 0x7f110194
     * against this field's 0x7f110112. Picking a field by its last name part alone is therefore
     * ambiguous.
     */
    public static final int joda_asia_istanbul=0x7f110112;

    public static final int joda_asia_jakarta=0x7f110113;

    public static final int joda_asia_jayapura=0x7f110114;

    public static final int joda_asia_jerusalem=0x7f110115;

    public static final int joda_asia_kabul=0x7f110116;

    public static final int joda_asia_kamchatka=0x7f110117;

    public static final int joda_asia_karachi=0x7f110118;

    public static final int joda_asia_kashgar=0x7f110119;

    public static final int joda_asia_kathmandu=0x7f11011a;

    public static final int joda_asia_khandyga=0x7f11011b;

    public static final int joda_asia_kolkata=0x7f11011c;

    public static final int joda_asia_krasnoyarsk=0x7f11011d;

    public static final int joda_asia_kuala_lumpur=0x7f11011e;

    public static final int joda_asia_kuching=0x7f11011f;

    public static final int joda_asia_kuwait=0x7f110120;

    public static final int joda_asia_macau=0x7f110121;

    public static final int joda_asia_magadan=0x7f110122;

    public static final int joda_asia_makassar=0x7f110123;

    public static final int joda_asia_manila=0x7f110124;

    public static final int joda_asia_muscat=0x7f110125;

    public static final int joda_asia_nicosia=0x7f110126;

    public static final int joda_asia_novokuznetsk=0x7f110127;

    public static final int joda_asia_novosibirsk=0x7f110128;

    public static final int joda_asia_omsk=0x7f110129;

    public static final int joda_asia_oral=0x7f11012a;

    public static final int joda_asia_phnom_penh=0x7f11012b;

    public static final int joda_asia_pontianak=0x7f11012c;

    public static final int joda_asia_pyongyang=0x7f11012d;

    public static final int joda_asia_qatar=0x7f11012e;

    public static final int joda_asia_qostanay=0x7f11012f;

    public static final int joda_asia_qyzylorda=0x7f110130;

    public static final int joda_asia_riyadh=0x7f110131;

    public static final int joda_asia_sakhalin=0x7f110132;

    public static final int joda_asia_samarkand=0x7f110133;

    public static final int joda_asia_seoul=0x7f110134;

    public static final int joda_asia_shanghai=0x7f110135;

    public static final int joda_asia_singapore=0x7f110136;

    public static final int joda_asia_srednekolymsk=0x7f110137;

    public static final int joda_asia_taipei=0x7f110138;

    public static final int joda_asia_tashkent=0x7f110139;

    public static final int joda_asia_tbilisi=0x7f11013a;

    public static final int joda_asia_tehran=0x7f11013b;

    public static final int joda_asia_tel_aviv=0x7f11013c;

    public static final int joda_asia_thimphu=0x7f11013d;

    public static final int joda_asia_tokyo=0x7f11013e;

    public static final int joda_asia_tomsk=0x7f11013f;

    public static final int joda_asia_ulaanbaatar=0x7f110140;

    public static final int joda_asia_urumqi=0x7f110141;

    public static final int joda_asia_ust_nera=0x7f110142;

    public static final int joda_asia_vientiane=0x7f110143;

    public static final int joda_asia_vladivostok=0x7f110144;

    public static final int joda_asia_yakutsk=0x7f110145;

    public static final int joda_asia_yangon=0x7f110146;

    public static final int joda_asia_yekaterinburg=0x7f110147;

    /**
     * This is the last Asian entry, 0x0148. joda_atlantic_azores follows at 0x0149.
     */
    public static final int joda_asia_yerevan=0x7f110148;

    /**
     * The joda_atlantic_ run holds 11 ids, 0x0149 to 0x0153.
     */
    public static final int joda_atlantic_azores=0x7f110149;

    public static final int joda_atlantic_bermuda=0x7f11014a;

    public static final int joda_atlantic_canary=0x7f11014b;

    public static final int joda_atlantic_cape_verde=0x7f11014c;

    public static final int joda_atlantic_faroe=0x7f11014d;

    public static final int joda_atlantic_jan_mayen=0x7f11014e;

    public static final int joda_atlantic_madeira=0x7f11014f;

    public static final int joda_atlantic_reykjavik=0x7f110150;

    public static final int joda_atlantic_south_georgia=0x7f110151;

    public static final int joda_atlantic_st_helena=0x7f110152;

    public static final int joda_atlantic_stanley=0x7f110153;

    /**
     * The joda_australia_ run holds 12 ids, 0x0154 to 0x015f.
     */
    public static final int joda_australia_adelaide=0x7f110154;

    public static final int joda_australia_brisbane=0x7f110155;

    public static final int joda_australia_broken_hill=0x7f110156;

    public static final int joda_australia_currie=0x7f110157;

    public static final int joda_australia_darwin=0x7f110158;

    public static final int joda_australia_eucla=0x7f110159;

    public static final int joda_australia_hobart=0x7f11015a;

    public static final int joda_australia_lindeman=0x7f11015b;

    public static final int joda_australia_lord_howe=0x7f11015c;

    public static final int joda_australia_melbourne=0x7f11015d;

    public static final int joda_australia_perth=0x7f11015e;

    public static final int joda_australia_sydney=0x7f11015f;

    /**
     * Names with no region segment sort by their own text among the region prefixes. So joda_cet
     * through joda_est5edt (0x0160 to 0x0164) fall between the joda_australia_ and joda_etc_ runs.
     */
    public static final int joda_cet=0x7f110160;

    public static final int joda_cst6cdt=0x7f110161;

    public static final int joda_eet=0x7f110162;

    public static final int joda_est=0x7f110163;

    public static final int joda_est5edt=0x7f110164;

    /**
     * The joda_etc_ run covers 0x0165 to 0x0180, which is 28 ids. It holds the bare gmt, fourteen
     * gmt_ fields, twelve gmtplus fields and utc. The bare name sorts first because it is a prefix
     * of all the others.
     */
    public static final int joda_etc_gmt=0x7f110165;

    /**
     * The suffixes are not zero-padded, so sorted order is not numeric order. gmt_1 is 0x0166, and
     * gmt_10 through gmt_14 take 0x0167 to 0x016b before gmt_2 arrives at 0x016c. Computing an id
     * as a base plus a number would open the wrong resource here; use the named field.
     */
    public static final int joda_etc_gmt_1=0x7f110166;

    public static final int joda_etc_gmt_10=0x7f110167;

    public static final int joda_etc_gmt_11=0x7f110168;

    public static final int joda_etc_gmt_12=0x7f110169;

    public static final int joda_etc_gmt_13=0x7f11016a;

    public static final int joda_etc_gmt_14=0x7f11016b;

    /**
     * gmt_2 lands at 0x016c, six entries after gmt_1, because the five two-digit names that start
     * with "1" come between them.
     */
    public static final int joda_etc_gmt_2=0x7f11016c;

    public static final int joda_etc_gmt_3=0x7f11016d;

    public static final int joda_etc_gmt_4=0x7f11016e;

    public static final int joda_etc_gmt_5=0x7f11016f;

    public static final int joda_etc_gmt_6=0x7f110170;

    public static final int joda_etc_gmt_7=0x7f110171;

    public static final int joda_etc_gmt_8=0x7f110172;

    public static final int joda_etc_gmt_9=0x7f110173;

    /**
     * The gmtplus fields start only after every gmt_ field, because '_' (code 95) sorts before 'p'
     * (code 112). Within the run the same unpadded order repeats: gmtplus1 at 0x0174, gmtplus10 to
     * gmtplus12 at 0x0175 to 0x0177, then gmtplus2 at 0x0178.
     */
    public static final int joda_etc_gmtplus1=0x7f110174;

    public static final int joda_etc_gmtplus10=0x7f110175;

    public static final int joda_etc_gmtplus11=0x7f110176;

    public static final int joda_etc_gmtplus12=0x7f110177;

    public static final int joda_etc_gmtplus2=0x7f110178;

    public static final int joda_etc_gmtplus3=0x7f110179;

    public static final int joda_etc_gmtplus4=0x7f11017a;

    public static final int joda_etc_gmtplus5=0x7f11017b;

    public static final int joda_etc_gmtplus6=0x7f11017c;

    public static final int joda_etc_gmtplus7=0x7f11017d;

    public static final int joda_etc_gmtplus8=0x7f11017e;

    public static final int joda_etc_gmtplus9=0x7f11017f;

    /**
     * joda_etc_utc, at 0x0180, closes the joda_etc_ run because 'u' sorts after every 'g' name.
     */
    public static final int joda_etc_utc=0x7f110180;

    /**
     * The joda_europe_ run spans 0x0181 to 0x01bf, which is 447 - 385 + 1 = 63 ids.
     */
    public static final int joda_europe_amsterdam=0x7f110181;

    public static final int joda_europe_andorra=0x7f110182;

    public static final int joda_europe_astrakhan=0x7f110183;

    public static final int joda_europe_athens=0x7f110184;

    public static final int joda_europe_belfast=0x7f110185;

    public static final int joda_europe_belgrade=0x7f110186;

    public static final int joda_europe_berlin=0x7f110187;

    public static final int joda_europe_bratislava=0x7f110188;

    public static final int joda_europe_brussels=0x7f110189;

    public static final int joda_europe_bucharest=0x7f11018a;

    public static final int joda_europe_budapest=0x7f11018b;

    public static final int joda_europe_busingen=0x7f11018c;

    public static final int joda_europe_chisinau=0x7f11018d;

    public static final int joda_europe_copenhagen=0x7f11018e;

    public static final int joda_europe_dublin=0x7f11018f;

    public static final int joda_europe_gibraltar=0x7f110190;

    public static final int joda_europe_guernsey=0x7f110191;

    public static final int joda_europe_helsinki=0x7f110192;

    public static final int joda_europe_isle_of_man=0x7f110193;

    public static final int joda_europe_istanbul=0x7f110194;

    public static final int joda_europe_jersey=0x7f110195;

    public static final int joda_europe_kaliningrad=0x7f110196;

    public static final int joda_europe_kiev=0x7f110197;

    public static final int joda_europe_kirov=0x7f110198;

    public static final int joda_europe_lisbon=0x7f110199;

    public static final int joda_europe_ljubljana=0x7f11019a;

    public static final int joda_europe_london=0x7f11019b;

    public static final int joda_europe_luxembourg=0x7f11019c;

    public static final int joda_europe_madrid=0x7f11019d;

    public static final int joda_europe_malta=0x7f11019e;

    public static final int joda_europe_mariehamn=0x7f11019f;

    public static final int joda_europe_minsk=0x7f1101a0;

    public static final int joda_europe_monaco=0x7f1101a1;

    public static final int joda_europe_moscow=0x7f1101a2;

    public static final int joda_europe_nicosia=0x7f1101a3;

    public static final int joda_europe_oslo=0x7f1101a4;

    public static final int joda_europe_paris=0x7f1101a5;

    public static final int joda_europe_podgorica=0x7f1101a6;

    public static final int joda_europe_prague=0x7f1101a7;

    public static final int joda_europe_riga=0x7f1101a8;

    public static final int joda_europe_rome=0x7f1101a9;

    public static final int joda_europe_samara=0x7f1101aa;

    public static final int joda_europe_san_marino=0x7f1101ab;

    public static final int joda_europe_sarajevo=0x7f1101ac;

    public static final int joda_europe_saratov=0x7f1101ad;

    public static final int joda_europe_simferopol=0x7f1101ae;

    public static final int joda_europe_skopje=0x7f1101af;

    public static final int joda_europe_sofia=0x7f1101b0;

    public static final int joda_europe_stockholm=0x7f1101b1;

    public static final int joda_europe_tallinn=0x7f1101b2;

    public static final int joda_europe_tirane=0x7f1101b3;

    public static final int joda_europe_tiraspol=0x7f1101b4;

    public static final int joda_europe_ulyanovsk=0x7f1101b5;

    public static final int joda_europe_uzhgorod=0x7f1101b6;

    public static final int joda_europe_vaduz=0x7f1101b7;

    public static final int joda_europe_vatican=0x7f1101b8;

    public static final int joda_europe_vienna=0x7f1101b9;

    public static final int joda_europe_vilnius=0x7f1101ba;

    public static final int joda_europe_volgograd=0x7f1101bb;

    public static final int joda_europe_warsaw=0x7f1101bc;

    public static final int joda_europe_zagreb=0x7f1101bd;

    public static final int joda_europe_zaporozhye=0x7f1101be;

    public static final int joda_europe_zurich=0x7f1101bf;

    /**
     * joda_hst is a single entry at 0x01c0, between the europe and indian runs, because 'h' falls
     * between 'e' and 'i'.
     */
    public static final int joda_hst=0x7f1101c0;

    /**
     * The joda_indian_ run holds 11 ids, 0x01c1 to 0x01cb.
     */
    public static final int joda_indian_antananarivo=0x7f1101c1;

    public static final int joda_indian_chagos=0x7f1101c2;

    public static final int joda_indian_christmas=0x7f1101c3;

    public static final int joda_indian_cocos=0x7f1101c4;

    public static final int joda_indian_comoro=0x7f1101c5;

    public static final int joda_indian_kerguelen=0x7f1101c6;

    public static final int joda_indian_mahe=0x7f1101c7;

    public static final int joda_indian_maldives=0x7f1101c8;

    public static final int joda_indian_mauritius=0x7f1101c9;

    public static final int joda_indian_mayotte=0x7f1101ca;

    public static final int joda_indian_reunion=0x7f1101cb;

    /**
     * joda_keep takes 0x01cc, between the indian run and joda_met, by plain text order. Its
     * position depends only on its name, not on any grouping.
     */
    public static final int joda_keep=0x7f1101cc;

    /**
     * joda_met, joda_mst and joda_mst7mdt take 0x01cd to 0x01cf. mst comes before mst7mdt because
     * it is a prefix of it.
     */
    public static final int joda_met=0x7f1101cd;

    public static final int joda_mst=0x7f1101ce;

    public static final int joda_mst7mdt=0x7f1101cf;

    /**
     * The joda_pacific_ run holds 39 ids, 0x01d0 to 0x01f6.
     */
    public static final int joda_pacific_apia=0x7f1101d0;

    public static final int joda_pacific_auckland=0x7f1101d1;

    public static final int joda_pacific_bougainville=0x7f1101d2;

    public static final int joda_pacific_chatham=0x7f1101d3;

    public static final int joda_pacific_chuuk=0x7f1101d4;

    public static final int joda_pacific_easter=0x7f1101d5;

    public static final int joda_pacific_efate=0x7f1101d6;

    public static final int joda_pacific_enderbury=0x7f1101d7;

    public static final int joda_pacific_fakaofo=0x7f1101d8;

    public static final int joda_pacific_fiji=0x7f1101d9;

    public static final int joda_pacific_funafuti=0x7f1101da;

    public static final int joda_pacific_galapagos=0x7f1101db;

    public static final int joda_pacific_gambier=0x7f1101dc;

    public static final int joda_pacific_guadalcanal=0x7f1101dd;

    public static final int joda_pacific_guam=0x7f1101de;

    public static final int joda_pacific_honolulu=0x7f1101df;

    public static final int joda_pacific_johnston=0x7f1101e0;

    public static final int joda_pacific_kiritimati=0x7f1101e1;

    public static final int joda_pacific_kosrae=0x7f1101e2;

    public static final int joda_pacific_kwajalein=0x7f1101e3;

    public static final int joda_pacific_majuro=0x7f1101e4;

    public static final int joda_pacific_marquesas=0x7f1101e5;

    public static final int joda_pacific_midway=0x7f1101e6;

    public static final int joda_pacific_nauru=0x7f1101e7;

    public static final int joda_pacific_niue=0x7f1101e8;

    public static final int joda_pacific_norfolk=0x7f1101e9;

    public static final int joda_pacific_noumea=0x7f1101ea;

    public static final int joda_pacific_pago_pago=0x7f1101eb;

    public static final int joda_pacific_palau=0x7f1101ec;

    public static final int joda_pacific_pitcairn=0x7f1101ed;

    public static final int joda_pacific_pohnpei=0x7f1101ee;

    public static final int joda_pacific_port_moresby=0x7f1101ef;

    public static final int joda_pacific_rarotonga=0x7f1101f0;

    public static final int joda_pacific_saipan=0x7f1101f1;

    public static final int joda_pacific_tahiti=0x7f1101f2;

    public static final int joda_pacific_tarawa=0x7f1101f3;

    public static final int joda_pacific_tongatapu=0x7f1101f4;

    public static final int joda_pacific_wake=0x7f1101f5;

    public static final int joda_pacific_wallis=0x7f1101f6;

    /**
     * joda_pst8pdt (0x01f7) and joda_wet (0x01f8) are more region-less names placed by text order
     * after the pacific run.
     */
    public static final int joda_pst8pdt=0x7f1101f7;

    public static final int joda_wet=0x7f1101f8;

    /**
     * This is the last joda_ entry, at 0x01f9. The whole joda_ block spans 0x0014 to 0x01f9, which
     * is 505 - 20 + 1 = 486 ids.
     */
    public static final int joda_zoneinfomap=0x7f1101f9;

    /**
     * The kpdata_ fields run from suffix 2000 to 2025 at entries 0x01fa to 0x0213, 26 ids. All
     * suffixes have four digits, so sorted order matches numeric order. For example, kpdata_2010
     * is 0x01fa + 10 = 0x0204, which matches its field. This holds only while the run stays
     * contiguous, so the named field is still the reliable way to get an id.
     */
    public static final int kpdata_2000=0x7f1101fa;

    public static final int kpdata_2001=0x7f1101fb;

    public static final int kpdata_2002=0x7f1101fc;

    public static final int kpdata_2003=0x7f1101fd;

    public static final int kpdata_2004=0x7f1101fe;

    public static final int kpdata_2005=0x7f1101ff;

    public static final int kpdata_2006=0x7f110200;

    public static final int kpdata_2007=0x7f110201;

    public static final int kpdata_2008=0x7f110202;

    public static final int kpdata_2009=0x7f110203;

    public static final int kpdata_2010=0x7f110204;

    public static final int kpdata_2011=0x7f110205;

    public static final int kpdata_2012=0x7f110206;

    public static final int kpdata_2013=0x7f110207;

    public static final int kpdata_2014=0x7f110208;

    public static final int kpdata_2015=0x7f110209;

    public static final int kpdata_2016=0x7f11020a;

    public static final int kpdata_2017=0x7f11020b;

    public static final int kpdata_2018=0x7f11020c;

    public static final int kpdata_2019=0x7f11020d;

    public static final int kpdata_2020=0x7f11020e;

    public static final int kpdata_2021=0x7f11020f;

    public static final int kpdata_2022=0x7f110210;

    public static final int kpdata_2023=0x7f110211;

    public static final int kpdata_2024=0x7f110212;

    /**
     * The last kpdata_ entry, 0x0213. A suffix outside 2000 to 2025 has no field, so code building
     * a name from a number must handle that case itself.
     */
    public static final int kpdata_2025=0x7f110213;

    /**
     * The le fields run from 0x0214 to 0x0231, 30 ids. The suffixes step 0001, 0101, ... 2901, so
     * the field whose first two digits are n sits at 0x0214 + n. As a check, le1501 is 0x0214 + 15
     * = 0x0223, which matches its field.
     */
    public static final int le0001=0x7f110214;

    public static final int le0101=0x7f110215;

    public static final int le0201=0x7f110216;

    public static final int le0301=0x7f110217;

    public static final int le0401=0x7f110218;

    public static final int le0501=0x7f110219;

    public static final int le0601=0x7f11021a;

    public static final int le0701=0x7f11021b;

    public static final int le0801=0x7f11021c;

    public static final int le0901=0x7f11021d;

    public static final int le1001=0x7f11021e;

    public static final int le1101=0x7f11021f;

    public static final int le1201=0x7f110220;

    public static final int le1301=0x7f110221;

    public static final int le1401=0x7f110222;

    public static final int le1501=0x7f110223;

    public static final int le1601=0x7f110224;

    public static final int le1701=0x7f110225;

    public static final int le1801=0x7f110226;

    public static final int le1901=0x7f110227;

    public static final int le2001=0x7f110228;

    public static final int le2101=0x7f110229;

    public static final int le2201=0x7f11022a;

    public static final int le2301=0x7f11022b;

    public static final int le2401=0x7f11022c;

    public static final int le2501=0x7f11022d;

    public static final int le2601=0x7f11022e;

    public static final int le2701=0x7f11022f;

    public static final int le2801=0x7f110230;

    /**
     * This is the last le entry, 0x0231. The index after it goes to passay, not to se0001.
     */
    public static final int le2901=0x7f110231;

    /**
     * passay sorts after every le name and before every se name, because 'p' falls between 'l' and
     * 's'. That places it at 0x0232 between the two runs.
     */
    public static final int passay=0x7f110232;

    /**
     * The se fields repeat the le suffix set at 0x0233 to 0x0250, 30 ids. Because of the 30 le
     * entries plus passay, each se field is 0x1f (31) above the le field with the same suffix. For
     * example, le1501 at 0x0223 pairs with se1501 at 0x0242.
     */
    public static final int se0001=0x7f110233;

    public static final int se0101=0x7f110234;

    public static final int se0201=0x7f110235;

    public static final int se0301=0x7f110236;

    public static final int se0401=0x7f110237;

    public static final int se0501=0x7f110238;

    public static final int se0601=0x7f110239;

    public static final int se0701=0x7f11023a;

    public static final int se0801=0x7f11023b;

    public static final int se0901=0x7f11023c;

    public static final int se1001=0x7f11023d;

    public static final int se1101=0x7f11023e;

    public static final int se1201=0x7f11023f;

    public static final int se1301=0x7f110240;

    public static final int se1401=0x7f110241;

    public static final int se1501=0x7f110242;

    public static final int se1601=0x7f110243;

    public static final int se1701=0x7f110244;

    public static final int se1801=0x7f110245;

    public static final int se1901=0x7f110246;

    public static final int se2001=0x7f110247;

    public static final int se2101=0x7f110248;

    public static final int se2201=0x7f110249;

    public static final int se2301=0x7f11024a;

    public static final int se2401=0x7f11024b;

    public static final int se2501=0x7f11024c;

    public static final int se2601=0x7f11024d;

    public static final int se2701=0x7f11024e;

    public static final int se2801=0x7f11024f;

    /**
     * This is the last se entry at 0x0250. The stars_ run starts at the next index.
     */
    public static final int se2901=0x7f110250;

    /**
     * The stars_ fields have single-digit suffixes 0 to 6, so sorted order equals numeric order.
     * stars_n is 0x0251 + n, for example stars_4 = 0x0255.
     */
    public static final int stars_0=0x7f110251;

    public static final int stars_1=0x7f110252;

    public static final int stars_2=0x7f110253;

    public static final int stars_3=0x7f110254;

    public static final int stars_4=0x7f110255;

    public static final int stars_5=0x7f110256;

    /**
     * stars_6, at 0x0257, ends the run of seven stars_ entries.
     */
    public static final int stars_6=0x7f110257;

    /**
     * This is the highest entry index, 0x0258, which is 600 in decimal. So this class has 601
     * fields, covering every index from 0 to 600. Even this top value, 0x7f110258, stays below
     * Integer.MAX_VALUE (0x7fffffff), so every id is a positive int.
     */
    public static final int style_no_label=0x7f110258;
}
