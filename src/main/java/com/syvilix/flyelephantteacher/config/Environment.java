/*
 * Three int constants name build environments; ENV lets lint flag annotated ints outside them.
 */
package com.syvilix.flyelephantteacher.config;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Environment {
    public static final int DEBUG = 0;
    public static final int TOBE_PRODUCT = 1;
    public static final int PRODUCT = 2;
    /**
     * SOURCE retention drops the annotation at compile time.
     */
    @IntDef(value = {DEBUG, PRODUCT, TOBE_PRODUCT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ENV {
    }
}
