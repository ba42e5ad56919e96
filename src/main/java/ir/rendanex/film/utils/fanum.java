/*
 * Swaps each ASCII digit 0–9 for its paired digit character from the table and leaves every other
 * character unchanged.
 */
package ir.rendanex.film.utils;

public class fanum {

    public static String convert(String s) {
        String[][] map = new String[][]{
                new String[]{"0", "۰"},
                new String[]{"1", "۱"},
                new String[]{"2", "۲"},
                new String[]{"3", "۳"},
                new String[]{"4", "۴"},
                new String[]{"5", "۵"},
                new String[]{"6", "۶"},
                new String[]{"7", "۷"},
                new String[]{"8", "۸"},
                new String[]{"9", "۹"}
        };
        String converted = s;

        // Ten String.replace passes, one for each digit; a null input throws NullPointerException
        // on the first pass.
        for (String[] pair : map) {
            converted = converted.replace(pair[0], pair[1]);
        }
        return converted;
    }
}
