// Stand-in for the browser's debug switches: flags from system properties, messages to stderr.
package ice.debug;

public class Debug {

  public static boolean ex = Boolean.getBoolean("ice.debug.ex");

  public static boolean trace = Boolean.getBoolean("ice.debug.trace");

  public static void ex(Throwable t) {
    t.printStackTrace();
  }

  public static void p(String s) {
    System.err.println(s);
  }

  public static void trace(String s) {
    System.err.println(s);
  }
}
