// Stand-in for androidx.lifecycle's OnLifecycleEvent (obfuscated q): the event an observer method
// is called on.
package androidx.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface q {
  f_2.b value();
}
