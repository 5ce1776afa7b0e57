// Stand-in: the launcher plays the mod loader of the stand-in host; its scan of the mod's class files.
package launcher;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** Finds annotated classes in the class-path root holding META-INF/neoforge.mods.toml, without loading them. */
public final class ModScan {

	private ModScan() {
	}

	/** Binary names of the classes carrying the annotation (a descriptor such as {@code Lnet/x/Mod;}), sorted. */
	public static List<String> annotated(String annotationDescriptor) {
		List<String> found = new ArrayList<>();
		URL url = ModScan.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
		if (url == null) return found;
		try {
			URI uri = url.toURI();
			if (!uri.getScheme().equals("jar")) {
				scan(Path.of(uri).getParent().getParent(), annotationDescriptor, found);
			} else {
				try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
					scan(jar.getPath("/"), annotationDescriptor, found);
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		Collections.sort(found);
		return found;
	}

	private static void scan(Path root, String descriptor, List<String> found) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				ClassReader reader = new ClassReader(Files.readAllBytes(file));
				reader.accept(new ClassVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
						if (desc.equals(descriptor)) found.add(reader.getClassName().replace('/', '.'));
						return null;
					}
				}, ClassReader.SKIP_CODE);
			}
		}
	}
}
