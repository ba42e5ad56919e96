package ir.rendanex.film;

import java.util.Arrays;
import java.util.List;

/**
 * Without the property, the list holds only the one local default URL.
 */
public class AppConfig {
    // Server base URLs: the comma-separated system property "rendanex.servers".
    public static List<String> laist = Arrays.asList(System.getProperty("rendanex.servers", "http://127.0.0.1:8095/").split(","));
}
