/*
 * An abstract ContentProvider that does setup work when it is created and serves no data.
 * Subclasses supply initialize(), and onCreate passes the function it returns to
 * ProviderSetup.setup. Every data operation throws, as in EmptyProvider.
 */
package com.github.florent37.application.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

abstract class ProviderInitializer : ContentProvider() {

    /**
     * initialize() is called inside onCreate, so any exception it throws escapes before true is
     * returned.
     */
    override fun onCreate(): Boolean {
        ProviderSetup.setup(initialize())
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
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

    /**
     * The returned function is handed to ProviderSetup.setup, and initialize() is called once for
     * each onCreate.
     */
    abstract fun initialize(): (Application) -> Unit
}
