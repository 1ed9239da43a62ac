/*
 * Holds paging state and converts it to and from a compact hex token. Small values pack into one
 * int as bit fields, and larger ones fall back to four hex numbers joined by '|'. parse() accepts
 * either form, and CutCallback re-encodes the state for each page it sends.
 */
package com.cydalin.mobilego.daemon.cmd.target;

public class CutParam {
    public int itemCount;
    public int pageCount;
    public int pageNumber;
    public int pageSize;

    /**
     * Returns null only when a token without '|' is not a hex int. In the '|' form, a bad segment
     * just leaves its field at 0, and segments before the last four are ignored.
     */
    protected static CutParam parse(String param) {
        CutParam result;
        if (param.lastIndexOf('|') >= 0) {
            // segments are read from the end: pageSize, pageCount, pageNumber, itemCount
            String[] segments = param.split("\\|");
            int len = segments.length;
            result = new CutParam();
            for (int i = 0; i < len; i++) {
                // For "64|2|4|12c", i=0 reads "12c" into pageSize 300, then pageCount 4,
                // pageNumber 2 and itemCount 100.
                String text = segments[(len - 1) - i];
                try {
                    int val = Integer.parseInt(text, 16);
                    switch (i) {
                        case 0:
                            result.pageSize = val;
                            break;
                        case 1:
                            result.pageCount = val;
                            break;
                        case 2:
                            result.pageNumber = val;
                            break;
                        case 3:
                            result.itemCount = val;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                int val2 = Integer.parseInt(param, 16);
                CutParam result2 = new CutParam();
                result2.decode(val2);
                result = result2;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
        return result;
    }

    /**
     * Bits 18 and up hold itemCount (14 bits), bits 13-17 pageNumber, bits 8-12 pageCount and bits
     * 0-7 pageSize. For example, 0x1904419 decodes to itemCount 100, pageNumber 2, pageCount 4 and
     * pageSize 25.
     */
    private void decode(int val) {
        this.itemCount = (val >> 18) & 16383;
        this.pageNumber = (val >> 13) & 31;
        this.pageCount = (val >> 8) & 31;
        this.pageSize = val & 255;
    }

    public int getMaxItemCount() {
        return 65535;
    }

    public int getMaxTotal() {
        // 65535 * 255 = 16711425, the item count above which encode() switches to the '|' form.
        return getMaxItemCount() * 255;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public String encode() {
        int cutMax = getMaxTotal();
        // Falls back to the '|' form, written in field order, when pageCount or pageSize overflows
        // its 5- or 8-bit field, or when itemCount exceeds getMaxTotal().
        if (this.itemCount > cutMax || this.pageCount > 31 || this.pageSize > 255) {
            return String.format("%x|%x|%x|%x", Integer.valueOf(this.itemCount), Integer.valueOf(this.pageNumber), Integer.valueOf(this.pageCount), Integer.valueOf(this.pageSize));
        }
        // For example, itemCount 100, pageNumber 2, pageCount 4 and pageSize 25 pack to 0x1904419,
        // which is returned as "1904419".
        int rtn = ((this.itemCount & 16383) << 18) + ((this.pageNumber & 31) << 13) + ((this.pageCount & 31) << 8) + (this.pageSize & 255);
        return Integer.toHexString(rtn);
    }
}
