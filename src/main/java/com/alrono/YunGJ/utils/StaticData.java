/*
 * Holds app-wide settings and flags in public static fields that any class may read or overwrite.
 */
package com.alrono.YunGJ.utils;

import android.os.Environment;

import java.io.File;

/**
 * 全局静态数据
 */
public class StaticData {
	public static String appVer = "1.0";
	/** The app's folder on external storage. */
	public static String filePath = Environment.getExternalStorageDirectory()
			+ File.separator + "YunGJ";
	/** A one-shot request for Main to show the mine tab on resume. */
	public static boolean sign = false;
	/** A one-shot request for ShoppingCartList to reload the cart on resume. */
	public static boolean spcart = false;
	/** The backend address: this machine, where the stand-in server of stubs/ listens. */
	public static String entry = "http://localhost:18080";
}
