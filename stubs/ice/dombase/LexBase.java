// Stand-in for the browser's HTML lexer base: reads chars through a Reader and tokenizes them.
package ice.dombase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class LexBase extends InputStream {

  protected Object callback;
  protected InputStream sourceInputStream;
  protected char[] char_buf;
  protected int mark;
  protected int bufEnd;
  protected int lexerState;
  protected boolean done;
  protected int inputReadProgress;
  protected int lineNumber;
  protected int memoryCheckCounter;
  protected int lexerNestingLevel;

  private Reader reader;

  protected LexBase(Object callback) {
    this.callback = callback;
  }

  protected void setReader(Reader reader) {
    this.reader = reader;
  }

  /** Lexes the input until its end, handing each token to the callback, a LexHandler. */
  public void lex() throws IOException {
  }

  protected void readAtLeast(int minu) throws IOException {
  }

  protected void restoreBuffer(char[] buf, int startIndex, int length) {
  }

  protected void checkMemory() throws IOException {
  }
}
