package com.talvora.core.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.talvora.core.MappingException;

import java.util.ArrayList;

import org.junit.Test;

public class MapperChainTest {
    private final Mapper chain = new AliasMapper(new ClassLoaderMapper(getClass().getClassLoader()));

    @Test
    public void aliasRoundTripThroughTheChain() {
        ((AliasMapper) chain.mapperFor(AliasMapper.class)).addAlias("list", ArrayList.class);

        assertEquals("list", chain.getClassName(ArrayList.class));
        assertSame(ArrayList.class, chain.loadClass("list"));
        assertSame(ArrayList.class, chain.loadClass("java.util.ArrayList"));
        assertSame(int[].class, chain.loadClass("[I"));
        assertSame(String[].class, chain.loadClass("[Ljava.lang.String;"));
    }

    @Test
    public void unknownNameGivesClassLookupException() {
        try {
            chain.loadClass("no.Such");
            fail();
        } catch (MappingException e) {
            assertEquals(ClassLookupException.class, e.getClass());
            assertEquals("no.Such : no.Such", e.getMessage());
        }
    }

    @Test
    public void mapperForFindsEachLayer() {
        assertSame(chain, chain.mapperFor(AliasMapper.class));
        assertSame(chain, chain.mapperFor(Mapper.class));
        assertEquals(ClassLoaderMapper.class, chain.mapperFor(ClassLoaderMapper.class).getClass());
        assertNull(chain.mapperFor(String.class));
    }
}
