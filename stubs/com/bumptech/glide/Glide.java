// Stand-in for Glide (com.bumptech.glide): with(context).asBitmap().load(url).submit().get()
// reads the URL on a thread of its own and decodes it to a bitmap. Prints "glide load <url>";
// every URL asked for is kept in loaded.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class Glide {
  public static final List<String> loaded = new CopyOnWriteArrayList<>();

  private String mUrl;

  public static Glide with(Context context) {
    return new Glide();
  }

  public Glide asBitmap() {
    return this;
  }

  public Glide load(String url) {
    mUrl = url;
    return this;
  }

  public Future<Bitmap> submit() {
    String url = mUrl;
    System.out.println("glide load " + url);
    loaded.add(url);
    FutureTask<Bitmap> task = new FutureTask<>(() -> {
      try (InputStream in = new URL(url).openStream()) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) throw new IOException("not an image: " + url);
        return bitmap;
      }
    });
    new Thread(task, "glide").start();
    return task;
  }
}
