package com.dalroren.react_native_ibit_webview.files

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.dalroren.react_native_ibit_webview.utils.PermissionsUtil
import java.io.File

/**
 * Asks the user for a photo through one system chooser: the gallery and, when the camera
 * permission is granted (else it is asked for, for the next time), the camera, which writes to a
 * file shared through FilesProvider. onActivityResult hands the path of the chosen file to
 * onChoose (a gallery pick is copied to a file first), or calls onCancel.
 */
class ChoosePhotoHelper private constructor(
  private val activity: Activity,
  private val callback: ChoosePhotoCallback<String>
) {
  private var filePath: String? = null
  private var cameraFilePath: String? = null

  fun setFilePath(path: String?) {
    filePath = path
  }

  fun setCameraFilePath(path: String?) {
    cameraFilePath = path
  }

  fun show() {
    val gallery = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
    val chooser = Intent.createChooser(gallery, null)
    if (PermissionsUtil.checkAndRequestPermission(activity, REQUEST_CODE_CAMERA_PERMISSION, Manifest.permission.CAMERA)) {
      val file = newFile("camera", "jpg")
      cameraFilePath = file.absolutePath
      val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority(activity), file))
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
      chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
    }
    activity.startActivityForResult(chooser, REQUEST_CODE_CHOOSE)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != REQUEST_CODE_CHOOSE) return
    val picked = data?.data
    filePath = when {
      resultCode != Activity.RESULT_OK -> null
      picked != null -> copy(picked)
      else -> cameraFilePath
    }
    val path = filePath
    if (path == null) callback.onCancel() else callback.onChoose(path)
  }

  /** The gallery's pick copied into the helper's folder; null if it cannot be read. */
  private fun copy(uri: Uri): String? = try {
    val type = runCatching { activity.contentResolver.getType(uri) }.getOrNull()
    val file = newFile("gallery", type?.substringAfter('/', "jpg") ?: "jpg")
    activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    file.absolutePath
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }

  private fun newFile(prefix: String, extension: String): File {
    val dir = File(activity.cacheDir, PHOTOS_DIR).apply { mkdirs() }
    return File(dir, "${prefix}_${System.currentTimeMillis()}.$extension")
  }

  class Builder internal constructor(private val activity: Activity) {
    fun asFilePath() = this

    fun build(callback: ChoosePhotoCallback<String>) = ChoosePhotoHelper(activity, callback)
  }

  companion object {
    const val REQUEST_CODE_CHOOSE = 4701
    const val REQUEST_CODE_CAMERA_PERMISSION = 4702
    /** The folder under the cache that FilesProvider's paths xml (webview_files_paths) shares. */
    const val PHOTOS_DIR = "photos"

    fun authority(activity: Activity) = "${activity.packageName}.webview.files"

    fun with(activity: Activity) = Builder(activity)
  }
}
