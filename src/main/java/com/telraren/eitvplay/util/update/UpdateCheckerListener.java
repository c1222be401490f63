/*
 * Defines one callback, onUpdateChecked, which takes no arguments and returns nothing.
 */
package com.telraren.eitvplay.util.update;

public interface UpdateCheckerListener {
  void onUpdateChecked();
}
