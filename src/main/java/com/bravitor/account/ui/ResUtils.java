/*
 * Resolves Android resource ids at runtime by reflection on the generated R class of a package
 * name kept in static state. setPkgName must run first, because it stores the context and package
 * name that every lookup uses. The typed getters all go through findElementIdByRClass, which finds
 * the nested R class for a resource type and reads the named static int field. If the R class
 * cannot be loaded, the lookup retries once with the package name taken from the stored context
 * and keeps that name for later calls.
 */
package com.bravitor.account.ui;

import android.content.Context;

import com.u8.control.PackageUtils;

import java.lang.reflect.Field;

public class ResUtils {
    /**
     * Shared by all callers; it stays null until setPkgName runs, and the fallback in
     * findElementIdByRClass can overwrite it.
     */
    private static String packageName = null;
	private static Context mContext = null;

	public ResUtils() {
	}

	/**
	 * The context is replaced on every call, but the package name is set only while it is still
	 * null, so the first non-null name is kept.
	 */
	public static void setPkgName(Context context, String pkgName) {
        mContext = context.getApplicationContext();
        if (packageName == null) {
            packageName = pkgName;
        }
    }

    /**
     * Reads the static field with get(null) and returns the first field whose name matches
     * exactly. It returns null if nothing matches or anything is thrown, and it has no
     * package-name retry.
     */
    public static int[] getStyleableIntArray(String styleName) {
        try {
            // Nested classes load by binary name; for example package "com.x" gives
            // "com.x.R$styleable".
            Class styleableClass = Class.forName(packageName + ".R$styleable");
            Field[] fields = styleableClass.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(styleName)) {
                    return (int[]) fields[i].get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
	private static int findElementIdByRClass(String type, String name) {
		try {
			Class[] classes = null;
			Class c = null;
            classes = Class.forName(packageName + ".R").getClasses();
            
            for (int i=0;i<classes.length;i++) {
                Class cls = classes[i];
                // Nested class names look like "com.x.R$layout", so index 1 of the split on "$" is
                // "layout", and that is compared with the requested type.
                if (cls.getName().split("\\$")[1].equals(type)) {
                    c = cls;
                    break;
                }
            }
            // If no nested class matches the type, c stays null and the id is 0.
            return c == null ? 0 : c.getField(name).getInt(c);
        } catch (ClassNotFoundException e) {
            // The R class was not found under the stored name, so the name is re-resolved from the
            // context saved by setPkgName and replaces the static value.
            try {
                //表示获取失败，尝试第二次
                packageName = PackageUtils.getPackageName(mContext);
                Class[] classes = null;
                Class c = null;
                classes = Class.forName(packageName + ".R").getClasses();

                for (int i=0;i<classes.length;i++) {
                    Class cls = classes[i];
                    if (cls.getName().split("\\$")[1].equals(type)) {
                        c = cls;
                        break;
                    }
                }
                // c is not checked here, so an unmatched type throws and ends in the catch below,
                // which gives 0.
                return c.getField(name).getInt(c);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // 0 is what every failed lookup returns, so callers must treat 0 as "not found".
        return 0;
	}

	/**
	 * Each typed getter passes the nested R class name; for example getLayout("main") reads
	 * R.layout.main.
	 */
	public static int getAnim(String name) {
        return findElementIdByRClass("anim", name);
    }

    public static int getColor(String name) {
        return findElementIdByRClass("color", name);
    }

    public static int getDrawable(String name) {
        return findElementIdByRClass("drawable", name);
    }

    public static int getId(String name) {
        return findElementIdByRClass("id", name);
    }

    public static int getLayout(String name) {
        return findElementIdByRClass("layout", name);
    }

    public static int getMipmap(String name) {
        return findElementIdByRClass("mipmap", name);
    }

	public static String getPkgName() {
        return packageName;
    }

    public static int getString(String name) {
        return findElementIdByRClass("string", name);
    }

    public static int getStyle(String name) {
        return findElementIdByRClass("style", name);
    }

    /**
     * getInt only succeeds on int index fields of R.styleable; array entries throw
     * IllegalArgumentException and yield 0, so use getStyleableIntArray for them.
     */
    public static int getStyleable(String name) {
        return findElementIdByRClass("styleable", name);
    }

    public static int getStyleables(String name) {
        return findElementIdByRClass("styleable", name);
    }

    /**
     * The type must equal the nested class's simple name exactly, for example "dimen".
     */
    public static int getValue(String type, String name) {
        return findElementIdByRClass(type, name);
    }
}
