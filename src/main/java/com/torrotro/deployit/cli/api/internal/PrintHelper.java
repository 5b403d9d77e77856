/*
 * Prints configuration items as an ASCII tree on standard output. Each item gets its type line,
 * then id, any validation messages and a values branch listing each non-null property according to
 * its descriptor's kind. Referenced CIs are read from the RepositoryService and printed nested
 * under their property by recursing through printCiProperties. The repositoryObjectParentIds set
 * records each id already printed, and for printCis every id in the batch. An id met again is
 * shown as REFERENCE => id instead of being expanded, which stops cycles. The set is never
 * cleared, and getInstance returns a new helper on each call.
 */
package com.torrotro.deployit.cli.api.internal;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.torrotro.deployit.engine.api.RepositoryService;
import com.torrotro.deployit.engine.api.dto.ValidatedConfigurationItem;
import com.torrotro.deployit.plugin.api.reflect.Descriptor;
import com.torrotro.deployit.plugin.api.reflect.DescriptorRegistry;
import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.validation.ValidationMessage;

import jakarta.xml.bind.DatatypeConverter;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrintHelper {

    /**
     * Has the same width as the "|   " prefix, so children of a finished branch and of a
     * continuing branch sit in the same column.
     */
    public static final String INDENT = "    ";
    /**
     * Holds ids already printed, or queued by printCis. A CI property whose id is here is printed
     * as a reference instead of being read and expanded again.
     */
    private final Set<String> repositoryObjectParentIds = Sets.newHashSet();

    private PrintHelper() {
    }

    /**
     * Returns a new instance on each call, so each use starts with an empty id set.
     */
    public static PrintHelper getInstance() {
        return new PrintHelper();
    }


    public void printCi(ConfigurationItem object, RepositoryService repository) {
        printTopLevelCiWithIndent(object, "", repository);
    }

    /**
     * Puts every id of the batch into the set before printing. A CI that points at another member
     * of the batch then shows REFERENCE => id, and that member is expanded only at top level.
     */
    public void printCis(Collection<ConfigurationItem> cis, RepositoryService repository) {
        repositoryObjectParentIds.addAll(Collections2.transform(cis, new Function<ConfigurationItem, String>() {
            @Override
            public String apply(ConfigurationItem item) {
                return item.getId();
            }
        }));

        for (ConfigurationItem ci : cis) {
            printTopLevelCiWithIndent(ci, "", repository);
        }
    }

    /**
     * Unwraps a ValidatedConfigurationItem so the printed type and properties are those of the
     * wrapped item. The type goes on its own line with no tree prefix.
     */
    private void printTopLevelCiWithIndent(ConfigurationItem object, String indent, RepositoryService repository) {
        ConfigurationItem toPrint = object;
        if (object instanceof ValidatedConfigurationItem) {
            toPrint = ((ValidatedConfigurationItem) object).getWrapped();
        }
        System.out.println(toPrint.getType());
        printCiProperties(toPrint, indent, repository);
    }

    /**
     * Records the id before printing the children, so a CI that refers back to itself or to an
     * ancestor prints a reference instead of recursing forever. The id line is drawn as a
     * continuing branch and values as the last branch, so property lines sit one INDENT deeper.
     */
    private void printCiProperties(ConfigurationItem object, String indent, RepositoryService repository) {
        repositoryObjectParentIds.add(object.getId());
        println(indent, "id", object.getId(), false);
        printValidationMessages(object, indent);
        println(indent, "values", null, true);
        printValues(object, indent + INDENT, repository);
    }

    /**
     * Prints nothing when the list is empty. Otherwise each message becomes a "property: message"
     * line under a "|   " rail, with the final one drawn as \--.
     */
    private void printValidationMessages(ConfigurationItem object, String indent) {
        List<ValidationMessage> msgs = object.get$validationMessages();
        if (!msgs.isEmpty()) {
            println(indent, "validation-messages", null, false);
            for (Iterator<ValidationMessage> iterator = msgs.iterator(); iterator.hasNext();) {
                ValidationMessage msg = iterator.next();
                println(indent + "|   ", msg.getPropertyName(), msg.getMessage(), !iterator.hasNext());
            }
        }
    }

    /**
     * Walks the properties declared by the type's descriptor and skips null values. deepIndent
     * continues the "|   " rail while more properties follow and uses plain spaces after the last,
     * so nested lines line up under their parent.
     */
    private void printValues(ConfigurationItem object, String indent, RepositoryService repository) {
        Descriptor descriptor = DescriptorRegistry.getDescriptor(object.getType());

        for (Iterator<PropertyDescriptor> iterator = descriptor.getPropertyDescriptors().iterator(); iterator.hasNext();) {
            PropertyDescriptor pd = iterator.next();
            Object value = pd.get(object);
            if (value == null) {
                continue;
            }

            boolean last = !iterator.hasNext();
            String deepIndent = indent + (iterator.hasNext() ? "|   " : INDENT);

            switch (pd.getKind()) {
                case BOOLEAN:
                case INTEGER:
                case STRING:
                case ENUM:
                    println(indent, pd, value.toString(), last);
                    break;
                case DATE:
                    // printDateTime needs a Calendar, so the Date is wrapped in one that uses the
                    // default time zone. That zone then appears as the offset in the xsd:dateTime
                    // text.
                    Calendar cal = new GregorianCalendar();
                    cal.setTime((Date) value);
                    println(indent, pd, DatatypeConverter.printDateTime(cal), last);
                    break;
                case SET_OF_STRING:
                case LIST_OF_STRING:
                    println(indent, pd, null, last);

                    Collection<String> strings = (Collection<String>) value;
                    for (Iterator<String> stringIt = strings.iterator(); stringIt.hasNext();) {
                        String string = stringIt.next();
                        println(deepIndent, string, null, !stringIt.hasNext());
                    }
                    break;
                case MAP_STRING_STRING:
                    println(indent, pd, null, last);

                    Map<String, String> stringMap = (Map<String, String>) value;
                    for (Iterator<Map.Entry<String, String>> entryIt = stringMap.entrySet().iterator(); entryIt.hasNext();) {
                        Map.Entry<String, String> mapEntry = entryIt.next();
                        println(deepIndent, mapEntry.getKey(), mapEntry.getValue(), !entryIt.hasNext());
                    }
                    break;
                case CI:
                    // A single CI property holds the referenced id. An unseen id is read from the
                    // repository, shown with its type as the value and expanded below. An id
                    // already in the set is only named.
                    String id = (String) value;
                    if (!repositoryObjectParentIds.contains(id)) {
                        ConfigurationItem nested = repository.read(id);
                        println(indent, pd, nested.getType().toString(), last);
                        printCiProperties(nested, deepIndent, repository);
                    } else {
                        println(indent, pd, "REFERENCE => " + id, last);
                    }

                    break;
                case SET_OF_CI:
                case LIST_OF_CI:
                    println(indent, pd, null, last);

                    Collection<String> ids = (Collection<String>) value;
                    printSetOfCis(deepIndent, ids, repository);
                    break;
                default:
                    // Any property kind not handled above stops the print with an exception.
                    throw new IllegalArgumentException("Unknown PropertyKind: " + pd.getKind() + " for " + pd.getFqn());
            }
        }
    }

    /**
     * Each id is either read and expanded, with its type as the line key, or, when already in the
     * set, shown as REFERENCE => id. The child indent keeps the rail only when more ids follow.
     */
    private void printSetOfCis(String indent, Collection<String> ids, RepositoryService repository) {
        for (Iterator<String> idIt = ids.iterator(); idIt.hasNext();) {
            String nestedId = idIt.next();
            if (!repositoryObjectParentIds.contains(nestedId)) {
                ConfigurationItem nestedCi = repository.read(nestedId);
                println(indent, nestedCi.getType().toString(), null, !idIt.hasNext());
                printCiProperties(nestedCi, indent + (idIt.hasNext() ? "|   " : INDENT), repository);
            } else {
                println(indent, "REFERENCE => " + nestedId, null, !idIt.hasNext());
            }
        }
    }

    /**
     * Appended after the value, so hidden properties are flagged while their value is still
     * printed.
     */
    private static String getIndicator(PropertyDescriptor pd) {
        if (pd.isHidden()) return " (hidden)";
        return "";
    }

    /**
     * Draws one tree line: \-- for the last child and +-- otherwise, with ": value" only when
     * value is not null. For example, an indent of four spaces, key id, value Infrastructure/host
     * and last false print "    +-- id: Infrastructure/host".
     */
    private static void println(String indent, String key, String value, boolean last) {
        System.out.println(indent + (last ? "\\-- " : "+-- ") + key + (value != null ? ( ": " + value) : ""));
    }

    /**
     * Uses the same layout, keyed by the descriptor's name, with the hidden marker added at the
     * end.
     */
    private static void println(String indent, PropertyDescriptor pd, String value, boolean last) {
        System.out.println(indent + (last ? "\\-- " : "+-- ") + pd.getName() + (value != null ? ": " + value : "") + getIndicator(pd));
    }
}
