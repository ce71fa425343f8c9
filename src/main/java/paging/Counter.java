/*
 * Maps between a pager's virtual positions and real item positions, based on the real count passed
 * to setValue.
 */
package paging;

/**
 * The item count a pager shows for value real items, and the mapping between its virtual
 * positions and the real ones.
 */
public interface Counter {
  int getCount();

  void setValue(int value);

  int toRealPosition(int position);

  int toVirtualPosition(int position);
}
