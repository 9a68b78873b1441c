/*
 * Stand-in (stubs/unisafemail): the attachment set of the secure-mail maker, which has no published
 * artifact. Only the members the MAPPER (008_tms) calls: it collects the files (name and bytes)
 * that UniSafeSMailMaker packs with the mail content.
 */
package com.unisecure.unisafemail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AttachsSet {

	final List<String> names = new ArrayList<String>();
	final List<byte[]> contents = new ArrayList<byte[]>();

	public void addAttach(byte[] content, String name) {
		names.add(name);
		contents.add(content);
	}

	/** Reads the local file at path. */
	public void addAttach(String path, String name) throws IOException {
		addAttach(Files.readAllBytes(Paths.get(path)), name);
	}
}
