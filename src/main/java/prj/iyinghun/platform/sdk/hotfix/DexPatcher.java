/*
 * Merges a patch file's dex elements into the app's running class loader by reflection. installDex
 * and injectDex each build a throwaway DexClassLoader over the patch and read the dexElements
 * arrays of both loaders through their private pathList field. They join the arrays with
 * concatArrays so the patch's elements come first, then write the joined array back into the app
 * loader's pathList. installDex checks that the file exists and prints and swallows any Exception,
 * while injectDex lets every failure reach its caller.
 */
package prj.iyinghun.platform.sdk.hotfix;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class DexPatcher {

    /**
     * 安装 Dex
     *
     * @param context 上下文
     * @param dexPath dexpath
     */
    private static void installDex(Context context, String dexPath) {
        // A null path, or a path with no file behind it, leaves the class loader untouched.
        if (dexPath == null || !new File(dexPath).exists()) {
            return;
        }
        try {
            // The cast needs the app's loader to be a PathClassLoader; any other loader throws
            // ClassCastException, which the catch below absorbs.
            PathClassLoader pathClassLoader = (PathClassLoader) context
                    .getClassLoader();

            Object myDexElements = getDexElements(getPathList(pathClassLoader));

            // getDir creates the private "dex" directory if it is absent; its path is passed as
            // DexClassLoader's optimized-output directory.
            String odexPath = context.getDir("dex", Context.MODE_PRIVATE)
                    .getAbsolutePath();

            // This DexClassLoader is built only to get the patch's loaded dex elements; its parent
            // is the app's own loader.
            Object dexElements = getDexElements(getPathList(new DexClassLoader(
                    dexPath, odexPath, dexPath, context.getClassLoader())));

            // Patch elements go first, so a class found in both is taken from the patch, because
            // the path list searches its elements in array order.
            Object combined = concatArrays(myDexElements, dexElements);

            // This is the same path list whose array was read above, so the write below replaces
            // that list's elements.
            Object pathList = getPathList(pathClassLoader);

            Field dexElementsField = pathList.getClass().getDeclaredField(
                    "dexElements");
            dexElementsField.setAccessible(true);
            dexElementsField.set(pathList, combined);
        } catch (Exception e) {
            // The field write is the last step, so any failure before it leaves the old array in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as installDex, but with no check on dexPath, and every failure, including a
     * failed cast, goes to the caller.
     */
    private static void injectDex(Context context, String dexPath)
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        PathClassLoader pathClassLoader = (PathClassLoader) context
                .getClassLoader();
        Object myDexElements = getDexElements(getPathList(pathClassLoader));

        String odexPath = context.getDir("dex", Context.MODE_PRIVATE)
                .getAbsolutePath();

        Object dexElements = getDexElements(getPathList(new DexClassLoader(
                dexPath, odexPath, dexPath, context.getClassLoader())));

        Object combined = concatArrays(myDexElements, dexElements);
        Object pathList = getPathList(pathClassLoader);
        setFieldValue(pathList, pathList.getClass(), "dexElements", combined);
    }

    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        // pathList is declared on BaseDexClassLoader, and getDeclaredField on a subclass such as
        // PathClassLoader would not find an inherited field, so the declaring class is looked up
        // by name.
        return getFieldValue(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDexElements(Object pathList)
            throws NoSuchFieldException, IllegalAccessException {
        return getFieldValue(pathList, pathList.getClass(), "dexElements");
    }

    /**
     * getDeclaredField finds only fields declared on cl itself, so callers must pass the declaring
     * class; setAccessible lets private fields be read.
     */
    private static Object getFieldValue(Object obj, Class cl, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    private static void setFieldValue(Object obj, Class cl, String fieldName,
                                      Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    // Builds a new array holding array2's elements first, then array1's.
    private static Object concatArrays(Object array1, Object array2) {
        // The component type comes from array2, and len1 holds array2's length. Example: array1
        // [a, b] and array2 [p] give len1 1, len2 2, len3 3, and result [p, a, b].
        Class<?> componentType = array2.getClass().getComponentType();
        int len1 = Array.getLength(array2);
        int len2 = Array.getLength(array1);
        int len3 = len1 + len2;
        Object result = Array.newInstance(componentType, len3);

        for (int j = 0; j < len3; j++) {
            if (j < len1) {
                Array.set(result, j, Array.get(array2, j));
            } else {
                Array.set(result, j, Array.get(array1, j - len1));
            }
        }
        return result;
    }
}
