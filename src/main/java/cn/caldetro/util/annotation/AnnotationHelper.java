package cn.caldetro.util.annotation;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Wires a screen's annotated members to its views. Fields marked ContentWidget get the view with
 * that id. Methods marked ClickMethod, LongClickMethod, TouchMethod, DragMethod or ItemClickMethod
 * are called, through an OnEventListener, for the events of the views with the listed ids. Only
 * the members the target's own class declares are looked at, as OnEventListener only finds those.
 * An Activity marked ContentView and given no root has its layout set first.
 */
public class AnnotationHelper {

	public AnnotationHelper() {
	}

	public void injectViewObject(Object target, View root) {
		Class<?> targetClass = target.getClass();

		ContentView contentView = targetClass.getAnnotation(ContentView.class);
		if (contentView != null && root == null && target instanceof Activity) {
			Activity activity = (Activity) target;
			activity.setContentView(contentView.value());
			root = activity.getWindow().getDecorView();
		}
		if (root == null) {
			return;
		}

		injectWidgets(target, targetClass, root);
		injectMethods(target, targetClass, root);
	}

	private void injectWidgets(Object target, Class<?> targetClass, View root) {
		for (Field field : targetClass.getDeclaredFields()) {
			ContentWidget widget = field.getAnnotation(ContentWidget.class);
			if (widget == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, root.findViewById(widget.id()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void injectMethods(Object target, Class<?> targetClass, View root) {
		OnEventListener listener = new OnEventListener(target);
		for (Method method : targetClass.getDeclaredMethods()) {
			String name = method.getName();

			ClickMethod click = method.getAnnotation(ClickMethod.class);
			if (click != null) {
				for (int id : click.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						listener.putClickEventListener(id, name);
						view.setOnClickListener(listener);
					}
				}
			}

			LongClickMethod longClick = method.getAnnotation(LongClickMethod.class);
			if (longClick != null) {
				for (int id : longClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						listener.putLongClickEventListener(id, name);
						view.setOnLongClickListener(listener);
					}
				}
			}

			TouchMethod touch = method.getAnnotation(TouchMethod.class);
			if (touch != null) {
				for (int id : touch.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						listener.putTouchEventListener(id, name);
						view.setOnTouchListener(listener);
					}
				}
			}

			DragMethod drag = method.getAnnotation(DragMethod.class);
			if (drag != null) {
				for (int id : drag.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						listener.putDragEventListener(id, name);
						view.setOnDragListener(listener);
					}
				}
			}

			ItemClickMethod itemClick = method.getAnnotation(ItemClickMethod.class);
			if (itemClick != null) {
				for (int id : itemClick.value()) {
					View view = root.findViewById(id);
					if (view instanceof AdapterView) {
						listener.putItemClickEventListener(id, name);
						((AdapterView<?>) view).setOnItemClickListener(listener);
					}
				}
			}
		}
	}
}
