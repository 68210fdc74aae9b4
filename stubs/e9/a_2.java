// Stand-in for an annotation (obfuscated name) that the generated specs put on their methods.
package e9;

public @interface a_2 {}
