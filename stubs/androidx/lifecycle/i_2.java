// Stand-in for androidx.lifecycle's LifecycleObserver (obfuscated i_2): marks an object whose
// methods annotated with q the lifecycle calls.
package androidx.lifecycle;

public interface i_2 {}
