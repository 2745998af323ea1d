package com.zalrelia.charset;

import java.util.Hashtable;

import oracle.sql.CharacterSet;

/**
 * Maps Oracle character set names to ids and keeps one shared CharacterSet per name. All state is
 * static, so the cache is shared by every caller in the class loader.
 */
public final class CharacterSetLookup
{
    // Character sets already created, keyed by their Oracle name
    private static Hashtable cache = new Hashtable();

    /**
     * Seeds the cache at class load. The DEFAULT entry is the fallback that getCharacterSet
     * returns for unknown names, so it has to be present before any lookup runs. ZHS16GBK and
     * US7ASCII are created ahead of first use.
     */
    static
    {
        // Made with id -1. getCharsetId never returns -1 for a known name, so this entry can only
        // come from the seed and never from a lookup.
        cache.put("DEFAULT", CharacterSet.make(-1));
        cache.put("ZHS16GBK", CharacterSet.make(852));
        cache.put("US7ASCII", CharacterSet.make(1));
    }

    // Maps an Oracle character set name to its numeric id, or -1 if unknown
    public static int getCharsetId(String s)
    {
        // Stays -1 when no branch matches, which callers read as "unknown name".
        int i = -1;
        // A null or empty name skips the comparisons entirely and returns -1, the same as an
        // unknown name.
        if(s != null && s.length() > 0)
        {
            // Names are compared exactly and case-sensitively, so "utf8" or " UTF8" falls through
            // every branch and yields -1. Several names share one id: ASCII and US7ASCII give 1,
            // ISO_LATIN_1 and WE8ISO8859P1 give 31, UNICODE_1 and AL24UTFFSS give 870, UNICODE_2
            // and UTF8 give 871, ZHS32GB18030 and ZHS16MSWIN936 give 854. Each name appears only
            // once, so the order of the branches does not change any result.
            if(s.equals("ASCII"))
                i = 1;
            else
            if(s.equals("ISO_LATIN_1"))
                i = 31;
            else
            if(s.equals("UNICODE_1"))
                i = 870;
            else
            if(s.equals("US7ASCII"))
                i = 1;
            else
            if(s.equals("WE8DEC"))
                i = 2;
            else
            if(s.equals("WE8HP"))
                i = 3;
            else
            if(s.equals("US8PC437"))
                i = 4;
            else
            if(s.equals("WE8EBCDIC37"))
                i = 5;
            else
            if(s.equals("WE8EBCDIC500"))
                i = 6;
            else
            if(s.equals("WE8EBCDIC285"))
                i = 8;
            else
            if(s.equals("WE8PC850"))
                i = 10;
            else
            if(s.equals("D7DEC"))
                i = 11;
            else
            if(s.equals("F7DEC"))
                i = 12;
            else
            if(s.equals("S7DEC"))
                i = 13;
            else
            if(s.equals("E7DEC"))
                i = 14;
            else
            if(s.equals("SF7ASCII"))
                i = 15;
            else
            if(s.equals("NDK7DEC"))
                i = 16;
            else
            if(s.equals("I7DEC"))
                i = 17;
            else
            if(s.equals("NL7DEC"))
                i = 18;
            else
            if(s.equals("CH7DEC"))
                i = 19;
            else
            if(s.equals("YUG7ASCII"))
                i = 20;
            else
            if(s.equals("SF7DEC"))
                i = 21;
            else
            if(s.equals("TR7DEC"))
                i = 22;
            else
            if(s.equals("IW7IS960"))
                i = 23;
            else
            if(s.equals("IN8ISCII"))
                i = 25;
            else
            if(s.equals("WE8ISO8859P1"))
                i = 31;
            else
            if(s.equals("EE8ISO8859P2"))
                i = 32;
            else
            if(s.equals("SE8ISO8859P3"))
                i = 33;
            else
            if(s.equals("NEE8ISO8859P4"))
                i = 34;
            else
            if(s.equals("CL8ISO8859P5"))
                i = 35;
            else
            if(s.equals("AR8ISO8859P6"))
                i = 36;
            else
            if(s.equals("EL8ISO8859P7"))
                i = 37;
            else
            if(s.equals("IW8ISO8859P8"))
                i = 38;
            else
            if(s.equals("WE8ISO8859P9"))
                i = 39;
            else
            if(s.equals("NE8ISO8859P10"))
                i = 40;
            else
            if(s.equals("TH8TISASCII"))
                i = 41;
            else
            if(s.equals("TH8TISEBCDIC"))
                i = 42;
            else
            if(s.equals("BN8BSCII"))
                i = 43;
            else
            if(s.equals("VN8VN3"))
                i = 44;
            else
            if(s.equals("VN8MSWIN1258"))
                i = 45;
            else
            if(s.equals("WE8NEXTSTEP"))
                i = 50;
            else
            if(s.equals("AR8ASMO708PLUS"))
                i = 61;
            else
            if(s.equals("AR8EBCDICX"))
                i = 70;
            else
            if(s.equals("AR8XBASIC"))
                i = 72;
            else
            if(s.equals("EL8DEC"))
                i = 81;
            else
            if(s.equals("TR8DEC"))
                i = 82;
            else
            if(s.equals("WE8EBCDIC37C"))
                i = 90;
            else
            if(s.equals("WE8EBCDIC500C"))
                i = 91;
            else
            if(s.equals("IW8EBCDIC424"))
                i = 92;
            else
            if(s.equals("TR8EBCDIC1026"))
                i = 93;
            else
            if(s.equals("WE8EBCDIC871"))
                i = 94;
            else
            if(s.equals("WE8EBCDIC284"))
                i = 95;
            else
            if(s.equals("WE8EBCDIC1047"))
                i = 96;
            else
            if(s.equals("EEC8EUROASCI"))
                i = 110;
            else
            if(s.equals("EEC8EUROPA3"))
                i = 113;
            else
            if(s.equals("LA8PASSPORT"))
                i = 114;
            else
            if(s.equals("BG8PC437S"))
                i = 140;
            else
            if(s.equals("EE8PC852"))
                i = 150;
            else
            if(s.equals("RU8PC866"))
                i = 152;
            else
            if(s.equals("RU8BESTA"))
                i = 153;
            else
            if(s.equals("IW8PC1507"))
                i = 154;
            else
            if(s.equals("RU8PC855"))
                i = 155;
            else
            if(s.equals("TR8PC857"))
                i = 156;
            else
            if(s.equals("CL8MACCYRILLIC"))
                i = 158;
            else
            if(s.equals("CL8MACCYRILLICS"))
                i = 159;
            else
            if(s.equals("WE8PC860"))
                i = 160;
            else
            if(s.equals("IS8PC861"))
                i = 161;
            else
            if(s.equals("EE8MACCES"))
                i = 162;
            else
            if(s.equals("EE8MACCROATIANS"))
                i = 163;
            else
            if(s.equals("TR8MACTURKISHS"))
                i = 164;
            else
            if(s.equals("IS8MACICELANDICS"))
                i = 165;
            else
            if(s.equals("EL8MACGREEKS"))
                i = 166;
            else
            if(s.equals("IW8MACHEBREWS"))
                i = 167;
            else
            if(s.equals("EE8MSWIN1250"))
                i = 170;
            else
            if(s.equals("CL8MSWIN1251"))
                i = 171;
            else
            if(s.equals("ET8MSWIN923"))
                i = 172;
            else
            if(s.equals("BG8MSWIN"))
                i = 173;
            else
            if(s.equals("EL8MSWIN1253"))
                i = 174;
            else
            if(s.equals("IW8MSWIN1255"))
                i = 175;
            else
            if(s.equals("LT8MSWIN921"))
                i = 176;
            else
            if(s.equals("TR8MSWIN1254"))
                i = 177;
            else
            if(s.equals("WE8MSWIN1252"))
                i = 178;
            else
            if(s.equals("BLT8MSWIN1257"))
                i = 179;
            else
            if(s.equals("D8EBCDIC273"))
                i = 180;
            else
            if(s.equals("I8EBCDIC280"))
                i = 181;
            else
            if(s.equals("DK8EBCDIC277"))
                i = 182;
            else
            if(s.equals("S8EBCDIC278"))
                i = 183;
            else
            if(s.equals("EE8EBCDIC870"))
                i = 184;
            else
            if(s.equals("CL8EBCDIC1025"))
                i = 185;
            else
            if(s.equals("F8EBCDIC297"))
                i = 186;
            else
            if(s.equals("IW8EBCDIC1086"))
                i = 187;
            else
            if(s.equals("CL8EBCDIC1025X"))
                i = 188;
            else
            if(s.equals("N8PC865"))
                i = 190;
            else
            if(s.equals("BLT8CP921"))
                i = 191;
            else
            if(s.equals("LV8PC1117"))
                i = 192;
            else
            if(s.equals("LV8PC8LR"))
                i = 193;
            else
            if(s.equals("BLT8EBCDIC1112"))
                i = 194;
            else
            if(s.equals("LV8RST104090"))
                i = 195;
            else
            if(s.equals("CL8KOI8R"))
                i = 196;
            else
            if(s.equals("BLT8PC775"))
                i = 197;
            else
            if(s.equals("F7SIEMENS9780X"))
                i = 201;
            else
            if(s.equals("E7SIEMENS9780X"))
                i = 202;
            else
            if(s.equals("S7SIEMENS9780X"))
                i = 203;
            else
            if(s.equals("DK7SIEMENS9780X"))
                i = 204;
            else
            if(s.equals("N7SIEMENS9780X"))
                i = 205;
            else
            if(s.equals("I7SIEMENS9780X"))
                i = 206;
            else
            if(s.equals("D7SIEMENS9780X"))
                i = 207;
            else
            if(s.equals("WE8GCOS7"))
                i = 210;
            else
            if(s.equals("EL8GCOS7"))
                i = 211;
            else
            if(s.equals("US8BS2000"))
                i = 221;
            else
            if(s.equals("D8BS2000"))
                i = 222;
            else
            if(s.equals("F8BS2000"))
                i = 223;
            else
            if(s.equals("E8BS2000"))
                i = 224;
            else
            if(s.equals("DK8BS2000"))
                i = 225;
            else
            if(s.equals("S8BS2000"))
                i = 226;
            else
            if(s.equals("WE8BS2000"))
                i = 231;
            else
            if(s.equals("CL8BS2000"))
                i = 235;
            else
            if(s.equals("WE8BS2000L5"))
                i = 239;
            else
            if(s.equals("WE8DG"))
                i = 241;
            else
            if(s.equals("WE8NCR4970"))
                i = 251;
            else
            if(s.equals("WE8ROMAN8"))
                i = 261;
            else
            if(s.equals("EE8MACCE"))
                i = 262;
            else
            if(s.equals("EE8MACCROATIAN"))
                i = 263;
            else
            if(s.equals("TR8MACTURKISH"))
                i = 264;
            else
            if(s.equals("IS8MACICELANDIC"))
                i = 265;
            else
            if(s.equals("EL8MACGREEK"))
                i = 266;
            else
            if(s.equals("IW8MACHEBREW"))
                i = 267;
            else
            if(s.equals("US8ICL"))
                i = 277;
            else
            if(s.equals("WE8ICL"))
                i = 278;
            else
            if(s.equals("WE8ISOICLUK"))
                i = 279;
            else
            if(s.equals("WE8MACROMAN8"))
                i = 351;
            else
            if(s.equals("WE8MACROMAN8S"))
                i = 352;
            else
            if(s.equals("TH8MACTHAI"))
                i = 353;
            else
            if(s.equals("TH8MACTHAIS"))
                i = 354;
            else
            if(s.equals("HU8CWI2"))
                i = 368;
            else
            if(s.equals("EL8PC437S"))
                i = 380;
            else
            if(s.equals("EL8EBCDIC875"))
                i = 381;
            else
            if(s.equals("EL8PC737"))
                i = 382;
            else
            if(s.equals("LT8PC772"))
                i = 383;
            else
            if(s.equals("LT8PC774"))
                i = 384;
            else
            if(s.equals("EL8PC869"))
                i = 385;
            else
            if(s.equals("EL8PC851"))
                i = 386;
            else
            if(s.equals("CDN8PC863"))
                i = 390;
            else
            if(s.equals("HU8ABMOD"))
                i = 401;
            else
            if(s.equals("AR8ASMO8X"))
                i = 500;
            else
            if(s.equals("AR8NAFITHA711T"))
                i = 504;
            else
            if(s.equals("AR8SAKHR707T"))
                i = 505;
            else
            if(s.equals("AR8MUSSAD768T"))
                i = 506;
            else
            if(s.equals("AR8ADOS710T"))
                i = 507;
            else
            if(s.equals("AR8ADOS720T"))
                i = 508;
            else
            if(s.equals("AR8APTEC715T"))
                i = 509;
            else
            if(s.equals("AR8NAFITHA721T"))
                i = 511;
            else
            if(s.equals("AR8HPARABIC8T"))
                i = 514;
            else
            if(s.equals("AR8NAFITHA711"))
                i = 554;
            else
            if(s.equals("AR8SAKHR707"))
                i = 555;
            else
            if(s.equals("AR8MUSSAD768"))
                i = 556;
            else
            if(s.equals("AR8ADOS710"))
                i = 557;
            else
            if(s.equals("AR8ADOS720"))
                i = 558;
            else
            if(s.equals("AR8APTEC715"))
                i = 559;
            else
            if(s.equals("AR8MSAWIN"))
                i = 560;
            else
            if(s.equals("AR8NAFITHA721"))
                i = 561;
            else
            if(s.equals("AR8SAKHR706"))
                i = 563;
            else
            if(s.equals("AR8ARABICMAC"))
                i = 565;
            else
            if(s.equals("AR8ARABICMACS"))
                i = 566;
            else
            if(s.equals("AR8ARABICMACT"))
                i = 567;
            else
            if(s.equals("LA8ISO6937"))
                i = 590;
            else
            if(s.equals("US8NOOP"))
                i = 797;
            else
            if(s.equals("WE8DECTST"))
                i = 798;
            else
            if(s.equals("JA16VMS"))
                i = 829;
            else
            if(s.equals("JA16EUC"))
                i = 830;
            else
            if(s.equals("JA16EUCYEN"))
                i = 831;
            else
            if(s.equals("JA16SJIS"))
                i = 832;
            else
            if(s.equals("JA16DBCS"))
                i = 833;
            else
            if(s.equals("JA16SJISYEN"))
                i = 834;
            else
            if(s.equals("JA16EBCDIC930"))
                i = 835;
            else
            if(s.equals("JA16MACSJIS"))
                i = 836;
            else
            if(s.equals("JA16EUCTILDE"))
                i = 837;
            else
            if(s.equals("JA16SJISTILDE"))
                i = 838;
            else
            if(s.equals("KO16KSC5601"))
                i = 840;
            else
            if(s.equals("KO16DBCS"))
                i = 842;
            else
            if(s.equals("KO16KSCCS"))
                i = 845;
            else
            if(s.equals("KO16MSWIN949"))
                i = 846;
            else
            if(s.equals("ZHS16CGB231280"))
                i = 850;
            else
            if(s.equals("ZHS16MACCGB231280"))
                i = 851;
            else
            if(s.equals("ZHS16GBK"))
                i = 852;
            else
            if(s.equals("ZHS16DBCS"))
                i = 853;
            else
            if(s.equals("ZHS32GB18030"))
                i = 854;
            else
            if(s.equals("ZHS16MSWIN936"))
                i = 854;
            else
            if(s.equals("ZHT32EUC"))
                i = 860;
            else
            if(s.equals("ZHT32SOPS"))
                i = 861;
            else
            if(s.equals("ZHT16DBT"))
                i = 862;
            else
            if(s.equals("ZHT32TRIS"))
                i = 863;
            else
            if(s.equals("ZHT16DBCS"))
                i = 864;
            else
            if(s.equals("ZHT16BIG5"))
                i = 865;
            else
            if(s.equals("ZHT16CCDC"))
                i = 866;
            else
            if(s.equals("ZHT16MSWIN950"))
                i = 867;
            else
            if(s.equals("AL24UTFFSS"))
                i = 870;
            else
            if(s.equals("UTF8"))
                i = 871;
            else
            if(s.equals("UTFE"))
                i = 872;
            else
            if(s.equals("AL32UTF8"))
                i = 873;
            else
            if(s.equals("KO16TSTSET"))
                i = 996;
            else
            if(s.equals("JA16TSTSET2"))
                i = 997;
            else
            if(s.equals("JA16TSTSET"))
                i = 998;
            else
            if(s.equals("US16TSTFIXED"))
                i = 1001;
            else
            if(s.equals("JA16EUCFIXED"))
                i = 1830;
            else
            if(s.equals("JA16SJISFIXED"))
                i = 1832;
            else
            if(s.equals("JA16DBCSFIXED"))
                i = 1833;
            else
            if(s.equals("KO16KSC5601FIXED"))
                i = 1840;
            else
            if(s.equals("KO16DBCSFIXED"))
                i = 1842;
            else
            if(s.equals("ZHS16CGB231280FIXED"))
                i = 1850;
            else
            if(s.equals("ZHS16GBKFIXED"))
                i = 1852;
            else
            if(s.equals("ZHS16DBCSFIXED"))
                i = 1853;
            else
            if(s.equals("ZHT32EUCFIXED"))
                i = 1860;
            else
            if(s.equals("ZHT32TRISFIXED"))
                i = 1863;
            else
            if(s.equals("ZHT16DBCSFIXED"))
                i = 1864;
            else
            if(s.equals("ZHT16BIG5FIXED"))
                i = 1865;
            else
            if(s.equals("AL16UTF16"))
                i = 2000;
            else
            if(s.equals("AL16UTF16LE"))
                i = 2002;
            else
            if(s.equals("UNICODE_2"))
                i = 871;
        } else
        {
            // This repeats the initial -1 value; it is kept so the empty branch still states its
            // result.
            i = -1;
        }
        return i;
    }

    // Returns the cached character set for the name, creating it on first use; falls back to DEFAULT
    public static CharacterSet getCharacterSet(String s)
    {
        // A null or empty name is treated as a request for the DEFAULT set, so the lookup never
        // sees an empty key.
        if(s == null || s.length() <= 0)
            s = "DEFAULT";
        // Hashtable methods are synchronized, so each get and put is atomic. The check and the
        // fill below are separate steps, though, so two threads asking for the same new name may
        // both call make. The later put replaces the earlier entry, and callers may then briefly
        // hold different instances for one name.
        CharacterSet characterset = (CharacterSet)cache.get(s);
        if(characterset == null)
        {
            // Only reached for a name not yet in the cache. "DEFAULT" is always present from the
            // static block, so it never gets here, which matters because getCharsetId would map it
            // to -1.
            int i = getCharsetId(s);
            // A negative id marks an unrecognised name; no set is made for it and the call falls
            // back to DEFAULT. Nothing is cached for such a name, so every later call with it
            // repeats the full name lookup.
            if(i >= 0)
            {
                characterset = CharacterSet.make(i);
                // A null result is not cached, so a later call for the same name tries make again
                // instead of storing null. Hashtable rejects null values anyway.
                if(characterset != null)
                    cache.put(s, characterset);
            }
        }
        // The caller always gets a set as long as the DEFAULT entry was filled at class load. An
        // empty or null name, an unknown name and a failed make all end here with the DEFAULT set.
        if(characterset != null)
            return characterset;
        else
            return (CharacterSet)cache.get("DEFAULT");
    }
}
