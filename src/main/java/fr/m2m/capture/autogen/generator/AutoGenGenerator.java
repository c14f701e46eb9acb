/*
 * Drives one generation run: a description algorithm built from the given Java class yields the
 * type descriptors, and each descriptor is rendered by a generator chosen from its kind and
 * written to the API or the implementation output. Classes and enums produce one API file, while
 * interfaces produce an API file and an implementation file. Generators are requested from the
 * factory per descriptor, and a null text means that file is not written.
 */
package fr.m2m.capture.autogen.generator;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDesc;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.output.IAutoGenOutput;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;

public final class AutoGenGenerator {

  private AutoGenGenerator() {    
  }
 
  public static void build(Class<?> theClassToDescribe,IAutoGenDescAlgoFactory descAlgoFactory,IAutoGenClassGeneratorFactory classGeneratorFactory,IAutoGenOutputFactory outputFactory) {
  
    IAutoGenDescAlgo algo = descAlgoFactory.buildAutoGenDesc(theClassToDescribe);
    
    IAutoGenDesc result = algo.build();   
    
    IAutoGenOutput outputApi = outputFactory.buildForAPI();
    IAutoGenOutput outputImpl = outputFactory.buildForImplementation();
    
    //2- Build the class with result provided
    for (AutoGenClassInfo classInfo : result.getClassInfos()) {
      
      // The kind tests run in this order, so a descriptor flagged both as class and as interface
      // is handled as a class.
      if (classInfo.isClass) {
        IAutoGenClassGenerator classGenerator = classGeneratorFactory.buildClassGenerator();  
        StringBuilder classStr = classGenerator.generateClass(classInfo); 
        if (classStr != null)
          outputApi.generateFileClass(classInfo,classStr);
      }      
      else if (classInfo.isInterface) {
        IAutoGenClassGenerator interfaceGenerator = classGeneratorFactory.buildInterfaceGenerator();  
        StringBuilder interfaceStr = interfaceGenerator.generateClass(classInfo);       
        if (interfaceStr != null)
          outputApi.generateFileClass(classInfo,interfaceStr);
                
        // The implementation text comes from a separate generator over the same descriptor and
        // goes to the implementation output rather than the API one.
        IAutoGenClassGenerator interfaceImplGenerator = classGeneratorFactory.buildInterfaceImplGenerator();     
        StringBuilder interfaceImplStr = interfaceImplGenerator.generateClass(classInfo);       
        if (interfaceImplStr != null)
          outputImpl.generateFileClass(classInfo,interfaceImplStr);       
      }
      else if (classInfo.isEnum) {
        IAutoGenClassGenerator enumGenerator = classGeneratorFactory.buildEnumGenerator();  
        StringBuilder enumStr = enumGenerator.generateClass(classInfo); 
        if (enumStr != null)
          outputApi.generateFileClass(classInfo,enumStr);
      }
      else
        throw new UnsupportedOperationException();    
    }


  }
  
}
