/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, cn.gundam.sdk.shell), a sign-in and billing
 * service: marks a receiver method as the handler of one SDK event.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
