package calendar;

import java.text.MessageFormat;

/**
 * Fills string resources that carry {0}, {1}, ... placeholders. Numbers are formatted as
 * MessageFormat does in the default locale (grouped, at most three decimals).
 */
public final class StringFormatter {

  private StringFormatter() {
  }

  public static String format(String pattern, Object... args) {
    return MessageFormat.format(pattern, args);
  }

  public static String join(String pattern, Object... args) {
    return format(pattern, args);
  }

  public static String formatWith(String pattern, Object... args) {
    return format(pattern, args);
  }

  public static String combine(String pattern, Object... args) {
    return format(pattern, args);
  }

  public static String concat(String pattern, Object... args) {
    return format(pattern, args);
  }
}
