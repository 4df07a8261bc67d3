/*
 * Checks Utils.unZip and Utils.getSha1Hash on real files in a JUnit temporary folder. The zip
 * helper builds each archive in memory, and dirWith writes it as x.zip. unZip is given the archive
 * name and the folder path with a trailing separator. The tests then check which files are left in
 * the folder.
 */
package jp.co.obraria.android.lib.social.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Stored entries "name", "content", ...; a name ending in "/" is a folder.
	private static byte[] zip(String... nameContent) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < nameContent.length; i += 2) {
			byte[] data = nameContent[i + 1].getBytes(StandardCharsets.UTF_8);
			ZipEntry entry = new ZipEntry(nameContent[i]);
			CRC32 crc = new CRC32();
			crc.update(data);
			// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// throws.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCrc(crc.getValue());
			out.putNextEntry(entry);
			out.write(data);
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	private File dirWith(byte[] zip) throws IOException {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "x.zip").toPath(), zip);
		return dir;
	}

	@Test
	public void unZipSkipsMacFilesAndFlattensFolders() throws Exception {
		// Of these five entries, only a.txt and b.txt are extracted. b.txt lands at the top level,
		// and no dir folder is created.
		File dir = dirWith(zip("__MACOSX/._a.txt", "m", ".DS_Store", "d", "dir/", "", "dir/b.txt", "bee", "a.txt", "ay"));
		assertTrue(Utils.unZip("x.zip", dir.getPath() + File.separator));
		assertEquals(new HashSet<String>(Arrays.asList("x.zip", "a.txt", "b.txt")),
				new HashSet<String>(Arrays.asList(dir.list())));
		assertEquals("bee", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unZipFailureRemovesExtractedFiles() throws Exception {
		byte[] corrupt = zip("a.txt", "ay", "b.txt", "CORRUPT");
		// ISO-8859-1 maps each byte to one char, so the index is the byte offset. Changing the
		// first stored data byte to 'X' makes the data disagree with its CRC, so b.txt fails after
		// a.txt has been written.
		corrupt[new String(corrupt, StandardCharsets.ISO_8859_1).indexOf("CORRUPT")] = 'X';
		File dir = dirWith(corrupt);
		assertFalse(Utils.unZip("x.zip", dir.getPath() + File.separator));
		// The failed run removes the a.txt it had already extracted.
		assertFalse(new File(dir, "a.txt").exists());
		assertFalse(new File(dir, "b.txt").exists());

		dir = dirWith(zip("a.txt", "ay", "sub", "s"));
		// A folder named sub blocks writing the entry sub, so extraction fails; a.txt is removed
		// but the existing folder stays.
		assertTrue(new File(dir, "sub").mkdir());
		assertFalse(Utils.unZip("x.zip", dir.getPath() + File.separator));
		assertFalse(new File(dir, "a.txt").exists());
		assertTrue(new File(dir, "sub").isDirectory());
	}

	@Test
	public void sha1OfFileAndNullForMissingFile() throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest("hello".getBytes(StandardCharsets.UTF_8))) {
			// Builds lower-case hex with two digits per byte, which gives 40 characters for SHA-1.
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), Utils.getSha1Hash(file.getPath()));
		assertNull(Utils.getSha1Hash(new File(tmp.getRoot(), "missing").getPath()));
	}
}
