package comm.cchong.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * URL导向器，可以通过标注注册URL跳转
 * 注意，只对Activity生效
 */
@Deprecated
public class AN {
	/** 导向跳转来源 **/
	public static final String NAV_FROM = "an_from";
	/** 注册了URL的跳转对应表 **/
	public static Map<String, Class<?>> sURLMap = new TreeMap<String, Class<?>>();

	/**
	 * 扫描这个包，将URLRegister注解的activity解析；
	 */
	public static void explorePackage(Context context) {
		// Only classes that carry a URLRegister with a non-empty url are registered; any other
		// activity is skipped.
		for (Class<?> clazz : NV.getActivities(context)) {
			URLRegister register = clazz.getAnnotation(URLRegister.class);
			if (null != register && !TextUtils.isEmpty(register.url())) {
				AN.r(register.url(), clazz);
			}
		}
	}

	/**
	 * 根据URL注册的表 分析URL中某个URL是否被注册，如果被注册，返回类，否则返回null
	 */
	private static Class<?> getClazzFromUrl(String url) {
		url = normalizeUrl(url);
		// The url was already lowercased by normalizeUrl, so the containsKey test and the get
		// below use the same key.
		if (!TextUtils.isEmpty(url) && sURLMap.containsKey(url.toLowerCase(Locale.getDefault()))) {
			return sURLMap.get(url);
		}
		return null;
	}

	/**
	 * 使用URL构造Intent
	 */
	public static Intent getIntentFromURL(Context context, String url, Object... args) {
		url = normalizeUrl(url);
		Class<?> classForURL = getClazzFromUrl(url);
		if (null != classForURL) {
			// The type is checked again before building, although r only stores Activity
			// subclasses.
			if (Activity.class.isAssignableFrom(classForURL)) {
				return NV.buildIntent(context, classForURL, args);
			}
		}
		return null;
	}

	/**
	 * 规整化，统一以小写开始。利用URI当解析起，的得到方案，主机地址，路径。返回方案 + 主机 + 路径
	 */
	private static String normalizeUrl(String url) {
		String urlNormalized = null;
		if (!TextUtils.isEmpty(url)) {
			// Lowercasing happens before parsing, so the scheme, host and path in the result are
			// all lowercase.
			url = url.toLowerCase(Locale.getDefault());
			try {
				URI uri = new URI(url);
				// For a URL with no host, string concatenation puts the text "null" where the host
				// would be.
				urlNormalized = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				// A URL that cannot be parsed normalizes to null, and lookups then find no class.
				return null;
			}
		}
		return urlNormalized;
	}

	/**
	 * 根据URL打开窗口
	 * @param context
	 * 上下文
	 * @param url
	 * 路由字符串
	 * @param args
	 * 传入的参数
	 */
	public static void o(Context context, String url, Object... args) {
		Intent intent = getIntentFromURL(context, url, args);
		// getIntentFromURL returns null for unknown urls, in which case nothing is opened.
		if (null == intent) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * 根据URL打开窗口
	 */
	public static void o(Fragment fragment, String url, Object... args) {
		Intent intent = getIntentFromURL(fragment.getActivity(), url, args);
		fragment.startActivity(intent);
	}

	/**
	 * 根据URL打开窗口，可以传入Flag
	 */
	public static void of(Context context, String url, int flags, Object... args) {
		Intent intent = getIntentFromURL(context, url, args);
		// An unregistered url yields no intent, so nothing is opened.
		if (null == intent) {
			return;
		}
		intent.setFlags(flags);
		context.startActivity(intent);
	}

	/**
	 * 根据URL打开窗口，可以传入Flag
	 */
	public static void of(Fragment fragment, String url, int flags, Object... args) {
		Intent intent = getIntentFromURL(fragment.getActivity(), url, args);
		intent.setFlags(flags);
		fragment.startActivity(intent);
	}

	/**
	 * 根据URL打开窗口，并指定请求标识符
	 */
	public static void or(Context context, String url, int requestCode, Object... args) {
		Intent intent = getIntentFromURL(context, url, args);
		if (null == intent) {
			return;
		}
		// Only an Activity context can receive a result; any other context starts the Activity
		// normally and the requestCode is not used.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 根据URL打开窗口，并指定请求标识符
	 */
	public static void or(Fragment fragment, String url, int requestCode, Object... args) {
		Intent intent = getIntentFromURL(fragment.getActivity(), url, args);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 注册路由
	 * @param clazz
	 * 需要为Activity
	 */
	public static void r(String url, Class<?> clazz) {
		// Classes that are not Activity subclasses are ignored without an error.
		if (Activity.class.isAssignableFrom(clazz)) {
			try {
				// The URI is built only to validate the URL; a parse failure skips registration.
				new URI(url);
				LogUtils.debug("register " + clazz + ", " + url);
				// Keys are stored lowercased, and a second registration of the same url replaces
				// the earlier class.
				sURLMap.put(url.toLowerCase(Locale.getDefault()), clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
