/*
 * Adds no fields; GeneralMediaRequest and SubChannelMediaRequest return it for any media type.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class VideoMedia extends GeneralMedia implements Serializable {
}
