/*
 * Builds a directory, a subdirectory and a file under the shared home of the VFileSystem
 * singleton. It checks absolute and relative lookup, filtered listing and deletion.
 */
package com.mirevo.web.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The virtual file system that processes, uploads and downloads live in. */
public class VFSTest {
	@Test
	public void pathsResolveListAndDelete() {
		VFile home = VFileSystem.getFileSystem().getHome();
		MemvDir user = new MemvDir(home, "vfs-user");
		MemvDir sub = new MemvDir(user, "sub");
		MemvFile f = new MemvFile(sub, "f.txt");
		assertEquals("/home/vfs-user/sub/f.txt", f.getPath());
		assertSame(f, VFileSystem.getFileSystem().getRoot().getFile("/home/vfs-user/sub/f.txt"));
		assertSame(f, home.getFile("vfs-user/sub/f.txt"));
		assertEquals(1, user.listFiles(x -> x.isDir()).size());
		assertEquals(0, user.listFiles(x -> !x.isDir()).size());
		// delete returns the removed node; afterwards a lookup of the path below it returns null,
		// while "vfs-user" stays in the shared tree.
		assertSame(sub, home.delete("vfs-user/sub"));
		assertNull(home.getFile("vfs-user/sub/f.txt"));
	}
}
