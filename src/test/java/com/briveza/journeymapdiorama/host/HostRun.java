package com.briveza.journeymapdiorama.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts a session of the stand-in host in its own JVM, as its user does, types the commands, and returns what it printed. */
final class HostRun {
	private HostRun() {
	}

	/** Arguments starting with -D are JVM properties; the rest go to the launcher. */
	static String run(Path dir, String commands, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		for (String arg : args) if (arg.startsWith("-D")) command.add(arg);
		command.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "launcher.Launcher"));
		for (String arg : args) if (!arg.startsWith("-D")) command.add(arg);
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		process.getOutputStream().write(commands.getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().close();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor(60, TimeUnit.SECONDS);
		return output;
	}

	/** What the session printed for each run of this command, in order, without the last line break. */
	static List<String> answers(String output, String command) {
		List<String> answers = new ArrayList<>();
		String[] parts = ("\n" + output).split("\n> ");
		for (int index = 1; index < parts.length; index++) {
			String part = parts[index] + "\n";
			if (part.startsWith(command + "\n")) answers.add(part.substring(command.length() + 1).stripTrailing());
		}
		return answers;
	}

	/** What the last run of this command printed. */
	static String last(String output, String command) {
		List<String> all = answers(output, command);
		return all.isEmpty() ? "" : all.get(all.size() - 1);
	}

	static int count(String output, String text) {
		return output.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}
}
