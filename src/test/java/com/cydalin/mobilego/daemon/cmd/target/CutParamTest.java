package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The paging token: packed hex or a '|' list, itemCount|pageNumber|pageCount|pageSize.
 */
public class CutParamTest {

    private static String fields(CutParam p) {
        return p.itemCount + "," + p.pageNumber + "," + p.pageCount + "," + p.pageSize;
    }

    @Test
    public void packedAndListFormsReadTheSameAndPackedIsWrittenBack() {
        CutParam packed = CutParam.parse("14020a");
        assertEquals("5,0,2,10", fields(packed));
        assertEquals("5,0,2,10", fields(CutParam.parse("5|0|2|a")));
        assertEquals("14020a", packed.encode());
    }

    @Test
    public void fieldsPastThePackedWidthsAreWrittenAsAList() {
        CutParam p = CutParam.parse("0|1|20|100");
        assertEquals("0,1,32,256", fields(p));
        assertEquals("0|1|20|100", p.encode());
        assertNull(CutParam.parse("zz"));
    }
}
