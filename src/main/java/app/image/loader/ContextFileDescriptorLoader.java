/*
 * File-descriptor model loader that adds nothing to UriModelLoader; it is a distinct type whose
 * constructor passes the context, wrapped loader and type on unchanged.
 */
package app.image.loader;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

import app.glide.model.UriModelLoader;

public final class ContextFileDescriptorLoader extends UriModelLoader implements FileDescriptorModelLoader {
    public ContextFileDescriptorLoader(Context context, ModelLoader loader, int type) {
        super(context, loader, type);
    }
}
