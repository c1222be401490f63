/*
 * File-descriptor model loader with no behaviour of its own; its constructor passes the wrapped
 * loader and type to DelegatingModelLoader unchanged.
 */
package app.image.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

import app.glide.model.DelegatingModelLoader;

public final class WrappedFileDescriptorLoader extends DelegatingModelLoader implements FileDescriptorModelLoader {
    public WrappedFileDescriptorLoader(ModelLoader loader, int type) {
        super(loader, type);
    }
}
