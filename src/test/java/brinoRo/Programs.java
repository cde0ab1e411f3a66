package brinoRo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a program of this project in its own JVM, as its README command does, on the test database.
 */
public final class Programs {

	private Programs() {}

	/** Runs mainClass with args, checks its exit code and returns what it printed. */
	public static String run(int exitCode, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Dhdb.dir=" + System.getProperty("hdb.dir"), mainClass));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, exitCode, process.waitFor());
		return out;
	}
}
