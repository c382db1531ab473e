/*
 * Fills a subclass's public fields from a JSONObject by reflection, matching each field name to a
 * JSON key. Nested BaseEntity fields and collections of them are parsed by recursive parseJson
 * calls. getFieldGenericType supplies the element class of a collection. A key missing from the
 * JSON leaves its field unchanged.
 */
package vcc.mobilenewsreader.entity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {

	/**
	 * For a field declared as List<X> this returns X, the first type argument. A field that is not
	 * parameterized returns Boolean.class.
	 */
	public Class<?> getFieldGenericType(Field field) {
		if (ParameterizedType.class.isAssignableFrom(field.getGenericType()
				.getClass())) {
			ParameterizedType genericType = (ParameterizedType) field
					.getGenericType();
			Type[] fieldArgTypes = genericType.getActualTypeArguments();
			return (Class) fieldArgTypes[0];
		}
		return (new Boolean(false)).getClass();
	}

	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			// getFields lists only public fields, inherited ones included, so private or protected
			// members are never filled.
			Field[] fields = getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
			 
				try {
					String fieldName = field.getName();

					Class<?> fieldType = field.getType();
					if (fieldType.isArray()) {
						if (jsonObject.has(fieldName)) {
							// array fields are always filled as String[]
							fieldType = String.class;
							JSONArray jsonArray = jsonObject
									.getJSONArray(fieldName);
							int length = jsonArray.length();
							Object obj = Array.newInstance(fieldType, length);
							for (int j = 0; j < length; j++) {
								Array.set(obj, j, jsonArray.getString(j));
							}
							field.set(this, obj);
						}
					} else if (Collection.class.isAssignableFrom(fieldType)) {
						Class<?> fieldClass = getFieldGenericType(field);
						// This passes when the element class's direct superclass is BaseEntity. A
						// class extending DetailNewsEntity would fail, because its superclass is
						// DetailNewsEntity, and the field stays unset.
						if (fieldClass.getSuperclass().isAssignableFrom(
								BaseEntity.class)) {
							if (jsonObject.has(fieldName)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray(fieldName);
								int length = jsonArray.length();
								Collection<Object> collection = new ArrayList<Object>(
										length);
								for (int j = 0; j < length; j++) {
									JSONObject childJson = jsonArray
											.getJSONObject(j);
									try {
										BaseEntity child = (BaseEntity) fieldClass
												.newInstance();
										if (child != null) {
											child.parseJson(childJson);
											collection.add(child);
										}
									} catch (InstantiationException e) {
										// If instantiation fails, the collection is emptied and
										// the loop stops, so the field still receives an empty
										// list.
										e.printStackTrace();
										collection.clear();
										break;
									}
								}
								field.set(this, collection);
							}
						}
					} else if (BaseEntity.class.isAssignableFrom(fieldType)) {
						if (jsonObject.has(fieldName)) {
							JSONObject childJson = jsonObject
									.getJSONObject(fieldName);
							try {
								BaseEntity child = (BaseEntity) fieldType
										.newInstance();
								if (child != null) {
									child.parseJson(childJson);
									field.set(this, child);
								}
							} catch (InstantiationException e) {
								e.printStackTrace();
								// This break leaves the loop over all fields, so fields after this
								// one are not parsed.
								break;
							}
						}
					} else if (fieldType.isAssignableFrom(JSONObject.class)) {
						if (jsonObject.has(fieldName)) {
							field.set(this, jsonObject.getJSONObject(fieldName));
						}
					} else if (fieldType.isAssignableFrom(String.class)) {
						if (jsonObject.has(fieldName)) {
							String value = jsonObject.getString(fieldName);
							// The text "null" and the empty string both become Java null.
							if ("null".equals(value) || value.equals(""))
								value = null;
							field.set(this, value);
						}
					} else if (fieldType.isAssignableFrom(boolean.class)) {
						if (jsonObject.has(fieldName)) {
							field.set(this, jsonObject.getBoolean(fieldName));
						}
					} else if (fieldType.isAssignableFrom(int.class)) {
						if (jsonObject.has(fieldName)) {
							field.set(this, jsonObject.getInt(fieldName));
						}
					} else if (fieldType.isAssignableFrom(long.class)) {
						if (jsonObject.has(fieldName)) {
							field.set(this, jsonObject.getLong(fieldName));
						}
					} else if (fieldType.isAssignableFrom(double.class)) {
						if (jsonObject.has(fieldName)) {
							field.set(this, jsonObject.getDouble(fieldName));
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
