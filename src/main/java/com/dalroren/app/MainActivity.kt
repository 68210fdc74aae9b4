package com.dalroren.app

import com.facebook.react.ReactActivity

/** The launcher: React Native's activity, which hands results and new intents on to the modules. */
class MainActivity : ReactActivity()
