/*
 * Holds date, code and text; toString renders d, c, t as newline, "[d - c]", newline, t, newline.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class InvoiceError implements Serializable {

    public String date;
    public String code;
    public String text;


    @Override
    public String toString() {
        return "\n[" + date + " - " + code + "]\n" + text + "\n";
    }
}
