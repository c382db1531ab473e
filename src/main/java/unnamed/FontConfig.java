/*
 * A Properties object that holds font file names and loads three Typefaces from them. loadFonts
 * picks a fonts directory, preferring external storage and otherwise a vfat mount whose path
 * contains "/emmc". It then copies each bundled font resource named by the font.normal, font.bold
 * and font.italic properties into that directory and creates a Typeface from the copied file. The
 * properties must be loaded before loadFonts is called, since the resource paths come from
 * getProperty.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FontConfig extends Properties {
	private static final long serialVersionUID = -3287997322727358347L;
	private File fontDir = null;

	public Typeface normalFont = null;
	public Typeface boldFont = null;
	public Typeface italicFont = null;

	public final void loadFonts(ClassLoader classLoader) throws Exception {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File base = Environment.getExternalStorageDirectory();
			fontDir = new File(base, "fonts");
			if(!fontDir.exists()) fontDir.mkdir();
		} else {
			// When several mounts match, the last one wins, because each match overwrites fontDir.
			for (File v : findVfatMounts()) {
				String path = v.getPath();
				if (path.contains("/emmc")) {
					fontDir = new File(path, "fonts");
					if (!fontDir.exists()) fontDir.mkdir();
				}
			}
		}

		// Failures are rethrown from copyFontFile, so loading stops at the first font that cannot
		// be copied.
		normalFont = Typeface.createFromFile(copyFontFile(classLoader.getResourceAsStream("vcc/mobile/sdk/data/font/" + getProperty("font.normal")), getProperty("font.normal")));
		boldFont = Typeface.createFromFile(copyFontFile(classLoader.getResourceAsStream("vcc/mobile/sdk/data/font/" + getProperty("font.bold")), getProperty("font.bold")));
		italicFont = Typeface.createFromFile(copyFontFile(classLoader.getResourceAsStream("vcc/mobile/sdk/data/font/" + getProperty("font.italic")), getProperty("font.italic")));
	}

	/**
	 * Copies the stream to fontDir/fileName in 1 KiB chunks, replacing any existing file. Both
	 * streams are closed in finally, and errors are printed and rethrown.
	 */
	private File copyFontFile(InputStream inputStream, String fileName) throws Exception {
		FileOutputStream fos = null;
		File f = new File(fontDir, fileName);
		try {
			fos = new FileOutputStream(f);

			int read;
			byte[] data = new byte[1 * 1024];
			// read returns -1 at the end of the stream, and the > 0 test also ends the loop on a
			// read of 0 bytes.
			while((read = inputStream.read(data)) > 0) {
				fos.write(data, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(fos != null) fos.close();
			if(inputStream != null) inputStream.close();
		}
		return f;
	}

	/**
	 * Scans /proc/mounts for vfat entries, with the regex capturing the second field, the mount
	 * point. A line "/dev/block/vold/179:1 /mnt/sdcard vfat rw 0 0" yields /mnt/sdcard. Paths
	 * containing "/asec", relative paths, and paths that are missing, not directories or
	 * unreadable are dropped. On a read error the exception is printed and the directories found
	 * so far are returned.
	 */
	private static ArrayList<File> findVfatMounts() throws Exception {
		ArrayList<File> directories = new ArrayList<File>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			Pattern pattern = Pattern.compile("\\s*\\S+\\s+(\\S+)\\s+vfat\\s+.*", Pattern.CASE_INSENSITIVE);
			while((line = reader.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					String path = matcher.group(1);
					if (!path.contains("/asec")) {
						File f = new File(path);
						if (f.isAbsolute()) {
							if(f.exists() && f.isDirectory() && f.canRead()) {
								directories.add(f);
							}
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directories;
	}
}
