/*
 * Binds methods annotated with ClickResponder to views found under a root view, looked up by
 * numeric id or by id name resolved through resources. Each bound view gets a listener that calls
 * the method on the target with the clicked view, so such methods take one View argument. Activity
 * and dialog entry points start from the android.R.id.content frame.
 */
package comm.cchong.G7Annotation.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.G7Annotation.Annotation.ClickResponder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ClickUtils {
	/**
	 * 增加响应的点击事件
	 * @param root
	 * @param id
	 * @param target:调用者的类的instance
	 * @param method
	 */
	private static void addClickEvent(View root, final int id, final Object target, final Method method) {
		View view = root.findViewById(id);
		
		// An id with no view under root is skipped silently.
		if (view != null) {
			// setOnClickListener replaces any earlier listener, so when two methods claim one id,
			// the later one in the method list wins.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.setAccessible(true);
						method.invoke(target, v);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	/**
	 * 处理当前的点击事件
	 * @param root
	 * @param target
	 */
	private static void processClickEvent(View root, Object target) {
		
		if (root == null || target == null) return;
		
		//找到所有的Method
		List<Method> methods = ReflectUtils.getMethods(target.getClass());
		
		for (Method method : methods) {
			ClickResponder annotation = method.getAnnotation(ClickResponder.class);
			
			if (annotation != null) {
				//获取ID
				int[] ids = annotation.id();
				
				//查找对应的id的View
				for (int id : ids) {
					// Zero is skipped because it is never a valid view id.
					if (id != 0) {
						//绑定
						addClickEvent(root, id, target, method);
					}
				}
				
				//查找IdString
				String[] idString = annotation.idStr();
				//查找对应的id的View
				for (String idStr : idString) {
					if (!TextUtils.isEmpty(idStr)) {
						// getIdentifier returns 0 when the name does not exist, which the check
						// below filters out.
						int id = root.getContext().getResources().getIdentifier(idStr, "id", root.getContext().getPackageName());
						
						if (id != 0) {
							//绑定
							addClickEvent(root, id, target, method);
						}
					}
				}
			}
			
		}
		
	}

	/**
	 * 绑定Activity的Click事件
	 * @param activity
	 * @param event
	 */
	public static void bindActivityClicks(Activity activity, Object event) {
		// Only views inside the content frame, that is the layout set as content, can be found
		// from this root.
		View root = activity.findViewById(android.R.id.content);
		processClickEvent(root, event);
	}
	
	/**
	 * 绑定View的Click事件
	 * @param view
	 * @param event
	 */
	public static void bindViewClicks(View view, Object event) {
		processClickEvent(view, event);
	}
	
	/**
	 * 绑定一个Dialog的Click事件
	 * @param dialog
	 * @param event
	 */
	public static void bindDialogClicks(Dialog dialog, Object event) {
		View root = dialog.findViewById(android.R.id.content);
		
		processClickEvent(root, event);
	}
 }
