package fr.m2m.capture.autogen.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of described types, kept in insertion order, with their counts.
 */
public class AutoGenMonitoring {
    private final List<AutoGenClassInfo> classInfos;

    public AutoGenMonitoring() {
        this.classInfos = new ArrayList<>();
    }

    public List<AutoGenClassInfo> getClassInfos() {
        return classInfos;
    }

    /**
     * Counts the registered descriptors as they are at the time of this call, so that flags and
     * methods filled in after registration are counted.
     */
    public AutoGenStatistique getStatistique() {
        AutoGenStatistique statistique = new AutoGenStatistique();
        for (AutoGenClassInfo classInfo : classInfos) {
            statistique.countMethods += classInfo.methodsInfo.length;
            if (classInfo.isInterface) {
                statistique.countInterface++;
            }
            if (classInfo.isClass) {
                statistique.countClass++;
            }
            if (classInfo.isEnum) {
                statistique.countEnums++;
            }
        }
        return statistique;
    }

    public void addClassInfo(AutoGenClassInfo classInfo) {
        classInfos.add(classInfo);
    }

    /**
     * Linear search on simple name and package. Returns null when nothing matches.
     */
    public AutoGenClassInfo getClassInfo(String nameClass, String packageName) {
        for (AutoGenClassInfo ci : classInfos) {
            if (ci.name.equals(nameClass) && ci.namePackage.equals(packageName)) {
                return ci;
            }
        }
        return null;
    }
}
