/*
 * Maps resource names to integer ids for the running app's package, mostly through
 * Resources.getIdentifier, which returns 0 when no resource of that type and name exists.
 * Styleable entries are instead read by reflection from the nested classes of the package's
 * generated R class, where a single styleable name can hold either an int index or an int array.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

	public static int getIdByArray(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "array",packageName);
	}


	public static int getIdByColor(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "color",packageName);
	}

	public static int getIdByDrawable(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "drawable",packageName);
	}

	public static int getIdById(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "id", packageName);
	}

	public static int getIdByLayout(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "layout",packageName);
	}

	public static int getIdByName(Context context, String className,
			String name) {
		String packageName = context.getPackageName();
		// className is the resource type, such as "drawable" or "layout", not a Java class.
		return context.getResources().getIdentifier(name, className, packageName);
	}


	/**
	 * Uses the Activity's application context for both the package name and the resources.
	 */
	public static int getIdByName(Activity context, String className,
			String name) {
		Context appContext = context.getApplication().getApplicationContext();
		String packageName = appContext.getPackageName();
		return appContext.getResources().getIdentifier(name, className, packageName);
	}

	public static int getIdByStyle(Context context, String strValue) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(strValue, "style", packageName);
	}


	public static int getIdByStyleable(Context context, String strValue) {
		// Unboxing throws NullPointerException when the lookup returns null, and a
		// ClassCastException when the field holds an int array.
		return (Integer) getResourceId(context, strValue, "styleable");
	}

	/**
	 * @param context
	 * @param strValue
	 * @return the styleable int array with the given name
	 */
	public static int[] getIdsByStyleableArray(Context context, String strValue) {
		// Returns null if no field matches, and a ClassCastException follows if the field is an
		// int.
		return (int[]) getResourceId(context, strValue, "styleable");
	}

	/**
	 * Looks up a field of the app's generated R class by reflection.
	 *
	 * @param context
	 * @param strValue field name
	 * @param typeName simple name of the nested R class
	 * @return the field value, or null if not found
	 */

	private static Object getResourceId(Context context, String strValue,
			String typeName) {
		String className = context.getPackageName() + ".R";
		try {
			// getClasses lists public nested classes such as R.styleable; a missing R class throws
			// ClassNotFoundException, which is caught below.
			Class<?>[] classes = Class.forName(className).getClasses();
			for (Class<?> cls : classes) {
				if (cls.getSimpleName().equals(typeName)) {
					for (Field field : cls.getFields()) {
						if (field.getName().equals(strValue)) {
							// Static fields need no instance, so null is passed as the receiver.
							return field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param context
	 * @param strValue
	 * @return String
	 */
	public static String getStringByString(Context context, String strValue) {
		String packageName = context.getPackageName();
		int id = context.getResources().getIdentifier(strValue,"string", packageName);
		// An unknown name yields id 0, for which getString throws Resources.NotFoundException.
		return context.getResources().getString(id);
	}
}
