/*
 * Holds one lazily created AppSingleton instance, built thread-safely on first getInstance through
 * the holder-class idiom.
 */
package com.jalvanex.lapin.helper;

/**
 * App内存中的单例对象
 */
public class AppSingleton {


    public static AppSingleton getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static AppSingleton instance = new AppSingleton();
    }

    private AppSingleton() {

    }
}
