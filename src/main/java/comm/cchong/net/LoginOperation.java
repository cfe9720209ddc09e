/*
 * Provides static JSON serialisation helpers. Both helpers use one Gson instance built once from a
 * default GsonBuilder.
 */
package comm.cchong.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class LoginOperation {
	public final static GsonBuilder builder = new GsonBuilder();
	public final static Gson gson = builder.create();
	/**
	 * The Type argument gives Gson the element type, which a raw List does not carry.
	 */
	public final static String list2json(List list,Type type) {
		return gson.toJson(list, type);
	}
	public final static String object2json(Object object) {
		return gson.toJson(object);
	}
}
