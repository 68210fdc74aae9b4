// Stand-in for androidx.core.content.FileProvider: getUriForFile maps a file to a content URI of
// the provider declared with that authority, through the roots of its FILE_PROVIDER_PATHS xml
// (files-path and cache-path). Each URI given is printed and kept in given.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {
  public static final List<Uri> given = new CopyOnWriteArrayList<>();

  public static Uri getUriForFile(Context context, String authority, File file) {
    ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
    if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
    try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
      String path = file.getCanonicalPath();
      for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
        if (type != XmlPullParser.START_TAG) continue;
        // Only files-path and cache-path are read in this stub; the library also maps root-path,
        // external-path and the other external roots, so files under those throw here.
        File base = "files-path".equals(xml.getName()) ? context.getFilesDir()
            : "cache-path".equals(xml.getName()) ? context.getCacheDir() : null;
        if (base == null) continue;
        String root = new File(base, String.valueOf(xml.getAttributeValue(null, "path"))).getCanonicalPath();
        // The first root in xml order that holds the file wins here, where the library picks the
        // most specific, longest matching root.
        if (!path.startsWith(root + "/")) continue;
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
            .encodedPath(Uri.encode(xml.getAttributeValue(null, "name")) + "/" + Uri.encode(path.substring(root.length() + 1), "/")).build();
        given.add(uri);
        System.out.println("fileprovider getUriForFile " + path + " " + uri);
        return uri;
      }
      throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    } catch (Exception e) {
      if (e instanceof IllegalArgumentException) throw (IllegalArgumentException) e;
      throw new IllegalArgumentException("Failed to parse FILE_PROVIDER_PATHS", e);
    }
  }

  // The provider's own side (serving the files to other apps) is not reached here.
  @Override public boolean onCreate() { return true; }
  @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
  @Override public String getType(Uri uri) { return null; }
  @Override public Uri insert(Uri uri, ContentValues values) { return null; }
  @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
  @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
