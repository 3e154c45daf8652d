package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import view.ViewControl;
import view.MySwingUtils;

/**
 * Drives the program in this JVM as a user would: the signed jar is on the class path (failsafe)
 * and the working folder is the jar's folder. Dialogs the program shows are answered by the
 * test or closed, and their texts are kept in {@link #shown}.
 */
public final class Program {
	/** "title: text" of every dialog that was closed here. */
	public static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

	private Program() {}

	/** Deletes what an earlier start made beside the jar and in user.home, then starts the
	 * program and takes it through the terms, the notices and the chooser's caveman button.
	 * @return the main window */
	public static JFrame startFresh() throws Exception {
		for (String f : new String[] {"data", "pwData", "Test_Ensure1JVM.lock"})
			delete(new File(f));
		delete(new File(System.getProperty("user.home")));
		return start();
	}

	/** Starts the program on what an earlier start left, as {@link #startFresh()} does. */
	public static JFrame start() throws Exception {
		return start("caveManBtn");
	}

	/** As {@link #start()}, the chooser answered by a click at the centre of the named button. */
	public static JFrame start(String chooserBtn) throws Exception {
		// The program runs on its own thread so this one can answer its dialogs. Daemon, so it
		// does not keep the JVM alive.
		Thread main = new Thread(() -> ViewControl.main(new String[0]), "program-main");
		main.setDaemon(true);
		main.start();
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			Window w = visibleDialog();
			if (w != null) {
				// Lets the dialog finish laying out its buttons before they are searched.
				Thread.sleep(300);
				String title = ((Dialog) w).getTitle();
				AbstractButton accept = button(w, "Accept Terms of Service");
				if (accept != null) onEdt(accept::doClick);
				else if ("Application Chooser".equals(title)) onEdt(() -> clickCentre(w, chooserButton(w, chooserBtn)));
				else close(w);
				// answered once: a second click on the chooser would launch a second time
				for (int i = 0; i < 100 && w.isShowing(); i++) Thread.sleep(50);
				continue;
			}
			JFrame frame = mainFrame();
			// Returns only once main has returned, so the start-up work is over and the menu bar
			// is built.
			if (frame != null && frame.getJMenuBar() != null && !main.isAlive()) return frame;
			Thread.sleep(200);
		}
		throw new AssertionError("main window not reached; dialogs: " + shown);
	}

	/** The program's main window, if showing. */
	public static JFrame mainFrame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && f.isShowing() && String.valueOf(f.getTitle()).contains("v. 3.10"))
				return (JFrame) f;
		return null;
	}

	/** A showing dialog, or null. */
	public static Window visibleDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing()) return w;
		return null;
	}

	/** Waits for a showing dialog whose title or text holds the given text. */
	public static Window waitDialog(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()
						&& (String.valueOf(((Dialog) w).getTitle()).contains(text) || text(w).contains(text)))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with: " + text + "; closed so far: " + shown);
	}

	/** Waits for a showing dialog of the given class. */
	public static <T extends Window> T waitDialog(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + "; closed so far: " + shown);
	}

	/** Closes the dialog as its frame's close button does, and keeps its text. */
	public static void close(Window w) {
		String title = w instanceof Dialog ? ((Dialog) w).getTitle() : "";
		shown.add(title + ": " + text(w));
		// setVisible(false) ends a modal dialog's show call, and dispose then frees the window.
		Runnable r = () -> { w.setVisible(false); w.dispose(); };
		// Runs directly on the event thread, because invokeAndWait throws when called from it.
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new AssertionError(e); }
	}

	/** Closes every dialog that shows until the call returns; returns their texts. */
	public static List<String> closingDialogs(Callable<?> call) throws Exception {
		// Only texts added after this point are returned.
		int before = shown.size();
		AtomicReference<Object> done = new AtomicReference<>();
		Thread t = new Thread(() -> {
			// Any Throwable is kept and thrown again on this thread. "ok" marks that the call
			// succeeded.
			try { call.call(); done.set("ok"); } catch (Throwable e) { done.set(e); }
		});
		t.setDaemon(true);
		t.start();
		while (t.isAlive()) {
			Window w = visibleDialog();
			if (w != null) close(w);
			Thread.sleep(300);
		}
		// Exceptions and errors from the call are thrown as they were.
		if (done.get() instanceof Exception) throw (Exception) done.get();
		if (done.get() instanceof Error) throw (Error) done.get();
		// A subList of a synchronized list must be copied while holding the list's lock.
		synchronized (shown) { return new ArrayList<>(shown.subList(before, shown.size())); }
	}

	/** The texts of the labels, buttons and text components in c. */
	public static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component k : MySwingUtils.getDescendantsOfType(Component.class, c)) {
			if (k instanceof JLabel) sb.append(((JLabel) k).getText()).append(' ');
			else if (k instanceof JTextComponent) sb.append(((JTextComponent) k).getText()).append(' ');
			else if (k instanceof AbstractButton) sb.append(((AbstractButton) k).getText()).append(' ');
		}
		return sb.toString();
	}

	/** The first button in c whose text holds the given text. */
	public static AbstractButton button(Container c, String text) {
		// Null texts are skipped. contains lets part of a long button text find it.
		return find(c, AbstractButton.class, b -> b.getText() != null && b.getText().contains(text));
	}

	/**
	 * Returns the first match in getDescendantsOfType order, or null if none matches.
	 */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		for (T t : MySwingUtils.getDescendantsOfType(type, c))
			if (p.test(t)) return t;
		return null;
	}

	/** The value of a private field, for the controls that have no text to find them by. */
	public static Object field(Object owner, String name) {
		try {
			Class<?> k = owner.getClass();
			// getDeclaredField sees only a class's own fields, so the search climbs the
			// superclasses.
			while (k != null) {
				try {
					Field f = k.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(owner);
				} catch (NoSuchFieldException e) { k = k.getSuperclass(); }
			}
			throw new AssertionError("no field " + name);
		} catch (IllegalAccessException e) { throw new AssertionError(e); }
	}

	private static AbstractButton chooserButton(Window chooser, String name) {
		// The chooser's buttons are fields of the listener on them. The first listener of any
		// button with one is used to read the named button.
		AbstractButton any = find(chooser, AbstractButton.class, b -> b.getActionListeners().length > 0);
		return (AbstractButton) field(any.getActionListeners()[0], name);
	}

	/** Presses and releases the mouse at the centre of b, on whatever the window has on top there. */
	private static void clickCentre(Window w, Component b) {
		// The click goes to the window at the button's centre, so whatever component lies on top
		// there receives it.
		Point p = SwingUtilities.convertPoint(b, b.getWidth() / 2, b.getHeight() / 2, w);
		// A press with button 1 down, then a release with no mask.
		for (int down : new int[] {InputEvent.BUTTON1_DOWN_MASK, 0})
			w.dispatchEvent(new MouseEvent(w, down != 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED,
					System.currentTimeMillis(), down, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	public static void onEdt(Runnable r) {
		// Returns at once, even if r goes on to show a modal dialog.
		SwingUtilities.invokeLater(r);
	}

	public static void delete(File f) {
		// listFiles gives null for a plain or missing file. Children are deleted first, because a
		// folder that is not empty cannot be deleted.
		File[] in = f.listFiles();
		if (in != null) for (File k : in) delete(k);
		f.delete();
	}
}
