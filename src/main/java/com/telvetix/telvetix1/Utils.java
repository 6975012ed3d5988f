/*
 * Resolves relative paths against the external storage root, either to open an existing file or to
 * copy data into one. The data comes from a given stream or, in a background task, from an http
 * URL. Every public call first checks the storage state, and downloads also check the INTERNET
 * permission.
 */
package com.telvetix.telvetix1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * Reads and writes files under the external storage root. Failures are never reported: reads
 * return null and a write that fails leaves no file.
 */
public class Utils {
  private static final String     RW  = Environment.MEDIA_MOUNTED,
                                  RO  = Environment.MEDIA_MOUNTED_READ_ONLY,
                                  INET= Manifest.permission.INTERNET;
  private static final int        OK  = PackageManager.PERMISSION_GRANTED;
  private static final File  EXT_DIR  = Environment.getExternalStorageDirectory();
  
  public static File ReadFileFromSD(String file) {
    // Both slash kinds become the platform separator, so img\a/b.png turns into img/a/b.png.
    File f = new File(EXT_DIR, file.replaceAll("\\\\|/", File.separator));
    return isReadReady(f) ? f : null;
  }
  
  public static InputStream ReadFromSD(String file) {
    File f = ReadFileFromSD(file);
    if(f == null) return null;
    try {
      return new BufferedInputStream(new FileInputStream(f));
    } catch (FileNotFoundException e) {
      return null;
    }
  }
  
  public static void WriteToSD(Context ctx, URL url, String file) {
    // Starts only on a writable mount with the INTERNET permission granted; the copy then runs on
    // a worker thread.
    if(isWriteReady(ctx) && isGranted(ctx, INET))
      new BackgroundDownload(ctx, file).execute(url);
  }
  
  public static void WriteToSD(Context ctx, String url, String file) {
    try {
      if(URLUtil.isHttpUrl(url)) WriteToSD(ctx, new URL(url), file);
    } catch(MalformedURLException e) {}
  }
  
  public static void WriteToSD(Context ctx, InputStream in, String file) {
    if(isWriteReady(ctx)) {
      File f = new File(EXT_DIR, file.replaceAll("\\\\|/", File.separator));
      // 16 << 10 is 16384 bytes. Each pass reads into the buffer, flips it for writing, then
      // compacts it so that bytes the file channel did not take move to the front.
      ByteBuffer b = ByteBuffer.allocateDirect(16 << 10);
      // The file always lies under the storage root, so it has a parent, and any missing folders
      // are created.
      f.getParentFile().mkdirs();
      // Closing these channels also closes the given stream and the output file.
      try (ReadableByteChannel rb = Channels.newChannel(in);
           FileChannel w = new FileOutputStream(f).getChannel()) {
        while((rb.read(b)) != -1) { b.flip(); w.write(b); b.compact(); }
        // drain whatever is still buffered after end of stream
        b.flip();
        while(b.hasRemaining())     w.write(b);
      } catch (FileNotFoundException e) {
      } catch (IOException e) { f.delete(); }  // no partial file stays
    }
  }

  private static boolean isWriteReady(Context ctx) {
    String s = Environment.getExternalStorageState();
    return s.equals(RW) ? EXT_DIR.canWrite() : false;
  }
  
  /**
   * Reads accept a read-write or a read-only mount, but the path must name an existing regular
   * file.
   */
  private static boolean isReadReady(File f) {
    String s = Environment.getExternalStorageState();
    return (s.equals(RW) || s.equals(RO)) ? (EXT_DIR.canRead() ? 
      (f.exists() && f.isFile()) : false) : false;
  }
  
  private static boolean isGranted(Context ctx, String s) {
    PackageManager pm = ctx.getPackageManager();
    return pm.checkPermission(s, ctx.getPackageName()) == OK;
  }
  
  private static class BackgroundDownload extends AsyncTask<URL, Void, Void> {
    private Context ctx;
    private String  path;
    
    public BackgroundDownload(Context ctx, String path) { 
      this.ctx  = ctx;
      this.path = path;
    }
    
    @Override
    protected Void doInBackground(URL... src) {
      // Only the first URL is used, and the opened stream goes to the stream overload, which does
      // the copy.
      try { WriteToSD(ctx, src[0].openStream(), path); }
      catch (IOException e) {}
      return null;
    }
  }
}
