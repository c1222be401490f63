/*
 * An immutable pair set once through the constructor. Both values are kept exactly as given, nulls
 * included, and are read back through the getters.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

/**
 * A file chosen for upload: its path and MIME type.
 */
public class UploadData implements Serializable {
    private final String filePath;
    private final String type;

    public UploadData(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getType() {
        return type;
    }
}
