/*
 * Extends the androidx FileProvider without adding or overriding anything.
 */
package com.telraren.eitvplay.util.update;

import androidx.core.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {

}
