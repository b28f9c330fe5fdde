/*
 * Lower-cases only the ASCII letters A to Z and leaves every other character, including non-ASCII
 * letters, as it is.
 */
package org.spongycastle.util;

public final class AsciiCase {
    public static String toLowerAscii(String string) {
        boolean startChanging = false;
        char array[] = string.toCharArray();

        int i = 0;
        while (i != array.length) {
            int c = array[i];

            if (65 <= c && 90 >= c) {
                startChanging = true;

                c -= 'A';

                array[i] = (char) (c + 'a');
            }
            ++i;
        }
        // Example: "abc" is returned as the same instance, while "aBc" becomes a new string "abc".
        return startChanging ? new String(array) : string;
    }
}
