/*
 * Checked exception for application errors, created with or without a detail message.
 */
package com.bellator.ActiveLock.utils;

public class AppException extends Exception
{

    /**
     * 参数的构造器
     */
    public AppException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 异常的构造器
     */
    public AppException() {
    }

}
