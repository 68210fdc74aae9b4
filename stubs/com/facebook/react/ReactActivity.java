// Stand-in for React Native's ReactActivity: hands activity results and new intents on to the
// ReactContext that resumed with it, as React Native's instance manager does.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import com.facebook.react.bridge.ReactContext;

public class ReactActivity extends Activity {
  ReactContext mReactContext;

  public void setReactContext(ReactContext context) {
    mReactContext = context;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mReactContext != null) mReactContext.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (mReactContext != null) mReactContext.onNewIntent(intent);
  }
}
