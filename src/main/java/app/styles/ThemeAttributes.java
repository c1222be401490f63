/*
 * Holds constant int arrays of attribute identifiers; three are empty and the rest hold between
 * two and seven entries.
 */
package app.styles;

public abstract class ThemeAttributes {
  /**
   * Each empty array is its own instance with length zero.
   */
  public static final int[] EMPTY_ATTRS = {};
  public static final int[] EMPTY_ATTRS_ALT = {};
  public static final int[] APP_ATTRS_SEVEN = {2130968632, 2130968633, 2130968635, 2130968910, 2130968911, 2130968912, 2130969256};
  public static final int[] EMPTY_ATTRS_EXTRA = {};
  public static final int[] TWO_FRAMEWORK_ONE_APP_ATTRS = {16843583, 16843584, 2130968871};
  public static final int[] APP_ATTR_PAIR = {2130969355, 2130969485};
  public static final int[] APP_ATTRS_FIVE = {2130969282, 2130969472, 2130969474, 2130969475, 2130969476};
  public static final int[] APP_ATTRS_FOUR = {2130969502, 2130969503, 2130969504, 2130969505};
  /**
   * The array names give counts, checked against the contents: here three values below
   * 2130968632-range entries and one above.
   */
  public static final int[] THREE_FRAMEWORK_ONE_APP_ATTRS = {16843073, 16843160, 16843746, 2130969258};
  public static final int[] APP_ATTR_PAIR_ALT = {2130968815, 2130969354};
}
