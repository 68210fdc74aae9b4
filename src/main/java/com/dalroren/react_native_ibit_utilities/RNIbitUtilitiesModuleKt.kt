@file:JvmName("RNIbitUtilitiesModuleKt")

package com.dalroren.react_native_ibit_utilities

/**
 * Installer package names compared against the install source reported by the package manager.
 */
val GOOGLE_STORE_PACKAGE = "com.android.vending"

val HUAWEI_STORE_PACKAGE = "com.huawei.appmarket"

val OPPO_STORE_PACKAGE = "com.oppo.market"

val XIAOMI_STORE_PACKAGE = "com.xiaomi.market"
