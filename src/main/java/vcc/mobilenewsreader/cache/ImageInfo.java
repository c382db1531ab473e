/*
 * Mutable request for one image download: URL, id, target folder, optional listener and file
 * extension.
 */
package vcc.mobilenewsreader.cache;

import java.io.File;

public class ImageInfo {
	public ImageInfo(String url){
		urlImage = url;
	}
	public String urlImage;
	public String id;
	public File urlFile;
	public ImageListener imageListener;
	public String extentsion = ".jpg";
}
