/*
 * Fills fields annotated with ViewBinding on a target object, using an id or an id name resolved
 * through resources. View fields get the matching view under the root and, optionally, click and
 * long-click listeners that call named target methods taking one View; fragment fields get the
 * fragment found by that id from the target's own fragment manager. Activity and dialog entry
 * points start from the android.R.id.content frame.
 */
package comm.cchong.G7Annotation.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ViewBinder {
	/**
	 * 对Activity的View进行绑定
	 * @param activity
	 * @param target
	 */
	public static void bindView(Activity activity, Object target) {
		View root = activity.findViewById(android.R.id.content);
		bindView(root, target);
	}
	
	/**
	 * 对Dialog的View进行绑定
	 * @param dialog
	 * @param target
	 */
	public static void bindView(Dialog dialog, Object target) {
		View root = dialog.findViewById(android.R.id.content);
		bindView(root, target);
	}
	
	/**
	 * 对View进行绑定
	 * @param root
	 * @param target
	 */
    @TargetApi(11)
	public static void bindView(final View root, final Object target) {
		//获取类
		Class<?> clazz = target.getClass();

		// Fields come from ReflectUtils and are then filtered by the ViewBinding annotation.
		List<Field> fields = ReflectUtils.getFields(clazz, false);
		
		for (Field field : fields) {
			ViewBinding annotation = field.getAnnotation(ViewBinding.class);
			if (annotation != null) {
				int id = annotation.id();
				// A numeric id takes priority; idStr is only consulted when id is zero.
				if (id == 0) {
					String idStr = annotation.idStr();
					if (TextUtils.isEmpty(idStr)) {
						continue;
					}
					
					 id = root.getContext().getResources().getIdentifier(idStr, "id", root.getContext().getPackageName());
					 // Zero means the name was not found, so the field is left untouched.
					 if (id == 0) {
						 continue;
					 }	    					
				}
				
				//如果是一个View(包括继承类)
				if (View.class.isAssignableFrom(field.getType())) {
					// A missing view leaves the field unchanged and sets no listeners.
					View viewLayout = root.findViewById(id);
				
					//如果不为空，那么绑定View
					if (viewLayout != null) {
						//View变量赋值
						try {
							// Assignment goes by field name; any failure is printed and binding
							// continues with the listeners.
							ReflectUtils.setFieldValue(target, field.getName(), viewLayout);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						
						//绑定点击事件
						if (viewLayout != null) {
							//绑定Click事件
							String clickStr = annotation.click();
							if (!TextUtils.isEmpty(clickStr)) {	
								Method clickMethod;
								try {
									// The method is found by name with a single View parameter; if
									// none exists the error is printed and no listener is set.
									clickMethod = ReflectUtils.getMethod(target.getClass(), clickStr, new Class<?>[]{View.class});
									
									//允许修改调用方法
									clickMethod.setAccessible(true);
									//绑定事件
									final Method finalClickMethod = clickMethod;		
									
									viewLayout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											//调用方法
											try {
												finalClickMethod.invoke(target, v); 
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											}
								        }
									});		
									
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								}				

							}
							
							//绑定LongClick事件
							String longClickStr = annotation.longClick();
							if (!TextUtils.isEmpty(longClickStr)) {
								Method longClickMethod;
								try {
									longClickMethod = ReflectUtils.getMethod(target.getClass(), longClickStr, new Class<?>[]{View.class});
									
									//允许修改调用方法
									longClickMethod.setAccessible(true);
									//绑定事件
									final Method finalLongClickMethod = longClickMethod;
									
									// This replaces any long-click listener set before on the
									// view.
									viewLayout.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											//调用方法
											try {
												finalLongClickMethod.invoke(target, v);
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											}
											
											// Returning false leaves the long press unconsumed, so
											// the view's normal handling continues after the
											// method runs.
											return false;
								        }
									});
	
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								}	
							}
						}
					} 
				} else 
                    //above HONEYCOMB
                    if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) &&
                       Fragment.class.isAssignableFrom(field.getType())) {
                    
                    // If the target is neither an Activity nor a Fragment the lookup is skipped
                    // and the field is set to null.
                    Fragment fragment = null;
                    
                    if (target instanceof Activity) {
                        // findFragmentById needs the fragment to be in the target's fragment
                        // manager already, so binding before it is added yields null.
                        fragment = ((Activity)target).getFragmentManager()
                                .findFragmentById(id);
                    } else if (target instanceof Fragment) {
                        fragment = ((Fragment)target).getFragmentManager()
                                .findFragmentById(id);
                    }
        
                    //Fragment变量赋值
                    try {
                        ReflectUtils.setFieldValue(target, field.getName(), fragment);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else 
				//如果是一个Fragment(包括继承类)
				if (android.support.v4.app.Fragment.class.isAssignableFrom(field.getType())) {
					android.support.v4.app.Fragment fragment = null;
					
					// Only a FragmentActivity or support Fragment target can supply a manager; any
					// other target leaves the field set to null.
					if (target instanceof FragmentActivity) {
						fragment = ((FragmentActivity)target).getSupportFragmentManager()
						        .findFragmentById(id);
					} else if (target instanceof android.support.v4.app.Fragment) {
						fragment = ((android.support.v4.app.Fragment)target).getFragmentManager()
						.findFragmentById(id);
					}
		
					//Fragment变量赋值
					try {
						ReflectUtils.setFieldValue(target, field.getName(), fragment);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	} 
}
