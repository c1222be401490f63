/*
 * Linked list of Subtitles, keyed by Gson's naming policy for the field.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class SubtitleList implements Serializable {
    public LinkedList<Subtitles> subtitles;
}
