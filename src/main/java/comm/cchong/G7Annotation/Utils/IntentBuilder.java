/*
 * Builds an explicit Intent for a class from alternating key and value arguments, choosing a
 * putExtra overload by reflection and falling back to Serializable. Any argument it cannot encode
 * makes the whole result null.
 */
package comm.cchong.G7Annotation.Utils;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class IntentBuilder {
	/**
	 * 从参数中生成Intent
	 * 参数按key,value成对排列；value为null时跳过，否则必须是基本数据类型+String+Serializable，否则返回Null。
	 * @param context
	 * @param clazz
	 * @param params
	 * @return
	 */
	public static Intent buildIntent(Context context, Class<?> clazz, Object... params) {
		//创建Intent
		Intent intent = null;
		
		//生成一个Intent
		try {
			//创建Intent
			intent = new Intent(context, clazz);
			//插入from
			intent.putExtra("an_from", context.getClass().getSimpleName());
			
			//插入数据
			for (int i = 0; i < params.length; i += 2) {
				// A non-String key, or an odd number of params that leaves a key without a value,
				// throws here and is turned into null by the outer catch.
				String key = (String)params[i];
				Object value = params[i+1];
				//value为空则跳过
				if (value == null) {
					continue;
				}
				
				Class<?> valueClazz = value.getClass();
				// The overload is looked up using the class this helper returns, not the value's
				// own class.
				valueClazz = ReflectUtils.mappingBackToPrimaryClass(valueClazz);
				try {
					//从Intent中调用Extra方法
					ReflectUtils.invokeMethod(intent, "putExtra", new Class<?>[]{String.class, valueClazz}, new Object[]{key, value});
				} catch (NoSuchMethodException e) {
					//查看是否为Serializable类型
					if (Serializable.class.isAssignableFrom(valueClazz)) {
						// Types with no matching putExtra overload still go through if they are
						// Serializable.
						intent.putExtra(key, (Serializable)value);
						continue;
					}
					
					//查看是否e为空，如果为空：不调用;不为空调用
					if (e != null) {
						//print调用
						e.printStackTrace(); 			
					}
					//非基本数据类型或者String类型，不能解析，返回NULL
					return null;
				} catch (Exception e) {
					//不应该调用到，否则需要调试其他的错误的原因了。
					//print调用
					e.printStackTrace();
					//非基本数据类型或者String类型，不能解析，返回NULL
					return null;
				}
			}
		} catch (Exception e) {
			intent = null;
		}
		
		//返回Intent
		return intent;
	}
}
