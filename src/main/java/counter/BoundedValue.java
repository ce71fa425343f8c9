package counter;

import paging.Counter;

/**
 * Positions wrap over value real items inside a virtual count of Integer.MAX_VALUE.
 */
public final class BoundedValue implements Counter {
  private int value;

  public BoundedValue(int value) {
    this.value = value;
  }

  /**
   * Zero stays zero so an empty set shows nothing; otherwise the count is Integer.MAX_VALUE.
   */
  @Override // paging.Counter
  public int getCount() {
    if (getValue() == 0) {
      return 0;
    }
    return Integer.MAX_VALUE;
  }

  @Override // paging.Counter
  public void setValue(int value) {
    this.value = value;
  }

  /**
   * Throws ArithmeticException when value is 0.
   */
  @Override // paging.Counter
  public int toRealPosition(int position) {
    return position % getValue();
  }

  /**
   * With value 10: 2147483647/2=1073741823, /10*10=1073741820, so virtual 1073741823 maps back to
   * real 3.
   */
  @Override // paging.Counter
  public int toVirtualPosition(int position) {
    // Start near the middle of the virtual range, aligned to a multiple of the value
    return ((getCount() / 2) / getValue()) * getValue() + position;
  }

  public int getValue() {
    return this.value;
  }
}
