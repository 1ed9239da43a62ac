/*
 * Hashes a string with MD5 after appending a fixed suffix and lowercasing, and returns the digest
 * as 32 lowercase hex characters, or an empty string if MD5 is unavailable.
 */
package com.cydalin.mobilego.daemon.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
    /**
     * 32位，十六进制，需要补0。
     */
    public static String md5Hex(String source)
    {
        String string = "";

        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            source += "SALT_PLACEHOLDER";
            // Lowercasing after the append means inputs that differ only in letter case give the
            // same hash.
            source = source.toLowerCase();
            messageDigest.update(source.getBytes());
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++)
            {
                // Maps the signed byte to 0..255 and pads values below 16, so -1 gives "ff" and 10
                // gives "0a".
                int byteInt = (byteArray[i] < 0) ? 256 + byteArray[i] : byteArray[i];
                if (byteInt < 16)
                    md5StrBuff.append("0");
                md5StrBuff.append(Integer.toHexString(byteInt));
            }

            string = md5StrBuff.toString();

        }
        catch (NoSuchAlgorithmException e)
        {

        }
        return string;
    }
}
