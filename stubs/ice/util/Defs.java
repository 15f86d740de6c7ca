// Stand-in for the browser's settings: reads them from the system properties.
package ice.util;

public class Defs {

  public static String property(String name) {
    return System.getProperty(name);
  }

  public static boolean booleanProperty(String name) {
    return Boolean.getBoolean(name);
  }

  public static String sysProperty(String name, String def) {
    return System.getProperty(name, def);
  }
}
