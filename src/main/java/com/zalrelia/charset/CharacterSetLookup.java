/*
 * Resolves Oracle character set names to oracle.sql.CharacterSet objects and keeps each created
 * object in a shared static Hashtable, so later lookups reuse it. getCharacterSet is the entry
 * point: it turns a null or empty name into DEFAULT, checks the cache, and on a miss asks
 * getCharsetId for a numeric id, which it passes to CharacterSet.make. The static initializer puts
 * DEFAULT, ZHS16GBK and US7ASCII in the cache before either method can run, and the DEFAULT entry
 * is what every failed lookup falls back to. Names are matched exactly and case-sensitively, and a
 * name getCharsetId does not know yields the DEFAULT set instead of an exception.
 */
package com.zalrelia.charset;

import java.util.Hashtable;

import oracle.sql.CharacterSet;

/**
 * The class is final and all its state and behavior are static, so it is used through its two
 * public static methods, which share the one cache.
 */
public final class CharacterSetLookup
{
    // Character sets already created, keyed by their Oracle name
    private static Hashtable cache = new Hashtable();

    /**
     * Runs once, when the class is initialized, which happens before the first call to either
     * static method, so the DEFAULT entry that getCharacterSet falls back to is already in place.
     * Hashtable rejects null values with NullPointerException, so if any of these make calls
     * returned null, class initialization would fail instead of leaving a missing entry.
     */
    static
    {
        // DEFAULT is not among the names getCharsetId recognizes, so this preloaded entry is the
        // only way the name DEFAULT resolves. Without it, getCharacterSet("DEFAULT") would get -1
        // from getCharsetId, and every fallback in getCharacterSet would return null.
        cache.put("DEFAULT", CharacterSet.make(CharacterSet.DEFAULT_CHARSET));
        // These keys are spelled exactly as getCharsetId spells them, so a request for ZHS16GBK or
        // US7ASCII hits the cache at once and never reaches the comparison chain or
        // CharacterSet.make.
        cache.put("ZHS16GBK", CharacterSet.make(CharacterSet.ZHS16GBK_CHARSET));
        // US7ASCII is also reachable through getCharsetId, so this entry only saves the first
        // lookup's work. The instance stored here is the one every later US7ASCII request returns.
        cache.put("US7ASCII", CharacterSet.make(CharacterSet.US7ASCII_CHARSET));
    }

    // Maps an Oracle character set name to its numeric id, or -1 if unknown
    public static int getCharsetId(String s)
    {
        // Starts at -1, so a name that falls through every comparison below returns -1.
        // getCharacterSet treats any negative value as unknown and never passes it to
        // CharacterSet.make.
        int i = -1;
        // Null and empty input skip the comparisons entirely, and the null test comes first so
        // length() is never called on null. getCharacterSet replaces null or empty names with
        // DEFAULT and serves them from the cache before calling here, so this guard matters only
        // for direct callers.
        if(s != null && s.length() > 0)
        {
            // Each branch compares the whole string with String.equals, so matching is exact and
            // case-sensitive with no trimming: UTF8 matches, while utf8, or UTF8 with a trailing
            // space, falls through to -1. Tests run top to bottom and stop at the first match, so
            // a name near the end, such as UNICODE_2, is compared against every earlier name
            // first. Names that share a prefix, like ZHS16GBK and ZHS16GBKFIXED, never collide,
            // because equals needs the full string. A new name can be added anywhere in the chain,
            // but it must be spelled exactly as callers pass it.
            if(s.equals("ASCII"))
                i = CharacterSet.ASCII_CHARSET;
            else
            if(s.equals("ISO_LATIN_1"))
                i = CharacterSet.ISO_LATIN_1_CHARSET;
            else
            if(s.equals("UNICODE_1"))
                i = CharacterSet.UNICODE_1_CHARSET;
            else
            if(s.equals("US7ASCII"))
                i = CharacterSet.US7ASCII_CHARSET;
            else
            if(s.equals("WE8DEC"))
                i = CharacterSet.WE8DEC_CHARSET;
            else
            if(s.equals("WE8HP"))
                i = CharacterSet.WE8HP_CHARSET;
            else
            if(s.equals("US8PC437"))
                i = CharacterSet.US8PC437_CHARSET;
            else
            if(s.equals("WE8EBCDIC37"))
                i = CharacterSet.WE8EBCDIC37_CHARSET;
            else
            if(s.equals("WE8EBCDIC500"))
                i = CharacterSet.WE8EBCDIC500_CHARSET;
            else
            if(s.equals("WE8EBCDIC285"))
                i = CharacterSet.WE8EBCDIC285_CHARSET;
            else
            if(s.equals("WE8PC850"))
                i = CharacterSet.WE8PC850_CHARSET;
            else
            if(s.equals("D7DEC"))
                i = CharacterSet.D7DEC_CHARSET;
            else
            if(s.equals("F7DEC"))
                i = CharacterSet.F7DEC_CHARSET;
            else
            if(s.equals("S7DEC"))
                i = CharacterSet.S7DEC_CHARSET;
            else
            if(s.equals("E7DEC"))
                i = CharacterSet.E7DEC_CHARSET;
            else
            if(s.equals("SF7ASCII"))
                i = CharacterSet.SF7ASCII_CHARSET;
            else
            if(s.equals("NDK7DEC"))
                i = CharacterSet.NDK7DEC_CHARSET;
            else
            if(s.equals("I7DEC"))
                i = CharacterSet.I7DEC_CHARSET;
            else
            if(s.equals("NL7DEC"))
                i = CharacterSet.NL7DEC_CHARSET;
            else
            if(s.equals("CH7DEC"))
                i = CharacterSet.CH7DEC_CHARSET;
            else
            if(s.equals("YUG7ASCII"))
                i = CharacterSet.YUG7ASCII_CHARSET;
            else
            if(s.equals("SF7DEC"))
                i = CharacterSet.SF7DEC_CHARSET;
            else
            if(s.equals("TR7DEC"))
                i = CharacterSet.TR7DEC_CHARSET;
            else
            if(s.equals("IW7IS960"))
                i = CharacterSet.IW7IS960_CHARSET;
            else
            if(s.equals("IN8ISCII"))
                i = CharacterSet.IN8ISCII_CHARSET;
            else
            if(s.equals("WE8ISO8859P1"))
                i = CharacterSet.WE8ISO8859P1_CHARSET;
            else
            if(s.equals("EE8ISO8859P2"))
                i = CharacterSet.EE8ISO8859P2_CHARSET;
            else
            if(s.equals("SE8ISO8859P3"))
                i = CharacterSet.SE8ISO8859P3_CHARSET;
            else
            if(s.equals("NEE8ISO8859P4"))
                i = CharacterSet.NEE8ISO8859P4_CHARSET;
            else
            if(s.equals("CL8ISO8859P5"))
                i = CharacterSet.CL8ISO8859P5_CHARSET;
            else
            if(s.equals("AR8ISO8859P6"))
                i = CharacterSet.AR8ISO8859P6_CHARSET;
            else
            if(s.equals("EL8ISO8859P7"))
                i = CharacterSet.EL8ISO8859P7_CHARSET;
            else
            if(s.equals("IW8ISO8859P8"))
                i = CharacterSet.IW8ISO8859P8_CHARSET;
            else
            if(s.equals("WE8ISO8859P9"))
                i = CharacterSet.WE8ISO8859P9_CHARSET;
            else
            if(s.equals("NE8ISO8859P10"))
                i = CharacterSet.NE8ISO8859P10_CHARSET;
            else
            if(s.equals("TH8TISASCII"))
                i = CharacterSet.TH8TISASCII_CHARSET;
            else
            if(s.equals("TH8TISEBCDIC"))
                i = CharacterSet.TH8TISEBCDIC_CHARSET;
            else
            if(s.equals("BN8BSCII"))
                i = CharacterSet.BN8BSCII_CHARSET;
            else
            if(s.equals("VN8VN3"))
                i = CharacterSet.VN8VN3_CHARSET;
            else
            if(s.equals("VN8MSWIN1258"))
                i = CharacterSet.VN8MSWIN1258_CHARSET;
            else
            if(s.equals("WE8NEXTSTEP"))
                i = CharacterSet.WE8NEXTSTEP_CHARSET;
            else
            if(s.equals("AR8ASMO708PLUS"))
                i = CharacterSet.AR8ASMO708PLUS_CHARSET;
            else
            if(s.equals("AR8EBCDICX"))
                i = CharacterSet.AR8EBCDICX_CHARSET;
            else
            if(s.equals("AR8XBASIC"))
                i = CharacterSet.AR8XBASIC_CHARSET;
            else
            if(s.equals("EL8DEC"))
                i = CharacterSet.EL8DEC_CHARSET;
            else
            if(s.equals("TR8DEC"))
                i = CharacterSet.TR8DEC_CHARSET;
            else
            if(s.equals("WE8EBCDIC37C"))
                i = CharacterSet.WE8EBCDIC37C_CHARSET;
            else
            if(s.equals("WE8EBCDIC500C"))
                i = CharacterSet.WE8EBCDIC500C_CHARSET;
            else
            if(s.equals("IW8EBCDIC424"))
                i = CharacterSet.IW8EBCDIC424_CHARSET;
            else
            if(s.equals("TR8EBCDIC1026"))
                i = CharacterSet.TR8EBCDIC1026_CHARSET;
            else
            if(s.equals("WE8EBCDIC871"))
                i = CharacterSet.WE8EBCDIC871_CHARSET;
            else
            if(s.equals("WE8EBCDIC284"))
                i = CharacterSet.WE8EBCDIC284_CHARSET;
            else
            if(s.equals("WE8EBCDIC1047"))
                i = CharacterSet.WE8EBCDIC1047_CHARSET;
            else
            if(s.equals("EEC8EUROASCI"))
                i = CharacterSet.EEC8EUROASCI_CHARSET;
            else
            if(s.equals("EEC8EUROPA3"))
                i = CharacterSet.EEC8EUROPA3_CHARSET;
            else
            if(s.equals("LA8PASSPORT"))
                i = CharacterSet.LA8PASSPORT_CHARSET;
            else
            if(s.equals("BG8PC437S"))
                i = CharacterSet.BG8PC437S_CHARSET;
            else
            if(s.equals("EE8PC852"))
                i = CharacterSet.EE8PC852_CHARSET;
            else
            if(s.equals("RU8PC866"))
                i = CharacterSet.RU8PC866_CHARSET;
            else
            if(s.equals("RU8BESTA"))
                i = CharacterSet.RU8BESTA_CHARSET;
            else
            if(s.equals("IW8PC1507"))
                i = CharacterSet.IW8PC1507_CHARSET;
            else
            if(s.equals("RU8PC855"))
                i = CharacterSet.RU8PC855_CHARSET;
            else
            if(s.equals("TR8PC857"))
                i = CharacterSet.TR8PC857_CHARSET;
            else
            if(s.equals("CL8MACCYRILLIC"))
                i = CharacterSet.CL8MACCYRILLIC_CHARSET;
            else
            if(s.equals("CL8MACCYRILLICS"))
                i = CharacterSet.CL8MACCYRILLICS_CHARSET;
            else
            if(s.equals("WE8PC860"))
                i = CharacterSet.WE8PC860_CHARSET;
            else
            if(s.equals("IS8PC861"))
                i = CharacterSet.IS8PC861_CHARSET;
            else
            if(s.equals("EE8MACCES"))
                i = CharacterSet.EE8MACCES_CHARSET;
            else
            if(s.equals("EE8MACCROATIANS"))
                i = CharacterSet.EE8MACCROATIANS_CHARSET;
            else
            if(s.equals("TR8MACTURKISHS"))
                i = CharacterSet.TR8MACTURKISHS_CHARSET;
            else
            if(s.equals("IS8MACICELANDICS"))
                i = CharacterSet.IS8MACICELANDICS_CHARSET;
            else
            if(s.equals("EL8MACGREEKS"))
                i = CharacterSet.EL8MACGREEKS_CHARSET;
            else
            if(s.equals("IW8MACHEBREWS"))
                i = CharacterSet.IW8MACHEBREWS_CHARSET;
            else
            if(s.equals("EE8MSWIN1250"))
                i = CharacterSet.EE8MSWIN1250_CHARSET;
            else
            if(s.equals("CL8MSWIN1251"))
                i = CharacterSet.CL8MSWIN1251_CHARSET;
            else
            if(s.equals("ET8MSWIN923"))
                i = CharacterSet.ET8MSWIN923_CHARSET;
            else
            if(s.equals("BG8MSWIN"))
                i = CharacterSet.BG8MSWIN_CHARSET;
            else
            if(s.equals("EL8MSWIN1253"))
                i = CharacterSet.EL8MSWIN1253_CHARSET;
            else
            if(s.equals("IW8MSWIN1255"))
                i = CharacterSet.IW8MSWIN1255_CHARSET;
            else
            if(s.equals("LT8MSWIN921"))
                i = CharacterSet.LT8MSWIN921_CHARSET;
            else
            if(s.equals("TR8MSWIN1254"))
                i = CharacterSet.TR8MSWIN1254_CHARSET;
            else
            if(s.equals("WE8MSWIN1252"))
                i = CharacterSet.WE8MSWIN1252_CHARSET;
            else
            if(s.equals("BLT8MSWIN1257"))
                i = CharacterSet.BLT8MSWIN1257_CHARSET;
            else
            if(s.equals("D8EBCDIC273"))
                i = CharacterSet.D8EBCDIC273_CHARSET;
            else
            if(s.equals("I8EBCDIC280"))
                i = CharacterSet.I8EBCDIC280_CHARSET;
            else
            if(s.equals("DK8EBCDIC277"))
                i = CharacterSet.DK8EBCDIC277_CHARSET;
            else
            if(s.equals("S8EBCDIC278"))
                i = CharacterSet.S8EBCDIC278_CHARSET;
            else
            if(s.equals("EE8EBCDIC870"))
                i = CharacterSet.EE8EBCDIC870_CHARSET;
            else
            if(s.equals("CL8EBCDIC1025"))
                i = CharacterSet.CL8EBCDIC1025_CHARSET;
            else
            if(s.equals("F8EBCDIC297"))
                i = CharacterSet.F8EBCDIC297_CHARSET;
            else
            if(s.equals("IW8EBCDIC1086"))
                i = CharacterSet.IW8EBCDIC1086_CHARSET;
            else
            if(s.equals("CL8EBCDIC1025X"))
                i = CharacterSet.CL8EBCDIC1025X_CHARSET;
            else
            if(s.equals("N8PC865"))
                i = CharacterSet.N8PC865_CHARSET;
            else
            if(s.equals("BLT8CP921"))
                i = CharacterSet.BLT8CP921_CHARSET;
            else
            if(s.equals("LV8PC1117"))
                i = CharacterSet.LV8PC1117_CHARSET;
            else
            if(s.equals("LV8PC8LR"))
                i = CharacterSet.LV8PC8LR_CHARSET;
            else
            if(s.equals("BLT8EBCDIC1112"))
                i = CharacterSet.BLT8EBCDIC1112_CHARSET;
            else
            if(s.equals("LV8RST104090"))
                i = CharacterSet.LV8RST104090_CHARSET;
            else
            if(s.equals("CL8KOI8R"))
                i = CharacterSet.CL8KOI8R_CHARSET;
            else
            if(s.equals("BLT8PC775"))
                i = CharacterSet.BLT8PC775_CHARSET;
            else
            if(s.equals("F7SIEMENS9780X"))
                i = CharacterSet.F7SIEMENS9780X_CHARSET;
            else
            if(s.equals("E7SIEMENS9780X"))
                i = CharacterSet.E7SIEMENS9780X_CHARSET;
            else
            if(s.equals("S7SIEMENS9780X"))
                i = CharacterSet.S7SIEMENS9780X_CHARSET;
            else
            if(s.equals("DK7SIEMENS9780X"))
                i = CharacterSet.DK7SIEMENS9780X_CHARSET;
            else
            if(s.equals("N7SIEMENS9780X"))
                i = CharacterSet.N7SIEMENS9780X_CHARSET;
            else
            if(s.equals("I7SIEMENS9780X"))
                i = CharacterSet.I7SIEMENS9780X_CHARSET;
            else
            if(s.equals("D7SIEMENS9780X"))
                i = CharacterSet.D7SIEMENS9780X_CHARSET;
            else
            if(s.equals("WE8GCOS7"))
                i = CharacterSet.WE8GCOS7_CHARSET;
            else
            if(s.equals("EL8GCOS7"))
                i = CharacterSet.EL8GCOS7_CHARSET;
            else
            if(s.equals("US8BS2000"))
                i = CharacterSet.US8BS2000_CHARSET;
            else
            if(s.equals("D8BS2000"))
                i = CharacterSet.D8BS2000_CHARSET;
            else
            if(s.equals("F8BS2000"))
                i = CharacterSet.F8BS2000_CHARSET;
            else
            if(s.equals("E8BS2000"))
                i = CharacterSet.E8BS2000_CHARSET;
            else
            if(s.equals("DK8BS2000"))
                i = CharacterSet.DK8BS2000_CHARSET;
            else
            if(s.equals("S8BS2000"))
                i = CharacterSet.S8BS2000_CHARSET;
            else
            if(s.equals("WE8BS2000"))
                i = CharacterSet.WE8BS2000_CHARSET;
            else
            if(s.equals("CL8BS2000"))
                i = CharacterSet.CL8BS2000_CHARSET;
            else
            if(s.equals("WE8BS2000L5"))
                i = CharacterSet.WE8BS2000L5_CHARSET;
            else
            if(s.equals("WE8DG"))
                i = CharacterSet.WE8DG_CHARSET;
            else
            if(s.equals("WE8NCR4970"))
                i = CharacterSet.WE8NCR4970_CHARSET;
            else
            if(s.equals("WE8ROMAN8"))
                i = CharacterSet.WE8ROMAN8_CHARSET;
            else
            if(s.equals("EE8MACCE"))
                i = CharacterSet.EE8MACCE_CHARSET;
            else
            if(s.equals("EE8MACCROATIAN"))
                i = CharacterSet.EE8MACCROATIAN_CHARSET;
            else
            if(s.equals("TR8MACTURKISH"))
                i = CharacterSet.TR8MACTURKISH_CHARSET;
            else
            if(s.equals("IS8MACICELANDIC"))
                i = CharacterSet.IS8MACICELANDIC_CHARSET;
            else
            if(s.equals("EL8MACGREEK"))
                i = CharacterSet.EL8MACGREEK_CHARSET;
            else
            if(s.equals("IW8MACHEBREW"))
                i = CharacterSet.IW8MACHEBREW_CHARSET;
            else
            if(s.equals("US8ICL"))
                i = CharacterSet.US8ICL_CHARSET;
            else
            if(s.equals("WE8ICL"))
                i = CharacterSet.WE8ICL_CHARSET;
            else
            if(s.equals("WE8ISOICLUK"))
                i = CharacterSet.WE8ISOICLUK_CHARSET;
            else
            if(s.equals("WE8MACROMAN8"))
                i = CharacterSet.WE8MACROMAN8_CHARSET;
            else
            if(s.equals("WE8MACROMAN8S"))
                i = CharacterSet.WE8MACROMAN8S_CHARSET;
            else
            if(s.equals("TH8MACTHAI"))
                i = CharacterSet.TH8MACTHAI_CHARSET;
            else
            if(s.equals("TH8MACTHAIS"))
                i = CharacterSet.TH8MACTHAIS_CHARSET;
            else
            if(s.equals("HU8CWI2"))
                i = CharacterSet.HU8CWI2_CHARSET;
            else
            if(s.equals("EL8PC437S"))
                i = CharacterSet.EL8PC437S_CHARSET;
            else
            if(s.equals("EL8EBCDIC875"))
                i = CharacterSet.EL8EBCDIC875_CHARSET;
            else
            if(s.equals("EL8PC737"))
                i = CharacterSet.EL8PC737_CHARSET;
            else
            if(s.equals("LT8PC772"))
                i = CharacterSet.LT8PC772_CHARSET;
            else
            if(s.equals("LT8PC774"))
                i = CharacterSet.LT8PC774_CHARSET;
            else
            if(s.equals("EL8PC869"))
                i = CharacterSet.EL8PC869_CHARSET;
            else
            if(s.equals("EL8PC851"))
                i = CharacterSet.EL8PC851_CHARSET;
            else
            if(s.equals("CDN8PC863"))
                i = CharacterSet.CDN8PC863_CHARSET;
            else
            if(s.equals("HU8ABMOD"))
                i = CharacterSet.HU8ABMOD_CHARSET;
            else
            if(s.equals("AR8ASMO8X"))
                i = CharacterSet.AR8ASMO8X_CHARSET;
            else
            if(s.equals("AR8NAFITHA711T"))
                i = CharacterSet.AR8NAFITHA711T_CHARSET;
            else
            if(s.equals("AR8SAKHR707T"))
                i = CharacterSet.AR8SAKHR707T_CHARSET;
            else
            if(s.equals("AR8MUSSAD768T"))
                i = CharacterSet.AR8MUSSAD768T_CHARSET;
            else
            if(s.equals("AR8ADOS710T"))
                i = CharacterSet.AR8ADOS710T_CHARSET;
            else
            if(s.equals("AR8ADOS720T"))
                i = CharacterSet.AR8ADOS720T_CHARSET;
            else
            if(s.equals("AR8APTEC715T"))
                i = CharacterSet.AR8APTEC715T_CHARSET;
            else
            if(s.equals("AR8NAFITHA721T"))
                i = CharacterSet.AR8NAFITHA721T_CHARSET;
            else
            if(s.equals("AR8HPARABIC8T"))
                i = CharacterSet.AR8HPARABIC8T_CHARSET;
            else
            if(s.equals("AR8NAFITHA711"))
                i = CharacterSet.AR8NAFITHA711_CHARSET;
            else
            if(s.equals("AR8SAKHR707"))
                i = CharacterSet.AR8SAKHR707_CHARSET;
            else
            if(s.equals("AR8MUSSAD768"))
                i = CharacterSet.AR8MUSSAD768_CHARSET;
            else
            if(s.equals("AR8ADOS710"))
                i = CharacterSet.AR8ADOS710_CHARSET;
            else
            if(s.equals("AR8ADOS720"))
                i = CharacterSet.AR8ADOS720_CHARSET;
            else
            if(s.equals("AR8APTEC715"))
                i = CharacterSet.AR8APTEC715_CHARSET;
            else
            if(s.equals("AR8MSAWIN"))
                i = CharacterSet.AR8MSAWIN_CHARSET;
            else
            if(s.equals("AR8NAFITHA721"))
                i = CharacterSet.AR8NAFITHA721_CHARSET;
            else
            if(s.equals("AR8SAKHR706"))
                i = CharacterSet.AR8SAKHR706_CHARSET;
            else
            if(s.equals("AR8ARABICMAC"))
                i = CharacterSet.AR8ARABICMAC_CHARSET;
            else
            if(s.equals("AR8ARABICMACS"))
                i = CharacterSet.AR8ARABICMACS_CHARSET;
            else
            if(s.equals("AR8ARABICMACT"))
                i = CharacterSet.AR8ARABICMACT_CHARSET;
            else
            if(s.equals("LA8ISO6937"))
                i = CharacterSet.LA8ISO6937_CHARSET;
            else
            if(s.equals("US8NOOP"))
                i = CharacterSet.US8NOOP_CHARSET;
            else
            if(s.equals("WE8DECTST"))
                i = CharacterSet.WE8DECTST_CHARSET;
            else
            if(s.equals("JA16VMS"))
                i = CharacterSet.JA16VMS_CHARSET;
            else
            if(s.equals("JA16EUC"))
                i = CharacterSet.JA16EUC_CHARSET;
            else
            if(s.equals("JA16EUCYEN"))
                i = CharacterSet.JA16EUCYEN_CHARSET;
            else
            if(s.equals("JA16SJIS"))
                i = CharacterSet.JA16SJIS_CHARSET;
            else
            if(s.equals("JA16DBCS"))
                i = CharacterSet.JA16DBCS_CHARSET;
            else
            if(s.equals("JA16SJISYEN"))
                i = CharacterSet.JA16SJISYEN_CHARSET;
            else
            if(s.equals("JA16EBCDIC930"))
                i = CharacterSet.JA16EBCDIC930_CHARSET;
            else
            if(s.equals("JA16MACSJIS"))
                i = CharacterSet.JA16MACSJIS_CHARSET;
            else
            if(s.equals("JA16EUCTILDE"))
                i = CharacterSet.JA16EUCTILDE_CHARSET;
            else
            if(s.equals("JA16SJISTILDE"))
                i = CharacterSet.JA16SJISTILDE_CHARSET;
            else
            if(s.equals("KO16KSC5601"))
                i = CharacterSet.KO16KSC5601_CHARSET;
            else
            if(s.equals("KO16DBCS"))
                i = CharacterSet.KO16DBCS_CHARSET;
            else
            if(s.equals("KO16KSCCS"))
                i = CharacterSet.KO16KSCCS_CHARSET;
            else
            if(s.equals("KO16MSWIN949"))
                i = CharacterSet.KO16MSWIN949_CHARSET;
            else
            if(s.equals("ZHS16CGB231280"))
                i = CharacterSet.ZHS16CGB231280_CHARSET;
            else
            if(s.equals("ZHS16MACCGB231280"))
                i = CharacterSet.ZHS16MACCGB231280_CHARSET;
            else
            if(s.equals("ZHS16GBK"))
                i = CharacterSet.ZHS16GBK_CHARSET;
            else
            if(s.equals("ZHS16DBCS"))
                i = CharacterSet.ZHS16DBCS_CHARSET;
            else
            if(s.equals("ZHS32GB18030"))
                i = CharacterSet.ZHS32GB18030_CHARSET;
            else
            if(s.equals("ZHS16MSWIN936"))
                i = 854;
            else
            if(s.equals("ZHT32EUC"))
                i = CharacterSet.ZHT32EUC_CHARSET;
            else
            if(s.equals("ZHT32SOPS"))
                i = CharacterSet.ZHT32SOPS_CHARSET;
            else
            if(s.equals("ZHT16DBT"))
                i = CharacterSet.ZHT16DBT_CHARSET;
            else
            if(s.equals("ZHT32TRIS"))
                i = CharacterSet.ZHT32TRIS_CHARSET;
            else
            if(s.equals("ZHT16DBCS"))
                i = CharacterSet.ZHT16DBCS_CHARSET;
            else
            if(s.equals("ZHT16BIG5"))
                i = CharacterSet.ZHT16BIG5_CHARSET;
            else
            if(s.equals("ZHT16CCDC"))
                i = CharacterSet.ZHT16CCDC_CHARSET;
            else
            if(s.equals("ZHT16MSWIN950"))
                i = CharacterSet.ZHT16MSWIN950_CHARSET;
            else
            if(s.equals("AL24UTFFSS"))
                i = CharacterSet.AL24UTFFSS_CHARSET;
            else
            if(s.equals("UTF8"))
                i = CharacterSet.UTF8_CHARSET;
            else
            if(s.equals("UTFE"))
                i = CharacterSet.UTFE_CHARSET;
            else
            if(s.equals("AL32UTF8"))
                i = CharacterSet.AL32UTF8_CHARSET;
            else
            if(s.equals("KO16TSTSET"))
                i = CharacterSet.KO16TSTSET_CHARSET;
            else
            if(s.equals("JA16TSTSET2"))
                i = CharacterSet.JA16TSTSET2_CHARSET;
            else
            if(s.equals("JA16TSTSET"))
                i = CharacterSet.JA16TSTSET_CHARSET;
            else
            if(s.equals("US16TSTFIXED"))
                i = CharacterSet.US16TSTFIXED_CHARSET;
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
                i = CharacterSet.AL16UTF16_CHARSET;
            else
            if(s.equals("AL16UTF16LE"))
                i = CharacterSet.AL16UTF16LE_CHARSET;
            else
            if(s.equals("UNICODE_2"))
                i = CharacterSet.UNICODE_2_CHARSET;
        } else
        {
            // Reached only for null or empty input. i already holds -1 from its declaration, so
            // the result is -1 either way.
            i = -1;
        }
        // Most branches take their id from a CharacterSet constant, but a few names are given a
        // literal integer instead. Either way, the value returned here is exactly what
        // getCharacterSet hands to CharacterSet.make, so changing one of those literals changes
        // which set that name produces. Any caller must check for -1 before using the result.
        return i;
    }

    // Returns the cached character set for the name, creating it on first use; falls back to DEFAULT
    public static CharacterSet getCharacterSet(String s)
    {
        // Null and empty names count as a request for DEFAULT, which the static initializer
        // already cached. They therefore return the preloaded default set on the first lookup
        // without reaching getCharsetId.
        if(s == null || s.length() <= 0)
            s = "DEFAULT";
        // A cache hit is the common path: once a name has been resolved, later calls return the
        // instance stored under that exact key. Keys are the caller's strings as given, so
        // ZHS16GBK and zhs16gbk are separate lookups, and only the first can ever be stored.
        CharacterSet characterset = (CharacterSet)cache.get(s);
        if(characterset == null)
        {
            // Worked trace for a first call with UTF8: the cache misses, and getCharsetId walks
            // the chain to the UTF8 branch and returns the CharacterSet.UTF8_CHARSET id. When that
            // id passes the check below, make builds the set and it is stored under UTF8. A second
            // call with UTF8 then returns from the cache lookup above without reaching this line.
            int i = getCharsetId(s);
            // Only a non-negative id reaches CharacterSet.make. The unknown-name result -1 skips
            // creation, leaves characterset null, and lets the method fall through to the DEFAULT
            // return. Unknown names are never stored, so the cache holds at most DEFAULT plus one
            // entry per name that getCharsetId recognizes.
            if(i >= 0)
            {
                // make receives the id exactly as getCharsetId returned it, including the few
                // literal ids in that chain.
                characterset = CharacterSet.make(i);
                // A null from make is not cached, since Hashtable.put would throw
                // NullPointerException on a null value. The name stays uncached, so each later
                // request for it calls make again and, as long as make returns null, gets the
                // DEFAULT set.
                if(characterset != null)
                    cache.put(s, characterset);
            }
        }
        // A found or newly made set is returned as is. Anything else, whether an unknown name, a
        // negative id or a null from make, yields the set preloaded under DEFAULT, so the result
        // is non-null while that entry exists. Example: getCharacterSet("utf8") misses the cache,
        // gets -1 from getCharsetId and returns the DEFAULT set.
        if(characterset != null)
            return characterset;
        else
            return (CharacterSet)cache.get("DEFAULT");
    }
}
