/*
 * Adds no fields or behaviour to GeneralMedia; only the type differs.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class ArchiveMedia extends GeneralMedia implements Serializable {
}
