/*
 * Holds the list of type descriptors handed in by the describing algorithm and returns that same
 * list on each call; the list is stored as given, not copied.
 */
package fr.m2m.capture.autogen.descriptor;

import java.util.List;

/**
 * Description of a class: the descriptors of the types it reaches, the class itself first.
 */
public class AutoGenDesc implements IAutoGenDesc {
    private final List<AutoGenClassInfo> classInfos;

    public AutoGenDesc(Class<?> theClassDescribed, List<AutoGenClassInfo> classInfos) {
        this.classInfos = classInfos;
    }

    @Override
    public List<AutoGenClassInfo> getClassInfos() {
        return classInfos;
    }
}
