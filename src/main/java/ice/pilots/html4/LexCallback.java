package ice.pilots.html4;

import ice.dombase.LexHandler;

/**
 * Receives the lexer's tokens, and the progress of its reading.
 */
interface LexCallback extends LexHandler {

  /**
   * detail.enc holds the encoding the lexer reads in.
   */
  public void progress(int inputReadProgress, ProgressDetail detail);
}
