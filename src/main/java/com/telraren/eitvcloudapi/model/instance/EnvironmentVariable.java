/*
 * A name and value pair, both kept as the text the server sends.
 */
package com.telraren.eitvcloudapi.model.instance;

import java.io.Serializable;

public class EnvironmentVariable implements Serializable {
    public String name;
    public String value;
}
