/*
 * Builds each decorated image once, through DecoratedImageDescriptor, and reuses it for later
 * requests with the same base image, decorator and position. dispose frees every image this cache
 * created, but not the base or decorator images passed in.
 */
package com.evrono.scm.eclipse.ui.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

import com.evrono.scm.eclipse.ui.image.DecoratedImageDescriptor.Position;

public class DecoratedImageCache {

    /**
     * Nested maps keyed first by base image, then by decorator, then by position. The same base
     * and decorator at NORTH and at SOUTH give two separate cached images.
     */
    private Map<Image, Map<Image, Map<DecoratedImageDescriptor.Position, Image>>> cache =
        new HashMap<Image, Map<Image, Map<DecoratedImageDescriptor.Position, Image>>>();

    public Image getDecoratedImage(Image image, Image decorator, DecoratedImageDescriptor.Position position) {
        Map<Image, Map<Position, Image>> decoratorMap = cache.get(image);
        if (decoratorMap == null) {
            decoratorMap = new HashMap<Image, Map<Position, Image>>();
            this.cache.put(image, decoratorMap);
        }
        Map<Position, Image> positionMap = decoratorMap.get(decorator);
        if (positionMap == null) {
            positionMap = new HashMap<Position, Image>();
            decoratorMap.put(decorator, positionMap);
        }
        Image decoratedImage = positionMap.get(position);
        // A new image is created only on a cache miss, and the caller must not dispose it.
        if (decoratedImage == null) {
            decoratedImage = new DecoratedImageDescriptor(image, decorator, position).createImage();
            positionMap.put(position, decoratedImage);
        }
        return decoratedImage;
    }

    public void dispose() {

        for (Map<Image, Map<Position, Image>> decoratorMap : this.cache.values()) {

            for (Map<Position, Image> positionMap : decoratorMap.values()) {

                for (Image decoratedImage : positionMap.values()) {
                    decoratedImage.dispose();
                }
            }
        }
    }
}
