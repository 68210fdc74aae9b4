// Stand-in for Play Core's install-state listener (obfuscated name): told each InstallState.
package kd;

import com.google.android.play.core.install.InstallState;

public interface b_2 {
  void a(InstallState state);
}
