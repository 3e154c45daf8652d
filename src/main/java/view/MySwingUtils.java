package view;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for walking Swing component trees.
 */
public final class MySwingUtils {

	private MySwingUtils() {}

	/**
	 * All components below the container, at any depth, that are instances of the class, in
	 * depth-first order; the container itself is not included.
	 */
	public static <T> List<T> getDescendantsOfType(Class<T> clazz, Container container) {
		final List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			// A match is added before its own descendants, so a parent comes before its children,
			// and a matching container is still searched.
			if (clazz.isInstance(c)) found.add(clazz.cast(c));
			if (c instanceof Container) found.addAll(getDescendantsOfType(clazz, (Container) c));
		}
		return found;
	}
}
