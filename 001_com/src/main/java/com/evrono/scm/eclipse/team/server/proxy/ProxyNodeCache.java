package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.RTBTeamPlugin;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.util.FileUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;

/**
 * This class overrides the ProxyMemoryNodeCache Class to provide disk
 * persistence.
 * 
 * Note: the disk cache resides in the plugin's state location.
 */
public class ProxyNodeCache extends ProxyMemoryNodeCache
{
	private static final Logger LOGGER = LoggerUtils.getLogger(ProxyNodeCache.class);
	/**
	 * The directory is fixed when the class loads, so the plugin instance must already exist then.
	 */
	private static final File cacheDirectory = RTBTeamPlugin.getInstance().getStateLocation().append(
			"Cache").toFile();

	/**
	 * @see IRTBNodeCache#flush()
	 */
	@Override
	public synchronized void flush()
	{
		// Be sure to flush the memory cache as well
		super.flush();
		// Remove all folders and files in the cache
		FileUtils.delete(cacheDirectory);
	}

	/**
	 * @see IRTBNodeCache#isFlushed()
	 */
	@Override
	public boolean isFlushed()
	{
		// Flushed here means the cache directory is gone; the memory cache is not checked.
		return !cacheDirectory.exists();
	}

	/**
	 * @see IRTBNodeCache#cache(IRTBFolderNode)
	 */
	@Override
	public synchronized void cache(IRTBFolderNode folderNode)
	{
		// Cache first in memory
		super.cache(folderNode);
		XMLNode xmlNode = ((ProxyNode) folderNode).getXMLNode();
		// Write the xml to disk
		writeToDisk(xmlNode);
		// Also write any child nodes that are files
		for (XMLNode childNode : xmlNode.getNode())
		{
			if (childNode.getContent() != null)
			{
				writeToDisk(childNode);
			}
		}
	}

	/**
	 * @see IRTBNodeCache#get(URI, String, String)
	 */
	@Override
	public synchronized IRTBNode get(URI uri, String nodeId, String changeId)
	{
		if (uri == null || nodeId == null || changeId == null)
		{
			return null;
		}
		IRTBNode node = super.get(uri, nodeId, changeId);
		if (node != null)
		{
			return node;
		}
		// Try to obtain from disk
		XMLNode xmlNode = readFromDisk(nodeId, changeId);
		if (xmlNode != null)
		{
			node = createNode(uri, xmlNode);
			// A disk entry that fails validation is deleted and the lookup misses.
			if (!node.isValid())
			{
				// Can't use it anymore, so remove it
				removeFromDisk(nodeId, changeId);
				return null;
			}
			// Cache it in memory upon get
			MEMORY_CACHE.put(hashKey(uri, nodeId, changeId), node);
		}
		return node;
	}

	/**
	 * Writes the XMLNode to the disk cache.
	 * 
	 * @param xmlNode contains the XMLNode with all its data filled in.
	 */
	private static void writeToDisk(XMLNode xmlNode)
	{
		try
		{
			final File cacheFile = getCacheFile(xmlNode.getId(), xmlNode.getChangeId(),
					true);
			// An existing file is never overwritten; since a change id fixes the content, the
			// first copy is kept.
			if (cacheFile.exists())
			{
				return;
			}
			FileOutputStream fos = new FileOutputStream(cacheFile);
			try
			{
				// Marshal the entity to an XML file
				JAXB.marshal(xmlNode, fos);
				// Flush the stream
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{
			// Write failures are only logged; the node stays cached in memory.
			LOGGER.log(Level.WARNING, e.toString(), e);
		}
	}

	/**
	 * Reads the XMLNode from the disk cache.
	 * 
	 * @param nodeId contains the nodeId.
	 * @param changeId contains the changeId.
	 * @return returns the XMLNode instantiated from values in the disk cache.
	 */
	private static XMLNode readFromDisk(String nodeId, String changeId)
	{
		try
		{
			final File cacheFile = getCacheFile(nodeId, changeId, false);
			if (!cacheFile.exists())
			{
				return null;
			}
			FileInputStream fis = new FileInputStream(cacheFile);
			try
			{
				// Unmarshal the entity from an XML file
				XMLNode xmlNode = JAXB.unmarshal(cacheFile, XMLNode.class);
				return xmlNode;
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, e.toString(), e);
			// A corrupt or unreadable file is logged and treated as a cache miss.
			return null;
		}
	}

	/**
	 * Removes the XMLNode from disk cache. This is used when the cached node
	 * failed validation when get(uri...) was called.
	 * 
	 * @param nodeId contains the nodeId.
	 * @param changeId contains the changeId.
	 */
	private static void removeFromDisk(String nodeId, String changeId)
	{
		try
		{
			final File cacheFile = getCacheFile(nodeId, changeId, false);
			if (cacheFile.exists())
			{
				cacheFile.delete();
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, e.toString(), e);
		}
	}

	/**
	 * Retrieves the cache file pointed to by nodeId and changeId.
	 * 
	 * @param nodeId contains the nodeId.
	 * @param changeId contains the changeId.
	 * @param isCreate if true then create all neccessary folders.
	 * @return returns the cached file.
	 * @throws Exception
	 */
	private static File getCacheFile(String nodeId, String changeId, boolean isCreate)
			throws Exception
	{
		// The layout is Cache/changeId/nodeId, so the ids are used directly as file and folder
		// names.
		File file = cacheDirectory;
		if (isCreate && !file.exists())
		{
			file.mkdir();
		}
		file = new File(file, changeId);
		if (isCreate && !file.exists())
		{
			file.mkdir();
		}
		return new File(file, nodeId);
	}
}
