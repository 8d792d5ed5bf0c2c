package com.quavifen.expressions;

/**
 * Result of evaluation of {@link JavaRegexExpression} and {@link RegexExpression}.
 * 
 */
class PatternMatchResult implements EvaluationResult {

  private final boolean success;
  private final int weight;

  /**
   * Constructor accepting only success of evaluation of regular expression.
   * Default weight assigned will be 0 in this case. 
   */
  public PatternMatchResult(boolean success) {
    this(success, 0);
  }

  /**
   * Constructor accepting success and weight of evaluation of regular expression.
   * @param success
   * @param weight
   */
  public PatternMatchResult(boolean success, int weight) {
    super();
    this.success = success;
    this.weight = weight;
  }

  /**
   * {@inheritDoc}
   */
  @Override public boolean isSuccess() {
    return success;
  }

  /**
   * Accessor for weight information.
   */
  public int getWeight() {
    return weight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Object obj) {
    if (obj instanceof Boolean) {
      // Returns 1 rather than -1 on mismatch, so only equality against a Boolean is meaningful,
      // not ordering.
      return (this.success == ((Boolean) obj).booleanValue()) ? 0 : 1;
    }
    if (obj instanceof PatternMatchResult) {
      PatternMatchResult matchResult = (PatternMatchResult)obj;
      //both successful: the one with higher weight ranks higher.
      if (this.success && matchResult.success) {
        // Example: weights 5 and 2 give 3, so this result ranks above the other.
        return (this.weight - matchResult.weight);
      }
      // If both failed this gives -1 both ways, so two failures never compare equal.
      return this.success ? 1 : -1;
    }
    // Any other type ranks below this result.
    return 1;
  }
}
