/*
 * Builds CLI help text and tab-completion candidates by reflecting over the classes passed to
 * init, each of which is expected to carry a CliObject annotation whose name is the object name
 * typed by the user. init stores the set in a shared atomic reference, and the completion methods
 * and the no-argument printHelp copy it into a fresh set ordered by simple class name. Method
 * entries come only from methods annotated with MethodHelp, and loadMethodSignatureHelp renders
 * each as one signature line that both completions and printed help reuse. ClassHelp decides
 * whether a class shows up in printed help at all.
 */
package com.torrotro.deployit.cli.help;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.torrotro.deployit.cli.CliObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class HelpScanner {

    private HelpScanner() {
    }

    /**
     * Stays null until init runs; readers treat null as an empty set, so help and completions are
     * simply empty before initialisation.
     */
    private static final AtomicReference<Set<Class<?>>> discoveredCliObjects = new AtomicReference<>();

    /**
     * Replaces any previously registered set as a whole; later calls see only the new classes.
     */
    public static void init(Set<Class<?>> clazzes) {
        discoveredCliObjects.set(clazzes);
    }

    /**
     * Yields one CliObject name per class, in simple-class-name order.
     */
    public static List<String> loadCliObjectCompletions() {
        List<String> completions = new ArrayList<>();
        Set<Class<?>> availableCliObjects = loadAvailableCliObjects();

        for (Class<?> clazz : availableCliObjects) {
            CliObject cliObject = clazz.getAnnotation(CliObject.class);
            completions.add(cliObject.name());
        }

        return completions;
    }

    private static Set<Class<?>> loadAvailableCliObjects() {
        // The comparator also decides equality in a TreeSet, so two classes with the same simple
        // name collapse to one entry.
        Set<Class<?>> availableCliObjects = Sets.newTreeSet(Comparator.comparing(Class::getSimpleName));

        if (discoveredCliObjects.get() != null) {
            availableCliObjects.addAll(discoveredCliObjects.get());
        }

        return availableCliObjects;
    }

    /**
     * Merges methods from every class whose CliObject name matches, whereas
     * loadMethodSignatureSuggestions stops at the first match.
     */
    public static List<String> loadObjectMethodCompletions(String objectName) {
        List<String> completions = new ArrayList<>();
        Set<Class<?>> availableCliObjects = loadAvailableCliObjects();

        for (Class<?> cliClazz : availableCliObjects) {
            CliObject cliObject = cliClazz.getAnnotation(CliObject.class);
            if (objectName.equals(cliObject.name())) {
                completions.addAll(loadObjectMethodCompletionsForObject(cliObject, cliClazz));
            }
        }

        return completions;
    }

    /**
     * getDeclaredMethods excludes inherited methods, and overloads produce the same suggestion, so
     * the contains check keeps one entry, e.g. two documented deploy overloads on object "d" give
     * a single "d.deploy".
     */
    private static List<String> loadObjectMethodCompletionsForObject(CliObject cliObject, Class<?> cliClazz) {
        List<String> completions = new ArrayList<>();
        String objectName = cliObject.name();
        for (Method method : cliClazz.getDeclaredMethods()) {
            String help = loadMethodSignatureHelp(objectName, method);
            if (help != null) {
                final String suggestion = objectName + "." + method.getName();
                if (!completions.contains(suggestion)) {
                    completions.add(suggestion);
                }
            }
        }
        return completions;
    }

    /**
     * Returns one signature line per documented overload of methodName, or an empty list if no
     * object has that name.
     */
    public static List<String> loadMethodSignatureSuggestions(final String objectName, String methodName) {
        List<String> helpSuggestions = new ArrayList<>();
        Set<Class<?>> availableCliObjects = loadAvailableCliObjects();

        for (Class<?> cliClazz : availableCliObjects) {
            CliObject cliObject = cliClazz.getAnnotation(CliObject.class);
            if (objectName.equals(cliObject.name())) {
                helpSuggestions.addAll(loadMethodSignatureSuggestionsForObject(objectName, cliClazz, methodName));
                break;
            }
        }
        return helpSuggestions;
    }

    private static List<String> loadMethodSignatureSuggestionsForObject(String objectName, Class<?> cliClazz, String methodName) {
        List<String> helpSuggestions = new ArrayList<>();
        for (Method method : cliClazz.getDeclaredMethods()) {
            if (methodName.equals(method.getName())) {
                String help = loadMethodSignatureHelp(objectName, method);
                if (help != null) {
                    helpSuggestions.add(help);
                }
            }
        }
        return helpSuggestions;
    }

    /**
     * Classes without ClassHelp are left out of the listing even though they are registered.
     */
    public static void printHelp() {
        Set<Class<?>> availableCliObjects = loadAvailableCliObjects();

        System.out.println("XL Deploy Objects available on the CLI:\n");
        for (Class<?> clazz : availableCliObjects) {
            ClassHelp classHelp = clazz.getAnnotation(ClassHelp.class);
            CliObject cliObject = clazz.getAnnotation(CliObject.class);
            if (classHelp != null) {
                System.out.printf("* %s: %s\n", cliObject.name(), classHelp.description());
            }
        }
        System.out.println("\nTo know more about a specific object, type <objectname>.help()");
        System.out.println("To get to know more about a specific method of an object, type <objectname>.help(\"<methodname>\")\n");
    }

    public static void printHelp(Class<?> clazz) {
        ClassHelp classHelp = clazz.getAnnotation(ClassHelp.class);
        CliObject cliObject = clazz.getAnnotation(CliObject.class);
        if (classHelp != null) {
            final String objectName = cliObject.name();
            System.out.printf("%s: %s\n\n", objectName, classHelp.description());
            printMethods(objectName, clazz);
            System.out.println();
        } else {
            System.out.println("Not found help for " + clazz);
        }
    }

    /**
     * Unlike printMethods, getMethods includes inherited public methods; each matching overload is
     * printed with its details, and nothing is printed when ClassHelp is absent or no method
     * matches.
     */
    public static void printHelp(Class<?> clazz, String methodName) {
        ClassHelp classHelp = clazz.getAnnotation(ClassHelp.class);
        CliObject cliObject = clazz.getAnnotation(CliObject.class);
        if (classHelp != null) {
            final String objectName = cliObject.name();
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName)) {
                    printMethod(objectName, method);
                    printMethodDetails(method);
                    System.out.println();
                }
            }
        }
    }

    /**
     * Returns early for undocumented methods; printMethod also prints nothing for them, so such an
     * overload leaves only the blank line from printHelp.
     */
    private static void printMethodDetails(Method method) {
        MethodHelp methodHelp = method.getAnnotation(MethodHelp.class);
        if (methodHelp == null) {
            return;
        }
        System.out.println();
        if (!Strings.isNullOrEmpty(methodHelp.deprecated())) {
            System.out.printf("DEPRECATED - %s\n\n", methodHelp.deprecated());
        }
        System.out.printf("Description:\n%s\n\n", methodHelp.description());

        System.out.print("Parameters:\n");
        if (methodHelp.parameters().length != 0) {
            for (ParameterHelp parameterHelp : methodHelp.parameters()) {
                System.out.printf("  %s: %s\n", parameterHelp.name(), parameterHelp.description());
            }
        } else {
            System.out.print("None\n");
        }

        System.out.println();
        System.out.printf("Returns:\n%s - %s\n", method.getReturnType().getSimpleName(), methodHelp.returns());
    }

    private static void printMethods(String objectName, Class<?> clazz) {
        List<Method> availableMethods = Lists.newArrayList(clazz.getDeclaredMethods());
        // Orders by name only; List.sort is stable, so overloads keep the order getDeclaredMethods
        // returned them in.
        availableMethods.sort((method1, methodComparedTo) -> {
            if (method1.getName().equals(methodComparedTo.getName()))
                return 0;
            return method1.getName().compareTo(methodComparedTo.getName());
        });

        System.out.println("The methods available are:");
        for (Method method : availableMethods) {
            printMethod(objectName, method);
        }
    }

    /**
     * The signature line already ends with a line separator, so no newline is added here.
     */
    private static void printMethod(String objectName, Method method) {
        String help = loadMethodSignatureHelp(objectName, method);
        if (help != null) {
            System.out.printf("* %s", help);
        }
    }

    /**
     * A null result marks an undocumented method, which every caller uses as its filter. For
     * object "deployit" and a documented method deploy(String id, boolean force) returning void,
     * the result is "deployit.deploy(String id, boolean force) : void " followed by a line
     * separator, with "- DEPRECATED" in place of the empty tail when deprecated is set.
     */
    private static String loadMethodSignatureHelp(final String objectName, Method method) {
        MethodHelp methodHelp = method.getAnnotation(MethodHelp.class);
        if (methodHelp == null) {
            return null;
        }
        String methodName = method.getName();
        StringBuilder params = new StringBuilder();
        Class<?>[] classes = method.getParameterTypes();
        ParameterHelp[] parameterHelps = methodHelp.parameters();
        // Parameter names are paired with types by position, so the annotation must list exactly
        // one ParameterHelp per parameter, in declaration order.
        if (classes.length != parameterHelps.length) {
            throw new IllegalArgumentException("Not all parameters are documented!");
        }
        for (int i = 0; i < classes.length; i++) {
            params.append(classes[i].getSimpleName());
            params.append(" ").append(parameterHelps[i].name());
            if (i < classes.length - 1) {
                params.append(", ");
            }
        }
        String deprecationWarning = "";
        if (!Strings.isNullOrEmpty(methodHelp.deprecated())) {
            deprecationWarning = "- DEPRECATED";
        }

        return String.format("%s.%s(%s) : %s %s%n", objectName, methodName, params,
                method.getReturnType().getSimpleName(), deprecationWarning);
    }

}
