/*
 * Wraps one ProgramInfo under the info key, as ProgramDataRequest returns it.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class Program implements Serializable {
    public ProgramInfo info;
}
