package ice.pilots.html4;

import ice.debug.Debug;

/**
 * Collects vertical metrics of the inline boxes on one line. doneLine then shifts them so the
 * line's top is 0.
 */
public class LineBox {

  public int _inheritedContentHeight;

  boolean _normalized;

  private int normalizedBaseline;

  private LineMetricValue _chunks[];

  private static final int CHUNK_ALLOCATION = 3;

  /**
   * The extremes start at MAX and MIN, so the first comparison takes the chunk's value.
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
   * A zero metrics value records no chunk. With ascent 12, descent 4 and contentHeight 19,
   * halfLeading is round(-1.5) = -1.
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
    // Chunks with alignment 16 and 17 do not widen the extent here; doneLine handles them.
    switch (valign)
    {
      case 17:
        lmv.topOfContent = -ascent;
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = descent;
        break;
      case 16:
        lmv.topOfContent = -halfLeading;
        lmv.topOfInline = 0;
        lmv.bottomOfInline = contentHeight;
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;
        break;

      case 145:
        lmv.bottomOfInline = Math.round(_inheritedContentHeight / 4.0f);
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;
        lmv.topOfInline = lmv.bottomOfInline - contentHeight;
        lmv.topOfContent = lmv.topOfInline - halfLeading;

        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;
        break;

      case 141:
      case 142:
      {
        // Integer division: 18 gives 4, whereas alignment 145 rounds 18 / 4.0 up to 5.
        int hackValue = (int) _inheritedContentHeight / 4; // find real superscript metric
        // Stores only the latest value, so every chunk with that alignment is shifted by the last
        // one recorded.
        if (valign == 142)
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
      case 143:
        // With an inherited height of 20 this gives -16.
        lmv.topOfContent = -Math.round(_inheritedContentHeight * 4.0f / 5.0f);
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = lmv.bottomOfInline + halfLeading;

        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;
        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        break;

      case 140:
        lmv.topOfContent = -ascent;
        lmv.topOfInline = lmv.topOfContent + halfLeading;
        lmv.bottomOfInline = lmv.topOfInline + contentHeight;
        lmv.bottomOfContent = descent;

        if (lmv.topOfInline < _topOfLineBox)
          _topOfLineBox = lmv.topOfInline;
        if (lmv.bottomOfInline > _bottomOfLineBox)
          _bottomOfLineBox = lmv.bottomOfInline;

        break;
      case 144:
      {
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
    // These counters are static, so they total over all line boxes.
    _passes++;
    // The array doubles when full: 3, 6, 12.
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
   * Must run before getLineParameters and getNormalizedBaseline, which throw otherwise. An empty
   * line gets zero height.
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
    // a line whose chunks widened no extent (all aligned 16, 17 or unsupported) starts at 0
    if (_topOfLineBox > _bottomOfLineBox)
    {
      _topOfLineBox = 0;
      _bottomOfLineBox = 0;
    }
    // make the line box tall enough for every chunk aligned with alignment 17, above, and 16,
    // below, so its bottom is final before a chunk aligned 17 is moved to it
    for (idx = 0; idx < _lmIndex; idx++)
    {
      if (_chunks[idx].verticalAlign == 17)
      {
        diff = _chunks[idx].bottomOfInline - _chunks[idx].topOfInline;
        if (diff > _bottomOfLineBox - _topOfLineBox)
          _topOfLineBox = _bottomOfLineBox - diff;
      }
      else if (_chunks[idx].verticalAlign == 16
          && _chunks[idx].bottomOfInline > _bottomOfLineBox - _topOfLineBox)
        _bottomOfLineBox = _topOfLineBox + _chunks[idx].bottomOfInline;
    }

    // From here on _bottomOfLineBox holds the height, while _topOfLineBox still holds the offset
    // the loop below subtracts.
    _bottomOfLineBox -= _topOfLineBox;

    for (idx = 0; idx < _lmIndex; idx++)
    {
      switch (_chunks[idx].verticalAlign)
      {
        case 16:
          // only a union operation: the line box bottom is max'ed
          if (_chunks[idx].bottomOfInline > _bottomOfLineBox)
          {
            _bottomOfLineBox = _chunks[idx].bottomOfInline;
          }
          break;
        case 17:
          // Moves the chunk so its bottom meets the line's bottom.
          diff = _bottomOfLineBox - _chunks[idx].bottomOfInline;
          _chunks[idx].topOfContent += diff;
          _chunks[idx].topOfInline += diff;
          _chunks[idx].bottomOfInline += diff;
          _chunks[idx].bottomOfContent += diff;
          if (_chunks[idx].bottomOfInline > _bottomOfLineBox)
            _bottomOfLineBox = _chunks[idx].bottomOfInline;
          break;
        case 140:
        case 143:
        case 144:
        case 145:
          // Subtracting the old top puts the chunk relative to a top of 0: with top -16, -12
          // becomes 4.
          _chunks[idx].topOfContent -= _topOfLineBox;
          _chunks[idx].topOfInline -= _topOfLineBox;
          _chunks[idx].bottomOfInline -= _topOfLineBox;
          _chunks[idx].bottomOfContent -= _topOfLineBox;
          break;
        case 141:
          // Same shift, plus _subscriptHackValue; alignment 142 instead takes off
          // _superscriptHackValue.
          _chunks[idx].topOfContent -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].topOfInline -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].bottomOfInline -= (_topOfLineBox - _subscriptHackValue);
          _chunks[idx].bottomOfContent -= (_topOfLineBox - _subscriptHackValue);
          break;
        case 142:
          _chunks[idx].topOfContent -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].topOfInline -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].bottomOfInline -= (_topOfLineBox + _superscriptHackValue);
          _chunks[idx].bottomOfContent -= (_topOfLineBox + _superscriptHackValue);
          break;
        default:
          break;
      }
    }
    // The old offset 0 mapped into line coordinates; with top -16 this is 16.
    normalizedBaseline = -_topOfLineBox;
    _topOfLineBox = 0;
    _normalized = true;
  }

  public long getLineParameters()
  {
    if (!_normalized)
      throw new ice.util.UnsupportedOperationException("Programmer error: LineBox not normalized");

    // Only the height is packed; the other two values are 0.
    long toReturn = CSSBox.wrapDescentAscent(0, 0, _bottomOfLineBox);
    if (_bottomOfLineBox < -300)
    {
      Debug.p("Warning, uninitialized bottom of lineBox");
    }
    return toReturn;
  }

  /**
   * Returns the first chunk with that boxId. A result of 0 may also mean no chunk matched.
   */
  public int getYDeflectionOfChunk(int index)
  {
    for (int idx = 0; idx < _chunks.length; idx++)
    {
      if ( (_chunks[idx] != null) && (_chunks[idx].boxId == index))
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
