package com.xyz.base.service.svc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How a service method's answer is read: its business code, decryption and checks. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestConfig {
    BuzCodeType buzCodeType() default BuzCodeType.UNKNOWN;

    DecryptType decryptType() default DecryptType.NONE;

    boolean checkRetCode() default true;

    boolean checkRetTag() default false;
}
