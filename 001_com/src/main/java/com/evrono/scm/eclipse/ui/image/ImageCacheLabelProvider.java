package com.evrono.scm.eclipse.ui.image;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider owns the decorated images it hands out through getCachedImage and frees all
 * of them when it is disposed.
 */
public class ImageCacheLabelProvider extends LabelProvider {

    private DecoratedImageCache imageCache = new DecoratedImageCache();

    /**
     * Disposes all images that were generated.
     * 
     * @see org.eclipse.jface.viewers.LabelProvider#dispose()
     */
    @Override
    public void dispose() {
        // After this, images obtained from getCachedImage must no longer be used.
        this.imageCache.dispose();
        super.dispose();
    }

    /**
     * Returns a decorated image from the cache. It should not be disposed of by the caller. It will be disposed of when
     * this label provider is disposed.
     * 
     * @param image
     *            The unmodified image.
     * @param decorator
     *            The decorator image.
     * @param position
     *            The position to place the decorator image.
     * @return A decorated image from the cache.
     */
    protected Image getCachedImage(Image image, Image decorator, DecoratedImageDescriptor.Position position) {
        return this.imageCache.getDecoratedImage(image, decorator, position);
    }
}
