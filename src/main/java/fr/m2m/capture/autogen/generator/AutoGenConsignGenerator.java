/*
 * Holds the switches and filters that decide what gets generated: four flags answer the
 * hasToGenerate queries, five flags admit parameterless methods by return kind, and two
 * replaceable filter objects decide the rest. Callers set the public fields before generation, and
 * both isValid overloads read them on every call, so a change applies to the next check.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

public class AutoGenConsignGenerator implements IAutoGenConsignGenerator {
  public boolean generateApiClass;
  public boolean generateApiInterfaces;
  public boolean generateApiEnums;
  public boolean generateImplementationClass;
  
  public boolean generateMethodWithoutParamAndPrimitiveReturn;
  public boolean generateMethodWithoutParamAndEnumReturn;
  public boolean generateMethodWithoutParamAndStringReturn;
  public boolean generateMethodWithoutParamAndInterfaceReturn;
  public boolean generateMethodWithoutParamAndInterfaceGenericReturn;
  
  /**
   * The default method filter accepts everything, so with defaults the method check rejects only
   * names carrying the marker tested in isValid.
   */
  public IFilterMethod filterMethods = new IFilterMethod() {
    @Override
    public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
      return true;
    }    
  };
  
  public IFilterClass filterClass = new IFilterClass() {
    @Override
    public boolean filter(AutoGenClassInfo classInfo) {
      return true;
    }
  }; 
  
  public boolean isValid(AutoGenClassInfo classInfo) {
    if (filterClass.filter(classInfo))
      return true;
    return false;
  }
  
  public boolean isValid(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {   
    
    // Checked first, so a method whose Java name holds this marker is rejected whatever the flags
    // or the filter say.
    if (methodInfo.nameJava.contains("$SWITCH_TABLE$")) 
      return false;
    if (generateMethodWithoutParamAndPrimitiveReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.isPrimitive)
      return true;
    if (generateMethodWithoutParamAndStringReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.name.equals("String"))
      return true;
    if (generateMethodWithoutParamAndEnumReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.isEnum)
      return true;
    if (generateMethodWithoutParamAndInterfaceReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.isInterface)
      return true;
    // Only widens the result when the plain interface flag is off, since with it on every
    // parameterless interface return already passed above.
    if (generateMethodWithoutParamAndInterfaceGenericReturn && methodInfo.countParameters == 0 && methodInfo.classReturn.isInterface && methodInfo.classReturnGeneric.length > 0)
      return true;
    
    // Methods that no flag admitted fall through to this filter, which then decides alone; a
    // one-parameter method, for example, is judged only here.
    if (filterMethods.filter(classInfo, methodInfo))
      return true;

    return false;
  }  
  
  @Override
  public boolean hasToGenerateApiClass() {
    return generateApiClass;
  }
  @Override
  public boolean hasToGenerateApiInterfaces() {
    return generateApiInterfaces;
  }
  @Override
  public boolean hasToGenerateApiEnums() {
    return generateApiEnums;
  }
  @Override
  public boolean hasToGenerateImplementationClass() {
    return generateImplementationClass;
  }

  public interface IFilterClass {
    public boolean filter(AutoGenClassInfo classInfo);
  }

  public interface IFilterMethod {
    public boolean filter(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);
  }
}
