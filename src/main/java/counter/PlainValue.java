/*
 * Identity Counter: the count is the stored value, and positions map to themselves, so virtual and
 * real positions are the same.
 */
package counter;

import paging.Counter;

public final class PlainValue implements Counter {
  private int value;

  public PlainValue(int value) {
    this.value = value;
  }

  @Override // paging.Counter
  public int getCount() {
    // A value of zero gives a count of zero, and a negative value passes through unchanged.
    return getValue();
  }

  @Override // paging.Counter
  public void setValue(int value) {
    this.value = value;
  }

  @Override // paging.Counter
  public int toRealPosition(int position) {
    return position;
  }

  @Override // paging.Counter
  public int toVirtualPosition(int position) {
    return position;
  }

  public int getValue() {
    return this.value;
  }
}
