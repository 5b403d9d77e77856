/*
 * Checks DateHelp.transform from the CLI's month/day/year form to the server's year-month-day
 * form.
 */
package com.torrotro.deployit.cli.help;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DateHelpTest {

    @Test
    void transformsBetweenFormats() {
        assertEquals("2020-12-31", DateHelp.transform("12/31/2020", DateHelp.DATE_FORMAT_IN_CLI, DateHelp.DATE_FORMAT_FOR_SERVER));
        // Input already in server form, or with month 13, is refused with IllegalArgumentException
        // rather than rolled over.
        assertThrows(IllegalArgumentException.class,
                () -> DateHelp.transform("2020-12-31", DateHelp.DATE_FORMAT_IN_CLI, DateHelp.DATE_FORMAT_FOR_SERVER));
        assertThrows(IllegalArgumentException.class,
                () -> DateHelp.transform("13/01/2020", DateHelp.DATE_FORMAT_IN_CLI, DateHelp.DATE_FORMAT_FOR_SERVER));
    }
}
