/*
 * Looks up the app's resources by name at runtime, so callers can refer to layouts, views,
 * strings, drawables, colors, animations and attributes by their string names. Each typed getter
 * passes a resource type to getResId, and the value getters then resolve that id through the
 * context's Resources. getStyleableArray instead reads the generated R class by reflection.
 */
package com.gf.gamecenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ResUtil
{
	/**
	 * Resolves name within type in the context's own package; Resources.getIdentifier returns 0
	 * when no such resource exists.
	 */
	private static int getResId(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type,context.getPackageName());
	}

	public static int getId(Context context, String name)
	{
		return getResId(context,"id", name);
	}

	public static int getLayoutId(Context context, String name)
	{
		return getResId(context,"layout", name);
	}

	public static String getString(Context context, String name)
	{
		int id = getResId(context,"string", name);
		return context.getResources().getString(id);
	}

	public static Drawable getDrawable(Context context, String name)
	{
		int id = getResId(context,"drawable", name);
		return context.getResources().getDrawable(id);
	}

	public static int getDrawableId(Context context, String name)
	{
		return getResId(context,"drawable", name);
	}
	
	public static int getColorId(Context context, String name)
	{
		return getResId(context,"color", name);
	}
	
	public static int getColor(Context context, String name)
	{
		int id = getColorId(context, name);
		return context.getResources().getColor(id);
	}
	
	public static int getAnimId(Context context, String name){
		return getResId(context, "anim", name);
	}
	
	public static int getAttrId(Context context, String name){
		return getResId(context, "attr", name);
	}
	
	/**
	 * Loads the package's R class, finds its nested class named styleable and returns the static
	 * int[] field named attrName; returns null when no field matches or when any reflection step
	 * throws.
	 */
	public static int[] getStyleableArray(Context context, String attrName){
		String rStr = context.getPackageName() + ".R";
		try {
			Class<?> r = Class.forName(rStr);
			for (Class<?> inner : r.getClasses()) {
				if (inner.getSimpleName().equals("styleable")) {
					for (Field field : inner.getFields()) {
						String fieldName = field.getName();
						if (fieldName.equals(attrName)) {
							return (int[]) field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
