/*
 * Stand-in for the Android support library's FileProvider (android.support.v4.content): turns a
 * file under one of the roots named in the provider's "android.support.FILE_PROVIDER_PATHS"
 * meta-data (an xml <paths> resource: files-path, cache-path, external-path, external-files-path,
 * external-cache-path, each with name and path) into content://<authority>/<name>/<relative path>,
 * and serves those files (open, query of name and size, type, delete) as a ContentProvider.
 * Files outside every root are refused.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
	private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if (isUnder(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length())) {
				best = root;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}
		String rootPath = best.getValue().getPath();
		String relative = path.substring(rootPath.endsWith("/") ? rootPath.length() : Math.min(rootPath.length() + 1, path.length()));
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
	}

	private static boolean isUnder(String path, String rootPath) {
		return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
	}

	/** The roots (name -> canonical directory) of the provider with this authority. */
	private static Map<String, File> getRoots(Context context, String authority) {
		// The stub resolves the provider and parses its paths XML again on every call, whereas the
		// library FileProvider caches the parsed roots per authority.
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		int resId = (info.metaData != null) ? info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS) : 0;
		if (resId == 0) {
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		}
		Map<String, File> roots = new LinkedHashMap<>();
		XmlResourceParser in = context.getResources().getXml(resId);
		try {
			int type;
			while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = in.getAttributeValue(null, "name");
				String path = in.getAttributeValue(null, "path");
				File base = baseDir(context, in.getName());
				if (base != null && !TextUtils.isEmpty(name)) {
					File dir = (path == null) ? base : new File(base, path);
					roots.put(name, dir.getCanonicalFile());
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		} finally {
			in.close();
		}
		return roots;
	}

	private static File baseDir(Context context, String tag) {
		switch (tag) {
			case "files-path":
				return context.getFilesDir();
			case "cache-path":
				return context.getCacheDir();
			case "external-path":
				return Environment.getExternalStorageDirectory();
			case "external-files-path":
				return context.getExternalFilesDir(null);
			case "external-cache-path":
				return context.getExternalCacheDir();
			default:
				return null;
		}
	}

	/** The file a content uri of this provider stands for; refuses paths that leave their root. */
	private File getFileForUri(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		if (path == null) {
			throw new FileNotFoundException("No path in " + uri);
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		int split = path.indexOf('/');
		String name = Uri.decode(split < 0 ? path : path.substring(0, split));
		String relative = (split < 0) ? "" : Uri.decode(path.substring(split + 1));
		File root = getRoots(getContext(), uri.getAuthority()).get(name);
		if (root == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File file;
		try {
			file = new File(root, relative).getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
		}
		if (!isUnder(file.getPath(), root.getPath())) {
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return file;
	}

	/**
	 * The stub overrides neither attachInfo nor adds any other check, so it accepts an exported
	 * provider or one without grantUriPermissions; the library FileProvider throws a
	 * SecurityException for either case when it is attached.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = getFileForUri(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		String[] columns = (projection == null) ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		Object[] row = new Object[columns.length];
		// A requested column other than the display name or the size stays in this cursor with a
		// null value; the library FileProvider leaves unknown columns out of the cursor
		// altogether.
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
				row[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(columns[i])) {
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = (name == null) ? -1 : name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			return getFileForUri(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
