// Stand-in: the launcher plays the mod loader of the stand-in host; this is its Mixin service.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** Mixin's view of the launcher: class bytes from the class path, classes through the transforming loader. */
public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

	/**
	 * Gives Mixin class bytes as they are on the class path through TransformingLoader.bytes, so
	 * an absent or refused class is a ClassNotFoundException, and it loads classes through the
	 * transforming loader the launcher sets. It keeps the transformer factory Mixin offers, so the
	 * launcher can build the transformer after boot. It writes info log lines to stderr, leaving
	 * stdout to the session.
	 */
	static TransformingLoader classes;
	static IMixinTransformerFactory factory;

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory offered) factory = offered;
		super.offer(internal);
	}

	public String getName() { return "StandInLauncher"; }
	public boolean isValid() { return true; }
	public IClassProvider getClassProvider() { return this; }
	public IClassBytecodeProvider getBytecodeProvider() { return this; }
	public ITransformerProvider getTransformerProvider() { return null; }
	public IClassTracker getClassTracker() { return null; }
	public IMixinAuditTrail getAuditTrail() { return null; }
	public Collection<String> getPlatformAgents() { return List.of(); }
	public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	public InputStream getResourceAsStream(String name) { return classes.getParent().getResourceAsStream(name); }
	@Deprecated
	public URL[] getClassPath() { return new URL[0]; }

	/** The console logger with its info lines on stderr too (stdout is the session's), caught exceptions at their level. */
	@Override
	protected ILogger createLogger(String name) {
		return new LoggerAdapterConsole(name) {
			@Override
			public void log(Level level, String message, Object... params) {
				if (level != Level.INFO) super.log(level, message, params);
				else System.err.println("[" + getId() + "/INFO] " + new FormattedMessage(message, params).getMessage());
			}

			@Override
			public void catching(Level level, Throwable t) {
				log(level, "Catching {}", t.toString());
			}
		};
	}

	public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
	public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, classes); }
	public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, classes.getParent()); }
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
	public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return getClassNode(name, transform, 0); }

	/** The class as it is on the class path (Mixin's targets and mixins). */
	@Override
	public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws ClassNotFoundException, IOException {
		byte[] bytes = classes.bytes(name);
		if (bytes == null) throw new ClassNotFoundException(name);
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, readerFlags);
		return node;
	}

	/** Mixin's global properties. */
	public static final class Properties implements IGlobalPropertyService {

		record Key(String name) implements IPropertyKey {}

		private final Map<IPropertyKey, Object> values = Collections.synchronizedMap(new HashMap<>());

		public IPropertyKey resolveKey(String name) { return new Key(name); }
		public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
		public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
		public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(values.get(key), defaultValue); }

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T defaultValue) {
			return (T) values.getOrDefault(key, defaultValue);
		}
	}
}
