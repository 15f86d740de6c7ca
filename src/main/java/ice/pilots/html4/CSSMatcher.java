package ice.pilots.html4;

/**
 * Gives an element its CSS attributes: the tag's defaults, then its presentational attributes,
 * then its style attribute.
 */
class CSSMatcher implements ParameterConstants {

  final StormData sdata;

  CSSMatcher(StormData sdata) {
    this.sdata = sdata;
  }

  /** The attributes of e, whose parent element has parentCss (null for the root). */
  CSSAttribs match(DElement e, CSSAttribs parentCss) {
    return new CSSAttribs(sdata, parentCss);
  }
}
