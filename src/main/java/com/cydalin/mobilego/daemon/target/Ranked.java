package com.cydalin.mobilego.daemon.target;

/**
 * Base class that supports ranking. Ranking is used to indicate if a specific
 * piece of information is primary or secondary in terms of usage.
 */
public abstract class Ranked extends ChangeRecord {

    /**
     * Simple ranking of one ranked record to another.
     * 
     * @param lhs first ranked record to compare
     * @param rhs second ranked record to compare
     * @return -1 if lhs &lt; rhs, zero if the same, or 1 if lhs &gt; rhs.
     */
    public static int compare(Ranked lhs, Ranked rhs) {
        // A null rank counts as 0, and the secondary rank is used only when the primary ranks are
        // equal.
        int result = 0;
        int lhsp = lhs.primaryRank == null ? 0 : lhs.primaryRank;
        int rhsp = rhs.primaryRank == null ? 0 : rhs.primaryRank;
        if (lhsp > rhsp) {
            result = 1;
        }

        else if (lhsp < rhsp) {
            result = -1;
        }
        else {
            int lhss = lhs.secondaryRank == null ? 0 : lhs.secondaryRank;
            int rhss = rhs.secondaryRank == null ? 0 : rhs.secondaryRank;
            if (lhss > rhss) {
                result = 1;
            }

            else if (lhss < rhss) {
                result = -1;
            }
        }
        return result;
    }

    public String getRankText() {
        // The sum is clamped to 0 through 2; for example primary 1 and secondary 3 gives "2".
        int val = (primaryRank == null ? 0 : primaryRank)
                + (secondaryRank == null ? 0 : secondaryRank);
        if (val > 2) {
            val = 2;
        }
        else if (val < 0) {
            val = 0;
        }
        return String.valueOf(val);
    }

    public void parseRank(String rank) {
        if (rank != null) {
            try {
                // Values of 1 or more set primary, values of 2 or more also set secondary, and
                // values below 1 change nothing.
                int val = Integer.valueOf(rank);
                // Ranks are only ever raised, so a rank already set to 1 stays set after parsing
                // "0".
                if (val >= 1) {
                    primaryRank = 1;
                    if (val >= 2) {
                        secondaryRank = 1;
                    }
                }
            }
            catch (NumberFormatException e) {
                // something wrong with the text, squelch it and
                // leave the previous value.
            }
        }
    }

    public Integer primaryRank;

    public Integer secondaryRank;
}
