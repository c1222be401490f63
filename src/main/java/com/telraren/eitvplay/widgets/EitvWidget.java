/*
 * Declares an empty interface that EpgNavigationWidget implements.
 */
package com.telraren.eitvplay.widgets;

public interface EitvWidget {
}
