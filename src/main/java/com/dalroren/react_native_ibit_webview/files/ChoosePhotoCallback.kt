/*
 * Callback for a photo pick: onChoose gets the chosen value, and onCancel reports that none was
 * chosen.
 */
package com.dalroren.react_native_ibit_webview.files

interface ChoosePhotoCallback<in T> {
  fun onChoose(photo: T)
  fun onCancel()
}
