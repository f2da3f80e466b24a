/*
 * Loads /system/build.prop once into a Properties table when the object is built, then answers
 * lookups from that table.
 */
package com.jaltano.sdk.utils_sdk.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The system build properties (/system/build.prop).
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    /**
     * Throws IOException when the file is absent or unreadable; the finally closes the stream even
     * if load throws.
     */
    private BuildProperties() throws IOException {
        FileInputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
