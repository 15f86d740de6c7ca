// Stand-in for the browser's unchecked "not supported" error.
package ice.util;

public class UnsupportedOperationException extends RuntimeException {

  public UnsupportedOperationException(String message) {
    super(message);
  }
}
