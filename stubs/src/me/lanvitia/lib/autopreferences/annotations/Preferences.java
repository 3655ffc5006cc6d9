// Stand-in for the autopreferences annotation library: the marker that names an interface's preferences file.
package me.lanvitia.lib.autopreferences.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Preferences {
    /** The preferences file name. */
    String value();
}
