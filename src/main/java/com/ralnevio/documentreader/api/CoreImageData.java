/*
 * Holds one captured image and its capture settings in public fields, and turns them into an
 * instance of the core ImageResult class, which it loads by name. Copying relies on ImageResult
 * having public fields with the same names and assignable types. Any field that is missing is
 * logged and skipped.
 */
package com.ralnevio.documentreader.api;

import androidx.annotation.Keep;

import logging.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class CoreImageData {
    @Keep
    public byte[] imgBytes;

    @Keep
    public int pageIndex;

    @Keep
    public int light;

    @Keep
    public int width;

    @Keep
    public int height;

    @Keep
    public int exposure;

    @Keep
    public int type;

    @Keep
    public int iso;

    @Keep
    public double exposureTime;

    /**
     * Returns the ImageResult class, or null after logging when it cannot be loaded.
     */
    static Class getResultClass() {
        Class iaClass = null;
        try {
            iaClass = Class.forName("com.ralnevio.core.ImageResult");
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        }
        return iaClass;
    }

    // Copies every non-final public field of this object into a new ImageResult by name
    Object toImageResult() {
        Object imgResult = null;
        try {
            Class iaClass = Class.forName("com.ralnevio.core.ImageResult");
            // newInstance needs an accessible no-argument constructor. If loading or construction
            // fails, the method logs and returns null.
            imgResult = iaClass.newInstance();
        } catch (ClassNotFoundException
                | InstantiationException
                | IllegalAccessException e) {
            Logger2.logException(e);
        }

        if (imgResult != null) {
            Class clazz = getClass();
            // getFields returns only public fields, including inherited ones, so non-public state
            // is never copied.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    try {
                        Field target = imgResult.getClass().getField(field.getName());
                        target.set(imgResult, field.get(this));
                    } catch (IllegalAccessException e) {
                        Logger2.logException(e);
                    } catch (NoSuchFieldException e) {
                        Logger2.logException(e);
                    }
                }
            }
        }

        return imgResult;
    }
}
