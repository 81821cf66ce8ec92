package valvadex.agent;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Stand-in for the agent's weaving: the methods of a @Weaving template replace those of the library
 * class of its name, and OriginMethod.call() runs the original.
 */
public class Agent implements ClassFileTransformer {

	public static void premain(String args, Instrumentation inst) {
		inst.addTransformer(new Agent());
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		try {
			ClassNode template = read(new ClassReader(bytes));
			if (!isTemplate(template)) {
				return null;
			}
			for (URL url : Collections.list(loader.getResources(name + ".class"))) {
				try (InputStream in = url.openStream()) {
					ClassNode origin = read(new ClassReader(in));
					if (!isTemplate(origin)) {
						return weave(template, origin);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	static ClassNode read(ClassReader reader) {
		ClassNode node = new ClassNode();
		reader.accept(node, ClassReader.SKIP_FRAMES);
		return node;
	}

	static boolean isTemplate(ClassNode node) {
		return node.invisibleAnnotations != null && node.invisibleAnnotations.get(0).desc.equals("Lvalvadex/agent/api/weaving/Weaving;");
	}

	static byte[] weave(ClassNode template, ClassNode origin) {
		for (MethodNode m : template.methods) {
			for (MethodNode o : origin.methods.toArray(new MethodNode[0])) {
				if (o.name.equals(m.name) && o.desc.equals(m.desc) && !m.name.equals("<init>") && (m.access & Opcodes.ACC_ABSTRACT) == 0) {
					o.name += "$origin";
					for (AbstractInsnNode insn : m.instructions.toArray()) {
						if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).owner.equals("valvadex/agent/api/weaving/OriginMethod")) {
							m.instructions.insertBefore(insn, new VarInsnNode(Opcodes.ALOAD, 0));
							int slot = 1;
							for (Type t : Type.getArgumentTypes(m.desc)) {
								m.instructions.insertBefore(insn, new VarInsnNode(t.getOpcode(Opcodes.ILOAD), slot));
								slot += t.getSize();
							}
							m.instructions.set(insn, new MethodInsnNode(Opcodes.INVOKESPECIAL, origin.name, o.name, o.desc, false));
						}
					}
					origin.methods.add(m);
				}
			}
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		origin.accept(writer);
		return writer.toByteArray();
	}
}
