/*
 * Finds a generated implementation of a loader class by reflection and gives it a shared Android
 * context for reading properties. propertyBuilder stores the context in the static field, derives
 * the implementation class name from the given class plus the "_Impl" suffix, and instantiates it
 * through its no-argument constructor. The stream helpers and both property loaders dereference
 * that static context, so propertyBuilder or setContext must run first. loadProperty reads from
 * the app's assets and loadRemoteProperty from the app's private files, both decoding UTF-8 and
 * returning null when the stream cannot be opened.
 */
package unnamed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public abstract class ConfigLoader {

    /**
     * One value shared by every instance and every static helper; setContext stores whatever it is
     * given, while propertyBuilder prefers the application context.
     */
    public static Context applicationContext;

    public static <T, C> T getGeneratedImplementation(Class<C> originClass,
                                                      String configFileSuffix) {
        final String sImplPackage = originClass.getPackage().getName();
        final String sOriginClassName = originClass.getCanonicalName();
        String originClassName;
        if (sImplPackage.isEmpty()) {
            originClassName = sOriginClassName;
        } else {
            // Strips the package prefix and its dot, so nesting remains: for a nested class with
            // canonical name a.b.Outer.Inner and package a.b this yields Outer.Inner.
            originClassName = sOriginClassName.substring(sImplPackage.length() + 1);
        }
        // Nested-class dots become underscores, so Outer.Inner with "_Impl" becomes
        // Outer_Inner_Impl, looked up as a.b.Outer_Inner_Impl.
        final String fullClassName = originClassName.replace('.', '_') + configFileSuffix;
        String sImplClassFullName = sImplPackage.isEmpty() ? fullClassName : (sImplPackage + "."
                + fullClassName);
        T result;
        try {
            Class<?> implClass = Class.forName(sImplClassFullName);
            // Requires an accessible no-argument constructor; the cast to T is unchecked, so a
            // type mismatch only shows up where the caller uses the result.
            result = (T) implClass.newInstance();
        } catch (ClassNotFoundException e) {
            // Each checked reflection failure is turned into an unchecked RuntimeException
            // carrying a message but not the original exception.
            throw new RuntimeException("cannot find implementation for "
                    + originClass.getCanonicalName() + ". " + fullClassName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor"
                    + originClass.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of "
                    + originClass.getCanonicalName());
        }
        return result;
    }

    /**
     * Parses the single character at position as an integer, so "a7b" at position 1 gives 7; a
     * null string, an index out of range or a non-digit all give 0, which cannot be told apart
     * from a real "0".
     */
    public static int getProperty(String string, int position) {
        try {
            return Integer.parseInt(string.substring(position, position + 1));
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Any parse failure, including null or a value too large for int, gives 0.
     */
    public static int getProperty(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * 获取Application 资源，主要是assets资源
     * 
     * @param fileName
     * @return assets InputStream
     */
    public static InputStream openAssetsFileInputStream(String fileName) {
        InputStream inputStream = null;
        try {
            // A missing asset prints the stack trace and yields null, which the property loaders
            // treat as "nothing to load".
            inputStream = applicationContext.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * /data/data/包名/files/xxx 读资源
     * 
     * @param fileName
     * @return file InputStream
     */
    public static InputStream openFileInputStream(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = applicationContext.openFileInput(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * /data/data/包名/files/xxx 写资源
     * 
     * @param fileName
     * @return file OutputStream
     */
    public static OutputStream openFileOutputStream(String fileName) {
        FileOutputStream outputStream = null;
        try {
            // 以私有方式，每次重新创建xxx (通过MODE_APPEND有不同的适应场景)
            outputStream = applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * 通过生成的 _Impl 实现类构建配置装载器
     * 
     * @return configLoader
     */
    public static <T extends ConfigLoader> T propertyBuilder(Context context, Class<T> cls) {
        // Prefers the long-lived application context so the static field does not keep the passed
        // component itself.
        applicationContext =
                context.getApplicationContext() != null ? context.getApplicationContext()
                        : context;
        // For a class MyLoader in package a.b this instantiates a.b.MyLoader_Impl, and the result
        // is returned as the requested subtype.
        return getGeneratedImplementation(cls, PRO_IMPL_SUFFIX);
    }

    /** 载入property */
    public Properties loadProperty(String fileName) {
        InputStream in = openAssetsFileInputStream(fileName);
        Properties property = null;
        if (in != null) {
            property = new Properties();
            try {
                // Wrapping the stream in a UTF-8 reader lets non-ASCII values load correctly;
                // Properties.load on a raw stream would use ISO-8859-1. On an IOException the
                // returned object may hold only the entries read so far.
                property.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the underlying stream in finally releases it whether or not parsing
                // succeeded.
                IoUtils.close(in);
            }
        }
        return property;
    }
    
    /** 载入property */
    public Properties loadRemoteProperty(String fileName) {
        // Same flow as loadProperty, but it reads from the app's private files directory, the
        // place openFileOutputStream writes to.
        InputStream in = openFileInputStream(fileName);
        Properties property = null;
        if (in != null) {
            property = new Properties();
            try {
                property.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(in);
            }
        }
        return property;
    }
    
    public void setContext(Context context) {
        applicationContext = context;
    }

    public static final String PRO_IMPL_SUFFIX = "_Impl";
}
