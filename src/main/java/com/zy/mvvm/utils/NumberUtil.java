/*
 * Number helpers: bytesToLong reads a byte array as a big-endian long, and isNumeric checks that a
 * string holds only the digits 0 to 9.
 */
package com.zy.mvvm.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {

    public static long bytesToLong(byte[] b) {
        byte[] buffer = new byte[8];
        // Bytes are copied right-aligned, so the last input byte lands in buffer[7] and missing
        // leading bytes stay 0. With more than 8 bytes, only the last 8 count.
        for (int i = buffer.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            if (j >= 0){
                buffer[ i ] = b[ j ];
            }else {
                buffer[ i ] = 0;
            }
        }

        // Masking with 0xff keeps a negative byte from spreading its sign. For {0x01, 0x02} the
        // result is 0x0102, which is 258.
        return (((long)buffer[0]&0xff)<<56) |
                ((((long)buffer[1]&0xff)<<48)) |
                ((((long)buffer[2]&0xff)<<40)) |
                ((((long)buffer[3]&0xff)<<32)) |
                ((((long)buffer[4]&0xff)<<24)) |
                ((((long)buffer[5]&0xff)<<16)) |
                ((((long)buffer[6]&0xff)<<8)) |
                ((((long)buffer[7]&0xff)));
    }

    public static boolean isNumeric(String str){
        // The star also matches an empty string, which gives true. A sign or a point fails, as in
        // "-1" or "1.5".
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
}
