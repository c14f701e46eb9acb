/*
 * Base for C# type generators that feed members into a method part while keeping per-instance
 * state: methodsAdded remembers emitted methods and transformersAdded the transformer members
 * already written. addMethod walks a type's interfaces depth-first before the type itself, so a
 * method declared in an interface and repeated in the implementing type is emitted once, under the
 * interface's descriptor. Neither collection is cleared here, so reusing an instance for a second
 * type would skip every method already seen for the first.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenClassGenerator;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.MethodIdentifiant;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AAutoGenClassGenerator implements IAutoGenClassGenerator {
  
  protected final IPackagePart packagePart;
  protected final IMethodPart methodPart;
  protected final IAutoGenConsignGenerator generatorConsign;

  /**
   * A linear list matched on signature and name together, so overloads with different signatures
   * are still emitted.
   */
  protected final List<MethodIdentifiant> methodsAdded = new ArrayList<MethodIdentifiant>();

  /**
   * The transformers whose extra member was added, so that a type reached through several
   * interfaces adds it once.
   */
  protected final Set<AutoGenCatalogCSharp.ClassTransformer> transformersAdded = new HashSet<AutoGenCatalogCSharp.ClassTransformer>();
  
  public AAutoGenClassGenerator(IPackagePart packagePart,IMethodPart methodPart,IAutoGenConsignGenerator generatorConsign) {
    this.packagePart = packagePart;
    this.methodPart = methodPart;
    this.generatorConsign = generatorConsign;
  }

  protected void addMethod(AutoGenClassInfo info) {
    //i- add methods in interfaces implemented
    for (AutoGenClassInfo interfaceInfo : info.interfacesImplemented) {
      addMethod(interfaceInfo);
    }
    
    //ii- add transformation method
    AutoGenCatalogCSharp.ClassTransformer classTransformer = AutoGenCatalogCSharp.getInstance().findClassTransformer(info);
    
    // The transformer's extra member is added the first time this type is reached.
    if (classTransformer != null && classTransformer.methodBuild != null && transformersAdded.add(classTransformer))
      methodPart.addMethod(classTransformer.methodBuild.buildMethod());
    
    //iii- add current method
    //Sort
    Arrays.sort(info.methodsInfo, new Comparator<AutoGenMethodInfo>() {      
      @Override
      public int compare(AutoGenMethodInfo o1, AutoGenMethodInfo o2) {
        // Orders by Java name, then by parameter count, giving e.g. close(), get(), get(int);
        // equal keys keep their order because object sorting is stable. The sort reorders the
        // descriptor's own array.
        int value = o1.nameJava.compareTo(o2.nameJava);  
        if (value == 0)
          return Integer.compare(o1.countParameters, o2.countParameters);
        else
          return value;
      }
    });    
      
    //Add
    for (AutoGenMethodInfo method : info.methodsInfo) {
      // A method is skipped when an earlier one, from this type or from an interface handled
      // before it, has the same signature and name.
      boolean couldBeAdded = true;
      for (MethodIdentifiant id : methodsAdded) {
        if (id.isSame(method)) {
          couldBeAdded = false;
          break;
        }
      }
      if (couldBeAdded) {
        methodPart.addMethod(info,method);
        methodsAdded.add(MethodIdentifiant.build(method));
      }
    }
  }  
}
