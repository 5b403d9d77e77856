/*
 * Pulls the quoted argument out of each upload(...) or read(...) call in script text.
 */
package com.torrotro.deployit.cli.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher {

    private RegexMatcher() {
    }

    /**
     * The class ['|"] also accepts '|' as a quote, and the lazy group stops at the first
     * quote-paren, so upload('a.txt') yields a.txt.
     */
    public static final String UPLOAD_PATTERN = "upload\\(['|\"](.*?)['|\"]\\)";

    public static final String READ_PATTERN = "read\\(['|\"](.*?)['|\"]\\)";

    public static List<String> findMatches(String matchPattern, String containingString) {
        List<String> allMatches = new ArrayList<String>();
        Pattern pattern = Pattern.compile(matchPattern);
        Matcher matcher = pattern.matcher(containingString);
        // Collects group 1 of every non-overlapping match, in order of appearance.
        while (matcher.find()) {
            allMatches.add(matcher.group(1));
        }
        return allMatches;
    }

}
