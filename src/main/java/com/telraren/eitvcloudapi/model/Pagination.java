/*
 * Gives the number of the page just read and whether it is the final page.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class Pagination implements Serializable {
    public int current;
    public boolean last;
}
