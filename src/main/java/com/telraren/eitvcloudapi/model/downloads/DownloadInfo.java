/*
 * Where to fetch a download, its format and its expiration, all kept as text.
 */
package com.telraren.eitvcloudapi.model.downloads;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public String url;
    public String format;
    public String expiration;
}
