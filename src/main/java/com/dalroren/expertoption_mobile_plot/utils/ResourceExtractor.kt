/*
 * Keeps an unpacked copy of the bundled R.raw.assets zip in the app's files directory and redoes
 * the work only when the bundled zip changes. extractResources runs on a new thread. It compares
 * the CRC32 of the raw resource with that of a saved copy, plot_lib_assets.zip. On a mismatch it
 * replaces the saved copy and unpacks it into filesDir. It then posts the callback to the main
 * thread. The saved copy therefore serves as the record of the last extraction, and a failed
 * unpack deletes it.
 */
package com.dalroren.expertoption_mobile_plot.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalroren.expertoption_mobile_plot.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ResourceExtractor {
     private const val TAG = "ResourceExtractor"
     private const val OUTPUT_FILENAME = "plot_lib_assets.zip"

     /**
      * Computes the CRC32 one byte at a time through a buffer and closes the stream. Read errors
      * propagate to the caller.
      */
     private fun checksumInputStream(
         stream: InputStream
     ): Long {
         var byteRead: Int

         val buffered = BufferedInputStream(stream)
         val crc = CRC32()
         while (buffered.read().also { byteRead = it } != -1) crc.update(byteRead)
         buffered.close()
         return crc.value
     }

     /**
      * Like checksumInputStream, but any exception yields -1 and the stream is closed in every
      * case.
      */
     private fun checksumBufferedInputStream(
         stream: InputStream
     ): Long {
         var byteRead: Int
         var bufferedStream: BufferedInputStream? = null
         try {
             bufferedStream = BufferedInputStream(stream)
             val crc = CRC32()

             while (bufferedStream.read()
                 .also { byteRead = it } != -1
             ) crc.update(byteRead)

             return crc.value
         } catch(ex: java.lang.Exception) {
         } finally {
             bufferedStream?.close()
         }

         return -1
     }

     /**
      * Copies in 2048-byte chunks until end of stream, then closes both streams.
      */
     private fun copyFile(
         inStream: InputStream,
         outStream: OutputStream
     ) {
         val buffer = ByteArray(2048)
         var read: Int
         while (inStream.read(buffer).also { read = it } != -1) {
             outStream.write(buffer, 0, read)
         }
         inStream.close()
         outStream.close()
     }

     /**
      * A null callback posts nothing. Every non-null callback runs on the main thread.
      */
     private fun runOnUiThread(cb: (() -> Unit)?) {
         val h = Handler(Looper.getMainLooper())
         cb?.let { h.post { cb() } }
     }

     /**
      * Returns true only after every entry is processed. An IOException, including one from
      * writing a file whose directory does not exist yet, returns false.
      */
     private fun unpackZip(path: String, zipStream: InputStream): Boolean {
         val zis = ZipInputStream(BufferedInputStream(zipStream))
         try {
             var count: Int
             var filename: String
             val buffer = ByteArray(2048)
             var entry: ZipEntry? = null
             while (zis.nextEntry.also { entry = it } != null) {
                 filename = entry!!.name

                 // Need to create directories if not exists, or
                 // it will generate an Exception...
                 if (entry!!.isDirectory) {
                     val dir = File("$path/$filename")
                     Log.d(TAG, "extract dir $dir")
                     dir.mkdirs()
                     continue
                 }
                 Log.d(TAG, "extract file $path/$filename")
                 FileOutputStream("$path/$filename").use { fout ->
                     while (zis.read(buffer).also { count = it } != -1) {
                         fout.write(buffer, 0, count)
                     }
                 }
                 zis.closeEntry()
             }
             zis.close()
             return true
         } catch (e: IOException) {
             e.printStackTrace()
         } finally {
             zis.close()
         }
         return false
     }

     fun extractResources(context: Context?, cb: (() -> Unit)?) {
         Thread {
             // With a null context the thread ends without running the callback.
             if (context == null) return@Thread
             val rawZip: InputStream = context.getResources().openRawResource(R.raw.assets)
             // CRC32 values lie in 0..0xFFFFFFFF, so -1 never matches and forces extraction when
             // no saved copy can be read.
             var oldChecksum: Long = -1
             try {
                 // On first run the file is absent and openFileInput throws. The catch leaves
                 // oldChecksum at -1.
                 val savedZip: InputStream = context.openFileInput(OUTPUT_FILENAME)
                 oldChecksum = checksumBufferedInputStream(savedZip)
             } catch (ex: Exception) {}
             // Checksumming consumes and closes rawZip, which is why a fresh stream is opened for
             // the copy.
             val checksum: Long = checksumInputStream(rawZip)

             if (oldChecksum != checksum) {
                 context.deleteFile(OUTPUT_FILENAME)
                 val rawZipToCopy = context.getResources().openRawResource(R.raw.assets)
                 Log.d(TAG, "extract zip file")
                 val os = context.openFileOutput(OUTPUT_FILENAME, Context.MODE_PRIVATE)
                 copyFile(rawZipToCopy, os)

                 Log.d(TAG, "extract FROM zip file")

                 // openFileOutput stores the saved zip in this same filesDir, so it sits next to
                 // the unpacked files.
                 val path = context.applicationContext.filesDir.absolutePath
                 val resourceZip = context.openFileInput(OUTPUT_FILENAME)
                 // A failed unpack drops the saved copy, so the next call unpacks again.
                 if (!unpackZip(path, resourceZip)) context.deleteFile(OUTPUT_FILENAME)
             }
             // This runs whether or not anything was extracted, so callers are notified on every
             // call with a non-null context.
             runOnUiThread { cb?.invoke() }
         }.start()
     }
}
