package com.evrono.scm.eclipse.ui.image;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;

/**
 * This label decorator will provide default values for a request and will also provide the delayed values of the request
 * at a later time. The delayed values are obtained by using a deamon thread to process all the requests.
 */
public class DelayedLabelDecorator extends ImageCacheLabelProvider implements ILabelDecorator {

    /**
     * A single daemon worker is shared by every instance, and requests from all decorators are
     * handled one at a time in arrival order.
     */
    private static final DelayDecorator delayDecorator = new DelayDecorator();

    /**
     * These are written by the worker thread and read on the UI thread. Results are keyed by
     * element and kept until a newer result replaces them.
     */
    private Hashtable<Object, String> delayedText = new Hashtable<Object, String>();
    private Hashtable<Object, Image> delayedImages = new Hashtable<Object, Image>();
    /**
     * Once set, the worker drops this decorator's queued requests.
     */
    private boolean isDisposed;

    /**
     * Sets the disposed flag and disposes all images.
     */
    @Override
    public void dispose() {
        this.isDisposed = true;
        super.dispose();
    }

    /**
     * Decorates some text (non-Javadoc).
     * 
     * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String, java.lang.Object)
     */
    public String decorateText(String text, Object object) {

        // Add a request to decorate the text at a later time; an event follows only if it changes
        delayDecorator.decorate(new TextRequest(this, object, text));
        // Return the delayed version if it exists
        String decoratedText = this.delayedText.get(object);
        if (decoratedText != null) {
            return decoratedText;
        }

        // Return the default decorated text
        return decorateTextDefault(text, object);
    }

    /**
     * Returns the default decorated text.
     * 
     * @param text
     *            The text to decorate.
     * @param object
     *            The object associated with the image.
     * @return The decorated text.
     */
    protected String decorateTextDefault(String text, Object object) {
        return text;
    }

    /**
     * Returns the delayed decorated text. Note: This is called in a thread other than the ui thread.
     * 
     * @param text
     *            The original text.
     * @param object
     *            The object associated with the image.
     * @return The decorated text.
     */
    protected String decorateTextDelayed(String text, Object object) {
        return text;
    }

    /**
     * Decorates an image (non-Javadoc).
     * 
     * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image,
     *      java.lang.Object)
     */
    public Image decorateImage(Image image, Object object) {

        // Add a request to decorate the image at a later time; an event follows only if it changes
        delayDecorator.decorate(new ImageRequest(this, object, image));
        // Return the delayed version if it exists
        Image decoratedImage = this.delayedImages.get(object);
        if (decoratedImage != null) {
            return decoratedImage;
        }

        // Return the default decorated image
        return decorateImageDefault(image, object);
    }

    /**
     * Returns the default decorated image.
     * 
     * @param image
     *            The image to decorate.
     * @param object
     *            The object associated with the image.
     * @return The decorated image.
     */
    protected Image decorateImageDefault(Image image, Object object) {
        return image;
    }

    /**
     * Returns the delayed decorated image. Note: This is called in a thread other than the ui thread.
     * 
     * @param image
     *            The original image.
     * @param object
     *            The object associated with the image.
     * @return The decorated image.
     */
    protected Image decorateImageDelayed(Image image, Object object) {
        return image;
    }

    /**
     * Carries its decorator because the shared worker serves every instance.
     */
    private class Request {

        private DelayedLabelDecorator delayedLabelDecorator;
        private Object object;

        private Request(DelayedLabelDecorator delayedLabelDecorator, Object object) {
            this.delayedLabelDecorator = delayedLabelDecorator;
            this.object = object;
        }
    }

    private class TextRequest extends Request {

        private String text;

        private TextRequest(DelayedLabelDecorator delayedLabelDecorator, Object object, String text) {
            super(delayedLabelDecorator, object);
            this.text = text;
        }
    }

    private class ImageRequest extends Request {

        private Image image;

        private ImageRequest(DelayedLabelDecorator delayedLabelDecorator, Object object, Image image) {
            super(delayedLabelDecorator, object);
            this.image = image;
        }
    }

    private static class DelayDecorator extends Thread {

        private List<Request> requests = new ArrayList<Request>();

        private DelayDecorator() {
            super(DelayDecorator.class.getSimpleName());
            // As a daemon thread it never keeps the JVM alive. It starts in the constructor, so it
            // runs as soon as the class is initialized.
            setDaemon(true);
            start();
        }

        public void decorate(Request request) {

            synchronized (this.requests) {
                this.requests.add(request);
                // Wakes the worker if it is waiting on an empty queue.
                this.requests.notifyAll();
            }
        }

        @Override
        public void run() {
            boolean interrupted = false;

            while (!interrupted) {
                try {
                    final Request request;
                    boolean isNew;
                    synchronized (this.requests) {
                        // Only this thread removes entries, and entries are taken first in, first
                        // out.
                        if (this.requests.isEmpty()) {
                            this.requests.wait();
                        }
                        request = this.requests.remove(0);
                    }

                    // Requests from a disposed decorator are skipped, with no decoration and no
                    // event.
                    if (request.delayedLabelDecorator.isDisposed) {
                        continue;
                    }
                    if (request instanceof TextRequest) {
                        TextRequest textRequest = (TextRequest) request;
                        // The subclass hook runs on the worker thread outside the lock, so a slow
                        // decoration never blocks callers that are adding requests.
                        textRequest.text = request.delayedLabelDecorator.decorateTextDelayed(textRequest.text,
                            request.object);
                        isNew = !textRequest.text.equals(request.delayedLabelDecorator.delayedText.put(request.object, textRequest.text));
                    } else {
                        ImageRequest imageRequest = (ImageRequest) request;
                        imageRequest.image = request.delayedLabelDecorator.decorateImageDelayed(imageRequest.image,
                            request.object);
                        isNew = !imageRequest.image.equals(request.delayedLabelDecorator.delayedImages.put(request.object, imageRequest.image));
                    }
                    // Fired on the display thread, and only for a new result. The listener re-asks
                    // for the label, and decorateText or decorateImage then returns the stored result.
                    if (isNew) {
                        PluginUtils.asyncExec(new Runnable() {
                            public void run() {
                                request.delayedLabelDecorator.fireLabelProviderChanged(new LabelProviderChangedEvent(
                                    request.delayedLabelDecorator, request.object));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // Only an interrupt ends the loop; any other exception drops that one request.
                    interrupted = true;
                } catch (Exception e) { // keep processing
                }
            }
        }
    }
}
