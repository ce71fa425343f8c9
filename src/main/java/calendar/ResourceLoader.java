/*
 * Looks up resources by integer id, either as a stream or as a string.
 */
package calendar;

import java.io.InputStream;

public interface ResourceLoader {
  InputStream openStream(int resourceId);

  String getString(int resourceId);
}
