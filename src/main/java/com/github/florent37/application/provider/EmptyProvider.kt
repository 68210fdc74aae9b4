/*
 * A base ContentProvider in which every data operation throws. Subclasses therefore serve no data
 * and use the provider only for its onCreate hook, which they must still implement.
 */
package com.github.florent37.application.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

abstract class EmptyProvider : ContentProvider() {
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // This throws a plain Exception rather than returning null or zero, so any resolver call
        // that reaches a subclass fails at once.
        throw Exception("unimplemented")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw Exception("unimplemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw Exception("unimplemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw Exception("unimplemented")
    }

    override fun getType(uri: Uri): String? {
        throw Exception("unimplemented")
    }
}
