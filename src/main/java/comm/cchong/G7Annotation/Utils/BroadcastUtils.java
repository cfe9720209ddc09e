/*
 * Turns any object into a BroadcastReceiver by reflection: createReceiver collects methods
 * annotated with BroadcastResponder, pairs each with its actions, and builds an IntentFilter from
 * the non-empty ones. The returned receiver dispatches each incoming broadcast to every method
 * whose action list contains the broadcast's action, calling it on the responder with the context
 * and intent. Registering the pair with a Context is left to the caller.
 */
package comm.cchong.G7Annotation.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.G7Annotation.Annotation.BroadcastResponder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BroadcastUtils {
	/**
	 * 通过注解的反射创建类
	 *
	 */
	public static class CYBroadcastReceiver extends BroadcastReceiver {
		//对应BroadcastResponer的method和需要响应的action
		protected ArrayList<Pair<Method, String[]>> mMethodActionsPair;
		protected Object mResponder;
		
		/**
		 * The list is kept by reference, so pairs that createReceiver adds after construction are
		 * still seen.
		 */
		public CYBroadcastReceiver(Object responder, ArrayList<Pair<Method, String[]>> methodActionsPair) {
			mMethodActionsPair = methodActionsPair;
			mResponder = responder;
		}
		
		/* 
		 * 1.找到对应的action
		 * 2.找到对应的Pair
		 * 3.调用该方法
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mMethodActionsPair == null || mResponder == null) return;
			
			//得到对应的action
			String action = intent.getAction();
			
			//遍历查找对应的Pair
			for (Pair<Method, String[]> methodActionsPair : mMethodActionsPair) {
				//得到对应的Method
				String[] actions = methodActionsPair.second;
				
				// The break below leaves only this inner loop, so a method listing the same action
				// twice runs once, while other methods for that action still run.
				for (String actionStr : actions) {
					//如果相同
					if (action.equals(actionStr)) {
						try {
							//得到Method
							Method method = methodActionsPair.first;
							//允许访问
							method.setAccessible(true);
							//调用该方法
							method.invoke(mResponder, context, intent);
							//跳出循环
							break;
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							break;
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							break;
						}
						
					}
				}
			}
		}
	}
	
	
	/**
	 * 创建响应者:
	 * 1.找到对应的方法
	 * 2.生成类
	 * @param responder:一个普通类实例
	 * @return 返回一个BroadcastReceiver
	 */
	public static Pair<BroadcastReceiver, IntentFilter> createReceiver(Context context, Object responder) {
		if (context == null || responder == null) return null;
		
		//1.找到所有方法
		Class<?> clazz = responder.getClass();
		List<Method> methods = ReflectUtils.getMethods(clazz);
		
		ArrayList<Pair<Method, String[]>> methodActionsPair = new ArrayList<Pair<Method, String[]>>();
		//建立BroadcastReceiver
		CYBroadcastReceiver receiver = new CYBroadcastReceiver(responder, methodActionsPair);
		//建立IntentFilter
		IntentFilter filter = new IntentFilter();
		
		//1.找到所有Broadcast Method
		for (Method method : methods) {
			//检查注解
			BroadcastResponder annotation = method.getAnnotation(BroadcastResponder.class);
			
			if (annotation != null) {
				//找到action
				String[] actions = annotation.action();
				
				// An empty action list adds no pair, so such a method is never called.
				if (actions != null && actions.length > 0) {
					methodActionsPair.add(new Pair<Method, String[]>(method, actions));
				}
				
				//添加action
				for (String actionStr : actions) {
					if (!TextUtils.isEmpty(actionStr)) {
						// Empty action strings are left out of the filter.
						filter.addAction(actionStr);						
					}
				}
			}
		}
		
		//如果没有action
		if (filter.countActions() == 0) {
			// With no usable action the receiver is dropped and null is returned, so callers must
			// check for null before registering.
			return null;
		}
		
		//返回
		return new Pair<BroadcastReceiver, IntentFilter>(receiver, filter);
	}

}
