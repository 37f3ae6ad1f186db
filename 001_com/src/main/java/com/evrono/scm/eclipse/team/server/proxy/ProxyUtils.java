package com.evrono.scm.eclipse.team.server.proxy;

import com.galletro.open4gl.StringHolder;
import com.galletro.open4gl.javaproxy.Connection;
import com.evrono.scm.eclipse.proxy.Roundtable;
import com.evrono.scm.eclipse.team.server.IRTBDataEntity;
import com.evrono.scm.eclipse.team.server.IRTBEntity;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBNodeEntity;
import com.evrono.scm.eclipse.team.server.ServerException;
import com.evrono.scm.eclipse.team.xml.XMLContent;
import com.evrono.scm.eclipse.team.xml.XMLDataEntity;
import com.evrono.scm.eclipse.team.xml.XMLEntity;
import com.evrono.scm.eclipse.team.xml.XMLMerge;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLNodeEntity;
import com.evrono.scm.eclipse.util.FileUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.xml.bind.JAXB;

/**
 * Static helpers that copy server entities into their XML binding counterparts and send requests
 * through the Roundtable proxy.
 */
class ProxyUtils
{
    /**
     * Per response type request counters, used only to number log lines and debug file names. The
     * map is a plain HashMap, so every access synchronizes on it.
     */
    private static final HashMap<Class<?>, Integer> RequestNumbers = new HashMap<>();

    /**
     * Copies the bindable properties from IRTBEntity to XMLEntity
     * 
     * @param entity The entity to convert
     * @param xmlEntity An existing XMLEntity to populate
     * @return The given XMLEntity populated with data from the IRTBEntity, or null if entity is null
     */
    static <T extends XMLEntity> T copyEntity(IRTBEntity entity, T xmlEntity)
    {
        if (entity == null)
        {
            return null;
        }
        // The caller supplies the target, so a null xmlEntity with a non-null entity throws
        // NullPointerException here.
        xmlEntity.setId(entity.getId());
        xmlEntity.setChangeId(entity.getChangeId());
        return xmlEntity;
    }

    /**
     * Copies the bindable properties from IRTBDataEntity to XMLDataEntity
     * 
     * @param dataEntity The entity to convert
     * @param xmlDataEntity An existing XMLDataEntity to populate
     * @return The given XMLDataEntity populated with data from the IRTBDataEntity, or null if dataEntity is null
     */
    static <T extends XMLDataEntity> T copyDataEntity(IRTBDataEntity dataEntity, T xmlDataEntity)
    {
        if (dataEntity == null)
        {
            return null;
        }
        // The base fields are copied first through copyEntity, and then the data fields are
        // layered on top.
        copyEntity(dataEntity, xmlDataEntity);
        xmlDataEntity.setName(dataEntity.getName());
        xmlDataEntity.setComment(dataEntity.getComment());
        return xmlDataEntity;
    }

    /**
     * Copies the bindable properties from IRTBNodeEntity to XMLNodeEntity
     * 
     * @param nodeEntity The entity to convert
     * @param xmlNodeEntity An existing XMLNodeEntity to populate
     * @return The given XMLNodeEntity populated with data from the IRTBNodeEntity, or null if nodeEntity is null
     */
    static <T extends XMLNodeEntity> T copyNodeEntity(IRTBNodeEntity nodeEntity, T xmlNodeEntity)
    {
        if (nodeEntity == null)
        {
            return null;
        }
        copyDataEntity(nodeEntity, xmlNodeEntity);
        // Only the id and change id of the owning node are copied here, not its path, content or
        // children.
        xmlNodeEntity.setNode(copyEntity(nodeEntity.getNode(), new XMLNode()));
        return xmlNodeEntity;
    }

    /**
     * Copies the bindable properties from IRTBNode to XMLNode
     * 
     * @param node The entity to convert
     * @param xmlNode An existing XMLNode to populate
     * @param depth The depth from which to load children
     * @return The given XMLNode populated with data from the IRTBNode, or null if node is null
     */
    static XMLNode copyNode(IRTBNode node, XMLNode xmlNode, Integer depth) throws Exception
    {
        if (node == null)
        {
            return null;
        }
        copyDataEntity(node, xmlNode);
        xmlNode.setPath(node.getPath());
        // A file node never recurses. Its depth is cleared, and only the length and charset are
        // copied into the content, never the bytes.
        if (node instanceof IRTBFileNode)
        {
            IRTBFileNode fileNode = (IRTBFileNode) node;
            xmlNode.setDepth(null);
            XMLContent xmlContent = new XMLContent();
            xmlContent.setLength(fileNode.getLength());
            xmlContent.setCharset(fileNode.getCharset());
            xmlNode.setContent(xmlContent);
        }
        else if (depth == null || depth > 0)
        { // process the folder
            // Every node that is not a file node is assumed to be a folder. Any other IRTBNode
            // type fails this cast.
            IRTBFolderNode folderNode = (IRTBFolderNode) node;
            // The depth is recorded only when the folder has children, so an empty folder
            // serialises without a depth.
            xmlNode.setDepth(folderNode.hasChildren() ? depth : null);
            List<XMLNode> xmlChildren = xmlNode.getNode();
            for (IRTBNode child : folderNode.getChildren())
            {
                // Each level down decrements the depth. For example, depth 2 loads the children
                // and grandchildren and stops at their children. A null depth stays null all the
                // way down.
                xmlChildren.add(copyNode(child, new XMLNode(), depth == null ? null : depth - 1));
            }
        }
        return xmlNode;
    }

    /**
     * Copies the bindable properties from IRTBNode to XMLNode
     * 
     * @param node The entity to convert
     * @param xmlNode An existing XMLNode to populate
     * @param depth The depth from which to load children
     * @return The given XMLNode populated with data from the IRTBNode, or null if node is null
     */
    static XMLNode copyNodeNoContent(IRTBNode node, XMLNode xmlNode, Integer depth) throws Exception
    {
        if (node == null)
        {
            return null;
        }
        copyDataEntity(node, xmlNode);
        xmlNode.setPath(node.getPath());
        // This mirrors copyNode, except that file nodes get no XMLContent at all.
        if (node instanceof IRTBFileNode)
        {
            xmlNode.setDepth(null);
        }
        else if (depth == null || depth > 0)
        { // process the folder
            IRTBFolderNode folderNode = (IRTBFolderNode) node;
            xmlNode.setDepth(folderNode.hasChildren() ? depth : null);
            List<XMLNode> xmlChildren = xmlNode.getNode();
            for (IRTBNode child : folderNode.getChildren())
            {
                xmlChildren.add(copyNodeNoContent(child, new XMLNode(), depth == null ? null : depth - 1));
            }
        }
        return xmlNode;
    }

    /**
     * Copies the bindable properties from IRTBMerge to XMLMerge
     * 
     * @param merge The entity to convert
     * @param xmlMerge An existing XMLMerge to populate
     * @return The given XMLMerge populated with data from the IRTBMerge, or null if merge is null
     */
    static XMLMerge copyMerge(IRTBMerge merge, XMLMerge xmlMerge)
    {
        if (merge == null)
        {
            return null;
        }
        xmlMerge.setBranchId(merge.getBranchId());
        xmlMerge.setChangeActionId(merge.getChangeActionId());
        return xmlMerge;
    }

    /**
     * Processes a request through the Roundtable proxy
     * 
     * @param roundtable The Roundtable to use to process the request
     * @param t The request object to process
     * @param type The type of response object to return
     * @return The response object
     */
    static <T> T processRequest(Roundtable roundtable, T t, Class<T> type) throws Exception
    {
        // get the next request number
        Integer requestNumber;
        synchronized (RequestNumbers)
        {
            requestNumber = RequestNumbers.get(type);
            // The first request of each type is numbered 1.
            if (requestNumber == null)
            {
                requestNumber = 0;
            }
            RequestNumbers.put(type, ++requestNumber);
        }
        Logger logger = LoggerUtils.getLogger(type);

        // create the request xml
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JAXB.marshal(t, baos);
        // JAXB writes UTF-8, as the XML declaration says; the response is read back the same way.
        String xml = new String(baos.toByteArray(), StandardCharsets.UTF_8);
        logger.fine(type.getSimpleName() + " " + requestNumber + " Request\n" + xml + '\n');

        // write out the request
        if (logger.isLoggable(Level.FINEST) && ProxyConfiguration.DebugDirectory != null)
        {
            try
            {
                File file = new File(ProxyConfiguration.DebugDirectory);
                FileUtils.createDirectory(file);
                file = new File(file, type.getSimpleName() + " " + requestNumber + " Request.xml");
                FileUtils.writeToFile(file, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // process the request
        long time = System.currentTimeMillis();
        // The same holder carries the request XML in and the response XML out.
        StringHolder stringHolder = new StringHolder(xml);
        try
        {
            roundtable.processRequest(stringHolder);
        }
        catch (Throwable t1)
        {
            throw new ServerException(t1);
        }
        xml = stringHolder.getStringValue();
        logger.finer(type.getSimpleName() + " " + requestNumber + " Response Time = "
            + (System.currentTimeMillis() - time) + '\n' + xml + '\n');

        // write out the response
        if (logger.isLoggable(Level.FINEST) && ProxyConfiguration.DebugDirectory != null)
        {
            try
            {
                File file = new File(ProxyConfiguration.DebugDirectory);
                FileUtils.createDirectory(file);
                file = new File(file, type.getSimpleName() + " " + requestNumber + " Response.xml");
                FileUtils.writeToFile(file, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // create the response object
        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        // The response is unmarshalled into the same type as the request, so the two must share
        // one JAXB class.
        return JAXB.unmarshal(bais, type);
    }

    /**
     * Creates a new Roundtable using the server URI
     * 
     * @param uri The URI of the Roundtable server
     * @return The new Roundtable
     */
    static Roundtable createRoundtable(URI uri) throws Exception
    {
        // The provider fills the callbacks in place. Index 0 must be a NameCallback and index 1
        // must be a PasswordCallback, or the casts below fail.
        Callback[] callbacks = ProxyConfiguration.CredentialsProvider.getCallbacks(uri);
        ProxyConfiguration.CredentialsProvider.getCredentials(uri, callbacks);
        NameCallback nameCallback = (NameCallback) callbacks[0];
        PasswordCallback passwordCallback = (PasswordCallback) callbacks[1];
        Roundtable roundtable = null;
        try
        {
            Connection connection = new Connection(uri.toString(), nameCallback.getName(),
                new String(passwordCallback.getPassword()), "");

            connection.setCertificateStore(ProxyConfiguration.CertificateStore);
            roundtable = new Roundtable(connection);
            // The version check runs before the credentials are saved, so a rejected client or a
            // failed connection stores nothing.
            roundtable.checkClientVersion(ProxyConfiguration.ClientVersion);
        }
        catch (Throwable t)
        {
            throw new ServerException(t);
        }
        // Credentials are stored only after a successful connect. On failure the password array is
        // not cleared.
        ProxyConfiguration.CredentialsProvider.setCredentials(uri, callbacks);
        passwordCallback.clearPassword();
        return roundtable;
    }
}
