package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.RecommendInfo;

public class RecommendConverter extends BaseConverter {

    @Override
    public boolean a(Class type) {
        return RecommendInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object a(b_2 reader, i context) {
        // Write only: nothing is read back for this type.
        return null;
    }

    /**
     * Writes one bare field with no wrapper element and no closing call, unlike the other
     * converters.
     */
    @Override
    public void a(Object source, c writer, h context) {
        if (source instanceof RecommendInfo) {
            writeField("recommend", ((RecommendInfo) source).recommend, writer);
        }
    }
}
