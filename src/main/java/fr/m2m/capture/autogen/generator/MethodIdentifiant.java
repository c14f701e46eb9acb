/*
 * Records a method's signature and Java name so a later method can be recognized as the same one;
 * isSame calls equals on both recorded fields, so they must be non-null.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

public class MethodIdentifiant {
  public String signature;
  public String name;
  
  public boolean isSame(AutoGenMethodInfo methodInfo) {
    if (signature.equals(methodInfo.signature) && name.equals(methodInfo.nameJava))
      return true;
    return false;
  }
  
  public static MethodIdentifiant build(AutoGenMethodInfo methodInfo) {
    MethodIdentifiant identifiant = new MethodIdentifiant();
    identifiant.signature = methodInfo.signature;
    identifiant.name = methodInfo.nameJava;
    return identifiant;
  }
}
