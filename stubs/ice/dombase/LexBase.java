// Stand-in for the browser's HTML lexer base: reads chars through a Reader and tokenizes them.
package ice.dombase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.LinkedHashMap;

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
  /** The last token: its kind (0 text, 1 start tag, 2 end tag, 3 skipped) and contents. */
  private int kind;
  private String name;
  private LinkedHashMap<String, String> attrs;

  protected LexBase(Object callback) {
    this.callback = callback;
  }

  protected void setReader(Reader reader) {
    this.reader = reader;
  }

  /** Lexes the input until its end, handing each token to the callback, a LexHandler. */
  public void lex() throws IOException {
    lexerNestingLevel++;
    try {
      while (true) {
        int start = mark, end = start < bufEnd ? token(start) : -1;
        if (end < 0) {
          if (atEnd())
            break;
          readAtLeast(1);
          continue;
        }
        String text = kind == 0 ? decode(new String(char_buf, start, end - start)) : null;
        mark = end;
        LexHandler h = (LexHandler) callback;
        if (kind == 0)
          h.text(text);
        else if (kind == 1)
          h.startTag(name, attrs);
        else if (kind == 2)
          h.endTag(name);
        restoreBuffer(char_buf, mark, bufEnd - mark);
      }
    } finally {
      lexerNestingLevel--;
    }
  }

  private boolean atEnd() {
    return done || reader == null;
  }

  /** The end of the token at p, or -1 when more input is needed to complete it. */
  private int token(int p) {
    char[] b = char_buf;
    kind = 0;
    if (b[p] == '<') {
      if (p + 1 == bufEnd)
        return atEnd() ? bufEnd : -1;
      char c = b[p + 1];
      if (c == '!' || c == '?') {
        if (p + 4 > bufEnd && !atEnd())
          return -1;
        kind = 3;
        return at(p, "<!--") ? find("-->", p + 4) : find(">", p);
      }
      if (c == '/') {
        int e = find(">", p);
        kind = 2;
        name = e < 0 ? null : lower(p + 2, e - (b[e - 1] == '>' ? 1 : 0)).trim();
        return e;
      }
      if (Character.isLetter(c))
        return startTag(p);
    }
    for (int i = p + 1; i < bufEnd; i++)
      if (b[i] == '<' && (i + 1 == bufEnd ? !atEnd() : tagStart(b[i + 1])))
        return i;
    return atEnd() ? bufEnd : -1;
  }

  private static boolean tagStart(char c) {
    return Character.isLetter(c) || c == '/' || c == '!' || c == '?';
  }

  private boolean at(int i, String s) {
    if (i + s.length() > bufEnd)
      return false;
    for (int k = 0; k < s.length(); k++)
      if (char_buf[i + k] != s.charAt(k))
        return false;
    return true;
  }

  /** The index past the first s from i on; bufEnd when none comes, -1 when more may come. */
  private int find(String s, int i) {
    for (; i + s.length() <= bufEnd; i++)
      if (at(i, s))
        return i + s.length();
    return atEnd() ? bufEnd : -1;
  }

  private String lower(int from, int to) {
    return new String(char_buf, from, to - from).toLowerCase();
  }

  private static boolean stop(char c) {
    return c <= ' ' || c == '>' || c == '/';
  }

  /** Reads the start tag at p into name and attrs; its end, or -1 when it is incomplete. */
  private int startTag(int p) {
    char[] b = char_buf;
    int i = p + 1, e = bufEnd;
    while (i < e && !stop(b[i]))
      i++;
    name = lower(p + 1, i);
    kind = 1;
    attrs = new LinkedHashMap<String, String>();
    while (true) {
      while (i < e && (b[i] <= ' ' || b[i] == '/'))
        i++;
      if (i == e)
        return atEnd() ? e : -1;
      if (b[i] == '>')
        return i + 1;
      int a = i;
      while (i < e && !stop(b[i]) && b[i] != '=')
        i++;
      String an = lower(a, i), v = "";
      while (i < e && b[i] <= ' ')
        i++;
      if (i < e && b[i] == '=') {
        do i++; while (i < e && b[i] <= ' ');
        int v0 = i;
        if (i < e && (b[i] == '"' || b[i] == '\'')) {
          char q = b[i];
          v0 = ++i;
          while (i < e && b[i] != q)
            i++;
          v = new String(b, v0, i - v0);
          if (i < e)
            i++;
        } else {
          while (i < e && b[i] > ' ' && b[i] != '>')
            i++;
          v = new String(b, v0, i - v0);
        }
      }
      if (an.length() > 0 && !attrs.containsKey(an))
        attrs.put(an, decode(v));
    }
  }

  /** s with its entities decoded: amp, lt, gt, quot, nbsp and numeric ones. */
  static String decode(String s) {
    int amp = s.indexOf('&');
    if (amp < 0)
      return s;
    StringBuilder sb = new StringBuilder(s.substring(0, amp));
    for (int i = amp; i < s.length(); i++) {
      char c = s.charAt(i);
      int semi = c == '&' ? s.indexOf(';', i) : -1;
      String r = semi < 0 ? null : entity(s.substring(i + 1, semi));
      if (r == null) {
        sb.append(c);
      } else {
        sb.append(r);
        i = semi;
      }
    }
    return sb.toString();
  }

  private static String entity(String n) {
    switch (n) {
      case "amp": return "&";
      case "lt": return "<";
      case "gt": return ">";
      case "quot": return "\"";
      case "nbsp": return "\u00a0";
    }
    try {
      if (n.startsWith("#x") || n.startsWith("#X"))
        return new String(Character.toChars(Integer.parseInt(n.substring(2), 16)));
      if (n.startsWith("#"))
        return new String(Character.toChars(Integer.parseInt(n.substring(1))));
    } catch (IllegalArgumentException ex) {
    }
    return null;
  }

  /** Keeps the chars from mark on at index 0 and reads at least minu more, or up to the end. */
  protected void readAtLeast(int minu) throws IOException {
    checkMemory();
    int keep = bufEnd - mark;
    char[] b = char_buf;
    if (keep + minu > b.length)
      b = new char[Math.max(2 * b.length, keep + minu)];
    System.arraycopy(char_buf, mark, b, 0, keep);
    char_buf = b;
    mark = 0;
    bufEnd = keep;
    while (bufEnd - keep < minu) {
      int n = reader.read(b, bufEnd, b.length - bufEnd);
      if (n < 0) {
        done = true;
        break;
      }
      for (int i = bufEnd; i < bufEnd + n; i++)
        if (b[i] == '\n')
          lineNumber++;
      bufEnd += n;
      inputReadProgress += n;
    }
  }

  protected void restoreBuffer(char[] buf, int startIndex, int length) {
    char_buf = buf;
    mark = startIndex;
    bufEnd = startIndex + length;
  }

  protected void checkMemory() throws IOException {
  }
}
