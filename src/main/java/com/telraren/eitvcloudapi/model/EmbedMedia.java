/*
 * Adds no fields and is filled by Gson like any GeneralMedia reply.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class EmbedMedia extends GeneralMedia implements Serializable {
}
