package com.elvilix.app;

import com.elvilix.kbserver.KBServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Test host: the KBS stand-in on a copy of the test knowledge base (user "tester"), and Eclipse
 * booted as Main boots it, with the IDE workbench running on its own thread. Once per JVM.
 */
public final class Host {

	public static KBServer server;
	public static File kb;
	public static File area;
	private static Throwable failure;

	public static synchronized void boot() throws Exception {
		if (area != null) {
			if (failure != null) {
				throw new IllegalStateException("host failed to start", failure);
			}
			return;
		}
		area = new File(System.getProperty("elvilix.area", "target/test-area")).getAbsoluteFile();
		Main.delete(area);
		kb = new File(area, "kb");
		copy(new File(System.getProperty("elvilix.testkb")).toPath(), kb.toPath());
		server = KBServer.start(0, kb);
		System.setProperty("ELVILIX_SERVER", "http://127.0.0.1:" + server.getPort() + "/elvilix");
		final org.osgi.framework.launch.Framework framework = Main.boot(new File(area, "eclipse"));
		Thread workbench = new Thread("workbench") {
			public void run() {
				try {
					Main.runApplication(framework.getBundleContext(), Main.APPLICATION);
				} catch (Throwable t) {
					failure = t;
				}
			}
		};
		workbench.setDaemon(true);
		workbench.start();
		waitFor(() -> failure != null || (PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().isStarting()
				&& ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)), 120000);
		if (failure != null) {
			throw new IllegalStateException("workbench failed", failure);
		}
	}

	public static File file(String path) {
		return new File(kb, path);
	}

	public static String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
	}

	public static void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes("UTF-8"));
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/**
	 * Runs on the UI thread and returns the result; an exception there is thrown here.
	 */
	public static <T> T ui(Callable<T> call) {
		Object[] result = new Object[2];
		display().syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] instanceof RuntimeException) {
			throw (RuntimeException) result[1];
		}
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		if (result[1] != null) {
			throw new IllegalStateException((Throwable) result[1]);
		}
		return (T) result[0];
	}

	/**
	 * Runs later on the UI thread, where it may open a blocking dialog.
	 */
	public static void later(Runnable r) {
		display().asyncExec(r);
	}

	/**
	 * Waits, letting the UI thread work, until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * The open shell with that title, once it is shown.
	 */
	public static Shell shell(String title) throws InterruptedException {
		Shell[] found = new Shell[1];
		waitFor(() -> (found[0] = ui(() -> {
			for (Shell s : display().getShells()) {
				if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
					return s;
				}
			}
			return null;
		})) != null, 20000);
		return found[0];
	}

	/**
	 * Presses the button with that label (mnemonics ignored) inside the control.
	 */
	public static boolean press(Control c, String label) {
		return press(find(c, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)));
	}

	/**
	 * Presses the dialog button of that id (IDialogConstants) inside the control.
	 */
	public static boolean pressId(Control c, int id) {
		return press(find(c, Button.class).stream().filter(b -> Integer.valueOf(id).equals(b.getData())));
	}

	private static boolean press(Stream<Button> buttons) {
		Button b = buttons.findFirst().orElse(null);
		if (b != null) {
			b.notifyListeners(SWT.Selection, new Event());
		}
		return b != null;
	}

	/**
	 * The controls of that class inside the control, in tree order.
	 */
	public static <T extends Control> java.util.List<T> find(Control c, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
