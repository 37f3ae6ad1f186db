/*
 * Writes a ProxyTag, built from a URI and an XMLTag, and then a plain string into one object
 * stream. Reading both back shows that the tag restores its branch name and leaves the stream
 * exactly at the next object.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrono.scm.eclipse.team.xml.XMLTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProxyTagTest {

    @Test
    void aTagIsReadBackWithTheObjectsAfterIt(@TempDir Path dir) throws Exception {
        XMLTag xmlTag = new XMLTag();
        xmlTag.setBranchName("main");
        File file = dir.resolve("tags").toFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ProxyTag(new URI("rtb://localhost/repo"), xmlTag));
            // Reading this string back as "next" shows that the tag's serialized form is read to
            // its exact end, neither short of it nor past it.
            out.writeObject("next");
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            assertEquals("main", ((ProxyTag) in.readObject()).getBranchName());
            assertEquals("next", in.readObject());
        }
    }
}
