/*
 * Decodes a byte stream into characters for the HTML lexer and lets a document switch encoding
 * partway through. setInputStream wraps the source so its start can be marked, and changeEncoding
 * builds a reader that reads its bytes back through this object, which delegates to the marker
 * stream. A charset found later is only recorded by applyEncodingChange. restoreBuffer then
 * applies it, and doEncodingChange rewinds to the mark and resets the lexer so the text is decoded
 * again.
 */
package ice.pilots.html4;

import ice.debug.Debug;
import ice.dombase.LexBase;
import ice.util.ICEException;
import ice.util.encoding.CharIO;
import ice.util.io.LazyCachedInputStream;
import ice.util.io.MarkerInputStream;
import ice.util.memory.MemoryManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

final class Lex2 extends LexBase {

  /**
   * Encoding recorded by applyEncodingChange and not yet applied; restoreBuffer applies it and
   * then clears it.
   */
  private String requestedEncoding;

  String curEncoding;
  
  private boolean lockedEncoding = false; 

  private static final int PRESCAN_BUFFER = 512;
  private static final int CHAR_BUFFER_SIZE = 4096;

  private MarkerInputStream markerStream;
  private LazyCachedInputStream cachedStream;

  /**
   * One instance is reused for every progress report and is overwritten on each read.
   */
  private final ProgressDetail progDet = new ProgressDetail();

  Lex2(LexCallback callback) {
    super(callback);
    char_buf = new char[CHAR_BUFFER_SIZE];
  }

  void appendGeneratedContent(StringBuffer sb) {
    int len = sb.length();
    if(len == 0)
      return;
    makeRoomForGeneratedContent(len);
    sb.getChars(0, len, char_buf, bufEnd);
    bufEnd += len;
  }

  public void appendGeneratedContent(String s) {
    int len = s.length();
    if(len == 0)
      return;
    makeRoomForGeneratedContent(len);
    s.getChars(0, len, char_buf, bufEnd);
    bufEnd += len;
  }

  /**
   * Keeps the text from mark onward and makes room for inc more chars after it. E.g. length 4096,
   * mark 1000, bufEnd 4000, inc 500: the 3000 kept chars plus 500 fit, so they slide to 0. With
   * mark 0, bufEnd 4000 and inc 5000, a 9000-char buffer replaces the old one, since 9000 exceeds
   * 2 × 4096. Either way mark becomes 0 and bufEnd becomes the kept length.
   */
  private void makeRoomForGeneratedContent(int inc) {
    int buflen = char_buf.length;
    if(bufEnd + inc > buflen) {
      int curlen = bufEnd - mark;
      int newlen = curlen + inc;
      // trivial case, buffer big enough, just copy in place
      if(newlen <= buflen) {
        System.arraycopy(char_buf, mark, char_buf, 0, curlen);
      } else {
        // allocating buffer with
        // double length, for avoiding future expansions
        int minlen = buflen * 2;
        if(newlen > minlen)
          minlen = newlen;
        char newbuf[] = new char[minlen];
        System.arraycopy(char_buf, mark, newbuf, 0, curlen);
        char_buf = newbuf;
      }
      mark = 0;
      bufEnd = curlen;
    }
  }

  private void cleanUp() throws IOException {
    if(markerStream != null) {
      markerStream = null;
    }
    if(cachedStream != null) {
      cachedStream = null;
    }
  }

  public void close() throws IOException {
    cleanUp();
    super.close();
  }

  /**
   * The reader made in changeEncoding reads from this object, so routing bytes through
   * markerStream is what lets a reset rewind decoding.
   */
  public int available() throws IOException {
    return markerStream.available();
  }

  public int read() throws IOException {
    return markerStream.read();
  }

  public int read(byte [] b) throws IOException {
    return markerStream.read(b);
  }

  public int read(byte [] b, int off, int len) throws IOException {
    return markerStream.read(b, off, len);
  }

  public long skip(long n) throws IOException {
    return markerStream.skip(n);
  }

  void setInputStream(InputStream srcInput, String defEnc) {
    this.sourceInputStream = srcInput;
    // do not double up with MarkerInputStream and LazyCachedInputStream
    if(srcInput instanceof MarkerInputStream) {
      this.markerStream = (MarkerInputStream)srcInput;
    } else {

      this.cachedStream = new LazyCachedInputStream(srcInput, PRESCAN_BUFFER);
      this.markerStream = new MarkerInputStream(cachedStream);

    }
    // doEncodingChange resets to this mark; for a newly made wrapper it is the start of the
    // source.
    markerStream.mark();
    if(defEnc == null) {
      defEnc = CharIO.getDefaultEncoding();
    }
    changeEncoding(defEnc);
  }

  String getEncoding() {
    return curEncoding;
  }

  /**
   * Only records the encoding; the reader itself changes later, in restoreBuffer.
   */
  boolean applyEncodingChange(String encoding) {
    boolean ok = false;
    if (!lockedEncoding && 
      !encoding.equals(curEncoding) 
      && sourceInputStream != null)
    {
      // e.g. <META http-equiv="Content-Type" content="text/html; charset=EUC-JP">
      requestedEncoding = encoding;
      ok = true;
    }
    return ok;
  }
  
  void setLockedEncoding(boolean locked) {
    lockedEncoding = locked;
  }

  /**
   * Rewinds the bytes to the mark and clears the buffer, state, line and progress counters so
   * decoding restarts with no stale characters; a zero memoryCheckCounter makes the next
   * checkMemory call test memory.
   */
  private void doEncodingChange(String encoding) {
    if(sourceInputStream != null) {
      changeEncoding(encoding);
      try {
        markerStream.reset(); // bring Reader back to beginning
      } catch(IOException ex) {
        if (Debug.ex) Debug.ex(ex); // a failed reset is only logged
      }
      // drastic measures to sync the Lex
      mark  = 0;
      bufEnd = 0;
      lexerState = 0;
      done = false;
      inputReadProgress = 0;
      memoryCheckCounter = 0;
      lineNumber = 0;
    }
  }

  /**
   * curEncoding takes the name the reader reports, so it may be spelled differently from the
   * request, and applyEncodingChange compares later requests with that spelling.
   */
  private void changeEncoding(String reqEnc) {
    reqEnc = cleanEncoding(reqEnc);
    String found = reqEnc;
    Reader reader = CharIO.createInputStreamReader(this, found);
    if(reader == null) {
      // fall back to ISO-8859-1 when the requested encoding is not supported
      found = "ISO8859_1";
      reader = CharIO.createInputStreamReader(this, found);
    }
    if(reader instanceof InputStreamReader) {
      // use the encoding name reported by the reader
      found = ((InputStreamReader)reader).getEncoding();
    }
    curEncoding = found;
    setReader(reader);
  }

  /**
   * Removes one quote from each end independently, so 'UTF-8' gives UTF-8; null, empty and
   * quote-only values such as two double quotes give null.
   */
  private static String cleanEncoding(String charsetStr) {
    if(charsetStr == null)
      return charsetStr;

    int len = charsetStr.length();

    if(len == 0)
      return null;

    char first = charsetStr.charAt(0);
    char last = charsetStr.charAt(len - 1);
    // strip surrounding quotes; no whitespace or tabs supported by this
    if(first == '\"' || first == '\'' ||
        last == '\"' || last == '\'')
    {
      int beg = 0;
      int end = len;
      if(first == '\"' || first =='\'') {
        beg++;
      }
      if(last == '\"' || last =='\'') {
        end--;
      }
      if(beg >= end)
        return null;
      return charsetStr.substring(beg, end);
    }

    return charsetStr;
  }

  protected void restoreBuffer(char[] buf, int startIndex, int length) {
    super.restoreBuffer(buf, startIndex, length);
    // The pending encoding is applied only at nesting level 1, then cleared so it is applied once.
    if(lexerNestingLevel == 1 && requestedEncoding != null) {
      doEncodingChange(requestedEncoding);
      requestedEncoding = null;
    }
  }

  protected void readAtLeast(int minu) throws IOException {
    int lastSpot = inputReadProgress;
    super.readAtLeast(minu);
    // The new chars are taken to end at bufEnd, their count being how far inputReadProgress
    // advanced during the read.
    progDet.length = (inputReadProgress - lastSpot);
    progDet.startpos = bufEnd - progDet.length;
    progDet.buf = char_buf;
    progDet.enc = curEncoding;
    ((LexCallback)callback).progress(inputReadProgress, progDet);
  }

  protected void checkMemory() throws IOException {
    // throw an ICEException when memory is low
    if(memoryCheckCounter > 0) {
      memoryCheckCounter--;
    } else {
      if (MemoryManager.getInstance().isLowMemory()) {
        throw new ICEException(1, 3, 2);
      }
      // Memory is then tested on every 201st call, since the next 200 calls only decrement the
      // counter.
      memoryCheckCounter = 200; // check memory every x-th time
    }
    
  }

}
