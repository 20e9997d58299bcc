// Replacement for andbase's AbAppConfig: only the download folder name the app uses.
package com.ab.global;

public class AbAppConfig {
	/** 下载根目录名 */
	public static String DOWNLOAD_ROOT_DIR = "download";
}
