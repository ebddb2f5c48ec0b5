package com.jalvanex.lapin.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Reads the system build.prop each time an instance is made. Nothing is cached between instances.
 */
public class BuildProp {
    private final Properties props;

    private BuildProp() throws IOException {
        props = new Properties();
        // The input stream is never closed. An IOException is thrown if the file is missing or
        // unreadable.
        props.load(new FileInputStream(
                new File(Environment.getRootDirectory(), "build.prop")));
    }

    public static BuildProp getInstance() throws IOException {
        return new BuildProp();
    }

    /**
     * 是否包含指定key
     * @param key 键名
     * @return true or false
     */
    public boolean hasKey(Object key) {
        // Keys are matched against the raw stored objects, so only a String key can match.
        return props.containsKey(key);
    }

    /**
     * 是否包含指定value
     * @param value 键值
     * @return true or false
     */
    public boolean hasValue(Object value) {
        return props.containsValue(value);
    }

    /**
     * @return 属性列表
     */
    public Set<Map.Entry<Object, Object>> getEntries() {
        return props.entrySet();
    }

    /**
     * 获取属性
     * @param key 键名
     * @return 键值
     */
    public String getProp(String key) {
        return props.getProperty(key);
    }

    /**
     * 获取属性，并可定义默认值
     * @param name 键名
     * @param defaultValue 默认值
     * @return 键值（null则使用默认值）
     */
    public String getPropOrDefault(String name, String defaultValue) {
        // The default is used only when the key is absent, not when the value is empty.
        return props.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return props.isEmpty();
    }

    public Enumeration<Object> getKeys() {
        return props.keys();
    }

    public Set<Object> getKeySet() {
        return props.keySet();
    }

    /**
     * 键值对数
     * @return 键值对数
     */
    public int size() {
        return props.size();
    }


    /**
     * @return 所有键值列表
     */
    public Collection<Object> getValues() {
        return props.values();
    }


}
