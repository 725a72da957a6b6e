package com.seltavio.daboo.utils;

import java.lang.reflect.Field;

/**
 * Reads a field by name through reflection, making it accessible first, and returns the supplied
 * default when any exception occurs. Only fields declared on the exact class are found, not
 * inherited ones.
 */
public class ReflectUtil {

   	public static <T> T getStaticField(String fieldName, Class<?> clazz, T defVal) {
   		T value = defVal;
   		try {
   			// Field.get(null) works only for static fields; an instance field throws, is caught,
   			// and yields defVal.
   			Field field  = clazz.getDeclaredField(fieldName);
   			field.setAccessible(true);
   			// The cast is unchecked due to erasure, so a type mismatch surfaces as a
   			// ClassCastException in the caller rather than as defVal.
   			@SuppressWarnings("unchecked")
   			T data = (T) field.get(null);
   			value = data;
   		} catch (Exception e) {
   		}
   		return value;
   	}
   	
   	public static <T> T getField(String fieldName, Object instance, T defVal) {
   		T value = defVal;
   		try {
   			Field field  = instance.getClass().getDeclaredField(fieldName);
   			field.setAccessible(true);
   			@SuppressWarnings("unchecked")
   			T data = (T) field.get(instance);
   			value = data;
   		} catch (Exception e) {
   		}
   		return value;
   	}
}
