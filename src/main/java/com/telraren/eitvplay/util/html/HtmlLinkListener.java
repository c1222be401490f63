/*
 * Declares an empty interface with no methods to implement.
 */
package com.telraren.eitvplay.util.html;

public interface HtmlLinkListener {

}
