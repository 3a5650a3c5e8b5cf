/*
 * Keeps a static map from each registered struct's className() to its Java class name; register
 * fills it by instantiating the class, and getFullClassName reads it.
 */
package com.qq.taf.jce;

import java.util.HashMap;

public class JceRegister
{
	/**
	 * 类全限定名的缓存
	 */
	private static HashMap<String, String> cachedFullClassName;
	
	static{
		cachedFullClassName = new HashMap<String, String>();
	}

	private JceRegister()
	{
		
	}

	public static String getFullClassName(String itemName) {
		return  cachedFullClassName.get(itemName);
	}

	public static <T extends JceStruct> void register(Class<T> type) {
		try {
			T t = type.newInstance();
			if (t == null) {
				return;
			}
			String key = t.className();
			
			// An empty className() falls back to the Java name, so such structs map to themselves;
			// a repeated key overwrites the earlier entry.
			if ("".equals(key)) {
				key = type.getName();
			}
			cachedFullClassName.put(key, type.getName());
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
