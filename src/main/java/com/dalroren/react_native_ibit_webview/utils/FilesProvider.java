/*
 * Subclasses the AndroidX file provider without adding or overriding any behavior.
 */
package com.dalroren.react_native_ibit_webview.utils;

import androidx.core.content.FileProvider;

public class FilesProvider extends FileProvider {
}
