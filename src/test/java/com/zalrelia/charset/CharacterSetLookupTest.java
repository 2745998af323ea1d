package com.zalrelia.charset;

import static org.junit.Assert.*;

import oracle.sql.CharacterSet;

import org.junit.Test;

public class CharacterSetLookupTest
{
    @Test
    public void namesThatShareAnIdMapToIt ()
    {
        assertEquals(1,CharacterSetLookup.getCharsetId("ASCII"));
        assertEquals(1,CharacterSetLookup.getCharsetId("US7ASCII"));
        assertEquals(31,CharacterSetLookup.getCharsetId("WE8ISO8859P1"));
        assertEquals(871,CharacterSetLookup.getCharsetId("UTF8"));
        assertEquals(852,CharacterSetLookup.getCharsetId("ZHS16GBK"));
        assertEquals(-1,CharacterSetLookup.getCharsetId("utf8"));
        assertEquals(-1,CharacterSetLookup.getCharsetId(""));
        assertEquals(-1,CharacterSetLookup.getCharsetId(null));
    }

    @Test
    public void unknownNullOrEmptyNamesGiveTheDefaultSet ()
    {
        CharacterSet def = CharacterSetLookup.getCharacterSet("DEFAULT");
        assertSame(def,CharacterSetLookup.getCharacterSet(null));
        assertSame(def,CharacterSetLookup.getCharacterSet(""));
        assertSame(def,CharacterSetLookup.getCharacterSet("NO_SUCH_SET"));
        assertSame(CharacterSetLookup.getCharacterSet("UTF8"),CharacterSetLookup.getCharacterSet("UTF8"));
        assertEquals(871,CharacterSetLookup.getCharacterSet("UTF8").getOracleId());
    }

    @Test
    public void zhs16gbkDecodesGbkBytes () throws Exception
    {
        CharacterSet gbk = CharacterSetLookup.getCharacterSet("ZHS16GBK");
        assertEquals(852,gbk.getOracleId());
        byte[] bytes = "中文".getBytes("GBK");
        assertEquals("中文",gbk.toString(bytes,0,bytes.length));
    }
}
