/*
 * Source-only marker for string parameters that carry a notification type.
 */
package com.sysalin.malaysia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotifyKey {
}
