/*
 * Computes the vertical layout of one line of inline boxes. treatInlineBox turns each box's packed
 * line height, ascent and descent into a chunk whose edges are measured from the baseline, with
 * negative values above it. Each chunk that is neither top- nor bottom-aligned also widens the
 * line's extent. doneLine then fits the top- and bottom-aligned chunks, moves every chunk so the
 * line's top is 0 and records the baseline's depth. getLineParameters and getNormalizedBaseline
 * throw until doneLine has run.
 */
package ice.pilots.html4;

import ice.debug.Debug;

public class LineBox implements ParameterConstants {

  /**
   * Height from which the text-bottom, text-top, sub, super and middle offsets are taken; for
   * middle, a value of 0 selects a rule based on the chunk's own font height.
   */
  public int _inheritedContentHeight;

  boolean _normalized;

  private int normalizedBaseline;

  private LineMetricValue _chunks[];

  private static final int CHUNK_ALLOCATION = 3;

  /**
   * Starting at the extremes lets the first widening chunk replace both values; if no chunk widens
   * the line, doneLine sees top below bottom and sets both to 0.
   */
  private int _topOfLineBox = Integer.MAX_VALUE;

  private int _bottomOfLineBox = Integer.MIN_VALUE;

  private int _superscriptHackValue;

  private int _subscriptHackValue;

  private int _lmIndex;

  LineBox() {
    _chunks = new LineMetricValue[CHUNK_ALLOCATION];
  }

  /**
   * halfLeading is half the gap between font height and line height, and is negative when the line
   * height is larger. With ascent 12, descent 4 and line height 20 it is -2, so a baseline chunk
   * gets topOfContent -12, topOfInline -14, bottomOfInline 6 and bottomOfContent 4. A zero metrics
   * value adds no chunk.
   */
  void treatInlineBox(long metrics, int boxId, int valign)
  {
    if (metrics == 0)
      return;
    int contentHeight,
        ascent, descent;
    LineMetricValue lmv = new LineMetricValue();
    lmv.boxId = boxId;
    lmv.verticalAlign = valign;

    contentHeight = CSSBox.unwrapLineHeight(metrics);
    ascent = CSSBox.unwrapAscent(metrics);
    descent = CSSBox.unwrapDescent(metrics);

    // without an explicit line height, use the font's ascent plus descent
    if (contentHeight == 0)
    {
      contentHeight = ascent + descent;
    }
    int halfLeading = 0;
    if (contentHeight > 0)
    {
      halfLeading = Math.round(( (ascent + descent) - contentHeight) / 2.0f);
    }
    // Top- and bottom-aligned chunks do not widen the extent here; doneLine handles them.
    switch (valign)
    {
      case VALIGN_BOTTOM:
        lmv.topOfContent = -ascent;
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = descent;
        break;
      case VALIGN_TOP:
        lmv.topOfContent = -halfLeading;
        lmv.topOfInline = 0;
        lmv.bottomOfInline = contentHeight;
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;
        break;

      case VALIGN_TEXT_BOTTOM:
        lmv.bottomOfInline = Math.round(_inheritedContentHeight / 4.0f);
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;
        lmv.topOfInline = lmv.bottomOfInline - contentHeight;
        lmv.topOfContent = lmv.topOfInline - halfLeading;

        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;
        break;

      case VALIGN_SUB:
      case VALIGN_SUPER:
      {
        // Integer division: 18 gives 4, whereas text-bottom rounds 18 / 4.0 up to 5.
        int hackValue = _inheritedContentHeight / 4; // find real superscript metric
        // Each sub or super chunk overwrites this shared value, so doneLine shifts all such chunks
        // by the value set last.
        if (valign == VALIGN_SUPER)
        {
          _superscriptHackValue = hackValue;
        }
        else
        {
          _subscriptHackValue = hackValue;
        }
        lmv.topOfContent = -ascent;
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = descent;
        if (lmv.bottomOfInline > _bottomOfLineBox)
        {
          _bottomOfLineBox = lmv.bottomOfInline;
        }
        if (lmv.topOfInline < _topOfLineBox)
        {
          _topOfLineBox = lmv.topOfInline;
        }
      }
        break;
      case VALIGN_TEXT_TOP:
        // With an inherited height of 18 the top of the content is -round(14.4) = -14.
        lmv.topOfContent = -Math.round(_inheritedContentHeight * 4.0f / 5.0f);
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;

        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;
        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        break;

      case VALIGN_BASELINE:
        lmv.topOfContent = -ascent;
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = descent;

        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;

        break;
      case VALIGN_MIDDLE:
      {
        // With inherited height 18 and font height 16 the top is round(-6 - 8) = -14; with no
        // inherited height, integer division gives -(16/5) - 16/2 = -3 - 8 = -11.
        int fontHeight = ascent + descent;
        if (_inheritedContentHeight != 0)
          lmv.topOfContent = Math
              .round(-(_inheritedContentHeight / 3.0f) - fontHeight / 2.0f);
        else
          lmv.topOfContent = Math.round(-(fontHeight / 5) - (fontHeight / 2));
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;

        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;

        break;
      }
      default:
        if (Debug.trace)
        {
          Debug.trace("Unsupported Vertical-align parameter: " + valign);
        }
    }
    _passes++;
    // When full, the array doubles from 3 to 6 to 12; the static counters count calls and growths
    // over all instances.
    if (_lmIndex == _chunks.length)
    {
      LineMetricValue newChunks[] = new LineMetricValue[_chunks.length * 2];
      System.arraycopy(_chunks, 0, newChunks, 0, _chunks.length);
      _chunks = newChunks;
      _expansions++;
    }
    _chunks[_lmIndex++] = lmv;
  }

  static int _passes, _expansions;

  /**
   * An empty line gets top and bottom 0. E.g. a baseline chunk spanning -14..6 and a
   * bottom-aligned chunk 30 tall: the top rises to 6 - 30 = -24 and the bottom becomes 30. The
   * baseline chunk then moves down 24 to 10..30, the bottom chunk's inline bottom is moved to 30,
   * and the baseline lies 24 below the top.
   */
  public void doneLine()
  {
    if (_lmIndex == 0)
    {
      _bottomOfLineBox = 0;
      _topOfLineBox = 0;
      _normalized = true;
      return;
    }
    int idx, diff;
    // a line whose chunks widened no extent (all top, bottom or unsupported) starts at 0
    if (_topOfLineBox > _bottomOfLineBox)
    {
      _topOfLineBox = 0;
      _bottomOfLineBox = 0;
    }
    // make the line box tall enough for every bottom-aligned chunk, above, and top-aligned one,
    // below, so its bottom is final before a bottom-aligned chunk is moved to it
    for (idx = 0; idx < _lmIndex; idx++)
    {
      if (_chunks[idx].verticalAlign == VALIGN_BOTTOM)
      {
        // Inline height of the bottom-aligned chunk; if it exceeds the current extent, the top
        // moves up while the bottom stays put.
        diff = _chunks[idx].bottomOfInline - _chunks[idx].topOfInline;
        if (diff > _bottomOfLineBox - _topOfLineBox)
          _topOfLineBox = _bottomOfLineBox - diff;
      }
      else if (_chunks[idx].verticalAlign == VALIGN_TOP
          && _chunks[idx].bottomOfInline > _bottomOfLineBox - _topOfLineBox)
        _bottomOfLineBox = _topOfLineBox + _chunks[idx].bottomOfInline;
    }

    // From here the bottom is the line's height measured from its top, while _topOfLineBox still
    // holds the old offset used to shift chunks below.
    _bottomOfLineBox -= _topOfLineBox;

    for (idx = 0; idx < _lmIndex; idx++)
    {
      switch (_chunks[idx].verticalAlign)
      {
        case VALIGN_TOP:
          // only a union operation: the line box bottom is max'ed
          if (_chunks[idx].bottomOfInline > _bottomOfLineBox)
          {
            _bottomOfLineBox = _chunks[idx].bottomOfInline;
          }
          break;
        case VALIGN_BOTTOM:
          // The chunk moves so that its inline bottom lands on the line's bottom, with all four
          // edges shifted by the same amount.
          diff = _bottomOfLineBox - _chunks[idx].bottomOfInline;
          _chunks[idx].topOfContent += diff;
          _chunks[idx].topOfInline += diff;
          _chunks[idx].bottomOfInline += diff;
          _chunks[idx].bottomOfContent += diff;
          if (_chunks[idx].bottomOfInline > _bottomOfLineBox)
            _bottomOfLineBox = _chunks[idx].bottomOfInline;
          break;
        case VALIGN_BASELINE:
        case VALIGN_TEXT_TOP:
        case VALIGN_MIDDLE:
        case VALIGN_TEXT_BOTTOM:
          // Subtracting the old top makes these edges relative to the top of the line box.
          _chunks[idx].topOfContent -= _topOfLineBox;
          _chunks[idx].topOfInline -= _topOfLineBox;
          _chunks[idx].bottomOfInline -= _topOfLineBox;
          _chunks[idx].bottomOfContent -= _topOfLineBox;
          break;
        case VALIGN_SUB:
          // Same shift, plus _subscriptHackValue; superscript instead takes off
          // _superscriptHackValue.
          _chunks[idx].topOfContent -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].topOfInline -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].bottomOfInline -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].bottomOfContent -= (_topOfLineBox - _subscriptHackValue);
          break;
        case VALIGN_SUPER:
          _chunks[idx].topOfContent -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].topOfInline -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].bottomOfInline -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].bottomOfContent -= (_topOfLineBox + _superscriptHackValue);
          break;
        default:
          break;
      }
    }
    // The baseline was at 0, so its depth below the old top is -_topOfLineBox.
    normalizedBaseline = -_topOfLineBox;
    _topOfLineBox = 0;
    _normalized = true;
  }

  public long getLineParameters()
  {
    if (!_normalized)
      throw new ice.util.UnsupportedOperationException("Programmer error: LineBox not normalized");

    // Only the bottom, which after doneLine is the line's height, is packed; the first two
    // arguments are 0.
    long toReturn = CSSBox.wrapDescentAscent(0, 0, _bottomOfLineBox);
    if (_bottomOfLineBox < -300)
    {
      Debug.p("Warning, uninitialized bottom of lineBox");
    }
    return toReturn;
  }

  public int getYDeflectionOfChunk(int boxId)
  {
    // Scans every slot, including empty ones past the last chunk, and returns the first matching
    // chunk's topOfContent, or 0 if none matches; the value is relative to the line's top after
    // doneLine and to the baseline before it.
    for (int idx = 0; idx < _chunks.length; idx++)
    {
      if ( (_chunks[idx] != null) && (_chunks[idx].boxId == boxId))
      {
        return _chunks[idx].topOfContent;
      }
    }
    return 0;
  }

  public int getNormalizedBaseline()
  {
    if (!_normalized)
      throw new ice.util.UnsupportedOperationException("Programmer error: LineBox not normalized");

    return normalizedBaseline;
  }
}
