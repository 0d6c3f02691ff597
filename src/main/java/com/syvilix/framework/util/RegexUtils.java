package com.syvilix.framework.util;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class RegexUtils {

    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
