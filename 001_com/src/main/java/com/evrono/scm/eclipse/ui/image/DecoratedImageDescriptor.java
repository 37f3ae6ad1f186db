/*
 * Describes an image the same size as a base image, with a smaller decorator image drawn over it
 * at one of nine compass positions. Sizes are read when the descriptor is built, and drawing
 * happens when the image is created.
 */
package com.evrono.scm.eclipse.ui.image;

import java.awt.Rectangle;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * This class can be used anywhere an ImageDescriptor would be used to have an image decorated.
 */
public class DecoratedImageDescriptor extends CompositeImageDescriptor {

    public enum Position {

        NORTH_WEST, NORTH, NORTH_EAST, WEST, CENTER, EAST, SOUTH_WEST, SOUTH, SOUTH_EAST
    }

    private Image image;
    private Image decorator;
    private Point imageSize;
    private Point decoratorSize;
    private Position position;

    /**
     * The assert rejects a disposed base image only when assertions are enabled.
     */
    DecoratedImageDescriptor(Image image, Image decorator, Position position) {
        assert !image.isDisposed();
        this.image = image;
        this.decorator = decorator;
        this.position = position;
        // Both sizes are taken from the images' bounds once, at construction.
        this.imageSize = new Point(image.getBounds().width, image.getBounds().height);
        this.decoratorSize = new Point(decorator.getBounds().width, decorator.getBounds().height);
    }

    @Override
    protected Point getSize() {
        // The result always has the base image's size, whatever the decorator's size.
        return this.imageSize;
    }

    @Override
    protected void drawCompositeImage(int width, int height) {
        Rectangle rec = new Rectangle();
        // rec.width and rec.height are the offsets that put the decorator against the right and
        // bottom edges, and half of each centres it. For a 16x16 base and a 7x8 decorator, width
        // is 9 and height is 8, so x is 4 and y is 4. SOUTH_EAST then draws at (9,8) and CENTER at
        // (4,4).
        rec.width = width - this.decoratorSize.x;
        rec.height = height - this.decoratorSize.y;
        rec.x = rec.width / 2;
        rec.y = rec.height / 2;

        // The base image is drawn first, so the decorator lies on top of it.
        drawImage(this.image.getImageData(), 0, 0);

        switch (this.position) {
        case NORTH_WEST:
            drawImage(this.decorator.getImageData(), 0, 0);
            break;

        case NORTH:
            drawImage(this.decorator.getImageData(), rec.x, 0);
            break;

        case NORTH_EAST:
            drawImage(this.decorator.getImageData(), rec.width, 0);
            break;

        case WEST:
            drawImage(this.decorator.getImageData(), 0, rec.y);
            break;

        case CENTER:
            drawImage(this.decorator.getImageData(), rec.x, rec.y);
            break;

        case EAST:
            drawImage(this.decorator.getImageData(), rec.width, rec.y);
            break;

        case SOUTH_WEST:
            drawImage(this.decorator.getImageData(), 0, rec.height);
            break;

        case SOUTH:
            drawImage(this.decorator.getImageData(), rec.x, rec.height);
            break;

        case SOUTH_EAST:
            drawImage(this.decorator.getImageData(), rec.width, rec.height);
            break;
        }
    }
}
