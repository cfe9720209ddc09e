/*
 * Keeps a static, case-insensitive registry from URI-shaped keys to Service classes, filled by
 * explicit registration or by explorePackage, which scans the app's own declared services for a
 * ServiceRegister id. The start, stop and bind calls resolve a key through getIntentFromId, so a
 * key must be registered before use; an unknown key makes them do nothing.
 */
package comm.cchong.G7Annotation.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.IntentBuilder;

import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SV {
	//服务映射表
	public static Map<String, Class<?> > sServiceMap = new TreeMap<String, Class<?>>(); 
	
	/**
	 * 注册一个服务
	 * @param key
	 * @param service
	 */
	public static void r(String key, Class<?> service) {
		registerURL(key, service);
	}
	

	/**
	 * 注册一个URL
	 * @param intentFilter
	 * @param service
	 */
	public static void registerURL(String intentFilter, Class<?> service) {
		//检验是否合法
		if (Service.class.isAssignableFrom(service)) {
			try {
				//增加映射表
				new URI(intentFilter);
				sServiceMap.put(intentFilter.toLowerCase(Locale.getDefault()), service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 探索当前的包的路径
	 * @param context
	 */
	public static void explorePackage(Context context) {
		//获取包管理器
		final PackageManager packageManager = context.getPackageManager();
		
		try {
			//读取当前的包的信息
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			// packageInfo.services is null when the package declares no services.
			if (packageInfo.services == null) {
				return;
			}
			
			//枚举所有的Service
			for (ServiceInfo service : packageInfo.services) {
				String serviceName = service.name;
				
				Class<?> clazz;
				try {
					//获取类
					clazz = Class.forName(serviceName);
					
					//获取该类的注解
					ServiceRegister serviceAnnotation = clazz.getAnnotation(ServiceRegister.class);
					
					//如果存在注解，那就添加进Service List
					if (serviceAnnotation != null) {
						//获取注解内容
						String URLString = serviceAnnotation.id();
						
						//增加Service
						if (!TextUtils.isEmpty(URLString)) {
							//注册Service
							SV.r(URLString, clazz);
						}
					}
				
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * 根据URL生成Intent
	 * @param context
	 * @param serviceURL
	 * @return
	 */
	public static Intent getIntentFromId(Context context, String serviceURL, Object... params) {
		Class<?> service;
		//打开URL，映射表中的键为小写
		service = sServiceMap.get(serviceURL.toLowerCase(Locale.getDefault()));
		
		//生成Intent
		if (service != null && Service.class.isAssignableFrom(service)) {
			// Returns null when IntentBuilder cannot encode the params, which the callers treat
			// like an unknown key.
			return IntentBuilder.buildIntent(context, service, params);
		}
		return null;
	}
	
	
	/**
	 * 启动一个服务
	 * @param context
	 * @param serviceURL
	 */
	public static void startService(Context context, String serviceURL, Object... params) {
		//获取Intent
		Intent intent = getIntentFromId(context, serviceURL, params);
		
		//启动或者结束
		if (intent != null) {
			context.startService(intent);
		}
	}
	
	/**
	 * 结束一个服务
	 * @param context
	 * @param serviceURL
	 */
	public static void stopService(Context context, String serviceURL) {
		// No extras are passed when stopping.
		Intent intent = getIntentFromId(context, serviceURL);
		if (intent != null) {
			context.stopService(intent);	
		}
	}
	

	
	/**
	 * 绑定一个服务
	 * @param context
	 */
	public static void bindService(Context context, String serviceURL, ServiceConnection connection, Object... intentParams) {
		Intent intent = getIntentFromId(context, serviceURL, intentParams);
		
		if (intent != null) {
			// BIND_AUTO_CREATE creates the service if it is not already running, for as long as
			// the binding lasts.
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

}
