package com.zalrelia.charset;

import static org.junit.Assert.*;

import oracle.sql.CharacterSet;

import org.junit.Test;

public class CharacterSetLookupTest
{
    @Test
    public void aKnownNameGivesItsIdAndAnUnknownOrEmptyOneNone ()
    {
        // Name lookup is exact: a lowercase name or an empty one gives -1.
        assertEquals(852,CharacterSetLookup.getCharsetId("ZHS16GBK"));
        assertEquals(-1,CharacterSetLookup.getCharsetId("utf8"));
        assertEquals(-1,CharacterSetLookup.getCharsetId(""));
    }

    @Test
    public void aKnownNameGivesItsSetOnceMadeAndOthersTheDefault ()
    {
        CharacterSet def = CharacterSetLookup.getCharacterSet("DEFAULT");
        // An empty or unknown name gives the very object that DEFAULT gives, not just an equal
        // one.
        assertSame(def,CharacterSetLookup.getCharacterSet(""));
        assertSame(def,CharacterSetLookup.getCharacterSet("NO_SUCH_SET"));
        assertEquals(852,CharacterSetLookup.getCharacterSet("ZHS16GBK").getOracleId());
        // The same name twice gives the same instance, so each set is made once and then kept.
        assertSame(CharacterSetLookup.getCharacterSet("ZHS16GBK"),CharacterSetLookup.getCharacterSet("ZHS16GBK"));
    }
}
