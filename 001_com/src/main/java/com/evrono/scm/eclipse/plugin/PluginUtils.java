package com.evrono.scm.eclipse.plugin;

import com.evrono.scm.eclipse.property.IProperty;
import com.evrono.scm.eclipse.proxy.Globber;
import com.evrono.scm.eclipse.ui.action.refresh.Refreshable;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.osgi.framework.Bundle;

/**
 * Utility methods related to plugins.
 */
public final class PluginUtils {

    private static final Logger LOGGER = LoggerUtils.getLogger(PluginUtils.class);

    private PluginUtils() {
    }

    public static IContentTypeManager getContentTypeManager() {
        return Platform.getContentTypeManager();
    }

    public static IContentType getContentType(String filename) {
        return getContentTypeManager().findContentTypeFor(filename);
    }

    public static String getDefaultCharset(String filename) {
        IContentType contentType = getContentType(filename);
        // If no content type matches the file name, the workspace default encoding is used.
        return contentType == null ? ResourcesPlugin.getEncoding() : contentType.getDefaultCharset();
    }

    public static String getDefaultLineDelimiter() {
        IScopeContext[] projectScope = new IScopeContext[] { new InstanceScope() };
        IEclipsePreferences projectNode = projectScope[0].getNode("org.eclipse.core.runtime");
        // This returns null when the instance scope has no explicit line separator.
        return projectNode.get("line.separator", null);
    }

    public static String getLineDelimiter(IResource resource) {
        if (resource == null) {
            return getDefaultLineDelimiter();
        }
        // Only the project scope is read. There is no fallback to the instance or system setting,
        // so null is possible even for a resource.
        IScopeContext[] projectScope = new IScopeContext[] { new ProjectScope(resource.getProject()) };
        IEclipsePreferences projectNode = projectScope[0].getNode("org.eclipse.core.runtime");
        return projectNode.get("line.separator", null);
    }

    public static IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    public static Image getSharedImage(String symbolicName) {
        return getWorkbench().getSharedImages().getImage(symbolicName);
    }

    public static ImageDescriptor getSharedImageDescriptor(String symbolicName) {
        return getWorkbench().getSharedImages().getImageDescriptor(symbolicName);
    }

    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        return getWorkbench().getActiveWorkbenchWindow();
    }

    public static IWorkbenchPage getActiveWorkbenchPage() {
        // There is no active window when there is no focused workbench window, for example when
        // called off the UI thread. This yields null instead of an exception.
        return getActiveWorkbenchWindow() == null ? null : getActiveWorkbenchWindow().getActivePage();
    }

    public static IViewReference[] getActiveViewReferences() {
        return getActiveWorkbenchPage() == null ? null : getActiveWorkbenchPage().getViewReferences();
    }

    public static IViewReference getActiveViewReference(String viewId) {
        IViewReference[] views = getActiveViewReferences();
        if (views == null) {
            return null;
        }
        for (IViewReference view : views) {
            // The first view whose id matches is returned. A null viewId matches nothing.
            if (view.getId().equals(viewId)) {
                return view;
            }
        }
        return null;
    }

    public static IViewPart getActiveViewPart(String viewId, boolean restore) {
        IViewReference viewRef = getActiveViewReference(viewId);
        if (viewRef == null) {
            return null;
        }
        return viewRef.getView(restore);
    }

    public static void refreshActiveView(final String viewId) {
        // This is queued on the UI thread, so it may be called from any thread. Passing
        // restore=false means a view that was never instantiated is not created just to be
        // refreshed.
        asyncExec(new Runnable() {
            public void run() {
                IViewPart viewPart = getActiveViewPart(viewId, false);
                // Views that do not implement Refreshable, or are absent, are silently skipped.
                if (viewPart instanceof Refreshable) {
                    ((Refreshable)viewPart).refresh();
                }
            }
        });
    }

    public static ISelectionService getActiveSelectionService() {
        return getActiveWorkbenchWindow() == null ? null : getActiveWorkbenchWindow().getSelectionService();
    }

    public static ISelection getActiveSelection() {
        return getActiveSelectionService() == null ? null : getActiveSelectionService().getSelection();
    }

    public static IProgressService getProgressService() {
        return getWorkbench().getProgressService();
    }

    public static void run(boolean cancelable, IRunnableWithProgress runnableWithProgress)
        throws InterruptedException, InvocationTargetException {
        // fork=true runs the runnable outside the UI thread. It must use syncExec or asyncExec for
        // any widget access.
        getProgressService().run(true, cancelable, runnableWithProgress);
    }

    public static Display getDisplay() {
        return getWorkbench().getDisplay();
    }

    public static Shell getActiveShell() {
        return getDisplay().getActiveShell();
    }

    public static void asyncExec(Runnable runnable) {
        getDisplay().asyncExec(runnable);
    }

    public static void syncExec(Runnable runnable) {
        getDisplay().syncExec(runnable);
    }

    public static void timerExec(int milliseconds, Runnable runnable) {
        getDisplay().timerExec(milliseconds, runnable);
    }

    /**
     * Returns the name of the plug-in as specified by the Bundle-Name.
     * 
     * @return The name of the plug-in as specified by the Bundle-Name.
     */
    public static String getName(Plugin plugin) {
        // This throws NullPointerException if the manifest lacks the header.
        return plugin.getBundle().getHeaders().get("Bundle-Name").toString();
    }

    /**
     * Returns the version of the plug-in as specified by the Bundle-Version.
     * 
     * @return The version of the plug-in as specified by the Bundle-Version.
     */
    public static String getVersion(Plugin plugin) {
        return plugin.getBundle().getHeaders().get("Bundle-Version").toString();
    }

    public static File getFile(Plugin plugin, String path) {
        return plugin.getStateLocation().append(path).toFile();
    }

    public static URL getURL(Plugin plugin, String path) {
        try {
            File file = getFile(plugin, path);
            if (file.exists()) {
                // The canonical path gives an absolute file URL even when the state location
                // contains relative segments or links.
                return new URL("file", null, file.getCanonicalPath());
            }
        } catch (Exception e) {
            // Any failure resolving an existing state file is logged and rethrown unchecked.
            // Callers never get a null for a file that exists but could not be resolved.
            LOGGER.log(Level.SEVERE, e.toString(), e);
            throw new RuntimeException(e);
        }
        // A file under the plugin state location takes precedence over a resource packaged in the
        // bundle. The "$nl$" prefix lets FileLocator look in locale-specific variants first. This
        // returns null when nothing is found in either place.
        return FileLocator.find(plugin.getBundle(), new Path("$nl$").append(path), null);
    }

    public static ImageDescriptor getImageDescriptor(IConfigurationElement configurationElement, String attibuteName,
        ImageDescriptor defaultImageDescriptor) {
        String name = configurationElement.getContributor().getName();
        String imagePath = configurationElement.getAttribute(attibuteName);
        // A missing attribute falls back to the supplied default, which may itself be null.
        if (imagePath == null) {
            return defaultImageDescriptor;
        }
        Bundle bundle = Platform.getBundle(name);
        // The image path is resolved in the contributing plugin's bundle, not this plugin's.
        URL imageURL = FileLocator.find(bundle, new Path(imagePath), null);
        return ImageDescriptor.createFromURL(imageURL);
    }

    public static ImageDescriptor getImageDescriptor(Plugin plugin, String path) {
        return ImageDescriptor.createFromURL(getURL(plugin, path));
    }

    public static Status getStatus(String pluginID) {
        // An OK status carries an empty message and no exception.
        return new Status(IStatus.OK, pluginID, 0, "", null);
    }

    public static Status getStatus(String pluginID, Exception e) {
        // Code 4 has the same numeric value as IStatus.ERROR. The exception's toString becomes the
        // message.
        return new Status(IStatus.ERROR, pluginID, 4, e.toString(), e);
    }

    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    public static IWorkspaceRoot getWorkspaceRoot() {
        return getWorkspace().getRoot();
    }

    public static IProject[] getProjects() {
        return getWorkspaceRoot().getProjects();
    }

    public static IResource getResource(IPath path, boolean includePhantoms) {
        // This returns null when no resource exists at the path. With includePhantoms, phantom
        // resources also match.
        return getWorkspaceRoot().findMember(path, includePhantoms);
    }

    public static IResource getResource(String path, boolean includePhantoms) {
        return getResource(new Path(path), includePhantoms);
    }

    public static IContainer getContainer(IPath path) {
        // This takes a file-system location, not a workspace path. It returns null when the
        // location is not inside the workspace.
        return getWorkspaceRoot().getContainerForLocation(path);
    }

    public static IContainer getContainer(String path) {
        return getContainer(new Path(path));
    }

    public static IFolder getFolder(IPath path) {
        return getWorkspaceRoot().getFolder(path);
    }

    public static IFolder getFolder(String path) {
        return getFolder(new Path(path));
    }

    public static IFile getFile(IPath path) {
        return getWorkspaceRoot().getFile(path);
    }

    public static IFile getFile(String path) {
        return getFile(new Path(path));
    }

    public static IProject getProject(String name) {
        return getWorkspaceRoot().getProject(name);
    }

    public static File toLocalFile(IResource resource) {
        try {
            URI uri = resource.getLocationURI();
            IFileStore fileStore = EFS.getStore(uri);
            // EFS.NONE returns null for stores that are not on the local disk. The second call
            // with EFS.CACHE then copies the content to a local cache file. That cached copy is
            // not the resource itself, so writes to it do not reach the store.
            File tempFile = fileStore.toLocalFile(EFS.NONE, null);
            if (tempFile == null) {
                tempFile = fileStore.toLocalFile(EFS.CACHE, null);
            }
            return tempFile;
        } catch (CoreException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toOSString(IResource resource) {
        try {
            return toLocalFile(resource).getCanonicalPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a list of configuration elements for a specific plugin namespace using a plugin extension point name
     * 
     * @param namespace The plugin namespace
     * @param extensionPointName The plugin extension point name
     * @return The list of found configuration elements
     */
    public static List<IConfigurationElement> getConfigurationElements(String namespace, String extensionPointName) {
        List<IConfigurationElement> configurationElements = new ArrayList<IConfigurationElement>();
        // getExtensionPoint returns null for an unknown namespace and name pair, and the loop
        // would then throw.
        IExtensionPoint extensionPoint =
            Platform.getExtensionRegistry().getExtensionPoint(namespace, extensionPointName);
        // Elements are collected in extension order and then in element order within each
        // extension.
        for (IExtension extension : extensionPoint.getExtensions()) {
            for (IConfigurationElement configurationElement : extension.getConfigurationElements()) {
                configurationElements.add(configurationElement);
            }
        }
        return configurationElements;
    }

    /**
     * Gets the first element of the given selection if it is a structured selection otherwise null.
     * 
     * @param selection The given selection
     * @return The first element of the given selection if it is a structured selection otherwise null
     */
    public static Object getFirstElement(ISelection selection) {
        // Only the first element is used, so with a multi-selection the rest are ignored.
        return selection instanceof IStructuredSelection ? ((IStructuredSelection)selection).getFirstElement() : null;
    }

    /**
     * Adapts the first selection element to the given type.
     * 
     * @param <T> The specified type
     * @param selection The given selection
     * @param type The given adapter type
     * @return The adapted object
     */
    public static <T> T adapt(ISelection selection, Class<T> type) {
        return adapt(getFirstElement(selection), type);
    }

    /**
     * Adapts the given object to the given type.
     * 
     * @param <T> The specified type
     * @param object The given object
     * @param type The given adapter type
     * @return The adapted object
     */
    public static <T> T adapt(Object object, Class<T> type) {
        // The adapted result, possibly null, is passed through Globber.unGlob before it reaches
        // the caller.
        return Globber.unGlob(type, adaptInternal(object, type));
    }

    /**
     * Adapts the selection elements to the given type, returning an array of adapted objects.
     * 
     * @param <T> The specified type
     * @param type The given type
     * @param selection The selection
     * @return The array of adapted objects
     */
    public static <T> T[] adaptArray(Class<T> type, ISelection selection) {
        // A non-structured selection passes no objects, which produces an empty array.
        return selection instanceof IStructuredSelection ? adaptArray(type,
            ((IStructuredSelection)selection).toArray()) : adaptArray(type);
    }

    /**
     * Adapts the given objects to the given type, returning an array of adapted objects.
     * 
     * @param <T> The specified type
     * @param type The given type
     * @param objects The given objects
     * @return The array of adapted objects
     */
    public static <T> T[] adaptArray(Class<T> type, Object... objects) {
        ArrayList<T> list = new ArrayList<T>();
        // Elements that do not adapt are dropped. The result can therefore be shorter than the
        // input, and its positions need not match the selection.
        for (Object object : objects) {
            T adapted = adapt(object, type);
            if (adapted != null) {
                list.add(adapted);
            }
        }
        // The array is created with the runtime element type, so callers can store it as T[]
        // without a ClassCastException. No matches gives an empty array, not null.
        return list.toArray(JavaUtils.<T> newArray(type, list.size()));
    }

    /**
     * Adapts the specified object to the given type.
     * 
     * @param <T> The specified type.
     * @param object The specified object.
     * @param type The adaptable type.
     * @return The adapted instance of the specified type.
     */
    private static <T> T adaptInternal(Object object, Class<T> type) {
        if (object == null) {
            return null;
        }
        // A direct instance is returned before any adapter lookup. An object that already is the
        // type is never replaced by an adapter.
        if (type.isInstance(object)) {
            return type.cast(object);
        }
        if (object instanceof IAdaptable) {
            // The object's own getAdapter is tried before the global adapter manager. Adapters it
            // supplies win over registered factories.
            Object adaptable = ((IAdaptable)object).getAdapter(type);
            if (adaptable != null) {
                return type.cast(adaptable);
            }
        }
        // The adapter manager may return null. Casting null is allowed, so an unadaptable object
        // yields null rather than an exception.
        return type.cast(Platform.getAdapterManager().getAdapter(object, type));
    }

    public static IFile createFile(IContainer parent, String name, InputStream source, IProgressMonitor progressMonitor)
        throws CoreException {
        return createFile(parent.getFile(new Path(name)), source, progressMonitor);
    }

    public static IFile createFile(IFile file, InputStream source, IProgressMonitor progressMonitor)
        throws CoreException {
        if (file.exists()) {
            // force=true writes even if the local file is out of sync. keepHistory=false adds no
            // local history entry.
            file.setContents(source, true, false, progressMonitor);
        } else {
            IContainer parent = file.getParent();
            // If the parent folder doesn't exist, create it
            if (!parent.exists() && parent instanceof IFolder) {
                createFolder((IFolder)parent, progressMonitor);
            }
            // force=true allows creation even if a file already exists on disk but not in the
            // workspace.
            file.create(source, true, progressMonitor);
        }
        return file;
    }

    public static IFolder createFolder(IContainer parent, String name, IProgressMonitor progressMonitor)
        throws CoreException {
        return createFolder(parent.getFolder(new Path(name)), progressMonitor);
    }

    public static IFolder createFolder(IFolder folder, IProgressMonitor progressMonitor) throws CoreException {
        // An existing folder is returned unchanged, so calling this again is harmless.
        if (folder.exists()) {
            return folder;
        }
        IContainer parent = folder.getParent();
        // If the parent folder doesn't exist, create it
        if (!parent.exists() && parent instanceof IFolder) {
            createFolder((IFolder)parent, progressMonitor);
        }
        // force=true tolerates an out-of-sync disk state. local=true creates it on disk, not just
        // in the workspace tree.
        folder.create(true, true, progressMonitor);
        return folder;
    }

    public static void deleteMembers(IContainer container, IProgressMonitor progressMonitor) throws CoreException {
        // A container that is missing or in a closed project is a no-op. Its members cannot be
        // listed.
        if (!container.isAccessible()) {
            return;
        }
        IResource members[] = container.members();
        // The total work equals the member count, and each deletion reports one unit. Each member
        // is deleted with force=true.
        progressMonitor.beginTask("Deleting", members.length);
        for (IResource member : members) {
            member.delete(true, progressMonitor);
            progressMonitor.worked(1);
        }
    }

    /**
     * Gets the name of the property.
     * 
     * @param qname The qualified name of the property
     * @return The name
     */
    public static String getPropertyName(QualifiedName qname) {
        return getPropertyName(qname.getQualifier(), qname.getLocalName());
    }

    /**
     * Gets the composed name of the property.
     * 
     * @param qualifier The qualifier
     * @param localName The local name
     * @return The composed name
     */
    public static String getPropertyName(String qualifier, String localName) {
        // This produces "qualifier.localName". A null qualifier appends the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(qualifier);
        sb.append(".");
        sb.append(localName);
        return sb.toString();
    }

    /**
     * Registers the given actions as global action handlers of the view site.
     * 
     * @param viewSite The relevant IViewSite
     * @param viewActions The actions to register
     */
    public static void setGlobalAction(IViewSite viewSite, IAction... viewActions) {
        IActionBars actionBars = viewSite.getActionBars();
        for (IAction action : viewActions) {
            // Handlers are keyed by each action's id. A later action with the same id replaces an
            // earlier one.
            actionBars.setGlobalActionHandler(action.getId(), action);
        }
        // This is called once after all handlers are set, so the bars refresh a single time.
        actionBars.updateActionBars();
    }

    /**
     * Assigns the values found after the ':' in the given attribute to the matching properties.
     * 
     * @param configurationElement The configuration element holding the attribute
     * @param name The attribute name
     * @param pluginProperties The properties to set
     */
    public static void setExecutableExtensionProperties(IConfigurationElement configurationElement, String name,
        IProperty... pluginProperties) {
        String property = configurationElement.getAttribute(name);
        // Keeps only the text after the first ':'. For "x:a=1;b=2" this leaves "a=1;b=2". With no
        // ':', indexOf gives -1, so +1 starts at 0 and the whole attribute is kept. The attribute
        // must be present, or substring is called on null.
        property = property.substring(property.indexOf(":") + 1);
        setExecutableExtensionProperties(property, pluginProperties);
    }

    /**
     * Assigns the values of the ';' separated name=value pairs to the matching properties.
     * 
     * @param property The name=value pairs
     * @param pluginProperties The properties to set
     */
    public static void setExecutableExtensionProperties(Object property, IProperty... pluginProperties) {
        // Pairs are split on ';'. StringTokenizer skips empty tokens, so "a=1;;b=2" and a trailing
        // ';' add no pairs.
        StringTokenizer stringTokenizerBegin = new StringTokenizer(property.toString(), ";");
        while (stringTokenizerBegin.hasMoreTokens()) {
            String pair = stringTokenizerBegin.nextToken();
            // Each pair must contain '='. Otherwise the second nextToken throws
            // NoSuchElementException. Only the token between the first and second '=' becomes the
            // value, so "a=b=c" sets "b".
            StringTokenizer stringTokenizerSet = new StringTokenizer(pair, "=");
            String name = stringTokenizerSet.nextToken().trim();
            String value = stringTokenizerSet.nextToken().trim();
            // Every property whose name matches is set, not just the first. If a name repeats in
            // the input, the later pair's value is the one left.
            for (IProperty pluginProperty : pluginProperties) {
                if (pluginProperty.getName().equals(name)) {
                    pluginProperty.set(value);
                }
            }
        }
    }

}
