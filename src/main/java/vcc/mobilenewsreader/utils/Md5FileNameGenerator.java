package vcc.mobilenewsreader.utils;

/**
 * The same file name for the same url wherever it is made (NewsCache writes the files, the screens
 * find them again by it).
 */
public class Md5FileNameGenerator {
	private static final com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator GENERATOR = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();

	public static String generate(String url) {
		return GENERATOR.generate(url);
	}
}
