/*
 * One text in three languages, with one field each for pt, en and es.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class MultiLanguageText implements Serializable {
    public String pt;
    public String en;
    public String es;
}
