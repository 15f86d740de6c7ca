// Stand-in for the browser's coded runtime error.
package ice.util;

public class ICEException extends RuntimeException {

  public ICEException(int group, int code, int detail) {
    super("ICE error " + group + "." + code + "." + detail);
  }
}
